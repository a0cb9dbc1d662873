/*
 * Holds one named SQL parameter as a JAXB type with three fields: a name, its value kept as text,
 * and a SqlParameterType tag. They are written as elements in the order parameter, value, type. It
 * is Serializable and has only a no-argument constructor, so callers fill it through the setters.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SqlParameter", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "parameter",
    "value",
    "type"
  }
)
public class SqlParameter
  implements Serializable
{
  private String _parameter;
  private String _value;
  private SqlParameterType _type;

  public SqlParameter()
  {
  }

  @XmlElement(name = "parameter", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public String getParameter()
  {
    return _parameter;
  }

  public void setParameter(String v)
  {
    _parameter = v;
  }

  @XmlElement(name = "value", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public String getValue()
  {
    return _value;
  }

  public void setValue(String v)
  {
    _value = v;
  }

  // type is the only element not marked required, so it may be left null.
  @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types")
  public SqlParameterType getType()
  {
    return _type;
  }

  public void setType(SqlParameterType v)
  {
    _type = v;
  }


}
