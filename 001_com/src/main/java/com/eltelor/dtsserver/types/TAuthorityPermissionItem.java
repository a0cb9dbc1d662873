/*
 * Pairs an authority, given by both id and name, with one TAuthorityPermission level as a JAXB
 * type written in the order authorityId, authorityName, permission.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TAuthorityPermissionItem", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "authorityId",
    "authorityName",
    "permission"
  }
)
public class TAuthorityPermissionItem
  implements Serializable
{
  // A primitive int, so a missing authorityId element reads as 0; nothing here checks that the id
  // and authorityName refer to the same authority.
  private int _authorityId;
  private String _authorityName;
  private TAuthorityPermission _permission;

  public TAuthorityPermissionItem()
  {
  }

  @XmlElement(name = "authorityId", namespace = "http://eltelor.com/dtsserver/types")
  public int getAuthorityId()
  {
    return _authorityId;
  }

  public void setAuthorityId(int v)
  {
    _authorityId = v;
  }

  @XmlElement(name = "authorityName", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public String getAuthorityName()
  {
    return _authorityName;
  }

  public void setAuthorityName(String v)
  {
    _authorityName = v;
  }

  // The enum is marshalled by its code, such as "R", not by its constant name.
  @XmlElement(name = "permission", namespace = "http://eltelor.com/dtsserver/types", required = true)
  public TAuthorityPermission getPermission()
  {
    return _permission;
  }

  public void setPermission(TAuthorityPermission v)
  {
    _permission = v;
  }


}
