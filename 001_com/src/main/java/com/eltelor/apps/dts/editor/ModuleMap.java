package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Map of Module objects to their associated '.jar' file
 */
public class ModuleMap {

    private HashMap<String, ModuleEntry> moduleMap;

    /**
     * Constructor
     */
    public ModuleMap() {
        moduleMap = new HashMap<String, ModuleEntry>();
    }

    /**
     * Return Module object for given name
     * @returns null if module is not found
     */
    public DTSEditorModule getModuleForName(String name) {
        ModuleEntry entry = moduleMap.get(name);
        if (entry == null) {
            return null;
        }
        // A stored module that is not a DTSEditorModule fails here with ClassCastException.
        return (DTSEditorModule)entry.getModule();
    }

    /**
     * Return Module entry for given name
     * @returns null if module is not found
     */
    public ModuleEntry getModuleEntry(String name) {
        return moduleMap.get(name);
    }

    /**
     * Add given module to mapping
     */
    public void addModule(ModuleEntry entry) {
        String name = ((DTSEditorModule)entry.getModule()).getModuleName();
        // An empty module name is keyed as "." plus the class name, e.g. ".a.b.Foo". Lookups by
        // module object build the same key through keyFor().
        if (name.equals(""))
            name = "." + entry.getModule().getClass().getName();
        // A second module with the same name replaces the earlier entry, which is dropped without
        // being released.
        moduleMap.put(name, entry);
    }

    /**
     * Return the map key used for given module
     */
    private String keyFor(DTSEditorModule module) {
        String name = module.getModuleName();
        if (name.equals(""))
            name = "." + module.getClass().getName();
        return name;
    }

    /**
     * Return file name of module
     * @returns null if module is not found or has no file
     */
    public String getModuleFile(String name) {
        ModuleEntry entry = moduleMap.get(name);
        if (entry == null) {
            return null;
        }
        return entry.getModuleFile();
    }

    /**
     * Return file name of module
     * @returns null if module is not found or has no file
     */
    public String getModuleFile(DTSEditorModule module) {
        return getModuleFile(keyFor(module));
    }

    /**
     * Release all Modules in map
     */
    public void releaseAll() {
        String name;
        ModuleEntry entry;
        Iterator<String> iter = moduleMap.keySet().iterator();
        while (iter.hasNext()) {
            name = iter.next();
            entry = moduleMap.get(name);
            // Only initialized modules are released, and the flag is cleared, so calling
            // releaseAll again skips them.
            if (entry.isInitialized()) {
                ((DTSEditorModule)entry.getModule()).releaseModule();
                entry.setInitialized(false);
            }
        }
    }

    /**
     * Return true if Module has been initialized
     */
    public boolean isInitialized(DTSEditorModule module) {
        return isInitialized(keyFor(module));
    }

    /**
     * Return true if Module has been initialized
     */
    public boolean isInitialized(String name) {
        // An unknown name throws NullPointerException here, unlike the getters that return null.
        return moduleMap.get(name).isInitialized();
    }

    /**
     * Set the initialization status of given module
     */
    public void setInitialized(DTSEditorModule module, boolean initialized) {
        setInitialized(keyFor(module), initialized);
    }

    /**
     * Set the initialization status of given module
     */
    public void setInitialized(String name, boolean initialized) {
        moduleMap.get(name).setInitialized(initialized);
    }

    /**
     * Return this map's key set
     */
    public Set<String> nameSet() {
        // This is the map's live key set; removing a name from it removes that entry.
        return moduleMap.keySet();
    }

}
