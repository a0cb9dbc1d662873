/*
 * Wraps the per-module ApelConfig that DTSEditorModuleLoader builds for a module's config file.
 * Reads pass straight through. The store methods turn booleans and ints into strings before
 * writing them, and saveProperties persists the result.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSModuleConfig;
import com.eltelor.beans.apelconfig.ApelConfig;

public class DTSModuleConfigImpl implements DTSModuleConfig{

   private ApelConfig moduleConfig;

   public DTSModuleConfigImpl(ApelConfig moduleConfig) {
      this.moduleConfig = moduleConfig;
   }

   public String getProperty(String name) {
      return moduleConfig.getProperty(name);
   }



   public String getProperty(String name, String defaultVal) {
      return moduleConfig.getProperty(name, defaultVal);
   }

   public boolean getBooleanProperty(String name, boolean defaultVal) {
      return moduleConfig.getBooleanProperty(name, defaultVal);
   }


   public int getIntProperty(String propertyName, int defaultValue) {
      return moduleConfig.getIntProperty(propertyName, defaultValue);
   }


   /**
    * Only case changes to "true" are rewritten, so "TRUE" becomes "true" and every other value is
    * stored as given. A null value throws NullPointerException at the equalsIgnoreCase call.
    */
   public void storeProperty(String propertyName, String propertyValue) {
          // Normalize any casing of "true" to lower case.
          if(propertyValue.equalsIgnoreCase("true")) {
              propertyValue = "true";
          }

        moduleConfig.storeProperty(propertyName,propertyValue);
   }

   public void storeBooleanProperty(String propertyName, boolean propertyValue) {
          // Booleans are written as the strings "true" or "false", the same form storeProperty
          // normalizes to.
          String value = "";
          if(propertyValue) {
              value = "true";
          } else {
              value = "false";
          }
        moduleConfig.storeProperty(propertyName,value);
   }

   public void storeIntProperty(String propertyName, int propertyValue) {
        // For example, 42 is stored as "42".
        moduleConfig.storeProperty(propertyName, Integer.toString(propertyValue));
   }

   public void saveProperties() throws Exception {

      // Exceptions thrown by the underlying save propagate to the caller.
      moduleConfig.saveProperties();

   }

}
