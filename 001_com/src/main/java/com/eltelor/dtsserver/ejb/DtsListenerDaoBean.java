/*
 * Stateless EJB that keeps three linked kinds of record through JPA and delivers messages to them
 * over HTTP. The records are listener targets (a URL with a description), bindings that tie a
 * target to a listener type with an optional namespace and retry settings, and admin URLs attached
 * to a target. sendMessage looks up the bindings for a type code and namespace and posts the
 * message to each binding's URL through sendMessageWithRepeats and the three-argument sendMessage.
 * It then sends a failure notice, built by DtsListenerErrorMessageFactory, to the admins of each
 * target that had a failed binding. New rows get random UUID strings as ids, and every method is
 * limited to the two declared roles.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.pubsub.message.admin.DtsListenerErrorMessageFactory;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageResult;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.DtsListenerDaoLocal;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.entity.DtsListenerAdminEntity;
import com.eltelor.dtsserver.entity.DtsListenerEntity;
import com.eltelor.dtsserver.entity.DtsListenerTypeEntity;
import com.eltelor.dtsserver.entity.DtsListenerTypeListenerEntity;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.dtsserver.types.TDtsListenerAdmin;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;
import com.eltelor.util.http.HttpMessageSender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless(name = "DtsListenerDaoEJB")
@Remote({DtsListenerDao.class})
@Local({DtsListenerDaoLocal.class})
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class DtsListenerDaoBean extends BasicDaoBean implements DtsListenerDaoLocal {

	// Used only by userIsAdmin, which passes the caller check on to it.
	@EJB protected CommonDaoLocal commonDao;
	@PersistenceContext protected EntityManager entityManager;

	// Builds one TDtsListenerAdmin per admin row, ordered by id, copying the owning target's id
	// and URL alongside the admin's own URL and description.
	public List<TDtsListenerAdmin> findAllAdminListenerTargets() {
		List<TDtsListenerAdmin> rtn = new ArrayList<TDtsListenerAdmin>();
		String sqlString = "select e from DtsListenerAdminEntity e order by id";
		Query query = entityManager.createQuery(sqlString);
		List<DtsListenerAdminEntity> list = query.getResultList();
		for (DtsListenerAdminEntity current : list) {
			TDtsListenerAdmin admin = new TDtsListenerAdmin();
			admin.setListenerAdminId(current.getId());
			admin.setListenerId(current.getDtsListener().getId());
			admin.setListenerAdminUrl(current.getAdminUrl());
			admin.setListenerAdminDesc(current.getAdminDescription());
			admin.setListenerUrl(current.getDtsListener().getUrl());
			rtn.add(admin);
		}
		return rtn;
	}

	// Fills only the type fields (id, code, description) of each TDtsListener, sorted by code;
	// target and binding fields stay unset.
	public List<TDtsListener> findAllListenerTypes() {
		ArrayList<TDtsListener> rtn = new ArrayList<TDtsListener>();
		String sqlString = "select e from DtsListenerTypeEntity e order by code";
		Query query = entityManager.createQuery(sqlString);
		List<DtsListenerTypeEntity> list = query.getResultList();
		for (DtsListenerTypeEntity current : list) {
			TDtsListener lis = new TDtsListener();
			lis.setListenerTypeId(current.getId());
			lis.setListenerTypeCode(current.getCode());
			lis.setListenerTypeDescription(current.getDescription());
			rtn.add(lis);
		}
		return rtn;
	}

	// Lists targets sorted by URL, filling only id, URL and description of each TDtsListener.
	public List<TDtsListener> findAllListenerTargets() {
		ArrayList<TDtsListener> rtn = new ArrayList<TDtsListener>();
		String sqlString = "select e from DtsListenerEntity e order by e.url";
		Query query = entityManager.createQuery(sqlString);
		List<DtsListenerEntity> list = query.getResultList();
		for (DtsListenerEntity entity : list) {
			TDtsListener current = new TDtsListener();
			current.setListenerId(entity.getId());
			current.setListenerUrl(entity.getUrl());
			current.setListenerDescription(entity.getDescription());
			rtn.add(current);
		}
		return rtn;
	}

	// Returns every binding in no set order, each converted by DtsDataModelFactory.toTDtsListener.
	public List<TDtsListener> findAllListeners() {
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "  ltl \n";
		sqlString += "from \n";
		sqlString += "  DtsListenerTypeListenerEntity ltl \n";
		Query query = entityManager.createQuery(sqlString);
		List<DtsListenerTypeListenerEntity> listeners = query.getResultList();
		ArrayList<TDtsListener> rtn = new ArrayList<TDtsListener>();
		for (DtsListenerTypeListenerEntity listener : listeners) {
			TDtsListener tDtsListener = DtsDataModelFactory.toTDtsListener(listener);
			rtn.add(tDtsListener);
		}
		return rtn;
	}

	public List<TDtsListener> findListenersForType(String typeCode, Integer namespaceId) {
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "  ltl \n";
		sqlString += "from \n";
		sqlString += "  DtsListenerTypeListenerEntity ltl \n";
		sqlString += "where \n";
		sqlString += "  ltl.dtsListenerType.code = :code \n";
		// Bindings with a null namespace match every namespace. With a null namespaceId argument
		// only those rows match, since an SQL equality test against null is never true.
		sqlString += "  and (ltl.namespaceId = :namespaceId or ltl.namespaceId is null) \n";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("code", typeCode);
		query.setParameter("namespaceId", namespaceId);

		List<DtsListenerTypeListenerEntity> listeners = query.getResultList();
		ArrayList<TDtsListener> rtn = new ArrayList<TDtsListener>();
		for (DtsListenerTypeListenerEntity listener : listeners) {
			TDtsListener tDtsListener = DtsDataModelFactory.toTDtsListener(listener);
			rtn.add(tDtsListener);
		}
		return rtn;
	}

	// Each binding is tried in query order and adds one result to the returned list, whether it
	// succeeded or not. Failed bindings are collected and handled after the loop, so admins get
	// one notice per target, not one per failed binding.
	@Override
	public List<DtsListenerSendMessageResult> sendMessage(DtsListenerSendMessageParameters params, Integer namespaceId) {
		List<DtsListenerSendMessageResult> rtn = new ArrayList<DtsListenerSendMessageResult>();
		List<TDtsListener> listeners = findListenersForType(params.getListenerType(), namespaceId);
		HttpMessageSender sender = new HttpMessageSender();
		List<TDtsListener> failedListeners = new ArrayList<TDtsListener>();
		for (TDtsListener listener : listeners) {
			Integer retryCount = listener.getRetryCount();
			// A negative stored retry count becomes null, which sendMessageWithRepeats treats as a
			// single attempt. A negative wait becomes null, so setWaitTime is never called and the
			// sender keeps its own setting.
			if (retryCount < 0) {
				retryCount = null;
			}
			Integer retryWait = listener.getRetryWait();
			if (retryWait < 0) {
				retryWait = null;
			}
			String urlString = listener.getListenerUrl();
			DtsListenerSendMessageResult result = sendMessageWithRepeats(urlString, params.getMessage(), retryCount, retryWait); 
			if (!result.isSuccess()) {
				failedListeners.add(listener);
			}
			rtn.add(result);
		}
		notifyAdminsOfFailedMessage(failedListeners, params);
		return rtn;
	}

	// Calls the three-argument sendMessage until one attempt gets a 2xx reply or the attempts run
	// out, then stamps the attempts requested and made on the result. For example, with 3 attempts
	// where the first two get a 500 and the third a 204, it returns success with 3 requested and 3
	// made.
	public DtsListenerSendMessageResult sendMessageWithRepeats(String urlString, String message, Integer numberOfRetrys, Integer waitTime) {
		DtsListenerSendMessageResult result = null;
		int attemptsMade = 0;
		if (numberOfRetrys == null) {
			numberOfRetrys = 1;
		}
		// The count is the total number of attempts, not retries after the first. With 0 the loop
		// never runs, and a failed result with 0 attempts made is returned.
		for (int i = 0; i < numberOfRetrys; i++) {
			boolean retry = false;
			try {
				LoggerForEjbs.get().info("Sending message to: " + urlString);
				// The three-argument sendMessage catches its own exceptions and returns a failed
				// result, so each call that returns is counted as an attempt.
				result = sendMessage(urlString, message, waitTime);
				attemptsMade++;
				if (result.isSuccess()) {
					LoggerForEjbs.get().info("Message sent.");
					result.setAttemptsRequested(numberOfRetrys);
					result.setAttemptsMade(attemptsMade);
					return result;
				}
				LoggerForEjbs.get().info("MESSAGE FAILED" + " (" + (i + 1) + " of " + numberOfRetrys + " attempts)");
				retry = true;
			}
			catch (Exception exp) {
				retry = true;
			}
			if (!retry) {
				break;
			}
		}
		// None of the attempts succeeded.
		if (result == null) {
			result = new DtsListenerSendMessageResult();
		}
		// result is the last failed attempt's, so its response code, body or exception are kept.
		// It is a fresh empty result only when no attempt ran.
		result.setSuccess(false);
		result.setUrl(urlString);
		result.setAttemptsRequested(numberOfRetrys);
		result.setAttemptsMade(attemptsMade);
		return result;
	}

	public DtsListenerSendMessageResult sendMessage(String urlString, String message) {
		return sendMessage(urlString, message, null);
	}

	// Success means a status from 200 to 299 only, so a 302 or 404 gives a failed result carrying
	// that code and the response body. Exceptions are stored on the result and never thrown.
	public DtsListenerSendMessageResult sendMessage(String urlString, String message, Integer waitTime) {
		DtsListenerSendMessageResult rtn = new DtsListenerSendMessageResult();
		rtn.setUrl(urlString);
		try {
			HttpMessageSender sender = new HttpMessageSender();
			// A null wait skips setWaitTime and leaves the sender's own setting in place.
			if (waitTime != null) {
				sender.setWaitTime(waitTime);
			}
			sender.post(urlString, message);
			String result = sender.getResponse();
			int responseCode = sender.getResponseCode();
			rtn.setResult(result);
			rtn.setResponseCode(responseCode);
			if (responseCode >= 200 && responseCode < 300) {
				rtn.setSuccess(true);
			} else {
				rtn.setSuccess(false);
			}
		} catch (Exception exp) {
			rtn.setException(exp);
			rtn.setSuccess(false);
		}
		return rtn;
	}

	// Stores a new target under a fresh UUID id without checking for an existing URL;
	// listenerTargetExistsForUrl makes that check.
	public TDtsListener addNewListenerTarget(String url, String description) {
		DtsListenerEntity entity = new DtsListenerEntity();
		entity.setId(createNewId());
		entity.setUrl(url);
		entity.setDescription(description);
		entityManager.persist(entity);
		TDtsListener rtn = new TDtsListener();
		rtn.setListenerId(entity.getId());
		rtn.setListenerUrl(entity.getUrl());
		rtn.setListenerDescription(entity.getDescription());
		return rtn;
	}

	public boolean listenerTargetExistsForUrl(String url) {
		String sqlString = "select e from DtsListenerEntity e where url = :url";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("url", url);
		List list = query.getResultList();
		boolean rtn = list.size() > 0;
		return rtn;
	}

	// Bindings that point at the target are deleted first. JPQL bulk deletes do not cascade, so
	// the target row would otherwise still be referenced.
	public void deleteListenerTarget(String id) {
		deleteListenersForTarget(id);
		String sqlString = "delete from DtsListenerEntity e where e.id = :id";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("id", id);
		int rows = query.executeUpdate();
		// Flushes only when a row was actually removed.
		if (rows > 0) {
			entityManager.flush();
		}
	}

	private void deleteListenersForTarget(String listenerId) {
		String sqlString = "delete from DtsListenerTypeListenerEntity e where e.dtsListener.id = :listenerId";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("listenerId", listenerId);
		int rows = query.executeUpdate();
		if (rows > 0) {
			entityManager.flush();
		}
	}

	// Returns a view built from the arguments, whether or not any row matched the id.
	public TDtsListener updateListenerTarget(String id, String url, String desc) {
		String sqlString = "update DtsListenerEntity l set l.url = :url, l.description = :desc where l.id = :id";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("id", id);
		query.setParameter("url", url);
		query.setParameter("desc", desc);
		int rows = query.executeUpdate();
		if (rows > 0) {
			entityManager.flush();
		}
		TDtsListener rtn = new TDtsListener();
		rtn.setListenerId(id);
		rtn.setListenerUrl(url);
		rtn.setListenerDescription(desc);
		return rtn;
	}

	// True when some other target already has this URL. The query excludes the given id, and the
	// loop repeats the same check on each returned row.
	public boolean listenerTargetIsResisteredWithDifferentId(String url, String id) {
		String sqlString = "select e from DtsListenerEntity e where url = :url and id != :id";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("url", url);
		query.setParameter("id", id);
		List<DtsListenerEntity> list = query.getResultList();
		for (DtsListenerEntity current : list) {
			if (!current.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	// A blank or null namespace is stored as null, which makes the binding match every namespace
	// in findListenersForType. A non-numeric namespace throws NumberFormatException. getReference
	// links the type and target by id without loading them. The argument is returned as passed,
	// and the binding's generated id stays on the entity.
	public TDtsListener addNewListener(TDtsListener listener) {
		DtsListenerTypeListenerEntity entity = new DtsListenerTypeListenerEntity();
		entity.setId(createNewId());
		Integer namespaceId = null;
		if (listener.getNamespaceId() != null && listener.getNamespaceId().trim().length() > 0) {
			namespaceId = Integer.parseInt(listener.getNamespaceId());
		}
		entity.setDtsListenerType(entityManager.getReference(DtsListenerTypeEntity.class, listener.getListenerTypeId()));
		entity.setDtsListener(entityManager.getReference(DtsListenerEntity.class, listener.getListenerId()));
		entity.setNamespaceId(namespaceId);
		entity.setRetryCount(listener.getRetryCount());
		entity.setRetryWait(listener.getRetryWait());
		entityManager.persist(entity);
		return listener;
	}

	// Unlike updateListener, a blank namespace adds no namespace filter at all. For example, with
	// namespace "" and type 3, any binding of that target to type 3 counts, whatever its
	// namespace.
	public boolean listenerExists(TDtsListener listener) {
		String namespaceIdString = listener.getNamespaceId();
		Integer namespaceId = null;
		if (namespaceIdString != null && namespaceIdString.trim().length() > 0) {
			namespaceId = Integer.parseInt(namespaceIdString);
		}
		// The type id must be a numeric string; a null or non-numeric value throws
		// NumberFormatException before any query runs.
		Integer typeId = Integer.parseInt(listener.getListenerTypeId());
		String listenerId = listener.getListenerId();
		String sqlString = "";
		sqlString += "select * from dts_listener_type_listener \n";
		sqlString += "where 1 = 1 \n";
		if (namespaceId != null) {
			sqlString += "  and namespace_id = :namespaceId \n";
		}
		sqlString += "  and dts_listener_type_id = :typeId";
		sqlString += "  and dts_listener_id = :listenerId \n";
		Query query = entityManager.createNativeQuery(sqlString);
		if (namespaceId != null) {
			query.setParameter("namespaceId", namespaceId);
		}
		query.setParameter("typeId", typeId);
		query.setParameter("listenerId", listenerId);
		List results = query.getResultList();
		if (results.size() > 0) {
			return true;
		}
		return false;
	}

	// A blank or null namespace matches the rows stored with a null namespace, as addNewListener
	// stores it.
	public TDtsListener updateListener(TDtsListener listener) {
		Integer namespaceId = null;
		if (listener.getNamespaceId() != null && listener.getNamespaceId().trim().length() > 0) {
			namespaceId = Integer.parseInt(listener.getNamespaceId());
		}
		Integer typeId = Integer.parseInt(listener.getListenerTypeId());
		String listenerId = listener.getListenerId();
		Integer retryCount = listener.getRetryCount();
		Integer retryWait = listener.getRetryWait();
		String sqlString = "";
		sqlString += "update dts_listener_type_listener \n";
		sqlString += "set \n";
		sqlString += "  retry_count = :retryCount, \n";
		sqlString += "  retry_wait = :retryWait \n";
		sqlString += "where 1=1 \n";
		sqlString += namespaceId != null ? "  and namespace_id = :namespaceId \n" : "  and namespace_id is null \n";
		sqlString += "  and dts_listener_id = :listenerId \n";
		sqlString += "  and dts_listener_type_id = :typeId \n";
		Query query = entityManager.createNativeQuery(sqlString);
		query.setParameter("retryCount", retryCount);
		query.setParameter("retryWait", retryWait);
		if (namespaceId != null) {
			query.setParameter("namespaceId", namespaceId);
		}
		query.setParameter("listenerId", listenerId);
		query.setParameter("typeId", typeId);
		// The affected row count is ignored, so a call that matches no binding still returns the
		// listener without error.
		query.executeUpdate();
		return listener;
	}

	// Removes a single binding by its own id, not by a target id.
	public void deleteListener(String id) {
		String sqlString = "";
		sqlString += "delete from DtsListenerTypeListenerEntity e \n";
		sqlString += "where e.id = :id";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("id", id);
		int rows = query.executeUpdate();
		if (rows > 0) {
			entityManager.flush();
		}
	}

	// Groups the failed bindings by target id so that each target's admins receive one notice
	// listing all its failed bindings. An empty list sends nothing.
	private void notifyAdminsOfFailedMessage(List<TDtsListener> listeners, DtsListenerSendMessageParameters params) {
		HashSet<String> listenerIds = new HashSet<String>();
		for (TDtsListener listener : listeners) {
			listenerIds.add(listener.getListenerId());
		}
		// HashSet iteration order is unspecified, so notices for different targets go out in no
		// fixed order.
		for (String id : listenerIds) {
			List<TDtsListener> listenersForId = findListenersForId(listeners, id);
			notifyAdminsOfFailedMessage(id, params, listenersForId);
		}
	}

	private List<TDtsListener> findListenersForId(List<TDtsListener> listeners, String listenerId) {
		List<TDtsListener> rtn = new ArrayList<TDtsListener>();
		for (TDtsListener listener : listeners) {
			// A null id never matches, so that group is empty.
			if (listenerId != null && listenerId.equals(listener.getListenerId())) {
				rtn.add(listener);
			}
		}
		return rtn;
	}

	// Builds the message once and posts it to each admin of the target through the two-argument
	// sendMessage, which makes a single attempt with the default wait. Results are only logged,
	// and a failed notice is not retried.
	private void notifyAdminsOfFailedMessage(String listenerId, DtsListenerSendMessageParameters params, List<TDtsListener> listeners) {
		String message = DtsListenerErrorMessageFactory.getMessage(listenerId, params, listeners);
		List<DtsListenerAdminEntity> list = getAdminsForNotifier(listenerId);
		for (DtsListenerAdminEntity admin : list) {
			String urlString = admin.getAdminUrl(); 
			LoggerForEjbs.get().info("Sending failure notice to DTS Listener admin: " + urlString);
			DtsListenerSendMessageResult result = sendMessage(urlString, message);
			LoggerForEjbs.get().info("Response code from admin: " + result.getResponseCode());
			LoggerForEjbs.get().info("Message sent: " + result.isSuccess());
		}
	}

	// Admins are matched by the id of the target they are attached to.
	private List<DtsListenerAdminEntity> getAdminsForNotifier(String listenerId) {
		String sqlString = "";
		sqlString += "select admin from DtsListenerAdminEntity admin where admin.dtsListener.id = :listenerId";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("listenerId", listenerId);
		List<DtsListenerAdminEntity> rtn = query.getResultList();
		return rtn;
	}

	// Writes the generated id back onto the passed object and returns that same object.
	public TDtsListenerAdmin addNewAdminListener(TDtsListenerAdmin admin) {
		DtsListenerEntity listener = entityManager.getReference(DtsListenerEntity.class, admin.getListenerId()); 
		DtsListenerAdminEntity entity = new DtsListenerAdminEntity();
		entity.setId(createNewId());
		entity.setAdminDescription(admin.getListenerAdminDesc());
		entity.setAdminUrl(admin.getListenerAdminUrl());
		entity.setDtsListener(listener);
		entityManager.persist(entity);
		admin.setListenerAdminId(entity.getId());
		return admin;
	}

	public void deleteAdminListener(String id) {
		String sqlString = "delete from DtsListenerAdminEntity e where e.id = :id";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("id", id);
		int rows = query.executeUpdate();
		if (rows > 0) {
			entityManager.flush();
		}
	}

	// The returned object carries only the admin id, URL and description; the target's id and URL
	// are left unset, whether or not a row matched.
	public TDtsListenerAdmin updateAdminListener(TDtsListenerAdmin admin) {
		String id = admin.getListenerAdminId();
		String url = admin.getListenerAdminUrl();
		String desc = admin.getListenerAdminDesc();
		String sqlString = "update DtsListenerAdminEntity l set l.adminUrl = :url, l.adminDescription = :desc where l.id = :id";
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("id", id);
		query.setParameter("url", url );
		query.setParameter("desc", desc);
		int rows = query.executeUpdate();
		if (rows > 0) {
			entityManager.flush();
		}
		TDtsListenerAdmin rtn = new TDtsListenerAdmin();
		rtn.setListenerAdminId(id);
		rtn.setListenerAdminUrl(url);
		rtn.setListenerAdminDesc(desc);
		return rtn;
	}

	// Random UUID string used as the primary key for targets, bindings and admin rows.
	private String createNewId() {
		UUID uuid = UUID.randomUUID();
		String rtn = uuid.toString();
		return rtn;
	}

	public boolean userIsAdmin() {
		return commonDao.isCallerAdmin();
	}

}
