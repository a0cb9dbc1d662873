/*
 * Links Swing components to two string ids: the component's own iid and an optional target iid.
 * New entries get a generated iid made of a name followed by a counter that starts at 100. Lookups
 * of a component's iid climb the parent chain, so any child of a registered component resolves to
 * the nearest registered ancestor's iid. When a component is unregistered, every target that
 * pointed at its iid is reset to "".
 */
package com.eltelor.apps.dts.editor;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComponent;

public class ComponentMap {

	HashMap<JComponent, ComponentObject> componentMap = new HashMap<JComponent, ComponentObject>();

	/**
	 * A single counter for the whole map. It advances for every new entry, even when a caller then
	 * overwrites the generated iid.
	 */
	int counter;

	private class ComponentObject {
		String compIID;

		String targetIID;

		ComponentObject(String name) {
			compIID = getNewIID(name);
			targetIID = null;
		}
	}

	ComponentMap() {
		initIIDGenerator();
	}

	/**
	 * Returns the iid of the nearest registered component found by climbing getParent, or null
	 * when no ancestor is registered.
	 */
	String getComponentIID(Component comp) {
		while (comp != null) {
			ComponentObject obj = componentMap.get(comp);
			if (obj != null)
				return obj.compIID;
			comp = comp.getParent();
		}
		return null;
	}

	/**
	 * Sets the iid for the component, registering it first if needed.
	 * A null iid leaves the existing one unchanged.
	 */
	private void setComponentIID(JComponent comp, String name, String compIID) {
		ComponentObject obj = componentMap.get(comp);
		if (obj == null) {
			obj = new ComponentObject(name);
			componentMap.put(comp, obj);
		}
		if (compIID != null) {
			obj.compIID = compIID;
		}
	}	
	
	String getTargetIID(JComponent comp) {
		ComponentObject obj = componentMap.get(comp);
		if (obj == null)
			return null;
		return obj.targetIID;
	}
	
	/**
	 * Sets the targetIID for the component, registering it first if needed.
	 * An empty targetIID is stored as null.
	 */
	void setTargetIID(JComponent comp, String name, String targetIID) {
		ComponentObject obj = componentMap.get(comp);
		if (obj == null) {
			obj = new ComponentObject(name);
			componentMap.put(comp, obj);
		}
		// Empty and null both end up as null, so either one clears the target.
		if (targetIID != null && targetIID.equals(""))
			targetIID = null;
		
		obj.targetIID = targetIID;
	}

	void registerComponent(JComponent comp, String name, String compIID, String targetIID) {
		ComponentObject obj = componentMap.get(comp);
		if (obj == null) {
			obj = new ComponentObject(name);
			componentMap.put(comp, obj);
		}
		
		
		// Null or empty arguments are ignored, so registering with "" keeps the generated iid or
		// the target already stored.
		if (compIID != null && !compIID.equals("")) {
			setComponentIID(comp, name, compIID);
		}
		if (targetIID != null && !targetIID.equals("")) {
			setTargetIID(comp, name, targetIID);
		}
	}
	
	void unregisterComponent(JComponent comp) {
		ComponentObject obj = componentMap.get(comp);
		if (obj != null) {
			String iid = obj.compIID;
			componentMap.remove(comp);
			for (JComponent cmp : componentMap.keySet()) {
				ComponentObject compObj = componentMap.get(cmp);
				// These entries get "" rather than null, so getTargetIID returns "" for a target
				// whose component was removed.
				if (compObj.targetIID != null && compObj.targetIID.equals(iid))
					compObj.targetIID = "";
			}
		}
	}

	private void initIIDGenerator() {
		counter = 100;
	}

	private String getNewIID(String name) {
		// Example: name "btn" gives "btn100", then "btn101"; a null name gives just the number,
		// such as "102".
		return (name == null ? "" : name) + counter++;
	}

}
