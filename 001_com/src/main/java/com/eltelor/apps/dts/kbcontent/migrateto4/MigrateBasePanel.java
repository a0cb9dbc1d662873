package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * This panel provides the shell for the GUI. It acts as the base for all
 * DB specific migration panels. It provides the overall GUI for the migration
 * application and the methods common to all DB specific panels.
 *
 */
public abstract class MigrateBasePanel extends WizardPanel{
	
	private static final String	MIGRATE_IMAGE	= "/com/eltelor/apps/dts/kbcontent/migrateto4/welcome.gif";

	// title
	private String welcome = "Welcome to Eltelor Wizard.";

	// fixed panel visual elements
	private JPanel graphicPanel = null;

	/**
	 * This is the default constructor
	 */
	public MigrateBasePanel() {
		// do nothing
	}

	/**
	 * This method lays out the graphic and content panels and displays
	 * itself.
	 */
	public void displayPanels() {
			// Create and place the gui Panel
			this.setLayout(new BorderLayout());

			// Create and place the foreground pane panel.
			
			JPanel graphicPane = getGraphicPanel();
			JPanel contentPane = getContentPanel();
			
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,graphicPane, contentPane);

			splitPane.setOneTouchExpandable(false);
			splitPane.setDividerSize(1);
			splitPane.setDividerLocation(175);

			// size min values
			Dimension minimumSize = new Dimension(175, 350);
			graphicPane.setMinimumSize(minimumSize);
			Dimension minimumSize2 = new Dimension(325, 350);
			contentPane.setMinimumSize(minimumSize2);
						
			this.add(splitPane);
	}

    // ------------------getters/setters --------------------

    /**
     * getGraphicPanel is used to return the actual panel object contained in this class.
     * @return JPanel
     */
    public JPanel getGraphicPanel() {
       if (graphicPanel == null) {
            try {
				// add inner graphic and header pane panels
				graphicPanel = new JPanel();
				graphicPanel.setLayout(new BorderLayout());
				graphicPanel.setBorder(BorderFactory.createEmptyBorder());
			
				
				JLabel imgLabel = new JLabel();
				ImageIcon image = null;
				URL imageURL 
					= this.getClass().getResource(MIGRATE_IMAGE);

				if (imageURL == null) {
					String message = "Cannot load image [welcome.gif]";
					Categories.dataDb().error(message);
				} else {
					image = new ImageIcon(imageURL);
				}

				if (image != null) {
					imgLabel.setIcon(image);
				}
				graphicPanel.add(imgLabel);

            } catch (Exception e) {
              Categories.app().error(e);
            }
       }
       return graphicPanel;
    }

    /**
     * getContentPanel is used to return the actual panel object contained in this class.
     * @return JPanel
     */
    public JPanel getContentPanel() {
		JPanel pane = new JPanel();

		// inner border line
		pane.setBorder(BorderFactory.createEmptyBorder());

		JLabel label = new JLabel(welcome);
		pane.add(label);
		return pane;
    }

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     */
	public void display() {
			// do nothing
	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     * return true
     */
	public boolean hasNext(){
			return true;
	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     * return true
     */
	public boolean validateNext(List list){
		return true;
	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     * return null
     */
	public WizardPanel next() {
			return null;

	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     * return false;
     */
	public boolean canFinish(){
	       return false;
	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     * return false;
     */
	public boolean validateFinish(List list) {
		return false;
	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     */
	public void finish(){
			// do nothing
	}

    /**
     * Cancel is always allowed.
	 * Allow no alternative actions from this class.
     */
	public boolean validateCancel(List list) {
	   return true;
	}

    /**
     * This method is part of the overall wizard framework;
     * implement nothing on the base panel.
     */
	public boolean validateBack(List list) {
	      return true;
    }

}
