/*
 * Holds the time stamp classifiedLastAt and the flag classifyRequired as a JAXB type, written in
 * that order. The two values are independent: setting one never changes the other, and nothing
 * here derives the flag from the time stamp.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * classifiedLastAt is converted by Adapter1. classifyRequired is a primitive, so an absent
 * element reads back as false.
 */
@XmlType(name = "TClassifyDetail", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "classifiedLastAt",
    "classifyRequired"
  }
)
public class TClassifyDetail
  implements Serializable
{
  private Calendar _classifiedLastAt;
  private boolean _classifyRequired;

  public TClassifyDetail()
  {
  }

  @XmlElement(name = "classifiedLastAt", namespace = "http://eltelor.com/dtsserver/types")
  @XmlJavaTypeAdapter(Adapter1.class)
  public Calendar getClassifiedLastAt()
  {
    return _classifiedLastAt;
  }

  // A null Calendar leaves the element out when marshalled, while the primitive boolean is always
  // written.
  public void setClassifiedLastAt(Calendar v)
  {
    _classifiedLastAt = v;
  }

  @XmlElement(name = "classifyRequired", namespace = "http://eltelor.com/dtsserver/types")
  public boolean isClassifyRequired()
  {
    return _classifyRequired;
  }

  public void setClassifyRequired(boolean v)
  {
    _classifyRequired = v;
  }


}
