package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.namespace.Namespace;

import java.io.Serializable;
import java.util.Date;

/**
 * A qualifier that helps describe a DTSProperty.
 *
 * <p>
 * Qualifiers are attributes.
 * </p>
 *
 *
 */
public class DTSQualifier implements DTSAttribute, Serializable {

    private int namespaceId;
    private long id;
    private Date   revisionCreated;
    private Date   revisionRetired;
    private QualifierType qualifierType;
    private String value;
    private boolean fLocalAddition;                  // Is this qualifier to be added to the database






    /**
     * Creates a qualifier marked as a local addition.
     */
    public DTSQualifier(QualifierType qualifierType, String value)
    {
        // Always marks the qualifier as a local addition. The namespace comes from the qualifier
        // type, so a null type throws NullPointerException.
        this(qualifierType.getNamespaceId(),qualifierType, value, true);
     }

    public DTSQualifier(QualifierType qualifierType, String value, boolean localAddition)
    {
        this(qualifierType.getNamespaceId(),qualifierType, value, localAddition);
    }

    public DTSQualifier(int namespaceId, QualifierType qualifierType, String value, boolean localAddition)
    {
        this.namespaceId = namespaceId;
        this.qualifierType = qualifierType;
        this.value = value;
        // A namespace id above the local threshold forces the flag to true even when localAddition
        // is false. Only setLocalAddition can clear it afterwards.
        fLocalAddition = namespaceId > Namespace.LOCAL_NAMESPACE_ID_THRESHOLD || localAddition;
     }

    /**
     * Construct a fully qualified DTSQualifier.
     */
    public DTSQualifier(int contentId,
                        long id,
                        QualifierType qualifierType,
                        String value,
                        boolean localAddition,
                        Date revisionCreated,
                        Date revisionRetired)
    {
        // The content id is kept as the namespace id, and getContentId returns the same field.
        this.namespaceId = contentId;
        this.id = id;
        this.qualifierType = qualifierType;
        this.value = value;
        fLocalAddition = namespaceId > Namespace.LOCAL_NAMESPACE_ID_THRESHOLD || localAddition;
        this.revisionCreated = revisionCreated;
        this.revisionRetired = revisionRetired;
    }

    public int getContentId()
    {
        return getNamespaceId();
    }

    public int getNamespaceId()
    {
        return namespaceId;
    }

    public long getId()
    {
        return id;
    }

    public Date getRevisionCreated()
    {
        return revisionCreated;
    }

    public Date getRevisionRetired()
    {
        return revisionRetired;
    }

    public QualifierType getQualifierType()
    {
        return qualifierType;
    }
    public void setQualifierType(QualifierType newQualifierType)
    {
        qualifierType = newQualifierType;
    }

    @Override
    public String getName()
    {
        return getQualifierType().getName();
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

    /**
     * Check to see if two DTSQualifier objects contain the same qualifier type and value.
     * Note that this is not an = instance check.
     */
    @Override
    public boolean equals(Object obj) {
        /* Check for the trivial cases.*/
        if (this == obj)
            return true;

        if (!(obj instanceof DTSQualifier))
            return false;

        DTSQualifier qualifier = (DTSQualifier) obj;

        // Compares only type and value, ignoring id, namespace, revision dates and the local flag.
        // Both objects need a non-null type and value, or this throws NullPointerException.
        if (!qualifier.getQualifierType().equals(getQualifierType()))
            return false;

        if (!qualifier.getValue().equals(getValue()))
            return false;

        /* We definitely have an equal object. */
        return true;
    }
    /**
     * Two DTSQualifier objects are equal when they have the same type
     * and value, so the hash code combines the qualifier type id and
     * the hash code of the value.
     */
    @Override
    public int hashCode() {
        // XOR of the type id and the value's hash. For example, type id 5 and value "a" (hash 97)
        // give 5 ^ 97 = 100.
        return getQualifierType().getId() ^ getValue().hashCode();
    }

    /**
     * Returns the name of the qualifier type.
     *
     * @return the name of the qualifier type.
     */
    @Override
    public String toString()
    {
         return getName();
    }

}
