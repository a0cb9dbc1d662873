/*
 * Runs fWFC.createWarFiles with the directory, connection and parameters it was given. When that
 * returns, it disposes the progress frame and shows a success or error dialog. fTry and fSuccess
 * record progress, and other code reads them through getTry and isSuccess. The dialog and creator
 * must be non-null, or run throws.
 */
package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.apps.dts.mcdeployment.images.ImageGrabber;
import com.eltelor.common.sql.ConnectionParams;

import java.io.File;
import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * WarringTask is a Runnable class that is responsible for creating war files in a separate thread
 */

public class WarringTask implements Runnable {
	
	WarFileCreator fWFC;
	File fDir;
	Connection fConn;
	ConnectionParams fCP;
	JFrame fDialog;
	
	boolean fSuccess, fTry;
	
	public WarringTask(File dir, Connection conn, ConnectionParams cp, JFrame progress_dialog, WarFileCreator wfc) {
		
		fDir = dir;
		fConn = conn;
		fCP = cp;
		fDialog = progress_dialog;
		fWFC = wfc;
		
	}
	
	public boolean isSuccess() { return fSuccess;}
	public boolean getTry() { return fTry; }
	
	public void run() {
		
		// fTry is set before the work starts, so getTry returns true while createWarFiles is still
		// running and isSuccess still returns false.
		fTry = true;
		fSuccess =   fWFC.createWarFiles(fDir, fConn, fCP);
		// close the progress dialog
		fDialog.dispose();
		
		// give feedback to user
		Icon ic = new ImageIcon(ImageGrabber.class.getResource("deploy_wizard.gif"));
		if(fSuccess) {
			
			javax.swing.JOptionPane.showMessageDialog(null, " War file(s) successfully deployed! ",
					"DTS Modular Classifier Deployment Wizard", JOptionPane.PLAIN_MESSAGE, ic);
		}
		else
		{
			// The failure message points to logs/mcdw.log under the JVM's working directory, built
			// with the platform separator.
			javax.swing.JOptionPane.showMessageDialog(null, "Errors were detected in war file creation, see log file: "+System.getProperty("user.dir")+File.separator+"logs"+File.separator+"mcdw"+".log"+".\nPlease use 'Cancel' button to quit.", 
					"DTS Modular Classifier Deployment Wizard", JOptionPane.ERROR_MESSAGE);
		
		}
	}
}
