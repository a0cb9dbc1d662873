package com.eltelor.beans.dts.layout.beans;

import com.eltelor.apps.dts.editor.layout.Tab;

import java.io.Serializable;

/**
 * TabBean encapsulates a Layout Tab and its index so it can be transferred
 * between the Module Panel and the Layout Panel.
 *
 */
public class TabBean implements Serializable
{
	/**
	 * Serializing this bean also serializes its Tab, which therefore has to be serializable too.
	 */
	static final long serialVersionUID = 1L;

	private int index;
	private Tab tab;

	/**
	 * Constructor initializes the tab and index.
	 * 
	 * @param tab the tab
	 * @param idx the index
	 */
	public TabBean(Tab tab, int idx)
	{
		// The index is stored as given and is not checked against any tab list.
		index = idx;
		this.tab = tab;
	}

	/**
	 * @return the tab
	 */
	public Tab getTab()
	{
		return tab;
	}

	/**
	 * @return the index
	 */
	public int getIndex()
	{
		return index;
	}
}
