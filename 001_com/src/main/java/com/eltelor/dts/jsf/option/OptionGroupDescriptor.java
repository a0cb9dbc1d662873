/*
 * Holds the id and display name of an options-page group, both fixed by the constructor, plus a
 * list of OptionDescriptor entries that is null until setOptions stores one, which getOptions then
 * returns as set.
 */
package com.eltelor.dts.jsf.option;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of options of the options page.
 */
public class OptionGroupDescriptor implements Serializable {
	private String id;
	private String name;
	private List<OptionDescriptor> options;

	public OptionGroupDescriptor(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<OptionDescriptor> getOptions() {
		return options;
	}

	public void setOptions(List<OptionDescriptor> options) {
		this.options = options;
	}
}
