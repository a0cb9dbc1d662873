package com.eltelor.apps.dts.kbimport.gui;

/**
 * This class is used to store namespace information from
 * manifest archives: namespace name, id, content type, version name
 * and number, and the file holding its import configuration.
 */
public class KbImportNamespace implements Comparable
{
  private String name;
  private String toName;
  private String id;
  private String type;
  private String versionName;
  private String versionNum;
  private String currentVersionName;
  private String toVersionName;
  private String toVersionNum;
  private String fileName = "";
  private boolean graphOnly = false;
  private int presNum;

  public KbImportNamespace(String name, String toName, String id, String type, String versionName, String versionNum, int presNum){
    this(name, toName, id, type, versionName, versionNum, presNum, "");
  }

  public KbImportNamespace(String name, String toName, String id, String type, String versionName, String versionNum, int presNum, String currentVersionName){
    this.name = name;
    this.toName = toName;
    this.id = id;
    this.type = type;
    this.versionName = versionName;
    this.versionNum = versionNum;
    this.currentVersionName = currentVersionName;
    this.presNum = presNum;
  }

  public String getName(){
    return name;
  }

  public String getToName(){
    return toName;
  }

  public void setToName(String toName){
    this.toName = toName;
  }

  public String getToVersionName(){
    return toVersionName;
  }

  public void setToVersionName(String toVersionName){
    this.toVersionName = toVersionName;
  }

  public String getToVersionNum(){
    return toVersionNum;
  }

  public void setToVersionNum(String toVersionNum){
    this.toVersionNum = toVersionNum;
  }

  public String getId(){
    return id;
  }

  public String getType(){
    return type;
  }

  public String getVersionName(){
    return versionName;
  }

  public String getVersionNum(){
    return versionNum;
  }

  public String getCurrentVersionName(){
    return currentVersionName;
  }

  public void setFileName(String fileName){
    this.fileName = fileName;
  }

  public String getFileName(){
    return fileName;
  }

  public boolean isGraphOnly(){
    return graphOnly;
  }

  public void setGraphOnly(boolean graphOnly){
    this.graphOnly = graphOnly;
  }

  /**
   * The namespace table's order, as KbMappingNamespace orders mappings: larger presNum first,
   * then name, then content type reversed (full before diff), names and types ignoring case.
   */
  public int compareTo(Object o)
  {
    KbImportNamespace n = (KbImportNamespace) o;
    if (presNum != n.presNum)
      return presNum > n.presNum ? -1 : 1;
    int nameCmp = name.compareToIgnoreCase(n.name);
    if (nameCmp != 0)
      return nameCmp;
    return n.type.compareToIgnoreCase(type);
  }
}
