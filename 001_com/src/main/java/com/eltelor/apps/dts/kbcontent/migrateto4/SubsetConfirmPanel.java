/*
 * Shows the subsets chosen earlier, read as a Subset[] from "objectList", with all rows
 * preselected. It also logs each namespace's chosen version from "mappedNamespaceList" at debug
 * level. On Next it replaces "objectList" with the subset names captured during loading and hands
 * over to MigrateRunPanel. getContentPanel() must run before display(), since it creates the
 * table.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceDvoForMigrationWizard;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
*   This panel confirms the subsets that are pending migration on the source DB and gives the user
*   an opportunity to cancel, or to continue the migration process.
*/
public class SubsetConfirmPanel extends MigrateBasePanel {
  private static final String TITLE = "<html><b>Confirm selected Subsets and press Next to begin migration.</b></html>";
  private JPanel contentPanel = null;
  private MigrateTablePanel tablePanel;
  /**
   * Filled by loadPanel() in array order; validateNext() publishes it.
   */
  private String[] subsetNames;

  public SubsetConfirmPanel()  {
    displayPanels();
  }

  public JPanel getContentPanel() {
    if (contentPanel == null)   {
      try  {
        contentPanel = new JPanel();
	contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
        // title
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(new EmptyBorder(5,0,10,0));
        titlePanel.add(new JLabel(TITLE), BorderLayout.CENTER);
        contentPanel.add(titlePanel, BorderLayout.PAGE_START);
        tablePanel = new MigrateTablePanel(2, false);
        contentPanel.add(tablePanel, BorderLayout.CENTER);
      }
      catch (Exception ex)  {
        ex.printStackTrace();
        Categories.app().error(ex);
      }
    }
    return contentPanel;
  }

  private void loadPanel()  {
    // Expects a Subset[]; a missing attribute fails at subsets.length with a NullPointerException.
    Subset[] subsets = (Subset[]) getWizardContext().getAttribute("objectList");
    subsetNames = new String[subsets.length];
    for (int i = 0; i < subsets.length; i++)  {
      subsetNames[i] = subsets[i].getName();
    }
    tablePanel.load(subsets);
    // Every loaded row starts selected.
    tablePanel.selectAll(true);
  }

  public void display() {
    loadPanel();
    @SuppressWarnings("unchecked")
	List<NamespaceDvoForMigrationWizard> versionMappings = (List<NamespaceDvoForMigrationWizard>)
              getWizardContext().getAttribute("mappedNamespaceList");
    LoggerForListeners.get().debug("Selected Versions: ");
    // A missing "mappedNamespaceList" makes this loop throw a NullPointerException after the table
    // has been loaded.
    for (NamespaceDvoForMigrationWizard dvo : versionMappings) {
      LoggerForListeners.get().debug("  " + dvo.getNamespaceName() + ": " + dvo.getVersionName());
    }    
  }

  public boolean hasNext() { return true; }

  public boolean validateNext(List list)  {
    // Uses the names captured in loadPanel(), not the current table state, so "objectList" changes
    // from Subset[] to String[].
    getWizardContext().setAttribute("objectList", subsetNames);
    return true;
  }

  public WizardPanel next()  {
    return new MigrateRunPanel();
  }

}
