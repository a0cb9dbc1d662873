package com.eltelor.dts.client.association;

import com.eltelor.dts.client.common.DTSAttributeObject;
import com.eltelor.dts.client.common.DTSObject;

import java.util.Date;

/**
 * An <code>Association</code> defines a connection between two DTS items (such as
 * two Concepts or two Terms).  Associations and Qualifiers are closely related.  A
 * Qualifier is a type of Association between one item (Concept or Term) and a
 * qualifier value.
 *
 * The <code>Association</code> class has been designed as an abstract base class.
 * It is extended by the following classes.
 * <ul>
 *   <li><code>ConceptAssociation</code> - Defines a connection between two Concepts.</li>
 *   <li><code>TermAssociation</code> - Defines a connection between two Terms.</li>
 *   <li><code>ConceptQualifier</code> - Defines a connection between a Concept and a qualifier value.</li>
 *   <li><code>TermQualifier</code> - Defines a connection between a Term and a qualifier value.</li>
 *   <li><code>Synonym</code> - Defines a connection between a Term and a text string which is a
 *                              term associated with a concept.</li>
 * </ul>
 */
public abstract class Association extends DTSAttributeObject {     

    /**
     * Depending on the constructor, fromItem or toItem may be null.
     */
    private DTSObject fromItem;
    private AssociationType assocType;
    private DTSObject toItem;

    public Association() {
    }

    /**
     * @param fromItem the <code>DTSObject</code> (i.e. Concept, Property) that represents the
     * "from" end of the Association.
     * @param assocType the <code>AssociationType</code> that connects the <code>fromItem</code> and <code>toItem</code>.
     * @param toItem the <code>DTSObject</code> (i.e. Concept, qualifier value) that represents the
     * "to" end of the Association.
     */
    protected Association(DTSObject fromItem, AssociationType assocType, DTSObject toItem) {
        this.fromItem = fromItem;
        this.assocType = assocType;
        this.toItem = toItem;
        // The namespace id comes from the type only when a type is given; otherwise the inherited
        // value stays unchanged.
        if(assocType != null)
            setNamespaceId(assocType.getNamespaceId());
        // Client clock at construction. AssociationQuery.addConceptAssociation and
        // addTermAssociation replace it with the server's revision time.
        setRevisionCreated(new Date());
    }

    /**
     * This constructor is used as the <code>fromItem</code> is unnecessary.
     * @param assocType the <code>AssociationType</code> that connects the <code>fromItem</code> and <code>toItem</code>.
     * @param toItem the <code>DTSObject</code> (i.e. Concept, qualifier value) that represents the
     * "to" end of the Association.
     */
    protected Association(AssociationType assocType, DTSObject toItem) {
        this.assocType = assocType;
        this.toItem = toItem;
        if(assocType != null)
            setNamespaceId(assocType.getNamespaceId());
        setRevisionCreated(new Date());
    }

    /**
     * This constructor is used as the <code>toItem</code> is unnecessary.
     * @param fromItem the <code>DTSObject</code> (i.e. Concept, Property) that represents the
     * "from" end of the Association.
     * @param assocType the <code>AssociationType</code> that connects the <code>fromItem</code> and <code>toItem</code>.
     */
    protected Association(DTSObject fromItem, AssociationType assocType) {
        this.fromItem = fromItem;
        this.assocType = assocType;
        if(assocType != null)
            setNamespaceId(assocType.getNamespaceId());
        setRevisionCreated(new Date());
    }

    protected void setFromItem(DTSObject fromItem) {
        this.fromItem = fromItem;
    }

    /**
     * Returns the <code>DTSObject</code> that represents the "from" end of the Association.
     * @return the <code>DTSObject</code> that represents the "from" end of the Association.
     */
    public DTSObject getFromItem() {
        return fromItem;
    }

    /**
     * @return the <code>AssociationType</code> of this Association.
     */
    public AssociationType getAssociationType() {
        return assocType;
    }

    /**
     * @param type the type of this association.
     */
    public void setAssociationType(AssociationType type) {
        assocType = type;
    }

    /**
     * Retrieves the name of the AssociationType.
     * @return the name of this Qualifier.
     */
    public String getName() {
        // Requires an association type; with none set this throws NullPointerException.
        return getAssociationType().getName();
    }

    /**
     * Used by sub classes to set the "toItem" within the Association.
     * @param toItem the <code>DTSObject</code> that represents the "to" end
     * of the Association.
     */
    protected void setToItem(DTSObject toItem) {
        this.toItem = toItem;
    }

    /**
     * Used by sub classes to get the "toItem" within the Association.
     * @return the <code>DTSObject</code> that represents the "to" end
     * of the Association.
     */
    protected DTSObject getToItem() {
        return toItem;
    }

    /**
     * Retrieves the value of the "toItem" of the Association.
     * @return the value of the "toItem" of the Association.
     */
    public String getValue() {
        // Requires toItem to be set.
        return getToItem().getName();
    }  

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        // A null from or to item matches only a null item on the other side. obj must have a
        // non-null association type.
        if(obj instanceof Association) {
            Association assc = (Association)obj;
            DTSObject from = assc.getFromItem();
            if(from == null ? this.getFromItem() != null : !from.equals(this.getFromItem())) {
                return false;
            }
            AssociationType asscType = assc.getAssociationType();
            if(!asscType.equals(this.getAssociationType())) {
                return false;
            }
            DTSObject to = assc.getToItem();
            if(to == null ? this.getToItem() != null : !to.equals(this.getToItem())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // XOR of the parts that are present. It needs an association type and at least one item;
        // for example, hashes 1, 2 and 4 give 7.
        if(this.getFromItem() == null) {
            return this.getAssociationType().hashCode() ^ this.getToItem().hashCode();
        } else if(this.getToItem() == null) {
            return this.getFromItem().hashCode() ^ this.getAssociationType().hashCode();
        } else {
            return this.getFromItem().hashCode() ^ this.getAssociationType().hashCode() ^ this.getToItem().hashCode();
        }
    }

}
