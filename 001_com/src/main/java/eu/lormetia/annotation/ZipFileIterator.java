package eu.lormetia.annotation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An iterator over the entries in a zip file.
 *
 */
final class ZipFileIterator {
	private final ZipFile zipFile;
	
	private final String[] entryNameFilter;
	private final Enumeration<? extends ZipEntry> entries;
	/**
	 * Last entry taken from the enumeration; after exhaustion it may be one that was rejected.
	 */
	private ZipEntry current;
	
	/**
	 * Creates an iterator over the non-directory entries of the given zip file.
	 *
	 * @param zipFile the file to iterate, must not be null
	 * @param entryNameFilter optional array of strings that limit which entries are returned.
	 * 		Only entries whose name starts with one of these prefixes are accepted.
	 */
	ZipFileIterator(ZipFile zipFile, String[] entryNameFilter) throws IOException {
		this.zipFile = zipFile;
		this.entryNameFilter = entryNameFilter;
		this.entries = zipFile.entries();
	}

	public ZipEntry getEntry() {
		return current;
	}
	
	/**
	 * nextName and nextStream share one enumeration, so calling both advances the same position.
	 */
	public String nextName() throws IOException {
		while (entries.hasMoreElements()) {
			current = entries.nextElement();
			if (accept(current)) {
				return current.getName();
			}
		}
		try {
			// Closing the zip also closes every stream it handed out, so the last stream must be
			// read before asking for the next entry.
			zipFile.close();
		}
		catch (IOException e) {
			// ignore
		}
		return null;
	}
	
	public InputStream nextStream() throws IOException {
		while (entries.hasMoreElements()) {
			current = entries.nextElement();
			if (accept(current)) {
				return zipFile.getInputStream(current);
			}
		}
		try {
			zipFile.close();
		}
		catch (IOException e) {
			// ignore
		}
		return null;
	}

	private boolean accept(ZipEntry entry) {
		// Directories are never returned; a null filter accepts every file, otherwise the name
		// must start with one of the prefixes.
		if (entry.isDirectory()) {
			return false;
		}
		if (entryNameFilter == null) {
			return true;
		}
		for (String filter : entryNameFilter) {
			if (entry.getName().startsWith(filter)) {
				return true;
			}
		}
		return false;
	}
	
}
