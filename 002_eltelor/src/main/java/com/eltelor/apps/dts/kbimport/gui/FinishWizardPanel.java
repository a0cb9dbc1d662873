/*
 * Final wizard page: it shows a progress monitor as its content and ends the application when
 * Finish is pressed. The constructor reads the connection, the change-report flag and the log file
 * name from shared state. finish() closes the connection unless the import was cancelled, opens
 * the log in notepad if the monitor asks for it, and then exits the JVM.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.apps.dts.kbimport.gui.progressbar.KBImportProgressMonitor;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Final panel of the wizard that imports subscription
 * files into the terminology server.
 */
public class FinishWizardPanel extends EltelorStandardWizardPanel {
   private String title_success = "<html><font size=4 face=arial><br><br>Subscription Import completed successfully.<br><br></font></html>";
   private String title_failure = "<html><font size=4 face=arial><br><br>Subscription Import completed with error!<br><br></font></html>";
   
   private Connection conn = null;
   private JPanel graphicPanel = null;
   private KBImportProgressMonitor progressMonitor = null;
   private String logFile = "";
   private boolean changeReport = false;

   public FinishWizardPanel() {
      conn = (Connection)KbImportGui.wizardContext.getAttribute("connection");
      // The context must hold a Boolean under change_report_flag; if it is missing, the unboxing
      // throws and the panel cannot be built.
      changeReport = ((Boolean)KbImportGui.wizardContext.getAttribute("change_report_flag")).booleanValue();
      // Without a log file name, logFile stays empty and the view-log step in finish() is skipped.
      if (KbImportGui.logFileName != null) {
         logFile = KbImportGui.logFileName;
      }
      displayPanels();
   }

   public JPanel getGraphicPanel() {
      if (graphicPanel == null) {
         try {
            graphicPanel = new JPanel();
            graphicPanel.setLayout(new BorderLayout());
            graphicPanel.setBorder(BorderFactory.createEmptyBorder());
            
            JLabel imagelabel = new JLabel();
            ImageIcon image = null;
            URL url = this.getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/complete.gif");
            if (url == null) {
               Categories.dataDb().error("Cannot load image [complete.gif]");
            }
            else {
               image = new ImageIcon(url);
            }
            if (image != null) {
               imagelabel.setIcon(image);
            }
            graphicPanel.add(imagelabel);   
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return graphicPanel;
   }

   /**
    * The monitor is created once and reused; if creation throws, the error is logged and null is
    * returned.
    */
   public JPanel getContentPanel() {
      if (progressMonitor == null) {
         try {
            progressMonitor = new KBImportProgressMonitor();
            progressMonitor.setOpaque(true);
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return progressMonitor;
   }

   public void display() {}
   
   public boolean hasNext() {
      return false;
   }
   public boolean validateNext(java.util.List list) {
      return false;
   }
   
   public WizardPanel next() {
      return null;
   }
   
   public boolean canFinish() {
      return true;
   }

   /**
    * Going back is offered only when a change report is part of this run.
    */
   public boolean hasBack() {
      if (changeReport) {
         return true;
      }
      return false;
   }

   public boolean validateFinish(java.util.List list) {
      return true;
   }
   
   public void finish() {
      try {
         // Check to see if cancel import is selected.
         if (KbImportGui.wizardContext.getAttribute("cancelImport") == null) {
            if (conn != null) {
               conn.close();
            }
            Categories.app().info("Successfully closed the database connection.");
         }
         else {
            Categories.app().info("Import process cancelled by user.");
         }
         // Check to see if viewLog is selected.
         if (progressMonitor != null) {
            if (progressMonitor.viewLog()) {
               Categories.app().debug("View the log!" + Categories.dataDb().toString());
               try {
                  if (logFile != null && !(logFile.equals(""))) {
                     // The array form of exec passes the log path as a single argument, so a path
                     // with spaces stays intact.
                     Runtime.getRuntime().exec(new String[] {"notepad", logFile});
                  }
               }
               catch (Exception e) {
                  Categories.app().error("Cannot open the log file.");
               }
            }
         }
      }
      catch (SQLException e) {
         Categories.app().error(e);
      }
      // Runs on every path, including after an SQLException, so the JVM always exits with status 0
      // here.
      System.exit(0);
   }

   public boolean hasHelp() {
      return true;
   }

   public void help() {
      BeanUtilities.showHelp("dtsimportwizard.htm");
   }
}
