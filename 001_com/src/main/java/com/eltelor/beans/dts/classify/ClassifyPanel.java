/*
 * Shows whether the loaded namespace needs classification, runs classification in the background
 * on request, and polls the classifier's overall status every 500 ms. load decides from the
 * details query whether the classify button is enabled. doClassify locks the parent panel through
 * setRunning and calls classify on a SwingWorker. It then maps the outcome to the message labels
 * and fires a ClassifyEvent so that listeners can refresh error views. A Swing Timer started in
 * the constructor fetches the status on a background worker and writes it into the status labels
 * and the parent's status bar until stop is called. namespaceId is shared between load and
 * doClassify, so the button classifies whichever namespace was loaded last.
 */
package com.eltelor.beans.dts.classify;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.StatusBar;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.classifier.ClassifyDetail;
import com.eltelor.dts.client.classifier.ClassifyDetailsQuery;
import com.eltelor.dts.client.classifier.ClassifyQuery;
import com.eltelor.dts.client.events.ClassifyEvent;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dtsserver.types.TClassifierStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * The classify panel that can invoke the classification
 * and display its current status.
 *
 */
public class ClassifyPanel extends DTSBasePanel {

	private static final long serialVersionUID = 6122465706464032218L;
	private final static Logger logger = LoggerFactory.getLogger(ClassifyPanel.class);
	
	// Constants - pulled from resource properties
	private static String CLASSIFY = resourceBundle.getString("Common.Button.Classify");
	private static String CLASSIFY_MSG = resourceBundle.getString("Classify.Message.Classify");
	private static String START = resourceBundle.getString("Classify.Message.Start");
	private static String SUCCESS = resourceBundle.getString("Classify.Message.Success");
	private static String NOT_REQUIRED = resourceBundle.getString("Classify.Message.NotRequired");
	private static String LOAD_ERROR = resourceBundle.getString("Classify.Message.LoadError");
	private static String KIND_PARENT_ERRORS = resourceBundle.getString("Classify.Message.NoKindOrParentErrors");
	private static String CYCLE_ERRORS = resourceBundle.getString("Classify.Message.CycleErrors");
	private static String EQUIV_ERRORS = resourceBundle.getString("Classify.Message.EquivErrors");
	private static String UNKNOWN_ERROR = resourceBundle.getString("Classify.Message.UnknownError");	
	private static String ERRORS = resourceBundle.getString("Classify.Message.Errors");	
	private static String ALREADY_QUEUED = resourceBundle.getString("Classify.Message.AlreadyQueued");

    // --------------------------------------------------------------
    // Members
    // --------------------------------------------------------------	

    private JButton classifyButton;
    private JLabel messageLabel;
    private JLabel moreLabel;
    private JLabel classifierStatusLabel;
    private JLabel classifierQueueLabel;
    /**
     * Set by load and read by doClassify. Before the first load it is 0, but the button is
     * disabled until load enables it.
     */
    private int namespaceId;

    private boolean running;
    private ClassificationPanel parent;
    private StatusBar statusBar;

    private Timer timer = null;
    private int delay = 500;

    /**
     * Read and written only on the event dispatch thread, by the timer action and by the worker's
     * done, so no locking is needed.
     */
    private boolean statusPending = false;
	
	// --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    public ClassifyPanel(ClassificationPanel classPanel)
    {
    	super(new BorderLayout());
    	// parent must be set before build, because build ends in initStatusBar, which reads the
    	// parent's status bar.
    	parent = classPanel;
    	build();
    	// The timer starts at construction and keeps polling until stop() is called; each status
    	// query runs on a background thread.
    	runDetailsTimer();
    }

    void load(Namespace namespace) {
    	// Clears the detail line left over from an earlier run or namespace.
    	moreLabel.setText("");
    	
    	try {
        	
        	namespaceId = namespace.getId();
        	
        	ClassifyDetailsQuery classifyDetailsQuery = DTSAppManager.getDtsQuery().getClassifyDetailsQuery();
	    	ClassifyDetail classifyDetail = classifyDetailsQuery.getClassifyDetail(namespaceId);	    	
	    	
            // The queue check comes first, so a queued namespace shows ALREADY_QUEUED even if it
            // also needs classification. Both early returns leave the button disabled.
            if ( classifyDetailsQuery.isNamespaceQueued(namespaceId) ) {
        	    messageLabel.setText(ALREADY_QUEUED);
	    		classifyButton.setEnabled(false);
	    		return;
	    	}	    	
	    	else if (classifyDetail.isClassifyRequired() == false) {
	    		messageLabel.setText(NOT_REQUIRED);
	    		classifyButton.setEnabled(false);
	    		return;
	    	}
	    	
	    	messageLabel.setText(CLASSIFY_MSG);
	    	classifyButton.setEnabled(true);

    	} catch(Exception ex) {
    		// Only the message changes on failure; the button keeps its previous enabled state.
    		messageLabel.setText(LOAD_ERROR);
    	}

    }

    private void build()
    {
    	setBorder(BorderFactory.createEtchedBorder());

    	JPanel messagePanel = new JPanel();
    	messagePanel.setBorder(new EmptyBorder(30, 0, 0, 0));
    	messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
    	messagePanel.add(Box.createVerticalGlue());

		messageLabel = new JLabel("", SwingConstants.CENTER);
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		messagePanel.add(messageLabel);
		messagePanel.add(Box.createRigidArea(new Dimension(0, 20)));

		moreLabel = new JLabel("", SwingConstants.CENTER);
		moreLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		messagePanel.add(moreLabel);
		messagePanel.add(Box.createVerticalGlue());

		add(messagePanel, BorderLayout.PAGE_START);

    	JPanel buttonPanel = new JPanel();
    	buttonPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
    	classifyButton = new JButton(CLASSIFY);
    	// Disabled until load finds a namespace that needs classification and is not queued.
    	classifyButton.setEnabled(false);
    	classifyButton.addActionListener(
    		new ActionListener() {
    			public void actionPerformed(ActionEvent ae) {
    				doClassify();
    			}
    		}
    	);

    	buttonPanel.add(classifyButton);
    	add(buttonPanel, BorderLayout.CENTER);
    	
    	JPanel statusPanel = new JPanel();
    	statusPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
    	statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
    	statusPanel.add(Box.createVerticalGlue());

		classifierStatusLabel = new JLabel("", SwingConstants.LEFT);
        classifierStatusLabel.setText("");
		classifierQueueLabel = new JLabel("", SwingConstants.LEFT);
		classifierQueueLabel.setText("");
		statusPanel.add(classifierStatusLabel, BorderLayout.CENTER);
		statusPanel.add(classifierQueueLabel, BorderLayout.CENTER);

		add(statusPanel, BorderLayout.PAGE_END);
		
		running = false;
		
		// Resets the parent's status bar to an empty 0–100 range with the progress bar hidden.
		initStatusBar();

    }
    
    void stop() {
    	// Guards the case where the timer was never created; stop can be called repeatedly.
    	if (timer != null)
    		timer.stop();
    }
    
    private void setRunning(boolean isRunning) {
    	running = isRunning;
    	// The button is enabled exactly when no run is in progress.
    	classifyButton.setEnabled(isRunning == true ? false : true);
    	parent.setBusyCursor(running);	
    	// Locking the parent stops the selector from changing namespaceId while a classification
    	// is in progress.
    	parent.enablePanel(!running);
    }

    private void doClassify() {

    	// Locks the UI before the worker starts, so a second click cannot launch another run.
    	setRunning(true);
    	messageLabel.setText(START);
    	moreLabel.setText("");

    	SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
    		// A DTSException is kept here rather than thrown, so done can tell classifier errors
    		// apart from other failures. Other failures arrive through get() as an
    		// ExecutionException.
    		private DTSException exception = null;
    		public String doInBackground() throws Exception {
    			DTSQuery query = DTSAppManager.getDtsQuery();
    			try {
    				query.getClassifyQuery().classify(namespaceId);
    			} catch(DTSException e) {
    				exception = e;
    			} finally {
    				try {
    					// The query is closed whether or not classify succeeded. A close failure
    					// is only logged as a warning and does not change the outcome.
    					query.close();
    				} catch(Exception rollbackException) {
    					Categories.ui().warn("Classify failed to close - " + rollbackException.getMessage());
    				}
    			}		
    			return null;
    		}
    		public void done() {
    			// Unlocks the UI first, so the panel is usable again even if the label mapping or
    			// event firing below throws.
    			setRunning(false);

    			try {
    				get();
    				// Success leaves the button disabled; any DTSException re-enables it so the
    				// user can try again.
    				if (exception == null) {
    					messageLabel.setText(SUCCESS);
    					classifyButton.setEnabled(false);
    				} else {
    					classifyButton.setEnabled(true);
    					// The checks are tried in order and the first match wins. For example, an
    					// exception that counts as both a cycle and an equivalence error is shown
    					// as a cycle error.
    					if (ClassifyQuery.isCycleError(exception)) {
    						messageLabel.setText(ERRORS);
    						moreLabel.setText(CYCLE_ERRORS);
    					} else if (ClassifyQuery.isEqError(exception)) {
    						messageLabel.setText(ERRORS);
    						moreLabel.setText(EQUIV_ERRORS);
    					} else if (ClassifyQuery.isNoKindError(exception) || ClassifyQuery.isNoParentError(exception)) {
    						messageLabel.setText(ERRORS);
    						moreLabel.setText(KIND_PARENT_ERRORS);
    					} else if (ClassifyQuery.isAlreadyQueuedError(exception)) {
    						messageLabel.setText(ALREADY_QUEUED);
    						moreLabel.setText("");                		
                        } else if (ClassifyQuery.isNotRequiredError(exception)) {
                            messageLabel.setText(NOT_REQUIRED);
                            moreLabel.setText("");                                    		
                    	} else {
    						// An unrecognised DTSException is printed and logged at debug, and the
    						// UI shows a generic error.
    						exception.printStackTrace();
    						Categories.ui().debug(exception);
    						messageLabel.setText(ERRORS);
    						moreLabel.setText(UNKNOWN_ERROR);
    					}
    				}

    				// The event is fired for both outcomes with the loaded namespace id. Listeners
    				// decide from the type and id whether to refresh.
    				DTSAppManager.getDtsQuery().getClassifyQuery().fireClassifyAction(
    					new ClassifyEvent(ClassifyPanel.this, exception == null ? ClassifyEvent.CLASSIFY_SUCCESS : ClassifyEvent.CLASSIFY_ERRORS, namespaceId));
    			} catch (Exception ex) {
    				// Catches failures from get() and anything thrown while updating labels or
    				// firing the event. Only an ExecutionException changes the labels; other
    				// failures are just logged.
    				logger.error("Classify failed", ex);
    				if (ex instanceof ExecutionException) {
    					messageLabel.setText(ERRORS);
    					moreLabel.setText(UNKNOWN_ERROR);
    				}
    			}
    		}
    	};

    	worker.execute();	    
    
    }
    
    private void runDetailsTimer() {

    	// The Swing Timer repeats every delay milliseconds and runs its action on the event
    	// dispatch thread.
    	timer = new Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
            	// The status query runs on a background thread; the labels are updated on the event
            	// dispatch thread. A tick is skipped while a previous query is still pending.
            	if (statusPending)
            		return;
            	// Set before the worker starts, so ticks arriving during a slow query return early
            	// instead of stacking queries.
            	statusPending = true;
            	new SwingWorker<TClassifierStatus, Void>() {
            		public TClassifierStatus doInBackground() throws Exception {
            			return DTSAppManager.getQuery().getClassifyDetailsQuery().getClassifierStatus();
            		}
            		public void done() {
            			// Cleared before get(), so a failed query does not block later ticks.
            			statusPending = false;
            			try {
            				populateClassifierStatus(get());
            			} catch (Exception ex) {
            				// Failures are logged at debug only; the labels keep their last values
            				// until a later tick succeeds.
            				logger.debug("Classifier status query failed", ex);
            			}
            		}
            	}.execute();
            }
        });
        timer.start();      
    }
    
    private void populateClassifierStatus(TClassifierStatus status)
    {
        if (status.isActive() == true) {
            classifierStatusLabel.setText("Classifying " + status.getCurrentNamespaceName());
            statusBar.setMessage(status.getCurrentOperation());         
            // The bar's range was set to 0–100 by initStatusBar, and the overall progress is
            // written into that range.
            statusBar.setValue(status.getOverallProgress());                
            statusBar.showProgressBar(true);
        }
        else {
        	classifierStatusLabel.setText("Classifier is idle");
        	// Each idle tick resets the status bar, clearing any progress left from the last
        	// active poll.
        	initStatusBar();
        }
        
        // Shows the server-reported queue length, for example "3 Namespace(s) in Queue".
        classifierQueueLabel.setText("" + status.getQueueSize() + " Namespace(s) in Queue");
    }
    
    private void initStatusBar() {
    	// The bar is fetched from the parent on every call, so this always resets whatever bar the
    	// session currently supplies.
    	statusBar = parent.getSessionBar();
    	statusBar.setMinimum(0);                
    	statusBar.setMaximum(100);              
    	statusBar.setValue(0);
        statusBar.setMessage("");
        statusBar.showProgressBar(false);  
        statusBar.setVisible(true);
    }
}
