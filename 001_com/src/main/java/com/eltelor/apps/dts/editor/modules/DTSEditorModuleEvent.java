package com.eltelor.apps.dts.editor.modules;

/**
 * An event between editor modules: from the component with the source IID to the one with the
 * target IID (null or "" for any), of a type, with a value.
 */
public class DTSEditorModuleEvent {

	private String srcIID;
	private String targetIID;
	private DTSEditorModuleEventType eventType;
	private Object value;

	public DTSEditorModuleEvent(String srcIID, String targetIID, DTSEditorModuleEventType eventType, Object value) {
		this.srcIID = srcIID;
		this.targetIID = targetIID;
		this.eventType = eventType;
		this.value = value;
	}

	public String getSrcIID() {
		return srcIID;
	}

	public String getTargetIID() {
		return targetIID;
	}

	public DTSEditorModuleEventType getEventType() {
		return eventType;
	}

	public Object getValue() {
		return value;
	}
}
