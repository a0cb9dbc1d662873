/*
 * Carries a subset id, a namespace and an attribute set descriptor as one JAXB request message,
 * marshalled in that element order. Because it is an @XmlRootElement with an anonymous type, it
 * can stand as a whole XML document by itself. Callers build it with the no-argument constructor
 * and then the setters.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "subsetId",
    "namespace",
    "asd"
  }
)
@XmlRootElement(name = "SubsetConceptChildRootsRequest", namespace = "http://eltelor.com/dtsserver/types")
public class SubsetConceptChildRootsRequest
  implements Serializable
{
  // A primitive int, so an absent subsetId element leaves it 0, while the two object fields stay
  // null.
  private int _subsetId;
  private TNamespace _namespace;
  private TConceptAttributeSetDescriptor _asd;

  public SubsetConceptChildRootsRequest()
  {
  }

  @XmlElement(name = "subsetId", namespace = "http://eltelor.com/dtsserver/types")
  public int getSubsetId()
  {
    return _subsetId;
  }

  public void setSubsetId(int v)
  {
    _subsetId = v;
  }

  @XmlElement(name = "namespace", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TNamespace getNamespace()
  {
    return _namespace;
  }

  public void setNamespace(TNamespace v)
  {
    _namespace = v;
  }

  @XmlElement(name = "asd", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TConceptAttributeSetDescriptor getAsd()
  {
    return _asd;
  }

  public void setAsd(TConceptAttributeSetDescriptor v)
  {
    _asd = v;
  }


}
