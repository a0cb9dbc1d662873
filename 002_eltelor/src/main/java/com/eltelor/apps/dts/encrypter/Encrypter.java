/*
 * Launches a stand-alone window that shows an EncryptPanel centered on the screen. main sets the
 * system look and feel and builds the Encrypter, whose constructor creates the config, the ApelApp
 * and the panel; it then binds the ApelApp to the JDBC QueryServer and to this object as its
 * application. getApelApp and getApelConfig create their objects lazily and log creation failures
 * instead of throwing, so either can return null. The ApelApplication callbacks do nothing, and
 * the close checks always allow closing.
 */
package com.eltelor.apps.dts.encrypter;

import com.eltelor.apelonserver.server.QueryServer;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelapp.ApelApplication;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.common.log4j.Categories;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.UIManager;

/**
 *	Application that shows the encryption panel centered on the screen.
 */

public class Encrypter implements ApelApplication {

	private ApelApp encryptApp = null;
	private ApelConfig encryptConfig = null;

	public Encrypter() {

		EncryptPanel panel = new EncryptPanel(getApelConfig(), getApelApp());

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension d2 = panel.getSize();

		// Clamps the panel size to the screen so the centering offsets never go negative; for
		// example, a 1200-wide panel on a 1024-wide screen counts as 1024 wide, giving an x offset
		// of 0.
		if (d2.height > d.height) d2.height = d.height;

		if (d2.width > d.width) d2.width = d.width;

		panel.setLocation((d.width - d2.width)/2,
			(d.height - d2.height)/2);

		panel.setVisible(true);
	}

	public static void main(String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			Encrypter encrypter = new Encrypter();
			ApelApp app1 = encrypter.getApelApp();
			app1.setJDBCQueryServer(QueryServer.class);
			app1.setApelApplication(encrypter); 
			
		}
		catch(Exception e) {

			e.printStackTrace();
		}
	}

	/////////////////////////////////////////////////////////////
	///////////// ApelApplication interface methods

	public void autoConnecting() {
	}

	public void autoConnectingFailed() {
	}

	public boolean endApplication(WindowEvent e) {
		return true;
	}

	public void runApplication(String args[]) throws Exception{
		// DO Nothing
	}

	public boolean isOkayToClose() {
		return true;
	}

	/////////////////////////////////////////////////////////////

	/**
	 *	Returns the ApelApp instance that was created by this class.
	 */

	private ApelApp getApelApp() {

		if (encryptApp == null) {
			try {
				encryptApp = new ApelApp();
				encryptApp.setApelConfig(getApelConfig());
			}
			catch(Throwable t) {
				// The failure is only logged, so encryptApp stays null and the next call tries to
				// create it again.
				handleException(t);
			}
		}

		return encryptApp;
	}

	/**
	 *	Returns the ApelConfig instance that was created by this class.
	 */

	private ApelConfig getApelConfig() {

		if (encryptConfig == null) {

			try {
				encryptConfig = new ApelConfig();

				encryptConfig.setPassword("");
				encryptConfig.setJdbcHost("");
				encryptConfig.setSocketHost("");
				encryptConfig.setUserName("");
				encryptConfig.setAppClass(this.getClass());
				encryptConfig.setSocketPort(0);
			}
			catch(Throwable t) {
				handleException(t);
			}
		}

		return encryptConfig;
	}


	/**
	 *	Throwable was caught during initialization or operation, so log it.
	 */

	private void handleException(Throwable t) {
		Categories.ui().error("Exception in DTSEditor.java", t);
	}

}
