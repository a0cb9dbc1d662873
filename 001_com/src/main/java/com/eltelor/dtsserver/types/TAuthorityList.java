/*
 * Wraps a list of authorities as a root-level JAXB message, with each entry written as a repeated
 * authorities element without a wrapper.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
  propOrder = {
    "authorities"
  }
)
@XmlRootElement(name = "TAuthorityList", namespace = "http://eltelor.com/dtsserver/types")
public class TAuthorityList
  implements Serializable
{
  private List<TAuthority> _authorities;

  public TAuthorityList()
  {
  }

  // Returns the stored list directly rather than creating an empty one, so it is null until
  // setAuthorities is called.
  @XmlElement(name = "authorities", namespace = "http://eltelor.com/dtsserver/types")
  public List<TAuthority> getAuthorities()
  {
    return _authorities;
  }

  public void setAuthorities(List<TAuthority> v)
  {
    _authorities = v;
  }


}
