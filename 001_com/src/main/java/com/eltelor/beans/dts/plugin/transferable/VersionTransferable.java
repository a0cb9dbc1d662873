package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.namespace.ContentVersion;

import java.awt.datatransfer.DataFlavor;

/**
 * Specialized transferable that can be used to generically transfer data
 * specific to the Terminology Server viewer.
 * 
 */
public class VersionTransferable extends AbstractTransferable {

	/** Version being transferred */
	private ContentVersion version;

	/** Optional, alternate String representation */
	private String stringValue;

	public VersionTransferable(ContentVersion version) {
		setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.versionFlavor,
				DataFlavor.stringFlavor });
		this.version = version;
		// The text flavor defaults to the version name; version must not be null here.
		stringValue = version.getName();
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.versionFlavor;
	}

	public void setStringValue(String value) {
		// Null is ignored, so the text flavor keeps its last non-null value.
		if (value != null) {
			stringValue = value;
		}
	}

	/**
	 * Returns data associated with the supported DataFlavors.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.versionFlavor)) {
			return version;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return stringValue;
		} else {
			return null;
		}

	}
}
