/*
 * Lets the user pick a subset and one of its versions for one side of a comparison, and reports
 * changes to registered ActionListeners. loadSubsets fills the combo from the given array or from
 * a server query. Each combo selection runs loadVersions, which loads that subset's versions, and
 * then fires a subset event. Version picks and copy-button presses fire their own events with
 * separate ids. oldVersion carries the prior version across a reload, and a subset can also be
 * chosen by dropping one on the combo.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import javax.swing.event.EventListenerList;

/**
 * UI for selecting a subset and version.
 * 
 * <p>Listeners:
 * <li>ActionListener.actionPerformed(ActionEvent) is invoked when user selection
 *     has changed, or the copy button is pushed.
 *
 */
public class SubsetSelectPanel
    extends JPanel
{
    /**
     * The bundle and every string below are resolved once, when the class is initialized, so a
     * missing key fails class loading rather than a later call.
     */
    private static ResourceBundle resourceBundle =
        ResourceBundle.getBundle("dtseditor");
    
    private static String SUBSET =
        resourceBundle.getString("Common.Subset");
    private static String VERSION =
        resourceBundle.getString("Common.Version");
    private static String WORKING_LABEL =
        resourceBundle.getString("Subset.Working");
    private static String BASE_LABEL =
        resourceBundle.getString("Subset.Base");
    private static String LOAD_MESSAGE =
        resourceBundle.getString("Subset.Message.LoadTip");
    private static String ERROR_TITLE =
        resourceBundle.getString("Subset.Title.Error");
    private static String LOAD_ERROR =
        resourceBundle.getString("Subset.Error.Load");
    private static String VERSION_ERROR =
        resourceBundle.getString("Version.Error.Load");

    private Font BOLD_FONT = new Font("Dialog", Font.BOLD, 12);

    /**
     * These values become the ActionEvent id in fireActionEvent, so listeners can tell the source
     * apart by getID() or by the command string.
     */
    static final int SUBSET_ID = 0;
    static final int VERSION_ID = 1;
    static final int COPY_ID = 2;
    
    private JComboBox subsetCombo;
    private VersionSelectPanel versionPanel;
    /**
     * Version selected before the last loadSubsets call; loadVersions reads it while the combo is
     * repopulated, and loadSubsets clears it once done.
     */
    private ContentVersion oldVersion;
    
    SubsetSelectPanel(int side) {
        super(new GridBagLayout());
        buildUI(side);
    }
    
    /**
     * Only disabling does anything here; passing true leaves the panel as it is, and it is
     * refilled through loadSubsets.
     */
    void enablePanel(boolean enabled) {
        if (!enabled) {
            subsetCombo.removeAllItems();
            versionPanel.clear();
        }
    }

    /**
     * Returns null when nothing is selected; every combo item is expected to be a SubsetEntry.
     */
    Subset getSelectedSubset() {
        if (subsetCombo.getSelectedIndex() >= 0) {
            return ((SubsetEntry)subsetCombo.getSelectedItem()).getSubset();
        } else {
            return null;
        }
    }
    
    /**
     * Matches by subset id, not by object identity; if no item has that id the selection is left
     * unchanged. The argument must be non-null.
     */
    void setSelectedSubset(Subset subset) {
        for (int i=0; i<subsetCombo.getItemCount(); i++) {
            if (((SubsetEntry)subsetCombo.getItemAt(i)).getSubset().getId() == subset.getId()) {
                subsetCombo.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Yields null whenever no subset is selected, even if the version panel still holds a
     * selection.
     */
    ContentVersion getSelectedVersion() {
        if (subsetCombo.getSelectedIndex() < 0) { return null; }
        else { return versionPanel.getSelectedVersion(); }
    }
    
    void loadSubsets(Subset[] subsets) {
        // Both selections are captured before removeAllItems below clears them.
        Subset oldSubset = getSelectedSubset();
        oldVersion = versionPanel.getSelectedVersion();
        Subset selectedSubset = null;

        versionPanel.enablePanel(true);

        try {
            if (subsets == null) {
                // Only a null argument triggers the server fetch and sort; a caller-supplied array
                // is shown in its given order.
                subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findAll(SubsetDescriptor.NO_ATTRIBUTES);
                Sorter.sort(subsets);
            }
            subsetCombo.removeAllItems();
            for (Subset subset : subsets) {
                // Relies on Subset.equals to recognize the previously selected subset among the
                // new objects.
                if (subset.equals(oldSubset)) { selectedSubset = subset; }
                subsetCombo.addItem(new SubsetEntry(subset));
            }
            // Selecting an item fires the combo listener, so loadVersions runs here while
            // oldVersion still holds the prior version.
            if (selectedSubset != null) { setSelectedSubset(selectedSubset); }
            else if (subsets.length > 0) { subsetCombo.setSelectedIndex(0); }
            // Cleared after the selection has been restored, so the old version is not applied to
            // later user picks of the same subset.
            oldVersion = null;
            // set minimum dimension so that combo does not shrink beyond size for truncated label
            subsetCombo.setMinimumSize(new Dimension(100, subsetCombo.getMinimumSize().height));
        } catch (Exception ex) {
            // Failures are reported through BeanContext; the combo may be left partly filled.
            BeanContext.handleException(LOAD_ERROR, ERROR_TITLE, ex);
        }
    }

    private void loadVersions() {
        Subset subset = getSelectedSubset();
        // Also reached while removeAllItems empties the combo, and it leaves the version list
        // empty.
        if (subset == null) {
            versionPanel.clear();
            return;
        }
        
        Date oldDate = null;
        // The previous version is restored only for the same subset. For example, if subset 7
        // stays selected across a reload, its version with the saved release date is chosen again;
        // otherwise the panel keeps whatever loadSubsetVersions selected.
        if (oldVersion != null && oldVersion.getContentId() == subset.getId()) {
            oldDate = oldVersion.getReleaseDate();
        }
        
        try {
            versionPanel.loadSubsetVersions(subset.getId());
            if (oldDate != null) {
                versionPanel.setVersionForDate(oldDate);
            }
        } catch (Exception ex) {
            BeanContext.handleException(VERSION_ERROR, ERROR_TITLE, ex);
        }
    }
    
    /**
     *  Build the user interface.
     */
    private void buildUI(int side) {
        // Column offset for row 1: the BASE side adds its copy button in column 0 and bumps x to
        // 1, shifting the prompt and combo right.
        int x = 0;
        
        // Any side other than WORKING gets the base label.
        JLabel label = new JLabel(
            (side == SubsetComparePanel.WORKING ? WORKING_LABEL : BASE_LABEL),
            JLabel.CENTER
        );
        label.setFont(BOLD_FONT);
        add(label, new GridBagConstraints(
            0, 0, 3, 1,
            1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0
        ));
        
        // For BASE the layout is button, prompt, combo; for WORKING it is prompt, combo, button.
        // Either way the copy button sits on the far edge of row 1.
        if (side == SubsetComparePanel.BASE) {
            add(getCopyButton(side), new GridBagConstraints(
                x++, 1,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                new Insets(0, 5, 8, 5), 0, 0
            ));
        }
        add(new JLabel(DTSBasePanel.createPrompt(SUBSET)), new GridBagConstraints(
            x, 1,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0, 5, 10, 5), 0, 0
        ));

        
        subsetCombo = new JComboBox();
        subsetCombo.setTransferHandler(new SubsetHandler());
        // Versions are loaded before listeners are notified, so a listener reading
        // getSelectedVersion sees the new subset's versions.
        subsetCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                loadVersions();
                fireActionEvent(SUBSET_ID, "subset");
            }
        });
        add(subsetCombo, new GridBagConstraints(
            x+1, 1,
            1, 1,
            1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 10, 5), 0, 0
        ));
        
        if (side == SubsetComparePanel.WORKING) {
            add(getCopyButton(side), new GridBagConstraints(
                x+2, 1,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                new Insets(0, 5, 10, 5), 0, 0
            ));
        }

        // Placed at column x so the version row lines up with the subset prompt and combo on
        // either side.
        add(new JLabel(DTSBasePanel.createPrompt(VERSION)), new GridBagConstraints(
            x, 2,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0, 5, 10, 5), 0, 0
        ));

        versionPanel = new VersionSelectPanel(false);
        versionPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                fireActionEvent(VERSION_ID, "version");
            }
        });
        add(versionPanel, new GridBagConstraints(
            x+1, 2,
            1, 1,
            1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 10, 5), 0, 0
        ));

    }
    
    JButton getCopyButton(int side)
    {
        // The arrow points away from the side: ">" on WORKING, "<" on BASE.
        JButton copyBtn = new JButton((side == SubsetComparePanel.WORKING) ? ">" : "<");
        // Reuses the default top margin on all four edges to give the button even padding.
        int margin = copyBtn.getMargin().top;
        copyBtn.setMargin(new Insets(margin, margin, margin, margin));
        copyBtn.setToolTipText(LOAD_MESSAGE);
        copyBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                fireActionEvent(COPY_ID, "copy");
            }
        });
        return copyBtn;
    }

    /**
     * Handler that recognizes subset drag and drop.
     */
    private class SubsetHandler extends TransferHandler {
        /**
         * Accepts a drag if any offered flavor is the subset flavor.
         */
        public boolean canImport(JComponent comp, DataFlavor transferFlavors[]) {
            for (DataFlavor flavor : transferFlavors) {
                if (isDataFlavorSupported(flavor)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Any failure to read the subset flavor returns false. A subset whose id is not in the
         * combo still returns true but changes nothing.
         */
        public boolean importData(JComponent comp, Transferable trans) {
            try {
                Subset subset = (Subset)trans.getTransferData(DTSDataFlavor.subsetFlavor);
                setSelectedSubset(subset);
                return true;
            } catch(Exception e) {
                // import rejected
            }
            return false;
        }

        private boolean isDataFlavorSupported(DataFlavor flavor) {
            if (flavor.equals(DTSDataFlavor.subsetFlavor)) {
                return true;
            }
            return false;
        }

    }


    /**
     * ActionListeners are kept here under the ActionListener.class key.
     */
    EventListenerList listenerList = new EventListenerList();
    
    /**
     * Adds listener to listen for events of java.awt.event.ActionListener type.
     *
     * @param al ActionListener to add.
     */
    public void addActionListener(ActionListener al)
    {
        listenerList.add(ActionListener.class, al);
    }

    /**
     * Remove listener for events of java.awt.event.ActionEvent type.
     *
     * @param al ActionListener to remove.
     */
    public void removeActionListener(ActionListener al)
    {
        listenerList.remove(ActionListener.class, al);
    }

    /**
     * Fire an event to notify listeners.
     *
     * @param id Type identifier used for ActionEvent construction.
     * @param cmd Command String used for ActionEvent construction.
     */
    protected void fireActionEvent(int id, String cmd)
    {
        // The source is this panel, and the id is one of SUBSET_ID, VERSION_ID or COPY_ID rather
        // than a standard AWT event id.
        ActionEvent ae = new ActionEvent(this, id, cmd);
        EventListener[] listeners = listenerList.getListeners(ActionListener.class);
        // Do event broadcast from most recently added listeners first
        for (int i = listeners.length - 1; i >= 0; i--) {
            ((ActionListener )listeners[i]).actionPerformed(ae);
        }
    }

}
