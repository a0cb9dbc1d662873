/*
 * Pairs a module object with the name of the file it came from, plus two flags, system and
 * initialized, both false at construction and changed only through their setters. The constructor
 * accepts any Object, while setModule only takes a DTSEditorModule. toString joins all four
 * values.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorModule;

/**
 * 
 * Wrapper for a Module object and its associated '.jar' file
 * 
 */
public class ModuleEntry {
    Object module;
    String moduleFile;
    boolean system;
    /**
     * ModuleMap.releaseAll releases only entries with this flag set and then clears it.
     */
    boolean initialized;

    public ModuleEntry(Object module, String filename) {
        this.module = module;
        this.moduleFile = filename;
        this.system = false;
        this.initialized = false;
    }

    public Object getModule() {
        return module;
    }

    public void setModule(DTSEditorModule module) {
        this.module = module;
    }

    public String getModuleFile() {
        return moduleFile;
    }

    public void setModuleFile(String moduleFile) {
        this.moduleFile = moduleFile;
    }

    public boolean isSystem() {
        return system;
    }

    public void setIsSystem(boolean system) {
        this.system = system;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String toString() {
        return module + ":" + moduleFile + " system=" + system + " initialized=" + initialized;
    }

}
