/*
 * Collects the top-level class names under a package from the class loader's resources, both
 * directories and jar files, then loads each class without initializing it. It keeps the concrete
 * classes that declare the wanted interface on themselves or on a superclass. classNamesIn and
 * load are package-level, so ModuleFinder reuses the same scan and the same logged,
 * null-on-failure loading.
 */
package com.eltelor.common.modules;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.eltelor.common.log4j.Categories;

/**
 * Finds the concrete classes of a package (and its sub packages) on the class path that implement
 * the named interface (simple or full name).
 */
public class IntClassFinder {

	private final String packageName;
	private final String interfaceName;

	public IntClassFinder(String packageName, String interfaceName) {
		this.packageName = packageName;
		this.interfaceName = interfaceName;
	}

	/**
	 * @return an iterator over the names of the classes found
	 */
	public Iterator getClasses() throws IOException {
		List<String> found = new ArrayList<String>();
		for (String name : classNamesIn(packageName)) {
			Class<?> c = load(name);
			// Interfaces and abstract classes are skipped even when they match; a class that
			// failed to load comes back as null and is skipped after its warning.
			if (c != null && !c.isInterface() && !Modifier.isAbstract(c.getModifiers()) && implementsInterface(c)) {
				found.add(name);
			}
		}
		return found.iterator();
	}

	private boolean implementsInterface(Class<?> c) {
		// Walks the superclass chain but checks only each class's directly declared interfaces, so
		// an interface reached only by extending another interface does not match. Either the full
		// or the simple name matches.
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Class<?> i : k.getInterfaces()) {
				if (i.getName().equals(interfaceName) || i.getSimpleName().equals(interfaceName)) {
					return true;
				}
			}
		}
		return false;
	}

	static Class<?> load(String className) {
		try {
			// Passing false loads a class without running its static initializers; a LinkageError
			// from a broken dependency is caught along with a missing class.
			return Class.forName(className, false, IntClassFinder.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			Categories.systemClassloading().warn("Cannot load " + className + ": " + e);
			return null;
		}
	}

	/**
	 * The names of the top level classes of the package and its sub packages, from class path
	 * directories and jars.
	 */
	static Set<String> classNamesIn(String pkg) throws IOException {
		Set<String> names = new LinkedHashSet<String>();
		String path = pkg.replace('.', '/');
		Enumeration<URL> urls = IntClassFinder.class.getClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				try {
					addFromDirectory(new File(url.toURI()), pkg, names);
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
			} else if ("jar".equals(url.getProtocol())) {
				JarURLConnection conn = (JarURLConnection) url.openConnection();
				conn.setUseCaches(false);
				try (JarFile jar = conn.getJarFile()) {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						String entry = e.nextElement().getName();
						if (entry.startsWith(path + "/") && entry.endsWith(".class") && entry.indexOf('$') < 0) {
							// Drops the six characters of ".class" and turns slashes into dots, so
							// com/x/A.class becomes com.x.A.
							names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
						}
					}
				}
			}
		}
		return names;
	}

	private static void addFromDirectory(File dir, String pkg, Set<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				addFromDirectory(f, pkg + "." + name, names);
			} else if (name.endsWith(".class") && name.indexOf('$') < 0) {
				names.add(pkg + "." + name.substring(0, name.length() - 6));
			}
		}
	}
}
