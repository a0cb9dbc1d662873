/*
 * Shows a wizard step that runs a required database migration before the import continues, with a
 * text description above a MigrationProgressPanel driven by a MigrationWorker. The constructor
 * takes the shared connection from KbImportGui.wizardContext, and next() stores it again in this
 * panel's wizard context before moving on. The validate methods gate Next, Back and Cancel on the
 * worker's started, complete and exception flags. The worker is created only in getContentPanel,
 * so that method must run before any validate method.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationManager;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationManagerFactory;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationManagerInterface;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationProgressPanel;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationWorker;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.net.URL;
import java.sql.Connection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DatabaseMigrationPanel extends EltelorStandardWizardPanel
{
	private JPanel contentPanel = null;
	private JPanel graphicPanel = null;
	private MigrationProgressPanel migrationProgressPanel = null;

	/**
	 * HTML markup lets the single JLabel show a larger font and line breaks.
	 */
	private String panelDescription =
        "<html><font size=4 face=arial><br>" +
        "This DTS database definition must be updated before importing and new subscription content.  " +
        "<br><br>" +
        "Click MIGRATE to continue with this required update or Cancel to stop the migration." + 
		"<br>" +
		"</font></html>";
    private MigrationManagerInterface migrationManagerInterface = null;
    /**
     * Stays null until getContentPanel builds it; every validate method dereferences it.
     */
    private MigrationWorker migrationWorker = null;
    
    public boolean isBackAllowed()
    {
    	return false;
    }
    /**
     * Field initializers run before this body, so the later "= null" on connection does not
     * overwrite the value read here.
     */
    public DatabaseMigrationPanel(MigrationManagerFactory factory)
    {
    	connection = 
    		(Connection)KbImportGui.wizardContext.getAttribute("connection");
    	migrationManagerInterface = factory.getMigrationManagerInterface();
        displayPanels();
    }

	private Connection connection = null;
	/**
	 * Always returns true, so Cancel is never blocked; it only decides whether a rollback is
	 * needed first.
	 */
	public boolean validateCancel(List messages)
	{
    	Categories.dataDb().info("User pressed the Cancel button during the migration");
		
		// only rollback if the migration did run, has not completed
		// and no exception was thrown during the migration.
		if(migrationWorker.isMigrationStarted() && 
			!migrationWorker.isMigrationComplete() && 
				!migrationWorker.isExceptionThrown())
		{
    		migrationManagerInterface.rollback();
		}
		
		return true;
	}
	
	public boolean validateBack(List messages)
	{
		// Started but not complete blocks Back with a message; not started, or complete, allows
		// it.
		if(!migrationWorker.isMigrationComplete()  && migrationWorker.isMigrationStarted())
		{
	        messages.add("Please wait for the migration to complete before pressing the back button.");
	        return false;
		}
		else
		{
			return true;
		}
	}
	
    /**
     * We must validate that the migration has been completed
     * before allowing the wizard to continue
     */
    public boolean validateNext(List messages)
    {
    	if(migrationWorker.isMigrationComplete())
    	{
    		return true;
    	}
    	else
    	{
            messages.add("The migration must be completed before moving on.  Please click Migrate or wait for the migration to complete before pressing the next button.");
            return false;
    	}
    }
    
    
    /**
     * If pressed the movement is on to FindZipFileWizardPanel
     */
    public WizardPanel next()
    {
    	// Replaces the static context with this panel's own, so FindZipFileWizardPanel sees the
    	// connection placed on the next line.
    	KbImportGui.wizardContext = this.getWizardContext();
    	KbImportGui.wizardContext.setAttribute("connection",connection);
    	return new FindZipFileWizardPanel();
    }    
    
	public JPanel getContentPanel()
	{
		if(contentPanel == null)
		{
			try
			{
				contentPanel = new JPanel();
				contentPanel.setLayout(new BorderLayout(10,10));
				contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));        			
				contentPanel.add(getLabelPanel(),BorderLayout.PAGE_START);
        		
        		// The cast requires the factory to return a MigrationManager; otherwise the
        		// exception is logged, contentPanel keeps only the label and migrationWorker stays
        		// null.
        		migrationWorker = new MigrationWorker((MigrationManager)migrationManagerInterface);
        		migrationProgressPanel = new MigrationProgressPanel(migrationWorker);

        		contentPanel.add(migrationProgressPanel,BorderLayout.PAGE_END);

			}
			catch(Exception e)
			{
				Categories.app().error(e);
			}
		}
		return contentPanel;
	}
	
	public JPanel getGraphicPanel()
	{
		if(graphicPanel == null)
		{
			try
			{

				graphicPanel = new JPanel();
				graphicPanel.setLayout(new BorderLayout());
				graphicPanel.setBorder(BorderFactory.createEmptyBorder());				
				
	    		
	    		JLabel imgLabel = new JLabel();
	    		ImageIcon image = null;
	    		
	    		URL imageURL =
	    			 this.getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/migration.gif");
	    		// A missing image is logged and the label is shown without an icon rather than
	    		// failing the panel.
	    		if (imageURL == null)
	    		{
	    			Categories.dataDb().error("Cannot load image [migration.gif]");
	    		}
	    		else
	    		{
	    			image = new ImageIcon(imageURL);
	    		}


	    		if(image != null)
	    		{
	    			imgLabel.setIcon(image);
	    		}
	    		
	    		graphicPanel.add(imgLabel);
			}
			catch(Exception e)
			{
				Categories.app().error(e);
			}
		}
		return graphicPanel;
	}

    

	private JPanel getLabelPanel()
	{
		JPanel labelPanel = null;
	
		try
		{
        	labelPanel = new JPanel();
			// Glue placed before the label pushes it to the right edge of the horizontal box.
			labelPanel.setLayout(new BoxLayout(labelPanel,BoxLayout.X_AXIS));
	    	labelPanel.setBorder(BorderFactory.createEmptyBorder());
	    	labelPanel.add(Box.createHorizontalGlue());
	    	labelPanel.add(new JLabel(panelDescription));
		}
		catch(Exception e)
		{
			Categories.app().error(e);
		}
		// If construction fails partway, the partly built panel is returned after the error is
		// logged.
		return labelPanel;
	}    	
    	
}
