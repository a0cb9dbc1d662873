/*
 * Wraps a list of association types as a root-level JAXB message, with each entry written as a
 * repeated types element.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "types"
  }
)
@XmlRootElement(name = "TAssociationTypeList", namespace = "http://eltelor.com/dtsserver/types")
public class TAssociationTypeList
  implements Serializable
{
  private List<TAssociationType> _types;

  public TAssociationTypeList()
  {
  }

  // Unlike the lazily created lists in TAssociation and TAttributeSetDescriptor, this getter
  // returns whatever was set, which is null until setTypes is called.
  @XmlElement(name = "types", namespace = "http://eltelor.com/dtsserver/types")
  public List<TAssociationType> getTypes()
  {
    return _types;
  }

  public void setTypes(List<TAssociationType> v)
  {
    _types = v;
  }


}
