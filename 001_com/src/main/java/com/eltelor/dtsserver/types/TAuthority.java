/*
 * Extends TContent with a single required description element, written after the inherited
 * TContent elements; the field is null until setDescription is called.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TAuthority", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "description"
  }
)
public class TAuthority
  extends TContent
{
  private String _description;

  public TAuthority()
  {
  }

  @XmlElement(name = "description", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String v)
  {
    _description = v;
  }


}
