/*
 * Lets the user pick the target database type: Oracle, SQL2K or MySQL. On Next it saves the choice
 * and builds the parameters panel for that type.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.util.Arrays;

public class TargetDBTypePanel extends BaseDBTypePanel {    
    private static final String TARGET_MESS = "<html><b>Select Target Database Type:</b></html>";
    private static final String PROPERTY_CONTEXT = "target";

    public TargetDBTypePanel () {
        super (TARGET_MESS,PROPERTY_CONTEXT, Arrays.asList(SQL.ORACLE,
            SQL.SQL2K, SQL.MYSQL));
    }

    public WizardPanel next() {
        saveConnType(PROPERTY_CONTEXT);
        // TargetDBParamsPanel.validateNext reads this exact key back and lower-cases it.
        getWizardContext().setAttribute("targetDBTyoe", connectionType);
        LoggerForListeners.get().debug("Creating TargetDBParamsPanel");
        WizardPanel nextPanel = new TargetDBParamsPanel(connectionType);
        return nextPanel;
    }
}
