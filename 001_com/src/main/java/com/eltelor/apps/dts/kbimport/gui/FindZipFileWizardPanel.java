/*
 * Runs a wizard step that asks for a directory, can extract a user-built list of zip archives into
 * it, and then requires a subfolder named "data" before the wizard moves on. Each getter builds
 * its component the first time it is called and caches it in a field, so the layout is built from
 * nested lazy getters. The checkbox sets zipFile and shows or hides the archive list and its
 * buttons. The zipFiles Vector backs the JList and is changed by the Add and Remove handlers.
 * validateNext runs its checks in a fixed order and writes error messages into the caller's list.
 * next() then puts the chosen directory into the shared wizard context.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.apps.dts.kbimport.gui.progressbar.ProgressBar;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DBContext;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationManagerFactory;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.List;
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

public class FindZipFileWizardPanel extends EltelorStandardWizardPanel implements Runnable {
    
    
    /**
     * HTML markup lets the JLabel use a larger Arial font and add line breaks.
     */
    private String title = "<html><font size=4 face=arial><br>Please enter the " +
	"directory location or browse:<br></font></html>";
    
    private JTextField directoryTextField = null;
    private JButton browseButton = null;
    private JButton removeButton = null ;
    private JButton addButton = null ;
    /**
     * Holds the absolute paths of the chosen archives, with no duplicates. The same Vector is
     * passed to dataList.setListData, so the list shows its contents.
     */
    private Vector zipFiles = new Vector();
    private JList dataList = new JList();
    private JCheckBox checkBox = null;
    private Connection connection = null;
    /**
     * Loaded from the wizard config when the text field is first built. The Browse dialog opens
     * here only if this is an existing directory.
     */
    private String defaultDirectory = "";
    /**
     * Refreshed from the text field on every getDirectory call.
     */
    private String directory = "";
    /**
     * Set during validateNext. It is the extraction target and is handed to the next panel through
     * the wizard context.
     */
    private File zipDirectory = null;
    private String type = "ZIP";
    /**
     * Mirrors the checkbox. While it is true, the data-folder check waits until the archives have
     * been extracted.
     */
    private boolean zipFile = false;


    private JPanel     graphicPanel    = null;
    private JPanel     contentPanel    = null;
    private JPanel     zipPanel        = null;
    private JPanel     buttonPanel     = null;
    private JPanel     browsePanel     = null;
    private JPanel     labelPanel      = null;
    private JPanel     fileChooserPanel   = null;
    private JPanel     checkBoxPanel   = null;
	private JScrollPane jspanel = null ;
	public ProgressBar    progress     = new ProgressBar("", "");
	
    public FindZipFileWizardPanel() {
        // Expects KbImportGui.wizardContext to be set before this panel is constructed.
        connection = (Connection)KbImportGui.wizardContext.getAttribute("connection");
		displayPanels() ;
    }
    /**
	 * Method getGraphicPanel.
	 * @return JPanel
	 */
	public JPanel getGraphicPanel() {
		// Like the other lazy getters, any exception is logged and the panel is returned even if
		// only partly built.
		if (graphicPanel == null) {
			try {
                graphicPanel = new JPanel();
                graphicPanel.setLayout(new BorderLayout());
                graphicPanel.setBorder(BorderFactory.createEmptyBorder());
				
				//set the default image at the start.
				JLabel imgLabel = new JLabel();
				ImageIcon image = null;
				// The resource path is absolute from the classpath root. If the image is missing,
				// an error is logged and the label is shown without an icon.
				java.net.URL imageURL = getClass().getResource(
		                  "/com/eltelor/apps/dts/kbimport/gui/images/download.gif");
		           if (imageURL == null) {
		              Categories.dataDb().error("Cannot load image [" + "download.gif" + "]");
		           } else {
		              image = new ImageIcon(imageURL);
		           }
		           if (image != null) {
		              imgLabel.setIcon(image);                        
		           }
		        
				graphicPanel.add(imgLabel);
			}
			catch (Exception e) {
				Categories.app().error(e);
			}
		}
		return graphicPanel;
	}
    public JPanel getContentPanel() {
        if (contentPanel == null) {
            try {
                contentPanel = new JPanel();
                // The gaps are 10 pixels. The browse controls sit at the top and the zip-file area
                // at the bottom.
                contentPanel.setLayout(new BorderLayout(10, 10));
                contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
                
				contentPanel.add(getBrowsePanel(), BorderLayout.PAGE_START);
				contentPanel.add(getZipPanel(), BorderLayout.PAGE_END);
			}
            catch (Exception e) {
                Categories.app().error(e);
            }
        }
		
        return contentPanel;
    }
    
    public JPanel getBrowsePanel() {
        if (browsePanel == null) {
            try {
                browsePanel = new JPanel();
				// Stacks the prompt label, the text field with Browse, and the checkbox
				// vertically.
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
                fileChooserPanel.add(Box.createRigidArea(new Dimension(10,0)));
				fileChooserPanel.add(getBrowseButton());
				
			}
			catch (Exception e) {
				Categories.app().error(e);
			}
		}
        return fileChooserPanel;
    }
    
    private JTextField getDirectoryTextField() {
        if (directoryTextField == null) {
			try {
                directoryTextField = new JTextField(40);
				
				//retrieve default path from property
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
    
    
    private JButton getBrowseButton() {
        if (browseButton == null) {
            browseButton = new JButton("Browse");
            browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String ac = e.getActionCommand();
                   
                    // A new chooser is created on every click. Its parent is a throwaway JFrame
                    // that is disposed once the dialog returns.
                    JFileChooser chooser = new JFileChooser();
                    JFrame fr = new JFrame();
                    
                    //set default path
                    if (defaultDirectory != null && !defaultDirectory.equals("")) {
                        try {
                            File df = new File(defaultDirectory);
                            if (df.isDirectory()) {
                                chooser.setCurrentDirectory(df);
                            } else {
                                Categories.dataDb().error("The default directory is not a valid directory.");
                                chooser.setCurrentDirectory(new File("."));
                            }
                        } catch (Exception fne) {
                            Categories.dataDb().error("Error while setting the default directory.");
                            return;
                        }
                    } else {
                        chooser.setCurrentDirectory(new File("."));
                    }
                    // Whether or not the selection is a directory, its absolute path replaces the
                    // text field contents. Cancelling leaves the text unchanged.
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    
                    try {
                        int returnVal = chooser.showOpenDialog(fr);
                        fr.dispose();
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = chooser.getSelectedFile();
                            if (file != null) {
                                if (file.isDirectory()) {
                                    //it's a directory
                                    directoryTextField.setText(file.getAbsolutePath());
                                    
                                } else {
                                    directoryTextField.setText(file.getAbsolutePath());
                                }
                            } else {
                                Categories.dataDb().error("Error while retrieving the chosen file path.");
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (Exception ioe) {
                        Categories.dataDb().error(ioe.getMessage());
                        return;
                    }
		    
                }
            });
	}
        return browseButton;
    }
    
    
    private JPanel getCheckBoxPanel() {
        if (checkBoxPanel == null) {
			try {
                checkBoxPanel = new JPanel();
                checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.LINE_AXIS));
                checkBoxPanel.setBorder(BorderFactory.createEmptyBorder());
				
                checkBoxPanel.add(Box.createHorizontalGlue());
                
				checkBox = new JCheckBox("Check if you have zip files to unzip");
				checkBoxPanel.add(checkBox);
				checkBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// Selecting the box shows the list and both buttons and sets zipFile.
						// Deselecting hides them and clears the flag, but chosen archives stay in
						// zipFiles.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							zipFile = true;
							getjspanel().setVisible(true) ;
                            getAddButton().setVisible(true);
                            getRemoveButton().setVisible(true);
                            getZipPanel().repaint();
						} else if (e.getStateChange() == ItemEvent.DESELECTED){
							zipFile = false;
                            getjspanel().setVisible(false) ;
                            getAddButton().setVisible(false);
                            getRemoveButton().setVisible(false);
                            getZipPanel().repaint();
						}
					}
				});
                // Glue before the checkbox and a fixed 400-pixel strut after it keep the checkbox
                // away from the right edge.
                checkBoxPanel.add(Box.createRigidArea(new Dimension(400,0)));
			}
			catch (Exception e) {
				Categories.app().error(e);
			}
		}
		
        return checkBoxPanel;
    }
	
	private JPanel getZipPanel() {
        if (zipPanel == null) {
            try {
                zipPanel = new JPanel();
                zipPanel.setLayout(new BoxLayout(zipPanel, BoxLayout.PAGE_AXIS));    
                zipPanel.setBorder(BorderFactory.createEmptyBorder());
				
				zipPanel.add(Box.createVerticalGlue());
				zipPanel.add(getjspanel());
                zipPanel.add(getButtonPanel());
                // Hidden at first to match zipFile starting as false. The checkbox listener
                // toggles visibility later.
                getjspanel().setVisible(false) ;
                getAddButton().setVisible(false) ;
                getRemoveButton().setVisible(false) ;
			}
            catch (Exception e) {
                Categories.app().error(e);
            }
        }

        return zipPanel;
    }
	
	private JScrollPane getjspanel() {
		if (jspanel == null) {
			try {
				// The list reads from zipFiles. The add and remove handlers call setListData again
				// after each change so the list refreshes.
				dataList.setListData(zipFiles);
				dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				dataList.setBorder(BorderFactory.createEmptyBorder());
				jspanel = new JScrollPane(dataList);
				jspanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
				jspanel.getViewport().setView(dataList);
                // A fixed 500x100 size stops BoxLayout from stretching the list.
                jspanel.setPreferredSize(new Dimension(500, 100));
                jspanel.setMaximumSize(new Dimension(500, 100));
               
				// A selection enables Remove. Clearing the selection here does not disable it; the
				// add and remove handlers do that themselves.
				dataList.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e)	{
						if (dataList.getSelectedIndex() != -1) {
							getRemoveButton().setEnabled(true) ;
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
                buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
			    buttonPanel.add(getAddButton());
                buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
                buttonPanel.add(getRemoveButton());
			}
            catch (Exception e) {
                Categories.app().error(e);
            }
        }
        return buttonPanel;
    }
	
	/**
	 * A per-package user preferences node remembers the last folder used for zip files under the
	 * key "zipfile.dir" across runs.
	 */
	private java.util.prefs.Preferences prefs =
	      java.util.prefs.Preferences.userNodeForPackage(this.getClass());
	
	private JButton getAddButton() {
		if (addButton == null) {
			try {
				addButton =  new JButton("Add Zip File");
				addButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String ac = e.getActionCommand();
					    // Falls back to the working directory when no folder has been stored yet.
					    String curDirPath = prefs.get("zipfile.dir", ".");
                        JFileChooser chooser = new JFileChooser();
                        JFrame fr = new JFrame();
                        chooser.setCurrentDirectory(new File(curDirPath));
                        chooser.setFileFilter(new ZipFileFilter());
                        // Removing the accept-all filter leaves ZipFileFilter as the only choice
                        // in the dialog.
                        chooser.setAcceptAllFileFilterUsed(false);
                      
					    try {
							int returnVal = chooser.showOpenDialog(fr);
							fr.dispose();
							if (returnVal == JFileChooser.APPROVE_OPTION) {
                            // Stores the chooser's folder only when the user approves, so the next
                            // Add opens where this one ended.
                            prefs.put("zipfile.dir",  chooser.getCurrentDirectory().getAbsolutePath());
							File file = chooser.getSelectedFile();
                            if (file != null) {
								String filePath = file.getAbsolutePath();
								// Duplicate paths are ignored. Adding the same archive twice
								// leaves one entry.
								if (!zipFiles.contains(filePath)) {
									zipFiles.add(filePath);
									dataList.setListData(zipFiles);
									// Uses the jspanel and removeButton fields directly. These
									// exist because getZipPanel builds both before this button can
									// be shown.
									jspanel.getViewport().setView(dataList);
                                    // Resetting the list data clears the selection, so Remove is
                                    // disabled until the user picks again.
                                    removeButton.setEnabled(false) ;
								}
							} else {
							   Categories.dataDb().error("Error while retrieving the chosen file path.");
							   return;
                            }
 					     } else {
							 return;
						 }
					    } catch (Exception ioe) {
							Categories.dataDb().error(ioe.getMessage());
							return;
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
	
	private JButton getRemoveButton()	{
		if (removeButton == null) {
			try {
				removeButton =  new JButton("Remove Zip File");
				removeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String ac = e.getActionCommand();
			  		    try {
                            // Removes the selected path from the backing Vector, then rebuilds the
                            // list from it.
                            String filePath = (String)dataList.getSelectedValue();
							zipFiles.remove(filePath) ;
							dataList.setListData(zipFiles);
							jspanel.getViewport().setView(dataList);
                            removeButton.setEnabled(false) ;
						} catch (Exception ioe) {
								Categories.dataDb().error(ioe.getMessage());
								return;
						}
			
		  		 
                    }
				});
               // Starts disabled until an item is selected in the list.
               removeButton.setEnabled(false) ;
			}
			catch (Exception e) {
				Categories.app().error(e);
			}
		}
		return removeButton;
        
	}
	
    public void display()
	{}
    /**
     * Returns true always.
     * @return boolean
     */
    public boolean hasNext()
	{
        return true;
    }
    /**
     * Validates the wizard panel contents.
     * @return boolean - true if contents are valid, otherwise false.
     */
    public boolean validateNext(List list) {
       
	    //make sure the location has been entered
		if (getDirectory() == null || getDirectory().equals("")) {
			list.add("Please enter the directory location!");
			return false;
		}
        
		//create File
		boolean success = getZipDirectory(list);
        if (!success) return false;
        
		//check ZipDirectory
		success = checkZipDirectory(list);
		if (!success) return false;
		
        //unzip files and validate zipDirectory
        success = unzipFilesAndValidate(list);
        if (!success) return false;
        
		//save directory info to property file
		success = saveDirectoryToPropFile(list);
		if (!success) return false;
		
        //return true if all checks have passed
        return true;
    }
    
    /**
     * Gets the next wizard panel to display.
     * @return com.eltelor.wizard.WizardPanel
     */
    public WizardPanel next()
	{
        // Copies this panel's context into the shared static. It then stores both the File and the
        // raw path text for the next panel.
        KbImportGui.wizardContext = getWizardContext();
        KbImportGui.wizardContext.setAttribute("zipDirectory", zipDirectory);
		KbImportGui.wizardContext.setAttribute("defaultDirectory", getDirectory());
		
		return new DisplayNamespacesWizardPanel();
    }
    
    /**
     * Gets the previous wizard panel in the wizard.
     * @return com.eltelor.wizard.WizardPanel
     */
    public WizardPanel back()
	{
        KbImportGui.wizardContext = getWizardContext();     
        
        // Builds a migration factory from the connection type and connection already in the
        // context. It goes back to the migration panel if migration is needed, otherwise to the
        // connection-parameters panel.
        MigrationManagerFactory mmf = new MigrationManagerFactory((String)KbImportGui.wizardContext.getAttribute("connectionType"),
                                                                  new DBContext((Connection)KbImportGui.wizardContext.getAttribute("connection")));
        
        if (mmf.getMigrationManagerInterface().isMigrationNecessary())
            return new DatabaseMigrationPanel(mmf);
        else
            return new EnterConnectionParamWizardPanel();
	}
    /**
     * Returns false.
     * @return boolean
     */
    public boolean canFinish() {
        return false;
    }
    /**
     * Returns false.
     * @return boolean
     */
    public boolean validateFinish(List list)
	{
        return false;
    }
    /**
     * Finish is not implemented.
     */
    public void finish()
	{}
    
	/**
	 * Run this panel.
	 */
	public void run() {
	}
    
	/**
	 * Returns true.
	 * @return boolean
	 */
	public boolean hasHelp() {
		return true;
	}
    
	/**
	 * Displays the help associated with the wizard panel.
	 */
	public void help()	{
		com.eltelor.beans.dts.BeanUtilities.showHelp("dtsimportwizard.htm");
	}
    
    /**
     * Returns true if any entry whose name is "data" in any letter case is a directory. For
     * example, a folder "Data" matches but a plain file named "data" does not. A path that is not
     * a directory returns false.
     */
    private boolean checkZipDirectory(File zipDir) {
		boolean zipDirOK = false;
        if (zipDir.isDirectory()) {
		    //look for a data folder
		    String[] children = zipDir.list();
			for (int i=0; i<children.length; i++) {
				if (children[i].toLowerCase().equals("data")) {
					File dataFolder = null;
					try {
					    dataFolder = new File(zipDir, children[i]);
					} catch (Exception e){}
					if (dataFolder != null && dataFolder.isDirectory()) {
					    zipDirOK = true;
                    }
				}
			}
        }
        return zipDirOK;
    }
    
    private String getDirectory() {
		// Reads the text field on every call without trimming, so spaces alone count as an entered
		// path.
		directory = getDirectoryTextField().getText();
		return directory;
	}
	
	private boolean getZipDirectory(List list) {
		try {
			// Only builds the File object. Whether the path exists is tested later through
			// isDirectory in checkZipDirectory.
			zipDirectory =  new File(getDirectory());
			
			return true;
		} catch (Exception fe) {
			Categories.dataDb().error(fe.getMessage());
            fe.printStackTrace();
            list.add("The directory you chose is not a valid directory.");
			return false;
		}
	}
    
	private boolean saveDirectoryToPropFile(List list) {
		try {		
			//save data to the property file
			if (KbImportGui.wizardConfig.loadProperties()) {
				KbImportGui.wizardConfig.storeProperty("defaultDirectory",
				getDirectory());
				KbImportGui.wizardConfig.saveProperties();
			}
		} catch (Exception fe) {
			Categories.dataDb().error(fe.getMessage());
            fe.printStackTrace();
            list.add("Error while saving directory information to the property file.");
			return false;
		}
		return true;
	}    
    
	private boolean checkZipDirectory(List list) {
		try {
			// When archives are to be extracted, the data folder may not exist yet, so the check
			// is left to unzipFilesAndValidate.
			if (zipFile) {
			    return true;
			} else {
				boolean zipDirOK = checkZipDirectory(zipDirectory);
				if (zipDirOK) {
					return true;
				}
			}
			list.add("The directory does not contain data folder.");
			return false;
		} catch (Exception fe) {
			Categories.dataDb().error(fe.getMessage());
            fe.printStackTrace();
            list.add("Invalid directory.");
			return false;
		}
	}
	
	private boolean unzipFilesAndValidate(List list) {
		// Does nothing and returns true when the checkbox is clear. Otherwise at least one archive
		// must be listed.
		if (zipFile) {
			if (zipFiles.size() <= 0)	{
				list.add("Please choose at least one zip file.");
                return false ;
		    }
			int numFiles = zipFiles.size();
            // Shows a progress bar owned by this panel while the archives are extracted. It is
            // stopped after the loop or when an extraction fails.
            ProgressBar.startProgressBar(this, "Unzipping...", "Unzipping...", getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/import_wizard.gif"));
            
			Enumeration fileNames = zipFiles.elements();
			
			while (fileNames.hasMoreElements()) {
				String filename = (String) fileNames.nextElement();
				File zip = null;
				try {
					zip = new File(filename);
				} catch (Exception fe) {
					Categories.dataDb().error(fe.getMessage());
                    fe.printStackTrace();
                    list.add("Invalid file.");
					return false;
				}
				
				try {
				 	// Extracts each archive into zipDirectory in list order. The first failure
				 	// stops the loop and leaves later archives untouched.
				 	UnZip uz = new UnZip();
					uz.unzip(zip, zipDirectory);
				} catch (Exception e) {
					Categories.dataDb().error(e.getMessage());
                    e.printStackTrace();
                    list.add("Cannot unzip the file.");
                    ProgressBar.stopProgressBar(this);
					return false;
				}
			}
            ProgressBar.stopProgressBar(this);
			
			//check data folder again
			boolean zipDirOK = checkZipDirectory(zipDirectory);
			if (!zipDirOK)	{
				list.add("The directory does not contain data folder.");
				return false;
			}
		}
		
		return true;
	}
}
