package com.eltelor.apps.dts.editor.modules;

/**
 * Kinds of events modules send each other through the module manager.
 */
public enum DTSEditorModuleEventType {
	/** Ask the editor to exit */
	EXIT_EVENT,
	/** A status message; the value is the text */
	STATUS_EVENT,
	/** Data passed to the component with the target IID */
	TRANSFER_EVENT,
	/** The current local namespace changed; the value is the namespace */
	CURRENT_LOCAL_NAMESPACE_EVENT
}
