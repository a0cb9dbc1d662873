package com.eltelor.common.modules;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import com.eltelor.common.log4j.Categories;

/**
 * Base of the loaders of the modules that implement an interface in a package.
 */
public abstract class ModuleLoader {

	/**
	 * The package searched for modules.
	 */
	protected abstract String modulePackage();

	/**
	 * The (simple) name of the interface the modules implement.
	 */
	protected abstract String interfaceName();

	/**
	 * An iterator over the class names of the modules; empty if the search fails.
	 */
	protected Iterator classIterator() {
		try {
			return new IntClassFinder(modulePackage(), interfaceName()).getClasses();
		} catch (IOException e) {
			Categories.systemClassloading().error("Cannot search " + modulePackage() + " for modules", e);
			return Collections.emptyIterator();
		}
	}

	/**
	 * Logs a module that could not be made.
	 */
	protected void handleError(Class moduleClass, Exception e) {
		Categories.systemClassloading().error("Cannot create module " + moduleClass.getName(), e);
	}
}
