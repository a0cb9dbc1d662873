package com.eltelor.dts.client.association;

import com.eltelor.dts.client.common.DTSObject;

/**
* Represents a DTS association type.
*
*/
public class AssociationType extends DTSObject implements Cloneable {

  // private fields

  private ItemsConnected itemsConnected;
  private Purpose purpose;
  /**
   * Starts empty for the no-argument constructor. The other constructors and the setter may still
   * store null.
   */
  private String inverseName = "";

  //--------------------------------------------------------------------------

  public AssociationType() {
  } // end of AssociationType()

  //--------------------------------------------------------------------------

  /**
   * @param name the association name.
   * @param id the association identifier.
   * @param code the association code.
   * @param namespaceId the namespace ID.
   * @param itemsConnected the item type of objects joined by associations of type.
   * @param purpose the purpose (arbitrary, mapping, ...) of associations of this type.
   * @param inverseName the inverse name of the directional association represented by this object.
   */
  public AssociationType(String name, int id, String code, int namespaceId,
      ItemsConnected itemsConnected, Purpose purpose, String inverseName) {

    super(name, id, code, namespaceId);
    this.itemsConnected = itemsConnected;
    this.purpose = purpose;
    this.inverseName = inverseName;
  } // end of AssociationType(...)


  //--------------------------------------------------------------------------

  /**
   * @param name the association name.
   * @param namespaceId the namespace ID.
   * @param itemsConnected the item type of objects joined by associations of type.
   * @param purpose the purpose (arbitrary, mapping, ...) of associations of this type.
   * @param inverseName the inverse name of the directional association represented by this object.
   */
  public AssociationType(String name, int namespaceId,
      ItemsConnected itemsConnected, Purpose purpose, String inverseName) {

    // Passes -1 as the id and null as the code, so this form carries only the name, the namespace
    // and the type details.
    super(name, -1, null, namespaceId);
    this.itemsConnected = itemsConnected;
    this.purpose = purpose;
    this.inverseName = inverseName;
  } // end of AssociationType(...)


  //--------------------------------------------------------------------------

  /**
   * Create a copy of this object.
   *
   * @return a copy of this object.
   * @exception CloneNotSupportedException if this object cannot be cloned.
   */
  public Object clone() throws CloneNotSupportedException {

    // super.clone() already copies every field, so the copy shares the same inverseName String.
    // Setting itemsConnected and purpose again assigns the same enum constants.
    AssociationType associationType = (AssociationType)super.clone();
    associationType.setItemsConnected(getItemsConnected());
    associationType.setPurpose(getPurpose());
    return associationType;
  } // end of clone()

  //--------------------------------------------------------------------------
  // public methods
  //--------------------------------------------------------------------------

  public void setItemsConnected(ItemsConnected newItemsConnected) {

    this.itemsConnected = newItemsConnected;
  }

  public ItemsConnected getItemsConnected() {
    return this.itemsConnected;
  }

  //--------------------------------------------------------------------------

  public void setPurpose(Purpose newPurpose) {
    this.purpose = newPurpose;
  } // end of setPurpose()

  //--------------------------------------------------------------------------

  public Purpose getPurpose() {
    return this.purpose;
  } // end of getPurpose()

  //--------------------------------------------------------------------------

  public void setInverseName(String inverseName) {
    this.inverseName = inverseName;
  } // end of setInverseName()

  //--------------------------------------------------------------------------

  public String getInverseName() {
    // Never returns null, even when null was passed to a constructor or to setInverseName.
    return inverseName != null ? inverseName : "";
  } // end of getInverseName()

  //--------------------------------------------------------------------------
  public static String NOT_DISPLAYABLE = "NOT DISPLAYABLE";

  //--------------------------------------------------------------------------

  /* 
   * Returns true if the entire objects are the same.
   * If o is not an AssociationType or subclass, this
   * returns false.
   *
   * @param o the specified object.
   * @return true only if the objects are the same.
   */
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o instanceof AssociationType) {
      AssociationType a = (AssociationType)o;
      // Equality is whatever DTSObject.equals compares. itemsConnected, purpose and inverseName
      // play no part, so two types that differ only in those are equal. A subclass instance can
      // also be equal to this one.
      if (!super.equals(a)) return false;
      return true;
    }
    else return false;
  } // end of equals(Object o)

} // end of AssociationType
