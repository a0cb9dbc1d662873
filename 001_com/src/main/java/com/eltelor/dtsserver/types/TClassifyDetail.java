package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * classifiedLastAt is kept as an unparsed string. classifyRequired is a primitive, so an absent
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
  private String _classifiedLastAt;
  private boolean _classifyRequired;

  public TClassifyDetail()
  {
  }

  @XmlElement(name = "classifiedLastAt", namespace = "http://eltelor.com/dtsserver/types")
  public String getClassifiedLastAt()
  {
    return _classifiedLastAt;
  }

  public void setClassifiedLastAt(String v)
  {
    _classifiedLastAt = v;
  }

  @XmlElement(name = "classifyRequired", namespace = "http://eltelor.com/dtsserver/types")
  public boolean getClassifyRequired()
  {
    return _classifyRequired;
  }

  public void setClassifyRequired(boolean v)
  {
    _classifyRequired = v;
  }


}
