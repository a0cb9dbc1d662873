/*
 * Shows a small frame whose bar tracks a Task counter, which a Swing timer polls every TIME
 * milliseconds. startProgressBar stores a ProgressBar in the wizard panel and has it create and
 * show a second ProgressBar, held in frame. It then starts that second frame's Task and timer
 * through its ProgressStartListener, and stopProgressBar stops the same frame's Task and disposes
 * the frame. The Task counter cycles on its own, so the bar keeps moving until stop() drives it to
 * its length.
 */
package com.eltelor.apps.dts.kbimport.gui.progressbar;

import com.eltelor.apps.dts.kbimport.gui.FindZipFileWizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 *
 * Frame showing a progress bar while information is loading.
 */
public class ProgressBar extends JFrame{
    public JFrame frame = null;

    public JProgressBar progressBar;
    public JPanel contentPane;
    public JPanel panel;
    public Timer timer;
    public static final int TIME = 250;
    public Task task;
    public ProgressStartListener startListener = null;


    public ProgressBar(String message, String title) {
        super(title);                                    
        task = new Task();
        // The range is 0 to 100, taken from Task's fixed length.
        progressBar = new JProgressBar(0, task.getLengthOfTask());
        progressBar.setValue(1);
        progressBar.setString(message);
        progressBar.setStringPainted(true);
        panel = new JPanel();
        panel.add(progressBar);
        
        contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.NORTH);
        
        
        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        setContentPane(contentPane);
        
        timer = new Timer(TIME, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            
                progressBar.setValue(task.getCurrent());
                // done() turns true only after task.stop() sets current to the length, because
                // otherwise the counter wraps from 99 back to 0.
                if (task.done()) {
                    Toolkit.getDefaultToolkit().beep();
                    timer.stop();
                    progressBar.setValue(progressBar.getMinimum());
                }
            }
        });
        
    }
    
    /**
     * Builds and shows a new ProgressBar instead of showing this one. startListener is bound to
     * that new frame, so the listener call in startProgressBar drives the shown frame's task and
     * timer.
     */
    public void initProgressBar(String message, String title, URL url) {
        //Create and show the progress frame.
                
        frame = new ProgressBar(message, title);
        frame.setIconImage( (new ImageIcon(url)).getImage() );
        startListener = new ProgressStartListener((ProgressBar)frame);
        
        //Shut down the application when its window is closed.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the progress window ends the whole JVM, not just this frame.
                System.exit(0);
            }
        });
        frame.pack();
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 250 by 100 frame; on a 1920x1080 screen it lands at (835, 490). setBounds
        // overrides the size that pack chose.
        int xLoc = ((d.width/2) - 250/2);
        int yLoc = ((d.height/2) -  100/2);
        frame.setBounds(xLoc, yLoc, 250, 100);
        
        frame.setVisible(true);    
    }
    
    /**
     * static method to set up progress bar and start it
     * 
     */
    public static void startProgressBar(FindZipFileWizardPanel sourcePanel, String message, String title, URL url) {
        sourcePanel.progress = new ProgressBar(message, title);
        sourcePanel.progress.initProgressBar(message, title, url);
        
        Object source = new Object();
        ActionEvent ae = new ActionEvent(source, 1,
                                         "");
        // A made-up event: the listener ignores its contents and only starts the task and the
        // timer.
        sourcePanel.progress.startListener.actionPerformed(ae);
    }
    
    public static void stopProgressBar(FindZipFileWizardPanel sourcePanel) {
        // Stops the Task counter of the shown frame, whose timer then beeps and stops, and closes
        // the window.
        ((ProgressBar) sourcePanel.progress.frame).task.stop();
        sourcePanel.progress.frame.dispose();
    }
    
}
