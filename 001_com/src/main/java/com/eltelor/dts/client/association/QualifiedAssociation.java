package com.eltelor.dts.client.association;

import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.common.DTSObject;

import java.util.ArrayList;
import java.util.List;

/**
* Represents an AssociationType along with a collection of Qualifers.
*
*/
public abstract class QualifiedAssociation extends Association  implements QualifiedObject{

  // private fields

   private List<DTSQualifier> qualifiers = new ArrayList<DTSQualifier>();
   /**
    * True if this association came from a local edit to the vocabulary.
    */
   private boolean fLocalAddition;

   /**
    * (Non-Normative)
    * Create an empty QualifiedAssociation
    */
   public QualifiedAssociation() {
     super();
   }// end of QualifiedAssociation()

//--------------------------------------------------------------------------

   protected QualifiedAssociation(DTSObject fromItem, AssociationType assocType, DTSObject toItem)
   {
      super(fromItem, assocType, toItem);
   }// end of QualifiedAssociation(...)

//--------------------------------------------------------------------------

   protected QualifiedAssociation(AssociationType assocType, DTSObject toItem)
   {
      super(assocType, toItem);
   }// end of QualifiedAssociation(...)

//--------------------------------------------------------------------------

   protected QualifiedAssociation(DTSObject fromItem, AssociationType assocType)
   {
      super(fromItem, assocType);
   }// end of QualifiedAssociation(...)


   
    //-------------------------------------------------------------
    // QualifiedObject interface methods
    //-------------------------------------------------------------


    /**
     * Returns the list of Qualifiers for the QualifiedAssociation that have been fetched so far.
     * In most cases, the list will probably be empty, i.e., only the AssociationType of the 
     * QualifiedAssociation will have been fetched.
     *
     * @return  Currently fetched Qualifiers of the QualifiedAssociation.
    */
    public DTSQualifier[] getFetchedQualifiers() {
        DTSQualifier[] res;
        // Either branch yields an array, never null. It is empty when nothing has been fetched.
        if (qualifiers == null) {
            res = new DTSQualifier[0];
        } else {
            // Returns a new array on every call, so changes to it leave the stored list untouched.
            res = qualifiers.toArray(new DTSQualifier[qualifiers.size()]);
        }
        return res;
    }


    /**
     * Adds a Qualifier to the list of fetched Qualifiers.
     * 
     * @param qualifier  The Qualifier to add.
     * @return           true if added.
     */
    public boolean addQualifier(DTSQualifier qualifier) {
        if (qualifier == null) return false;

        // ArrayList allows duplicates, so adding the same qualifier twice stores it twice. Null is
        // refused above instead of stored.
        return qualifiers.add(qualifier);
    }


    /**
     * Check if list of fetched Qualifiers contains a specified Qualifier.
     *
     * @param qualifier  The Qualifier to find.
     * @return           true if qualifier is found in the list.
     */
    public boolean containsQualifier(DTSQualifier qualifier) {
        if (qualifier == null) return false;

        // The match uses DTSQualifier.equals, not identity.
        return qualifiers.contains(qualifier);
    }


    /**
     * Deletes a Qualifier from the list of fetched Qualifiers.
     * 
     * @param qualifier  The Qualifier to delete.
     * @return           true if qualifier is deleted.
     */
    public boolean deleteQualifier(DTSQualifier qualifier) {
        if (qualifier == null) return false;

        // Removes only the first equal element, so a qualifier added twice needs two deletes.
        return qualifiers.remove(qualifier);
    }


    /**
     * RiskyLocalMethod
     * This method does not verify source of Association object
     * against identifier of Namespace object in a single set.
     * <p>
     * Only set fromItem to a COMPLETE object when appropriate
     *              (e.g., same namespace and hold same database id).
     * @param fromItem
     */
    public void setFromItem(DTSObject fromItem){
        super.setFromItem(fromItem);
    }


    /**
     * RiskyLocalMethod
     * This method does not verify source of Association object
     * against identifier of Namespace object in a single set.
     * <p>
     * Only set toItem to a COMPLETE object when appropriate
     *              (e.g., same namespace and hold same database id).
     * @param toItem
     */
    public void setToItem(DTSObject toItem){
        super.setToItem(toItem);
    }


    @Override
	public DTSObject getToItem() {
		return super.getToItem();
	}

    
    /**
	 * Returns true only if this came from a local edit to the vocabulary. That is, its ID is
	 * from local store.
	 * 
	 * @return true only if this came from a local edit.
	 */
	public boolean isLocalAddition() {
		// Only the full subclass constructors derive this from the namespace id. Otherwise it
		// stays false until setLocalAddition is called.
		return fLocalAddition;
	} // end of isLocalAddition()

	/**
	 * Specifies whether this came from a an edit to the vocabulary when it was in local store.
	 * 
	 * @param localAddition true if this came from a local edit.
	 */
	public void setLocalAddition(boolean localAddition) {
		fLocalAddition = localAddition;
	} // end of setLocalAddition(...)

} // end of QualifiedAssociation
