/*
 * Bundles a focus concept, a subset id, a namespace and a descriptor for the focus concept's
 * attributes into one root-level JAXB request message, with elements in that order. Every field is
 * set through setters after the no-argument constructor. Nothing here checks that the concept
 * belongs to the given namespace or subset.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "focusConcept",
    "subsetId",
    "namespace",
    "focusConceptAsd"
  }
)
@XmlRootElement(name = "SubsetNavContextRequest", namespace = "http://eltelor.com/dtsserver/types")
public class SubsetNavContextRequest
  implements Serializable
{
  private TOntylogConcept _focusConcept;
  // Primitive, so it reads as 0 when the element is absent; the other three fields stay null
  // instead.
  private int _subsetId;
  private TNamespace _namespace;
  private TConceptAttributeSetDescriptor _focusConceptAsd;

  public SubsetNavContextRequest()
  {
  }

  @XmlElement(name = "focusConcept", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TOntylogConcept getFocusConcept()
  {
    return _focusConcept;
  }

  public void setFocusConcept(TOntylogConcept v)
  {
    _focusConcept = v;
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

  // focusConceptAsd is a separate element from focusConcept, and the schema marks both required.
  @XmlElement(name = "focusConceptAsd", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TConceptAttributeSetDescriptor getFocusConceptAsd()
  {
    return _focusConceptAsd;
  }

  public void setFocusConceptAsd(TConceptAttributeSetDescriptor v)
  {
    _focusConceptAsd = v;
  }


}
