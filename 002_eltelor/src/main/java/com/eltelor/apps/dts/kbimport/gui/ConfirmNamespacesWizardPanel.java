/*
 * Shows the import wizard's confirmation step, listing the namespaces and mappings picked earlier
 * before the import starts. The constructor reads the connection and both selection lists from the
 * shared wizard context. The image and content panels, and each scroll pane, are built lazily on
 * first request and then reused. A failure while building the content panel sets an error flag
 * that stops the wizard from moving on. Otherwise next hands control to the final-choice panel.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ConfirmNamespacesWizardPanel extends CommonNamespaceWizardPanel
{
  /**
   * The HTML wrapper lets the JLabel render the text with the given font size and face.
   */
  private String title = "<html><font size=4 face=arial>Please verify your selections and select next to start the import.</font></html>";
  private String subtitle = "<html><font size=4 face=arial>(If you wish to change a selection select the back button.)</font></html>";
  private List checked_namespaces = null;
  private List checked_mappings = null;
  private JPanel graphicPanel = null;
  private JPanel confirmNamespacesPanel = null;
  private JScrollPane jScrollPane1 = null;
  private JScrollPane jScrollPane12 = null;
  /**
   * Only a failure inside getContentPanel sets this, and hasNext reads it, so a failed build
   * blocks the Next step.
   */
  private boolean hasError = false;

  public ConfirmNamespacesWizardPanel()
  {
    super();
    // These attributes must already be in the wizard context, because displayPanels runs straight
    // after in this constructor.
    connection = (Connection)KbImportGui.wizardContext.getAttribute("connection");
    checked_namespaces = (List)KbImportGui.wizardContext.getAttribute("checked_namespaces");
    checked_mappings = (List)KbImportGui.wizardContext.getAttribute("checked_mappings");
    
    displayPanels();
  }

  public JPanel getGraphicPanel()
  {
    // Built once and cached; later calls return the same panel even if the image failed to load.
    if(graphicPanel == null)
    {
      try
      {
        graphicPanel = new JPanel();
        graphicPanel.setLayout(new BorderLayout());
        graphicPanel.setBorder(BorderFactory.createEmptyBorder());
        JLabel label = new JLabel();
        ImageIcon icon = null;
        URL url = getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/confirm.gif");
        // A missing image is only logged, and the label is still added without an icon.
        if(url == null)
          Categories.dataDb().error("Cannot load image [confirm.gif]");
        else
          icon = new ImageIcon(url);
        if(icon != null)
          label.setIcon(icon);
        graphicPanel.add(label);
      }
      catch(Exception exception)
      {
        Categories.app().error(exception);
      }
    }
    return graphicPanel;
  }

  public JPanel getContentPanel()
  {
    if(confirmNamespacesPanel == null)
    {
      try
      {
        confirmNamespacesPanel = new JPanel();
        confirmNamespacesPanel.setLayout(new BoxLayout(confirmNamespacesPanel, BoxLayout.Y_AXIS));
        confirmNamespacesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        confirmNamespacesPanel.add(new JLabel(title));
        confirmNamespacesPanel.add(new JLabel(subtitle));
        
        // Each helper returns null when its list is empty or its build failed, so that section is
        // left out instead of adding an empty pane.
        if(getJScrollPane() != null)
            confirmNamespacesPanel.add(getJScrollPane());
        if(getJScrollPane2() != null)
            confirmNamespacesPanel.add(getJScrollPane2());
      }
      catch(Exception e)
      {
        Categories.dataDb().error(e.getMessage());
        hasError = true;
      }
    }
    return confirmNamespacesPanel;
  }

  private JScrollPane getJScrollPane()
  {
    if(jScrollPane1 == null)
    {
      try
      {
        // An empty list leaves the pane null. A null list throws here, is caught and logged, and
        // because the field stays null the build is tried again on the next call.
        if(checked_namespaces.size() > 0)
          jScrollPane1 = getNamespacesJScrollPane(checked_namespaces, false);
      }
      catch(Exception exception1)
      {
        Categories.dataDb().error(exception1.getMessage());
      }
    }
    return jScrollPane1;
  }

  private JScrollPane getJScrollPane2()
  {
    if(jScrollPane12 == null)
    {
      try
      {
        if(checked_mappings.size() > 0)
          jScrollPane12 = getMappingsJScrollPane(checked_mappings, false);
      }
      catch(Exception exception)
      {
        Categories.dataDb().error(exception.getMessage());
      }
    }
    return jScrollPane12;
  }

  public void display()
  {
  }

  public boolean hasNext()
  {
    // Before getContentPanel has run, the flag is still false, so this returns true.
    if(hasError)
      return false;
    else
      return true;
  }

  /**
   * The selections were checked on earlier panels, so nothing further is checked before moving on.
   */
  public boolean validateNext(List list)
  {
    return true;
  }

  public WizardPanel next()
  {
    return new FinalChoiceWizardPanel();
  }

  /**
   * The wizard cannot finish from here; it has to go through the next panel.
   */
  public boolean canFinish()
  {
    return false;
  }

  public boolean validateFinish(List list)
  {
    return false;
  }

  public void finish()
  {
  }

  public boolean hasHelp()
  {
    return true;
  }

  public void help()
  {
    BeanUtilities.showHelp("dtsimportwizard.htm");
  }

    //this is the same method as in the parent class but this panel will have all its checkboxes
  //checked.  Call super to let parent class do all the work then set the checkboxes.
    protected void setupMappingTableData(KbMappingNamespace mappingNamespace, Object[][] tableData, int mappingCount, boolean firstItem, ArrayList mappings)
    {
	super.setupMappingTableData(mappingNamespace, tableData, mappingCount, firstItem, mappings);

	// After the parent fills the rows, column 0 of every row is forced to true, so a 3-row table
	// shows all three boxes checked.
	for(int x = 0; x < tableData.length; x++)
	    {
		tableData[x][0] = new Boolean(true);
	    }
    }

}
