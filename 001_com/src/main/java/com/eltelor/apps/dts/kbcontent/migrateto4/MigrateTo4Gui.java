package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelapp.ApelApplication;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.wizard.WizardContext;
import com.eltelor.wizard.WizardMain;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;

/**
 * Represents gui panels and dialogs for migration of DTS data
 * from 3.5.2 to version 4.
 */
public class MigrateTo4Gui extends WizardMain implements ApelApplication {
    private static final String START_PANEL = "com.eltelor.apps.dts.kbcontent.migrateto4.MigrateStartPanel";
    /**
     * Attributes are matched only by these key strings, so a panel reading an attribute must use
     * the same constant as the panel storing it.
     */
    static final String OPERATION_KEY = "operation";
    static final String SOURCE_DBTYPE_KEY = "sourceDBType";
    static final String SOURCE_CONNECTION_KEY = "sourceConnection";
    static final String TARGET_DBTYPE_KEY = "targetDBTyoe";
    static final String TARGET_CONNECTION_KEY = "targetConnection";
    static final String OBJECT_LIST_KEY = "objectList";
    static final String SUBSET_NAMES_KEY = "subsetNames";
    /**
     * Same string as OBJECT_LIST_KEY, so both constants name the same context attribute.
     */
    static final String NAME_LIST_KEY = "objectList";
    static final String DEPENDANT_NAMESPACES_KEY = "dependentNamespaces";
    static final String SOURCE_PARAMS_KEY = "sourceParameters";
    static final String TARGET_PARAMS_KEY = "targetParameters";
    static final String STATUS_MODIFIER = "statusModifier";
    static final String BUILD_SUBSETS_AFTER_MIGRATION_KEY = "buildSubsetsAfterMigration";
    static final String DTS_SERVICE_CLIENT_KEY = "dtsServiceClient";

    static final String NAMESPACE_LIST_KEY = "namespaceListKey";
    static final String MAPPED_NAMESPACE_LIST_KEY = "mappedNamespaceList";

    static final String NAMESPACE_OPERATION = "namespace";
    static final String SUBSET_OPERATION = "subset";
    static final String USER_OPERATION = "user";

    /** A flag to allow admin to choose whether to regenerate GIDs or not.  Default value is false, which is no new GID generation*/
    static final String OPTION_GID_TRANSFORM = "GID_TRANSFORM";

    /** Default name of configuration file. */
    static final String DEFAULT_CONFIG_FILENAME = "migrationwizard.xml";

    /** Class attributes accessable throughout the wizard preocess. */
    public static WizardContext wizardContext;

	/**
	 * Wizard launcher.
	 */
	public static void main(String[] args) {
        String configFilename = DEFAULT_CONFIG_FILENAME;

        // An optional first argument overrides the default wizard configuration file name.
        if (args.length >= 1) {
            configFilename = args[0];
        }

    	try {
            DBSystemConfig dbSystem = new DBContentMgrConfig();
    		// A failure to load the log configuration is logged and startup continues.
    		dbSystem.logConfigLoader().load("kbmigrateto4log.xml");
        } catch (Exception e) {
                e.printStackTrace();
    		Categories.dataDb().error(e.getMessage());
        }
        // Initialize the log
        MigrateTo4Gui migrateGUI = new MigrateTo4Gui();
            try {
            // Resolved relative to the working directory, as kb/kbmigrateto4log.xml.
            File lf = new File("kb" + File.separator + "kbmigrateto4log.xml");
            migrateGUI.validate(new FileReader(lf));
            } catch (Exception e) {
                Categories.dataDb().error(e.getMessage());
            }
    	// If no log file name has been set after validation, the program exits with status 1
    	// before the wizard starts.
    	if (logFileName == null){
                Categories.dataDb().error("Cannot validate log file name.");
                System.exit(1);
    	}

        // start wizard here
        migrateGUI.defWizardFileName = configFilename;
               // Get the ApelApp instance
        ApelApp apelapp = migrateGUI.getApelApp();
               // Set the controlling class for this gui
        apelapp.setApelApplication(migrateGUI);
        // run wizard


        migrateGUI.run(MigrateTo4Gui.START_PANEL);
        // Applied after run returns, to the frame the wizard uses.
        frame.setResizable(true);
	}

    public void autoConnecting() {
    }

    public void autoConnectingFailed() {
    }

    public void runApplication(String [] args) throws Exception {
    }

    /**
     * Closing the window is always allowed, with no confirmation.
     */
    public boolean endApplication(WindowEvent e) {
        return true;
    }

    public boolean isOkayToClose() {
        return true;
    }

    protected String getTitle(){
        return "DTS Version 4 Migration Utility";
    }

    protected String getImageIcon(){
        return "dts/kbimport/migration_wizard.png";
    }
}
