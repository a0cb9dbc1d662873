package eu.lormetia.annotation;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * An iterator over the files of a set of files and directories: each root that is a file is
 * returned, each directory is walked recursively, depth first. Directories themselves are never
 * returned.
 *
 */
final class FileIterator {
	/**
	 * Files and directories still to visit, next first; each entry pairs a file with whether it
	 * is one of the given roots.
	 */
	private final Deque<Object[]> stack = new ArrayDeque<Object[]>();

	private File current;

	private boolean currentIsRoot;

	FileIterator(File[] filesOrDirectories) {
		for (int i = filesOrDirectories.length - 1; i >= 0; i--) {
			stack.push(new Object[] { filesOrDirectories[i], Boolean.TRUE });
		}
	}

	/**
	 * @return the file last returned by next
	 */
	public File getFile() {
		return current;
	}

	/**
	 * @return true if the file last returned was one of the given roots, not found in a directory
	 */
	public boolean isRootFile() {
		return currentIsRoot;
	}

	/**
	 * @return the next file, or null if there are no more files
	 */
	public File next() {
		while (!stack.isEmpty()) {
			Object[] entry = stack.pop();
			File file = (File) entry[0];
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (int i = children.length - 1; i >= 0; i--) {
						stack.push(new Object[] { children[i], Boolean.FALSE });
					}
				}
			}
			else if (file.isFile()) {
				current = file;
				currentIsRoot = (Boolean) entry[1];
				return file;
			}
		}
		current = null;
		return null;
	}
}
