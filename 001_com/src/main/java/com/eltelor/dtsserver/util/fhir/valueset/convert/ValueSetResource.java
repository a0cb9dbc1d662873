/*
 * Wraps a SubsetVersion as a SearchResource whose identity is the pair of subset id and version
 * id, with 0 used when either part is null. equals and hashCode use that same pair, so wrappers of
 * distinct SubsetVersion objects carrying the same ids match.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;

import java.util.Objects;

public class ValueSetResource implements SearchResource
{
  private SubsetVersion ssv;

  /**
   * Package-private: only code in this package can create one.
   */
  ValueSetResource(SubsetVersion ssv) {
    this.ssv = ssv;
  }
  public SubsetVersion getSubsetVersion() {
    return ssv;
  }

  @Override
  public int hashCode() {
    int ssid = ssv.getSubset()==null? 0 : ssv.getSubset().getId();
    int verid = ssv.getVersion()==null? 0 : ssv.getVersion().getId();
    return Objects.hash(Integer.valueOf(ssid), Integer.valueOf(verid));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (!(obj instanceof ValueSetResource)) return false;
    SubsetVersion sv = ((ValueSetResource) obj).getSubsetVersion();
    int mySsid = ssv.getSubset()==null? 0 : ssv.getSubset().getId();
    int myVerid = ssv.getVersion()==null? 0 : ssv.getVersion().getId();
    int ssid = sv.getSubset()==null? 0 : sv.getSubset().getId();
    int verid = sv.getVersion()==null? 0 : sv.getVersion().getId();
    return mySsid == ssid && myVerid == verid;
  }

  @Override
  public String toString() {
    // Null parts print as empty names, e.g. "Subset: abc:" when the version is null.
    String ssname = ssv.getSubset()==null? "": ssv.getSubset().getName();
    String vername = ssv.getVersion()==null? "": ssv.getVersion().getName();
    return "Subset: " + ssname + ":" + vername;
  }

}
