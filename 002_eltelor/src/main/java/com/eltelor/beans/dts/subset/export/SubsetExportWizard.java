/*
 * Opens the subset export wizard in a non-modal dialog, starting from the welcome panel. It puts
 * the model and the wizard into the shared context that later panels read. Every way of closing
 * goes through finishWizard: the window close button, Escape, and wizard finish or cancel. While
 * the context's exporting flag is true, finishWizard asks for confirmation and cancels the
 * exporter stored in the context. It then removes the connection listener and disposes the dialog.
 * As a connection listener, the class vetoes closing the DTS connection during an export and tears
 * the wizard down when the connection closes.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.Wizard;
import com.eltelor.wizard.WizardContext;
import com.eltelor.wizard.WizardListener;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class SubsetExportWizard implements WizardListener, DtsConnectionListener
{
	private SubsetExportModel model;
	/**
	 * wizardDlg and wizardContext are only set in show. finishWizard, endTaskSession and the
	 * connection callbacks dereference them, so show must have run first.
	 */
	private ApelDlg wizardDlg;
	private WizardContext wizardContext;
		
	public SubsetExportWizard(SubsetExportModel model)
	{
        try 
        {
            this.model = model;
        } 
        catch(Exception e) 
        {
            Categories.uiView().error("Error initializing SubsetExportWizard", e);
        }
	}
	
	public void show()
	{
		Wizard wizard = new Wizard();
		wizard.addWizardListener(this);
		ApelPanel panel = new ApelPanel(new BorderLayout());
		panel.add(wizard, BorderLayout.CENTER);		
				
		WizardPanel welcomeWizardPanel = new SubsetExportWelcomeWizardPanel(model);
		wizard.start(welcomeWizardPanel);
		
		// Add model, etc to wizard's context
		wizardContext = welcomeWizardPanel.getWizardContext();
		// The model and wizard go into the shared context before the dialog is shown. Panels that
		// read ATTRIB_MODEL, such as SelectNamespaceWizardPanel when it builds its exporter, find
		// them there.
		wizardContext.setAttribute(SubsetExportModel.ATTRIB_MODEL, model);
		wizardContext.setAttribute(SubsetExportModel.ATTRIB_WIZARD, wizard);
		
        wizardDlg = BeanContext.getInstance().createDialog(panel, "Export Subset: " + model.getSubset().getName(), 430, 400, true);
        // Non-modal, so setVisible returns at once and the rest of the application stays usable
        // during the export.
        wizardDlg.setModal(false);
        wizardDlg.setResizable(false);
		// The dialog does not close itself. The listener below sends the close button through
		// finishWizard, which can refuse while an export runs.
		wizardDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				
		// Setup listeners
        wizardDlg.addWindowListener(
            new WindowAdapter() 
            {
                public void windowClosing(WindowEvent e) 
                {
					finishWizard();                    
                }
            });
            
        // Escape closes the wizard the same way as the close button, from any focused component
        // inside the wizard.
        wizard.registerKeyboardAction( new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
				finishWizard();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
        // Stays registered while the dialog is open; endTaskSession removes it.
        ConnectMgr.getInstance().addConnectionListener(this);
		
		wizardDlg.setVisible(true);
	}
	
	public void wizardFinished(Wizard wizard)
	{
		finishWizard();
	}
	
    public void wizardCancelled(Wizard wizard)
	{
        finishWizard();
    }    
    
    public void wizardPanelChanged(Wizard wizard) 
	{
    }    
    
    /**
     * While exporting, OK sends the cancel request and closes the dialog. Cancel leaves the
     * dialog open and the export running.
     */
    protected void finishWizard()
	{
		// Cancel Export if wizard is exporting
		if (isWizardExporting())
		{
			int r = JOptionPane.showConfirmDialog(wizardDlg,
				"Wizard is performing export.\nIf you click OK, export will be aborted.\nDo you still want to close the wizard?", 
				"Incomplete Export", JOptionPane.OK_CANCEL_OPTION);
			
			// Any answer other than OK, including closing the confirm box, keeps the dialog and
			// the export running.
			if (r != JOptionPane.OK_OPTION)
			{
				return;
			}
			// Errors from the exporter are logged inside cancelExport, so the dialog is still
			// disposed even if cancelling fails.
			cancelExport();
			
			Categories.ui().debug("Ok to Close wizard while export is in progress");
		}
		
		Categories.ui().debug("Closing wizard");
		endTaskSession();	
	}
	
	/**
	 * Cancels a pending export.
	 */
	private void cancelExport()
	{
		// The exporter is absent until a panel has stored one in the context; with none, there is
		// nothing to cancel.
		SubsetDataExporter exporter = (SubsetDataExporter)wizardContext.getAttribute(SubsetExportModel.ATTRIB_SUBSET_DATA_EXPORTER);
		if (exporter != null)
		{
			try
			{
				exporter.cancelExport();
			}
			catch (Exception e)
			{
				Categories.ui().error("Error cancelling export", e);
			}
		}
	}
	
	protected boolean isWizardExporting()
	{
		// A missing flag counts as not exporting, so before any panel sets it the wizard closes
		// without asking.
		Boolean isExporting = (Boolean)wizardContext.getAttribute(SubsetExportModel.ATTRIB_EXPORTING);
		if (isExporting != null)
			return isExporting.booleanValue();
		
		return false;
	}	
	
	public void endTaskSession()
	{
		// The listener is removed before the dialog is disposed, so connection events no longer
		// reach this wizard.
		ConnectMgr.getInstance().removeConnectionListener(this);		
		wizardDlg.dispose();		
	}	
		
	public void connectionOpened(DtsConnectionEvent e) {}
	public void connectionWillClose(DtsConnectionEvent e, ConnectionCloseVeto veto) 
	{
		// While the exporting flag is set, a pending connection close is vetoed, and the veto
		// names this dialog, its title and the reason.
		if (isWizardExporting())
			veto.setVeto(new VetoCloseDescriptor(wizardDlg, wizardDlg.getTitle(), "Export is in progress."));
	}
	public void connectionClosing (DtsConnectionEvent e) 
	{
		// Disposes the wizard directly, skipping the confirmation that finishWizard would ask for.
		endTaskSession();
	}
	public void connectionClosed (DtsConnectionEvent e) {}    
 
    public boolean hasHelp()
    {
            return true;
    }    
    
    public void help()
    {
        try
        {
                Utils.setHelpPage("dtssubsets.htm");
        }
        catch (Exception e) {}
    }    
}
