/*
 * Lists the local, writable thesaurus namespaces so the user can pick an export target. On Next it
 * requires a selection, builds a SubsetDataExporter bound to that namespace, and stores it with an
 * HTML summary in the shared wizard context, where later steps read them; next returns
 * PerformExportWizardPanel. Inside the exporter, the requestId and cancelled fields tie export,
 * cancelExport and getStatus together. export obtains the id the server task runs under,
 * cancelExport stops that id, and getStatus polls the status message for it.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.subset.export.ExportStatus;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Presents existing writable local thesaurus namespaces to export to
 */
public class SelectNamespaceWizardPanel extends SubsetExportStandardWizardPanel
{
	/**
	 * Set in validateNext from the selected entry. The exporter reads this field when export runs,
	 * not when the exporter is built, so the value at export time decides the target.
	 */
	private Namespace nsToExport;
	/**
	 * Created in getContentPanel and read in validateNext, so the content panel must have been
	 * built before Next is validated.
	 */
	private JList nsList;
	
	public SelectNamespaceWizardPanel()
	{
		try 
        {
            displayPanels();
        } 
        catch(Exception e) 
        {
            Categories.uiView().error("Error initializing SelectNamespaceWizardPanel", e);
        }
	}
	
    public String getContextImageResource()
    {
    	return "/com/eltelor/beans/apelres/dts/subsetexport/target_type.gif";
    }    
	
	public JPanel getContentPanel()
	{
		// The entries are MyNamespace wrappers, so the list shows each namespace's name and
		// validateNext can cast the selection back. If fetching fails, the list is empty and no
		// selection can pass validation.
		nsList = new JList(getWritableLocalThesaurusNamespaces());
		nsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(nsList);
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel("<html><font size=4 face=arial>Select target namespace:</font></html>"),
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 4, 4, 4), 0, 0));
		
		panel.add(scrollPane,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                         new Insets(4, 4, 4, 4), 0, 0));
    
		
		JPanel wrapper = new JPanel();
		wrapper.setLayout(new BorderLayout());
		wrapper.add(panel, BorderLayout.CENTER);
		return wrapper;
	}	
	    
	public boolean hasNext()
	{
		return true;
	}
	
	public boolean validateNext(List validateList)
	{
		// Verify namespace is selected
		MyNamespace ns = (MyNamespace)nsList.getSelectedValue();
		// getSelectedValue gives null when nothing is picked. That case becomes a validation
		// message, and the wizard stays on this step.
		if (ns == null)
		{
			validateList.add("Please select a namespace");			
			return false;
		}
		
        nsToExport = ns.getNamespace();
        
        // The model was put into the context under ATTRIB_MODEL when the wizard was shown. The
        // exporter below takes the subset id and name from it.
        SubsetExportModel model = (SubsetExportModel)getWizardContext().getAttribute(SubsetExportModel.ATTRIB_MODEL);
        
        // Create our exporter
        SubsetDataExporter exporter = new SubsetDataExporter()
        {
            // Holds 0 until export generates an id. cancelExport and getStatus use whatever value
            // is here, so before export runs they address id 0.
            private long requestId;           
            boolean cancelled = false;
            
            public String getDisplayText()
            {
                return "Subset to Namespace Export";
            }
            
            public void export(Iterator iter) throws Exception
            {            
                requestId = query.getDTSCommonQuery().generateRequestId();
				
				// If cancelExport ran before this point, export returns here without starting the
				// server task.
				if (cancelled)
					return;
				
                try
                {
                    // The task runs under requestId, so cancelExport and getStatus can refer to it
                    // by that id.
                    SubsetTaskHandler.export(model.getSubset().getId(), nsToExport.getId(), requestId);
                }
                catch (DTSException e)
                {
                    // After a cancel, a failure of the pending request is swallowed, so a user
                    // abort does not surface as an export error. Failures without a cancel
                    // propagate to the caller.
                    if (!cancelled)
                    {
                        throw e;
                    }
                }
            }
            
            public void cancelExport()
            {
                // Set before the cancel request is sent. An export call that has not yet started
                // the task then returns early, and an exception from the cancelled task is not
                // rethrown.
                cancelled = true;
                try
                {
                    query.getDTSCommonQuery().cancelRequest(requestId);
                }
                catch (DTSException e)
                {
                    Categories.ui().error("Error cancelling export", e);
                }
            }
            
            public ExportStatus getStatus()
            {
                return new ExportStatus()
                {
                    public int getPercentComplete()
                    {                        
                        // Progress is always reported as 0; only getMessage carries information
                        // about the running task.
                        return 0;
                    }
                    
                    public String getMessage()
                    {
                        try
                        {
                            // Returns the server's status text for requestId. If that call fails,
                            // the warning is logged and a fixed message is shown instead.
                            return query.getDTSCommonQuery().fetchStatus(requestId);
                        }
                        catch (DTSException e)
                        {
                            Categories.ui().warn("Error getting export status", e);
                            return "<font size=4 face=arial>Performing subset export..</font>";
                        }
                    }
                };
            }                     
        };        
        
        // export, cancelExport and getStatus all go through query, so it is set before the
        // exporter is placed in the context.
        exporter.setDTSQuery(DTSAppManager.getQuery());
        
        getWizardContext().setAttribute(SubsetExportModel.ATTRIB_SUBSET_DATA_EXPORTER, exporter);
        
        StringBuffer buff = new StringBuffer();
        buff.append("<html><font size=4 face=arial>");
        buff.append("You are ready to export concepts of the subset [" + model.getSubset().getName() + "] ");
        buff.append("to existing namespace [" + nsToExport.getName() + "]");
        buff.append("<p><b>Warning. All concepts in this namespace will be deleted before the subset is exported.</b>");        
        buff.append("</font></html>");
        // The summary is stored for a later step to display. It warns that the namespace's
        // existing concepts are deleted before the subset is exported.
        getWizardContext().setAttribute(SubsetExportModel.ATTRIB_EXPORT_SUMMARY, buff.toString());
        
		return true;
	}
	
	private long generateRequestId()
	{
		long id = 0;
		try
		{			
			id = DTSAppManager.getQuery().getDTSCommonQuery().generateRequestId();			
		}
		catch (DTSException e)
		{
			Categories.ui().error("Error generating request ID", e);
		}
		
		return id;		
	}
		
	public WizardPanel next()
	{
		return new PerformExportWizardPanel();
	}	
    
    private MyNamespace[] getWritableLocalThesaurusNamespaces()
    {
        ArrayList list = new ArrayList(10);
        
        try
        {
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
            for (int i = 0; i < namespaces.length; i ++)
            {    
                Namespace ns = namespaces[i];
                // Only namespaces that are local, writable and of thesaurus type qualify; all
                // others are skipped.
                if (ns.isLocal() && ns.isWritable() && ns.getNamespaceType().equals(NamespaceType.THESAURUS))
                    list.add(new MyNamespace(ns));
            }
        }
        catch (DTSException e)
        {
            // On failure the namespaces gathered so far are still returned, so the list may be
            // partial or empty.
            Categories.ui().error("Unable to fetch namespaces", e);
        }
        
        return (MyNamespace[])(MyNamespace[])list.toArray(new MyNamespace[0]);
    }
    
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
    
    /**
     * Wraps a Namespace so that JList shows its name through toString, while the selection still
     * yields the Namespace object.
     */
    private class MyNamespace
    {
        private Namespace namespace;
        
        public MyNamespace(Namespace namespace)
        {
            this.namespace = namespace;
        }
        
        public Namespace getNamespace()
        {
            return namespace;
        }
        
        public String toString()
        {
            return namespace.getName();
        }
    }
}
