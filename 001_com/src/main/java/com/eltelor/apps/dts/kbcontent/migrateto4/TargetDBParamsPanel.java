/*
 * Collects the target database's connection parameters and checks them before the migration wizard
 * moves on. validateNext needs the type that TargetDBTypePanel stored under "targetDBTyoe", opens
 * a connection through the base panel, and checks it with MigrationController. Each failure is
 * reported by appending a message to the list it is given. next saves the parameters under the
 * "target" context and goes to OperationSelectPanel.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.wizard.WizardPanel;

import java.sql.Connection;
import java.util.List;

public class TargetDBParamsPanel extends BaseDBParamsPanel {    

    private static final String TARGET_MESS = "<html><b>Enter Target Database Parameters:</b></html>";
    private static final String PROPERTY_CONTEXT = "target";

    public TargetDBParamsPanel (String type) {
        super (TARGET_MESS,type,PROPERTY_CONTEXT);
    }

    /*  -------------------Data functions ---------------------------  */
    public boolean validateNext (List list) {
        Connection conn = null;
        boolean connValid = true;
        ConnectionParams connParams = getConnectionParams(list);
        // A NullPointerException is thrown here if "targetDBTyoe" was never set, so
        // TargetDBTypePanel.next must run before this.
        String targetDbType = ((String)getWizardContext().getAttribute
            ("targetDBTyoe")).toLowerCase();

        conn = getConnection ();
        if (conn == null) {
            list.add("Unable to connect to Target database with provided parameters");
            connValid = false;
        } else {
            if (!MigrationController.validateTargetConnection(conn, targetDbType)) {
                list.add("Target database does not appear to be the correct version");
                connValid = false;
            }
        }
        // The connection and parameters are stored even when validation fails, so a null or
        // rejected connection can be left in the context.
        getWizardContext().setAttribute("targetConnection", conn);
        MigrationController.setTargetParams(connParams);
        return connValid;
    }

    public WizardPanel next() {
        saveConnParams(PROPERTY_CONTEXT);
        WizardPanel nextPanel = new OperationSelectPanel();

        return nextPanel;
    }
}
