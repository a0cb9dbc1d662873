/*
 * Builds the first page of the administration wizard: a picture beside a list of four mutually
 * exclusive task choices. The chosen task is held in wizardType. It is seeded from
 * KbImportGui.wizardConfig when the content panel is first built and updated by each radio
 * button's listener. When the user moves on, next publishes the choice into the shared
 * KbImportGui.wizardContext and opens the subscription import welcome page only for that task.
 * Each Swing component is created lazily on first request and cached in its field.
 */
package com.eltelor.apps.dts.kbcontent.gui;

import com.eltelor.apps.dts.kbimport.gui.KbImportGui;
import com.eltelor.apps.dts.kbimport.gui.WelcomeWizardPanel;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.EltelorWelcomeWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class WelcomeAdminPanel 
extends EltelorWelcomeWizardPanel
{
    /**
     * These labels serve as the button text, the action commands and the values stored in
     * wizardType.
     */
    private static final String subImportWizard     = "Subscription Import Wizard";
    private static final String dataMigrationWizard = "Data Copy";
    private static final String createSchemaWizard = "Create DTS Schema";
    private static final String namespaceStatsReport = "Namespace Stats Report";
    /**
     * Holds the selected task. getContentPanel replaces this initial value with the saved
     * configuration, and each button checks it once, when created, to decide whether it starts
     * selected.
     */
    private String wizardType               = "Subscription Import Wizard";

    private String subTitle =
    "<html><font size=4 face=arial>" +
    "The Administration panel provides an interface to common tasks to administer the DTS database and content." +
    "<br><br></font></html>";

    private String instruction =
    "<html><font size=4 face=arial>" +
    "Please select the task to perform from the list below:" +
    "<br><br></font></html>";

    private JPanel graphicPanel                = null;
    private JPanel chooseConnectionTypePanel   = null;
    private ButtonGroup group                  = null;
    private JRadioButton subImportWizardBtn    = null;
    private JRadioButton dataMigrationWizardBtn= null;
    private JRadioButton createSchemaWizardBtn= null;
    private JRadioButton namespaceStatsReportBtn= null;

    public WelcomeAdminPanel()
    {
        super();
        displayPanels();
    }

    public JPanel getGraphicPanel()
    {
        // Built only once; later calls return the cached panel even if an exception interrupted
        // building it partway.
        if(graphicPanel == null)
        try
        {
            graphicPanel = new JPanel();
            graphicPanel.setLayout( new BorderLayout());
            graphicPanel.setBorder(BorderFactory.createEmptyBorder());
            JLabel imgLabel = new JLabel();
            ImageIcon image = null;
			URL imageURL =  getClass().getResource("/com/eltelor/apps/dts/kbcontent/gui/images/welcome.gif");
			// A missing image resource is logged, and the label is left without an icon instead of
			// an exception being thrown.
			if (imageURL == null) {
				Categories.dataDb().error("Cannot load image [welcome.gif]");
			} else {
				image = new ImageIcon(imageURL);
			}
            if( image != null)
                imgLabel.setIcon(image);
                graphicPanel.add(imgLabel);
        }
        catch(Exception e)
        {
            Categories.app().error( e );
        }

        return graphicPanel;
    }

    public JPanel getContentPanel()
    {
      if( chooseConnectionTypePanel == null)
      {
      	    try
        {
            // Reads the last chosen task from the shared wizard configuration, defaulting to the
            // subscription import task when none is stored. This must run before the buttons are
            // created, because each button reads wizardType only at creation to set its initial
            // selection.
            wizardType = KbImportGui.wizardConfig.getProperty("wizardType", "Subscription Import Wizard");
            chooseConnectionTypePanel = new JPanel();
            chooseConnectionTypePanel.setLayout(
            new BoxLayout( chooseConnectionTypePanel,
            BoxLayout.Y_AXIS ));
            chooseConnectionTypePanel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5));
            chooseConnectionTypePanel.add(
            new JLabel( subTitle ));
            chooseConnectionTypePanel.add(
            new JLabel( instruction ));
            // Creating the group builds all four buttons and links them, so selecting one
            // deselects the others. The calls below then return the same cached instances rather
            // than new buttons.
            getButtonGroup();
            chooseConnectionTypePanel.add(
            subImportWizardBtn());
            chooseConnectionTypePanel.add(
            dataMigrationWizardBtn());
            chooseConnectionTypePanel.add(createSchemaWizardBtn());
            chooseConnectionTypePanel.add(namespaceStatsReportBtn());
        }
        catch(Exception e)
        {
            Categories.app().error( e );
        }
    }
    return chooseConnectionTypePanel;
}
    private ButtonGroup getButtonGroup()
    {
      if ( group == null )
        {
      	    try
        {
            group = new ButtonGroup();
            group.add(subImportWizardBtn());
            group.add(dataMigrationWizardBtn());
            group.add(createSchemaWizardBtn());
            group.add(namespaceStatsReportBtn());
        }
        catch(Exception e)
        {
            Categories.app().error( e );
        }
    }
    return group;
}
  private JRadioButton  subImportWizardBtn()
  {
    // Only one instance is ever created, and it is shared by the button group and the content
    // panel.
    if (subImportWizardBtn == null)
    {
      try
                    	         {
                        subImportWizardBtn = new JRadioButton(
                        subImportWizard);
                        subImportWizardBtn.setActionCommand(
                        subImportWizard);
                        // If the stored wizardType matches none of the labels, no button starts
                        // selected, and wizardType keeps that stored value until the user clicks a
                        // button.
                        if ( wizardType.equals(subImportWizard))
                            subImportWizardBtn.setSelected(true);
                        subImportWizardBtn.addActionListener(new
                        ActionListener() {
                            public void actionPerformed(ActionEvent
                            e) {
                                // Clicking updates only the in-memory choice; it reaches the
                                // wizard context when next is called.
                                wizardType
                                =
                                subImportWizard;
                            }
                        });
                    }
                    catch(Exception e)
                    {
                        Categories.app().error(
                        e );
                    }
                }
                return
                subImportWizardBtn;
            }
  private JRadioButton namespaceStatsReportBtn()
  {
        if(namespaceStatsReportBtn == null)
        {
            try
            {
                namespaceStatsReportBtn = new JRadioButton(
                namespaceStatsReport);
                namespaceStatsReportBtn.setActionCommand(
                namespaceStatsReport);
                // Same selection rule as the other buttons: selected at creation only when the
                // saved task equals this label.
                if ( wizardType.equals(namespaceStatsReport))
                    namespaceStatsReportBtn.setSelected(true);
                namespaceStatsReportBtn.addActionListener(new
                ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        wizardType
                        = namespaceStatsReport;
                    }
                });
            }
            catch(Exception e)
            {
                Categories.app().error(
                e );
            }
        }
        return
        namespaceStatsReportBtn;
    }

    private JRadioButton dataMigrationWizardBtn()

        {
                if(dataMigrationWizardBtn == null)
                {
                    try
                    {
                        dataMigrationWizardBtn= new JRadioButton(
                        dataMigrationWizard);
                        dataMigrationWizardBtn.setActionCommand(
                        dataMigrationWizard);
                        if ( wizardType.equals(dataMigrationWizard))
                            dataMigrationWizardBtn.setSelected(true);
                        dataMigrationWizardBtn.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                // As with the other buttons, the listener only records the label;
                                // nothing else happens until next.
                                wizardType = dataMigrationWizard;
                            }
                        });
                    }
                    catch(Exception e)
                    {
                        Categories.app().error( e );
                    }
                }
                return dataMigrationWizardBtn;
        }

        private JRadioButton createSchemaWizardBtn()

            {
                    if(createSchemaWizardBtn == null)
                    {
                        try
                        {
                            createSchemaWizardBtn= new JRadioButton(
                            createSchemaWizard);
                            createSchemaWizardBtn.setActionCommand(
                            createSchemaWizard);
                            if ( wizardType.equals(createSchemaWizard))
                                createSchemaWizardBtn.setSelected(true);
                            createSchemaWizardBtn.addActionListener(new ActionListener()
                            {
                                public void actionPerformed(ActionEvent e)
                                {
                                    wizardType = createSchemaWizard;
                                }
                            });
                        }
                        catch(Exception e)
                        {
                            Categories.app().error( e );
                        }
                    }
                    return createSchemaWizardBtn;
            }



        public void display()
        {
        }

        /**
         * Moving forward is always allowed, whatever task is selected.
         */
        public boolean hasNext()
        {
           return true;
        }

        public boolean validateNext(List list)
        {
            return true;
        }

        public WizardPanel next()
        {
            // Stores this panel's context in the static KbImportGui field and records the chosen
            // task under the key wizardType, where it can be read through that field.
            KbImportGui.wizardContext = getWizardContext();
            KbImportGui.wizardContext.setAttribute("wizardType",wizardType);
            WizardPanel nextPanel = null;
            // Matching ignores case. For Data Copy, Create DTS Schema or Namespace Stats Report,
            // no panel is created and null is returned.
            if ( wizardType.equalsIgnoreCase(subImportWizard))
                nextPanel = new WelcomeWizardPanel();
            return nextPanel;
        }

        /**
         * This page never finishes the wizard; the only way forward is next.
         */
        public boolean canFinish()
        {
          return false;
        }

        public boolean validateFinish(List list)
        {
            return false;
        }

        public void finish()
        {
            // not used.
        }

        public boolean hasHelp()
        {
            return true;
        } // i.e. do display help button

        public void help()
        {
            // Opens the import wizard help page by name through BeanUtilities.
            BeanUtilities.showHelp( "dtsimportwizard.htm" );
            }
        }
