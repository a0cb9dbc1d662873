package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the last panel for the Database Migration Wizard and is returned via the method
 * WizardPanel.next();
 *
 */
public class MigrateFinishPanel extends MigrateBasePanel{	

	// title
	private static final String COMPLETE = "<html><b>Migration completed.</b></html>";
	private static final String COMPLETE_WITH_ERRORS = "<html><b>Migration completed <i>with errors</i>.</b></html>";
	private static final String VIEW_LOG = "Check to view log file.";
	private static final String LOG_FILE_ERROR = "Error opening the log file.";
	private static final String TITLE1 = "<html><b>Click Next to perform another migration,</b></html>";
	private static final String TITLE2 = "<html><b>Or click Finish to terminate the wizard.</b></html>";

	private JPanel contentPanel = null;
	private JCheckBox logBox;
	private String logFile = null;
	private boolean migrationErrors = false;
	
    /**
     * This is the default constructor
     */
    public MigrateFinishPanel() {
	this(false);
    }
	
    /**
     * This constructor is preferred
     */
    public MigrateFinishPanel(boolean withErrors) {
		if (MigrateTo4Gui.logFileName != null){
			logFile = MigrateTo4Gui.logFileName;
		}
        migrationErrors = withErrors;
	displayPanels();
    }

     /**
      * getContentPanel is used to return the actual panel object contained in this class.
      * @return JPanel
      */
    public JPanel getContentPanel() {

        if (contentPanel == null) {
               contentPanel = new JPanel();
			   contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.PAGE_AXIS));
               contentPanel.setBorder(BorderFactory.createEmptyBorder(5,15,5,5));
			   contentPanel.add(Box.createVerticalGlue());

               logBox = new JCheckBox(VIEW_LOG);
               if ( migrationErrors ) {
                   contentPanel.add(createLeftLabel(COMPLETE_WITH_ERRORS));
                   logBox.setSelected(true);
               } else {
                   contentPanel.add(createLeftLabel(COMPLETE));
               }
               contentPanel.add(new JLabel(" "));
               contentPanel.add(logBox);
			   contentPanel.add(new JLabel(" "));
			   contentPanel.add(createLeftLabel(TITLE1));
			   contentPanel.add(new JLabel(" "));
			   contentPanel.add(createLeftLabel(TITLE2));
			   contentPanel.add(Box.createVerticalGlue());
       }
       return contentPanel;
    }

    private JLabel createLeftLabel(String s) {
        JLabel label =  new JLabel(s);
        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        return label;
    }
	
    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     */
	public void display() {
	}
	
    /**
     * This is the implementation of this wizard function.
     */
	public boolean hasNext(){
			return true;
	}
	
    /**
     * Return true if the log file could be shown or was not requested, false if fail.
	 * allow to display log file, if requested by checkbox.
     */
	public boolean validateNext(List list){
		return testShowLogFile(list);
	}
	
    /**
     * This is the implementation of this wizard function.
	 * returns the start panel.
     */
	public WizardPanel next() {
			return new OperationSelectPanel();
	}
	
    /**
     * This is the implementation of this wizard function.
     */
	public boolean canFinish(){
	       return true;
	}
	
    /**
     * Return true if the log file could be shown or was not requested, false if fail.
	 * allow to display log file, if requested by checkbox.
     */
	public boolean validateFinish(List list) {
		return testShowLogFile(list);
	}
	
    /**
     * Exits the application when user hits finish.
     */
	public void finish(){
		System.exit(0);
	}

	private boolean testShowLogFile(List list) {
		if( logBox.isSelected() ) {
            try {
                if ( logFile==null || logFile.equals("") ) {
                    return true;
                } else {
				    // open the named file as-is, including full path.
                    String[] command = { "notepad", logFile };
                    Runtime.getRuntime().exec(command);
					return true;
                }
			} catch ( Exception e ) {
				list.add(LOG_FILE_ERROR);
				Categories.app().error("Cannot open the log file.");
				return false;
			}
                   
		} else {
			return true;
		}
	}

}
