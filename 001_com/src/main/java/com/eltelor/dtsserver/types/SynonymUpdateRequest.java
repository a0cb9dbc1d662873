/*
 * Pairs an old and a new synonym as a root-level JAXB request message, with oldSynonym marshalled
 * first. Both are TSynonym and both elements are marked required, so the two roles differ only by
 * the element name each is written under.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "oldSynonym",
    "newSynonym"
  }
)
@XmlRootElement(name = "SynonymUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class SynonymUpdateRequest
  implements Serializable
{
  // Both fields are null until set; the constructor fills neither synonym.
  private TSynonym _oldSynonym;
  private TSynonym _newSynonym;

  public SynonymUpdateRequest()
  {
  }

  @XmlElement(name = "oldSynonym", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TSynonym getOldSynonym()
  {
    return _oldSynonym;
  }

  public void setOldSynonym(TSynonym v)
  {
    _oldSynonym = v;
  }

  @XmlElement(name = "newSynonym", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TSynonym getNewSynonym()
  {
    return _newSynonym;
  }

  public void setNewSynonym(TSynonym v)
  {
    _newSynonym = v;
  }


}
