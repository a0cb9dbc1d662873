package com.eltelor.classifier.util;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.dtsserver.types.TContentVersion;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Collection;

/**
 * Utility for common operations on persisted reasoner files.
 *
 */
public class ReasonerFileUtil {

	private static final String NO_VERSION = "noVersion";
	/**
	 * A relative path, resolved against the process working directory.
	 */
	private static final String REASONER_FOLDER = "dts/reasoners"; //where reasoners are saved
	private static final String REASONER_VERSION_DELIMITER = "-"; //separate namespace ID and version
	private static final String REASONER_EXTENSION = ".reasoner"; //saved reasoner files have this extension
	/**
	 * Pattern fields are zero-padded and run from year down to milliseconds, so tags sort by text
	 * in date order.
	 */
	private static final SimpleDateFormat VERSION_DATE_FORMATTER = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.SSS");

	
	/**
	 * Make a version tag that is based on the supplied version date.
	 * If no version date is supplied, returns NO_VERSION.
	 * 
	 * @param version version date to use
	 * @return
	 */
	public static synchronized String makeVersionTag(TContentVersion version) {
		// For namespace 12 with no version, the file name is dts/reasoners/12-noVersion.reasoner.
		return (version == null ? NO_VERSION : VERSION_DATE_FORMATTER.format(version.getRevisionDate().getTime()));
	}
	
	/**
	 * Get the name of the reasoner serialization file for the specified namespace.
	 * The name is {namespace id} + '-' + {version date} + '.reasoner'.
	 * 
	 * @param namespace
	 * @return
	 */
	public static String getReasonerFilename(ClassifiableNamespace namespace) {		
		return getReasonerPathname()
				+ Integer.toString(namespace.getNamespaceId()) + REASONER_VERSION_DELIMITER + makeVersionTag(namespace.getVersion())
				+ REASONER_EXTENSION;
	}
	
	private static String getReasonerPathname() {
		return REASONER_FOLDER + "/";
	}
	
	private static File getReasonerPath() {
		return new File(getReasonerPathname());
	}
	
	private static FilenameFilter getOldReasonerFilenameFilter(final int namespaceId) {
		FilenameFilter filter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				// The trailing delimiter keeps namespace 12 from matching files of namespace 123.
				String prefix = Integer.toString(namespaceId) + REASONER_VERSION_DELIMITER;
				return name.startsWith(prefix);
			}
		};
		return filter;
	}
	
	private static FilenameFilter getUnusedFilenameFilter(final Collection<Integer> validNamespaceIds) {
		return new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				boolean invalid = false;
				// Names with no delimiter, or with one at position 0, are treated as unused. Any
				// such file in the folder is deleted by purgeUnusedReasoners.
				int delimIdx = name.indexOf(REASONER_VERSION_DELIMITER);
				if (delimIdx <= 0)
					invalid = true;
				else {
					try {
						int namespaceId = Integer.parseInt(name.substring(0, delimIdx));
						invalid = !validNamespaceIds.contains(namespaceId);
					} catch (NumberFormatException e) { //no number before delim
						invalid = true;
					}
				}
				return invalid;
			}
		};
	}
	
	/**
	 * Delete all previous saved reasoners for a namespace.
	 * 
	 * @param namespaceId
	 */
	public static void deleteReasonerFiles(int namespaceId) {
		// listFiles returns null when the folder is missing or cannot be read; deleteFiles accepts
		// that.
		deleteFiles(getReasonerPath().listFiles(getOldReasonerFilenameFilter(namespaceId)));
	}
	
	/**
	 * Delete all files referenced in an array, skipping directories.
	 * 
	 * @param files
	 */
	public static void deleteFiles(File[] files) {
		if (files != null)
			for (File file : files)
				if (!file.isDirectory()) // should not occur, but ensure sub-folders are not deleted
					file.delete();
	}
	
	
	/**
	 * Get the File where the specified namespace's reasoner should be saved.
	 * Does not delete old files or check whether this file exists.
	 * 
	 * @param namespace
	 * @return
	 */
	public static File getReasonerFile(ClassifiableNamespace namespace) {
		getReasonerPath().mkdirs(); //ignore failure caused by folder already exists
		return new File(getReasonerFilename(namespace));
	}
	
	/**
	 * Get the File where the specified namespace's reasoner should be saved.
	 * Deletes old files both from previous and current version of the name.
	 * 
	 * @param namespace
	 * @return
	 */
	public static File getReasonerFileForSave(ClassifiableNamespace namespace) {
		File reasonerFile = getReasonerFile(namespace);
		if (reasonerFile.exists()) { //delete old file for this version
			reasonerFile.delete();
		}
		// The prefix filter also matches the current version's name, so no file for this namespace
		// remains. The returned file is not created here.
		deleteReasonerFiles(namespace.getNamespaceId());
		return reasonerFile;
	}
	
	/**
	 * Deletes any files that do not correspond to a known namespace.
	 * 
	 * @param validNamespaceIds
	 */
	public static void purgeUnusedReasoners(Collection<Integer> validNamespaceIds) {
		deleteFiles(getReasonerPath().listFiles(getUnusedFilenameFilter(validNamespaceIds)));
	}
}
