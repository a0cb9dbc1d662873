/*
 * Holds one row of module state for ModuleTable: a name, installed and latest version strings, a
 * jar name and the chosen action. The action starts as ModuleTable.Action.None and the jar name as
 * an empty string.
 */
package com.eltelor.beans.dts.modulemanager;

public class DisplayObject {
	private String              name;
	private String              currentVersion, latestVersion;
	private ModuleTable.Action  action;
	private String              jarname;
	
	public DisplayObject(String name, String current, String latest) {
		this.name           = name;
		this.currentVersion = current;
		this.latestVersion  = latest;
		this.action         = ModuleTable.Action.None;
		this.jarname        = "";
	}

	public String getName() { return name; }
	public void   setName(String name) { this.name = name; }
	
	public String getCurrentVersion() { return currentVersion; }
	public void   setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }
	
	public String getLatestVersion() { return latestVersion; }
	public void   setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }

	public String getJarname() { return jarname; }
	public void   setJarname(String name) { this.jarname = name; }
	
	public ModuleTable.Action getAction() { return action; }
	public void   setAction(ModuleTable.Action act) { action = act; }
	/**
	 * Picks the first Action whose mnemonic equals the first character of s, ignoring case; if
	 * none matches, the action is left unchanged. s must be non-empty, since substring(0, 1)
	 * throws on an empty string.
	 */
	public void   setAction(String s) {
		for (ModuleTable.Action act : ModuleTable.Action.values()) {
			if (act.getMnemonic().equalsIgnoreCase(s.substring(0, 1))) {
				action = act;
				break;
			}
		}		
	}
}
