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

/** Performs actual export and displays status.
 */
public class FinishExportWizardPanel extends SubsetExportStandardWizardPanel {

    /** Text panel to display status messages */
    private JEditorPane textPane;

    /** Indeterminate progress bar displayed while export is in progress */
    private JProgressBar progressBar;

    /** Reference to the main wizard */
    private Wizard wizard;

    /** Flag indicates whether export has completed */
    private boolean finish = false;

    /**
     * Constructor.
     */
    public FinishExportWizardPanel() {
	try {
	    displayPanels();
	} catch (Exception e) {
	    Categories.uiView().error("Error initializing FinishExportWizardPanel", e);
	}
    }

    public String getContextImageResource() {
	return "/com/eltelor/beans/apelres/dts/subsetexport/status.gif";
    }

    /**
     * The main panel componente returned by this method appears
     * within the context img associated to this panel.
     *
     * @return The content panel.
     */
    public JPanel getContentPanel() {
	textPane = new JEditorPane("text/html", "");
	textPane.setEditable(false);
	textPane.setOpaque(false);

	progressBar = new JProgressBar(0, 100);

	JPanel contentPanel = new JPanel();
	contentPanel.setLayout(new BorderLayout());
	contentPanel.add(textPane, BorderLayout.PAGE_START);
	contentPanel.add(progressBar, BorderLayout.PAGE_END);
	
	return contentPanel;
    }

    /**
     * This runs each time the panel is shown. It resets the status and progress, reads the wizard
     * that finished() needs to enable Finish, then starts a new export on a SwingWorker.
     */
    public void display() {
	String exportMsg = "<html><font size=4 face=arial>Performing subset export...</font></html>";
	textPane.setText(exportMsg);
	progressBar.setValue(0);
	progressBar.setIndeterminate(false);

	wizard = (Wizard) getWizardContext().getAttribute("wizard");
	revalidate();

	// start export task
	ExportTask task = new ExportTask();
	task.start();
    }

    /**
     * Whether this WizardPanel has a next panel.
     *
     * @return true when the panels has a next
     * WizardPane, else false.
     */
    public boolean hasNext() {
        return false;
    }
    
    /**
     * This method is called when the user presses
     * the next or finish buttons.  You can do any error
     * checking necessary and add any errors to the list.
     * If this method returns true, then the next panel
     * is displayed, or the wizard finishes.
     *
     * @param list The list of errors to display.
     * @return true to continue, else false.
     */
    public boolean validateNext(List list) {
        // Next is never accepted here; the wizard ends only through Finish.
        return false;
    }

    /**
     * Return the next panel to be displayed.
     *
     * @return The JPanel to show as the new panel.
     */
    public WizardPanel next() {
	return null;
    }

    /**
     * Whether this WizardPanel can call finish.
     *
     * @return true when the user can press finish.
     */
    public boolean canFinish() {
        // Finish stays unavailable until the export task sets finish, whether the export succeeded
        // or failed.
        return finish;
    }
    
    /**
     * Whether this WizardPanel can finish after this
     * panel has been displayed.  This is necessary
     * since this panels is the last one.  The finish
     * button will be enabled, so need something to
     * ensure people don't press finish.
     *
     * @param list The list of errors to display.
     * @return true to finish, else false.
     */
    public boolean validateFinish(List list) {
        // Gating is done by canFinish, so once Finish is pressed the wizard always closes.
        return true;
    }

    /**
     * This method is called when the user presses
     * the finish buttons.  If the
     * validateFinish method returns true, then the wizard 
     * closes.
     */
    public void finish() {
    }

    /**
     * Back is not offered. Returning to this panel would run display() again and start a second
     * export.
     */
    public boolean hasBack() {
	return false;
    }

    /**
     * Background task for exporting data.
     */
    private class ExportTask extends SwingWorker {
	private String exportResult = "";

	public Object construct() {
	    Categories.ui().debug("ExportTask started.");
	    
	    SubsetExportModel model = (SubsetExportModel) getWizardContext().getAttribute("model");
	    final SubsetDataExporter sde = (SubsetDataExporter) getWizardContext().getAttribute("subsetDataExporter");

	    // create a timer to slowly update status messages
	    Timer timer = new Timer(500, new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			textPane.setText("<font size=4 face=arial>" + sde.getStatus().getMessage() + "</font>");
			revalidate();
		    }
		});

	    String result = "<html><font size=4 face=arial>Export [" + sde.getDisplayText() + "] finished successfully.</font></html>";

	    Categories.ui().debug("Export started.");
	    // "exporting" stays true in the wizard context for the length of the export and is reset
	    // to false in finished().
	    getWizardContext().setAttribute("exporting", new Boolean(true));
	    timer.start();
	    progressBar.setIndeterminate(true);
	    try {	    
		// Any exception is turned into a failure message and a log entry, so the task always
		// returns normally.
		sde.export(model.getConcepts());
	    } catch (Exception e) {
		result = "<html><font size=4 face=arial>Export [" + sde.getDisplayText() + "] FAILED due to exception :<br>" + e.getMessage() + "<p>Check log file for details..</font></html>";
		Categories.ui().error(sde.getDisplayText() + " export FAILED.", e);
	    } finally {
		// Setting finish and stopping the timer in finally ensures both happen even after a
		// failure, so Finish can always be enabled.
		finish = true;
		timer.stop();
	    }
	    Categories.ui().debug("Export completed.");
	    // The result text is kept for finished() to display.
	    exportResult = result;
	    return "DONE";
	}

	public void finished() {
	    getWizardContext().setAttribute("exporting", new Boolean(false));
	    textPane.setText(exportResult);
	    // Progress is set to 100 and the animation stopped regardless of the outcome.
	    progressBar.setValue(100);
	    progressBar.setIndeterminate(false);
	    
	    BeanUtilities.enableButton(wizard, "Finish", true);
	    revalidate();
	    Categories.ui().debug("ExportTask finished.");

	}
    }   

    /**
     * Whether this WizardPanel has help.
     *
     * @return true when the panels has a help
     * page to call when pressed.
     */
    public boolean hasHelp() {
	return true;
    }
    
    /**
     * This method is called when the user presses
     * the help button and the hasHelp method has been
     * set to true.
     */
    public void help() {
	try {
	    Utils.setHelpPage("dtssubsets.htm");
	} catch (Exception ex) {
	    Categories.uiView().error("Error opening help page for FinishExportWizardPanel", ex);
	}
    }   
}
