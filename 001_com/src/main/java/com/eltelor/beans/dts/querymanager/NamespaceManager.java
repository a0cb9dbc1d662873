package com.eltelor.beans.dts.querymanager;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TNamespacePermission;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 *	NamespaceManager is a singleton class for managing namespaces during an
 *  open database session.  
 */
public class NamespaceManager implements NamespaceListener
{
    /**
     * Static fields initialise in textual order, so the bundle must stay above ERROR_SET, which
     * reads from it.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String ERROR_SET = resourceBundle.getString("CLN.Error.Set");
    /**
     * Created when the class loads. The constructor does nothing, so no session is needed until
     * open() is called.
     */
    private static NamespaceManager instance = new NamespaceManager ();
    private Namespace[] namespaces = null;
    private static DTSEditorModuleMgr moduleMgr;
    private static Namespace currentLocalNamespace = null;

    /**
     * These maps are shared by all callers and rebuilt by loadMap on each open(). Until then every
     * find method returns null.
     */
    private static HashMap<String, Namespace> namespacesIDMap = new HashMap<String, Namespace>();
	private static HashMap<String, Namespace> namespacesNameMap = new HashMap<String, Namespace>();
	private static HashMap<String, Namespace> namespacesCodeMap = new HashMap<String, Namespace>();

	public static NamespaceManager getInstance ()
    {
        return instance;
    }

    private NamespaceManager () 
    {
    }

    /**
     * Reloads all namespaces from the server and re-registers this listener. If the current local
     * namespace is no longer writable, it is cleared.
     */
    public void open() 
    {
        // Closing first removes any earlier registration, so the listener is never added twice. A
        // failure here is only printed so the reload still runs.
        try {close();} catch (Exception exp) {exp.printStackTrace();}
        try
        {
            LoggerForListeners.get().debug("Doing open method");
            DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);          
            
            namespaces = DTSAppManager.getDtsQuery().getNamespaceQuery().getNamespaces();
          	loadMap(namespaces);
          	
          	// loadMap has already swapped in the freshly loaded instance, so isWritable reflects
          	// the new server state. moduleMgr may still be null, and then the clear sends no
          	// event.
          	Namespace space = getCurrentLocalNamespace();
          	if(space != null && space.isWritable() == false)
            	setCurrentLocalNamespace(null, moduleMgr);
        }
        catch (DTSException ex)
        {
            Categories.uiController().error("Exception opening NamespaceManager", ex);
        }
    }    

    public void close() 
    { 
        // Guards the removal so closing with no namespace query does nothing. The lookup maps are
        // left as they were.
        if(!DTSAppManager.getDtsQuery().namespaceQueryIsNull())
            DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
        namespaces=null;
    }    

    /**
     *  Actions performed when one or more namespaces change in the 
     *  DTS server.
     */
    public void namespaceActionOccurred(NamespaceEvent event)
    {        
        try 
        {      
            // An uninitialised event triggers one reload and is then marked initialised. Later
            // calls given the same event return the cache instead of reloading again.
            namespaces = getNamespaces(event);
        }
        catch (Exception e) 
        {
            Categories.ui().warn("Error while processing namespace action", e);
        }    
    }

	/**
	 * When two namespaces share a name or code, the later one in the array wins that map entry. If
	 * the current local namespace is absent from the list, the old object is kept.
	 */
	private static void loadMap(Namespace[] namespaces)
	{
    	LoggerForListeners.get().debug("Doing loadMap");
		namespacesIDMap.clear();
		namespacesNameMap.clear();
		namespacesCodeMap.clear();
		for (int i = 0; i < namespaces.length; ++i)
		{
			// Keys are decimal strings, for example id 12 is stored as "12". findNamespaceById
			// must convert the same way.
			namespacesIDMap.put(Integer.toString(namespaces[i].getId()), namespaces[i]);
			namespacesNameMap.put(namespaces[i].getName(), namespaces[i]);
			namespacesCodeMap.put(namespaces[i].getCode(), namespaces[i]);
			// refresh the current local namespace with the newly loaded instance
			if(namespaces[i].equals(currentLocalNamespace))
			{
				currentLocalNamespace = namespaces[i];
			}
		}
		LoggerForListeners.get().debug("Done with loadMap");
	}

    public Namespace[] getNamespaces ()
        throws DTSException
    {
        return getNamespaces(null);
    }

    /**
     * If a NamespaceEvent passed in is not initialzed,
     * a fresh set of Namespace objects is loaded; otherwise
     * the cached Namespace objects are returned.
     * A NamespaceEvent indicates a change has occurred and the manager
     * should check the database.
     */
    public Namespace[] getNamespaces (NamespaceEvent event)
        throws DTSException
    {
        LoggerForListeners.get().debug("Getting namespaces, event=" + event);
        // A null event never reaches the server; it only returns the cached array, which is null
        // before open().
        if  (event != null && event.isInitialzed() == false)   
        {
            LoggerForListeners.get().debug("Getting namespaces from database");
            open();
            event.setInitialzed(true);
        }
        else
        {
            LoggerForListeners.get().debug("Returning cached namespaces");
        }
        return namespaces;
    }

    /**
     *  Returns array of all Authority objects registered with the DTS server.
     */
    public Authority[] getAuthorities ()
        throws DTSException
    {
        // Returns an empty array rather than null when no namespace query exists.
        Authority[] authorities = new Authority[0];
        NamespaceQuery namespaceQuery = DTSAppManager.getDtsQuery().getNamespaceQuery();
        if (namespaceQuery != null)
            authorities = namespaceQuery.getAuthorities();
        return authorities;
    }

    /**
     *  Discover if any registered namespaces are local to the database.
     */
    public boolean hasLocalNamespaces() 
    {
        for (int i=0; namespaces != null && i<namespaces.length; i++) 
        {
            if (namespaces[i].isLocal()) return true;
        }
        return false;
    }

    /**
     *  Discover if any registered namespaces are writable.
     */
    public boolean hasWritableNamespaces() 
    {
        for (int i=0; namespaces != null && i<namespaces.length; i++) 
        {
            if (namespaces[i].isWritable()) return true;
        }
        return false;
    }

    /**
     *  Discover if any registered namespaces are both local and writable.
     */
    public boolean hasLocalWritableNamespaces() 
    {
        for (int i=0; namespaces != null && i<namespaces.length; i++) 
        {
            if (namespaces[i].isLocal() && namespaces[i].isWritable()) return true;
        }
        return false;
    }

    /**
     *  Discover if user has at least one namespace for which account
     *  has write permissions.
     */
    public boolean hasWritePermissibleNamespaces() 
    {
        for (int i=0; namespaces != null && i<namespaces.length; i++) 
        {
            if (isWritePermissibleNamespace(namespaces[i])) return true;
        }
        return false;
    }

    /**
     *  Discover if this namespace is writable AND apply write permission check.
     */
    public static boolean isWritePermissibleNamespace(int id)
    {   
    	// An unknown id, or a lookup before open(), yields null, which is not writable.
    	return findNamespaceById(id) != null && isWritePermissibleNamespace(findNamespaceById(id));
    }
  
    /**
     *  Discover if this namespace is writable AND apply write permission check.
     */
    public static boolean isWritePermissibleNamespace(Namespace space)
    {
        // Writability is checked first, so the server is asked about permissions only for writable
        // namespaces. Either WRITE or MANAGE grants write.
        if (!space.isWritable()) return false;
        return DTSAppManager.getDtsQuery().getNamespaceQuery().hasNamespacePermission(
            space.getId(), TNamespacePermission.NAMESPACE_WRITE) || 
            DTSAppManager.getDtsQuery().getNamespaceQuery().hasNamespacePermission(
            space.getId(), TNamespacePermission.NAMESPACE_MANAGE);
    }
    
    /**
     *  Discover if this namespace is writable AND apply manage permission check.
     */
    public static boolean isManagePermissibleNamespace(int id)
    {
    	return findNamespaceById(id) != null && isManagePermissibleNamespace(findNamespaceById(id));
    }
    
    /**
     *  Discover if this namespace is writable AND apply manage permission check.
     */
    public static boolean isManagePermissibleNamespace(Namespace space)
    {
        if (!space.isWritable()) return false;
        return DTSAppManager.getDtsQuery().getNamespaceQuery().hasNamespacePermission(
            space.getId(), TNamespacePermission.NAMESPACE_MANAGE);
    }

    /**
     *  Apply the namespace admin permission check.
     */
    public static boolean isAdminPermissibleNamespace(int id)
    {
        // The id is not consulted. The answer depends only on the session-wide NAMESPACE_ADMIN
        // permission, and is false when no query is open.
        if (!DTSAppManager.getDtsQuery().isOpen()) return false;
        
        return DTSAppManager.getDtsQuery().getDTSCommonQuery().getAdminPermission(TAdminPermission.NAMESPACE_ADMIN);
    }

    /**
     *  Apply the namespace admin permission check.
     */
    public static boolean isAdminPermissibleNamespace(Namespace space) {return isAdminPermissibleNamespace(-1);}

    /**
     *  Sets the default namespace in NamespaceQuery.
     */
    public void setDefaultNamespace (Namespace namespace)
    {
        NamespaceQuery.setDefaultNamespace(namespace);
    }
    
    /**
     * Sets the current local namespace and, if a module manager is given,
     * notifies it and stores the namespace name in the editor configuration.
     */
    public static void setCurrentLocalNamespace(Namespace namespace, DTSEditorModuleMgr mgr){
        // The namespace is always recorded. With a null mgr nothing else happens, and the stored
        // moduleMgr keeps its old value.
        currentLocalNamespace = namespace;
    		if (mgr != null){
						try {
                // Remembered so that open() can later clear a non-writable current namespace and
                // still notify the modules.
                moduleMgr = mgr;
                // A null namespace is sent and stored as an empty name.
                String name = namespace==null ? "" : namespace.getName();
                mgr.fireModuleEvent(new DTSEditorModuleEvent(null, null, 
														DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT, name));
								mgr.getDTSEditorConfig().setProperty("currentLocalNamespace", name);
                DTSAppManager.setAttribute("dtsapp.currentLocalNamespace", namespace);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
							mgr.handleException(ERROR_SET, ex);
						}
        }
    }

    /**
     * @return The current local Namespace object
     */
    public static Namespace getCurrentLocalNamespace(){
       return currentLocalNamespace; 
    }

  public static Namespace findNamespaceById(int namespaceId)
	{
		return namespacesIDMap.get(Integer.toString(namespaceId));
	}

	public static Namespace findNamespaceByName(String namespaceName)
	{
		return namespacesNameMap.get(namespaceName);
	}

	public static Namespace findNamespaceByCode(String namespaceCode)
	{
		return namespacesCodeMap.get(namespaceCode);
	}
	
}
