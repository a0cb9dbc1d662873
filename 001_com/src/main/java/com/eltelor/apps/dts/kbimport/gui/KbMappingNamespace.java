/*
 * Holds one mapping set read from a manifest archive: namespace names, version names and ids,
 * content type, presentation number, map version ids and the archive file name. The constructor
 * fills every field except the file name, and a few setters change some of them afterwards. equals
 * and hashCode both use the source, target and association namespace names, the association id and
 * the content type. compareTo sorts by a type letter, then presentation number, then names and
 * type.
 */
package com.eltelor.apps.dts.kbimport.gui;

/**
 * This class is used to store mapping set information from
 * manifest archives. It stores variables such as mapping set 
 * name, source version name and number, target version name and
 * number, content type, zip file of where sql file exists.
 */
public class KbMappingNamespace implements Comparable
{
  private String assnNamespaceId;
  private String sourceNamespaceName;
  private String TargetNamespaceName;
  private String assnNamespaceName;
  private String contentType;
  /**
   * Set to "b" only when the content type is fullMap or diffMap, and otherwise left null. It is
   * the first key compareTo checks.
   */
  private String namespaceTypeAlphabet;
  private String assnVersionName;
  private String assnVersionId;
  private String sourceVersionName;
  private String sourceVersionId;
  private String targetVersionName;
  private String targetVersionId;
  private String mapName;
  private String newMapVersionId;
  private String currentMapVersionId;
  /**
   * Starts empty, so getFileName returns "" rather than null until setFileName is called.
   */
  private String fileName = "";
  private int presNum;

  /**
   * contentType must not be null, because equals is called on it directly. The other arguments are
   * stored as given, with no checks.
   */
  public KbMappingNamespace(String sourceNspName,String targetNspName,String assnNspName,String assnNspId, String contentType,String assnVerName,String assnVerId,String sourceVerName,String sourceVerId
      ,String targetVerName,String targetVerId,int presNum,String newMapVerId,String mapName, String curMapVerId){
    this.sourceNamespaceName = sourceNspName;
    this.assnNamespaceId = assnNspId;
    this.contentType = contentType;
    if(contentType.equals("fullMap")||contentType.equals("diffMap")){
      this.namespaceTypeAlphabet = "b";
    }else{
      // Any other type is only reported on standard error. The object is still built, with
      // namespaceTypeAlphabet left null.
      System.err.println("Not a mapping");
    }
    this.TargetNamespaceName = targetNspName;
    this.assnNamespaceName = assnNspName;
    this.assnVersionName = assnVerName;
    this.assnVersionId = assnVerId;
    this.sourceVersionName = sourceVerName;
    this.sourceVersionId = sourceVerId;
    this.targetVersionName= targetVerName;
    this.targetVersionId= targetVerId;
    this.presNum = presNum;
    this.newMapVersionId = newMapVerId;
    this.mapName = mapName;
    this.currentMapVersionId = curMapVerId;
  }
  public void setFileName(String fileName){
    this.fileName = fileName;
  }

  public String getFileName(){
    return fileName;
  }

  public String getSourceNamespaceName(){
    return sourceNamespaceName;
  }

  public String getTargetNamespaceName(){
    return TargetNamespaceName;
  }

  public String getAssociationNamespaceName(){
    return assnNamespaceName;
  }

  public String getAssnNspId(){
    return assnNamespaceId;
  }

  public String getType(){
    return contentType;
  }

  public String getAssnVersionName(){
    return assnVersionName;
  }

  public String getAssnVersionNum(){
    return assnVersionId;
  }

  public String getSourceVersionName(){
    return sourceVersionName;
  }

  public String getSourceVersionNum(){
    return sourceVersionId;
  }

  public String getTargetVersionName(){
    return targetVersionName;
  }

  public String getTargetVersionNum(){
    return targetVersionId;
  }

  public String getNewMapVersionId(){
    return this.newMapVersionId;
  }

  public String getMapName(){
    return mapName;
  }
  
  public String getCurrentMapVersionId()
  {
	  return currentMapVersionId; 
  }

  public int getPresNum(){
    return presNum;
  }

  /**
   * Sets the source namespace name, which equals and hashCode both use. Changing it while the
   * object is a key in a hash-based collection changes its hash.
   */
  public void setName(String namespace_name)
  {
    this.sourceNamespaceName = namespace_name;
    return;
  }
  public void setId(String namespace_id)
  {
    this.assnNamespaceId = namespace_id;
    return;
  }

  /**
   * Changes only contentType. namespaceTypeAlphabet keeps the value the constructor set, so the
   * first compareTo key does not follow this change.
   */
  public void setType(String namespace_type)
  {
    this.contentType = namespace_type;
    return;
  }
  public void setVersionName(String version_name)
  {
    this.assnVersionName = version_name;
    return;
  }
  /**
   * Writes the association version id, the value getAssnVersionNum returns.
   */
  public void setVersionNum(String version_num)
  {
    this.assnVersionId = version_num;
    return;
  }
  public void setPresNum(int pres_num)
  {
    this.presNum = pres_num;
    return;
  }

  public void setToName(String to_namespace_name)
  {
    this.TargetNamespaceName = to_namespace_name;
    return;
  }

  public void setAssoName(String asso_namespace_name)
  {
    this.assnNamespaceName = asso_namespace_name;
    return;
  }

  /**
   * Reads each field of o through its getter and calls equals on it, so those five fields of o
   * must be non-null here.
   */
  @Override
  public boolean equals(Object o)
  {
    if( !(o instanceof KbMappingNamespace ) )
      return false;

    KbMappingNamespace n = (KbMappingNamespace) o;
    return
    (
     n.getSourceNamespaceName().equals(this.sourceNamespaceName)
     && n.getAssnNspId().equals(this.assnNamespaceId)
     && n.getType().equals(this.contentType)
     && n.getTargetNamespaceName().equals(this.TargetNamespaceName)
     && n.getAssociationNamespaceName().equals(this.assnNamespaceName)
    );
  }

  @Override
  public int hashCode()
  {
    // Combines the same five fields that equals checks, using seed 17, multiplier 31 and 0 for a
    // null field, so equal objects get equal hashes.
    int h = 17;
    h = 31 * h + (sourceNamespaceName == null ? 0 : sourceNamespaceName.hashCode());
    h = 31 * h + (assnNamespaceId == null ? 0 : assnNamespaceId.hashCode());
    h = 31 * h + (contentType == null ? 0 : contentType.hashCode());
    h = 31 * h + (TargetNamespaceName == null ? 0 : TargetNamespaceName.hashCode());
    h = 31 * h + (assnNamespaceName == null ? 0 : assnNamespaceName.hashCode());
    return h;
  }

  // here are what the values return mean
  //  1   o1 is greater,
  //  0   equal
  // -1   o2 is greater
  @Override
  public int compareTo(Object o)
  {
    KbMappingNamespace n = (KbMappingNamespace) o;
    int importOrMapCmp = this.namespaceTypeAlphabet.compareToIgnoreCase(n.namespaceTypeAlphabet);
    if( importOrMapCmp != 0 ) return importOrMapCmp;    
    // presNum sorts in descending order. With this.presNum 5 and n.presNum 3 the result is -1, so
    // the object with 5 comes first.
    int presNumCmp = 0;
    if (this.presNum < n.presNum)
    {
      presNumCmp = 1;
    }
    else if (this.presNum > n.presNum)
    {
      presNumCmp = -1;
    }
    else
    {
      presNumCmp = 0;
    }
    if (presNumCmp!=0) return presNumCmp;
    // The operands are swapped here, so content type sorts descending. For this fullMap and n
    // diffMap the value is negative, which puts fullMap before diffMap.
    int typeCmp = n.contentType.compareToIgnoreCase(this.contentType);
    int nameCmp = this.sourceNamespaceName.compareToIgnoreCase(n.sourceNamespaceName);
    int toNameCmp = this.TargetNamespaceName.compareToIgnoreCase(n.TargetNamespaceName);
    // After presNum, ties break on source namespace name ascending, then content type, then target
    // namespace name ascending, all ignoring case.
    if (nameCmp != 0){return nameCmp;}
    else if( typeCmp != 0 ) return typeCmp;
    else return toNameCmp;
  }

}
