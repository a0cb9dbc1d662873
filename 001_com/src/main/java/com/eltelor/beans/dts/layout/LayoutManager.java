package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * LayoutManager provides layout services.
 */
public class LayoutManager
{
    /**
     * The bundle is read during class initialization, so if "dtseditor" is missing this class
     * fails to load and no layout service is available.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(  "dtseditor");
    
    /** Startup layout */
    private static final String STARTUP_LAYOUT="NStartup Layout$600$400\">" +
        "File>File>*H>*>*J<>Help>Help>*K>*>*A\"*H\"Y<P>";
    
    /** Default layout */
    private static final String DEFAULT_LAYOUT="YEltelor Standard Layout$0$0\"f>" +
        "File>file>*H>*>*J<" +
        "t>Tools>tools>*U>*Q>*Z>*4>*>*I>*B>*P>*T>*>*V>*>*N>*S>*C>*>*D>*Y>*3<" +
        "o>Options>options>*5>*E>*G>*1>*L>*M>*2>*O>*W<" +
        "h>Help>help>*K>*>*A\"*H>*>*U>*Q>*Z>*4>*>*L>*D>*>*I>*B>*P>*T>*>*S>*>*K\"Y<" +
        "MV<MH<Tt<<P*U$$detail><<P*Z$$detail><<P*Q$$detail>><D" +
        "><Tt<Details<P*I$detail>>><P*R>>";

    /** Default layout name */
    private static String DEFAULT_LAYOUT_NAME = resourceBundle.getString("DTSEditor.DefaultLayout");
    
    /** Load error title */
    private static String LOAD_ERROR = resourceBundle.getString("Layout.Error.Load");
    
    /** Codex error */
    private static String CODEX_ERROR = resourceBundle.getString("Layout.Error.Codex");
    
    /** System layout type */
    private static final String SYS_TYPE = "S";
    
    /** User layout type */
    private static final String USER_TYPE = "U";
    
    /** Layout property */
    private static final String LAYOUT_PROPERTY = "layout";
    
    /** Preamble to layout entry */
    private static final String LAYOUT_PREAMBLE = "editor.layout.";
    
    /** Debug flag */
    private static final boolean DEBUG = false;
    

    //========================================================//
    //                                                        //
    //                  Public Methods                        //
    //                                                        //
    //========================================================//
    
    /** Singleton instance of layout manager */
    private static LayoutManager manager = new LayoutManager();
    
    /**
     * Private constructor
     */
    private LayoutManager()
    {}

    
    /**
     * Gets the instance of layout manager.
     * @return the instance of layout manager.
     */
    public static LayoutManager getInstance()
    {
        // The single instance is created eagerly when the class loads; every caller shares the
        // same listener list.
        return manager;
    }
    
    /**
     * Gets the list of layout beans.
     * @return the list of layout beans.
     */
    synchronized List<LayoutBean> getLayouts()
    {
        return getLayouts(false);
    }
    
    /**
     * Gets the layout string for the id.
     * @param layoutId the layout id.
     * @return the layout predicate.
     */
    public synchronized String getLayoutString( String layoutId )
    {
        // The first character of a layout id is the type prefix and the rest is the name. For
        // example, "SBasic" is the system layout "Basic" and "UBasic" is the user layout "Basic".
        // An empty id throws from substring.
        return getLayoutString(layoutId.substring(1), isSystemType(layoutId) );
    }
    
    /**
     * Gets list of layout beans for either system or both system and user types.
     * @param sysOnly if true, only system types are returned.
     * @return the list of layout beans.
     */
    synchronized List<LayoutBean> getLayouts( boolean sysOnly )
    {
        // User layouts are added before system ones. Collections.sort is stable, so when a user
        // and a system layout share a name, the user entry stays first.
        List<LayoutBean> beans = new ArrayList<LayoutBean>();
        
        if (!sysOnly)
        {
            beans.addAll(getLayouts(LayoutBean.Type.User));
        }
        beans.addAll(getLayouts(LayoutBean.Type.System));
        
        Collections.sort(beans, new Comparator<LayoutBean>()
        {
            public int compare( LayoutBean l1, LayoutBean l2 )
            {
                return l1.getName().compareToIgnoreCase(l2.getName());
            }
        });
        
        // The built-in default is inserted after sorting, so it is always at index 0 whatever its
        // name. It has no stored key of its own.
        beans.add(0,new LayoutBean(DEFAULT_LAYOUT_NAME,LayoutBean.Type.System));
        return beans;
    }
    
    /**
     * Fetches the layout.
     * @param bean the layout bean.
     * @return the layout bean with layout set.
     */
    synchronized LayoutBean fetchLayout( LayoutBean bean )
    {
        // This returns a new bean built from the stored value; the bean passed in is not updated.
        return getLayout(bean.getName(), bean.getType());
    }
    
    /**
     * Saves a layout.
     * @param bean the layout bean.
     * @return null if successful; error string if error
     */
    public synchronized String saveLayout( LayoutBean bean )
    {
        String name = bean.getName();
        String key  = LAYOUT_PREAMBLE + name;
        String value = LayoutCodex.compressLayout(bean.getLayout());
        
        // A compressed value longer than 1023 characters is rejected before anything is stored,
        // and no change event is fired.
        if (value.length() > 1023)
            return CODEX_ERROR;
        
        setLayout(key, value, bean.isSystem());

        // Old and new values are equal here, but firePropertyChange does no equality check, so
        // listeners are still notified of a save.
        firePropertyChange(LAYOUT_PROPERTY,name,name);
        return null;
    }
    
    public synchronized boolean renameLayout( LayoutBean bean, String name )
    {
        String oldkey = LAYOUT_PREAMBLE + bean.getName();
        String newkey = LAYOUT_PREAMBLE + name;
        String value = LayoutCodex.compressLayout(bean.getLayout());

        // The new key is written before the old one is deleted, so if the write throws, the layout
        // is still stored under its old name.
        setLayout(newkey, value, bean.isSystem());
        if (!newkey.equals(oldkey))
            deleteLayout(oldkey, bean.isSystem());

        firePropertyChange(LAYOUT_PROPERTY,bean.getName(),name);
        return true;
    }
    
    public synchronized boolean copyLayout( LayoutBean bean, String name )
    {
        String key  = LAYOUT_PREAMBLE + name;
        String value = LayoutCodex.compressLayout(bean.getLayout());

        setLayout(key, value, bean.isSystem());

        // A null old value tells listeners that a new entry was created.
        firePropertyChange(LAYOUT_PROPERTY,null,name);
        return true;
    }
    
    /**
     * Deletes a layout.
     * @param bean the layout bean.
     * @return true if successful; false if error
     */
    public synchronized boolean deleteLayout( LayoutBean bean )
    {
        String name = bean.getName();
        String key  = LAYOUT_PREAMBLE + name;
        
        deleteLayout(key, bean.isSystem());
        // A null new value tells listeners that the entry was removed.
        firePropertyChange(LAYOUT_PROPERTY,name,null);
        return true;
    }
    
    /**
     * Gets the default layout.
     * @param sysDef is true if system default.
     * @return the default layout.
     */
    public synchronized LayoutBean getDefaultLayout( boolean sysDef )
    {
        String value = getDefaultLayoutName(sysDef);
        // Null means no default has been chosen at this level.
        if (value == null)
            return null;
        
        // The stored value is a layout id, so its first character gives the type and the rest is
        // the name.
        return new LayoutBean(value.substring(1), 
                              isSystemType(value)?LayoutBean.Type.System:LayoutBean.Type.User);
    }
    
    /**
     * Gets the default layout name.
     * @param sysDef is true if system default.
     * @return the default layout cookie.
     */
    public synchronized String getDefaultLayoutName( boolean sysDef )
    {
        // The bare preamble, with no name after it, holds the default layout id. Layout entries
        // use the preamble plus a name, so the two never collide.
        String key = LAYOUT_PREAMBLE;
        String value;
        if (sysDef)
            value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextProperty(key,null);
        else
            value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key,null);
        
        return value;
    }
    
    /**
     * Gets the startup layout string..
     * @return the startup layout string.
     */
    public synchronized String getStartupLayoutString()
    {
        return STARTUP_LAYOUT;
    }
    
    /**
     * Gets the default layout string.
     * @return the default layout string.
     */
    public synchronized String getDefaultLayoutString()
    {
        return DEFAULT_LAYOUT;
    }
    
    /**
     * Saves the default layout id.
     * @param bean the layout bean.
     * @param sysDef is true if system default.
     */
    public synchronized void saveDefaultLayout( LayoutBean bean, boolean sysDef )
    {
        String key = LAYOUT_PREAMBLE;
        // Passing null clears the default at the chosen level rather than storing an empty id.
        if (bean == null)
        {
            if (sysDef)
                DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteSystemContextProperty(key);
            else
                DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteUserContextProperty(key);
        }
        else
        {
            String value = getLayoutId(bean);
            if (sysDef)
                DTSAppManager.getDtsQuery().getDTSCommonQuery().setSystemContextProperty(key,value);
            else
                DTSAppManager.getDtsQuery().getDTSCommonQuery().setUserContextProperty(key,value);
        }
    }
    
    /**
     * Is System Type.
     * @param layoutId the layout id.
     * @return true if system type; false if user type.
     */
    public static boolean isSystemType( String layoutId )
    {
        // Any id that does not start with "S" is treated as a user layout.
        return layoutId.startsWith(SYS_TYPE);
    }
    
    /**
     * Gets the layout id.
     * @param bean the layout bean.
     * @return the layout id.
     */
    public static String getLayoutId( LayoutBean bean )
    {
        // This is the inverse of isSystemType plus substring(1). A system bean named "Basic" gives
        // "SBasic".
        return (bean.isSystem()?SYS_TYPE:USER_TYPE) + bean.getName();
    }
    

    //========================================================//
    //                                                        //
    //                  Private Methods                       //
    //                                                        //
    //========================================================//
    
    /**
     * Gets the layouts of a certain type.
     * @param type the type: user or system.
     * @return the list of layout beans.
     */
    private List<LayoutBean> getLayouts( LayoutBean.Type type )
    {
        List<LayoutBean> beanList = new ArrayList<LayoutBean>();
        
        List<String> keys;
        if (type == LayoutBean.Type.System)
        {
            keys = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextPropertyKeys();
        }
        else
            keys = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextPropertyKeys();
        
        for (String key : keys)
        {
            if (key.startsWith(LAYOUT_PREAMBLE))
            {
                String name = key.substring(LAYOUT_PREAMBLE.length());
                // This skips the bare preamble key, which stores the default layout id rather than
                // a layout.
                if (name.equals(""))
                    continue;
                
                LayoutBean bean = new LayoutBean(name, type);
                beanList.add(bean);
            }
        }
        
        return beanList;
    }
    
    /**
     * Gets a layout.
     * @param name the layout name.
     * @param type the layout type (user vs. system).
     * @return the layout.
     */
    private LayoutBean getLayout( String name, LayoutBean.Type type )
    {
        LayoutBean bean = new LayoutBean(name, type);
        
        String value;
        // The built-in default name wins for either type, so a stored layout with that name is
        // never read here.
        if (name.equals(DEFAULT_LAYOUT_NAME))
        {
            value = DEFAULT_LAYOUT;
        }
        else
        {
            String key = LAYOUT_PREAMBLE + name;
            if (type == LayoutBean.Type.System)
                value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextProperty(key,"");
            else
                value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key,"");
        }
        Layout layout;
        try
        {
            // A missing key yields an empty string here, which is handed to the decoder as is.
            layout = LayoutCodex.decompressLayout(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A value that cannot be decoded still produces a bean holding an empty layout with
            // the load-error description, so one bad entry does not stop the others from being
            // fetched.
            layout = new Layout();
            layout.setDescription(LOAD_ERROR);
        }
        bean.setLayout(layout);
        
        return bean;
    }
    
    /**
     * Gets the layout.
     * @param name the layout name.
     * @param isSystem is true if system type.
     * @return the layout.
     */
    private String getLayoutString( String name, boolean isSystem )
    {
        String key = LAYOUT_PREAMBLE + name;
        if (isSystem)
        {
            // Unlike getLayout, the built-in default is only substituted for the system type. A
            // user layout with that name is read from the store.
            if (name.equals(DEFAULT_LAYOUT_NAME))
                return getDefaultLayoutString();
            
            return DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextProperty(key,"");
        }
        
        return DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key,"");
    }
    
    /**
     * Sets a layout.
     * @param key the key.
     * @param value the value.
     * @param isSystem is true if system type.
     */
    private void setLayout( String key, String value, boolean isSystem )
    {
        if (isSystem)
            setSystemLayout(key, value);
        else
            setUserLayout(key, value);
    }
    
    /**
     * Sets a user layout.
     * @param key the key.
     * @param value the value.
     */
    private void setUserLayout( String key, String value )
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().setUserContextProperty(key,value);
        // The full compressed value is logged along with the key.
        Categories.ui().info("updating user layout entry '"+key+"'='"+value+"'");
    }
    
    /**
     * Sets a system layout.
     * @param key the key.
     * @param value the value.
     */
    private void setSystemLayout( String key, String value )
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().setSystemContextProperty(key,value);
        Categories.ui().info("updating system layout entry '"+key+"'='"+value+"'");
    }
    
    /**
     * Deletes a layout.
     * @param key the key.
     * @param isSystem is true if system type.
     */
    private void deleteLayout( String key, boolean isSystem )
    {
        if (isSystem)
            deleteSystemLayout(key);
        else
            deleteUserLayout(key);
    }
    
    /**
     * Deletes a user layout.
     * @param key the key.
     */
    private void deleteUserLayout( String key )
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteUserContextProperty(key);
        Categories.ui().info("deleting user layout entry '"+key+"'");
    }
    
    /**
     * Deletes a system layout.
     * @param key the key.
     */
    private void deleteSystemLayout( String key )
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteSystemContextProperty(key);
        Categories.ui().info("deleting system layout entry '"+key+"'");
    }
    
    /**
     * Tests the layout codex.
     * @param codex the codex string.
     */
    private static void testLayout( String codex )
    {
        try
        {
            // Prints whether decompressing and recompressing the string reproduces the input
            // exactly.
            System.out.println(codex);
            System.out.println("length="+codex.length());
            Layout layout = LayoutCodex.decompressLayout(codex);
            String codxe = LayoutCodex.compressLayout(layout);
            System.out.println(codxe);
            System.out.println("length="+codxe.length());
            System.out.println("compress string "+(codex.equals(codxe)?"does":"does not")+" match");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //========================================================//
    //                                                        //
    //                  Listener Methods                      //
    //                                                        //
    //========================================================//
    
    final ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

    /**
     * Adds property change listener.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) 
    {
        // Add and remove are synchronized on the manager, as is firing inside the synchronized public
        // methods.
        listeners.add(listener);
    }

    /**
     * Removes property change listener.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) 
    {
        listeners.remove(listener);
    }

    /**
     * Notify listeners that property has changed.
     */
    protected void firePropertyChange(String property,Object oldValue,Object newValue )
    {
        // Listeners run on the caller's thread while the manager's lock is held. Because size is
        // re-read on each pass, a listener added during firing is also called in the same pass.
        PropertyChangeEvent pce = new PropertyChangeEvent(this,property,oldValue,newValue);
        for (int i=0; i<listeners.size(); i++)
        {
            (listeners.get(i)).propertyChange(pce);
        }
   }

    //========================================================//
    //                                                        //
    //                  Main Method                           //
    //                                                        //
    //========================================================//
    
    /**
     * Main method for testing.
     * @param args the command line arguments.
     */
    public static void main( String[] args )
    {
        String filename = "C:\\Program Files\\Eltelor DTS 4.3\\bin\\testProfile.xml";
        try
        {
            System.out.println("reading layout '"+filename+"'");
            // This round trip goes XML to compressed string to layout to compressed string, and
            // the two strings are compared. The result is then written to temp.xml in the working
            // directory, read back, and compressed again for a second comparison.
            LayoutBean bean = LayoutIO.readLayout(new File(filename));
            System.out.println(bean);
            
            LayoutIO.dumpLayout(bean.getLayout());
            
            System.out.println("compressing layout");
            String codex = LayoutCodex.compressLayout(bean.getLayout());
            System.out.println(codex);
            System.out.println("length="+codex.length());
            
            System.out.println("decompressing layout");
            Layout layout = LayoutCodex.decompressLayout(codex);
            LayoutIO.dumpLayout(layout);
            
            System.out.println("recompressing layout");
            String codxe = LayoutCodex.compressLayout(layout);
            System.out.println(codxe);
            System.out.println("length="+codxe.length());
            
            System.out.println("compress string "+(codex.equals(codxe)?"does":"does not")+" match");
            
            bean.setLayout(layout);
            
            LayoutIO.writeLayout(new File("temp.xml"),bean);
            
            bean = LayoutIO.readLayout(new File("temp.xml"));
            System.out.println(bean);
            
            LayoutIO.dumpLayout(bean.getLayout());
            
            System.out.println("compressing cycled layout");
            codxe = LayoutCodex.compressLayout(bean.getLayout());
            
            System.out.println("\nCycle Compare");
            System.out.println(codex);
            System.out.println(codxe);
            System.out.println("cycle compress string "+(codex.equals(codxe)?"does":"does not")+" match");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
