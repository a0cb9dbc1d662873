package com.eltelor.common.modules;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.eltelor.common.log4j.Categories;

/**
 * Finds the modules of a type in packages on the class path and makes one instance of each.
 */
public class ModuleFinder {

	/**
	 * @return one instance of every concrete class of the packages that is of the module type and
	 * has a public no argument constructor, in package order; a class that fails to construct is
	 * logged and left out
	 */
	public List find(String[] packages, Class module) throws IOException {
		List<Object> modules = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (String pkg : packages) {
			for (String name : IntClassFinder.classNamesIn(pkg)) {
				Class<?> c = IntClassFinder.load(name);
				if (c == null || seen.contains(name) || !module.isAssignableFrom(c) || c.isInterface()
						|| Modifier.isAbstract(c.getModifiers())) {
					continue;
				}
				seen.add(name);
				try {
					modules.add(c.getConstructor().newInstance());
				} catch (ReflectiveOperationException | RuntimeException e) {
					Categories.systemClassloading().error("Cannot create module " + name, e);
				}
			}
		}
		return modules;
	}
}
