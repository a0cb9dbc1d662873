package com.eltelor.apps.dts.editor;

import com.eltelor.common.log4j.Categories;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds classes and resources that parent delegation cannot supply by scanning the module
 * directory tree, looking into .zip and .jar files. Classes it defines are cached by name.
 */
public class ModuleClassLoader extends ClassLoader {

    private String moduleDir;

    /**
     * Keyed by the requested name. A class loader cannot define the same name twice, so repeat
     * requests must be answered from here.
     */
    private HashMap<String, Class<?>> classCache = new HashMap<String, Class<?>>();

    /**
     *
     * Construct a Module Class Loader
     *
     * The directory is searched recursively
     *
     * @param dir Name of directory to search for classes
     * @param parent Parent ClassLoader
     *
     */
     
    public ModuleClassLoader(String dir, ClassLoader parent) {
        super(parent);
        // A null directory becomes "", which is not a directory, so every later lookup in this
        // loader finds nothing.
        if (dir == null)
            dir = "";
        moduleDir = dir;
        Categories.app().info("instantiating custom loader");
    }

    public Class<?> loadClass(String classname) throws ClassNotFoundException {
        try {
            // Parent first. Any exception, not only ClassNotFoundException, falls through to the
            // module scan.
            return super.loadClass(classname);
        } catch (Exception e) {
            // This can return null rather than throw when the tree holds no matching class.
            Class<?> clazz = getClass(classname);
            if (clazz == null)
                throw new ClassNotFoundException(classname);
            return clazz;
        }
    }

	public URL findResource(String name) { 
		// The base ClassLoader.findResource returns null, so unless overridden this always ends in
		// the module-directory scan.
		URL url = super.findResource(name);
		if (url!=null)
			return url;  
		return getResourceURL(name); 
	}

	public InputStream getResourceAsStream(String name) {
		InputStream in = super.getResourceAsStream(name);
		return in;
	}

    
    
    private Class<?> getClass(String classname) throws ClassNotFoundException {

        //
        //  Check if we have already found this class
        //
        if (classCache.containsKey(classname)) {
            return classCache.get(classname);
        }

        //  Locate directory or file
        //
        File dirFile = new File(moduleDir);

        //  If file is not a directory, throw ClassNotFoundException
        if (!dirFile.isDirectory())
            throw new ClassNotFoundException(classname);
   
        return findClassFromDir(classname, dirFile);        

    }
    
    //
    //  Find and load class from given directory.
    //  The directory is searched recursively.
    //  Zip files are recursed.  Other files are presumed to be class files.
    //
    private Class<?> findClassFromDir(String classname, File dirFile)
        throws ClassNotFoundException {

        // list() returns null when the path cannot be read as a directory; that case is logged and
        // treated as not found.
        String [] files = dirFile.list();
        if (files == null) {
            Categories.system().info("Unexpected directory [" + dirFile.getAbsolutePath() + "] ignored.");
            return null;
        }
        
        File file;
        Class<?> clazz;
        // Entries are tried in File.list order, which is unspecified. The first match wins when a
        // class appears in several files.
        for (int i = 0; i < files.length; i++) {
            file = new File(dirFile, files[i]);
            if (file.isDirectory()) {
                if ((clazz = findClassFromDir(classname, file)) != null) {
                    return clazz;
                }
            } else {
                if ((clazz = findClassFromFile(classname, file)) != null) {
                    return clazz;
                }
            }
        }

        //  Didn't find the class
        return null;

    }

    // Find and load class from given file.
    // If the file is a zip or jar file, we recurse into it;
    // otherwise, we presume the file is a 'class' file and
    // load it directly.
    private Class<?> findClassFromFile(String classname, File file) {

        //  If zip or jar file, let's find our class from within.
        //
        if (isZipOrJarFile(file)) {
            return findClassFromZip(classname, file);
        }

        //  Just try to create it.
        //
        return createClass(classname, file);

    }

    // Find and load class from within zip file.
    private Class<?> findClassFromZip(String classname, File file) {

        Class<?> clazz = null;

        try {

            ZipFile zipFile = new ZipFile(file);
            try {

            ZipEntry ze;
            String name;
            String className;
            Enumeration<? extends ZipEntry> files = zipFile.entries();
            while (files.hasMoreElements()) {

                ze = files.nextElement();
            
                //  Compute the classname of this file
                name = ze.getName();
                // Start index 0 keeps the full path; for example, "a/b/C.class" becomes "a.b.C".
                // Non-.class entries give null, which never matches.
                className = computeClassName(name, 0);

                //  Found it!  Load it.
                if (classname.equalsIgnoreCase(className)) {
                    // The match is case-insensitive, and the class is defined under the requested
                    // name rather than the entry's spelling.
                    clazz = createClass(classname, zipFile.getInputStream(ze));
                    break;
                }

            }
    
            } finally {
            // Closing is safe here because createClass has already read the entry bytes
            // completely.
            zipFile.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            clazz = null;
        }

        return clazz;

    }

    //  Is this a zip or jar file?
    private boolean isZipOrJarFile(File file) {

        String fileNameAsLower = file.getName().toLowerCase();
        return (file.isFile() && 
                (fileNameAsLower.endsWith(".zip") || fileNameAsLower.endsWith(".jar")));

    }

    //  Create a Class from a class file.
    private Class<?> createClass(String classname, File file) {

        try {

            InputStream is = new FileInputStream(file);
        
            return createClass(classname, is);
        
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    // Create a Class from an InputStream and cache it.
    private Class<?> createClass(String classname, InputStream is) {

        byte[] buff;
        DataInputStream in;
        Class<?> clazz;

        try {

            // The buffer is sized by available(), so the stream must report the whole class at
            // once; readFully then reads exactly that many bytes.
            buff = new byte[is.available()];
            in = new DataInputStream(is);
            in.readFully(buff);
            in.close();
            clazz = defineClass(classname, buff, 0, buff.length);
            resolveClass(clazz);
            // The class is cached only after defining and linking succeed.
            classCache.put(classname, clazz);
            return clazz;

        } catch (LinkageError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    // Return URL for a resource based on resource name,
    // if found.
    private URL getResourceURL(String name) {

        //  Locate directory or file
        //
        File dirFile = new File(moduleDir);

        //  If file is not a directory, return null
        if (!dirFile.isDirectory()) {
            return null; 
        }
   
        return findResourceFromDir(name, dirFile);        

    }

    // Return URL for a resource based on resource name,
    // if found.
    private URL findResourceFromDir(String name, File dirFile) {

        String [] files = dirFile.list();
        if (files == null) {
            Categories.system().info("Unexpected directory [" + dirFile.getAbsolutePath() + "] ignored.");
            return null;
        }
   
        File file;
        URL url;
        for (int i = 0; i < files.length; i++) {
            file = new File(dirFile, files[i]);
            if (file.isDirectory()) {
                if ((url = findResourceFromDir(name, file)) != null) {
                    return url;
                }
            } else {
                if ((url = findResourceFromFile(name, file)) != null) {
                    return url;
                }
            }
        }

        //  Didn't find the URL
        return null;

    }

    // Return URL for a resource based on resource name,
    // if found.
    private URL findResourceFromFile(String name, File file) {

        //  If zip or jar file, let's find our resource from within.
        //
        if (isZipOrJarFile(file)) {
            return findResourceFromZip(name, file);
        }

        // The full requested name is compared with the file's path relative to the module
        // directory, so "img/icon.gif" matches only img/icon.gif under that directory.
        String relativeName = new File(moduleDir).toURI().relativize(file.toURI()).getPath();
        if (computeResourceName(name).equalsIgnoreCase(computeResourceName(relativeName))) {
            try {
                return new URL(file.toURI().toURL().toString());
            } catch (Exception e) {}
        }

        return null;

    }

    // Return URL for a resource based on resource name,
    // if found.
    private URL findResourceFromZip(String name, File file) {

        URL url = null;

        try {

            ZipFile zipFile = new ZipFile(file);

            ZipEntry ze;
            String fileName;
            Enumeration<? extends ZipEntry> files = zipFile.entries();
            while (files.hasMoreElements()) {

                ze = files.nextElement();
            
                //  Name of this entry
                fileName = ze.getName();

                //  Found it!
                if (computeResourceName(name).equalsIgnoreCase(computeResourceName(fileName))) {
                    // The URL is built from the entry name, not the requested name, so it
                    // names the entry actually found, e.g.
                    // "jar:file:/m/x.jar!/a/b.txt".
                    url = new URL("jar:" + file.toURI().toURL().toString() + "!/" + fileName);
                    break;
                }

            }
        
            zipFile.close();

        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }

        return url;

    }

    //  Compute the class name from a file name.
    private String computeClassName(String filename, int startPackageIndex) {
        if (!filename.endsWith(".class")) {
            return null;
        }
        String packageBase = filename;
        // Both the platform separator and '/' become dots, since zip entries always use '/'.
        packageBase = filename.replace(java.io.File.separatorChar, '.');
        packageBase = packageBase.replace('/', '.');
        String className = packageBase.substring(startPackageIndex, packageBase.length() - ".class".length());
		return className;
    }

    //  Compute the resource from a File name or resource location.
    private String computeResourceName(String filename) {
        // Names are compared in dotted form, so "a/b.txt" and "a.b.txt" count as the same
        // resource.
        String resourceName = filename;
        resourceName = filename.replace(java.io.File.separatorChar, '.');
        resourceName = resourceName.replace('/', '.');
		return resourceName;
    }

}
