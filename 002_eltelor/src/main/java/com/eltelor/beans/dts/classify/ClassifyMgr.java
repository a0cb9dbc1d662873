/*
 * Runs classification of the current local namespace from the editor UI: a confirmation, readiness
 * checks against the server, the classify call on a worker, and a result dialog. doClassify does
 * the checks on the calling thread, shows a dialog and returns false at the first check that
 * fails. Only when all checks pass does it show a progress pane and start a DTSSwingWorker. The
 * worker's construct makes the blocking classify call and stores the outcome in its fields;
 * finished then disposes the pane and passes the outcome to handleClassificationResult, which may
 * open a ClassifyErrorsPanel on the matching tab.
 */
package com.eltelor.beans.dts.classify;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelmsg.ApelMsgHandler;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.SessionProgressPane;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.classifier.ClassifyDetail;
import com.eltelor.dts.client.classifier.ClassifyDetailsQuery;
import com.eltelor.dts.client.classifier.ClassifyQuery;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * ClassifyManager controls Classification within the DTSEdit UI. It controls
 * performing Classification as well as handling and viewing the Classification
 * results.
 */
public class ClassifyMgr {

    /**
     * Created eagerly when the class loads, so fAppFrame below is read from BeanContext at that
     * moment.
     */
    private static ClassifyMgr fInstance = new ClassifyMgr();

    public static ClassifyMgr getInstance() {
        return fInstance;
    }

    /**
     * Captured once, unlike getApelApp and getApelConfig, which ask BeanContext again on every
     * call; the field is never reassigned, so it keeps whatever frame existed when the class
     * loaded.
     */
    private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();
    //////////////////////////////////
    // Classify Member Variables
    //////////////////////////////////
    private ClassifyProgressPanel fClassifyProgressPanel = null;
    /**
     * Holds the progress pane of the most recent run; doClassify sets it and that run's finished()
     * clears it.
     */
    private SessionProgressPane fClassifyProgress = null;

    private ClassifyMgr() {
    }

    public ApelApp getApelApp() {
        return BeanContext.getInstance().getApelApp();
    }

    public ApelConfig getApelConfig() {
        return BeanContext.getInstance().getApelConfig();
    }

    /////////////////////////////////////////////////
    // method which starts classification
    // All the work associated with this operation is done here.
    //
    // @return true if classification request was successfully started.
    /////////////////////////////////////////////////////
    public boolean doClassify() {

        ClassifyDetailsQuery clsfyDtlsQry = DTSAppManager.getQuery()
                .getClassifyDetailsQuery();
        Namespace namespace = NamespaceManager.getCurrentLocalNamespace();
        // The anonymous worker captures namespId, so it classifies this id even if the current
        // namespace changes while it runs.
        int namespId = namespace.getId();
        String dlogTitle = "Confirm Classify";

        String dlogMessage = ApelMsgHandler.getInstance().getMsgText(
                "DTSEDT-2023", new String[] { namespace.getName() });
        int yesOrNo = JOptionPane.showConfirmDialog(fAppFrame, dlogMessage,
                dlogTitle, JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, cancels before any server call
        // is made.
        if (yesOrNo != JOptionPane.YES_OPTION) {
            return false;
        }
        try {
            //
            // do some preliminary checks before performing
            // classify.
            //
            // see if the namespace is classifiable (at all)
            // and if classify is required.
            ClassifyDetail classifyDetail = clsfyDtlsQry
                    .getClassifyDetail(namespId);

            //
            // If namespace is ready for classification, this will not return
            // null
            //
            if (classifyDetail == null) {
                dlogTitle = "Not Ready for Classification";
                dlogMessage = "Namespace " + namespace.getName()
                        + " is not ready for classification";
                ApelApp.showInfoMsg(dlogMessage, dlogTitle, fAppFrame);
                return false;
            }

            // Make sure that classify is required.
            boolean classifyRequired = classifyDetail.isClassifyRequired();
            if (!classifyRequired) {
                dlogTitle = "Classification not Required";
                dlogMessage = ApelMsgHandler.getInstance().getMsgText(
                        "DTSEDT-2024", new String[] { namespace.getName() });
                ApelApp.showInfoMsg(dlogMessage, dlogTitle, fAppFrame);
                return false;
            }

            // make sure every concept has a parent.
            boolean allConceptsHaveParent = clsfyDtlsQry.getNoParentConcepts(
                    namespId).length == 0;
            // If getNoParentConcepts returns, say, 3 concepts, the length test is false, so the
            // user is offered the error panel and classification does not start, whatever the
            // answer.
            if (!allConceptsHaveParent) {
                dlogTitle = "Concepts Found with No Parent";
                dlogMessage = ApelMsgHandler.getInstance().getMsgText(
                        "DTSEDT-2025", new String[] { namespace.getName() });
                yesOrNo = JOptionPane.showConfirmDialog(fAppFrame, dlogMessage,
                        dlogTitle, JOptionPane.YES_NO_OPTION);
                if (yesOrNo == JOptionPane.YES_OPTION) {
                    // Opens the error panel on its superconcept tab; answering No still returns
                    // false.
                    ClassifyErrorsPanel classErrorsPanel = new ClassifyErrorsPanel();
                    classErrorsPanel.setKindTabOnTop();
                    BeanContext.getInstance().showPanel(classErrorsPanel,
                            "Classify Errors", 450, 300);
                }
                return false;
            }
        }
        catch (DTSException ex) {
            // close classify progress
            getClassifyProgressPanel().close();
            // Reached only when one of the readiness queries throws: the cursor is reset, the
            // error is reported through BeanContext with message DTSEDT-2029, and no worker is
            // started.
            fAppFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            dlogMessage = ApelMsgHandler.getInstance().getMsgText(
                    "DTSEDT-2029", new String[] { ex.getMessage() });
            String s = dlogMessage;          
            BeanContext.handleException(s, ex);
            return false;
        }

        //////////////////////////////////////////////////          
        /////////////////////////////////////////////////          
        // Perform classification in another thread
        /////////////////////////////////////////////
        fAppFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Built and shown on the calling thread before the worker starts. Each run keeps its own
        // reference so that finished() disposes the pane of this run.
        final SessionProgressPane classifyProgress = new SessionProgressPane(fAppFrame,
                "Classification Progress", false);
        classifyProgress
                .setCurStageText("Performing classification. Please wait..");
        classifyProgress.setVisible(true);
        fClassifyProgress = classifyProgress;

        //
        // Create the Swing Worker.
        //
        DTSSwingWorker worker = new DTSSwingWorker() {
            // Set by construct() and read by finished(); between the two calls, the worker object
            // is the only place the outcome is kept.
            DTSException exception = null;
            boolean success = false;
            boolean errorOccured = false;

            ////////////////////////////////////////////////
            //  Kick off the thread.
            ////////////////////////////////////////////////          
            public Object construct() {
                // Reset so that finished() sees only an exception from this call.
                exception = null;

                // classify returns the success flag; a false return with no exception leads to the
                // generic "Classification failed." message.
                try {
                    ////////////////////////////////
                    // Start classification
                    ////////////////////////////////
                    success = DTSAppManager.getQuery().getClassifyQuery()
                            .classify(namespId);
                }
                catch (DTSException ex) {
                    Categories.ui().debug(ex);
                    // Forcing success to false means a cycle or equivalency exception reaches the
                    // matching error branch in handleClassificationResult, not the success branch.
                    success = false;
                    exception = ex;
                }
                return "DONE";
            }

            ////////////////////////////
            // Thread is complete so tell swing
            ////////////////////////////
            public void finished() {
                // Done first so the wait cursor set in doClassify is restored on every path,
                // including the early return below.
                fAppFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                // Close the progress dialog
                classifyProgress.dispose();
                if (fClassifyProgress == classifyProgress) {
                    // The shared field is cleared only while it still refers to this run's
                    // pane.
                    fClassifyProgress = null;
                }

                boolean cycleError = false;
                boolean eqError = false;

                // Check for exception
                if (exception != null) {
                    // Cycle errors are tested before equivalency errors, so an exception that
                    // ClassifyQuery classes as both is reported as a cycle error.
                    if (ClassifyQuery.isCycleError(exception)) {
                        cycleError = true;
                    }
                    else if (ClassifyQuery.isEqError(exception)) {
                        eqError = true;
                    }
                    else {
                        String dlogMessage = ApelMsgHandler.getInstance()
                                .getMsgText("DTSEDT-2029",
                                        new String[] { exception.getMessage() });
                        String s = dlogMessage;
                        BeanContext.handleException(s, exception);
                        // Any other exception is reported here and the method returns, so no
                        // result dialog follows.
                        return;
                    }
                }

                // process success or error
                handleClassificationResult(namespace, success, cycleError,
                        eqError);
            }
        };

        // Start the swing worker.
        worker.start();

        return true;
    }

    /////////////////////////////////
    // Handle Result from doClassify.
    ////////////////////////////////
    private void handleClassificationResult(Namespace ns, boolean success,
            boolean cycleErrors, boolean equivErrors) {
        /////////////////////////////////////
        // Handle the result in the correct way
        ////////////////////////////////////
        String dlogTitle = null;
        String dlogMessage = null;
        int yesOrNo = 0;
        // Branches are checked in a fixed order: success, then cycle, then equivalency, then
        // generic failure. For example, classify returning false with no exception gives
        // success=false and both flags false, so only the plain "Classification failed." message
        // appears.
        if (success) {
            dlogTitle = "Classification Successful";
            dlogMessage = ApelMsgHandler.getInstance()
                    .getMsgText("DTSEDT-2026");
            ApelApp.showInfoMsg(dlogMessage, dlogTitle, fAppFrame);
        }
        else if (cycleErrors) {
            dlogTitle = "Classification Failed";
            dlogMessage = ApelMsgHandler.getInstance().getMsgText(
                    "DTSEDT-2027", new String[] { ns.getName() });
            yesOrNo = JOptionPane.showConfirmDialog(fAppFrame, dlogMessage,
                    dlogTitle, JOptionPane.YES_NO_OPTION);
            // Only Yes opens the error panel, here on its cycle tab; the panel is built on demand,
            // so its cycle table reads whatever namespace is current when it is created.
            if (yesOrNo == JOptionPane.YES_OPTION) {
                ClassifyErrorsPanel classErrorsPanel = new ClassifyErrorsPanel();
                classErrorsPanel.setCycleTabOnTop();
                BeanContext.getInstance().showPanel(classErrorsPanel,
                        "Classify Errors", 450, 300);
            }
        }
        else if (equivErrors) {
            dlogTitle = "Classification Failed";
            dlogMessage = ApelMsgHandler.getInstance().getMsgText(
                    "DTSEDT-2028", new String[] { ns.getName() });
            yesOrNo = JOptionPane.showConfirmDialog(fAppFrame, dlogMessage,
                    dlogTitle, JOptionPane.YES_NO_OPTION);
            if (yesOrNo == JOptionPane.YES_OPTION) {
                // Same as the cycle branch, but with the equivalency tab selected.
                ClassifyErrorsPanel classErrorsPanel = new ClassifyErrorsPanel();
                classErrorsPanel.setEquivTabOnTop();
                BeanContext.getInstance().showPanel(classErrorsPanel,
                        "Classify Errors", 450, 300);
            }
        }
        else {
            JOptionPane.showMessageDialog(fAppFrame,
                    "Classification failed.");
        }
    }

    /////////////////////////////
    // Get Classify progress panel.
    ////////////////////////////
    private ClassifyProgressPanel getClassifyProgressPanel() {
        // Created on first request and reused afterwards; in this code only the DTSException path
        // of doClassify requests it, and it does so to close it.
        if (fClassifyProgressPanel == null) {
            fClassifyProgressPanel = new ClassifyProgressPanel();
        }
        return fClassifyProgressPanel;
    }

}
