/*
 * Wizard page that collects DTS server connection settings, keeps them between runs and opens a
 * DtsServiceClient for later pages. The constructor fills the fields from
 * MigrateTo4Gui.wizardConfig after the base class has built the view. On validateNext the fields
 * become a DtsServiceClientParams and are saved back to the config with the password encrypted. A
 * client is then created and placed in the wizard context under "dtsServiceClient", and
 * alwaysReconnect decides whether an existing client there is replaced or reused. next then moves
 * to the subset selection page.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.enums.AppServerType;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;
import com.eltelor.wizard.WizardPanel;

import java.util.List;

public class LogOnToDtsServerPanel extends BaseDtsServiceParamsPanel {
	private static final String SOURCE_MESS = "<html><b>Enter DTS Sever Connection Parameters:</b></html>";
	private static final String PROPERTY_CONTEXT = "dtsServiceClient";
    private static final String HOST = "dtsServiceClient-host";
    private static final String PORT = "dtsServiceClient-port";
    private static final String INSTANCE = "dtsServiceClient-instance";
    private static final String UID = "dtsServiceClient-uid";
    private static final String PWD = "dtsServiceClient-pwd";

    /**
     * When false, a client already in the wizard context is kept, and new entries are saved but
     * not used to connect.
     */
    private boolean alwaysReconnect = false;

	// constructor
	public LogOnToDtsServerPanel(String type){
		// The base constructor loads and lays out the view first; the config values below then
		// replace the text it set.
		super(SOURCE_MESS, type, PROPERTY_CONTEXT);

		String hostString = MigrateTo4Gui.wizardConfig.getProperty(HOST);
		hostTextField.setText(hostString);

		String portString = MigrateTo4Gui.wizardConfig.getProperty(PORT);
		portTextField.setText(portString);

		String instanceString = MigrateTo4Gui.wizardConfig.getProperty(INSTANCE);
		instanceTextField.setText(instanceString);

		String uidString = MigrateTo4Gui.wizardConfig.getProperty(UID);
		userTextField.setText(uidString);

		String pwdString = MigrateTo4Gui.wizardConfig.getProperty(PWD);
		// saveParams stores the password encrypted together with the uid, and the same uid is
		// passed here to read it back.
		passwordTextField.setText(parseSavedPassword(uidString, pwdString));

		driverTextField.setText("DTS Server Connection");
	}


    //-----------------Properties------------------------
    public boolean isAlwaysReconnect() {
        return alwaysReconnect;
    }
    public void setAlwaysReconnect(boolean alwaysReconnect) {
        this.alwaysReconnect = alwaysReconnect;
    }


	/**
	 * This is the implementation of this wizard function.
     */
	public boolean hasNext(){
	        // This always returns true, so a layout error in the base page does not block Next.
	        return true;
	}

    /**
     * Validates the fields on the current panel and attempts a connect.
     */
	public boolean validateNext(List list) {
	    boolean rtn = true;

		DtsServiceClientParams params = new DtsServiceClientParams();
        params.setHost(hostTextField.getText());
        params.setInstance(instanceTextField.getText());
        try {
            // A non-numeric port stops validation before anything is saved or connected.
            params.setPort(Integer.parseInt(portTextField.getText()));
        } catch (NumberFormatException exp) {
            list.add("Port must be a number");
            return false;
        }
		params.setUid(userTextField.getText());
		params.setPwd(passwordTextField.getText());
        // The server type is taken from the instance name.
        params.setAppServerType(AppServerType.getTypeFromInstanceName(instanceTextField.getText()));

		// Saving comes before connecting, so the entries are kept even when the connect fails.
		saveParams(params);
        try {
            if (alwaysReconnect) {
				// The old client is closed before a new one replaces it in the context. An
				// exception from close or connect adds the message below and returns false.
				Object currentConnectionObject = this.getWizardContext().getAttribute("dtsServiceClient");
				DtsServiceClient client = (DtsServiceClient) currentConnectionObject;
                if (client != null) {
                    client.close();
                }
                connect(params);
            } else {
                if (getWizardContext().getAttribute("dtsServiceClient") == null) {
                    connect(params);
                }
            }

        } catch (Exception exp) {
            list.add("Could not connect to DTS Service");
            rtn = false;
        }

		return rtn;
	}

    public WizardPanel next() {
			return new SubsetSelectSubsetNamespacesVersionPanel();
	}

    private void connect(DtsServiceClientParams params) {
        // The client is stored under the same key that validateNext checks. If getClient throws,
        // the context keeps its previous value.
        DtsServiceClient client = DtsServiceClientFactory.getClient(params);

        // set the client into the context for use in later steps.
		getWizardContext().setAttribute("dtsServiceClient", client);
    }

    private void saveParams(DtsServiceClientParams params) {
        // Every field except the password is stored before the try, so those values are kept even
        // if encryption or saving fails. That failure is only logged and never reaches the list in
        // validateNext.
        MigrateTo4Gui.wizardConfig.storeProperty(HOST, params.getHost());
        MigrateTo4Gui.wizardConfig.storeProperty(PORT, params.getPortString());
        MigrateTo4Gui.wizardConfig.storeProperty(INSTANCE, params.getInstance());
        MigrateTo4Gui.wizardConfig.storeProperty(UID, params.getUid());
        try {
            MigrateTo4Gui.wizardConfig.storeProperty(PWD, ApelEncrypt.encrypt(params.getUid(), params.getPwd()));
        	MigrateTo4Gui.wizardConfig.saveProperties();
        } catch (Exception exp) {
            LoggerForListeners.get().debug("Exception thrown trying to save parameters");
            exp.printStackTrace();
            Categories.dataDb().error("Cannot save connection parameters.", exp);
        }
    }

}
