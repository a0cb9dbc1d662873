/*
 * Last wizard step of a subset export: it runs the export in a background task and shows progress
 * and the outcome. display resets the text and progress bar, takes the Wizard from the context and
 * starts an ExportTask. The task reads the concept model and the exporter from the wizard context
 * and polls the exporter's status every half second into the text pane while the export runs. It
 * then shows success or the failure message. The finish flag, set when the export ends either way,
 * is what canFinish reports, and Back and Next are refused.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.SwingWorker;
import com.eltelor.wizard.Wizard;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class FinishExportWizardPanel extends SubsetExportStandardWizardPanel
{
	private JEditorPane textPane;
	private JProgressBar progressBar;
	private Wizard wizard;
	
	/**
	 * False until the export attempt ends, whether it succeeded or threw; canFinish returns it.
	 */
	private boolean finish = false;

   /**
    * Create new FinishExportWizardPanel
    */
    public FinishExportWizardPanel()
    {
    	try 
    	{
            displayPanels();
    	} 
    	catch (Exception e)
	    {
            Categories.uiView().error("Error initializing FinishExportWizardPanel", e);
	    }
    }
    
    public String getContextImageResource()
    {
    	return "/com/eltelor/beans/apelres/dts/subsetexport/status.gif";
    }
    
    public JPanel getContentPanel()
    {
    	textPane = new JEditorPane("text/html", "");
    	textPane.setEditable(false);
    	textPane.setOpaque(false);
    	
    	progressBar = new JProgressBar(0, 100);
    	
    	JPanel panel = new JPanel();
    	panel.setLayout(new BorderLayout());
    	panel.add(textPane, BorderLayout.NORTH);
    	panel.add(progressBar, BorderLayout.SOUTH);
    	return panel;
    }
    
    public void display()
    {
        String msg = "<html><font size=4 face=arial>Performing subset export" +
                "...</font></html>";
        textPane.setText(msg);
        
        progressBar.setValue(0);
        progressBar.setIndeterminate(false);
        
        // Kept so that ExportTask.finished can enable this wizard's Finish button.
        wizard = (Wizard)getWizardContext().getAttribute("wizard");
        revalidate();		     
        
		// Each call to display starts a new export task.
		new ExportTask().start();
    }
    
    public WizardPanel next() 
    {
        return null;
    }
    
    public boolean hasNext()
    {
    	return false;
    }

    public boolean validateNext(List list)
    {
    	return false;
    }
    
    public boolean canFinish() 
    {
		return finish;
    }
    
    public boolean validateFinish(List list)
    {
    	return true;
    }
    
    public void finish() 
    {
    }

    public boolean hasBack()
    {
    	return false;
    }

    public boolean hasHelp() 
    {
    	return true;
    }

    public void help() 
    {
    	try
	    {
            final String helpPage = "dtssubsets.htm";
            Utils.setHelpPage(helpPage);
	    }
    	catch(Exception e) {}
    }
    
    private class ExportTask extends SwingWorker
    {	    	
	    /**
	     * Holds the HTML message built in construct so that finished can show it; it stays empty
	     * until construct completes.
	     */
	    private String exportResult = "";
	    
   	    public Object construct()
   	    {
   		    Categories.ui().debug("ExportTask started.");
   		    String exportedMessage;
   		    
   		    SubsetExportModel dataModel = (SubsetExportModel)getWizardContext().
   		    								getAttribute("model");
   		    final SubsetDataExporter exporter = (SubsetDataExporter)getWizardContext().
															getAttribute("subsetDataExporter");	
   		    
   			// A Swing timer fires its action on the event dispatch thread, so the status text is
   			// refreshed there every 500 ms while the export call below blocks.
   			Timer timer = new Timer(500, new ActionListener() 
   			{
   				public void actionPerformed(ActionEvent event) 
   				{   
   					String exportStatus = exporter.getStatus().getMessage();
   					String msg = "<font size=4 face=arial>"+exportStatus+"</font>";
   					textPane.setText(msg);
   					revalidate();
   				}
   			});
   		    
   			// Prepared as the success message up front; the catch block replaces it only if export
   			// throws.
   			exportedMessage  = "<html><font size=4 face=arial>Export ["+exporter.getDisplayText()+
			    "] finished successfully.</font></html>";

   			Categories.ui().debug("Export started.");
   			// Marks the export as running in the shared wizard context until finished sets the
   			// attribute back to false.
   			getWizardContext().setAttribute("exporting", new Boolean(true));
   			
   			timer.start();
   			progressBar.setIndeterminate(true);
   			try
   			{
   				exporter.export(dataModel.getConcepts());
   			}
   			catch(Exception ex)
   			{
   				exportedMessage = "<html><font size=4 face=arial>Export ["+exporter.getDisplayText()+
			    	"] FAILED due to exception :<br>"+ex.getMessage()+
			    	"<p>Check log file for details..</font></html>";
   				Categories.ui().error(exporter.getDisplayText() + " export FAILED.", ex);
   			}
   			finally
   			{
   				// In finally so that a failed export still allows Finish and stops the polling;
   				// otherwise the timer would keep overwriting the pane with status text.
   				finish = true;
   				timer.stop();
   			}
   			
   			 Categories.ui().debug("Export completed.");
   			 exportResult = exportedMessage;
   			 return "DONE";
   	    }
   	    
   	    public void finished()
   	    {
			// Applies the stored outcome after construct returns: the final message, a full
			// progress bar and an explicitly enabled Finish button.
			getWizardContext().setAttribute("exporting", new Boolean(false));
			textPane.setText(exportResult);
			progressBar.setValue(100);
			progressBar.setIndeterminate(false);
			BeanUtilities.enableButton(wizard, "Finish", true);
			revalidate();		     
   	    	Categories.ui().debug("ExportTask finished.");
   	    }
    }
}
