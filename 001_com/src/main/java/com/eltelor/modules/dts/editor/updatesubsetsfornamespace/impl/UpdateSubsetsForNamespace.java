/*
 * Moves the snapshot date for one namespace in a list of subset expressions and can then rebuild
 * those subsets. doUpdate hands the work to UpdateSubsetsForNamespaceSwingWorker, which calls
 * execute on a background thread. execute first saves every subset's expression, and only after
 * all saves does it build the subsets, so each build works from an updated expression. Each step
 * is written to log4j and to the shared ProgressJPanel.
 */
package com.eltelor.modules.dts.editor.updatesubsetsfornamespace.impl;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.util.time.TimeUtil;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel.ProgressJPanel;

import java.util.Calendar;
import java.util.List;

import org.apache.logging.log4j.Logger;

public class UpdateSubsetsForNamespace {
    
    private static final Logger logger = LoggerForListeners.get();
    
    public void doUpdate(TNamespace namespace, TContentVersion version, List<TSubset> subsets, boolean build) {
        UpdateSubsetsForNamespaceSwingWorker worker = new UpdateSubsetsForNamespaceSwingWorker(this, namespace, version, subsets, build);
        worker.execute();
    }
    
    public void execute(TNamespace namespace, TContentVersion version, List<TSubset> subsets, boolean build) {
        
        // The progress area is emptied at the start of each run, so it shows only this run's
        // messages.
        ProgressJPanel.get().clear();
        log("Updating subsets...");
        // The version's release date becomes the new snapshot date on every filter that matches
        // the namespace.
        Calendar namespaceVersionCalendarObject = version.getReleaseDate();
        
        SubsetDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createSubsetDao();
        int cnt = 0;
        
        for (TSubset subset : subsets) {
            
            // The counter is padded to two digits: 3 becomes "03" and 12 stays "12"; 100 and above
            // are printed as they are.
            String cntString = ++cnt > 9 ? ""+cnt : "0"+cnt;
            log("Updating subset " + cntString + " of " + subsets.size() + "\t" + subset.getName() + " [" + subset.getId() + "]");
            
            int subsetId = subset.getId();
            
            TSubsetExpression exp = subset.getExpression();
            
            List<SENamespaceFilter> filters = exp.getNamespaceFilters();
            for (SENamespaceFilter filter : filters) {
                
                // look for filter with this namespace
                int namespaceId = filter.getNamespaceId();
                // Only filters whose namespace id matches are changed; the expression is saved
                // even when no filter matches.
                if (namespaceId == namespace.getId()) {
                    
                    // remove old snapshot date and set to new value
                    filter.setSnapshotDate(namespaceVersionCalendarObject);
                    
                }
                
            }
            
            // save subset with updated expression
            dao.saveSubsetExpression(subsetId, exp);
            
        }
        
        if (build) {
            log("Building subsets...");
            buildSubsets(dao, subsets);
            log("Done building subsets.");
        }
        else {
            log("Skipping build subsets (build subsets option not selected)");
        }
        
        log("Done.");
        
    }
    
    /**
     * Builds the subsets one at a time in list order and numbers them the same way as the save
     * loop.
     */
    private void buildSubsets(SubsetDao dao, List<TSubset> subsets) {
        int cnt = 0;
        for (TSubset subset : subsets) {
            String cntString = ++cnt > 9 ? ""+cnt : "0"+cnt;
            log("Building subset " + cntString + " of " + subsets.size() + ": " + subset.getName() + " [" + subset.getId() + "]");
            dao.buildSubset(subset.getId());
        }
    }
    
    /**
     * The progress line gets a timestamp from TimeUtil.now in front of the message; the log4j
     * entry is written at debug level without one.
     */
    private void log(String message) {

        String now = TimeUtil.now();
        
        // log to log4j
        logger.debug(message);
        
        // print to progress area
        ProgressJPanel.get().logLine(now + "\t" + message);
        
    }

}
