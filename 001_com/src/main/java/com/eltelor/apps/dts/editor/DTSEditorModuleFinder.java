/*
 * Builds module instances of a requested type by scanning every class path entry plus the module
 * directory for .class files, whether loose in directories or inside .zip and .jar archives. Each
 * file path is turned into a class name. A class is kept only when it sits under the current
 * package root, is top-level, is assignable to the requested type, is concrete and has a public
 * no-argument constructor. find resets its state, sets packageRoot, and then runs locateClasses
 * once per root. Results build up in list, and loadedlist stops the same class from being added
 * twice. Classes load through one static ModuleClassLoader rooted at the module directory.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.common.log4j.Categories;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * Finds module classes on the classpath and in the module directory.
 */
public class DTSEditorModuleFinder {
    
    /**
     * Shared by all finders and created by the first constructor. Before any finder exists,
     * createModule falls back to Class.forName with the default loader.
     */
    private static ModuleClassLoader moduleLoader = null;
    private static final String MODULE_DIR = "lib"+File.separator+"modules";
    
    private String moduleDir;
    private String packageRoot;
    private Class<?> moduleClass;
    private List<String> loadedlist = new ArrayList<String>();
    private List<ModuleEntry> list = new ArrayList<ModuleEntry>();
    
    public DTSEditorModuleFinder() 
    {
		File working = new File(System.getProperty("user.dir"));
		String absPath = working.getAbsolutePath();
		String sep = System.getProperty("file.separator");
		File parent = new File(absPath);
		// The module directory is taken relative to the parent of the working directory. Example:
		// working directory /opt/app/bin gives /opt/app/lib/modules.
		moduleDir = parent.getParent()+sep+MODULE_DIR;
		if (moduleLoader == null) {
			moduleLoader = new ModuleClassLoader(moduleDir, this.getClass().getClassLoader());
		}
    }
    
  public List<ModuleEntry> find(String[] packageRoots, Class<?> module) throws IOException {
      // The same list object is returned each time, so a later find empties and refills a list an
      // earlier caller still holds.
      loadedlist.clear();
      list.clear();
      moduleClass = module;
      for (int i=0; i<packageRoots.length; ++i) {
        // packageRoot and moduleClass are fields read deep inside loadModuleClass, so they must be
        // set before locateClasses runs.
        packageRoot = packageRoots[i];
        locateClasses();
      } 
      return list;
  }

  protected void locateClasses() throws IOException {
    String classPath = System.getProperty("java.class.path", ".");
    classPath += File.pathSeparator + moduleDir;
    StringTokenizer strTok = new StringTokenizer(classPath, File.pathSeparator);

    while (strTok.hasMoreTokens()) {
      String pathElem = strTok.nextToken();
      File elemAsFile = new File(pathElem);
      // The +1 skips the separator after the entry's path. Example: "/opt/cp" has 7 characters,
      // giving index 8, so "/opt/cp/com/x/A.class" becomes "com.x.A".
      int startPackageIndex = elemAsFile.getAbsolutePath().length() + 1;

      if (elemAsFile.isDirectory()) {
        findClassesFromDir(elemAsFile, startPackageIndex);
      } else {
        findClassesFromFile(elemAsFile, startPackageIndex);
      }
    }
  }
  
  private void findClassesFromDir(File currentDirectory, int startPackageIndex) throws IOException {
    String[] files = currentDirectory.list();
    if (files == null) {
      Categories.system().info("Unexpected classpath directory [" + currentDirectory.getAbsolutePath() + "] ignored.");
    } else {
      for (int i=0; i<files.length; i++) {
        File file = new File(currentDirectory, files[i]);

        if (file.isDirectory()) {
          // The recursion keeps the root's startPackageIndex, so class names stay relative to the
          // class path entry rather than to the subdirectory.
          findClassesFromDir(file, startPackageIndex);
        } else {
          findClassesFromFile(file, startPackageIndex);
        }
      }
    }
  }

  private void findClassesFromFile(File file, int startPackageIndex) {
    if (isZipOrJarFile(file)) {
      findClassesFromZip(file);
    } else {
      String className = computeClassName(file.getAbsolutePath(), startPackageIndex);
      loadModuleClass(className, file.getAbsolutePath());
    }
  }
  
  private void findClassesFromZip(File file) {
    ZipFile zipFile = null;
    try { 
      zipFile = new ZipFile(file);
      Enumeration files = zipFile.entries();

      while (files.hasMoreElements()) {
        ZipEntry zfile = (ZipEntry)files.nextElement();
        // Archive entry names are already relative and use '/', so the name starts at index 0.
        String className = computeClassName(zfile.getName(), 0);      
        loadModuleClass(className, file.getAbsolutePath());
      }
    } catch (Exception e) {
          // Any failure stops the scan of this archive only; classes read before the failure stay
          // in the results.
          e.printStackTrace();
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private boolean isZipOrJarFile(File file) {
    String fileNameAsLower = file.getName().toLowerCase();
    // The extension check ignores case, so "LIB.JAR" counts as an archive.
    if (file.isFile() && (fileNameAsLower.endsWith(".zip") || fileNameAsLower.endsWith(".jar"))) {
      return true;
    } else {
      return false;
    }
  }  
  
  private void loadModuleClass(String className, String file) {
    if (className == null) {
      return;
    }
    // The trailing dot stops root "com.foo" from matching "com.foobar.X".
    if (!className.startsWith(packageRoot + "." )) {
      return;
    }
    // Names containing '$' belong to nested or anonymous classes, which are skipped.
    if (className.indexOf("$") != -1) {
      return;
    }
    // The same class can appear in several class path entries. The first one that loads wins, and
    // its file is the one recorded.
    if (loadedlist.contains(className)) {
        return;
    }
    Object module = createModule(className, moduleClass);
    if (module != null) {
    	list.add(new ModuleEntry(module, file));
    	// A class is marked as loaded only after an instance is created, so a class that failed is
    	// tried again at each later copy found.
    	loadedlist.add(className);
    }	
  }
  
  public static Object createModule(String className, Class<?> module) {
    Class<?> c = null;
    try {
	    if (moduleLoader == null) {
	        c = Class.forName(className);
	    } else {
	        // Passing false means the class is not initialized yet, so static initializers of
	        // classes rejected below never run.
	        c = Class.forName(className, false, moduleLoader);
	    }
    } catch (ClassNotFoundException e) {
        Categories.ui().warn(className + " not found : " + e.getMessage());
    	return null;
    } catch (java.lang.LinkageError e) {
    	Categories.ui().warn("The linkage fails. A class has incompatibly changed after the compilation of the former class : " + e.getMessage());
    	e.printStackTrace();
        return null;
    }
    // The type check runs before the constructor check, so unrelated classes are dropped without a
    // warning.
    if (!module.isAssignableFrom(c)) {
      return null;
    }
    if (!hasNoArgConstructor(c)) {
      Categories.ui().warn("Cannot load module [" + c.getName() + "]. Accessible no argument constructor is not found.");
      return null;
    }
    // Abstract classes are dropped without a log message, even when they have a public no-argument
    // constructor.
    if (Modifier.isAbstract(c.getModifiers())) {
      return null;
    }
    try {
      // Any failure while constructing is logged and leads to the null at the end of the method.
      return c.newInstance();
    } catch (InstantiationException e) {
        Categories.ui().error("Instantiation exception creating instance of module " + c.getName() + " : " + e.getMessage());
        e.printStackTrace();
    } catch (IllegalAccessException e) {
        Categories.ui().error("Illegal access exception creating instance of " + c.getName() + " : " + e.getMessage());
    	e.printStackTrace();
    } catch (Exception e) {
        Categories.ui().error("Exception creating instance of module " + c.getName() + " : " + e.getMessage());
        e.printStackTrace();
    }
    return null;
  }

  /**
   * Indicates if the argument class has a no arg constructor.
   *
   * @param cls the class to test
   * @return true if the class has a no arg constructor, otherwise false
   */
  private static boolean hasNoArgConstructor(Class cls) {
    try {
      // getConstructor finds only public constructors, so a class whose no-argument constructor is
      // not public is reported as lacking one.
      cls.getConstructor();
      return true;
    } catch (NoSuchMethodException e) {
    }
    return false;
  }
  
  private String computeClassName(String filename, int startPackageIndex) {
    // Files that are not .class files give null, which loadModuleClass ignores.
    if (!filename.endsWith(".class")) {
      return null;
    }

    String packageBase = filename;

    // Both the platform separator and '/' are turned into dots, so one routine handles file paths
    // and archive entry names. Example: "com/x/A.class" becomes "com.x.A" once the suffix is cut.
    packageBase = filename.replace(File.separatorChar, '.');
    packageBase = packageBase.replace('/', '.');

    String className = packageBase.substring(startPackageIndex, packageBase.length() - ".class".length());        

    return className;    
  }
  
}
