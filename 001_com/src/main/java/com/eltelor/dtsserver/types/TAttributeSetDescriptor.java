/*
 * Carries the fields of an attribute set descriptor as JAXB elements: a name, a snapshot date
 * converted by Adapter1, an attribute limit, an all-property-types flag and a list of property
 * types, in that order. Unlike TAssociation it is concrete, so it can be sent as is. It can also
 * be sent through the term and content subclasses that @XmlSeeAlso registers with the JAXB
 * context. Instances start empty and are filled through setters.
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
  TTermAttributeSetDescriptor.class,
  TContentAttributeSetDescriptor.class
})
@XmlType(name = "TAttributeSetDescriptor", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "name",
    "snapshotDate",
    "attributesLimit",
    "allPropertyTypes",
    "propertyTypes"
  }
)
public class TAttributeSetDescriptor
  implements Serializable
{
  private String _name;
  private Calendar _snapshotDate;
  // attributesLimit and allPropertyTypes are primitives, so absent elements read back as 0 and
  // false; the code gives 0 no special meaning.
  private int _attributesLimit;
  private boolean _allPropertyTypes;
  private List<TPropertyType> _propertyTypes;

  public TAttributeSetDescriptor()
  {
  }

  @XmlElement(name = "name", namespace = "http://eltelor.com/dtsserver/types")
  public String getName()
  {
    return _name;
  }

  public void setName(String v)
  {
    _name = v;
  }

  @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types")
  @XmlJavaTypeAdapter(Adapter1.class)
  public Calendar getSnapshotDate()
  {
    return _snapshotDate;
  }

  // A null snapshot date leaves the element out when marshalled, since it is neither required nor
  // nillable.
  public void setSnapshotDate(Calendar v)
  {
    _snapshotDate = v;
  }

  @XmlElement(name = "attributesLimit", namespace = "http://eltelor.com/dtsserver/types")
  public int getAttributesLimit()
  {
    return _attributesLimit;
  }

  public void setAttributesLimit(int v)
  {
    _attributesLimit = v;
  }

  @XmlElement(name = "allPropertyTypes", namespace = "http://eltelor.com/dtsserver/types")
  public boolean isAllPropertyTypes()
  {
    return _allPropertyTypes;
  }

  public void setAllPropertyTypes(boolean v)
  {
    _allPropertyTypes = v;
  }

  // propertyTypes is a repeated element with no wrapper. The getter returns the stored list, created
  // empty when absent, and nothing here ties it to allPropertyTypes.
  @XmlElement(name = "propertyTypes", namespace = "http://eltelor.com/dtsserver/types")
  public List<TPropertyType> getPropertyTypes()
  {
    if (_propertyTypes == null) {
      _propertyTypes = new ArrayList<TPropertyType>();
    }
    return _propertyTypes;
  }

  public void setPropertyTypes(List<TPropertyType> v)
  {
    _propertyTypes = v;
  }


}
