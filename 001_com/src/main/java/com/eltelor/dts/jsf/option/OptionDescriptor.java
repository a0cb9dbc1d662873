package com.eltelor.dts.jsf.option;

import java.io.Serializable;

/**
 * An option of the options page: its id, the name shown, and the page that edits it.
 */
public class OptionDescriptor implements Serializable {
	private String id;
	private String name;
	private String page;

	public OptionDescriptor(String id, String name, String page) {
		this.id = id;
		this.name = name;
		this.page = page;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPage() {
		return page;
	}
}
