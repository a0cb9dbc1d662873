package com.eltelor.apps.dts.usermanager.modules;

import com.eltelor.apps.dts.usermanager.UserManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.modules.IntClassFinder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class UserManagerModuleLoader { 

   //
   // The package and the interface name used to search for
   // module classes.
   private static String fModulePackage= "com.eltelor.modules.dts.usermanager";
   /**
    * Together with fModulePackage, this selects which classes IntClassFinder returns.
    */
   private static String fInteraceName = "UserManagerModule";

   protected static UserManagerModuleLoader fLoader; 

   private UserManagerModuleMgr fModuleMgr;
   protected Vector fLoadedModules = new Vector();

   protected UserManager fApplication;

   //
   // hide from the constructor
   //
   protected UserManagerModuleLoader() {
   }

   //
   // Returns the shared loader instance
   //
   public final static UserManagerModuleLoader getInstance () { 
      // Created on the first call and shared by every later caller.
      if (fLoader == null) fLoader = new UserManagerModuleLoader(); 
      return fLoader; 
   } 

   protected String getInterfaceName() {
      return fInteraceName;
   }

   protected String getModulePackage() {
      return fModulePackage;
   }

   public void setModuleMgr(UserManagerModuleMgr mgr) {
      fModuleMgr = mgr;
   }

   public UserManagerModuleMgr getModuleMgr() {
      return fModuleMgr;
   }

   /**
    * Each call adds fresh instances of every module, since fLoadedModules is never cleared;
    * calling it twice gives duplicates.
    */
   public void loadModules(UserManagerModuleMgr mgr) {

      // store a ref to the module manager
      setModuleMgr(mgr);

      // create iterator for all named classes in the specified package
      Iterator classes = classIterator();

      // Iterate over all found classes
      while (classes.hasNext()) {

         // create new instance of the loaded class
         loadModule((String)classes.next());
      }
   }

   protected void loadModule(String moduleName) {

      // create new instance of the named class
      UserManagerModule module = createModule(moduleName);

      // if the module exists add it to our loaded modules vector
      if (module != null) { 
         // The module is added before initModule, so one whose initModule throws stays listed, and
         // the exception stops the remaining classes from loading.
         getLoadedModules().addElement(module);  
         module.initModule(getModuleMgr());
      }
   }

   public Vector getLoadedModules() {
      return fLoadedModules;
   }

   /**
    * A missing class gives null without logging; access, instantiation and cast failures are
    * logged and also give null. Anything else thrown propagates to loadModule.
    */
   protected UserManagerModule createModule(String moduleName) {
   
      // given a class name, get instance of that class 
      Class c = null;
      try {
         // forName initializes the class, so its static initializers run here.
         c = Class.forName(moduleName);
      } catch (ClassNotFoundException ef) {
          return null;
      }

      // if the class exists, attempt to create the instance.
      try { 
         // The class needs an accessible no-argument constructor; whatever that constructor throws
         // is passed on by newInstance.
         return (UserManagerModule)c.newInstance();
      } catch (IllegalAccessException e1) {
          handleError(c,e1);
      } catch (InstantiationException e2) {
          handleError(c,e2);
      } catch (ClassCastException e3) {
          // Raised when the class does not implement UserManagerModule.
          handleError(c,e3);
      }

      // a problem occured, return null
      return null;
   }

   // 
   // Uses com.eltelor.common.modules.IntClassFinder to get a list of named
   // classes in a specified package.
   //
   protected Iterator classIterator() {

      IntClassFinder search = null;

      // An IOException is logged and yields an empty iterator, so loadModules loads nothing
      // instead of failing.
      try {

        search = new IntClassFinder(getModulePackage(),getInterfaceName());
        return search.getClasses();
  
      // unable to get iterator
      } catch (IOException e ) {
        Categories.ui().error("!!!m cat.classLoad: can't make a class iterator.", e);
        Vector v = new Vector();
        return v.iterator();
      }
   }


   /**
   * This method handles IllegalAccess exceptions.
   */
   protected void handleError(Class c, IllegalAccessException e) {
      String msg = "Illegal Access exception for "+c;
      Categories.ui().error(msg,e);
   }

   /**
   * This method handles instantiation exceptions
   */
   protected void handleError(Class c, InstantiationException e) {
      String msg = "Instantiation exception for "+c;
      Categories.ui().error(msg,e);
   }

   /**
   * This method handles ClassCast exceptions
   */
   protected void handleError(Class c, ClassCastException e) {
      String msg = "Not able to cast new instance of "+c;
      msg +=" to UserManagerModule. Module improperly coded.";
      Categories.ui().error(msg,e);
   }
}
