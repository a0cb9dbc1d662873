package com.eltelor.beans.dts.data;

import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.namespace.ContentVersion;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * VersionEntry provides a wrapper for a DTS ContentVersion object.
 */
public class VersionEntry implements Comparable {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	private static final String WORKING = resourceBundle.getString("Common.Working");
	private static final String CURRENT = resourceBundle.getString("Subset.Current");
    /**
     * A pattern with {0} as the version name and {1} as the formatted release date.
     */
    private static final String VERSION_DESCRIPTOR = resourceBundle.getString("Version.Descriptor");
    private static final String DATE_FORMAT = resourceBundle.getString("Common.DateFormat");

    private ContentVersion version;
    private String dateFormat;

	public VersionEntry(ContentVersion version) {
		this(version, DATE_FORMAT);
	}

	public VersionEntry(ContentVersion version, String dateFormat) {
		this.version = version;
		this.dateFormat = dateFormat;
	}

	/** Returns an entry wrapping an 'artificial' current ContentVersion object. */
	public static VersionEntry getCurrentEntry(ContentType contentType, int namespaceId) {
		// Id -1 marks this artificial version; toString relies on it to show only the name.
		ContentVersion cv = new ContentVersion(CURRENT, -1, namespaceId, contentType, null);
		return new VersionEntry(cv);
	}

	/**
	 * Returns the associated ContentVersion.
	 */
	public ContentVersion getVersion() {
		return version;
	}

	public boolean equals(Object comparisonObject) {
		if (this == comparisonObject)
			return true;

		if (!(comparisonObject instanceof VersionEntry))
			return false;

		VersionEntry entry = (VersionEntry)comparisonObject;
		return (getVersion().equals(entry.getVersion()));
	}

	public int hashCode() {
		return getVersion().hashCode();
	}

	public String toString() {
		// If this is the working copy, display the working string
		if (version.isWorkingVersion())
			return WORKING;

		// If this is the 'artificial' current, display the current string
		if (version.getId() == -1)
			return version.getName();

		// Display the name + date of the version
		return MessageFormat.format(VERSION_DESCRIPTOR, new Object[] { version.getName(), getDateString() });
	}

	public int compareTo(Object object) {
		VersionEntry entry = (VersionEntry)object;
		// The operands are swapped so later release dates sort first. No release date (the
		// 'artificial' current entry) sorts before any date.
		Date date = entry.getVersion().getReleaseDate();
		if (date == null || version.getReleaseDate() == null)
			return (date == null ? 1 : 0) - (version.getReleaseDate() == null ? 1 : 0);
		return date.compareTo(version.getReleaseDate());
	}

    /**
     * Returns a date string associated with the version.
     */
    private String getDateString() {
		Date date = version.getReleaseDate();
    	// With no date, the descriptor's date slot is left empty.
    	if (date == null)
    		return "";
		// A new formatter is built for each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
    	return dateFormat.format(date);
	}

}
