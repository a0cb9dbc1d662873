package com.eltelor.beans.dts.querymanager;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.panels.SetCurrentLocalNamespacePanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;

import javax.swing.JOptionPane;
import java.util.HashMap;

/**
 * Manages namespaces for the current user.
 *
 */
 
public class NamespaceManager {

    /**
     *Singleton; to enforce, constructor below is private
    */

    private static NamespaceManager fInstance;
    private DTSQuery fQueryMgr;

    private Namespace[] namespaces;
    private Namespace currentNamespace;
    /**
     * This field is static, so it survives close() and is shared by every instance.
     */
    private static Namespace currentLocalNamespace = null;
    
    /**
     * These static lookup tables are rebuilt by loadMap on every load. They are shared across
     * instances and are not cleared by close().
     */
    private static HashMap namespacesIDMap = new HashMap();
    private static HashMap namespacesNameMap = new HashMap();
    private static HashMap namespacesCodeMap = new HashMap();
    private SetCurrentLocalNamespacePanel setLocNmspPanel;


    /**
     * The instance is created lazily on the first call. After close(), the next call builds a new
     * manager, which queries the namespaces again.
     */
    public static NamespaceManager getInstance() {
        if (fInstance == null) {
           fInstance = new NamespaceManager();
        }
        return fInstance;
    }
    

    /**
     * Closes this NamespaceManager. The underlying DTSQuery remains open.
     */
    
    public void close() {
       // Only the singleton reference is dropped. The static maps and the current local namespace
       // keep their values.
       fInstance = null;
    }

    /**
     *  default constructor for the NamespaceManager singleton class 
     */
    private NamespaceManager() {
        namespaces = null;
        currentNamespace = null;
        
        fQueryMgr = DTSAppManager.getQuery();
        NamespaceQuery nsq = fQueryMgr.getNamespaceQuery();

        // On DTSException the error is logged, the array is left empty, and the lookup maps keep
        // the contents of the previous load.
        if (null != nsq) {
            try { 
                namespaces = nsq.getNamespaces();
                loadMap(namespaces);
            } catch (DTSException e) {
                Categories.uiController().error("Exception construction NamespaceManager", e);
                namespaces = new Namespace[0];
            }
        } else 
            namespaces = new Namespace[0];
    }
    
    /**
     * All three maps are cleared first so namespaces no longer returned disappear from lookups.
     * Ids are keyed as decimal strings, matching findNamespaceById. When two namespaces share a
     * name or code, the later one in the array wins.
     */
    private static void loadMap(Namespace[] x) {
        namespacesIDMap.clear();
        namespacesNameMap.clear();
        namespacesCodeMap.clear();
        for(int i = 0; i < x.length; i++) {        
            namespacesIDMap.put(Integer.toString(x[i].getId()),      x[i]);
            namespacesNameMap.put(x[i].getName(), x[i]);
            namespacesCodeMap.put(x[i].getCode(), x[i]);
        }
    }    
    

    /**    
    Returns an array of available namespaces  
    @return Returns an array of objects 
    @throws in execution of a transaction DTSException is thrown    
    */  
    public Namespace[] getNamespaces()throws DTSException {
        // This refreshes both the cached array and the static lookup maps. A DTSException
        // propagates and leaves both unchanged.
        NamespaceQuery nsq = fQueryMgr.getNamespaceQuery();
        if (null != nsq) {
            namespaces = nsq.getNamespaces();
            loadMap(namespaces);
        } else 
            namespaces = new Namespace[0];
        return namespaces;
    }
    /**
    *  Returns an array of available namespaces
     * This method does NOT make a new query for the namespaces.
    */
    public Namespace[] getNamespacesWithoutRefresh() {
       // Returns the array from the last load. It is empty if the constructor's load threw.
       return namespaces;
    }

    /**
     * return true if manager has local namespaces, false otherwise.
     */
    public boolean hasLocalNamespaces() {
       for(int i = 0; i < namespaces.length; i++) {
           if (namespaces[i].isLocal())
               return true;
       }
       return false;
    }
    /**
     * return true if manager has writable namespaces, false otherwise.
     */
    public boolean hasWritableNamespaces() {
       for(int i = 0; i < namespaces.length; i++) {
           if (namespaces[i].isWritable())
               return true;
       }
       return false;
    }
    /**
     * return true if manager has local & writable namespaces, false otherwise.
     */
    public boolean hasLocalWritableNamespaces() {
       for(int i = 0; i < namespaces.length; i++) {
           if (namespaces[i].isLocal() && namespaces[i].isWritable())
               return true;
       }
       return false;
    }
    
    
    /**
    Sets a default namespace.
    @param namespace Namespace object 
    */
    public void setDefaultNamespace(Namespace namespace ) {
       NamespaceQuery.setDefaultNamespace(namespace);
    }
    
    
    /**
     * Keeps the static field, the application context and the app attribute in step, so all three
     * should be set only through here.
     */
    public static void setCurrentLocalNamespace(Namespace namespace ) {
       currentLocalNamespace = namespace;
       BeanContext.getInstance().getAppContext().setLocalNamespace(namespace);
       DTSAppManager.setAttribute("dtsapp.currentLocalNamespace", namespace);
    }
    public static Namespace getCurrentLocalNamespace() {
       return currentLocalNamespace;
    }
    
    
    
    /**
    * Sets the current namespace. 
    * @param  namespace 
    */  

    public void setCurrentNamespace(Namespace namespace) {
        currentNamespace = namespace;
    }


    /**
    * Returns the current namespace. 
    * @return Returns the current namespace 
    */  

    public Namespace getCurrentNamespace() {
        return currentNamespace;
    }
   
    /**
     * These accessors require setCurrentNamespace to have been given a non-null namespace;
     * otherwise they throw NullPointerException.
     */
    public String getCurrentNamespaceName() {
        return currentNamespace.getName();
    }
 
    public int getCurrentNamespaceId() {
        return currentNamespace.getId();
    }
  
    public String getCurrentNamespaceCode() {
        return currentNamespace.getCode();
    }
   
    public NamespaceType getCurrentNamespaceType() {
        return currentNamespace.getNamespaceType();
    }
  
    public Authority getCurrentNamespaceAuthority() {
        return currentNamespace.getAuthority();
    }
    
    public boolean isCurrentNamespaceWritable() {
        return currentNamespace.isWritable();
    }
    
    public boolean isCurrentNamespaceLocal() {
        return currentNamespace.isLocal();
    }
    
    
    /**
    * findNamespaceById: givens an int ID, this method returns 
    * a Namespace object. 
    * @return  returns a Namespace object 
    */
    public static Namespace findNamespaceById(int id){
       // Returns null when the id was not in the last load.
       return (Namespace) namespacesIDMap.get(Integer.toString(id));
    }
    
    
    
    /**
    * findNamespaceByName: given a name, this method returns 
    * a Namespace object. 
    * @return Returns a Namespace object 
    */

    public static Namespace findNamespaceByName(String name){
       return (Namespace) namespacesNameMap.get(name);
    }
    
     /**
    * findNamespaceByCode: given a code, this method returns 
    * a Namespace object. 
    * @return Returns a Namespace object 
    */

    public static Namespace findNamespaceByCode(String code){
       return (Namespace) namespacesCodeMap.get(code);
    }
   
   
    /**
     * Shows the dialog for setting the current local namespace.
     * Returns true if a current local namespace is set afterwards.
     */
    public boolean doSetLocalNamespace() {
       boolean isSet = false;
       // The dialog is offered only when at least one namespace is both local and writable.
       if (hasLocalWritableNamespaces()) {		
           doSetLocNmspDlog();
           // This is checked after the dialog, so it is also true when a namespace was set earlier
           // and the dialog was cancelled.
           if (getCurrentLocalNamespace() != null) {
               isSet = true;
           }
       } else {
           String wrngMsg = "No Current Local Namespace is defined. \n"
               + "You must create a Writable Local Namespace before \n"
               + "you can set the Current Local Namespace.";
           ApelApp.showWarningMsg(wrngMsg, ApelApp.fAppJFrame);
       }
       return isSet;
    }
   
    /**
     * Displays the dialog with the SetCurrentLocalNamespacePanel
     */
    private void doSetLocNmspDlog() {
       SetCurrentLocalNamespacePanel panel = getSetLocalNamespacePanel();
       ApelDlg dlg = new ApelDlg(panel, ApelApp.fAppJFrame, ApelApp.fAppJFrame);
       dlg.setTitle("Set Current Local Namespace");
       dlg.setSize(300, 180);
       dlg.centerInWindow(BeanContext.getInstance().getMainAppFrame());
       dlg.pack();
       // The dialog is disposed here however it is closed.
       if (dlg.showApelDlg() == JOptionPane.OK_OPTION) {
           dlg.dispose();
       } else {
           dlg.dispose();
       }
    }
   
    private SetCurrentLocalNamespacePanel getSetLocalNamespacePanel() {
       // The panel is built once and reused. If construction throws, null is returned and creation
       // is retried on the next call.
       if (setLocNmspPanel == null) {
           try {
               setLocNmspPanel = new SetCurrentLocalNamespacePanel();
           } catch (Throwable e) {
               e.printStackTrace();
           }
       }
       return setLocNmspPanel;
    }
 
   
}
