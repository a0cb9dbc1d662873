/*
 * Runs the subset update on a background thread so the Swing event thread stays free. The
 * constructor stores the arguments, doInBackground passes them to
 * UpdateSubsetsForNamespace.execute, and done reports any failure in the progress panel.
 */
package com.eltelor.modules.dts.editor.updatesubsetsfornamespace.impl;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel.ProgressJPanel;

import java.util.List;

import javax.swing.SwingWorker;

public class UpdateSubsetsForNamespaceSwingWorker extends SwingWorker {
    
    private UpdateSubsetsForNamespace impl;
    private TNamespace namespace;
    private TContentVersion version;
    private List<TSubset> subsets;
    private boolean build;

    public UpdateSubsetsForNamespaceSwingWorker(UpdateSubsetsForNamespace impl, TNamespace namespace, TContentVersion version, List<TSubset> subsets, boolean build) {
        super();
        this.impl = impl;
        this.namespace = namespace;
        this.version = version;
        this.subsets = subsets;
        this.build = build;
    }

    @Override
    protected Object doInBackground() throws Exception {
        impl.execute(namespace, version, subsets, build);
        return null;
    }
    
    @Override
    protected void done() {
        try {
            get();
        }
        catch (Exception exp) {
            ProgressJPanel.get().logLine("An Error occured:");
            ProgressJPanel.get().logException(exp);
        }
    }

}
