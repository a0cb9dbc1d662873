package com.eltelor.apps.dts.editor.modules;

import java.util.EventListener;

/**
 * Receives the events fired through DTSEditorModuleMgr.fireModuleEvent.
 */
public interface DTSEditorModuleEventListener extends EventListener {

	public void eventOccurred(DTSEditorModuleEvent event);
}
