/*
 * One module entry of the information file: name, inactive and jarname become XML attributes of a
 * "module" element, and each Version is written directly inside it because the list is implicit.
 * Versions are keyed by name, ignoring case.
 */
package com.eltelor.beans.dts.modulemanager;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlType;

@XmlType
@XStreamAlias("module")
public class Module {
	@XStreamAsAttribute()
	private String              name              = "";
	@XStreamAsAttribute()
	private boolean             inactive          = false;
	@XStreamAsAttribute()
	private String              jarname           = "";
	@XStreamImplicit()
	private ArrayList<Version>  versions          = new ArrayList<Version>();
	
	public String  getName() { return name; }
	public void    setName(String name) { this.name = name; }

	public boolean isInactive() { return inactive; }
	public void    setInactive(boolean b) { inactive = b; }
	
	public String  getJarname() { return jarname; }
	public void    setJarname(String jarname) { this.jarname = jarname; }

	public ArrayList<Version> getVersions() { return versions; }

	public void setVersions(ArrayList<Version> versions) { this.versions = versions; }
	/**
	 * Replacing an existing version moves it to the end: with versions 1.0 and 2.0, adding a new
	 * 1.0 leaves 2.0 followed by 1.0.
	 */
	public void addVersion(Version version) { deleteVersion(version); versions.add(version); }
	public void deleteVersion(Version version) { 
		int idx = findVersionByName(version.getName());
		if (idx >= 0) versions.remove(idx); 
	}
	/**
	 * Finds the stored version with the same name as the argument and renames that stored object,
	 * which need not be the argument itself; nothing happens when none matches.
	 */
	public void rename(Version version, String name) { 
		int idx = findVersionByName(version.getName());
		if (idx >= 0) versions.get(idx).setName(name);
	}
	/**
	 * Returns null when no version has this name.
	 */
	public Version getVersion(String name) {
		int idx = findVersionByName(name);
		return idx < 0 ? null : versions.get(idx);
	}
	private int findVersionByName(String name) {
		for (int idx = 0; idx < versions.size(); idx++) {
			Version ver = versions.get(idx);
			if (ver.getName().equalsIgnoreCase(name)) return idx;
		}
		return -1;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("  Module '" + name + "' (" + jarname + ")");
		for (Version version : versions) {
			sb.append("\n");
			sb.append(version.toString());
		}
		return sb.toString();
	}
}
