package com.eltelor.dts.client.attribute;

/**
 * An item that can carry qualifiers (properties and associations).
 */
public interface QualifiedObject {

    /**
     * @return the qualifiers held; never null
     */
    DTSQualifier[] getFetchedQualifiers();

    boolean addQualifier(DTSQualifier qualifier);

    boolean containsQualifier(DTSQualifier qualifier);

    boolean deleteQualifier(DTSQualifier qualifier);
}
