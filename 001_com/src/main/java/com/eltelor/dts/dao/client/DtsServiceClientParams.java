/*
 * Holds the settings a client needs to connect: the application-server and database types, the
 * server host, port and instance, and the login credentials. It also holds the database port and
 * credentials, and a FHIR endpoint URL with its credentials. Values come from setters, from a
 * five-argument constructor covering the server address and login, or from a Java properties
 * source. That source can be passed as a File or as an InputStream, and both routes go through
 * init. hasSameParametersAs compares the server-identifying subset, and description and
 * getPortString format values as text.
 */
package com.eltelor.dts.dao.client;

import com.eltelor.common.enums.AppServerType;
import com.eltelor.common.enums.DatabaseType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class DtsServiceClientParams
{
  private   AppServerType      appServerType;
  private   DatabaseType       databaseType;
  private   String             host;
  private   int                port;
  private   int                databasePort;
  private   String             instance;
  private   String             uid;
  private   String             pwd;
  private   String             dbUid;
  private   String             dbPwd;
  private   String             fhirUrl;
  private   String             fhirUid;
  private   String             fhirPwd;

  public AppServerType getAppServerType() {
    return appServerType;
  }

  public void setAppServerType(AppServerType appServerType) {
    this.appServerType = appServerType;
  }

  public DatabaseType getDatabaseType() {
    return databaseType;
  }

  public void setDatabaseType(DatabaseType databaseType) {
    this.databaseType = databaseType;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }
  
  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getDbUid() {
    return dbUid;
  }

  public void setDbUid(String dbUid) {
    this.dbUid = dbUid;
  }

  public String getDbPwd() {
    return dbPwd;
  }

  public void setDbPwd(String dbPwd) {
    this.dbPwd = dbPwd;
  }

  public int getDatabasePort() {
    return databasePort;
  }

  public void setDatabasePort(int port) {
    this.databasePort = port;
  }

  public String getInstance() {
    return instance;
  }

  public void setInstance(String instance) {
    this.instance = instance;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  public String getFhirUrl() {
    return fhirUrl;
  }

  public void setFhirUrl(String url) {
    this.fhirUrl = url;
  }

  public String getFhirUid() {
    return fhirUid;
  }

  public void setFhirUid(String fhirUid) {
    this.fhirUid = fhirUid;
  }

  public String getFhirPwd() {
    return fhirPwd;
  }

  public void setFhirPwd(String fhirPwd) {
    this.fhirPwd = fhirPwd;
  }

  /**
   * Leaves every reference field null and both ports zero, so setters must fill host, instance,
   * uid and pwd before hasSameParametersAs is called on this object.
   */
  public DtsServiceClientParams()
  {
  }

  /**
   * Fills only the server address and login; appServerType, databaseType, databasePort, the
   * database credentials and the FHIR settings stay unset.
   */
  public DtsServiceClientParams(String host, int port, String instance, String user, String password)
  {
    this.host     = host;
    this.port     = port;
    this.instance = instance;
    this.uid      = user;
    this.pwd      = password;
  }
  
  public DtsServiceClientParams(File file)
  {
    // try-with-resources closes the file after init, and any failure, including a missing file, is
    // rethrown as an unchecked RuntimeException that wraps the cause.
    try (FileInputStream in = new FileInputStream(file))
    {
      init(in);

     }
    catch (Exception exp)
    {
      throw new RuntimeException(exp);
    }
  }
  
  public DtsServiceClientParams(InputStream in)
  {
    // The stream is not closed here, so the caller keeps ownership of it.
    init(in);
  }
  
  private void init(InputStream in)
  {
    try
    {
      Properties props = new Properties(); 
      props.load(in);
      
      appServerType   = AppServerType.getAppServerType(props.getProperty("appServerType"));
      databaseType    = DatabaseType.getDatabaseType(props.getProperty("databaseType"));
      host            = props.getProperty("host");
      // port and databasePort are required: a missing key passes null to parseInt, which throws,
      // and the catch below turns that into a RuntimeException. Missing string keys only leave
      // their field null.
      port            = Integer.parseInt(props.getProperty("port"));
      instance        = props.getProperty("instance");
      uid             = props.getProperty("uid");
      pwd             = props.getProperty("pwd");
      databasePort    = Integer.parseInt(props.getProperty("databasePort"));
      dbUid           = props.getProperty("dbUid");
      dbPwd           = props.getProperty("dbPwd");
      setFhirUrl(props.getProperty("fhirUrl"));
      setFhirUid(props.getProperty("fhirUid"));
      setFhirPwd(props.getProperty("fhirPwd"));
     }
    catch (Exception exp)
    {
      throw new RuntimeException(exp);
    }
    
  }
  
  
  /**
   * Compares only appServerType, databaseType, host, port, instance, uid and pwd, so objects
   * differing only in database port, database credentials or FHIR settings count as the same. The
   * enums are compared by identity. The strings call equals on this object's values, so those
   * values and that must be non-null. The && chain stops evaluating at the first mismatch: equal
   * hosts but ports 8080 and 8443 set rtn false, and the later equals calls are skipped.
   */
  public boolean hasSameParametersAs(DtsServiceClientParams that)
  {
    boolean rtn = true;
    
    rtn = rtn && appServerType == that.appServerType;
    rtn = rtn && databaseType == that.databaseType;
    rtn = rtn && host.equals(that.host);
    rtn = rtn && port == that.port;
    rtn = rtn && instance.equals(that.instance);
    rtn = rtn && uid.equals(that.uid);
    rtn = rtn && pwd.equals(that.pwd);
    return rtn;
  }

  public String description()
  {
    // For example, host "srv" and port 8080 give "srv:8080/" followed by the two enums' string
    // forms, and an unset type prints as "null".
    return host + ":" + port + "/" + appServerType + "/" + databaseType;
  }
  
  public String getPortString()
  {
    return port + "";
  }


}
