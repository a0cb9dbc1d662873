package com.eltelor.modules.version;

import com.eltelor.dts.client.namespace.ContentVersion;

/**
 * Provides a description of a ContentVersion object.
 */
public interface VersionDescriptor {
	/**
	 * Implementations decide what text each given version is shown as.
	 */
	public String getDescriptor(ContentVersion version);
}
