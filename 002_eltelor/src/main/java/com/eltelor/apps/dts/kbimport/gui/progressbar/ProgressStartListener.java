/*
 * Starts a frame's Task worker and then its polling timer on any action event; the no-argument
 * constructor leaves progressBar null, so only the other constructor gives a usable listener.
 */
package com.eltelor.apps.dts.kbimport.gui.progressbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProgressStartListener implements ActionListener {
    
    ProgressBar progressBar = null;
    
    public ProgressStartListener() {}
    
    public ProgressStartListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    
    public void actionPerformed(ActionEvent evt) {
        progressBar.task.go();
        progressBar.timer.start();
    }
    
}
