/*
 * Concept that adds eight optional string fields (synonym; preferred, long, long common, short and
 * hierarchical names; code in source; and a reportable value) to everything DTSConcept keeps. Each
 * constructor passes its arguments straight to the matching DTSConcept constructor, so defaults
 * such as id -1, a null code or the current date for snapshot and creation come from there. The
 * string fields start as null and are set only through their setters.
 */
package com.eltelor.dts.client.concept;

import java.util.Date;

public class DTSConceptWithProperties extends DTSConcept {

  public DTSConceptWithProperties(String conceptName, int conceptId,
      String conceptCode, int contentContainerId, Date snapshotDate,
      Date revisionCreated, Date revisionRetired) {
    super(conceptName, conceptId, conceptCode, contentContainerId, snapshotDate,
        revisionCreated, revisionRetired);
  }

  public DTSConceptWithProperties(String conceptName, int conceptId,
      String conceptCode, int contentContainerId) {
    super(conceptName, conceptId, conceptCode, contentContainerId);
  }

  public DTSConceptWithProperties(String conceptName, int contentContainerId) {
    super(conceptName, contentContainerId);
  }

  public DTSConceptWithProperties(String conceptName, String conceptCode,
      int contentContainerId) {
    super(conceptName, conceptCode, contentContainerId);
  }

  /**
   * Plain string held apart from the Synonym objects in the inherited synonym set; setting it adds
   * nothing to that set and does not change the preferred term.
   */
  private String synonym;
  private String preferredName;
  private String codeInSource;
  private String longName;
  private String longCommonName;
  private String shortName;
  /**
   * Held as text, not a boolean, so any value the caller stores is returned as given.
   */
  private String reportable;
  private String hierarchicalName;

  public String getSynonym() {
    return synonym;
  }

  public void setSynonym(String synonym) {
    this.synonym = synonym;
  }

  public String getPreferredName() {
    return preferredName;
  }

  public void setPreferredName(String preferredName) {
    this.preferredName = preferredName;
  }

  public String getCodeInSource() {
    return codeInSource;
  }

  public void setCodeInSource(String codeInSource) {
    this.codeInSource = codeInSource;
  }

  public String getLongName() {
    return longName;
  }

  public void setLongName(String longName) {
    this.longName = longName;
  }

  public String getLongCommonName() {
    return longCommonName;
  }

  public void setLongCommonName(String longCommonName) {
    this.longCommonName = longCommonName;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getReportable() {
    return reportable;
  }

  public void setReportable(String reportable) {
    this.reportable = reportable;
  }

  public String getHierarchicalName() {
    return hierarchicalName;
  }

  public void setHierarchicalName(String hierarchicalName) {
    this.hierarchicalName = hierarchicalName;
  }

}
