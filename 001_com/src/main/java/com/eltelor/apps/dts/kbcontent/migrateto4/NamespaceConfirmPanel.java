/*
 * Shows the namespaces picked on the previous wizard step, with every row preselected, and lets
 * the user turn on GID transformation before migration starts. The content panel must be built
 * before display() runs, because loadPanel() fills the table that getContentPanel() creates.
 * loadPanel() reads the Namespace[] stored under "objectList" and keeps their names.
 * validateNext() then replaces "objectList" with that String[] of names for the run panel that
 * next() returns.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
*   This panel shows the specific namespaces that are pending migration on the source DB and gives the user
*   an opportunity to cancel, or to continue the migration process.
*/
public class NamespaceConfirmPanel extends MigrateBasePanel
{
  private static final String TITLE = "<html><b>Confirm selected Namespaces and press Next to begin migration.</b></html>";

  private JPanel contentPanel = null;
  private MigrateTablePanel tablePanel;
  /**
   * Filled by loadPanel() in the same order as the "objectList" array; validateNext() publishes it
   * as is.
   */
  private String[] spaceNames;

  public NamespaceConfirmPanel()  {
    displayPanels();
  }

  @Override
  public JPanel getContentPanel() {
    // Built only once and reused; tablePanel exists only after this block has run.
    if (contentPanel == null) {
      try {
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
        // title
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(new EmptyBorder(5,0,10,0));
        titlePanel.add(new JLabel(TITLE), BorderLayout.CENTER);
        contentPanel.add(titlePanel, BorderLayout.PAGE_START);

        tablePanel = new MigrateTablePanel(3, false);
        contentPanel.add(tablePanel, BorderLayout.CENTER);
        
        JPanel optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.setBorder(new EmptyBorder(5,0,10,0));
        final JCheckBox enableGidTransform = new JCheckBox("Transform GIDs");
        enableGidTransform.setToolTipText("<html>Enable this to check for and transform the internal GIDs of SNOMED CT concepts."
        		+ "<br>This needs to be enabled for extension content that links to SNOMED CT concepts, for particular versions of SNOMED CT."
        		+ "<br>Contact support for more details");
        optionsPanel.add(enableGidTransform, BorderLayout.CENTER);
        enableGidTransform.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				 // The attribute is written only when the box is clicked, so it stays unset if the
				 // user never touches it; each click stores the current state as a Boolean.
				 getWizardContext().setAttribute("GID_TRANSFORM",enableGidTransform.isSelected());
				
			}
		});
        contentPanel.add(optionsPanel, BorderLayout.PAGE_END);

      }
      catch (Exception e) {
        e.printStackTrace();
        Categories.app().error(e);
      }
    }

    return contentPanel;
  }

  private void loadPanel()  {

    // Expects the Namespace[] that NamespaceSelectPanel.validateNext() stored; a missing attribute
    // fails at spaces.length with a NullPointerException.
    Namespace[] spaces = (Namespace[]) getWizardContext().getAttribute("objectList");
    spaceNames = new String[spaces.length];
    for (int i = 0; i < spaces.length; i++) {
      spaceNames[i] = spaces[i].getName();
    }
    tablePanel.load(spaces);
    // Every loaded row starts selected.
    tablePanel.selectAll(true);
  }

  public void display() {
    loadPanel();
  }

  public boolean hasNext() { return true; }

    public boolean validateNext(List list)  {
      // Stores the names captured in loadPanel(), not the table's current state, so "objectList"
      // changes type from Namespace[] to String[] here.
      getWizardContext().setAttribute("objectList", spaceNames);
      return true;
  }


  public WizardPanel next()  {
    return new MigrateRunPanel();
  }

}
