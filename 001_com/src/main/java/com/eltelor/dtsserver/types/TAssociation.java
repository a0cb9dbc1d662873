/*
 * Forms the abstract JAXB base for an association: an id, a namespace id, its association type,
 * the TObject it points to, an in and an out revision, and a list of qualifiers. @XmlSeeAlso
 * registers the concept and term subclasses, so a JAXB context built on this type can also bind
 * them. Instances come only from those subclasses through the protected constructor. Elements are
 * written in propOrder sequence, with qualifiers last.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlSeeAlso({
  TConceptAssociation.class,
  TTermAssociation.class
})
@XmlType(name = "TAssociation", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "id",
    "namespaceId",
    "associationType",
    "value",
    "revisionIn",
    "revisionOut",
    "qualifiers"
  }
)
public abstract class TAssociation
  implements Serializable
{
  // Primitive id and namespaceId read as 0 when their elements are absent; the object fields stay
  // null.
  private long _id;
  private int _namespaceId;
  private TAssociationType _associationType;
  private TObject _value;
  private Calendar _revisionIn;
  private Calendar _revisionOut;
  private List<TQualifier> _qualifiers;

  protected TAssociation()
  {
  }

  @XmlElement(name = "id", namespace = "http://eltelor.com/dtsserver/types")
  public long getId()
  {
    return _id;
  }

  public void setId(long v)
  {
    _id = v;
  }

  @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
  public int getNamespaceId()
  {
    return _namespaceId;
  }

  public void setNamespaceId(int v)
  {
    _namespaceId = v;
  }

  @XmlElement(name = "associationType", namespace = "http://eltelor.com/dtsserver/types")
  public TAssociationType getAssociationType()
  {
    return _associationType;
  }

  public void setAssociationType(TAssociationType v)
  {
    _associationType = v;
  }

  @XmlElement(name = "value", namespace = "http://eltelor.com/dtsserver/types")
  public TObject getValue()
  {
    return _value;
  }

  public void setValue(TObject v)
  {
    _value = v;
  }

  // Revisions are converted to and from dateTime text by Adapter1; nothing here orders them.
  @XmlElement(name = "revisionIn", namespace = "http://eltelor.com/dtsserver/types")
  @XmlJavaTypeAdapter(Adapter1.class)
  public Calendar getRevisionIn()
  {
    return _revisionIn;
  }

  public void setRevisionIn(Calendar v)
  {
    _revisionIn = v;
  }

  @XmlElement(name = "revisionOut", namespace = "http://eltelor.com/dtsserver/types")
  @XmlJavaTypeAdapter(Adapter1.class)
  public Calendar getRevisionOut()
  {
    return _revisionOut;
  }

  public void setRevisionOut(Calendar v)
  {
    _revisionOut = v;
  }

  // qualifiers is a repeated element without a wrapper. The getter creates an empty list on first
  // call and returns that live list, so adding to it changes this object. A list passed to
  // setQualifiers is kept as given; if it is null, the next get replaces it with a new empty list.
  @XmlElement(name = "qualifiers", namespace = "http://eltelor.com/dtsserver/types")
  public List<TQualifier> getQualifiers()
  {
    if (_qualifiers == null) {
      _qualifiers = new ArrayList<TQualifier>();
    }
    return _qualifiers;
  }

  public void setQualifiers(List<TQualifier> v)
  {
    _qualifiers = v;
  }


}
