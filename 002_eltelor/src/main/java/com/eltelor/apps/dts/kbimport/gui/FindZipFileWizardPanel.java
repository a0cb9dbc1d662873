/*
 * Lets the user pick the directory that holds the subscription data and, optionally, a list of zip
 * files to extract into it before the wizard moves on. The directory field is prefilled from the
 * wizard configuration property defaultDirectory, and Browse replaces it with a chosen folder. The
 * check box sets the zipFile flag and shows or hides the zip list with its Add and Remove buttons,
 * which keep the zipFiles vector and the JList in step. validateNext runs its checks in a fixed
 * order, adding a message to the caller's list at the first failure: a non-empty directory,
 * building zipDirectory, the data folder check, extraction of the zip files, and saving the
 * directory to the properties. next() then hands zipDirectory and the directory text to the wizard
 * context and returns the namespaces panel.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.apps.dts.kbimport.gui.progressbar.ProgressBar;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Used to determine where the subscription
 * files are located.
 */
public class FindZipFileWizardPanel extends EltelorStandardWizardPanel implements Runnable {
   /**
    * HTML markup lets the JLabel render the font and the line breaks around the prompt.
    */
   private String title = "<html><font size=4 face=arial><br>Please enter the directory location or browse:<br></font></html>";

   private JTextField directoryTextField = null;
   private JButton browseButton = null;
   private JButton removeButton = null;
   private JButton addButton = null;
   /**
    * Absolute paths of the chosen zip files, as Strings and without duplicates; after each change
    * the JList is refreshed by calling setListData again.
    */
   private Vector zipFiles = new Vector();
   private JList dataList = new JList();
   private JCheckBox checkBox = null;

   private Connection conn = null;
   /**
    * Set only when the directory text field is first built and the configuration loads; Browse
    * uses it as its starting folder.
    */
   private String defaultDirectory = "";
   /**
    * Refreshed from the text field on every getDirectory call, so it always reflects the latest
    * typed text.
    */
   private String directory = "";
   /**
    * Assigned during validateNext; it is the extraction target and the value passed on in next().
    */
   private File zipDirectory = null;
   private String type = "ZIP";
   /**
    * Mirrors the check box: true means the listed zip files must be extracted before the data
    * folder is checked.
    */
   private boolean zipFile = false;

   private JPanel graphicPanel = null;
   private JPanel contentPanel = null;
   private JPanel zipPanel = null;
   private JPanel buttonPanel = null;
   private JPanel browsePanel = null;
   private JPanel labelPanel = null;
   private JPanel fileChooserPanel = null;
   private JPanel checkBoxPanel = null;
   private JScrollPane jspanel = null;

   public ProgressBar progress = new ProgressBar("", "");

   /**
    * Reads the shared database connection from the wizard context, then lays out the panel.
    */
   public FindZipFileWizardPanel() {
      conn = (Connection) KbImportGui.wizardContext.getAttribute("connection");
      displayPanels();
   }

   /**
    * Built once and cached; if the image resource is missing the error is logged and an empty
    * label is shown instead of failing.
    */
   public JPanel getGraphicPanel() {
      if (graphicPanel == null) {
         try {
            graphicPanel = new JPanel();
            graphicPanel.setLayout(new BorderLayout());
            graphicPanel.setBorder(BorderFactory.createEmptyBorder());

            JLabel imagelabel = new JLabel();
            ImageIcon image = null;
            URL url = this.getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/download.gif");
            if (url == null) {
               Categories.dataDb().error("Cannot load image [download.gif]");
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
    * Directory selection sits at the top (North) and the zip list with its buttons at the bottom
    * (South).
    */
   public JPanel getContentPanel() {
      if (contentPanel == null) {
         try {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout(10, 10));
            contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

            contentPanel.add(getBrowsePanel(), "North");
            contentPanel.add(getZipPanel(), "South");
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return contentPanel;
   }

   /**
    * Stacks the prompt, the directory row and the check box vertically.
    */
   public JPanel getBrowsePanel() {
      if (browsePanel == null) {
         try {
            browsePanel = new JPanel();
            browsePanel.setLayout(new BoxLayout(browsePanel, BoxLayout.PAGE_AXIS));
            browsePanel.setBorder(BorderFactory.createEmptyBorder());

            browsePanel.add(Box.createVerticalGlue());
            browsePanel.add(getLabelPanel());
            browsePanel.add(getFileChooserPanel());
            browsePanel.add(getCheckBoxPanel());
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return browsePanel;
   }

   private JPanel getLabelPanel() {
      if (labelPanel == null) {
         try {
            labelPanel = new JPanel();
            labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
            labelPanel.setBorder(BorderFactory.createEmptyBorder());

            labelPanel.add(Box.createHorizontalGlue());
            labelPanel.add(new JLabel(title));
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return labelPanel;
   }

   private JPanel getFileChooserPanel() {
      if (fileChooserPanel == null) {
         try {
            fileChooserPanel = new JPanel();
            fileChooserPanel.setLayout(new BoxLayout(fileChooserPanel, BoxLayout.LINE_AXIS));
            fileChooserPanel.setBorder(BorderFactory.createEmptyBorder());

            fileChooserPanel.add(Box.createHorizontalGlue());
            fileChooserPanel.add(getDirectoryTextField());
            fileChooserPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            fileChooserPanel.add(getBrowseButton());
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return fileChooserPanel;
   }

   /**
    * Creates a 40-column field once. Only if the properties load and defaultDirectory is non-empty
    * is the field prefilled, and this is also the only place defaultDirectory gets its value.
    */
   private JTextField getDirectoryTextField() {
      if (directoryTextField == null) {
         try {
            directoryTextField = new JTextField(40);
            if (KbImportGui.wizardConfig.loadProperties()) {
               defaultDirectory = KbImportGui.wizardConfig.getProperty("defaultDirectory");
               if (defaultDirectory != null && !defaultDirectory.equals("")) {
                  directoryTextField.setText(defaultDirectory);
               }
            }
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return directoryTextField;
   }

   /**
    * The Browse button opens a directory-only chooser and copies the absolute path of an approved
    * choice into the directory field.
    */
   private JButton getBrowseButton() {
      if (browseButton == null) {
         browseButton = new JButton("Browse");
         browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               String o = ae.getActionCommand();

               JFileChooser chooser = new JFileChooser();
               // A throwaway frame serves as the dialog parent and is disposed once the dialog
               // closes.
               JFrame frame = new JFrame();

               // If a default directory is stored in the properties file, set that to be
               // the current directory.
               if (defaultDirectory != null && !defaultDirectory.equals("")) {
                  // A stored directory that no longer exists falls back to the working directory
                  // "."; an exception here logs and returns without opening the dialog.
                  try {
                     File inputDefaultDirectory = new File(defaultDirectory);
                     if (inputDefaultDirectory.isDirectory()) {
                        chooser.setCurrentDirectory(inputDefaultDirectory);
                     }
                     else {
                        Categories.dataDb().error("The default directory is not a valid directory.");
                        chooser.setCurrentDirectory(new File("."));
                     }
                  }
                  catch (Exception e) {
                     Categories.dataDb().error("Error while setting the default directory.");
                     return;
                  }
               }
               else {
                  chooser.setCurrentDirectory(new File("."));
               }

               chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

               int value = -1;
               try {
                  value = chooser.showOpenDialog(frame);
                  frame.dispose();
                  if (value == JFileChooser.APPROVE_OPTION) {
                     File selected = chooser.getSelectedFile();
                     if (selected != null) {
                        if (selected.isDirectory()) {
                           directoryTextField.setText(selected.getAbsolutePath());
                        }
                        else {
                           directoryTextField.setText(selected.getAbsolutePath());
                        }
                     }
                     else {
                        Categories.dataDb().error("Error while retrieving the chosen file path.");
                     }
                  }
               }
               catch (Exception e) {
                  Categories.dataDb().error(e.getMessage());
               }
            }
         });
      }
      return browseButton;
   }

   /**
    * Builds the row holding the check box that switches the zip-file controls on and off.
    */
   private JPanel getCheckBoxPanel() {
      if (checkBoxPanel == null) {
         try {
            checkBoxPanel = new JPanel();
            checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.LINE_AXIS));
            checkBoxPanel.setBorder(BorderFactory.createEmptyBorder());

            checkBoxPanel.add(Box.createHorizontalGlue());
            checkBox = new JCheckBox("Check if you have zip files to unzip");
            checkBoxPanel.add(checkBox);
            // Selecting sets zipFile and shows the list and both buttons; deselecting hides them
            // again but leaves the entries already in zipFiles in place.
            checkBox.addItemListener(new ItemListener() {
               public void itemStateChanged(ItemEvent e) {
                  if (e.getStateChange() == ItemEvent.SELECTED) {
                     zipFile = true;
                     getjspanel().setVisible(true);
                     getAddButton().setVisible(true);
                     getRemoveButton().setVisible(true);
                     getZipPanel().repaint();
                  }
                  else if (e.getStateChange() == ItemEvent.DESELECTED) {
                     zipFile = false;
                     getjspanel().setVisible(false);
                     getAddButton().setVisible(false);
                     getRemoveButton().setVisible(false);
                     getZipPanel().repaint();
                  }
               }
            });
            // A fixed 400-pixel gap follows the check box in the row.
            checkBoxPanel.add(Box.createRigidArea(new Dimension(400, 0)));
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return checkBoxPanel;
   }

   /**
    * Builds the list above the button row; the list and buttons start hidden until the check box
    * is selected.
    */
   private JPanel getZipPanel() {
      if (zipPanel == null) {
         try {
            zipPanel = new JPanel();
            zipPanel.setLayout(new BoxLayout(zipPanel, BoxLayout.PAGE_AXIS));
            zipPanel.setBorder(BorderFactory.createEmptyBorder());

            zipPanel.add(Box.createVerticalGlue());
            zipPanel.add(getjspanel());
            zipPanel.add(getButtonPanel());
            getjspanel().setVisible(false);
            getAddButton().setVisible(false);
            getRemoveButton().setVisible(false);
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return zipPanel;
   }

   /**
    * Wraps a single-selection list of zipFiles in a scroll pane fixed at 500 by 100 pixels.
    */
   private JScrollPane getjspanel() {
      if (jspanel == null) {
         try {
            dataList.setListData(zipFiles);
            dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dataList.setBorder(BorderFactory.createEmptyBorder());

            jspanel = new JScrollPane(dataList);
            jspanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

            jspanel.getViewport().setView(dataList);

            jspanel.setPreferredSize(new Dimension(500, 100));
            jspanel.setMaximumSize(new Dimension(500, 100));

            // Selecting an entry is the only thing that enables Remove; Add and Remove both
            // disable it again after rebuilding the list.
            dataList.addListSelectionListener(new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent lse) {
                  if (dataList.getSelectedIndex() != -1) {
                     getRemoveButton().setEnabled(true);
                  }
               }
            });
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return jspanel;
   }

   private JPanel getButtonPanel() {
      if (buttonPanel == null) {
         try {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.setOpaque(true);
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(getAddButton());
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(getRemoveButton());
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return buttonPanel;
   }

   /**
    * Add opens a chooser that starts in the working directory and shows only what ZipFileFilter
    * accepts, because the all-files filter is turned off.
    */
   private JButton getAddButton() {
      if (addButton == null) {
         try {
            addButton = new JButton("Add Zip File");
            addButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                  String o = ae.getActionCommand();
                  JFileChooser chooser = new JFileChooser();
                  JFrame frame = new JFrame();
                  chooser.setCurrentDirectory(new File("."));
                  chooser.setFileFilter(new ZipFileFilter());
                  chooser.setAcceptAllFileFilterUsed(false);

                  int value = -1;
                  try {
                     value = chooser.showOpenDialog(frame);
                     frame.dispose();
                     if (value == JFileChooser.APPROVE_OPTION) {
                        File selected = chooser.getSelectedFile();
                        if (selected != null) {
                           String filename = selected.getAbsolutePath();
                           // A path already in the list is ignored, so picking the same archive
                           // twice leaves one entry.
                           if (!zipFiles.contains(filename)) {
                              zipFiles.add(filename);
                              dataList.setListData(zipFiles);
                              jspanel.getViewport().setView(dataList);
                              // Remove stays disabled after the rebuild until the user selects an
                              // entry again.
                              removeButton.setEnabled(false);
                           }
                        }
                        else {
                           Categories.dataDb().error("Error while retrieving the chosen file path.");
                        }
                     }
                  }
                  catch (Exception e) {
                     Categories.dataDb().error(e.getMessage());
                  }
               }
            });
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return addButton;
   }

   /**
    * Remove deletes the selected path from zipFiles and rebuilds the list; the button starts
    * disabled, so it can only be pressed after a selection.
    */
   private JButton getRemoveButton() {
      if (removeButton == null) {
         try {
            removeButton = new JButton("Remove Zip File");
            removeButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                  String o = ae.getActionCommand();
                  try {
                     String selected = (String) dataList.getSelectedValue();
                     zipFiles.remove(selected);
                     dataList.setListData(zipFiles);
                     jspanel.getViewport().setView(dataList);
                     removeButton.setEnabled(false);
                  }
                  catch (Exception e) {
                     Categories.dataDb().error(e.getMessage());
                  }
               }
            });
            removeButton.setEnabled(false);
         }
         catch (Exception e) {
            Categories.app().error(e);
         }
      }
      return removeButton;
   }

   public void display() {
   }


   public boolean hasNext() {
      // Always display the next panel.
      return true;
   }


   /**
    * Each check runs only if the previous ones passed, so the first failure contributes the only
    * message. For example, an empty field adds "Please enter the directory location!" and nothing
    * else runs. getZipDirectory must run before the later steps because they read zipDirectory.
    */
   public boolean validateNext(java.util.List list) {
      if (this.getDirectory() == null || this.getDirectory().equals("")) {
         list.add("Please enter the directory location!");
         return false;
      }
      else if (!this.getZipDirectory(list)) {
         return false;
      }
      else if (!this.checkZipDirectory(list)) {
         return false;
      }
      else if (!this.unzipFilesAndValidate(list)) {
         return false;
      }
      else if (!this.saveDirectoryToPropFile(list)) {
         return false;
      }
      return true;
   }


   public WizardPanel next() {
      // The panel's own context is also published through the static field before the chosen
      // values are stored in it.
      KbImportGui.wizardContext = this.getWizardContext();
      // Put the chosen directory information into the wizard context.
      KbImportGui.wizardContext.setAttribute("zipDirectory", this.zipDirectory);
      // The raw text of the directory field is stored, exactly as the user typed or browsed it.
      KbImportGui.wizardContext.setAttribute("defaultDirectory", this.getDirectory());
      return new DisplayNamespacesWizardPanel();
   }


   public boolean canFinish() {
      return false;
   }


   public boolean validateFinish(java.util.List list) {
      return false;
   }


   public void finish() {
   }

   public void run() {
   }

   public boolean hasHelp() {
      return true;
   }

   public void help() {
      BeanUtilities.showHelp("dtsimportwizard.htm");
   }

   /**
    * Returns true only when f is a directory containing an entry named "data" in any letter case,
    * such as "Data" or "DATA", that is itself a directory; a plain file named data does not count.
    */
   private boolean checkZipDirectory(File f) {
      boolean result = false;
      // Check to see if the directory has a data folder.
      if (f.isDirectory()) {
         String files[] = f.list();
         for (int i = 0; i < files.length; i++) {
            String filename = files[i].toLowerCase();
            if (filename.equals("data")) {
               File datafolder = null;
               try {
                  datafolder = new File(f, files[i]);
               }
               catch (Exception e) {
               }
               if (datafolder != null) {
                  if (datafolder.isDirectory()) {
                     result = true;
                  }
               }
            }
         }
      }

      return result;
   }

   private String getDirectory() {
      directory = getDirectoryTextField().getText();
      return directory;
   }

   /**
    * Building a File does not touch the file system, so a path that does not exist still passes
    * here; existence is caught later by the data folder check or the extraction.
    */
   private boolean getZipDirectory(java.util.List list) {
      try {
         zipDirectory = new File(getDirectory());
      }
      catch (Exception e) {
         Categories.dataDb().error(e.getMessage());
         e.printStackTrace();
         list.add("The directory you chose is not a valid directory.");
         return false;
      }
      return true;
   }

   /**
    * If the properties cannot be loaded nothing is saved, yet the method still returns true; only
    * an exception fails validation.
    */
   private boolean saveDirectoryToPropFile(java.util.List list) {
      try {
         if (KbImportGui.wizardConfig.loadProperties()) {
            // Cache the directory from where the user chose the subscription files.
            KbImportGui.wizardConfig.storeProperty("defaultDirectory", this.getDirectory());
            KbImportGui.wizardConfig.saveProperties();
         }
      }
      catch (Exception e) {
         Categories.dataDb().error(e.getMessage());
         e.printStackTrace();
         list.add("Error while saving directory information to the property file.");
         return false;
      }
      return true;
   }

   /**
    * Without zip files the chosen directory must already contain the data folder; in zip mode the
    * check waits until after extraction.
    */
   private boolean checkZipDirectory(java.util.List list) {
      try {
         if (zipFile) {
            // Nothing to check yet; the data folder is checked after the zip files
            // have been unzipped.
         }
         else if (checkZipDirectory(zipDirectory)) {
            // The files were unzipped beforehand and the chosen directory
            // contains the data folder.
         }
         else {
            list.add("The directory does not contain data folder.");
            return false;
         }
      }
      catch (Exception e) {
         Categories.dataDb().error(e.getMessage());
         e.printStackTrace();
         list.add("Invalid directory.");
         return false;
      }
      return true;
   }

   /**
    * A no-op that returns true unless zip mode is on. In zip mode at least one file is required;
    * each listed archive is extracted into zipDirectory in list order, and the first failure stops
    * the loop.
    */
   private boolean unzipFilesAndValidate(java.util.List list) {
      if (zipFile) {
         if (zipFiles.size() <= 0) {
            list.add("Please choose at least one zip file.");
            return false;
         }

         int size = zipFiles.size();
         // The progress bar stays up for the whole extraction loop and is stopped both after the
         // loop and before returning on a failed extraction.
         ProgressBar.startProgressBar(this, "Unzipping...", "Unzipping...", this.getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/import_wizard.gif"));

         Enumeration e = zipFiles.elements();
         String filename = "";
         File file = null;
         while (e.hasMoreElements()) {
            filename = (String) e.nextElement();
            file = null;
            UnZip unzip = null;

            try {
               file = new File(filename);
            }
            catch (Exception ex) {
               Categories.dataDb().error(ex.getMessage());
               ex.printStackTrace();
               list.add("Invalid file.");
               return false;
            }

            try {
               unzip = new UnZip();
               unzip.unzip(file, zipDirectory);
            }
            catch (Exception ex) {
               Categories.dataDb().error(ex.getMessage());
               ex.printStackTrace();
               list.add("Cannot unzip the file.");
               ProgressBar.stopProgressBar(this);
               return false;
            }
         }
         ProgressBar.stopProgressBar(this);
         // The data folder must exist after extraction; for example, an archive with a top-level
         // data directory extracted into the chosen folder satisfies this.
         if (!checkZipDirectory(zipDirectory)) {
            list.add("The directory does not contain data folder.");
            return false;
         }
      }
      return true;
   }
}
