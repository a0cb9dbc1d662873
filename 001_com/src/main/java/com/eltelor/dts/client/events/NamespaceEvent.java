/*
 * Namespace change event holding the old and new namespaces plus an initialized flag, which starts
 * false and changes only through setInitialzed.
 */
package com.eltelor.dts.client.events;

import com.eltelor.dts.client.namespace.Namespace;

/**
 * Event object for namespace action occurred.
 */
public class NamespaceEvent extends DataChangeEvent
{

	private boolean initialized = false;

	public NamespaceEvent(Object source, Namespace oldNamespace, Namespace newNamespace)
	{
		super(source, oldNamespace, newNamespace);
	}

	public Namespace getNewNamespace()
	{
		return (Namespace) getNewData();
	}

	public Namespace getOldNamespace()
	{
		return (Namespace) getOldData();
	}

	public boolean isInitialzed()
	{
		return initialized;
	}

	public void setInitialzed(boolean b)
	{
		this.initialized = b;
	}

}
