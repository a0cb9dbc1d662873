package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.properties.db.XMLPropertyHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.modules.ModuleFinder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Provides the loadModules method for loading dynamic GUI modules. */
public class DTSEditorModuleLoader {

   // Singleton implementation.
   protected static DTSEditorModuleLoader moduleLoader = new DTSEditorModuleLoader();

   /**
    * Returns the singleton implementation of the 'DTSEditorModuleLoader'.
    *
    * @return The singleton instance.
    */
   public final static DTSEditorModuleLoader getInstance() {
      // The single instance is created eagerly when the class loads.
      return moduleLoader;
   }

   private static String modulePackage = "com.eltelor.modules.dts.editor";
   /**
    * This relative directory ends with a separator, so a bare file name can be appended.
    */
   private static String defaultConfigFileDir = "editor" + File.separator;
   
   private static String modulePackageCount = "modulePackageCount";
   private static String modulePackageName = "modulePackageName";

   private Vector loadedModules;
   private DTSEditorModuleMgr moduleMgr;
   private DTSEditor_AppFrame editorFrame;

   private DTSEditorModuleLoader() {
   }

   protected String getModulePackage() {
      return modulePackage;
   }

   /**
    * Reads modulePackageCount and then modulePackageName1 through modulePackageNameN, numbered
    * from 1. A missing count gives an empty array. A non-numeric count throws
    * NumberFormatException, and a missing name leaves a null entry.
    */
   protected String[] getCustomModulePackages(){
      ApelConfig server = BeanContext.getInstance().getApelConfig();
      server.loadProperties();
      String pkgCount = server.getProperty(modulePackageCount);
      if(pkgCount == null) {
         return new String[0];
      }
      Object obj = null;
      int count = Integer.parseInt(pkgCount);
      String[] list = new String[count];
      for(int x = 0; x < count; x++) {
         list[x] = server.getProperty(modulePackageName+(x+1));
      }

      return list;
   }

   public void setModuleMgr(DTSEditorModuleMgr moduleMgr) {
      this.moduleMgr = moduleMgr;
   }

   public void setDtsEditorFrame(DTSEditor_AppFrame editorFrame) {
      this.editorFrame = editorFrame;
   }

   public DTSEditorModuleMgr getModuleMgr(){
      return this.moduleMgr;
   }

   public DTSEditor_AppFrame getDtsEditorFrame(){
      return editorFrame;
   }


   /**
    * Finds the modules in the custom and default module packages and loads each one.
    */
   public void loadModules(DTSEditorModuleMgr moduleMgr, DTSEditor_AppFrame editorFrame) {
      setModuleMgr(moduleMgr);
      setDtsEditorFrame(editorFrame);

      // Custom packages come first and the built-in package is always last. For example, a count
      // of 2 gives [name1, name2, com.eltelor.modules.dts.editor].
      String[] customPackages = getCustomModulePackages();
      String[] packages;
      packages = new String[customPackages.length+1];
      System.arraycopy(customPackages,0,packages,0,customPackages.length);
      packages[packages.length-1] = getModulePackage();

      ModuleFinder modFnd = new ModuleFinder();
         // An IOException from the search skips every module. Modules are loaded in list order.
         try {
            List list = modFnd.find(packages, DTSEditorModule.class);
            for( int x = 0; x < list.size(); x++) {
               DTSEditorModule module = (DTSEditorModule)list.get(x);
               loadModule(module);
            }
         } catch (IOException e) {
            Categories.ui().error("Unable to load modules", e);
         }
   }

   /**
    * The order is: menus, menu groups 1 to 5, toolbar, then the config. The module's UI and config
    * are therefore in place before initModule runs. A null module is ignored.
    */
   protected void loadModule(DTSEditorModule loadingModule) {

      if (loadingModule != null) {

         // Load menu items and Toolbar components, if any.
         processModuleMenu(loadingModule.getModuleMenus());

         for( int group = 1; group <= 5; group++ ){
            processModuleMenuItems(loadingModule.getModuleMenuItems(group), group);
         }

         processModuleToolbarItems(loadingModule.getModuleToolbarItems());

         // Have the module create and init its internal config, if necessary.
         boolean qualifiedName = false;
         String dtsModuleConfigFile = loadingModule.getDTSModuleConfigFile();
         if(dtsModuleConfigFile != null){
            // A name that contains the platform separator is used as is. Otherwise it is placed
            // under editor/, so "x.xml" becomes "editor/x.xml" on Unix.
            if(dtsModuleConfigFile.indexOf(File.separator) >= 0 ){
               qualifiedName = true;
            }
            ApelConfig moduleConfig = new ApelConfig();
            if(qualifiedName == false){
               dtsModuleConfigFile = defaultConfigFileDir + dtsModuleConfigFile;
            }
            File moduleConfigFile = new File(dtsModuleConfigFile);
            // A missing file is created with empty properties so loadProperties has something to
            // read. If creation fails, the error is reported and loading continues.
            if(!moduleConfigFile.exists()){
               try {
                  moduleConfigFile.createNewFile();
                  XMLPropertyHandler handler = new XMLPropertyHandler(moduleConfigFile);
                  Properties props = new Properties();
                  handler.saveProperties(dtsModuleConfigFile, props);
               }catch(Exception e){
                  BeanContext.handleException("Error creating module configuration file.",e);
               }
            }
            moduleConfig.setConfigName(dtsModuleConfigFile);
            moduleConfig.loadProperties();
            loadingModule.setDTSModuleConfig(new DTSModuleConfigImpl(moduleConfig));

         }

         // Init the module.
         loadingModule.initModule(getModuleMgr());
      }
   }


   protected void processModuleMenuItems(JMenuItem[] moduleMenuItems, int menuGroup) {
      // Null or empty item arrays are ignored. A group outside 1 to 5 only logs a warning.
      if ((moduleMenuItems != null) && (moduleMenuItems.length > 0)) {
         switch (menuGroup) {
            case DTSEditorModule.FILE_MENU_ITEMS :
               insertModuleMenuItems(getDtsEditorFrame().getMainMenu().getFileMenu(), moduleMenuItems);
               break;
            case DTSEditorModule.VIEW_MENU_ITEMS :
               addModuleMenuItems(getDtsEditorFrame().getMainMenu().getViewMenu(), moduleMenuItems);
               break;
            case DTSEditorModule.TOOLS_MENU_ITEMS :
               addModuleMenuItems(getDtsEditorFrame().getMainMenu().getToolsMenu(), moduleMenuItems);
               break;
            case DTSEditorModule.OPTIONS_MENU_ITEMS :
               addModuleMenuItems(getDtsEditorFrame().getMainMenu().getOptionsMenu(), moduleMenuItems);
               break;
            case DTSEditorModule.HELP_MENU_ITEMS :
               // Insert the items before the "About" menu item.
               insertModuleMenuItems(getDtsEditorFrame().getMainMenu().getMyHelpMenu(), moduleMenuItems);
               //About needs to be at the end
               break;
            default :
               Categories.ui().warn("Unknown menu group " + menuGroup);
         } // end switch (menuGroup)

      }
   }


   /**
    * Module items go after a separator at the end of the menu.
    */
   private void addModuleMenuItems(JMenu targetMenu, JMenuItem[] moduleMenuItems) {
      // Add a separator.
      targetMenu.addSeparator();
      // Add the menu items to the end of the menu.
      for (int i = 0; i < moduleMenuItems.length; i++)
         targetMenu.add(moduleMenuItems[i]);
   }

   /**
    * The menu must hold at least two items, because the last two always stay at the end. The index
    * is recomputed on each insert, so module items keep their order. For example, [a, b, X, About]
    * becomes [a, b, sep, m1, m2, X, About].
    */
   private void insertModuleMenuItems(JMenu targetMenu, JMenuItem[] moduleMenuItems) {
      // Insert a separator before the 'About' menu item
      targetMenu.insertSeparator(targetMenu.getItemCount() - 2);
      // Insert the menu items before the 'About' item.
      for (int i = 0; i < moduleMenuItems.length; i++){
         targetMenu.insert(moduleMenuItems[i], (targetMenu.getItemCount() - 2));
      }
   }

   /**
    * The last toolbar component must be the Help button, because it is removed by index. It is
    * added back after the module components and a separator so it stays last.
    */
   protected void processModuleToolbarItems(JComponent[] components) {
      if ((components == null) || (components.length == 0))
         return;

      // Insert the Toolbar components in the dead space between the last static
      // button and the 'Help' button.
      MainToolbar mainToolbar = getDtsEditorFrame().getMainToolbar();
      // Record the 'Help' button since we need to place it back in the toolbar
      // after adding the other module components.
      JButton helpButton = mainToolbar.getHelpBtn();
      // Remove the 'Help' button.
      mainToolbar.remove(mainToolbar.getComponentCount() - 1);

      // Insert the components.
      for (int i = 0; i < components.length; i++)
         mainToolbar.add(components[i]);

      // Add the 'Help' button back to the Toolbar.
      mainToolbar.addSeparator();
      mainToolbar.add(helpButton);

   }


   protected void processModuleMenu(JMenu[] menus) {
      if (menus == null)
         return;

      // Each menu goes before the last menu-bar component, which stays rightmost. A null array is
      // ignored.
      MainMenu menuBar = getDtsEditorFrame().getMainMenu();
      for (int i = 0; i < menus.length; i++)
         menuBar.add(menus[i], (menuBar.getComponentCount() - 1));
   }
}
