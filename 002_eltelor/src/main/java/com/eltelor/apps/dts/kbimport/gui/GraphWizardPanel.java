package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown before the import when the knowledgebase holds a classifier graph for the namespace but
 * the import data holds none: the graph will not match the imported content. Next goes on with
 * the import.
 */
public class GraphWizardPanel extends EltelorStandardWizardPanel {
   private String message = "<html><font size=4 face=arial>The knowledgebase holds a classifier graph for this namespace, "
      + "but the subscription data to import holds none.<br><br>After the import the graph in the knowledgebase "
      + "will not match the namespace content; classify the namespace again once the import is complete.<br><br>"
      + "Click Next to import, or Cancel to stop.</font></html>";

   public GraphWizardPanel() {
      displayPanels();
   }

   public String getContextImageResource() {
      return "/com/eltelor/apps/dts/kbimport/gui/images/confirm.gif";
   }

   public JPanel getContentPanel() {
      JPanel pane = new JPanel(new BorderLayout());
      pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pane.add(new JLabel(message), BorderLayout.NORTH);
      return pane;
   }

   public boolean hasNext() {
      return true;
   }

   public WizardPanel next() {
      return new FinishWizardPanel();
   }

   public boolean hasHelp() {
      return true;
   }

   public void help() {
      BeanUtilities.showHelp("dtsimportwizard.htm");
   }
}
