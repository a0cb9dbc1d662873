/*
 * Pairs a subset with one property in a root-level JAXB request message, with subset first and
 * property second. Both elements are marked required in the schema, but the fields default to null
 * and the setters accept any value, so filling both is up to the caller.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "subset",
    "property"
  }
)
@XmlRootElement(name = "SubsetPropertyRequest", namespace = "http://eltelor.com/dtsserver/types")
public class SubsetPropertyRequest
  implements Serializable
{
  private TSubset _subset;
  private TProperty _property;

  public SubsetPropertyRequest()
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

  @XmlElement(name = "property", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TProperty getProperty()
  {
    return _property;
  }

  public void setProperty(TProperty v)
  {
    _property = v;
  }


}
