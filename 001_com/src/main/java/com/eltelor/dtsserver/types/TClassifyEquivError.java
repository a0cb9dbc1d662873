/*
 * Holds a pair of concepts for one classify equivalence error as a JAXB type, with concept1
 * written before concept2. Both elements are optional, so either may be null, and the class
 * neither compares the two nor requires them to differ.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TClassifyEquivError", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "concept1",
    "concept2"
  }
)
public class TClassifyEquivError
  implements Serializable
{
  private TConcept _concept1;
  private TConcept _concept2;

  public TClassifyEquivError()
  {
  }

  @XmlElement(name = "concept1", namespace = "http://eltelor.com/dtsserver/types")
  public TConcept getConcept1()
  {
    return _concept1;
  }

  public void setConcept1(TConcept v)
  {
    _concept1 = v;
  }

  @XmlElement(name = "concept2", namespace = "http://eltelor.com/dtsserver/types")
  public TConcept getConcept2()
  {
    return _concept2;
  }

  public void setConcept2(TConcept v)
  {
    _concept2 = v;
  }


}
