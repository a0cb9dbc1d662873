/*
 * Holds one classify cycle error as a JAXB type made of a concept, a cycle number and a role type,
 * written in that order. None of the elements is marked required: the two object fields may be
 * null, while the cycle number defaults to 0.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TClassifyCycleError", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "concept",
    "cycleNumber",
    "roleType"
  }
)
public class TClassifyCycleError
  implements Serializable
{
  private TConcept _concept;
  // Stored as given with no range enforced, so negative numbers pass through unchanged.
  private int _cycleNumber;
  private TRoleType _roleType;

  public TClassifyCycleError()
  {
  }

  @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types")
  public TConcept getConcept()
  {
    return _concept;
  }

  public void setConcept(TConcept v)
  {
    _concept = v;
  }

  @XmlElement(name = "cycleNumber", namespace = "http://eltelor.com/dtsserver/types")
  public int getCycleNumber()
  {
    return _cycleNumber;
  }

  public void setCycleNumber(int v)
  {
    _cycleNumber = v;
  }

  @XmlElement(name = "roleType", namespace = "http://eltelor.com/dtsserver/types")
  public TRoleType getRoleType()
  {
    return _roleType;
  }

  public void setRoleType(TRoleType v)
  {
    _roleType = v;
  }


}
