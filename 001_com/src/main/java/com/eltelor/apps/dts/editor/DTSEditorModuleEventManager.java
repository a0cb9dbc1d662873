/*
 * A process-wide singleton that keeps module event listeners and hands each event to them one by
 * one, in the order they were added, on the caller's thread. The copy-on-write list lets listeners
 * add or remove themselves while an event is being delivered, without disturbing the loop in
 * progress.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DTSEditorModuleEventManager 
{
	private static DTSEditorModuleEventManager instance = new DTSEditorModuleEventManager();


	public static DTSEditorModuleEventManager getInstance() 
	{
		return instance;
	}

	private List<DTSEditorModuleEventListener> listeners = new CopyOnWriteArrayList<DTSEditorModuleEventListener>();
	
	private DTSEditorModuleEventManager()
	{
	}
	
	/**
	 * Returns the live list, so changes made through it affect later dispatches.
	 */
	public List<DTSEditorModuleEventListener> getListeners() 
	{
		return listeners;
	}

	public void addEventListener(DTSEditorModuleEventListener listener) 
	{
		listeners.add(listener);
	}

	public void removeEventListener(DTSEditorModuleEventListener listener) 
	{
		listeners.remove(listener);
	}

	public void fireModuleEvent(DTSEditorModuleEvent me) 
	{
		for (DTSEditorModuleEventListener listener : listeners)
		{
			listener.eventOccurred(me);
		}
	}

}
