/*
 * Turns each classifier data-access call into a remote request sent through a shared client. Every
 * public method delegates to one of two private helpers. Each helper builds a request naming
 * "classifierDao", the method name and the parameter types, and the one-argument helper also adds
 * the namespace id. The helper then posts the request and returns the reply as the requested type.
 * The constructor's client is the only state, and each call builds its own request.
 */
package com.eltelor.dts.rest.client.util.classifier;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.types.TClassifierHistory;
import com.eltelor.dtsserver.types.TClassifierStatus;
import com.eltelor.dtsserver.types.TClassifyCycleError;
import com.eltelor.dtsserver.types.TClassifyDetail;
import com.eltelor.dtsserver.types.TClassifyEquivError;
import com.eltelor.dtsserver.types.TClassifyStatus;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

public class ClassifierRestUtil implements ClassifierDao {
  /**
   * Client that carries every request from this class; set once in the constructor and shared by
   * all calls.
   */
  private DtsRestClient client;

  public ClassifierRestUtil(DtsRestClient client) {
    this.client = client;
  }


  /**
   * Sends a one-argument call: sig records int.class while args holds the boxed value, so a
   * namespaceId of 7 travels as Integer 7 with its declared type still int. The two arrays must
   * stay the same length and in the same order.
   */
  private <T> T executeClassifierDaoRequest(String methodName, int namespaceId, Class<T> response) {
    Class[] sig = {int.class};
    Object[] args = {namespaceId};

    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("classifierDao");
    req.setRequestMethodName(methodName);
    req.setRequestMethodSignature(sig);
    req.setRequestMethodArgs(args);

    return client.post(req, response);
  }

  /**
   * Variant for calls that take no parameters; it sends an empty signature and sets no argument
   * array.
   */
  private <T> T executeClassifierDaoRequest(String methodName, Class<T> response) {
    Class[] sig = {};

    DtsRestServiceRequest req = new DtsRestServiceRequest();
    req.setRequestClassName("classifierDao");
    req.setRequestMethodName(methodName);
    req.setRequestMethodSignature(sig);

    return client.post(req, response);
  }


  public TClassifyStatus classify(int namespaceId) {
    return executeClassifierDaoRequest("classify", namespaceId, TClassifyStatus.class);
  }

  public TClassifyDetail getClassifyDetail(int namespaceId) {
    return executeClassifierDaoRequest("getClassifyDetail", namespaceId, TClassifyDetail.class);
  }

  public List<TClassifyCycleError> getCycleErrors(int namespaceId) {
    // List.class carries no element type, so the reply is assigned to List<TClassifyCycleError>
    // unchecked and its elements are whatever the client produced.
    return executeClassifierDaoRequest("getCycleErrors", namespaceId, List.class);
  }

  public List<TClassifyEquivError> getEqErrors(int namespaceId) {
    return executeClassifierDaoRequest("getEqErrors", namespaceId, List.class);
  }
  
  public TClassifierStatus getClassifierStatus() {
    return executeClassifierDaoRequest("getClassifierStatus", TClassifierStatus.class);
  }

  public TClassifierHistory getClassifierHistory() {
    return executeClassifierDaoRequest("getClassifierHistory", TClassifierHistory.class);
  }

  public boolean isNamespaceQueued(int namespaceId) {
    // The Boolean reply is unboxed on return, so a null reply would throw NullPointerException
    // here.
    return executeClassifierDaoRequest("isNamespaceQueued", namespaceId, Boolean.class);
  }
  
  /*
	*      ----------------------------------------
	*      Kind or Parent Errors
	*      ----------------------------------------
  */
	public boolean hasNoKindConcepts(int namespaceId) {
		return executeClassifierDaoRequest("hasNoKindConcepts", namespaceId, Boolean.class);
	}
	
	public List<TOntylogConcept> getNoKindConcepts(int namespaceId) {
		return executeClassifierDaoRequest("getNoKindConcepts", namespaceId, List.class);
	}
	
	public boolean hasNoParentConcepts(int namespaceId) {
		return executeClassifierDaoRequest("hasNoParentConcepts", namespaceId, Boolean.class);
	}
	
	public List<TOntylogConcept> getNoParentConcepts(int namespaceId) {
		return executeClassifierDaoRequest("getNoParentConcepts", namespaceId, List.class);
	}
	
	public List<TOntylogConcept> getKindOrParentErrorConcepts(int namespaceId) {
		return executeClassifierDaoRequest("getKindOrParentErrorConcepts", namespaceId, List.class);
	}

}
