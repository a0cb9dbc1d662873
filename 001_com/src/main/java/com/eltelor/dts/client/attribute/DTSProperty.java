package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.DTSAttributeObject;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An attribute that helps describe a DTSConcept or DTSTerm.
 *
 * <p>
 * <em>Note:</em>
 * <br>
 * DTSProperties can have qualifiers, which are kept in this class.
 *</p>
 *
 */
public class DTSProperty extends DTSAttributeObject implements DTSAttribute, QualifiedObject
{

    private DTSPropertyType propType;
    private String value;
    /**
     * Starts empty and stays non-null. Duplicates are kept, and insertion order is kept too, which
     * matters because equals compares the lists in order.
     */
    private List<DTSQualifier> qualifiers = new ArrayList<DTSQualifier>();
    private boolean fLocalAddition;                      // Is this property to be added to the database

    public DTSProperty()
    {
    }
    /**
     * Create a new DTSProperty from this DTSPropertyType, the value and revision information
     */
    public DTSProperty(
            int contentId,
            long id,
            Date revisionCreated,
            Date revisionRetired,
            DTSPropertyType propType,
            String value)
    {
        this.propType = propType;
        this.value = value;
        // The content id is stored as the namespace id on the base object, so getContentId and
        // getNamespaceId always return the same value.
        setContentId(contentId);
        setId(id);
        setRevisionCreated(revisionCreated);
        setRevisionRetired(revisionRetired);

        // Properties in a namespace above the local threshold are local additions.
        setLocalAddition(contentId > Namespace.LOCAL_NAMESPACE_ID_THRESHOLD);
    }

    /**
     * Create a new DTSProperty from this DTSPropertyType and the given value.
     */
    public DTSProperty(DTSPropertyType propType, String value)
    {
        // The content id is copied from the property type, so propType must be non-null. The
        // local-addition flag stays false here.
        this.propType = propType;
        this.value = value;
        setContentId(propType.getContentId());
     }
    /**
     * Create a new DTSProperty from this DTSPropertyType and the given value.
     */
    public DTSProperty(DTSPropertyType propType, String value, boolean localAddition)
    {
        this.propType = propType;
        this.value = value;
        // The flag is taken exactly as given. Unlike the full constructor, it is not derived from
        // the namespace threshold.
        fLocalAddition = localAddition;
        setContentId(propType.getContentId());
    }

    public int getContentId()
    {
        return getNamespaceId();
    }

    public void setContentId(int contentId)
    {
        setNamespaceId(contentId);
    }

    @Override
    public void setNamespaceId(int newNamespaceId)
    {
        super.setNamespaceId(newNamespaceId);
    }

    @Override
    public int getNamespaceId() {
        return super.getNamespaceId();
    }

    public DTSPropertyType getPropertyType()
    {
        return propType;
    }
    public void setPropertyType(DTSPropertyType newPropertyType)
    {
        propType = newPropertyType;
    }

    // Convenience method
    @Override
    public String getName()
    {
        // Throws NullPointerException when no property type is set. toString relies on this method
        // too.
        return getPropertyType().getName();
    }

    @Override
    public String getValue()
    {
        return value;
    }
    public void setValue(String newValue)
    {
        value = newValue;
    }
    public boolean isLocalAddition()
    {
        return fLocalAddition;
    }
    public void setLocalAddition(boolean localAddition) {
        fLocalAddition = localAddition;
    }

    public long getInternalId() {
        return getId();
    }
    public void setInternalId(long internalId) {
        setId(internalId);
    }

    /* QualifiedObject */

    @Override
    public DTSQualifier[] getFetchedQualifiers()
    {
        DTSQualifier[] res;

        if (qualifiers == null)
        {
            res = new DTSQualifier[0];
        }
        else
        {
            // Returns a new array on every call, so changing the array does not change the
            // qualifier list.
            res = qualifiers.toArray(new DTSQualifier[qualifiers.size()]);
        }

        return res;
    }

    @Override
    public boolean addQualifier(DTSQualifier qualifier)
    {
        // Null is rejected with false. The same qualifier can be added twice, and deleteQualifier
        // then removes only the first equal one.
        if (qualifier == null) return false;
        return qualifiers.add(qualifier);
   }

    @Override
    public boolean containsQualifier(DTSQualifier qualifier)
    {
        if (qualifier == null) return false;
        // Matches by DTSQualifier.equals, meaning the same qualifier type and value, not the same
        // instance.
        return qualifiers.contains(qualifier);
     }

    @Override
    public boolean deleteQualifier(DTSQualifier qualifier)
    {
        if (qualifier == null) return false;
        return qualifiers.remove(qualifier);
    }



    public String getMatchString() {
        return getValue();
    }


    /**
     * Returns <code>true</code> if the other object is a <code>DTSProperty</code> with the same
     * property type, qualifiers and value.
     */
    @Override
    public boolean equals(Object o)
    {
        /* Check for the trivial cases.*/
        if (this == o)
            return true;
        if (!(o instanceof DTSProperty))
            return false;

        DTSProperty that = (DTSProperty) o;

        // Equality ignores id, content id, revision dates and the local-addition flag. Qualifiers
        // must match in the same order.
        if (this.propType != null ? !propType.equals(that.propType) : that.propType != null) return false;
        if (this.qualifiers != null ? !qualifiers.equals(that.qualifiers) : that.qualifiers != null) return false;
        if (this.value != null ? !value.equals(that.value) : that.value != null) return false;

        /* We definitely have an equal object. */
        return true;
    }
    /**
     * Returns a <code>int</code> value that can be used for efficiently locating this <code>DTSProperty</code> in hash tables.
     */

    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + (propType != null ? propType.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (qualifiers != null ? qualifiers.hashCode() : 0);
        return result;
    }
    /**
     * Returns the name of the property type.
     *
     * @return the name of the property type.
     */
    @Override
    public String toString()
    {
        return getName();
    }
}
