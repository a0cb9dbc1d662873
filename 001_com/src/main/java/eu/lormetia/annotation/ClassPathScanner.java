package eu.lormetia.annotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * An iterator of files and directories in the java class path,
 * using a specified extension.
 * 
 */
public class ClassPathScanner {
	private final FileIterator fileIterator;
	private final String[] pkgNameFilter;
	/**
	 * Non-null while entries of an opened root JAR are being returned; name and time then come
	 * from the current entry.
	 */
	private ZipFileIterator zipIterator;

	private boolean isFile;

	private final String extension;

	/**
	 * Creates a file iterator initialized with class path directories
	 * and JARs. The iterator identifies only files that end with the specified
	 * extension (e.g. <code>".java"</code> or <code>".class"</code>).
	 *
	 * @param extension the extension of the files to iterate
	 */
	public ClassPathScanner(String extension) throws IOException {
		this(classPath(), null, extension);
	}

	public ClassPathScanner(String[] pkgNameFilter, String extension) throws IOException {
		this(classPath(), pkgNameFilter, extension);
	}

	/**
	 * Creates a file iterator initialized with class path directories
	 * and JARs. The iterator identifies only files that end with the specified
	 * extension (e.g. <code>".java"</code> or <code>".class"</code>).
	 *
	 * @param filesOrDirectories the initial roots of the search
	 * @param pkgNameFilter optional array of strings that limit which JAR entries are scanned.
	 * 		Each element is a prefix of the accepted entry names
	 * @param extension the extension of the files to iterate
	 */
	public ClassPathScanner(File[] filesOrDirectories, String[] pkgNameFilter, String extension)
			throws IOException {
		fileIterator = new FileIterator(filesOrDirectories);
		this.pkgNameFilter = pkgNameFilter;
		this.extension = extension;
	}

	/**
	 * Returns the name of the last file returned.  This could be a path
	 * (if from a file stream) or an entry name (if from a ZIP file stream)
	 */
	public String getName() {
		return zipIterator == null
				? fileIterator.getFile().getPath()
				: zipIterator.getEntry().getName();
	}

	/**
	 * Returns the modification time of the last file returned, or 0
	 */
	public long getModifyTime() {
		// A JAR entry gives -1 when its time is not recorded.
		return zipIterator == null
				? fileIterator.getFile().lastModified()
				: zipIterator.getEntry().getTime();
	}

		
	/**
	 * Returns true if the last file returned is a file
	 *
	 * @return true if it is a file
	 */
	public boolean isFile() {
		return isFile;
	}

	/**
	 * Returns the input stream for the next file
	 *
	 * @return null if there are no more files
	 */
	public InputStream nextStream() throws IOException {
		// Walks files in order; a root file ending in ".jar" is opened and drained before the walk
		// resumes, while JARs found inside directories are never opened.
		while (true) {
			if (zipIterator == null) {
				File file = fileIterator.next();
				if (file == null) {
					return null;
				}

				String name = file.getName();
				// A file matching the extension is returned even if it is a JAR, and the package
				// filter applies only to JAR entries.
				if (endsWithIgnoreCase(name, extension)) {
					isFile = true;
					return new FileInputStream(file);
				}
				else if (fileIterator.isRootFile() && endsWithIgnoreCase(name, ".jar")) {
					zipIterator = new ZipFileIterator(new ZipFile(file), pkgNameFilter);
				}
			}
			else {
				InputStream is = zipIterator.nextStream();
				if (is == null) {
					// The exhausted JAR has already been closed by its iterator; resume the file
					// walk.
					zipIterator = null;
					continue;
				}
				isFile = false;
				if (endsWithIgnoreCase(getName(), extension)) {
					return is;
				}
				// Entries without the extension are closed here; a returned stream is the caller's
				// to close.
				is.close();
			}
		}
	}

	/**
	 * Returns the name of the next file. The name will be
	 * a file in the directory structure or an entry in a JAR.
	 *
	 * @return null if there are no more names
	 */
	public String nextName() throws IOException {
		while (true) {
			if (zipIterator == null) {
				File file = fileIterator.next();
				if (file == null) {
					return null;
				}

				String name = file.getName();
				if (endsWithIgnoreCase(name, extension)) {
					isFile = true;
					// Plain files give only the simple name, while JAR entries give the full entry
					// name.
					return file.getName();
				}
				else if (fileIterator.isRootFile() && endsWithIgnoreCase(name, ".jar")) {
					zipIterator = new ZipFileIterator(new ZipFile(file), pkgNameFilter);
				}
			}
			else {
				String s = zipIterator.nextName();
				if (s == null) {
					zipIterator = null;
					continue;
				}
				isFile = false;
				if (endsWithIgnoreCase(getName(), extension)) {
					return s;
				}
			}
		}
	}

	private static File[] classPath() {
		// Each element of the class path becomes a search root.
		String[] fileNames = System.getProperty("java.class.path").split(File.pathSeparator);
		File[] files = new File[fileNames.length];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(fileNames[i]);
		}
		return files;
	}

	private static boolean endsWithIgnoreCase(String value, String suffix) {
		int n = suffix.length();
		// An empty extension matches every name.
		if (n < 1) {
			return true;
		}
		// A name shorter than the suffix gives a negative offset, which regionMatches rejects.
		return value.regionMatches(true, value.length() - n, suffix, 0, n);
	}	
}
