package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.apelfilechooser.ApelFileChooser;
import com.eltelor.beans.dts.plugin.subset.export.FileSubsetDataExporter;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Prompt for file location for storing exported text.
 */
public class EnterFileWizardPanel extends SubsetExportStandardWizardPanel {

    /** Text file field */
    public JTextField fileTextField = null;

    /** Browse button */
    public JButton browseButton = null;

    /** 
     * True if user has confirmed to overwrite if file exists.
     * This is necessary because user can come back to this panel
     * from the next panel and start over, in which case we don't
     * want to check again.
     */
    private boolean overwriteConfirmed = false;

    /**
     * Constructor.
     */
    public EnterFileWizardPanel() {
	// Setup errors are logged, not thrown, so the wizard can still open with this panel.
	try {
	    displayPanels();
	} catch (Exception e) {
	    Categories.uiView().error("Error initializing EnterFileWizardPanel", e);
	}
    }

    public String getContextImageResource() {
	return "/com/eltelor/beans/apelres/dts/subsetexport/target_file.gif";
    }

    /**
     * The main panel componente returned by this method appears
     * within the context img associated to this panel.
     *
     * @return The content panel.
     */
    public JPanel getContentPanel() {
	String title = "<html><font size=4 face=arial>Specify export file name:</font></html>";

	// top panel containing description and text file field and Browse button
	JPanel topPanel = new JPanel(new GridBagLayout());
	topPanel.add(new JLabel(title), 
		     new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
					    GridBagConstraints.WEST, 
					    GridBagConstraints.HORIZONTAL, 
					    new Insets(4, 2, 4, 2), 
					    0, 0));

	// Only the last path picked through Browse is remembered in the user preferences for this
	// package. The first time, export.txt is offered.
	Preferences pref = Preferences.userNodeForPackage(getClass());
	final String defaultFile = pref.get("default.file", "export.txt");

	fileTextField = new JTextField(defaultFile);
	// Every edit to the path clears the overwrite confirmation, so a changed name is checked for
	// existence again on Next. This includes the setText call made after Browse.
	fileTextField.getDocument().addDocumentListener(new DocumentListener() {
		public void insertUpdate(DocumentEvent de) {
		    update();
		}
		public void removeUpdate(DocumentEvent de) {
		    update();
		}
		public void changedUpdate(DocumentEvent de) {
		    update();
		}
		private void update() {
		    overwriteConfirmed = false;
		}
	    });

	browseButton = new JButton("Browse");
	browseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = new ApelFileChooser();
		    // An empty remembered path starts the chooser in the working directory.
		    if (defaultFile == null || defaultFile.equals("")) {
			chooser.setCurrentDirectory(new File("."));
		    } else {
			try {
			    // Given a file rather than a directory, JFileChooser opens in that file's parent
			    // directory.
			    File df = new File(defaultFile);
			    chooser.setCurrentDirectory(df);
			} catch (Exception fne) {
			    Categories.ui().error("Error while setting the default directory.");
			    return;
			}
		    }
		    chooser.setSelectedFile(null);
		    
		    int returnVal = chooser.showSaveDialog(EnterFileWizardPanel.this);
		    if (returnVal == JFileChooser.CANCEL_OPTION) return;
		    
		    String selectedFilePath = chooser.getSelectedFile().getAbsolutePath();
		    fileTextField.setText(selectedFilePath);
		    // Typed paths are never saved as the default; only paths chosen here are.
		    pref.put("default.file", selectedFilePath);
		    // This must follow setText, because setText's document events reset the flag. A path
		    // picked in the save dialog is not prompted about again on Next.
		    overwriteConfirmed = true;
		}
	    });

	topPanel.add(fileTextField, 
		     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					    GridBagConstraints.WEST, 
					    GridBagConstraints.HORIZONTAL, 
					    new Insets(4, 2, 4, 2), 
					    0, 0));
	topPanel.add(browseButton, 
		     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					    GridBagConstraints.WEST, 
					    GridBagConstraints.NONE, 
					    new Insets(4, 2, 4, 2), 
					    0, 0));

	JPanel contentPanel = new JPanel(new BorderLayout());
	contentPanel.add(topPanel, BorderLayout.PAGE_START);
	
	return contentPanel;
    }

    /**
     * Whether this WizardPanel has a next panel.
     *
     * @return true when the panels has a next
     * WizardPane, else false.
     */
    public boolean hasNext() {
        return true;
    }
    
    /**
     * This method is called when the user presses
     * the next or finish buttons.  You can do any error
     * checking necessary and add any errors to the list.
     * If this method returns true, then the next panel
     * is displayed, or the wizard finishes.
     *
     * @param list The list of errors to display.
     * @return true to continue, else false.
     */
    public boolean validateNext(List list) {
	String fileName = fileTextField.getText();

	if (fileName == null || fileName.equals("")) {
	    list.add("File name cannot be blank!");
	    return false;
	}
	else {
	    // The existence prompt runs once per name. Coming back from the next panel with the same
	    // name skips it.
	    if (! overwriteConfirmed) {
		File f = new File(fileName);
		if (f.exists()) {
		    int ans = JOptionPane.showConfirmDialog(this, "File [" + fileName + "] exists.\nDo you want to overwrite it?", "File Exists", JOptionPane.OK_CANCEL_OPTION);
		    // Cancel or closing the dialog keeps the user on this panel.
		    if (ans != JOptionPane.OK_OPTION) {
			list.add("Please enter a new file name.");
			return false;
		    }
		}
		overwriteConfirmed = true;
	    }

	    // set file name in SubsetDataExporter
	    SubsetDataExporter exporter = (SubsetDataExporter) getWizardContext().getAttribute("subsetDataExporter");
	    if (exporter instanceof FileSubsetDataExporter) {
		((FileSubsetDataExporter) exporter).setFilePath(fileName);
	    }
	    String exportSummary = "<html><font size=4 face=arial>Ready to perform export - " + exporter.getDisplayText() + "<p>Target export file - " + fileName + "</font></html>";
	    // The summary is stored in the wizard context under "exportSummary".
	    getWizardContext().setAttribute("exportSummary", exportSummary);
	    return true;
	}
    }

    /**
     * Return the next panel to be displayed.
     *
     * @return The JPanel to show as the new panel.
     */
    public WizardPanel next() {
	return new PerformExportWizardPanel();
    }

    /**
     * Whether this WizardPanel has help.
     *
     * @return true when the panels has a help
     * page to call when pressed.
     */
    public boolean hasHelp() {
	return true;
    }
    
    /**
     * This method is called when the user presses
     * the help button and the hasHelp method has been
     * set to true.
     */
    public void help() {
	try {
	    Utils.setHelpPage("dtssubsets.htm");
	} catch (Exception ex) {
	    Categories.uiView().error("Error opening help page for EnterFileWizardPanel", ex);
	}
    }   
}
