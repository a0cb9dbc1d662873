/*
 * Root of the module information document, mapped to an "info" element for XStream, with each
 * Module written directly under it because the list is implicit. Modules are keyed by name without
 * regard to case, and adding a module whose name already exists removes the old entry first, so
 * the new one ends up last.
 */
package com.eltelor.beans.dts.modulemanager;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XStreamAlias("info")
public class Info {
	@XStreamImplicit()
	ArrayList<Module> modules = new ArrayList<Module>();
	
	public ArrayList<Module> getModules() { return modules; }
	public void setModules(ArrayList<Module> modules) { this.modules = modules; }
	
	public void addModule(Module module) { deleteModule(module); modules.add(module); }
	public void deleteModule(Module module) { 
		int idx = findModuleByName(module.getName());
		if (idx >= 0) modules.remove(idx); 
	}
	public void rename(Module module, String name) { 
		int idx = findModuleByName(module.getName());
		if (idx >= 0) modules.get(idx).setName(name);
	}
	public Module getModule(String name) {
		int idx = findModuleByName(name);
		return idx < 0 ? null : modules.get(idx);
	}

	/**
	 * Returns the index of the first module whose name matches, ignoring case, or -1 when none
	 * does.
	 */
	private int findModuleByName(String name) {
		for (int idx = 0; idx < modules.size(); idx++) {
			Module mod = modules.get(idx);
			if (mod.getName().equalsIgnoreCase(name)) return idx;
		}
		return -1;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("Info:");
		
		for (Module module : modules) {
			sb.append("\n");
			sb.append(module.toString());
		}		
		return sb.toString();
	}
}
