/*
 * Starts the import wizard. main needs two arguments: the first panel and the name of a
 * DBSystemConfig class. That class is loaded by reflection to start logging. Next,
 * kbcontentlog.xml from the KB directory is validated, and the program exits if no log file name
 * results. Finally the application is wired to QueryServer and the wizard starts at the named
 * panel. The static wizardContext is shared with, and reassigned by, the wizard panels.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.apelonserver.server.QueryServer;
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

public class KbImportGui extends WizardMain implements ApelApplication {
    
    /**
     * Panels read attributes from this shared context and replace it with their own before moving
     * to another panel.
     */
    public static WizardContext wizardContext;
    
    /**
      * KbImportGui constructor comment.
      */
    public KbImportGui() {
        try {
        	// Any splash failure is swallowed so construction still succeeds.
        	startSplash();
        } catch(Exception e) {}
    }
    /**
     * @param args java.lang.String[]
     */
    public static void main(String[] args) {
		
		// With any other argument count, only the usage line is printed and nothing starts.
		if (args.length == 2)
			init( args );
		else
			System.err.println( "Usage: KBImportGui <first-panel> <config-file>" );
    }
    
    private static void init(String[] args) {
		
		try {
			String clsName = args[ 1 ];
	
			// args[1] must name a DBSystemConfig class with a public no-argument constructor.
			Class cl = Class.forName( clsName );
			DBSystemConfig systemConfig = (DBSystemConfig) cl.newInstance();

		   // Start the default data access log configuration.
		   systemConfig.logConfigLoader().loadDefault();
	
		} catch (Exception e) {      
			// For cases where Categories can't be started before initialization
			e.printStackTrace();
			Categories.dataDb().error(e.getMessage());
		}
		
		//for log validation
		KbImportGui kbimportGUI = new KbImportGui();
        
        try {
			String xmlFileRoot = DBContentMgrConfig.getKBDir();		
			File xmlFile = new File(xmlFileRoot, "kbcontentlog.xml");
			
			System.out.println("Validating log config "+xmlFile.getAbsolutePath());
			kbimportGUI.validate( new FileReader( xmlFile ) );
			
		} catch(Exception e) {
			Categories.dataDb().error(e.getMessage());
		}
		
		// Without a log file name the program logs an error and exits with a non-zero status.
		if (logFileName == null)  {
			Categories.dataDb().error("Cannot validate log file name.");
			System.exit(1);
		}
		
		ApelApp  apelapp = kbimportGUI.getApelApp();
		apelapp.setJDBCQueryServer(QueryServer.class);
		
		apelapp.setApelApplication(kbimportGUI);
		// The ApelApp receives all arguments before run starts the wizard at the panel named by
		// args[0].
		apelapp.runApp(args);
		
		kbimportGUI.run( args[0] );
		
    }
    
    public void runApplication(String[] args) throws Exception {}
    public boolean endApplication(WindowEvent e) {
	   	return true;
    }
    public boolean isOkayToClose() {
		return true;
    }
    public void startSplash() {
    	com.eltelor.beans.apelsplash.ApelSplash splash = new com.eltelor.beans.apelsplash.ApelSplash();
        splash.setImageFile("/com/eltelor/apps/dts/kbimport/gui/images/importsplash.gif");
        splash.displaySplash();
    }
    /**
	 * Get the title for the wizard.
	 * @return java.lang.String
	 */
	protected java.lang.String getTitle()	{
        return "DTS Subscription Import Wizard";
    }
    
    
    public void autoConnecting() {}
    public void autoConnectingFailed() {}
}
