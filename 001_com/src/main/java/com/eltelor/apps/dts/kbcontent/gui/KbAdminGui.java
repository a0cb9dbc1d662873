/*
 * Starts the administration console. main loads a config class named on the command line and
 * checks the log config file. It then passes the application to ApelApp and starts the wizard at
 * the named first panel. The other overrides of the application interface accept every close
 * request and do nothing on connection events.
 */
package com.eltelor.apps.dts.kbcontent.gui;

import com.eltelor.apelonserver.server.QueryServer;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelapp.ApelApplication;
import com.eltelor.beans.apelsplash.ApelSplash;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.wizard.WizardMain;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;

public class KbAdminGui extends WizardMain implements ApelApplication   {

	public static void main( String[] args ) 
	  {
	    	// Arguments: <first-panel> <config-file>
		if ( args.length == 2 )		
	    	{
				try	{
				// The second argument is a class name that is instantiated reflectively. It must
				// have a no-arg constructor and be a DBSystemConfig; otherwise the failure is
				// printed and logged, and startup continues.
				Class cl = Class.forName(args[1]);
				DBSystemConfig systemConfig = (DBSystemConfig)cl.newInstance();
				// Load the default log4j config
				systemConfig.logConfigLoader().loadDefault();
				}
		    catch (Exception e)	{
		       e.printStackTrace();
		       Categories.dataDb().error(e.getMessage());
		    }
		    KbAdminGui  kbAdminGUI = new KbAdminGui();
		    try	{
		    	// The path is relative, so it resolves against the working directory, e.g.
		    	// kb/kbcontentlog.xml under the folder the program was launched from.
		    	File xmlFile = new File("kb"+File.separator+"kbcontentlog.xml");
		      System.out.println("Validating log config "+xmlFile.getAbsolutePath());
		      kbAdminGUI.validate(new FileReader(xmlFile));
		    }
		    catch (Exception e)	{
		    	Categories.dataDb().error(e.getMessage());
		    }
		    // logFileName is checked after validation; if it is still null the program exits with
		    // a non-zero status.
		    if (logFileName == null)	{
		    	Categories.dataDb().error("Cannot validate log file name.");
		    	System.exit(1);
		    }
		    
		    // runApp receives the full argument array, and only after it returns is the wizard
		    // started at the panel named by args[0].
		    ApelApp apelapp = kbAdminGUI.getApelApp();
			apelapp.setJDBCQueryServer(QueryServer.class);
			apelapp.setApelApplication(kbAdminGUI);
			apelapp.runApp(args);
			
			kbAdminGUI.run(args[0]);
	    }
	    else   {
	        System.err.println("Usage: KBAdminGui <first-panel> <config-file>");
	    }

	}
	
  public KbAdminGui()	{
  	super();
  	// Any failure while showing the splash is swallowed, so construction still completes.
  	try	{
		startSplash();
  	}
  	catch (Exception ex)	{
  	}
  }
  
  public void startSplash()	{
  	ApelSplash splash = new ApelSplash();
  	splash.setImageFile("/com/eltelor/apps/dts/kbadmin/gui/images/adminsplash.gif");
  	splash.displaySplash();
  }
  
  protected String getTitle() {
  	return "DTS Administration Console";
  }

  public boolean endApplication(WindowEvent evt)	{
  	return true;
  }
  
  public void autoConnecting()	{
  }
  
  public void autoConnectingFailed()	{
  }
  
  public boolean isOkayToClose()	{
  	return true;
  }
  
  public void runApplication(String[] args)
    throws Exception	{
  }
  
}
