/*
 * Extends TObject with three JAXB elements describing an association type: an inverse name, what
 * the association connects, and its purpose. They are written in that order after the inherited
 * elements. None of the three is marked required, so each may be null.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TAssociationType", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "inverseName",
    "itemsConnected",
    "purpose"
  }
)
public class TAssociationType
  extends TObject
{
  private String _inverseName;
  private TItemsConnected _itemsConnected;
  private TPurpose _purpose;

  public TAssociationType()
  {
  }

  @XmlElement(name = "inverseName", namespace = "http://eltelor.com/dtsserver/types")
  public String getInverseName()
  {
    return _inverseName;
  }

  public void setInverseName(String v)
  {
    _inverseName = v;
  }

  // TItemsConnected and TPurpose values are stored and returned as given; nothing here checks them
  // against each other.
  @XmlElement(name = "itemsConnected", namespace = "http://eltelor.com/dtsserver/types")
  public TItemsConnected getItemsConnected()
  {
    return _itemsConnected;
  }

  public void setItemsConnected(TItemsConnected v)
  {
    _itemsConnected = v;
  }

  @XmlElement(name = "purpose", namespace = "http://eltelor.com/dtsserver/types")
  public TPurpose getPurpose()
  {
    return _purpose;
  }

  public void setPurpose(TPurpose v)
  {
    _purpose = v;
  }


}
