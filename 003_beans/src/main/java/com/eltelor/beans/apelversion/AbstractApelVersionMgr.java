package com.eltelor.beans.apelversion;

import com.eltelor.common.log4j.Categories;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Base of the version managers registered with <code>ApelVersion</code>. A subclass
 * registers its version ids in <code>loadVersions()</code> through
 * <code>loadVersion</code>, which reads them from the jar manifests.
 */
public abstract class AbstractApelVersionMgr
{
	private Map<String, String> fVersions = new HashMap<String, String>();

	/**
	 * Registers the version ids of this manager with <code>loadVersion</code>.
	 */
	protected abstract void loadVersions();

	/**
	 * Registers a version id. The value is the attribute of the manifest section named
	 * after the package path (e.g. "com/eltelor/dtsapps/") in the first manifest on the
	 * class path that has it; otherwise the default value.
	 * @param id version id, e.g. "dts.version"
	 * @param packagePath package path naming the manifest section
	 * @param attribute manifest attribute, e.g. "Implementation-Version"
	 * @param defaultValue value used when no manifest has the attribute
	 */
	protected void loadVersion(String id, String packagePath, String attribute, String defaultValue)
	{
		String value = null;
		try
		{
			Enumeration<URL> manifests = getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
			while (value == null && manifests.hasMoreElements())
			{
				InputStream in = manifests.nextElement().openStream();
				try
				{
					Attributes attrs = new Manifest(in).getAttributes(packagePath + "/");
					if (attrs != null)
					{
						value = attrs.getValue(attribute);
					}
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (IOException e)
		{
			Categories.system().warn("Unable to read manifests for version " + id, e);
		}
		fVersions.put(id, value != null ? value : defaultValue);
	}

	/**
	 * @return the version registered under the id, or null
	 */
	public String getVersion(String id)
	{
		return fVersions.get(id);
	}
}
