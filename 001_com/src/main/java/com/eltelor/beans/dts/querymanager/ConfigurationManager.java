package com.eltelor.beans.dts.querymanager;

import com.eltelor.apps.dts.editor.DTSEditorModuleFinder;
import com.eltelor.apps.dts.editor.ModuleEntry;
import com.eltelor.apps.dts.editor.modules.DTSConceptTermInitializer;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.common.log4j.Categories;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A simple class for retrieving and storing custom editor configuration. The initializer classes
 * for each namespace is configured using ApelConfig.
 *
 */
public class ConfigurationManager implements DtsConnectionListener
{
    /**
     * Loaded at class initialization. A missing bundle or missing key (lines 124-127) fails class
     * loading.
     */
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle( "dtseditor" );

    private static String CLASSNAME_ERROR = resourceBundle.getString("Configuration.Error.ClassName");
    private static String CONFIG_SAVE_ERROR = resourceBundle.getString("Configuration.Error.Save");
    private static String INITIALIZE_ERROR = resourceBundle.getString("Configuration.Error.Initialize");
    private static String REGISTER_ERROR = resourceBundle.getString("Configuration.Error.Register");

    /** The initializer custom properties name prefix. */
    public static final String INITIALIZER_PROP_NAME = "initializer";
    /** The package where the initializer classes
     * are located. */
    public static final String INITIALIZER_PACKAGE = "com.eltelor.modules.dts.editor.config";

    /** A singleton instance. */
    private static ConfigurationManager instance = new ConfigurationManager();
    /** A Map cache of the initializers found. */
    private static HashMap<String,DTSConceptTermInitializer> initializerClassMap =
        new HashMap<String,DTSConceptTermInitializer>();
    /** A map of initializers specified for vocabularies. */
    private static HashMap<Integer,DTSConceptTermInitializer> initializerSpaceMap =
        new HashMap<Integer,DTSConceptTermInitializer>();
    /** The source of the data for configuration. */
    private ApelConfig config;
    /** Whether the settings are currently valid. */
    private static boolean valid;

    /** Disable public constructor. */
    private ConfigurationManager() {
        // The config is captured once, when the static singleton is built during class
        // initialization.
        this.config = BeanContext.getInstance().getApelConfig();
        valid = false;
    }

    /**
     * Returns the singleton instance.
     */
    public static ConfigurationManager getInstance() {
        return instance;
    }

    /**
     * Invalidates the settings.
     */
    public void invalidate() {
        valid = false;
    }

    /**
     * Returns all of the initializer implementations that can be found on the
     * java classpath.
     * @return the initializer implementations.
     */
    public DTSConceptTermInitializer[] getAllInitializers() {
        // Lazily rebuilds the caches after construction or after invalidate().
        if (!valid) {
            initialize();
        }
        DTSConceptTermInitializer[] initializers =
            initializerClassMap.values().toArray(new DTSConceptTermInitializer[0]);
        // Sorts case-insensitively by class name so the order does not depend on HashMap
        // iteration.
        Arrays.sort(initializers, new Comparator<DTSConceptTermInitializer>() {
            @Override
			public int compare(DTSConceptTermInitializer i1, DTSConceptTermInitializer i2) {
                return i1.getClass().getName().compareToIgnoreCase(i2.getClass().getName());
            }
            });
        return initializers;
    }

    /**
     * Returns the currently specified initializer for the given vocabulary, or null
     * if there is none.
     * @param nsid the id of the namespace
     * @return the initializer
     */
    public DTSConceptTermInitializer getInitializer(int nsid) {
        if (!valid) {
            initialize();
        }
        return initializerSpaceMap.get(nsid);
    }

    /**
     * Set the current initializer for a vocabulary. The change takes place immediately on registered implementations
     * and is persisted to the ApelConfig. An exception indicating an invalid class name does not necessitate a
     * change in the configuration. Any other exceptions indicate that the configuration has changed, but the
     * initialization step has failed subsequently.
     * @param nsid the id of the namespace
     * @param className the class name of the new initializer
     */
    public void setInitializer(int nsid, String className) throws Exception {
        if (!valid) {
            initialize();
        }
        DTSConceptTermInitializer initializer = null;
        // A null or empty class name clears the namespace's initializer and is stored as "".
        if (className != null && !className.equals("")) {
            // Only class names found by initialize() are accepted. An unknown name throws before
            // the config is touched.
            initializer = initializerClassMap.get(className);
            if (initializer == null) {
                throw new Exception(MessageFormat.format(CLASSNAME_ERROR, className));
            }
        } else {
            className = "";
        }
        try {
            // The key is the prefix plus the namespace id, e.g. "initializer12" for namespace 12.
            // The value is persisted before registration, so a later registration failure leaves
            // the config changed while initializerSpaceMap keeps its old entry.
            this.config.storeProperty(INITIALIZER_PROP_NAME + nsid, className);
            this.config.saveProperties();
        }
        catch (Exception e) {
        	e.printStackTrace();
            Categories.ui().error("Error saving config properties", e);
            throw new Exception(CONFIG_SAVE_ERROR);
        }
        if (!className.equals("")) {
            try {
                // A new instance is created for each namespace instead of reusing the cached one
                // in initializerClassMap.
                initializer = (DTSConceptTermInitializer)DTSEditorModuleFinder.createModule(className, DTSConceptTermInitializer.class);
                initializer.register(nsid);
            }
            catch (Exception e) {
                // Exceptions with a non-empty message are rethrown unchanged. Otherwise they are
                // wrapped, and a null initializer means module creation failed rather than
                // register().
                if (e.getMessage() != null && !e.getMessage().equals(""))
                    throw e;
                else if (initializer == null)
                    throw new Exception(INITIALIZE_ERROR, e);
                else
                    throw new Exception(REGISTER_ERROR, e);
            }
        }
        // Reached only on success. An empty class name stores null here, so getInitializer then
        // returns null for this namespace.
        initializerSpaceMap.put(nsid,initializer);
    }

    /************************
     * Listener Imeplementation.
     */
    @Override
	public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
    }
    @Override
	public void connectionClosing(DtsConnectionEvent event) {
    }
    @Override
	public void connectionOpened(DtsConnectionEvent event) {
    }
    @Override
	public void connectionClosed(DtsConnectionEvent event) {
        // Forces the next access to reload settings for whatever connection opens next.
        invalidate();
    }

    /******************
     * Support Methods.
     */

    /**
     * Locates the initializer modules and the configured settings. The initializer modules
     * are cached and the configured settings are validated and initialized.
     */
    private void initialize() {
        // The maps are cleared even when the connection is closed. The early return below then
        // leaves valid false, so every later access retries.
        initializerSpaceMap.clear();
        initializerClassMap.clear();
        if (!DTSAppManager.getDtsQuery().isOpen()) {
            return;
        }
        // Find the available implementations of initialization method
        String[] packages = new String[1];
        packages[0] = INITIALIZER_PACKAGE;
        DTSEditorModuleFinder mf = new DTSEditorModuleFinder();
        try {
            @SuppressWarnings("unchecked")
			List<ModuleEntry> initializers = mf.find(packages, DTSConceptTermInitializer.class);
            for (Iterator<ModuleEntry> iter=initializers.iterator(); iter.hasNext();) {
                ModuleEntry entry = iter.next();
                DTSConceptTermInitializer initClass = (DTSConceptTermInitializer)entry.getModule();
                initializerClassMap.put(initClass.getClass().getName(), initClass);
            }
        }
        catch (Exception e) {
            // If discovery fails, the class map may be empty or partial, and configured names are
            // then skipped by the containsKey check.
            Categories.ui().error("Error finding DTSConceptTermInitializer classes", e);
        }
        // Process the config settings. Note that this routine does not remove residual data.
        if (this.config != null) {
            for (Enumeration<String> iter=this.config.propertyNames(); iter.hasMoreElements();) {
                    String propName = iter.nextElement();
                    if (!propName.startsWith(INITIALIZER_PROP_NAME)) {
                        continue;
                    }
                    // try to parse a namespace id from the end
                    int nsid = -1;
                    try {
                        // Any integer suffix is accepted, including a signed one such as
                        // "initializer-3". Names like "initializerX" are skipped.
                        nsid = Integer.valueOf(propName.substring(INITIALIZER_PROP_NAME.length()));
                    }
                    catch (NumberFormatException nfe) {
                        continue;
                    }
                    // verify that the class name is in the list of available initializers and register it
                    String className = this.config.getProperty(propName);
                    // Entries naming classes that were not discovered are ignored but stay in the
                    // config.
                    if (!className.equals("") && initializerClassMap.containsKey(className)) {
                        // This call is outside the try, so an exception from it escapes
                        // initialize() and valid stays false.
                        DTSConceptTermInitializer initializer = (DTSConceptTermInitializer)DTSEditorModuleFinder.createModule(className, DTSConceptTermInitializer.class);
                        try {
                            initializer.register(nsid);
                            initializerSpaceMap.put(nsid, initializer);
                        }
                        catch (Exception e) {
                                System.out.println("Error registering initializer '" + className + "' on " + nsid + ".");
                            Categories.ui().error("Error registering initializer '" + className + "' on " + nsid + ".", e);
                        }
                    }
            }
        }
        // Set only after both the discovery and the config pass have completed.
        valid = true;
    }
}
