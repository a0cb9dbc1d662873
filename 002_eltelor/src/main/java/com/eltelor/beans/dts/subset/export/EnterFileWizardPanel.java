/*
 * Wizard step that asks for the target file of a subset export and hands it to the exporter chosen
 * earlier in the wizard. getContentPanel builds a text field, seeded from the user preference
 * default.file, and a Browse button that fills the field from a save dialog and stores the choice
 * back into that preference. validateNext rejects a blank path and asks before overwriting an
 * existing file. It then passes the path to a FileSubsetDataExporter taken from the wizard context
 * and stores a summary under exportSummary, after which next moves on to PerformExportWizardPanel.
 * The overwriteConfirmed flag links these steps.
 */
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

public class EnterFileWizardPanel extends SubsetExportStandardWizardPanel
{

	/**
	 * Contains the location to save file.
	 */
	public JTextField fileTextField = null;	

	/**
	 * Button to launch file browse dialog.
	 */
	public JButton browseButton = null;
	
	/**
	 * True once the current path is accepted for overwriting, either because it was picked through
	 * Browse or confirmed in the prompt. Any edit to the text field resets it, so a changed path
	 * is checked again.
	 */
	private boolean overwriteConfirmed = false;
	
   /**
    * Create new EnterFileWizardPanel
    */
    public EnterFileWizardPanel()
    {
    	try 
    	{
            displayPanels();
    	} 
    	catch (Exception e)
	    {
            Categories.uiView().error("Error initializing EnterFileWizardPanel", e);
	    }
    }
    
    
    public String getContextImageResource()
    {
    	return "/com/eltelor/beans/apelres/dts/subsetexport/target_file.gif";
    }
    
    public JPanel getContentPanel()
    {
    	String msg = "<html><font size=4 face=arial>Specify export file name:</font></html>";

        JPanel contentPanel = new JPanel(new GridBagLayout());

        JLabel lbl = new JLabel(msg);
        GridBagConstraints c =new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,new Insets(4,2,4,2),0,0);
        contentPanel.add(lbl,c);
        
        // The node is chosen by the package of this object's class, so the last browsed file is
        // remembered between wizard runs; only paths picked through Browse are saved, not typed
        // ones.
        final Preferences pref = Preferences.userNodeForPackage(this.getClass());
        // Read once, when the panel is built: later Browse clicks in the same panel still start
        // from this value, not from a newer choice.
        final String defaultFile = pref.get("default.file", "export.txt");

    	fileTextField = new JTextField(defaultFile);
    	fileTextField.getDocument().addDocumentListener(new DocumentListener() 
        {
            public void insertUpdate(DocumentEvent e) 
            {
                update();
            }
            public void removeUpdate(DocumentEvent e) 
            {
                update();
            }
            public void changedUpdate(DocumentEvent e) 
            {
                update();
            }
            private void update()
            {
            	// Any insert, removal or attribute change clears the confirmation, so validateNext
            	// re-checks the new path for an existing file.
            	overwriteConfirmed = false;
            }
        });
        
        browseButton = new JButton("Browse");
        browseButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                JFileChooser fc = new ApelFileChooser();
                
                // A non-empty default path is used as the chooser's starting location; if setting
                // it throws, the error is logged and no dialog is shown.
                if (defaultFile != null && !defaultFile.equals("")) 
                {
                    try 
                    {
                        fc.setCurrentDirectory(new File(defaultFile));
                    }
                    catch(Exception ex)
                    {
                    	Categories.ui().error("Error while setting the default directory.");
                    	return;
                    }
                }
                else 
                {
                    fc.setCurrentDirectory(new File("."));
                }
                
                fc.setSelectedFile(null);
                int retval = fc.showSaveDialog(EnterFileWizardPanel.this);

                // User has cancelled
                if (retval ==  JFileChooser.CANCEL_OPTION) return;
                
                File selectedFile = fc.getSelectedFile();
                String name = selectedFile.getAbsolutePath();
                fileTextField.setText(name);
                
                pref.put("default.file", name);

                // Must come after setText, because setting the text fires the document listener,
                // which clears the flag; in the reverse order validateNext would prompt again for
                // a file the user just chose.
                overwriteConfirmed = true;
            }
        });
        
        c =new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,new Insets(4,2,4,2),0,0);
        contentPanel.add(fileTextField,c);
        c =new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(4,2,4,2),0,0);
        contentPanel.add(browseButton,c);
        
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.add(contentPanel,BorderLayout.NORTH);
    	return pnl;
    }
    
    
    public boolean hasNext() 
    {
        return true;
    }

    public boolean validateNext(List list)
    {
    	String filePath = fileTextField.getText();
		// Blank input blocks Next and adds a message to the list the caller passed in.
		if (filePath == null || filePath.equals("")) 
		{
			list.add("File name cannot be blank!");
			return false;
		}
		
		// Skipped when the path came from Browse or was already confirmed, so going Back and then
		// Next again with the same text does not prompt twice.
		if (!overwriteConfirmed)
		{
			File file = new File(filePath);
			if (file.exists()) 
			{
			    if (JOptionPane.showConfirmDialog(this, 
	                        "File ["+filePath+"] exists.\n" +
	                        "Do you want to overwrite it?",
	                        "File Exists", 
	                        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) 
				{
					// Cancelling the overwrite prompt refuses Next and leaves the flag false, so
					// the next attempt prompts again.
					list.add("Please enter a new file name.");
					return false;
				}
			}
			// Also set when the file does not exist yet, so the existence check runs once per path
			// until the text changes.
			overwriteConfirmed = true;
		}
		
		// The exporter comes from the wizard context attribute subsetDataExporter. Only a
		// FileSubsetDataExporter receives the path; any other exporter is left unchanged but still
		// appears in the summary.
		SubsetDataExporter exporter = 
					(SubsetDataExporter)getWizardContext().getAttribute("subsetDataExporter");
		
		//setting export file
		if (exporter instanceof FileSubsetDataExporter)
		{
			((FileSubsetDataExporter)exporter).setFilePath(filePath);
		}
		
		// Stored under exportSummary in the shared wizard context; for example, a path of out.txt
		// yields a message ending in Target export file - out.txt.
		String msg = "<html><font size=4 face=arial>Ready to perform export - "+exporter.getDisplayText()+
		"<p>Target export file - "+filePath+"</font></html>";
		
		getWizardContext().setAttribute("exportSummary", msg);

    	return true;
    }
    
    public WizardPanel next()
    {
        return new PerformExportWizardPanel();
    }
    
    
    /**
     * @return boolean always returns true
     */
    public boolean hasHelp() 
    {
    	return true;
    }

    /**
     * Shows help page
     */
    public void help() 
    {
    	// Any exception while switching the help page is swallowed here, so a failure does not
    	// propagate into the wizard.
    	try
	    {
            final String helpPage = "dtssubsets.htm";
            Utils.setHelpPage(helpPage);
	    }
    	catch(Exception e) {}
    }

}
