/*
 * A non-modal dialog that reports the progress of a session through the SessionMgr callbacks,
 * showing a status label above an optional progress bar. The label, bar and panel are built lazily
 * by getters on first use and cached in fields, and the constructor puts them together. Stage
 * value and text updates are posted to the Swing event thread with invokeLater, so worker threads
 * can report progress. Stage text is also logged at info level, while log entries go only to
 * debug.
 */
package com.eltelor.beans.dts;

import com.eltelor.common.SessionMgr;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SessionProgressPane extends JDialog
  implements SessionMgr
{

  public SessionProgressPane(Frame owner, String title,
                              boolean progressVisible)
  {
    // Passing false makes the dialog non-modal, so the code that opens it keeps running and can
    // push updates.
    super(owner, title, false);
    setSize(400,100);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(getStatusPanel(), BorderLayout.CENTER);
    if (owner != null)
      setLocationRelativeTo(owner);
    // When false, the bar is hidden and only the status label shows.
    showProgress(progressVisible);
    // The window button cannot close the dialog, so it stays up until code disposes of it.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  public SessionProgressPane(String title)
  {
    // With no owner, the dialog is not placed relative to any frame, and the bar is shown.
    this(null, title, true);
  }

  private JPanel ivjStatusPanel = null;
  private javax.swing.JPanel getStatusPanel()
  {
    // If building the panel throws, the error is only logged and the field may stay null, so the
    // next call tries again.
    if(ivjStatusPanel == null)
    {
      try
      {
        ivjStatusPanel = new javax.swing.JPanel();
        ivjStatusPanel.setName("Panel");
        ivjStatusPanel.setLayout(new GridBagLayout());
        ivjStatusPanel.add(getStatusLabel(),
                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));
        ivjStatusPanel.add(getProgress(),
                           new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));
      }
      catch(Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjStatusPanel;
  }

  private void handleException(Throwable e)
  {
    Categories.ui().error("Unhandled Exception", e);
  }

  private JLabel ivjStatusLabel = null;
  private javax.swing.JLabel getStatusLabel()
  {
    if(ivjStatusLabel == null)
    {
      try
      {
        ivjStatusLabel = new javax.swing.JLabel();
        ivjStatusLabel.setName("StatusLabel");
        ivjStatusLabel.setText("");
      }
      catch(Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjStatusLabel;
  }

  private JProgressBar ivjProgress = null;
  private javax.swing.JProgressBar getProgress()
  {
    if(ivjProgress == null)
    {
      try
      {
        ivjProgress = new javax.swing.JProgressBar();
        ivjProgress.setName("Progress");
        ivjProgress.setStringPainted(true);
      }
      catch(Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjProgress;
  }

  public void showProgress(boolean show)
  {
    getProgress().setVisible(show);
  }

  public void setCurStage(final int curStage)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // JProgressBar keeps the value within its range, and the painted string shows the
        // percentage: after setNumStages(5), a stage of 3 shows 60%.
        getProgress().setValue(curStage);
      }
    });
  }

  public void setCurStageText(final String txt)
  {
    Categories.system().info(txt);
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        getStatusLabel().setText(txt);
      }
    });
  }

  public void setCurStageInfo(int curStage, String curStageText)
  {
    // Both updates are queued in this order, so the event thread applies the value before the
    // text.
    setCurStage(curStage);
    setCurStageText(curStageText);
  }

  /**
   * Ignored, because this pane does no polling.
   */
  public void setPollInterval(int val)
  {
  }

  public void addLogEntry(String txt)
  {
    Categories.system().debug(txt);
  }

  public void setNumStages(int numStages)
  {
    // Unlike setCurStage, this sets the range on the calling thread, so call it before reporting
    // stages.
    getProgress().setMinimum(0);
    getProgress().setMaximum(numStages);
  }

}
