package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.DTSAttributeObject;
import com.eltelor.dts.client.concept.OntylogConcept;

import java.util.Date;

/**
 * An attribute that helps describe a DTSConcept.
 *
 * <p>
 * Roles are attributes.
 * </p>
 *
 *
 */
public class DTSRole extends DTSAttributeObject implements DTSAttribute
{

    /**
     * Group number 0 means the role belongs to no group, and isInGroup tests against this value.
     */
    public static final int NO_GROUP = 0;                // No group specified

    private DTSRoleType roleType;
    private OntylogConcept valueConcept;
    private RoleModifier fRoleModifier;
    private int fGroupNum = NO_GROUP;
     /**
      * Leaves the modifier null, the group at NO_GROUP and the revision dates unset. toString then
      * throws NullPointerException because it needs a modifier.
      */
     public DTSRole(DTSRoleType roleType, OntylogConcept valueConcept)
    {
        this.roleType = roleType;
        this.valueConcept = valueConcept;
     }

     public DTSRole(DTSRoleType roleType,
                    OntylogConcept valueConcept,
                    RoleModifier roleModifier,
                    int roleGroup) {
        // The creation date is the time of construction, and the retired date is null.
        this(roleType, valueConcept, roleModifier, roleGroup, new Date(), null);
    }

    public DTSRole(DTSRoleType roleType, 
                   OntylogConcept valueConcept,
                   RoleModifier roleModifier,
                   int roleGroup,
                   Date revisionCreated,
                   Date revisionRetired) {
        this.roleType = roleType;
        this.valueConcept = valueConcept;
        fRoleModifier = roleModifier;
        // Any int is accepted, and only 0 counts as "no group".
        setGroupNum(roleGroup);
        setRevisionCreated(revisionCreated);
        setRevisionRetired(revisionRetired);
    }

    public DTSRoleType getRoleType()
    {
        return roleType;
    }

    /**
     * Same as getValueConcept.
     * @see #getValueConcept
     */

    public OntylogConcept getConcept()
    {
        return valueConcept;
    }
    /**
     * @return the concept that is the range, value or target of the role
     */

    public OntylogConcept getValueConcept()
    {
        return valueConcept;
    }


    @Override
    public String getName()
    {
        return getRoleType().getName();
    }


    @Override
    public String getValue()
    {
        // Throws NullPointerException when there is no value concept.
        return getValueConcept().getName();
    }
    /**
     * @return the object signifying the type of role modifier
     */
    public RoleModifier getRoleModifier()
    {
        return fRoleModifier;
    }

    /**
     * @param newRoleModifier the new role modifier
     * @see #getRoleModifier
     * @see RoleModifier
     */
    public void setRoleModifier(RoleModifier newRoleModifier)
    {
        fRoleModifier = newRoleModifier;
    }
    /**
     * @return the row number of the group for this Role
     * @see #isInGroup
     * @see #setGroupNum
     */
    public int getGroupNum()
    {
        return fGroupNum;
    }
    /**
     * @see #getGroupNum
     * @see #isInGroup
     */
    public void setGroupNum(int newGroupNum)
    {
        fGroupNum = newGroupNum;
    }
    /**
     * @return boolean whether this Role is part of a Role group
     * @see #setGroupNum
     * @see #getGroupNum
     */
    public boolean isInGroup()
    {
        return fGroupNum != NO_GROUP;
    }


    @Override
    public Object clone()
    {
          // Goes through the four-argument constructor, so the copy's creation date is reset to
          // now and its retired date to null. The role type and value concept are shared with the
          // original, not copied.
          DTSRole roleNew = new DTSRole(getRoleType(), getValueConcept(),getRoleModifier(),getGroupNum());
        return roleNew;
    }

    @Override
    public String toString()
    {
        // Needs a non-null modifier. For example, modifier "some", name "hasSite" and value "Lung"
        // give "some hasSite:  Lung", with two spaces after the colon.
        return getRoleModifier().getName() + " " + getName() + ":  " + getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals a plain DTSRole.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DTSRole dtsRole = (DTSRole) o;

        // hashCode below combines the same fields that equals compares here.
        if (fGroupNum != dtsRole.fGroupNum) return false;
        if (fRoleModifier != null ? !fRoleModifier.equals(dtsRole.fRoleModifier) : dtsRole.fRoleModifier != null)
            return false;
        if (roleType != null ? !roleType.equals(dtsRole.roleType) : dtsRole.roleType != null) return false;
        if (valueConcept != null ? !valueConcept.equals(dtsRole.valueConcept) : dtsRole.valueConcept != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (roleType != null ? roleType.hashCode() : 0);
        result = 31 * result + (valueConcept != null ? valueConcept.hashCode() : 0);
        result = 31 * result + (fRoleModifier != null ? fRoleModifier.hashCode() : 0);
        result = 31 * result + fGroupNum;
        return result;
    }
}
