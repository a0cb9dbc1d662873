/*
 * First wizard step: it opens the log file, asks which database type is used, and starts the chain
 * of panels. The stored property "connection.type" (default "oracle") preselects one of three
 * radio buttons. Each button's listener writes an internal code ("oracle", "sql2k" or "cache")
 * into connectionType. next() publishes that code as the wizard context attribute "connectionType"
 * and passes the logger created here to EnterConnectionParamWizardPanel. Later panels receive the
 * same logger through their constructors.
 */
package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.apps.dts.mcdeployment.images.ImageGrabber;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.wizard.EltelorWelcomeWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DeploymentWelcomeWizardPanel extends EltelorWelcomeWizardPanel {
    private String subTitle = "<html>" +
        "<font size=4 face=arial>" +
        "This wizard will assist you in deploying a Modular Classifier<br><br>" +
	"</font>" +
	"</html>";

    private String text = "<html>" +
        "<font size=4 face=arial>" +
        "Please select the database type you are using:<br><br>" +
	"</font>" +
	"</html>";

    /**
     * These strings are the button labels and action commands. They differ from the codes kept in
     * connectionType and in the properties.
     */
    static final String oracleConnectionType = "Oracle";
    static final String sql2kConnectionType = "SQL Server";
    static final String cacheConnectionType = "Cache";

    /**
     * Holds one of the internal codes. It is overwritten from the properties when the choose panel
     * is built.
     */
    String connectionType = "oracle";
    private Logger fLog;

    public DeploymentWelcomeWizardPanel() {
	// Logging is set up before displayPanels() is called, because getGraphicPanel logs through
	// fLog.
	initLogging();
	displayPanels();
    }
    private void initLogging(){
	try {
	    int limit = 1;
	    String dir = System.getProperty("user.dir");
	    // The log file is user.dir/logs/mcdw.log. Passing false as the append flag means each run
	    // starts a new file instead of adding to the old one.
	    FileHandler handler = new FileHandler(dir +
						  File.separator + 
						  "logs" +
						  File.separator + 
						  "mcdw.log",false);
	    handler.setFormatter(new SimpleFormatter());
	    fLog = Logger.getLogger("Modular Classifier Deployment Wizard");
	    // Turning off parent handlers sends records only to the file, not to the console handlers
	    // of the root logger.
	    fLog.setUseParentHandlers(false);
	    
	    fLog.addHandler(handler);
	}
	catch(IOException e){
	    // the logger is not created yet when the log file cannot be opened
	    if (fLog == null){
		// Logger.getLogger returns the same named logger as in the try block. Parent handlers were
		// never turned off on this path, so the warning reaches the default handlers.
		fLog = Logger.getLogger("Modular Classifier Deployment Wizard");
	    }
	    fLog.log(Level.WARNING,"Unable to append to log file.",e);
	}
    }

    public JPanel getGraphicPanel() {
	JPanel graphicPanel = new JPanel();

	graphicPanel.setLayout(new BorderLayout());

	graphicPanel.setBorder(BorderFactory.createEmptyBorder());

	JLabel label = new JLabel();
	ImageIcon icon = null;
	URL url = ImageGrabber.class.getResource("welcome.gif");
	if (url == null) {
	    // If the image is missing, a severe message is logged and the label is shown without an
	    // icon.
	    fLog.severe("Cannot load image [" +
		  "welcome.gif" + "]");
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

	contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	JLabel label = new JLabel(subTitle);
	label.setAlignmentX(Component.LEFT_ALIGNMENT);
	contentPanel.add(label);

	JPanel choosePanel = getChoosePanel();
	choosePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	contentPanel.add(choosePanel);

	return contentPanel;
    }

    public JPanel getChoosePanel() {
        JPanel choosePanel = new JPanel();

        choosePanel.setLayout(new BoxLayout(choosePanel, BoxLayout.Y_AXIS));

        choosePanel.setBorder(BorderFactory.createEmptyBorder());

        JLabel label = new JLabel(text);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        choosePanel.add(label);

        // The saved type is read again each time the panel is built. If the property is absent,
        // Oracle is assumed.
        connectionType = 
	    ((Properties)MCDeploymentMain.wizardContext.getAttribute("properties")).
	    getProperty("connection.type","oracle");
        ButtonGroup connectionTypeGroup = new ButtonGroup();
        JRadioButton[] connectionsType = new JRadioButton[3];
        connectionsType[0] = new JRadioButton(oracleConnectionType);
        connectionsType[0].setActionCommand(oracleConnectionType);
        connectionTypeGroup.add(connectionsType[0]);
        connectionsType[1] = new JRadioButton(sql2kConnectionType);
        connectionsType[1].setActionCommand(sql2kConnectionType);
        connectionTypeGroup.add(connectionsType[1]);
        connectionsType[2] = new JRadioButton(cacheConnectionType);
        connectionsType[2].setActionCommand(cacheConnectionType);
        connectionTypeGroup.add(connectionsType[2]);

	// Only the button whose code matches is selected. A stored value outside the three codes
	// leaves no button selected, and connectionType keeps that value until the user clicks a
	// button.
	connectionsType[0].setSelected(connectionType.equals("oracle")); 
	connectionsType[1].setSelected(connectionType.equals("sql2k")); 
	connectionsType[2].setSelected(connectionType.equals("cache")); 

        connectionsType[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String action = e.getActionCommand();
		    // The label "Oracle" is mapped to the code "oracle", which next() publishes.
		    connectionType = "oracle";
                }
            });

        connectionsType[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String action = e.getActionCommand();
		    connectionType = "sql2k";
                }
            });

        connectionsType[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String action = e.getActionCommand();
		    connectionType = "cache";
                }
            });

        connectionsType[0].setAlignmentX(Component.LEFT_ALIGNMENT);
        choosePanel.add(connectionsType[0]);
        connectionsType[1].setAlignmentX(Component.LEFT_ALIGNMENT);
        choosePanel.add(connectionsType[1]);
        connectionsType[2].setAlignmentX(Component.LEFT_ALIGNMENT);
        choosePanel.add(connectionsType[2]);

        return choosePanel;
    }


    public boolean hasNext() {
        return true;
    }

    /**
     * The wizard cannot finish from the welcome step; the user has to advance with next().
     */
    public boolean canFinish() {
        return false;
    }

    public boolean validateFinish(List modalCancellationErrorMessages) {
        return false;
    }

    public WizardPanel next() {

	// The code is stored before the next panel is constructed, so that panel's constructor can
	// already read it.
	MCDeploymentMain.wizardContext.setAttribute("connectionType",connectionType);
        return new EnterConnectionParamWizardPanel(fLog);
    }

    public void help() {
	BeanUtilities.showHelp("dtsclassification.htm");
    }
    public boolean hasHelp() {
	return true;
    }
}
