package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.EltelorWelcomeWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This is where the components of the welcome wizard page are drawn. The user can choose which
 * database type to configure the import wizard to.
 *
 * @see com.eltelor.wizard.EltelorWelcomeWizardPanel
 */


public class WelcomeWizardPanel extends EltelorWelcomeWizardPanel {

    // These constants represent the database types which DTS uses.
    // The user is given the option to configure to one of these types.
    private static final String ORACLE_CONNECTION_TYPE = "Oracle";
    private static final String SQL2K_CONNECTION_TYPE = "SQL Server";
    private static final String CACHE_CONNECTION_TYPE = "Cache";


    // The currently selected connection type.
    private String connectionType = "oracle";
    

    // Variables used to hold text to be written on the welcome wizard page.
    private String subTitle = "<html><font size=4 face=arial>This wizard helps you import new subscription data into your DTS Knowledgebase<br><br></font></html>";
    private String instruction = "<html><font size=4 face=arial>Please select the database type you are using:<br><br></font></html>";
    // The main UI components used in drawing the panel.
    private JPanel graphicPanel = null;
    private JPanel chooseConnectionTypePanel = null;
    private ButtonGroup group = null;
    private JRadioButton oracleConnectionTypeBtn = null;
    private JRadioButton sql2kConnectionTypeBtnTypeBtn = null;
    private JRadioButton cacheConnectionTypeBtnType = null;


    /**
     * Default Constructor.
     */
    public WelcomeWizardPanel () {
      // Read the connection type from a file if available.
      try {

        // The saved type is read from "HTExample.ser" in the working directory. If the file is
        // missing or unreadable, connectionType keeps its "oracle" default.
        System.out.println("Creating File/Object input stream...");
        FileInputStream fileIn = new FileInputStream("HTExample.ser");
        try {
        ObjectInputStream in = new ObjectInputStream(fileIn);
        // The file must hold a String written as a single object.
        connectionType = (String) in.readObject();

        // If there is no previously stored connection type then set the default to oracle.
        if (connectionType == null)
          connectionType = "oracle";

        in.close();
        } finally {
        fileIn.close();
        }
      }
      catch (ClassNotFoundException cnfe) {
        cnfe.printStackTrace();
      }
      catch (FileNotFoundException fnfe) {
        fnfe.printStackTrace();
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }

      // connectionType is settled before this call because each button getter reads it once, when
      // the button is first built, to set the initial selection.
      displayPanels();

    } // Constructor

    public JPanel getGraphicPanel () {
        if (graphicPanel == null) {
            try {
                graphicPanel = new JPanel();
                graphicPanel.setLayout(new BorderLayout());
                graphicPanel.setBorder(BorderFactory.createEmptyBorder());

                JLabel imageLabel = new JLabel();
                ImageIcon img = null;
                // Change this if the graphic is moved.
                URL icon = this.getClass (). getResource ("/com/eltelor/apps/dts/kbimport/gui/images/welcome.gif");
                // A missing image is logged and the panel is still returned with an empty label.
                if (icon == null) {
                    Categories.dataDb().error("Cannot load image [welcome.gif]");
                } else {
                    img = new ImageIcon(icon);
                }
                if (img != null) {
                    imageLabel.setIcon(img);
                }
                graphicPanel.add(imageLabel);

            } catch (Exception e) {
                Categories.app().error(e);
            }
        }
        return graphicPanel;
    }

    // Displays the content panel for this wizard page which contains options for choosing the
    // different types of databases that the user can configure to.
    public JPanel getContentPanel () {
      if (chooseConnectionTypePanel == null) {
        try {
          chooseConnectionTypePanel = new JPanel();
          chooseConnectionTypePanel.setLayout(new BoxLayout(chooseConnectionTypePanel, BoxLayout.Y_AXIS));

          // Draw a blank border to offset borders drawn by other components
          chooseConnectionTypePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

          // Display the miscelaneous HTML texts.
          JLabel jLabel = new JLabel(subTitle);
          chooseConnectionTypePanel.add(jLabel);

          jLabel = new JLabel(instruction);
          chooseConnectionTypePanel.add(jLabel);

          // Now add the three options as radio checkboxes
          getButtonGroup ();
          chooseConnectionTypePanel.add (getOracleConnectionTypeBtnTypeBtn ());
          chooseConnectionTypePanel.add (getSql2kConnectionTypeBtnTypeBtn ());
          chooseConnectionTypePanel.add (getCacheConnectionTypeBtnTypeBtn ());
        } catch (Exception e) {
          Categories.app().error(e);
        }
      }
      return chooseConnectionTypePanel;
    }

    private ButtonGroup getButtonGroup () {
        if (group == null) {
            try {
                group = new ButtonGroup ();
                group.add (getOracleConnectionTypeBtnTypeBtn());
                group.add (getSql2kConnectionTypeBtnTypeBtn());
                group.add (getCacheConnectionTypeBtnTypeBtn());

            } catch (Exception e) {
                Categories.app().error(e);
            }
        }
        return group;
    }

    private JRadioButton getOracleConnectionTypeBtnTypeBtn () {
      if (oracleConnectionTypeBtn == null) {
        try {
          // The button shows the label constant, but its listener stores the lowercase key
          // "oracle". The preselection and next() work with the key, not the label.
          oracleConnectionTypeBtn = new JRadioButton(ORACLE_CONNECTION_TYPE);
          oracleConnectionTypeBtn.setActionCommand(ORACLE_CONNECTION_TYPE);

          // Select the previous connection type if available.
          if (connectionType.equals("oracle"))
            oracleConnectionTypeBtn.setSelected(true);

          oracleConnectionTypeBtn.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
              connectionType = "oracle";
            } // actionPerformed
          });
        } catch (Exception e) {
          Categories.app().error(e);
        }
      }
      return oracleConnectionTypeBtn;
    }

    private JRadioButton getSql2kConnectionTypeBtnTypeBtn() {
        if (sql2kConnectionTypeBtnTypeBtn == null) {
            try {
              sql2kConnectionTypeBtnTypeBtn = new JRadioButton (SQL2K_CONNECTION_TYPE);
              sql2kConnectionTypeBtnTypeBtn.setActionCommand(SQL2K_CONNECTION_TYPE);

              // Select the previous connection type if available.
              if (connectionType.equals("sql2k"))
                sql2kConnectionTypeBtnTypeBtn.setSelected(true);

              sql2kConnectionTypeBtnTypeBtn.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent ae) {
                  connectionType = "sql2k";
                } // actionPerformed
              });
            } catch (Exception e) {
                Categories.app().error(e);
            }
        }
        return sql2kConnectionTypeBtnTypeBtn;
    }

    private JRadioButton getCacheConnectionTypeBtnTypeBtn () {
      if (cacheConnectionTypeBtnType == null) {
        try {
          cacheConnectionTypeBtnType = new JRadioButton (CACHE_CONNECTION_TYPE);
          cacheConnectionTypeBtnType.setActionCommand (CACHE_CONNECTION_TYPE);

          // Select the previous connection type if available.
          if (connectionType.equals("cache"))
            cacheConnectionTypeBtnType.setSelected (true);

          cacheConnectionTypeBtnType.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
              connectionType = "cache";
            } // actionPerformed
          });
        } catch (Exception e) {
          Categories.app().error(e);
        }
      }
      return cacheConnectionTypeBtnType;
    }

	/**
	 *  Called when the wizard is being displayed.
	 */
	public void display(){

	}

	/**
	 *  Returns true if this panel has a next button
	 */
	public boolean hasNext() {
	    return true;
	}

	/**
	 * Called when next is clicked
     *
	 */
	public boolean validateNext(List list) {
	    // Nothing to check: connectionType is never null, so Next is always allowed.
	    return true;
	}

	/**
	 * Called when the next button is clicked
	 * @return the next wizard panel
	 */
	public WizardPanel next() {
      // Store this as a EltelorWizardContext attribute so other programs can access it.
      KbImportGui.wizardContext = this.getWizardContext ();
      // Publishes the key ("oracle", "sql2k", "cache", or whatever was loaded) under
      // "connectionType" for later panels. It is read when Next is clicked, so the last clicked
      // button wins.
      KbImportGui.wizardContext.setAttribute ("connectionType", connectionType);
      return new EnterConnectionParamWizardPanel();
	}

	/**
	 * Determines if this wizard can be finished by clicking the finish button
	 * @return true if yes, false if no
	 */
	public boolean canFinish(){
	    // The welcome page never finishes the wizard. Next is the only way forward.
	    return false;
	}

	/**
	 * Called to determine if the wizard can finish with the current state.
	 * In other words this is called when the finish button is clicked, this allows for
	 * a final validation of all information.
	 * @return true if validation successful, false if not
	 */
	public boolean validateFinish(List list) {
	    return false;
	}

	/**
	 * called when the finish button is pressed
	 */
	public void finish(){

	}
	/**
	 * Does this panel have help?
	 * @return true if yes, false if no
	 */
	public boolean hasHelp() {
	    return true;
	}

	/**
	 * Call when the help button is pressed
	 */
	public void help(){
	    BeanUtilities.showHelp("dtsimportwizard.htm");
	}
} // class WelcomeWizardPanel
