/*
 * Final wizard step: it asks for an installation directory and then builds one WAR file per
 * WarMetaData on a background thread. The chosen directory is saved as "deployment.dir" in the
 * shared "properties" object from MCDeploymentMain.wizardContext and reloaded from there on the
 * next run. The context also supplies "jdbcjars", "Connection" and "connectionParams" for the
 * build. getContentPanel creates the read-only path field that setDeploymentDirectory writes to,
 * so it has to run before either button can act. Finishing is allowed only after a WarringTask has
 * been started.
 */
package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.apps.dts.mcdeployment.images.ImageGrabber;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.wizard.EltelorStandardWizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateWarFileWizardPanel extends EltelorStandardWizardPanel {
    WarFileCreator fWfc;
    WarMetaData[] fWars;
    File fDeploymentDir;
    Logger fLog;
    /**
     * Set only in createWars, and read by validateFinish to decide whether the wizard may finish.
     */
    WarringTask fWarringTask;
    JTextField fDeploymentDirTextField;


    public CreateWarFileWizardPanel(WarMetaData[] wars,Logger log) {
	fLog = log;
	fWars = wars;
	displayPanels();
    }

    public boolean canFinish(){
	return true;
    }


    public boolean validateFinish(List modalCancellationErrorMessages){

	// If no task was started, or getTry() is false, a message is added to the list and finishing
	// is refused.
	if (fWarringTask != null && fWarringTask.getTry()){
	    return true;
	}
	modalCancellationErrorMessages.add("No classifier applications have been created.\n" +
					   "Please use 'Cancel' button to quit.");
	return false;
    }

    private void setDeploymentDirectory(){
	JFileChooser c = new JFileChooser();
	c.setApproveButtonText("Set install directory");
	Properties p = (Properties)MCDeploymentMain.wizardContext.getAttribute("properties");
	// Start the chooser at the last saved directory. If it still exists it also becomes the
	// current choice if the dialog is cancelled.
	String s = p.getProperty("deployment.dir",null);
	// A saved path replaces any directory already chosen in this session, but only if it still
	// names an existing directory.
	if (s != null && new File(s).isDirectory()){
	    fDeploymentDir = new File(s);
	}

	if (fDeploymentDir != null){
	    c.setCurrentDirectory(fDeploymentDir);
	}

	c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	c.setDialogTitle("Select the location for web application installation");
	int result = c.showOpenDialog(CreateWarFileWizardPanel.this);
	// Cancelling or closing the chooser gives null, so fDeploymentDir keeps its previous value.
	File file = result == JFileChooser.APPROVE_OPTION ? c.getSelectedFile() : null;
	if (file != null) {
	    fDeploymentDir = file;
	    fDeploymentDirTextField.setText(fDeploymentDir.getPath());
	}
	// Reached only when there is neither an existing saved path nor a choice.
	if (fDeploymentDir == null){
	    JOptionPane.showMessageDialog(CreateWarFileWizardPanel.this,
					  "Please select a installation directory",
					  null,JOptionPane.WARNING_MESSAGE);
	    return;
	}
	// Saving the directory may fail. The failure is only logged, so the chosen directory still
	// applies for this session.
	try {
	    p.setProperty("deployment.dir",fDeploymentDir.getPath());
	    MCDeploymentMain.storeProperties();
	}
	catch(Exception e){
	    fLog.log(Level.WARNING,"Unable to write deployment directory to property file.",e);
	}
    }

    private void createWars(){

	if (fDeploymentDir == null){
	    JOptionPane.showMessageDialog(CreateWarFileWizardPanel.this,
					  "Please select a deployment directory.",
					  null,JOptionPane.WARNING_MESSAGE);
	    return;
	}

	int length = fWars.length;
	StringBuffer sb = new StringBuffer();
	sb.append("The following file(s) already exist:\n");
	boolean check = false;
	// Each target path is the directory, a separator, the fixed namespace name and ".war". For
	// example, directory /opt/apps and fixed name sales give /opt/apps/sales.war. Every target
	// that already exists is added to the warning text.
	for (int i = 0;i<length;i++){
	    String name = fDeploymentDir + File.separator + 
		WarFileCreator.fixName(fWars[i].getNamespaceInfo().getName()) + 
		".war";
	    File file = new File(name);
	    if (file.exists()){
		check = true;
		sb.append(name);
		sb.append("\n"); 
	    }
	}
	if (check){
	    sb.append("Please click 'Continue' to overwrite these files.");
	    Object[] options = {"Continue",
				"Cancel"};
	    
	    int n = JOptionPane.showOptionDialog(null,sb.toString(),
						 "Warning",
						 JOptionPane.DEFAULT_OPTION,
						 JOptionPane.WARNING_MESSAGE,
						 null,
						 options,
						 options[0]);
	    
	    // Option 0 is "Continue". Choosing "Cancel" (1) or closing the dialog (-1) stops before
	    // any file is written.
	    if (n != 0){
		return;
	    }
	}

	fWfc = new WarFileCreator(fWars,(ArrayList)MCDeploymentMain.wizardContext.getAttribute("jdbcjars"),
				  fLog);

	URL url = ImageGrabber.class.getResource("timer.gif");
	ImageIcon timerIcon = new ImageIcon(url);
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
	JLabel label = new JLabel();
	label.setIcon(timerIcon);
	label.setText("Creating and installing web application(s)");
	panel.add(Box.createRigidArea(new Dimension(25,0)));
	panel.add(label);
	JFrame progressFrame;
	progressFrame = new JFrame("Please wait");
	Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();

	progressFrame.setSize(300, 100);
	// Centres the frame on the screen. On a 1920x1080 screen, the 300x100 frame is placed at (810,
	// 490).
	progressFrame.setLocation((int)(sc.getWidth() - progressFrame.getWidth()) / 2,
				  (sc.height - progressFrame.getHeight()) / 2);
	progressFrame.getContentPane().add(panel);
	progressFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	// The task receives the directory, the database connection and parameters from the wizard
	// context, the progress frame and the creator.
	fWarringTask = new WarringTask(fDeploymentDir,
				       (Connection)MCDeploymentMain.wizardContext.getAttribute("Connection"),
				       (ConnectionParams)MCDeploymentMain.wizardContext.getAttribute("connectionParams"),
				       progressFrame, fWfc); 
		Thread displayThread = new Thread(fWarringTask);
	progressFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	progressFrame.show();
	// The build runs off the event thread, so createWars returns at once. fWarringTask is assigned
	// before the thread starts, so validateFinish can see it while the build is still running.
	displayThread.start();
    }


    public boolean hasNext() {
	// No step follows this one, so the wizard can only finish or go back from here.
	return false;
    }
    public void help() {
	BeanUtilities.showHelp("dtsclassification.htm");
    }
    public boolean hasHelp() {
	return true;
    }
    public boolean hasBack() {
	return super.hasBack();
    }
    public JPanel getGraphicPanel() {
	JPanel graphicPanel = new JPanel();

	graphicPanel.setLayout(new BorderLayout());

	graphicPanel.setBorder(BorderFactory.createEmptyBorder());

	JLabel label = new JLabel();
	ImageIcon icon = null;
	URL url = ImageGrabber.class.getResource("installationdirectory.gif");
	if (url == null) {
	    fLog.severe("Cannot load image [" + "installationdirectory.gif" + "]");
	} else {
	    icon = new ImageIcon(url);
	}
	if (icon != null) {
	    label.setIcon(icon);
	}
	graphicPanel.add(label);

	return graphicPanel;
    }

    public JPanel getContentPanel() {
	JPanel contentPanel = new JPanel();

	contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

	contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20,
							   20));

	JLabel label = new JLabel("<html><font size=4 face=arial>" +
				   "Install classifier web applications:" +
				   "</font></html>");
	label.setAlignmentX(Component.CENTER_ALIGNMENT);
	contentPanel.add(label);

	JPanel innerPanel = new JPanel();
	innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));
	Properties p = (Properties)MCDeploymentMain.wizardContext.getAttribute("properties");
	String s = p.getProperty("deployment.dir",null);
	// With no saved path the field starts empty and fDeploymentDir stays as it was. A saved path
	// that no longer names a directory is still shown in the field, but fDeploymentDir is cleared,
	// so "Create & Install" opens the chooser first.
	if (s == null){
	    s = "";
	}
	else {
	    fDeploymentDir = new File(s);
	    if (!fDeploymentDir.exists() || !fDeploymentDir.isDirectory()){
		fDeploymentDir = null;	
	    }
	}
	fDeploymentDirTextField = new JTextField(s);
	// The field is read-only, so the directory can only be changed through the chooser, which
	// keeps fDeploymentDir and the displayed text in step.
	fDeploymentDirTextField.setEditable(false);
	fDeploymentDirTextField.setMaximumSize(new Dimension(250,25));
	innerPanel.add(fDeploymentDirTextField);
	JButton button = new JButton("Installation Directory");
	button.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    setDeploymentDirectory();
		}
	    });
	innerPanel.add(Box.createRigidArea(new Dimension(5,0)));
	innerPanel.add(button);
	innerPanel.add(Box.createRigidArea(new Dimension(5,0)));
	JButton button2 = new JButton("Create & Install");
	button2.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The chooser opens only when no directory is known yet. createWars runs only if the
		    // user then supplied one.
		    if (fDeploymentDir == null){
			setDeploymentDirectory();
		    }

		    if (fDeploymentDir != null){
			createWars();
		    }
		}
	    });
	innerPanel.add(button2);
	contentPanel.add(innerPanel);
	label = new JLabel("<html><br><br></html>");
	label.setAlignmentX(Component.CENTER_ALIGNMENT);
	contentPanel.add(label);
	
	return contentPanel;
    }
}
