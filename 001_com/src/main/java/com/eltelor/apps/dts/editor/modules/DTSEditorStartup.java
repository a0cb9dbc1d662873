package com.eltelor.apps.dts.editor.modules;

/**
 * A class the editor runs once at startup, given the module manager.
 */
public interface DTSEditorStartup {

	public void process(DTSEditorModuleMgr moduleMgr);
}
