package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.sql.Connection;
import java.util.List;

/**
*   This panel displays the source database connection params to the user and verifies that the source
*   DB can be connected to.
*/
public class SourceDBParamsPanel extends BaseDBParamsPanel  {
  private static final String SOURCE_MESS = "<html><b>Enter Source Database Parameters:</b></html>";
  private static final String PROPERTY_CONTEXT = "source";

  public SourceDBParamsPanel(String type)  {
  	super(SOURCE_MESS, type, PROPERTY_CONTEXT);
  }

    /**
         called by wizard to ask this panel if caller can go to next panel; checks that the source
          database can be connected to and appears to be the correct version
   */
  public boolean validateNext(List list)  {
    Connection conn = null;
    boolean connValid = true;
    ConnectionParams connParams = getConnectionParams(list);
    // "sourceDBType" is set by SourceDBTypePanel.next. If the attribute is absent, this line
    // throws.
    String sourceDbType = ((String)(getWizardContext().getAttribute("sourceDBType"))).toLowerCase();

    conn = getConnection();

    if (conn == null) {
      list.add("Unable to connect to Source database with provided parameters");
      connValid = false;
    }  else  {
      if (!MigrationController.validateSourceConnection(conn, sourceDbType)){
        list.add("Source database does not appear to be the correct version");
        connValid = false;
      }
    }
    // Stored even when null or rejected, overwriting any earlier connection. The source params are
    // recorded in either case.
    getWizardContext().setAttribute("sourceConnection", conn);
	MigrationController.setSourceParams(connParams);
    return connValid;
  }

  public WizardPanel next()  {
	LoggerForListeners.get().debug("Creating TargetDBTypePanel");
  	// Connection params are persisted only on moving forward, not when validation fails.
  	saveConnParams(PROPERTY_CONTEXT);
    WizardPanel nextPanel = new TargetDBTypePanel();
    return nextPanel;
  }


}
