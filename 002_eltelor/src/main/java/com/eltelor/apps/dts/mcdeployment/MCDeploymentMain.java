/*
 * Starts the deployment wizard and holds the configuration its panels share. main turns off log4j
 * output and loads mc/mcdw.props under the working directory into a static Properties. It stores
 * that object in the static wizardContext under "properties", then runs the wizard from the
 * welcome panel class. Panels change that same Properties object and call storeProperties to write
 * it back to the same file.
 */
package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.apps.dts.mcdeployment.images.ImageGrabber;
import com.eltelor.wizard.Wizard;
import com.eltelor.wizard.WizardContext;
import com.eltelor.wizard.WizardMain;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;

/**
 * The Main class for the DeploymentWizard application.
 *
 *
 */
public class MCDeploymentMain extends WizardMain {
    /**
     * A static store through which panels pass properties, the connection type, the connection and
     * other values.
     */
    public static WizardContext wizardContext = new WizardContext();
    private static Properties props = null;
    public static final String PROPERTY_FILE = "mcdw.props";
    public static final String LOG_FILE = "mcdw.log";
    
    /**
     * Loaded on the first call and cached afterwards. A missing or unreadable file becomes a
     * RuntimeException, which main catches and logs.
     */
    public static Properties loadProperties() {
        if (props == null) {
            props = new Properties();
            try {
                BufferedInputStream bis =
                    new BufferedInputStream(new FileInputStream(getConfigFilePath()));
                try {
                    props.load(bis);
                } finally {
                    bis.close();
                }
            } catch (IOException ex) {
                throw new RuntimeException("Unable to load configuration file:" + getConfigFilePath(), ex);
            }
        }
        return props;
    }
    
    /**
     * Needs loadProperties to have run first so props is set. It overwrites the whole file.
     */
    public static void storeProperties() throws IOException {
        BufferedOutputStream bos =
            new BufferedOutputStream(new FileOutputStream(getConfigFilePath()));
        try {
            props.store(bos, "MC Deployment Wizard configuration is stored in this file.");
            bos.flush();
        } finally {
            bos.close();
        }
    }
    
    /**
     * For example, a working directory of /app gives /app/mc/mcdw.props.
     */
    private static String getConfigFilePath() {
        return System.getProperty("user.dir") + File.separator + "mc" + File.separator + PROPERTY_FILE;
    }  
    
	/**
	 * Returns the title of the wizard.
	 */
	protected String getTitle() {
		return "DTS Modular Classifier Deployment Wizard";
	}	
	 
	protected String getImageIcon() {
		return "dts/mcdeployment/deploy_wizard.gif";
	}	
	
    /**
     * Returns the deployment wizard image used as frame icon
     */
     protected URL getFrameIcon() {
         return ImageGrabber.class.getResource("deploy_wizard.gif");

     }


	public void wizardPanelChanged(Wizard wizard) {
	}
	
   /**
	* Starts the wizard; a startup failure is written to the log file
	* @param parms String[]
	*/	
	public static void main(String parms[]) {
	   try {
         // Disable log4j
         Logger.getRootLogger().addAppender(new NullAppender());
	      
	      MCDeploymentMain nm = new MCDeploymentMain();
	      Properties props = loadProperties ();
	      wizardContext.setAttribute("properties", props);        	
	      
          // The first panel is named by class, and run receives only that name.
          String classname = "com.eltelor.apps.dts.mcdeployment.DeploymentWelcomeWizardPanel";
          nm.run(classname);            
          
      } catch(Exception e) {
          try {
              // Startup failures go to logs/mcdw.log under the working directory, which is
              // overwritten each time. If the log file cannot be opened, the original stack trace
              // is printed instead.
              FileHandler fh = new FileHandler(System.getProperty("user.dir") + File.separator + "logs" + File.separator + LOG_FILE, false);
              fh.setFormatter(new SimpleFormatter());
              java.util.logging.Logger log =java.util.logging.Logger.getLogger("Modular Classifier Deployment Wizard");
              // Keeps the failure out of the console handlers of the parent loggers.
              log.setUseParentHandlers(false);
              log.addHandler(fh);
              log.log(Level.SEVERE, "Falied to start wizard.", e);
          } catch (IOException ex) {
              e.printStackTrace();
          }   
      }
   }

}
