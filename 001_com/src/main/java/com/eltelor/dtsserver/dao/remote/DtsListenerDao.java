/*
 * Declares listener administration and messaging. Admin listener targets (TDtsListenerAdmin),
 * listener targets and listeners (TDtsListener) each have find, add, update and delete operations,
 * and targets are given by a listener type id and a URL. The sendMessage overloads either take a
 * parameter object and return a list of results, or take a selected name and a listener type and
 * return a single result. Some overloads add a timeout in seconds, and sendMessageWithRepeats also
 * adds a repeat count. userIsAdmin reports whether the caller is an admin.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageResult;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.dtsserver.types.TDtsListenerAdmin;

import java.util.List;

public interface DtsListenerDao {
    

	public List<TDtsListenerAdmin> findAllAdminListenerTargets();
	
	public List<TDtsListener> findAllListenerTypes();
	
	public List<TDtsListener> findAllListenerTargets();
	
	public List<TDtsListener> findAllListeners();
	
	public List<TDtsListener> findListenersForType(String dtsListenerType, Integer messageTimeOutInSeconds);
	
	public List<DtsListenerSendMessageResult> sendMessage(DtsListenerSendMessageParameters parameters, Integer messageTimeOutInSeconds);
	
	public DtsListenerSendMessageResult sendMessage(String modifiedNamespacesSelectedName, String dtsListenerType);
	
	public DtsListenerSendMessageResult sendMessage(String modifiedNamespacesSelectedName, String dtsListenerType, Integer messageTimeOutInSeconds);
	
	public DtsListenerSendMessageResult sendMessageWithRepeats(String modifiedNamespacesSelectedName, String dtsListenerType, Integer messageTimeOutInSeconds, Integer repeats);
	
	public TDtsListener addNewListenerTarget(String listenerTypeId, String url);
	
	/**
	 * Takes only the URL, so it can be checked before addNewListenerTarget to detect a target
	 * already registered there.
	 */
	public boolean listenerTargetExistsForUrl(String url);

	public boolean listenerTargetIsResisteredWithDifferentId(String listenerTypeId, String url);
	
	public void deleteListenerTarget(String id);
	
	public TDtsListener updateListenerTarget(String id, String listenerTypeId, String url);
	
	public TDtsListener addNewListener(TDtsListener listener);
	
	public void deleteListener(String id);
	
	public TDtsListener updateListener(TDtsListener listener);
	
	public boolean listenerExists(TDtsListener listener);
	
	public TDtsListenerAdmin addNewAdminListener(TDtsListenerAdmin listener);
	
	public void deleteAdminListener(String id);
	
	public TDtsListenerAdmin updateAdminListener(TDtsListenerAdmin listener);

	public boolean userIsAdmin();
	
}
