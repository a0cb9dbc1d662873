/*
 * Runs a two-step modal dialog that first picks a namespace and content version and then picks the
 * subsets to update. A CardLayout holds the two panels under string keys, and the public methods
 * switch between them or hand the chosen values to UpdateSubsetsForNamespace. showSelectSubsets
 * loads the chosen namespace into the subsets panel before it flips to that card, and
 * updateSubsets starts the background update.
 */
package com.eltelor.modules.dts.editor.updatesubsetsfornamespace;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.frame.CenterableFrame;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.impl.UpdateSubsetsForNamespace;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel.SelectNamespaceJPanel;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel.SelectSubsetsJPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class SelectNamespaceForUpdateNamespaceSubsetsJDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;
    
    private CardLayout cardLayout;
    private JPanel cards;
    private SelectNamespaceJPanel selectNamespaceJPanel;
    private SelectSubsetsJPanel selectSubsetsJPanel;
    
    /**
     * Card keys; each one must match the name used in cards.add, or cardLayout.show switches
     * nothing.
     */
    private String selectNamespace = "selectNamespace";
    private String selectSubsets = "selectSubsets";

    public SelectNamespaceForUpdateNamespaceSubsetsJDialog() {
        
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setIconImage(ApelResourceMgr.getImage("ontylogtermeditor.gif", this));
        this.setTitle("Update Subset Namespace Filters");
        this.setLayout(new BorderLayout());
        
        // initialization code
        
        cardLayout = new CardLayout();
        cards = new JPanel(cardLayout);
        this.add(cards, BorderLayout.CENTER);
        
        // Both panels get this dialog as their constructor argument.
        selectNamespaceJPanel = new SelectNamespaceJPanel(this);
        selectSubsetsJPanel = new SelectSubsetsJPanel(this);
        
        cards.add(selectNamespaceJPanel, selectNamespace);
        cards.add(selectSubsetsJPanel, selectSubsets);
        
        // The namespace card is shown first, so the subsets card is always reached through
        // showSelectSubsets.
        cardLayout.show(cards, selectNamespace);
        
        this.setModal(true);
        this.setSize(800, 400);
        CenterableFrame.center(this);
        
    }
    
    public void showSelectNamespace() {
        cardLayout.show(cards, selectNamespace);
    }
    
    public void showSelectSubsets(TNamespace namespace, TContentVersion version, boolean useAllVersions, boolean usePrevousVersions) {
        // The subsets panel is updated before the card is shown, so it never appears with data
        // from an earlier namespace.
        selectSubsetsJPanel.updateForNewNamespace(namespace, version, useAllVersions, usePrevousVersions);
        cardLayout.show(cards, selectSubsets);
    }
    
    public void updateSubsets(TNamespace namespace, TContentVersion version, List<TSubset> subsets, boolean buildSubsets) {
        // doUpdate only starts a SwingWorker and returns right away, so this call does not block
        // the event thread while subsets are saved and built.
        new UpdateSubsetsForNamespace().doUpdate(namespace, version, subsets, buildSubsets);
    }

}
