/*
 * Builds one shared map from each component name offered by the editor's registered modules to a
 * ModuleBean holding that module's entry and the component name, then answers lookups and filtered
 * lists from it. The single instance is created eagerly when the class loads, and its constructor
 * reads the main application frame through BeanContext. That frame must therefore already be a
 * DTSEditorApp with its module map filled before this class is first used.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.ModuleEntry;
import com.eltelor.apps.dts.editor.ModuleMap;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.layout.beans.ModuleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton utility containing a <code>HashMap</code> mapping the names of
 * all components that can appear in any <code>Layout</code> element (Menu, 
 * ToolBar, or MainFrame) to the <code>ModuleBean</code> of the module that
 * implements the component.
 *
 */
public class ModuleUtility {
    
    static final long serialVersionUID = 1L;
	enum ModuleType {Layout,Menu,Toolbar}
    
    private static ModuleUtility utility = new ModuleUtility();
    
    private HashMap<String,ModuleBean> componentMap = null;
    
    public static ModuleUtility getInstance() {
        
        return utility;
    }
    
    private ModuleUtility() {
        
        componentMap = new HashMap<String,ModuleBean>();
        ModuleMap map = ((DTSEditorApp) BeanContext.getInstance().getMainAppFrame()).getModuleMap();
        for (String moduleName : map.nameSet()) {
            ModuleEntry entry = map.getModuleEntry(moduleName);
            for (String name : ((DTSEditorModule) entry.getModule()).getComponentNames()) {
                // If two modules offer the same component name, the module iterated later replaces
                // the earlier bean.
                componentMap.put(name, new ModuleBean(entry,name));
            }
        }
    }
    
    public List<ModuleBean> getModuleList(ModuleType type) {
        
        ArrayList<ModuleBean> list = new ArrayList<ModuleBean>();
        // HashMap iteration order is unspecified, so the returned list has no stable order; beans
        // of types other than the requested one are skipped.
        for (String name : componentMap.keySet()) {
            ModuleBean bean = componentMap.get(name);
            switch (type) {
                case Layout:
                    if (bean.isLayout()) {
                        list.add(bean);
                    }
                    break;
                case Menu:
                    if (bean.isMenu()) {
                        list.add(bean);
                    }
                    break;
                case Toolbar:
                    if (bean.isToolbar()) {
                        list.add(bean);
                    }
                    break;
            }
        }
        
        return list;
    }
    
    /**
     * Returns null if name not found.
     */
    public ModuleBean getBeanForName(String name) {
        
        return componentMap.get(name);
    }
   
}
