/*
 * Holds the list of TDtsListener objects that DtsListenerErrorMessageFactory serializes into the
 * body of an admin notification; both the constructor and the setter keep the list passed to them.
 */
package com.eltelor.dtsserver.common.pubsub.message.admin;

import com.eltelor.dtsserver.types.TDtsListener;

import java.util.List;

public class  DtsListenerErrorMessage {
	
	private List<TDtsListener> listeners;
	
	public DtsListenerErrorMessage(List<TDtsListener> listeners){
		this.listeners = listeners;
	}

	/**
	 * @return the listeners
	 */
	public List<TDtsListener> getListeners() {
		return listeners;
	}

	/**
	 * @param listeners the listeners to set
	 */
	public void setListeners(List<TDtsListener> listeners) {
		this.listeners = listeners;
	}

}
