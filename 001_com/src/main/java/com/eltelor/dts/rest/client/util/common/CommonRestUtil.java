/*
 * Implements the common data-access interface on the client side by forwarding each method as a
 * remote call through the shared client. Every method follows the same steps. It builds a parallel
 * pair of arrays giving parameter types and argument values, and fills a fresh request addressed
 * to "commonDao" with the method name and both arrays. It then posts the request and converts the
 * reply to the declared return type. Primitive results unbox a wrapper reply, list results are
 * returned unchecked, and void methods post and discard the reply.
 */
package com.eltelor.dts.rest.client.util.common;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.types.SqlItem;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuditHistoryRequest;
import com.eltelor.dtsserver.types.TAuditHistoryResult;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetRevision;

import java.sql.Timestamp;
import java.util.List;

public class CommonRestUtil implements CommonDaoLocal {
  /**
   * Transport for every request; assigned once in the constructor and used by all methods, each of
   * which builds its own request.
   */
  private DtsRestClient client;

  public CommonRestUtil(DtsRestClient client) {
    this.client = client;
  }

  public boolean isCallerAdmin() {
    // Determine method signature.
    Class[] sig = new Class[0];
    // Determine the arguments to be passed to the remote method.
    Object[] args = new Object[0];
    // A new request is built per call, so nothing carries over between methods; the class name,
    // method name and the two arrays are the whole content of the call.
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("isCallerAdmin");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Boolean rtn = client.post(req, Boolean.class);
    // Unboxing the Boolean reply means a null reply throws NullPointerException rather than
    // yielding false.
    return rtn.booleanValue();
  }

  public int generateSubsetPreviewId() {
    Class[] sig = new Class[0];
    Object[] args = new Object[0];
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("generateSubsetPreviewId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Integer rtn = client.post(req, Integer.class);
    return rtn.intValue();
  }

  /**
   * The default value is sent along with the key rather than applied here, so whatever string the
   * reply holds is returned as is, including null.
   */
  public String getSystemContextProperty(String key, String defaultValue) {
    Class[] sig = {String.class, String.class};
    Object[] args = {key, defaultValue};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getSystemContextProperty");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public void saveSystemContextProperty(String key, String value) {
    Class[] sig = {String.class, String.class};
    Object[] args = {key, value};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("saveSystemContextProperty");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    // The reply is requested as a String only to complete the post; it is discarded and nothing is
    // returned to the caller.
    client.post(req, String.class);
  }

  /**
   * Parameterless string calls such as this one and the next two return the String reply directly,
   * so a null reply reaches the caller as null.
   */
  public String ping() {
    Class[] sig = new Class[0];
    Object[] args = new Object[0];
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("ping");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public String getServerVersion() {
    Class[] sig = new Class[0];
    Object[] args = new Object[0];
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getServerVersion");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public String getServerDatabaseType() {
    Class[] sig = new Class[0];
    Object[] args = new Object[0];
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getServerDatabaseType");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public String getSchemaVersion(String schemaName) {
    Class[] sig = {String.class};
    Object[] args = {schemaName};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getSchemaVersion");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public String getLicense(String source) {
    Class[] sig = {String.class};
    Object[] args = {source};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getLicense");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public List<String> getAllLicenses(String condition) {
    Class[] sig = {String.class};
    Object[] args = {condition};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getAllLicenses");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    // List.class has no element type, so the raw List is returned as List<String> without any
    // check; a wrong element type would only fail later where an element is read as String.
    List rtn = client.post(req, List.class);
    return rtn;
  }

  public long generateNamespaceItemId(int namespaceId, String idKey, int idCount) {
    // Two int slots around a String slot, in order: int.class keeps the declared type of
    // namespaceId and idCount even though args boxes them, so (3, "k", 10) is sent as Integer 3,
    // "k", Integer 10.
    Class[] sig = {int.class, String.class, int.class};
    Object[] args = {namespaceId, idKey, idCount};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("generateNamespaceItemId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Long rtn = client.post(req, Long.class);
    // The Long reply is unboxed to long; a null reply throws NullPointerException.
    return rtn.longValue();
  }

  public TNamespaceRevision createNamespaceRevision(int namespaceId, String comments) {
    Class[] sig = {int.class, String.class};
    Object[] args = {namespaceId, comments};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("createNamespaceRevision");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    TNamespaceRevision rtn = client.post(req, TNamespaceRevision.class);
    return rtn;
  }

  public long generateAuthorityItemId(int authorityId, String idKey, int idCount) {
    Class[] sig = {int.class, String.class, int.class};
    Object[] args = {authorityId, idKey, idCount};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("generateAuthorityItemId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Long rtn = client.post(req, Long.class);
    return rtn.longValue();
  }

  /**
   * Same shape as generateAuthorityItemId with a subset id in the first slot; reordering args
   * without reordering sig would pair values with the wrong types.
   */
  public long generateSubsetItemId(int subsetId, String idKey, int idCount) {
    Class[] sig = {int.class, String.class, int.class};
    Object[] args = {subsetId, idKey, idCount};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("generateSubsetItemId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Long rtn = client.post(req, Long.class);
    return rtn.longValue();
  }

  public void syncNamespaceItemId(int namespaceId, String idKey, int idValue) {
    Class[] sig = {int.class, String.class, int.class};
    // idValue is an int, unlike the long returned by the generate methods, so the signature lists
    // int.class for it.
    Object[] args = {namespaceId, idKey, idValue};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("syncNamespaceItemId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    client.post(req, String.class);
  }

  public void syncSubsetItemId(int subsetId, String idKey, int idValue) {
    Class[] sig = {int.class, String.class, int.class};
    Object[] args = {subsetId, idKey, idValue};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("syncSubsetItemId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    client.post(req, String.class);
  }

  public void syncAuthorityItemId(int authorityId, String idKey, int idValue) {
    Class[] sig = {int.class, String.class, int.class};
    Object[] args = {authorityId, idKey, idValue};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("syncAuthorityItemId");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    client.post(req, String.class);
  }

  /**
   * Mirrors createNamespaceRevision with a subset id; the reply is returned typed as
   * TSubsetRevision without further checks.
   */
  public TSubsetRevision createSubsetRevision(int subsetId, String comments) {
    Class[] sig = {int.class, String.class};
    Object[] args = {subsetId, comments};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("createSubsetRevision");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    TSubsetRevision rtn = client.post(req, TSubsetRevision.class);
    return rtn;
  }

  public boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission) {
    // The permission object goes into args as given and its class into sig, so a null permission
    // is still sent with its declared type.
    Class[] sig = {int.class, TNamespacePermission.class};
    Object[] args = {namespaceId, permission};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("hasNamespacePermission");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Boolean rtn = client.post(req, Boolean.class);
    return rtn.booleanValue();
  }

  public boolean hasSubsetPermission(int subsetId, TSubsetPermission permission) {
    Class[] sig = {int.class, TSubsetPermission.class};
    Object[] args = {subsetId, permission};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("hasSubsetPermission");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Boolean rtn = client.post(req, Boolean.class);
    return rtn.booleanValue();
  }

  public boolean hasAuthorityPermission(int authorityId, TAuthorityPermission permission) {
    Class[] sig = {int.class, TAuthorityPermission.class};
    Object[] args = {authorityId, permission};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("hasAuthorityPermission");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Boolean rtn = client.post(req, Boolean.class);
    return rtn.booleanValue();
  }

  /**
   * Unlike the namespace, subset and authority checks, this call carries only the permission and
   * no id.
   */
  public boolean hasAdminPermission(TAdminPermission permission) {
    Class[] sig = {TAdminPermission.class};
    Object[] args = {permission};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("hasAdminPermission");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Boolean rtn = client.post(req, Boolean.class);
    return rtn.booleanValue();
  }

  /**
   * The SQL text is forwarded unchanged; the rows come back in a raw List whose String[] element
   * type is not checked here.
   */
  public List<String[]> executeSQL(String sql) {
    Class[] sig = {String.class};
    Object[] args = {sql};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("executeSQL");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    List rtn = client.post(req, List.class);
    return rtn;
  }

  public List<String[]> executeSQLQuery(SqlItem sqlItem) {
    Class[] sig = {SqlItem.class};
    Object[] args = {sqlItem};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("executeSQLQuery");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    List rtn = client.post(req, List.class);
    return rtn;
  }

  public int executeSQLUpdate(String sql) {
    Class[] sig = {String.class};
    Object[] args = {sql};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("executeSQLUpdate");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    Integer rtn = client.post(req, Integer.class);
    // Returns the Integer reply as an int; a null reply throws NullPointerException on unboxing.
    return rtn.intValue();
  }

  public List<Integer> executeSQLUpdates(String sql, List<SqlItem> sqlQueries) {
    // The signature names List.class rather than the list's runtime class, so any List
    // implementation the caller passes is described the same way.
    Class[] sig = {String.class, List.class};
    Object[] args = {sql, sqlQueries};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("executeSQLUpdates");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    List rtn = client.post(req, List.class);
    return rtn;
  }

  public List<Integer> executeBatchSQLUpdate(List<SqlItem> sqlQueries) {
    Class[] sig = {List.class};
    Object[] args = {sqlQueries};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("executeBatchSQLUpdate");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    // Unchecked like the other list results; reading an element as Integer is where a mismatch
    // would surface.
    List rtn = client.post(req, List.class);
    return rtn;
  }

  /**
   * Same pair of String parameters as getSystemContextProperty; the user-level and system-level
   * property calls differ only in the method name sent.
   */
  public String getUserContextProperty(String key, String defaultValue) {
    Class[] sig = {String.class, String.class};
    Object[] args = {key, defaultValue};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getUserContextProperty");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    String rtn = client.post(req, String.class);
    return rtn;
  }

  public void saveUserContextProperty(String key, String value) {
    Class[] sig = {String.class, String.class};
    Object[] args = {key, value};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("saveUserContextProperty");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    client.post(req, String.class);
  }

  /**
   * Empty signature and argument arrays mark a parameterless call; they are sent as zero-length
   * arrays rather than left unset.
   */
  public List<String> getUserContextPropertyKeys() {
    Class[] sig = new Class[0];
    Object[] args = new Object[0];
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getUserContextPropertyKeys");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    List rtn = client.post(req, List.class);
    return rtn;
  }

  /**
   * Delete calls follow the save pattern: a one-element signature, with the reply requested as
   * String and dropped.
   */
  public void deleteUserContextProperty(String key) {
    Class[] sig = {String.class};
    Object[] args = {key};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("deleteUserContextProperty");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    client.post(req, String.class);
  }

  public List<String> getSystemContextPropertyKeys() {
    Class[] sig = new Class[0];
    Object[] args = new Object[0];
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getSystemContextPropertyKeys");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    List rtn = client.post(req, List.class);
    return rtn;
  }

  public void deleteSystemContextProperty(String key) {
    Class[] sig = {String.class};
    Object[] args = {key};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("deleteSystemContextProperty");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    client.post(req, String.class);
  }

  /**
   * The whole request object is sent as the single argument, so nothing in it is read or validated
   * here.
   */
  public List<TAuditHistoryResult> getAuditHistory(TAuditHistoryRequest request) {
    Class[] sig = {TAuditHistoryRequest.class};
    Object[] args = {request};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getAuditHistory");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    List rtn = client.post(req, List.class);
    return rtn;
  }

  public TContentRevision getContentRevision(Timestamp revisionDate) {
    // The Timestamp is the one argument with Timestamp.class as its type; a null date is still
    // sent.
    Class[] sig = {Timestamp.class};
    Object[] args = {revisionDate};
    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("commonDao");
    req.setRequestMethodName("getContentRevision");
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    // The reply is converted to TContentRevision by the client call and returned unchanged,
    // possibly null.
    TContentRevision rtn = client.post(req, TContentRevision.class);
    return rtn;
  }
}
