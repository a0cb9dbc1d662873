package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.DTSObject;

/**
 * QualifierType describes the scope, attached to which objects
 * the QualifierType can be used.
 */
public class QualifierType extends DTSObject implements Cloneable, ValidatedItem {
    /**
     * Qualifies the scope, attached to which objects the QualifierType can be used.
     *
     */
    private QualifiesItemType qualifies = null;

    /*
    * Constructor
    *
    * @param name
    * @param id
    * @param code
    * @param contentId
    * @param qualifies
    */
    public QualifierType(String name, int id, String code, int contentId, QualifiesItemType qualifies) {
        super(name, id, code, contentId);
        // setQualifies also derives the content type, so the constructor goes through it rather
        // than assigning the field directly.
        setQualifies(qualifies);
    }

    /*
    * Constructor without id and code; the id is set to -1
    *
    * @param name
    * @param contentId
    * @param qualifies
    */
    public QualifierType(String name, int contentId, QualifiesItemType qualifies) {
        super(name, -1, null, contentId);
        setQualifies(qualifies);
    }

    /**
     * Creates a copy of this object, including the qualifies field.
     *
     * @see com.eltelor.dts.client.common.DTSObject#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        QualifierType qualifierType = (QualifierType) super.clone();
        // This goes through the setter so the copy's content type is derived again from the same
        // qualifies value.
        qualifierType.setQualifies(getQualifies());
        return qualifierType;
    }

    /**
     * Gets the content id.
     */
    public int getContentId() {
        return contentId;
    }

    /**
     * Sets the content id.
     */
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * Same as setContentId().
     */
    public void setNamespaceId(int newNamespaceId) {
        // Namespace id and content id are one field, so setting either changes both.
        setContentId(newNamespaceId);
    }

    /**
     * Same as getContentId().
     */
    public int getNamespaceId() {
        return getContentId();
    }

    /**
     * Set the qualifies field.
     *
     * @param newQualifies
     */
    public void setQualifies(QualifiesItemType newQualifies) {
        qualifies = newQualifies;

        //Couple tricks below to hide the DTS namespace-ness (see also getNamespaceId())
        if (QualifiesItemType.AUTHORITY_PROPERTY.equals(newQualifies)) {
            setContentType(ContentType.AUTHORITY);
        } else if (QualifiesItemType.SUBSET_PROPERTY.equals(newQualifies) || QualifiesItemType.SUBSET_VERSION_PROPERTY.equals(newQualifies)) {
            setContentType(ContentType.SUBSET);
        } else {
            setContentType(ContentType.NAMESPACE);
        }
    }

    /**
     * Get the qualifies field.
     *
     * @return the qualifies field
     */
    public QualifiesItemType getQualifies() {
        return qualifies;
    }


    /**
     * Simple equality implementation
     *
     * @param obj
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof QualifierType) {
            QualifierType type = (QualifierType) obj;
            // Equality rests only on DTSObject's fields, so qualifies is not compared.
            if (!super.equals(type)) {
                return false;
            }

            return true;
        }
        return false;
    }
}
