/*
 * Describes a change to one property of a subset as a root-level JAXB message: the subset, the
 * property as it stands, and the property to replace it, in that element order. Both property
 * values share the TProperty type, so the old and new roles come only from which setter is used.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "subset",
    "oldProperty",
    "newProperty"
  }
)
@XmlRootElement(name = "SubsetPropertyUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class SubsetPropertyUpdateRequest
  implements Serializable
{
  private TSubset _subset;
  private TProperty _oldProperty;
  private TProperty _newProperty;

  public SubsetPropertyUpdateRequest()
  {
  }

  @XmlElement(name = "subset", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TSubset getSubset()
  {
    return _subset;
  }

  public void setSubset(TSubset v)
  {
    _subset = v;
  }

  // oldProperty comes before newProperty in propOrder; calling the two setters the other way round
  // would swap their roles.
  @XmlElement(name = "oldProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TProperty getOldProperty()
  {
    return _oldProperty;
  }

  public void setOldProperty(TProperty v)
  {
    _oldProperty = v;
  }

  @XmlElement(name = "newProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TProperty getNewProperty()
  {
    return _newProperty;
  }

  public void setNewProperty(TProperty v)
  {
    _newProperty = v;
  }


}
