/*
 * Starts and runs the editor's main window. main passes the command-line arguments to the
 * constructor, which parses "-key:value" options, sets the locale and resource bundle, shows a
 * splash, loads the log configuration and copies System.out and System.err into the log file, then
 * reads the editor configuration, publishes it through BeanContext and ConnectMgr, builds the
 * module map once and loads the startup layout. Each later loadLayout call picks a layout string,
 * decodes it and builds it with a LayoutBuilder against that module map, falling back to the
 * default or startup layout on failure, then swaps the frame's content. When a query connection is
 * open, the previous layout's listeners are removed before the rebuild and a connectionOpened
 * event is replayed to the new components afterwards. The component-registration and IID methods
 * all delegate to the current builder's component map, and every exit path runs through doExit.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.apps.dts.editor.modules.DTSEditorStartup;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.apelversion.ApelVersion;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.detailspanel.DetailsConfigMgr;
import com.eltelor.beans.dts.events.BeansEventMulticaster;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigListener;
import com.eltelor.beans.dts.layout.LayoutCodex;
import com.eltelor.beans.dts.layout.LayoutManager;
import com.eltelor.beans.dts.modulemanager.UpdatePanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.util.TeeOutputStream;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.util.ApelUtil;
import com.eltelor.common.util.Timer;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.events.TermListener;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

/**
 * Construct the main DTS editor application and main DTS editor frame.  The main frame is a composite
 * of modules read in from the layout.
 */
public class DTSEditorApp extends JFrame {

	/**
	 * getLogFile casts this logger to the log4j core Logger to read its appenders, so it must be
	 * backed by log4j core.
	 */
	private static final Logger logger = LoggerForListeners.get();
	
    /** Static Editor resource name */
    public static final String EDITOR_RESOURCE = "dtseditor";

    /** Default application width */
    public static final int DEFAULT_WIDTH = 1024;

    /** Default application height */
    public static final int DEFAULT_HEIGHT = 768;

	  // DTS Name
    private static String DTSEDITOR_NAME = "DTSEditor.Name";

    // Resource keys
    private static String DTSEDITOR_TITLE = "DTSEditor.Title";
    /**
     * These keys are looked up in resourceBundle; several are formatted with MessageFormat, where
     * {0} is the config file name for READING_CONFIG and the layout's display name for
     * READING_LAYOUT, LOADING_LAYOUT, NO_LAYOUT_ERROR, DECODE_ERROR and BUILD_ERROR.
     */
    private static String READING_CONFIG = "DTSEditor.Splash.ReadingConfig";
    private static String RUNNING_STARTUP = "DTSEditor.Splash.RunningStartup";
    private static String INITIALIZING_LOG = "DTSEditor.Splash.InitializingLog";
    private static String BUILDING_MAP = "DTSEditor.Splash.BuildingMap";
    private static String READING_LAYOUT = "DTSEditor.Splash.ReadingLayout";
    private static String BUILDING_FRAME = "DTSEditor.Splash.BuildingFrame";
    private static String LOADING_LAYOUT = "Layout.Message.Loading";
    private static String LAYOUT_READ_ERROR = "DTSEditor.Error.LayoutRead";
    private static String LAYOUT_ERROR = "DTSEditor.Error.Layout";
    private static String MODULE_ERROR = "DTSEditor.Error.Module";
    private static String MODULE_ERROR_TITLE = "DTSEditor.Error.ModuleTitle";
    private static String LOGFILE_ERROR = "DTSEditor.Error.LogFile";
    private static String ERROR_TITLE = "DTSEditor.Error.Title";
    private static String DEFAULT_LAYOUT_NAME = "DTSEditor.DefaultLayout";
    private static String STARTUP_LAYOUT_NAME = "DTSEditor.StartLayout";
    private static String BUILD_ERROR = "DTSEditor.Error.Build";
    private static String DECODE_ERROR = "DTSEditor.Error.Decode";
    private static String NO_LAYOUT_ERROR = "DTSEditor.Error.NoLayout";
	  
    // Command-line argument names
    /** Default editor directory */
    public static final String DEF_EDITOR_DIR = "editor";
    /**
     * Used when no -config argument is given; the name is resolved under editorDir.
     */
    private static final String DEF_EDITOR_CONFIG_FILENAME = "dtseditor.xml"; 
    /**
     * Returned by getLogFile when the logger has no file or rolling file appender.
     */
    private static final String DEFAULT_LOG_FILENAME = "logs/dtseditor.log"; 
    /**
     * LogConfigLoader looks for this file in the directory returned by getEditorDir.
     */
    private static final String LOG_CONFIG_FILENAME = "dtseditorlog.xml"; 
    /**
     * A classpath resource path handed to the splash window.
     */
    private static final String SPLASH_FILE = "/com/eltelor/apps/dts/editor/DTS4Splash.gif";
    /**
     * Keys are lowercased before lookup, so "-Config:x" and "-config:x" both land under this key.
     */
    private static final String CONFIG_ARG = "config";
    private static final String DIRECTORY_ARG = "dir";
    private static final String COUNTRY_ARG = "country";
    private static final String LANGUAGE_ARG = "language";

    /**
     * Arguments take the form "-key" or "-key:value".
     */
    private static final String ARG_START = "-";
    private static final String ARG_SEPARATOR = ":";

    private static final boolean debug = false;
    
    /**
     * Set by the constructor and read through the static getters; both stay null until the
     * constructor reaches that step.
     */
    private static String dtsName = null;
    private static String dtsVersion = null;

    /**
     * Wraps apelConfig; read for the product name, version and auto-connect flag.
     */
    private DTSEditorConfig dtsEditorConfig = null;
    private ResourceBundle resourceBundle;
    private ApelConfig apelConfig = null;

    /**
     * Non-null only while the constructor runs; loadLayout uses it to choose between a synchronous
     * load and a deferred load behind a LoadSplash.
     */
    private DTSEditorSplash splash;
    /**
     * Created once in the constructor and shared with ConnectMgr and with startup classes.
     */
    private DTSEditorModuleMgr moduleMgr;
    /**
     * Built once in the constructor and reused by every layout rebuild.
     */
    private ModuleMap moduleMap;
    /**
     * Replaced on each build attempt; every component-map method delegates to the builder of the
     * most recent layout, so they need a layout to have been built first.
     */
    private LayoutBuilder layoutBldr;
    /**
     * null for the startup layout, "" for the default layout, or an id whose first character
     * getLayoutName shows separately in parentheses.
     */
    private String layoutId;
    /**
     * Taken from -dir, else "editor"; it prefixes the config file path.
     */
    private String editorDir;
    
    /**
     * Overwritten by KeyEventRecorder on every key event, so they hold the modifier state of the
     * most recent key event only.
     */
    private boolean isCtrl;
    private boolean isAlt;

    /** Construct the dts editor application */
    DTSEditorApp(String[] args)
    {
        logger.info("STARTING DTS EDITOR APPLICATION");
        
        // Extract command-line arguments
        HashMap<String,String> argMap = buildArgumentMap(args);

        // Set up frame
        splash = null;
        // Everything from here on runs inside one try block, so any failure shows an error dialog
        // and goes through doExit instead of leaving a half-built frame.
        try {
            ApelUtil.applyPlatformLookAndFeel();
            logger.info("DTS Editor using " + UIManager.getLookAndFeel().getName() + " Look & Feel.");
            // A country without a language is ignored; for example "-language:fr -country:CA"
            // gives fr_CA, "-language:fr" alone gives fr, and neither gives the JVM default.
            String language = argMap.get(LANGUAGE_ARG);
            String country = argMap.get(COUNTRY_ARG);
            Locale locale;
            if (language == null) {
                locale = Locale.getDefault();
            } else {
                if (country == null) {
                    locale = new Locale(language);
                } 
                else {
                    locale = new Locale(language, country);
                }
            }
            
            Categories.app().info("DTS Editor using Locale '" + locale + "'.");
            // The default is set before the bundle is loaded so that later lookups relying on the
            // default locale agree with the bundle.
            Locale.setDefault(locale);
            resourceBundle = ResourceBundle.getBundle(EDITOR_RESOURCE, locale);
            // The standard bundle lookup falls back to a parent locale when no exact match exists,
            // so this can log a different locale from the one requested.
            Categories.app().info("DTS Editor using resource Locale '" + resourceBundle.getLocale() + "'.");
              
            logger.debug("Creating splash");
            splash = new DTSEditorSplash(SPLASH_FILE);
            String name = argMap.get(CONFIG_ARG);
            // The config name is kept as given; it is joined to editorDir further down.
            name = (name == null) ? DEF_EDITOR_CONFIG_FILENAME : name;
            splash.setMessage(resourceBundle.getString(INITIALIZING_LOG));
            splash.displaySplash();
            // Failures while setting up logging are rewrapped with the localized LOGFILE_ERROR
            // text, which the outer catch then shows as the dialog message.
            try {
				logger.debug("Creating log config loader");
                LogConfigLoader loader =
                    new LogConfigLoader(getEditorDir(), LOG_CONFIG_FILENAME, DTSEditorApp.class);
				logger.debug("Log loader created");
                String log4jConfigPath = loader.loadDefault();
                logger.info("log4j config file: " + log4jConfigPath);
                // Must run after loadDefault so the logger's appenders reflect the loaded
                // configuration.
                String logFile = getLogFile();
                Categories.app().info("DTS Editor started ***************************************************");
                Categories.app().info("Log file '" + logFile + "' initialized.");
                // From here on console output is also appended to the log file.
                setSystemOut(logFile);
            } catch (Exception e) {
				e.printStackTrace();
				throw new Exception(resourceBundle.getString(LOGFILE_ERROR), e);
            }
            // The config file name becomes {0} in the splash message.
            splash.setMessage(MessageFormat.format(resourceBundle.getString(READING_CONFIG),
                    new String[] { name }));

            // Load Configuration file
            editorDir = argMap.get(DIRECTORY_ARG);
            editorDir = (editorDir == null) ? DEF_EDITOR_DIR : editorDir;
            // With no -dir and no -config this reads "editor" + separator + "dtseditor.xml",
            // relative to the working directory.
            apelConfig = getApelConfig(editorDir + File.separator + name);
            dtsEditorConfig = new DTSEditorConfigImpl(apelConfig, false);
            Categories.app().info("Configuration '" + name + "' read.");

            // Set Bean Context
            BeanContext.getInstance().setApelConfig(apelConfig);
            BeanContext.getInstance().setMainAppFrame(this);
            Categories.app().info("DTS Editor '" + name + "' started.");
            Categories.app().info("DTS Editor using Locale '" + Locale.getDefault() + "'.");
            
            // Keep tooltips visible indefinitely
            ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

            // Special case:  Call connect mgr to set editor.
            splash.setMessage(resourceBundle.getString(BUILDING_MAP));
            moduleMgr = new DTSEditorModuleMgrImpl(this);
            // ConnectMgr needs the module manager before any connection is made, including the
            // auto-connect queued below.
            ConnectMgr.getInstance().setModuleMgr(moduleMgr);

            // Set DTS name and version
            dtsName = dtsEditorConfig.getProperty("name", "");
            // An empty or missing "name" property falls back to the localized product name.
            if (dtsName.equals("")) {
                dtsName = resourceBundle.getString(DTSEDITOR_NAME);
            }
            dtsVersion = dtsEditorConfig.getProperty("version", "");
            if (dtsVersion.equals("")) {
                // An empty or missing "version" property falls back to the "dts.version" entry of
                // ApelVersion.
                dtsVersion = ApelVersion.getInstance().getVersion("dts.version");
            }
            
            Categories.app().info("DTS Editor checking Module Actions.");
            // A non-empty moduleActions property shows the update panel before any module is
            // loaded.
            String actions = apelConfig.getProperty("moduleActions", "");
            if (!actions.equals("")) {
                Categories.app().info("DTS Editor performing Module Actions.");
                UpdatePanel.showUpdatePanel(apelConfig, actions, dtsVersion);
            }            
            
            // Add keyboard listener
            addKeyboardListener();
            
            // Initialize map
            Categories.app().info("DTS Editor loading modules.");
            // LayoutBuilder.build needs this map, so it has to exist before any layout is loaded.
            moduleMap = buildModuleMap(moduleMgr);
            Categories.app().info("DTS Editor Module Map built.");

            // Load layout
            layoutId = null;
            // splash is still set here, so this call builds the layout synchronously and shows the
            // frame before returning.
            loadLayout(null);  // null == startup layout
            Categories.app().info("Application frame built.");

            // Configure last components
            setIconImage(ApelResourceMgr.getImage("ontylogtermeditor.gif", this));
            // Clearing splash switches every later loadLayout call to the deferred path with a
            // LoadSplash dialog.
            splash.dispose();
            splash = null;
            // Applied after the layout is built so the orientation reaches every component now in
            // the frame.
            applyComponentOrientation(ComponentOrientation.getOrientation(resourceBundle.getLocale()));

            // Do auto-connect
            if (dtsEditorConfig.getBooleanProperty("autoConn", false)) {
                // Queued on the event thread so connecting starts only after the constructor has
                // returned and the frame is on screen.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ConnectMgr.getInstance().doConnect(true);
                    }
                });
            }
        } catch (Exception e) {
			e.printStackTrace();
			String err = e.getMessage();
			// Exceptions without a message, such as the IllegalStateException from an empty error
			// string, fall back to the generic layout error text.
			if (err == null || err.equals(""))
				err = resourceBundle.getString(LAYOUT_ERROR);
            JOptionPane.showMessageDialog(null, err,
                    resourceBundle.getString(ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
            // The splash may still be showing if construction failed before it was disposed.
            if (splash != null)
                splash.dispose();
            doExit();
        }
    }

    /** Get current forced layout ID. null if auto-startup; "" if default. */
    public String getLayoutId() {
        return layoutId;
    }

    /** Get ModuleMap */
    public ModuleMap getModuleMap() {
        return moduleMap;
    }

    /** Get dts editor config */
    public DTSEditorConfig getEditorConfig() {
        return dtsEditorConfig;
    }

    /** Get current product name */
    public static String getDTSName() {
        return dtsName;
    }

    /** Get current product version */
    public static String getDTSVersion() {
        return dtsVersion;
    }

    /** Process window events */
    public void processWindowEvent(WindowEvent we) {
        // WINDOW_CLOSING is not passed on to the superclass, so closing the window only takes
        // effect if doExit gets through its disconnect step.
        if (we.getID() == WindowEvent.WINDOW_CLOSING)
            doExit();
        else
            super.processWindowEvent(we);
    }

    /** Get a component's IID */
    public String getComponentIID(JComponent comp) {
        // Delegates to the component map of the current layout's builder.
        return layoutBldr.getComponentMap().getComponentIID(comp);
    }

    /** Get a component's Target IID */
    public String getTargetIID(JComponent comp) {
        return layoutBldr.getComponentMap().getTargetIID(comp);
    }

    /**  Set a component's Target IID. */
    public void setTargetIID(JComponent comp, String targetIID) {
        layoutBldr.getComponentMap().setTargetIID(comp, "", targetIID);
    }

    /** Get a named module view component for the app
     *  @param compName the name of the desired component.
     *  @param options options passed to the module.
     */
    public JComponent getModuleComponent(String compName, HashMap<String,String> options) {
        // compName has the form "module.id"; the module is found by the text before the first dot,
        // for example "tree.view" looks up module "tree". Returns null when no such module is
        // loaded, and otherwise registers the new component under the module's short name for it.
        DTSEditorModule module = moduleMap.getModuleForName(getModuleName(compName));
        if (module == null)
            return null;
        JComponent comp = module.getModuleComponent(compName, options);
        registerComponent(comp, module.getComponentShortName(compName));
        return comp;
    }

    /** Register Valid Components On Screen for a DTSEditorModule
     *  @param comp component to register
     */
    public void registerComponent(JComponent comp)
    {
        registerComponent(comp, null);
    }

    /** Register a component labeled with a name.
     *  @param comp component
     *  @param name name
     */
    public void registerComponent(JComponent comp, String name)
    {
        // The two trailing nulls leave the component's IIDs unset.
        layoutBldr.getComponentMap().registerComponent(comp, name, null, null);
    }

    /** Unregister a component
     *  @param comp component
     */
    public void unregisterComponent(JComponent comp)
    {
        layoutBldr.getComponentMap().unregisterComponent(comp);
    }

    /** Get module name from module.id */
    private String getModuleName(String name) {
        // Examples: "a.b.c" gives "a", and "a" with no dot is returned unchanged.
        int dotIndex = name.indexOf('.');
        if (dotIndex < 0)
            return name;
        return name.substring(0, dotIndex);
    }

    // Build command-line argument structure
    private HashMap<String,String> buildArgumentMap(String[] args) {
        HashMap<String,String> map = new HashMap<String,String>();
        for (String arg : args) {
            if (!arg.startsWith(ARG_START)) {
                argErr(arg);
                continue;
            }
            // Only the first ':' splits key from value. For example, "-dir:C:\x" gives key "dir"
            // and value "C:\x".
            int idx = arg.indexOf(ARG_SEPARATOR);
            // A bare "-debug" stores key "debug" with a null value, so callers must use
            // containsKey rather than a null check to detect such flags.
            String key, value = null;
            if (idx < 0)
                key = arg.substring(ARG_START.length()).toLowerCase();
            else {
                key = arg.substring(ARG_START.length(), idx).toLowerCase();
                // Only the key is lowercased, so the config name and directory keep their case.
                value = arg.substring(idx + ARG_SEPARATOR.length());
                // "-config:" with nothing after the separator is rejected.
                if (value.equals("")) {
                    argErr(arg);
                    continue;
                }
                else if (value.charAt(0) == '\"') {
                    if (value.length() < 2) {
                        argErr(arg);
                        continue;
                    }
                    if (value.charAt(value.length() - 1) != '\"') {
                        argErr(arg);
                        continue;
                    }
                    // Strip quotes
                    value = value.substring(1, value.length() - 1);
                }
            }
            // Keys must be Java identifiers, so "-2x:y" or "-my-dir:y" are rejected.
            if (!isToken(key)) {
                argErr(arg);
                continue;
            }
            // A repeated key keeps the last value given.
            map.put(key, value);
        }
        return map;
    }

    // Log bad command-line argument
    private void argErr(String arg) {
        // Parsing runs before setSystemOut, so this println reaches only the original console.
        String message = "DTSEditorApp argument error on '" + arg + "'.";
        Categories.app().info(message);
        System.out.println(message);
    }

    // Returns true if val is a Java identifier
    private boolean isToken(String val) {
        // null and "" are rejected; "dir" passes, "my-dir" fails on the hyphen.
        if (val == null || val.equals(""))
            return false;
        else if (!Character.isJavaIdentifierStart(val.charAt(0)))
            return false;
        for (int i = 1; i < val.length(); i ++) {
            if (!Character.isJavaIdentifierPart(val.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Set the event listeners.
     */
    protected void setListeners() {
        // Exit event
        DTSEditorModuleEventManager.getInstance().addEventListener(new DTSEditorModuleEventListener() {
            // setListeners runs after each layout load, and this listener lets any module end the
            // application by firing EXIT_EVENT; together with DO_NOTHING_ON_CLOSE it keeps every
            // exit on the doExit path.
            public void eventOccurred(DTSEditorModuleEvent me) {
                if (me.getEventType().equals(DTSEditorModuleEventType.EXIT_EVENT))
                    doExit();
            }
        });
        
        // Special settings
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    // Exit and perform other exit actions
    private void doExit() {
        // If the user or ConnectMgr declines the disconnect, doExit returns and the application
        // stays open.
        if (ConnectMgr.getInstance().isConnected()) {
            if (!ConnectMgr.getInstance().doDisconnect())
                return;
        }
        // The stored connection properties are blanked and saved so the next start does not see
        // this session's host, port or credentials.
        if (apelConfig != null) {
            try {
                apelConfig.storeProperty("connectedUser", "");
                apelConfig.storeProperty("connectedPwd", "");
                apelConfig.storeProperty("connectedHost", "");
                apelConfig.storeProperty("connectedPort", "");
                apelConfig.saveProperties();
            } catch (Exception ex) {
                // moduleMgr is null when construction failed before it was created, so the error
                // is only printed.
                if (moduleMgr != null)
                    moduleMgr.handleException("Error saving configuration file.", ex);
                else
                    ex.printStackTrace();
            }
        }
        // The program's other windows, owned by the frame or not, are hidden and disposed before
        // the frame itself: a displayable window left over keeps the program running.
        closeAllDialogs();
        dispose();
    }

    // Close all dialog windows
    private void closeAllDialogs() {
        // Window.getWindows returns every window this application created, owned or not, including
        // this frame.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            Window window = windows[i];
            if (window instanceof Dialog) {
            }
            window.setVisible(false);
            window.dispose();
        }
    }

    /** Get tab pane from left side of split pane.
     *  @return tabbed pane for viewing purposes.
     */
    public JTabbedPane getTabPaneViews() {
        // Returns the pane from the most recently built layout; after a reload callers receive the
        // new pane, not the old one.
        return layoutBldr.getLeftTabPane();
    }

    /** Get tab pane from right side of split pane.
     *  @return tabbed pane for editing purposes.
     */
    public JTabbedPane getTabPaneEditors() {
        return layoutBldr.getRightTabPane();
    }

    /** Get main menu
     *  @return the app's menu bar
     */
    public JMenuBar getMainMenu() {
        return layoutBldr.getMenuBar();
    }

    /** Get main toolbar
     *  @return the app's main toolbar
     */
    public JToolBar getMainToolbar() {
        return layoutBldr.getToolBar();
    }

    /** get server connection
     *  @return server. may be null.
     */
    public ServerConnection getServerConn() {
        return ConnectMgr.getInstance().getConnection();
    }

    // Do startup operation for passed startup class.
    private void doStartup(String path) {
        // path holds class names separated by File.pathSeparator (";" on Windows, ":" elsewhere);
        // each is trimmed, created through DTSEditorModuleFinder and run with moduleMgr. A failing
        // class is logged and the rest still run; a null result is skipped.
        if (path == null || path.equals(""))
            return;
        String[] classNames = path.split(File.pathSeparator);
        for (String className : classNames) {
            try {
                className = className.trim();
                DTSEditorStartup startup = (DTSEditorStartup)DTSEditorModuleFinder.createModule(className, DTSEditorStartup.class);
                if (startup != null) {
                    Categories.app().info("Running startup class '" + className + "'.");
                    startup.process(moduleMgr);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Categories.app().error("Error processing startup class '" + className + "'.");               
            }
        }
    }

    /** Is current layout the startup layout? */
    public boolean isStartupLayout() {
        // True only while the startup layout, not a named or the default layout, is the current
        // one.
        return (layoutId == null);
    }

    /** Load the user's favorite layout */
    public void loadDefaultUserLayout() {
        // Asks LayoutManager with false first and then with true; if both return null, "" selects
        // the built-in default layout.
        String defaultName = LayoutManager.getInstance().getDefaultLayoutName(false);
        if (defaultName == null) {
            defaultName = LayoutManager.getInstance().getDefaultLayoutName(true);
        }
        
        loadLayout((defaultName == null) ? "" : defaultName);
    }

    /** Load an application layout.
     *  @param layoutId layout id; null means use the startup layout; an empty
     *      string means use the default layout.
     */
    public void loadLayout(String layoutId) {
    	// If ctrl and alt are down, ignore layoutId and use default instead
        if (isCtrlAltDown()) {
        	// Holding Ctrl and Alt when a load starts overrides the requested id with "", forcing
        	// the default layout.
        	Categories.app().info("Ctrl/Alt recognized. Forcing default layout.");
        	logger.info("Ctrl/Alt recognized. Forcing default layout.");
            layoutId = "";
        }
        
        // Load the requested layout
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // After construction, the load is queued on the event thread so the LoadSplash dialog can
        // be shown before the rebuild; the private loadLayout disposes it.
        if (splash == null) {
            final LoadSplash loadSplash = new LoadSplash(getLayoutName(layoutId));
            // A final copy is needed because the anonymous Runnable can't capture the reassigned
            // parameter.
            final String lid = layoutId;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    loadLayout(lid, loadSplash);
                }
            });           
        } else {
            // During construction the load runs in place, and progress goes to the startup splash
            // instead.
            splash.setMessage(MessageFormat.format(resourceBundle.getString(
                    READING_LAYOUT), new String[] { getLayoutName(layoutId) }));
            loadLayout(layoutId, null);
        }
    }
    
    // Load an application layout.
    private void loadLayout(String layoutId, LoadSplash loadSplash) {
        // Messages from every failed attempt accumulate here and are shown together once a layout
        // is in place.
        String err = "";
        Layout layout = null;

        LoggerForListeners.get().info("----------------------------------------------------------");
        LoggerForListeners.get().info("Starting load of Layout '" + layoutId + "'");
        Timer timer = new Timer();
        timer.start();

        // Each pass tries one layout id. A missing or undecodable named layout retries with ""
        // (default), and a build failure of a named or default layout retries with null (startup);
        // the startup layout has no further fallback.
        while (true)
        {
            String layoutStr;
        	if (layoutId == null)
            {
                layoutStr = LayoutManager.getInstance().getStartupLayoutString();
            }
            else if (layoutId.equals(""))
            {
                layoutStr = LayoutManager.getInstance().getDefaultLayoutString();
            }
            else
            {
                layoutStr = LayoutManager.getInstance().getLayoutString(layoutId);
            }
            
            // LayoutManager signals a missing layout with an empty string.
            if (layoutStr.equals(""))
            {
            	Categories.app().info("Layout '" + getLayoutName(layoutId) + "' not found.");
                err += MessageFormat.format(resourceBundle.getString(NO_LAYOUT_ERROR), 
                        new String[] { getLayoutName(layoutId) }) + "\n";
                // A missing startup layout ends the loop with layout still null.
                if (layoutId == null)
                    break;
                layoutId = "";
                continue;
            }
            try
            {
                layout = LayoutCodex.decompressLayout(layoutStr);
            } catch (Exception e) {
				e.printStackTrace();
                err += MessageFormat.format(resourceBundle.getString(DECODE_ERROR),
                        new String[] { getLayoutName(layoutId) }) + "\n";
                if (layoutId == null)
                    break;
                layoutId = "";
                continue;
            }

            // Pass, break loop
            Categories.app().info("Layout '" + getLayoutName(layoutId) + "' read.");
            // Listeners from the previous layout are removed only while the query is open; the
            // replay further down then re-links the new components.
            if (DTSAppManager.getDtsQuery().isOpen())
            {
                Categories.app().info("Disconnecting previous layout modules.");
                removeAllListeners();
            }
            if (splash != null)
                splash.setMessage(resourceBundle.getString(BUILDING_FRAME));

            // Rebuild
            Categories.app().info("Building layout '" + getLayoutName(layoutId) + "'.");
            try {
                // splash is null after construction, so later builds don't report progress to it.
                layoutBldr = new LayoutBuilder(layout, splash);
                // build returns per-module error text; a non-empty result is reported but the
                // layout is still used.
                String errStr = layoutBldr.build(moduleMap);
                if (errStr.length() > 0)
                    err += resourceBundle.getString(MODULE_ERROR) + "\n" + errStr;
            } catch (Exception e) {
				e.printStackTrace();
				err += MessageFormat.format(resourceBundle.getString(BUILD_ERROR),
                        new String[] { getLayoutName(layoutId) }) + "\n";
                // Only the startup layout falls through to the error report; a failed named or
                // default build retries with the startup layout.
                if (layoutId != null) {
                    layoutId = null;
                    continue;
                }

                // Clear content for error report
                JPanel content = (JPanel)getContentPane();
                content.setLayout(new BorderLayout());
            }

            // Pass. Reassign current layout
            break;
        }
        // With no layout built yet there is nothing to show, so startup reports the errors and
        // exits.
        if (layoutBldr == null)
            throw new IllegalStateException(err);
        // Records the id actually loaded, so a fallback shows in the title and in isStartupLayout.
        this.layoutId = layoutId;

        // Report errors
        if (!err.equals("")) {
            // Shown later on the event thread, owned by the frame, so the dialog appears after the
            // new content is visible.
            final String error = err;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                        DTSEditorApp.this,
                        error,
                            resourceBundle.getString(MODULE_ERROR_TITLE),
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        }

        // Add new listeners
        setListeners();

        // Now replay connection event for properly-linked components.
        if (DTSAppManager.getDtsQuery().isOpen()) {
            // removeAllListeners keeps connection listeners that are modules. Those modules, and
            // the components this layout placed (which were built with the connection already
            // open, so no connectionOpened ever reached them), are sent a fresh connectionOpened
            // so they register their KB listeners. Other listeners are skipped.
            final ComponentMap placed = layoutBldr.getComponentMap();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Inside the Runnable, this refers to the Runnable, so it becomes the event's
                    // source.
                    DtsConnectionEvent event = new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN);
                    DtsConnectionListener[] cnlisteners =
                        BeansEventMulticaster.getListeners(
                            ConnectMgr.getInstance().getConnectionListener(), DtsConnectionListener.class);
                    for (DtsConnectionListener listener : cnlisteners) {
                        // placed.componentMap holds the components registered while building this
                        // layout; a listener counts as placed only if it is a key there.
                        if (listener instanceof DTSEditorModule || placed.componentMap.containsKey(listener))
                            listener.connectionOpened(event);
                    }
                }
            });
        }

        // Set window size
        int width = (layout == null || layout.getWidth() == null) ? DEFAULT_WIDTH : layout.getWidth().intValue();
        if (width <= 0)
            width = DEFAULT_WIDTH;
        int height = (layout == null || layout.getHeight() == null) ? DEFAULT_HEIGHT : layout.getHeight().intValue();
        if (height <= 0)
            height = DEFAULT_HEIGHT;
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        width = Math.min(width, dim.width);
        height = Math.min(height, dim.height);

        // Dispose loading content
        if (loadSplash != null)
            loadSplash.dispose();
        
        // Replace content
        JPanel content = (JPanel)getContentPane();
        // The previous layout's components are removed before the new toolbar and content panel
        // are added.
        content.removeAll();
        content.setLayout(new BorderLayout());
        setJMenuBar(layoutBldr.getMenuBar());
        // A layout may have no toolbar, in which case only the content panel is added.
        if (layoutBldr.getToolBar() != null)
            content.add(layoutBldr.getToolBar(), BorderLayout.PAGE_START);
        content.add(layoutBldr.getContentPanel(), BorderLayout.CENTER);
        setSize(new Dimension(width, height));
        setLocation((dim.width - width) / 2, (dim.height - height) / 2);
        setEditorTitle();

        timer.stop();
        String timeString = timer.getElapsedTimeAsString();
        LoggerForListeners.get().info("Time to complete layout load: " + timeString);
        LoggerForListeners.get().info("----------------------------------------------------------");
     
        // Shows the frame on the first load; on later loads it is already visible.
        setVisible(true);  // If never put up.
        // Undoes the wait cursor set in the public loadLayout.
        setCursor(Cursor.getDefaultCursor());
    }
    
    private void setEditorTitle() {
        // The title pattern takes the product name as {0} and the version as {1}; the layout's
        // display name is appended unless the startup layout is current.
        String title = MessageFormat.format(
            resourceBundle.getString(DTSEDITOR_TITLE),
            new String[] { dtsName, dtsVersion });
        if (layoutId != null)
            title += " - " + getLayoutName(layoutId);
        setTitle(title);
    }

    // Get the proper layout name
    private String getLayoutName(String layoutId) {
        if (layoutId == null)
            return resourceBundle.getString(STARTUP_LAYOUT_NAME);
        else if (layoutId.equals(""))
            return resourceBundle.getString(DEFAULT_LAYOUT_NAME);
        // For example, id "UMyLayout" displays as "MyLayout (U)", and a one-character id "U"
        // displays as " (U)".
        return layoutId.substring(1) + " (" + layoutId.substring(0, 1) + ")";
    }

    // Layout loading panel
    private class LoadSplash extends JDialog {
        /**
         * An undecorated, bordered dialog centered over the frame; it becomes visible as soon as
         * it is constructed.
         */
        public LoadSplash(String name) {
            setUndecorated(true);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(20, 20, 20, 20)));
            Font font = getFont();
            JLabel label = new JLabel(
                    MessageFormat.format(resourceBundle.getString(LOADING_LAYOUT),
                        new String[] { name }));
            // The label uses a bold form of the dialog's own font.
            label.setFont(font.deriveFont(Font.BOLD));
            panel.add(label, BorderLayout.CENTER);
            setContentPane(panel);
            pack();
            setLocationRelativeTo(DTSEditorApp.this);
            setVisible(true);
        }
    }

    // Remove all listeners so components may be re-initialized.
    private void removeAllListeners() {
        // Module event listeners
        List<DTSEditorModuleEventListener> evlisteners = DTSEditorModuleEventManager.getInstance().getListeners();
        // Removes every module event listener, including the exit listener that setListeners adds
        // again after the rebuild.
        for (DTSEditorModuleEventListener listener : evlisteners) {
            DTSEditorModuleEventManager.getInstance().removeEventListener(listener);
        }

        // Connection event listeners
        DtsConnectionListener[] cnlisteners =
            BeansEventMulticaster.getListeners(
                ConnectMgr.getInstance().getConnectionListener(), DtsConnectionListener.class);
        for (DtsConnectionListener listener : cnlisteners) {
            // Keep module listeners
            if (listener instanceof DTSEditorModule)
                continue;
            ConnectMgr.getInstance().removeConnectionListener(listener);
        }

        // Namespace query, namespace listeners
        NamespaceListener[] nslisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getNamespaceQuery().getNamespaceListener(), NamespaceListener.class);
        // Each block below reads the listeners registered on one query source and removes them one
        // by one, covering the namespace, subset, concept, thesaurus, Ontylog, term and
        // association queries.
        for (NamespaceListener listener : nslisteners) {
            DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(listener);
        }
        KBTypeListener[] kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getNamespaceQuery().getKBTypeListener(), KBTypeListener.class);
        for (KBTypeListener listener : kblisteners) {
            DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(listener);
        }

        // Subset query, subset listeners
        SubsetListener[] sblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getSubsetQuery().getSubsetListener(), SubsetListener.class);
        for (SubsetListener listener : sblisteners) {
            DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(listener);
        }
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getSubsetQuery().getKBTypeListener(), KBTypeListener.class);
        for (KBTypeListener listener : kblisteners) {
            DTSAppManager.getDtsQuery().getSubsetQuery().removeKBTypeListener(listener);
        }

        // Concept query, concept listeners
        ConceptListener[] conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getDTSConceptQuery().getConceptListener(), ConceptListener.class);
        for (ConceptListener listener : conlisteners) {
            DTSAppManager.getDtsQuery().getDTSConceptQuery().removeConceptListener(listener);
        }
        conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getThesaurusQuery().getConceptListener(), ConceptListener.class);
        for (ConceptListener listener : conlisteners) {
            DTSAppManager.getDtsQuery().getThesaurusQuery().removeConceptListener(listener);
        }
        conlisteners =
                DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getOntylogConceptQuery().getConceptListener(), ConceptListener.class);
            for (ConceptListener listener : conlisteners) {
                DTSAppManager.getDtsQuery().getOntylogConceptQuery().removeConceptListener(listener);
            }        
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getDTSConceptQuery().getKBTypeListener(), KBTypeListener.class);
        for (KBTypeListener listener : kblisteners) {
            DTSAppManager.getDtsQuery().getDTSConceptQuery().removeKBTypeListener(listener);
        }

        // Term query, term listeners
        TermListener[] termlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getTermQuery().getTermListener(), TermListener.class);
        for (TermListener listener : termlisteners) {
            DTSAppManager.getDtsQuery().getTermQuery().removeTermListener(listener);
        }
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getTermQuery().getKBTypeListener(), KBTypeListener.class);
        for (KBTypeListener listener : kblisteners) {
            DTSAppManager.getDtsQuery().getTermQuery().removeKBTypeListener(listener);
        }

        // Association query, association listeners
        conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery().getConceptListener(), ConceptListener.class);
        for (ConceptListener listener : conlisteners) {
            DTSAppManager.getDtsQuery().getAssociationQuery().removeConceptListener(listener);
        }
        termlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery().getTermListener(), TermListener.class);
        for (TermListener listener : termlisteners) {
            DTSAppManager.getDtsQuery().getAssociationQuery().removeTermListener(listener);
        }
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery().getKBTypeListener(), KBTypeListener.class);
        for (KBTypeListener listener : kblisteners) {
            DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(listener);
        }

        // Details configuration listeners
        DetailConfigListener[] listeners = DetailsConfigMgr.getInstance().getListeners();
        // Detail configuration listeners are also cleared so the new layout's detail panels
        // register fresh ones.
        for (DetailConfigListener listener : listeners) {
            DetailsConfigMgr.getInstance().removeDetailConfigListener(listener);
        }
    }

    // Report counts for every known listener
    @SuppressWarnings("unused")
	private void reportListenerCounts(String mess) {        
        // Prints the number of listeners on each source that removeAllListeners clears; after
        // setSystemOut the output also reaches the log file.
        System.out.println("System Listener Report: " + mess);
        // Module event listeners
        List evlisteners = DTSEditorModuleEventManager.getInstance().getListeners();
        System.out.println(evlisteners.size() + " ModuleEventListeners");

        // Connection event listeners
        DtsConnectionListener[] cnlisteners =
            BeansEventMulticaster.getListeners(
                ConnectMgr.getInstance().getConnectionListener(), DtsConnectionListener.class);
        System.out.println(cnlisteners.length + " ConnectionListeners");

        // Namespace query, namespace listeners
        NamespaceListener[] nslisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getNamespaceQuery().getNamespaceListener(), NamespaceListener.class);
        System.out.println(nslisteners.length + " NamespaceListeners from NamespaceQuery");
        KBTypeListener[] kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getNamespaceQuery().getKBTypeListener(), KBTypeListener.class);
        System.out.println(kblisteners.length + " KBTypeListeners from NamespaceQuery");

        // Subset query, subset listeners
        SubsetListener[] sblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getSubsetQuery().getSubsetListener(), SubsetListener.class);
        System.out.println(sblisteners.length + " SubsetListeners from SubsetQuery");
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getSubsetQuery().getKBTypeListener(), KBTypeListener.class);
        System.out.println(kblisteners.length + " KBTypeListeners from SubsetQuery");


        // Concept query, concept listeners
        ConceptListener[] conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getDTSConceptQuery().getConceptListener(), ConceptListener.class);
        System.out.println(conlisteners.length + " ConceptListeners from DTSConceptQuery");
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getDTSConceptQuery().getKBTypeListener(), KBTypeListener.class);
        System.out.println(kblisteners.length + " KBTypeListeners from DTSConceptQuery");        
        conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getThesaurusQuery().getConceptListener(), ConceptListener.class);
        System.out.println(conlisteners.length + " ConceptListeners from ThesaurusQuery");
        conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getOntylogConceptQuery().getConceptListener(), ConceptListener.class);
        System.out.println(conlisteners.length + " ConceptListeners from OntylogQuery");

        // Term query, term listeners
        TermListener[] termlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getTermQuery().getTermListener(), TermListener.class);
        System.out.println(termlisteners.length + " TermListeners from TermQuery");
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getTermQuery().getKBTypeListener(), KBTypeListener.class);
        System.out.println(kblisteners.length + " KBTypeListeners from TermQuery");

        
        // Association query, association listeners
        conlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery().getConceptListener(), ConceptListener.class);
        System.out.println(conlisteners.length + " ConceptListeners from AssociationQuery");
        termlisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery().getTermListener(), TermListener.class);
        System.out.println(termlisteners.length + " TermListeners from AssociationQuery");
        kblisteners =
            DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery().getKBTypeListener(), KBTypeListener.class);
        System.out.println(kblisteners.length + " KBTypeListeners from AssociationQuery");
        
        // Details configuration listeners
        DetailConfigListener[] listeners = DetailsConfigMgr.getInstance().getListeners();
        System.out.println(listeners.length + " DetailConfigListeners");
    }

    // Add dispatcher event listener
    private void addKeyboardListener() {
        // A dispatcher registered with the focus manager sees key events before they reach the
        // focused component.
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        mgr.addKeyEventDispatcher(new KeyEventRecorder());
    }
    
    // Is ctrl/alt down?
    private boolean isCtrlAltDown() {
        return isCtrl && isAlt;
    }
    
    // Key event dispatcher
    private class KeyEventRecorder implements KeyEventDispatcher {
        public boolean dispatchKeyEvent(KeyEvent ke) {
            // Only key events update these flags, so they show the modifiers of the most recent
            // key press or release.
            isCtrl = ke.isControlDown();
            isAlt = ke.isAltDown();
            // Returning false lets each event continue through normal dispatch.
            return false;
        }
    }
    
    // Get the file name of the first file appender, or the default log file name
    private String getLogFile() {
    	// The first FileAppender or RollingFileAppender in the map's iteration order wins.
    	Map<String, Appender> appenders = ((org.apache.logging.log4j.core.Logger)logger).getAppenders();
        for (Appender app: appenders.values()) {
        	if (app instanceof FileAppender) {
        		Categories.app().info("Log File: " + ((FileAppender)app).getFileName());
        		return ((FileAppender)app).getFileName();
        	} else if (app instanceof RollingFileAppender) {
        		Categories.app().info("Log File: " + ((RollingFileAppender)app).getFileName());
        		return ((RollingFileAppender)app).getFileName();
        	}
        }
    	return DEFAULT_LOG_FILENAME;
    }

    // Get the full editor directory
    private String getEditorDir() {
        // The absolute working directory plus "editor" and a trailing separator, for example
        // "/opt/dts/editor/"; it is where LogConfigLoader looks for the log configuration.
        String userFile = new File("").getAbsolutePath();
        return userFile + File.separator + DEF_EDITOR_DIR + File.separator;
    }

    // Read Editor config
    private ApelConfig getApelConfig(String name) throws Exception {
        // loadProperties errors propagate, so a missing or unreadable config file ends startup
        // through the constructor's catch.
        ApelConfig config = new ApelConfig();
        config.setAppClass(getClass());
        config.setConfigName(name);
        config.loadProperties();
        return config;
    }

    /**
     * Builds the map of all available modules.
     */
    protected ModuleMap buildModuleMap(DTSEditorModuleMgr mgr) {
        // Delegates to the loader singleton; subclasses can override this to supply a different
        // module map.
        ModuleMap moduleMap = DTSEditorModuleLoader.getInstance().buildModuleMap(mgr);

        return moduleMap;
    }
    
    // Set system out and system error to the passed log file.
    protected void setSystemOut(String logName) {
        // Appends to the log file, creating it if needed, and tees into the System.out captured at
        // this moment. Both System.out and System.err then share one stream. If the file can't be
        // created or opened, for example because its directory doesn't exist, the IOException is
        // printed and both streams stay as they were.
        PrintStream out = null;
        try {
            File file = new File(logName);
            if (!file.exists())
                file.createNewFile();
            out = new PrintStream(new TeeOutputStream(
                new FileOutputStream(file, true), System.out));
        } catch (IOException e) {
			e.printStackTrace();
        }
        if (out != null) {
            System.setOut(out);
            System.setErr(out);
        }
    }

    /**
     * Startup routine.
     *
     * @param args  command-line arguments
     */
    public static void main(String[] args) {
        // The constructor does all the work; the displayed frame keeps the program running after
        // main returns.
        new DTSEditorApp(args);
    }
}
