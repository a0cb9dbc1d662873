package com.eltelor.wizard;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes shared by the panels of one wizard run.
 */
public class WizardContext
{
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String key)
	{
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value)
	{
		attributes.put(key, value);
	}
}
