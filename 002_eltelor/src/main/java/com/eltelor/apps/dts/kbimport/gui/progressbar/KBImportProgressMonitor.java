/*
 * Runs an import task and watches it from a small centered window while the wizard's main frame is
 * hidden, then fills a message panel with the outcome. The constructor reads settings from the
 * shared wizard context, starts the task, builds the window and starts a one-second Swing timer.
 * Each tick copies the task's progress and message into the window. Once the task is done, fails
 * or the user cancels, the timer stops the task, shows the wizard again, picks an outcome message
 * and closes the window. Components are built lazily by getters that create each one once and log
 * any exception.
 */
package com.eltelor.apps.dts.kbimport.gui.progressbar;

import com.eltelor.apps.dts.kbimport.gui.KbImportGui;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class KBImportProgressMonitor extends JPanel{

    /**
     * Tick interval of the progress timer, in milliseconds.
     */
    public static final int ONE_SECOND = 1000;
    public static final int HALF_SECOND = 500;

    private JProgressBar progressBar;
		private Timer progressTimer = null;
		private KBImportTask task = null;
		private JLabel messageLabel = null;
		private JLabel viewLogLabel = null;
		private JLabel changeReportLocationLabel = null;
		private JPanel messagePanel = null;
		private JPanel framePanel = null;
		private JPanel cancelPanel = null;
		private JCheckBox  viewLogCheckBox = null;
		private JFrame progressFrame = null;
		private JLabel progressLabel = null;
		private JButton cancelButton;
		/**
		 * Set by the Cancel button; the timer acts on it at its next tick.
		 */
		private boolean cancelImport = false;
		/**
		 * True when os.name contains WINDOW, ignoring case; this chooses between the view-log
		 * checkbox and the log-path label.
		 */
		private boolean isOSWindow = false;
		/**
		 * Copied from the wizard context in init. It decides which texts the outcome methods show
		 * and whether the report location label is added.
		 */
		private boolean changeReport = false;
		private String logFile = "";
		/**
		 * Folder read from the zipDirectory attribute; the change-report path is built under it.
		 */
		private File dataFolder = null;

		public KBImportProgressMonitor() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
				// init must run before getMessagePanel, because the panel adds the report location
				// label only if changeReport is already set, and the log label text uses logFile.
				init();
        add(getMessagePanel(),BorderLayout.PAGE_START);
				getProgressFrame();
				// The wizard frame is hidden only after the progress window has been built and
				// shown.
				WizardMain.frame.setVisible(false);
        // Polling starts last, once the task, window and labels exist.
        getProgressTimer().start();
    }

		 public void init() {
		 	  try {
					dataFolder = (File)KbImportGui.wizardContext.getAttribute("zipDirectory");

		 	  	if(KbImportGui.logFileName != null) {
					 logFile = KbImportGui.logFileName;
		 	  	} else {
		 	  		logFile = "";
		 	  	}

		  		Boolean changeReportFlag = (Boolean)KbImportGui.wizardContext.getAttribute("change_report_flag");
		     		// Unboxing throws if the attribute is missing. The exception is logged and the
		     		// rest of init is skipped, but the window's labels still reach getTask lazily
		     		// later.
		     		changeReport = changeReportFlag;

					String osName = null;
					if ( (osName = System.getProperty("os.name")) != null){
  					osName = osName.toUpperCase();
  					// Example: "Windows 10" becomes "WINDOWS 10", which contains WINDOW.
  					if (osName.indexOf("WINDOW") > -1)  isOSWindow = true;
					}

		     	// Creates the task and calls go on it, so the import starts before any window is
		     	// built.
		     	getTask();
				} catch(Exception e){
					Categories.app().error(e);
				}
		 }

     public JPanel getMessagePanel() {
     		if(messagePanel == null) {
     			try {
     				messagePanel = new JPanel();
		      	messagePanel.setLayout(new BoxLayout(messagePanel,
		                                              BoxLayout.PAGE_AXIS) );
              messagePanel.setBorder(BorderFactory.createEmptyBorder());
              // Glue above the labels takes the spare height and pushes them toward the bottom.
              messagePanel.add(Box.createVerticalGlue());
              messagePanel.add(getMessageLabel());

              // Checked once, when the panel is first built.
              if(changeReport) {
             	 messagePanel.add(getChangeReportLocationLabel());
              }

		          messagePanel.add(getViewLogCheckBox());
		          messagePanel.add(getViewLogLabel());
					}	catch (Exception e) {
							Categories.app().error(e);
				  		}
			}
			return messagePanel;
		}

		public JCheckBox  getViewLogCheckBox() {
				if(viewLogCheckBox == null) {
					try {
							// Stays hidden until an outcome method reveals it on a Windows host;
							// viewLog reads its state.
							viewLogCheckBox = new JCheckBox ("Check to view log");
														viewLogCheckBox.setVisible(false);
          	} catch (Exception e) {
          			Categories.app().error(e);
          	}
          }
          return 	viewLogCheckBox;
     }

		 public JLabel getViewLogLabel() {
				if(viewLogLabel == null) {
					try {
          			viewLogLabel =  new JLabel();
		  									// Uses logFile as read in init; an empty name leaves
		  									// only the folder path.
		  									viewLogLabel.setText("View Log file at Eltelor/DTS/bin/" + logFile);
                        	viewLogLabel.setVisible(false);
          	} catch (Exception e) {
          			Categories.app().error(e);
          	}
          }
          return 	viewLogLabel;
		 }

		public JLabel getMessageLabel() {
				if(messageLabel == null) {
					try {
          			// Has no text until one of the timer's outcome methods sets it.
          			messageLabel =  new JLabel();

          	} catch (Exception e) {
          			Categories.app().error(e);
          	}
          }
          return 	messageLabel;
     }

     public JLabel getChangeReportLocationLabel() {
     if(changeReportLocationLabel == null) {
     	try {
    			changeReportLocationLabel =  new JLabel();
    		} catch (Exception e) {
  				Categories.app().error(e);
  			}
  		}
  		return 	changeReportLocationLabel;
  }

		public JPanel getFramePanel() {
				if(framePanel == null) {
					try {
     					framePanel = new JPanel();
		      		framePanel.setLayout(new BoxLayout(framePanel,
		                                              BoxLayout.PAGE_AXIS) );
          		framePanel.setBorder(BorderFactory.createEmptyBorder());
          		framePanel.add(Box.createVerticalGlue());
          		framePanel.add(getProgressLabel());
          		framePanel.add(getProgressBar());
         			framePanel.add(getCancelPanel());
					} catch (Exception e) {
						Categories.app().error(e);
				  }
				}
				return framePanel;
		}


	  public JPanel getCancelPanel() {
	  	 	if(cancelPanel == null) {
          try {
						cancelPanel = new JPanel();
          	cancelButton = new JButton("Cancel");
          	cancelButton.setAlignmentX(0.5f);
          	cancelButton.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
              	e.getActionCommand();
								// The window closes at once, but the task is stopped only on the
								// timer's next tick, when it sees this flag.
								cancelImport = true;
								// Puts the cancel request into the shared wizard context as the
								// string "true", for any other holder of that context.
								KbImportGui.wizardContext.setAttribute("cancelImport","true");
								getProgressFrame().dispose();
             	}
          	});
          	cancelPanel.add(cancelButton);
           } catch (Exception e) {
   					 Categories.app().error(e);
   			}
			}
			return cancelPanel;
		}


		public KBImportTask getTask() {
				if(task == null) {
					try {
    				// If construction or go throws, the exception is logged, task stays null, and
    				// the next call tries again.
    				task = new KBImportTask();
						task.go();
					} catch (Exception e) {
						Categories.app().error(e);
				  }
				}
				return task;
		}


     public JLabel getProgressLabel() {
      		 if(progressLabel == null) {
          		try {
                        	progressLabel = new JLabel ();
												// Starts with the task's current message.
												progressLabel.setText(getTask().getMessage());
          		} catch (Exception e) {
   						 		Categories.app().error(e);
   					}
      		 }
      		 return progressLabel;
    }

    public JProgressBar getProgressBar() {
    		 if(progressBar == null) {
            try {
            	// The maximum is one more than the task length and the value one more than
            	// current. With length 10 and current 0, the bar shows 1 of 11.
            	progressBar = new JProgressBar(0,getTask().getLengthOfTask() + 1 );
							progressBar.setValue(getTask().getCurrent() + 1);
							progressBar.setStringPainted(false);
							// Indeterminate mode animates without showing the value, though the
							// timer keeps updating it.
							progressBar.setIndeterminate(true);
            } catch (Exception e) {
     				 		Categories.app().error(e);
   					}
    		 }
    		 return progressBar;
    }


		public JFrame getProgressFrame() {
			 if(progressFrame == null) {
			 	try{
	 				progressFrame = new JFrame();
					try {
							// A missing or failing icon is ignored, and the window opens without
							// it.
							Image img = ApelResourceMgr.getImage("dts/kbimport/import_wizard.gif", progressFrame);
							if(img != null) progressFrame.setIconImage(img);
					} catch (Exception e1) {
					 }

					progressFrame.setSize(300,100);
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension wizardSize = progressFrame.getSize();

					// The 300 by 100 size is clamped to the screen, then the window is centered.
					// On a 1920 by 1080 screen it sits at (810, 490).
					if (wizardSize.height > screenSize.height) {
		 					wizardSize.height = screenSize.height;
		  		}
		  		if (wizardSize.width > screenSize.width) {
		 					 wizardSize.width = screenSize.width;
		  		}

		  		progressFrame.setLocation((screenSize.width - wizardSize.width) / 2,
                 (screenSize.height - wizardSize.height) / 2);
					progressFrame.setVisible(true);
					progressFrame.getContentPane().add(getFramePanel());
					progressFrame.setVisible(true);
					progressFrame.setResizable(false);
				} catch (Exception e) {
  				 	Categories.app().error(e);
			 	}
			}
			return progressFrame;
		}

    public Timer getProgressTimer() {
    	  if(progressTimer == null) {
          try {
          	// A Swing timer, so each tick runs on the event dispatch thread and may change
          	// components directly.
          	progressTimer = new Timer(ONE_SECOND, new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
	              	// Uses the same +1 offset as the bar's initial value.
	              	getProgressBar().setValue(getTask().getCurrent() + 1);
	                String s = getTask().getMessage();
	                // A null message keeps the previous label text.
	                if (s != null) {
	                  	 getProgressLabel().setText(s);
	                }
			            // Any of the three end conditions ends monitoring. The done flag is
			            // checked first below, so a task that completes as the user cancels is
			            // reported as done.
			            if (cancelImport || getTask().isDone() || getTask().isError()) {
		                getProgressLabel().setText("Finished");
		                WizardMain.frame.setVisible(true);
		                getTask().stop();
		                Toolkit.getDefaultToolkit().beep();
		                // Stops further ticks, so the end handling is not repeated.
		                getProgressTimer().stop();

		                if (getTask().isDone()) {
                     // Done counts as success only when current has reached the task length. For
                     // example, done at 7 of 10 reports errors.
                     if(getTask().getCurrent() == getTask().getLengthOfTask()) {
		              				 finishedSuccessfully();
		                     } else {
                            finishedUnsuccessfully();
                       }
		                } else if(getTask().isError()) {
                     	 errorOccured();
								} else if(cancelImport) {
                         cancelActionPerformed();
                } else {
                	cancelActionPerformed();
                }
                // After a cancel the button has already disposed this frame; the getter returns
                // that same frame.
                getProgressFrame().dispose();
             }
          }
		      // The outcome methods belong to the timer's listener and are called only from its
		      // end block. Each sets the message text, then reveals the checkbox on Windows or the
		      // log label elsewhere.
		      public void finishedSuccessfully() {
		      				// current equals the length here, so the value becomes length + 1, the
		      				// bar's maximum.
		      				getProgressBar().setValue(getTask().getCurrent() + 1);
		  								if(changeReport) {
		  										 getMessageLabel().setText("Change reports were generated successfully to the following folder");
													 // The report path is built with the platform's separators
													 // under the zip folder.
													 getChangeReportLocationLabel().setText(dataFolder.getAbsolutePath() + File.separator + "data" + File.separator + "report" + File.separator);
		  								} else {
		  										getMessageLabel().setText("Wizard completed successfully.");
		  								}
		  								if(isOSWindow) {
		  									   getViewLogCheckBox().setVisible(true);
		  							  } else {
		  										 getViewLogLabel().setVisible(true);
		  								}
		  	  }
		  	  // Reached when the task reports done before current reaches the task length.
		  	  public void finishedUnsuccessfully() {
			  			 if(changeReport) {
			  										 getMessageLabel().setText("Change reports were not generated successfully.");
			  								} else {
			  										getMessageLabel().setText("Wizard completed with errors. Please review log.");
			  								}
			  								if(isOSWindow) {
			  									   getViewLogCheckBox().setVisible(true);
				  							} else {
				  										 getViewLogLabel().setVisible(true);
				  								}

			  		 }
			  		 // Reached when the task reports an error and was not also done.
			  		 public void errorOccured() {
			  		 						if(changeReport) {
			  										 getMessageLabel().setText("There was an error while generating change reports.");
			  								} else {
			  										getMessageLabel().setText("Wizard completed with errors. Please review log.");
			  								}
			  								if(isOSWindow) {
			  									   getViewLogCheckBox().setVisible(true);
				  							} else {
				  										 getViewLogLabel().setVisible(true);
				  								}
		 			 }

					 // Reached when the user cancelled and the task was neither done nor in error.
					 public void cancelActionPerformed() {
	            	if(changeReport) {
											 getMessageLabel().setText("Content change reporting was cancelled.");
										} else {
												getMessageLabel().setText("Import process was cancelled.");
										}
										if(isOSWindow) {
											   getViewLogCheckBox().setVisible(true);
									  } else {
												 getViewLogLabel().setVisible(true);
										}
					 }
              });
          } catch (Exception e) {
					Categories.app().error(e);
        	}
      	}
      	return progressTimer;
    }

		/**
		 * Tells whether the user ticked the view-log checkbox. The checkbox is shown only on
		 * Windows after the task ends, so elsewhere the user never sees it to tick it.
		 */
		public boolean viewLog() {
		if(getViewLogCheckBox().isSelected()) return true;
			return false;
		}

}
