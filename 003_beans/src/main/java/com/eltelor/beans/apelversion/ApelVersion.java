package com.eltelor.beans.apelversion;

import com.eltelor.common.log4j.Categories;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * Answers version ids such as "dts.version" from the registered version managers.
 * The managers listed as services of <code>AbstractApelVersionMgr</code>
 * (META-INF/services) are registered on first use; others are added with
 * <code>addApelVersionMgrClass</code>.
 */
public class ApelVersion
{
	private static ApelVersion instance;

	private Vector<AbstractApelVersionMgr> fMgrs = new Vector<AbstractApelVersionMgr>();

	private ApelVersion()
	{
		Iterator<AbstractApelVersionMgr> mgrs = ServiceLoader.load(AbstractApelVersionMgr.class).iterator();
		while (true)
		{
			try
			{
				if (!mgrs.hasNext())
				{
					break;
				}
				addApelVersionMgr(mgrs.next());
			}
			catch (ServiceConfigurationError e)
			{
				// a listed manager that cannot be loaded is left out
				Categories.system().warn("Unable to load a version manager", e);
			}
		}
	}

	public static synchronized ApelVersion getInstance()
	{
		if (instance == null)
		{
			instance = new ApelVersion();
		}
		return instance;
	}

	/**
	 * Creates the manager with its no-argument constructor and registers its versions.
	 * A class already registered is not added again.
	 */
	public synchronized void addApelVersionMgrClass(Class mgrClass) throws Exception
	{
		for (AbstractApelVersionMgr mgr : fMgrs)
		{
			if (mgr.getClass().equals(mgrClass))
			{
				return;
			}
		}
		addApelVersionMgr((AbstractApelVersionMgr) mgrClass.getDeclaredConstructor().newInstance());
	}

	private void addApelVersionMgr(AbstractApelVersionMgr mgr)
	{
		mgr.loadVersions();
		fMgrs.addElement(mgr);
		Categories.system().debug("Registered version manager " + mgr.getClass().getName());
	}

	/**
	 * @return the version of the first manager that knows the id, or null
	 */
	public synchronized String getVersion(String id)
	{
		for (AbstractApelVersionMgr mgr : fMgrs)
		{
			String version = mgr.getVersion(id);
			if (version != null)
			{
				return version;
			}
		}
		return null;
	}
}
