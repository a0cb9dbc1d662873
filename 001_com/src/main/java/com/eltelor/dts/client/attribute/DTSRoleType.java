package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.DTSObject;

/**
 * BaseTypesObject used to create attributes that describe DTSConcepts.
 *
 * A {@link com.eltelor.dts.client.attribute.DTSRole} is derived from a DTSRoleType.
 *
 */
public class DTSRoleType extends DTSObject
{
    /**
     * Package-private, so other classes in this package can read and set these fields directly.
     */
    Kind fDomainKind;
    Kind fRangeKind;

    /**
     * Only the setters assign these, and nothing checks that the links form no cycle.
     */
    DTSRoleType fRightIdentity;
    DTSRoleType fParentRoleType;
    /**
     * Create a new RoleType to set on a concept.
     *
     * @param name the access string of the role type.
     * @param id the id of the role type
     * @param code the dts code of the role type
     * @param namespaceId the namespaceId of the role type.
     */
    public DTSRoleType(
            String name,
            int id,
            String code,
            int namespaceId) {
        // Domain and range kinds stay null here, not Kind.NO_KIND.
        super(name, id, code, namespaceId);
    }

    public DTSRoleType(String name,
                       int id,
                       String code,
                       int namespaceId,
                       Kind domainKind,
                       Kind rangeKind) {
        super(name, id, code, namespaceId);
        setDomainKind(domainKind);
        setRangeKind(rangeKind);

    }


    public Kind getDomainKind()
    {
        return fDomainKind;
    }
    public void setDomainKind(Kind domainKind) {
        fDomainKind = domainKind;
    }

    public Kind getRangeKind()
    {
        return fRangeKind;
    }
    public void setRangeKind(Kind rangeKind) {
        fRangeKind = rangeKind;
    }

    public DTSRoleType getRightIdentity() {
        return fRightIdentity;
    }
    public void setRightIdentity(DTSRoleType rightIdentity) {
        fRightIdentity = rightIdentity;
    }

    public DTSRoleType getParentRoleType()
    {
        return fParentRoleType;
    }
    public void setParentRoleType(DTSRoleType parentRoleType) {
        fParentRoleType = parentRoleType;
    }


}
