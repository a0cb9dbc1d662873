/*
 * First wizard step: shows a welcome image and a message naming the subset and how many concepts
 * it holds. It always allows Next, which leads to SelectExportTypeWizardPanel. It reads only the
 * subset from the SubsetExportModel passed to its constructor, and it cannot finish the wizard
 * itself.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.wizard.EltelorWelcomeWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubsetExportWelcomeWizardPanel extends EltelorWelcomeWizardPanel {

  /**
   * Supplied by the code that creates the wizard. getContentPanel reads its subset, so it must not
   * be null.
   */
  private SubsetExportModel model;

  public SubsetExportWelcomeWizardPanel(SubsetExportModel model) {
    this.model = model;
    try {
      // Exceptions from building the panels are logged, and the constructor still returns.
      displayPanels();
    } catch (Exception e) {
      Categories.uiView().error("Error initializing SubsetExportWelcomeWizardPanel", e);
    }
  }

  public JPanel getGraphicPanel() {
    JPanel graphicPanel = new JPanel(new BorderLayout());
    graphicPanel.setBorder(BorderFactory.createEmptyBorder());

    String iconResource = getWelcomeImageResource();
    if (iconResource != null) {
      ImageIcon image = null;

      // A leading slash makes getResource resolve the path from the classpath root rather than
      // from this class's package. A missing resource gives null, which is logged.
      URL imageURL = this.getClass().getResource(iconResource);
      if (imageURL == null) {
        Categories.ui().error("Cannot load image [" + iconResource + "]");
      } else {
        image = new ImageIcon(imageURL);
      }

      // The label is added even when the image failed to load, so in that case the panel holds an
      // empty label.
      JLabel imgLabel = new JLabel();
      if (image != null) {
        imgLabel.setIcon(image);
      }
      graphicPanel.add(imgLabel);
    } else {
      Categories.ui().error("Graphic Panel image resource is not found.");
    }

    return graphicPanel;
  }

  public String getWelcomeImageResource() {
    return "/com/eltelor/beans/apelres/dts/subsetexport/" + "welcome.gif";
  }

  public JPanel getContentPanel() {
    Subset si = model.getSubset();
    // HTML text naming the subset in bold and giving its concept count; for example, a subset with
    // 12 concepts shows "12 Concepts will be exported."
    String welcomeMsg = "<html><font size=4 face=arial>" + "The DTS Subset Export Wizard will " +
        "guide you through the steps needed to export Concepts from the <B>" + si.getName() +
        "</B> subset. " + "<p><B>" + si.getConceptCount() + " </B>Concepts will be exported." + "" +
        "</font></html>";
    String nextMsg = "<html><font size=4 face=arial>" + "&nbsp;Click Next to continue." +
        "</font></html>";

    JPanel pane = new JPanel(new BorderLayout());
    pane.setBorder(BorderFactory.createEmptyBorder());

    // A read-only, transparent editor pane renders the HTML over the panel background. The plain
    // "Click Next" label sits below it at PAGE_END.
    JEditorPane textPane = new JEditorPane("text/html", welcomeMsg);
    textPane.setEditable(false);
    textPane.setOpaque(false);
    pane.add(textPane, BorderLayout.CENTER);
    pane.add(new JLabel(nextMsg), BorderLayout.PAGE_END);

    return pane;
  }

  public void display() {
  }

  public boolean hasNext() {
    return true;
  }

  public boolean validateNext(List list) {
    return true;
  }

  public WizardPanel next() {
    return new SelectExportTypeWizardPanel();
  }

  /**
   * This step never ends the wizard: finish does nothing and validateFinish returns false.
   */
  public boolean canFinish() {
    return false;
  }

  public boolean validateFinish(java.awt.List list) {
    return false;
  }

  public void finish() {
  }

    /**
     * Indicates whether this wizard panel has online help or not.
     * @return true if this panel has help
     */
    public boolean hasHelp() {
        // The help page opened is the same one the other subset export steps use.
        return true;
    }

    /**
     * Performs an operation that sets the online help appropriately for this panel.
     */
    public void help() {
        try {
            Utils.setHelpPage("dtssubsets.htm");
        }
        catch (Exception e) {
            Categories.uiView().error("Error opening help page for SubsetExportWelcomeWizardPanel", e);
        }
    }

}
