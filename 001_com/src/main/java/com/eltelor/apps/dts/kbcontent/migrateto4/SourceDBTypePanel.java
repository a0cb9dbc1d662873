package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.util.Arrays;

/**
*   This panel allows the user to select the type of source database connection information that will follow.
*/
public class SourceDBTypePanel extends BaseDBTypePanel
{
  private static final String SOURCE_MESS = "<html><b>Select Source Database Type:</b></html>";
  private static final String PROPERTY_CONTEXT = "source";

  public SourceDBTypePanel()  {
	// Only Oracle, SQL Server and MySQL are offered as source types.
	super(SOURCE_MESS, PROPERTY_CONTEXT, Arrays.asList(new String[]{SQL.ORACLE, SQL.SQL2K, SQL.MYSQL}));
  }

  /**
     Saves the selected source type and creates the source parameters panel
   */
  @Override
public WizardPanel next()  {
    saveConnType(PROPERTY_CONTEXT);
    // Stored as selected. Readers lowercase it before looking up per-database queries.
    getWizardContext().setAttribute("sourceDBType", connectionType);
	LoggerForListeners.get().debug("Creating SourceDBParamsPanel");
    WizardPanel nextPanel = new SourceDBParamsPanel(connectionType);
    return nextPanel;
  }

}
