/*
 * A Swing panel for editing property and qualifier types one subset at a time: a combo box at the
 * top lists every subset plus an ALL entry, and a tabbed pane below holds one BaseTypeEditor per
 * attribute kind. configure() fetches the subset list from the server, restores the previous
 * selection where it still exists and loads both tabs for it. When the user picks another subset,
 * unsaved changes in either tab are confirmed first, and a cancel puts the old selection back. The
 * shared resetSubset flag tells the combo's listener to ignore a selection that the code made
 * itself. Change events from the tabs mark their titles as dirty and are passed on to this panel's
 * own listeners, as are close requests.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.types.TSubset;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SubsetTypeEditor extends ApelPanel implements ActionListener {

    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor"); // NOI18N
    private static String SUBSET                 = resourceBundle.getString("Common.Subset");
    private static String CLOSE                  = resourceBundle.getString("Common.Button.Close");
    private static String CONFIRM                = resourceBundle.getString("Common.Title.Confirm");
    private static String OPEN_ERROR             = resourceBundle.getString("Type.Error.Editor");
    private static String MODIFIED               = resourceBundle.getString("Type.Message.Modified");
    private static String ALL                    = resourceBundle.getString("Common.Option.All");

    private static final int PROP_TAB = 0;
    private static final int QUAL_TAB = 1;
    private static final int NUM_TABS = 2;
    /**
     * Subset id carried by the ALL entry; loadSubsetCombo treats any negative id as "no previous
     * selection".
     */
    private static final int ALL_ID   = -1;

    private JTabbedPane       tabbedPane;
    /**
     * Subset whose types the tabs show. Because it starts as ALL_ID, the first configure() picks
     * the first named subset, not ALL.
     */
    private int               currentId = ALL_ID;

    private JComboBox subsetCombo = null;
    private JButton   closeButton = null;

    private BaseTypeEditor propTabPanel;
    private BaseTypeEditor qualTabPanel;

    private DTSEditorModuleMgr moduleMgr;

    /**
     * Constructor.
     * @param mgr DTS Editor module manager
     * @param isFloating true if this panel is floating
     */

    public SubsetTypeEditor(DTSEditorModuleMgr mgr, boolean isFloating) {
        moduleMgr = mgr;
        try {
            setPreferredSize(new Dimension(700, 500));
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            add(getSubsetPanel(isFloating), BorderLayout.PAGE_START);
            add(getTabbedPane(), BorderLayout.CENTER);

        } catch (Exception ex) {
            // If any step fails, the error is reported and the panel may be left partly built.
            BeanContext.handleException(OPEN_ERROR, ex);
        }
    }

    /**
     * Reconfigures the panel. The subset list is reloaded, then the
     * selected subset is retained unless it no longer exists in the
     * kb, in which case ALL is selected by default.
     */

    public void configure() {
        // put cursor on properties tab
        tabbedPane.setSelectedIndex(PROP_TAB);

        // reload subsets
        // applications can change subsets outside of this type editor - an editor
        // window must be closed and re-opened in that case

        resetSubset = true;

        // resetSubset was set just above, so the SELECTED event raised while the combo is refilled
        // is swallowed and does not trigger the unsaved-changes check. The flag is cleared again
        // below even if no event came.
        currentId = loadSubsetCombo(currentId);
        getSubsetCombo().setEnabled(true);

        // reload the panels
        LoggerForListeners.get().debug("loading panels");
        // Both tabs are always reloaded here, even when the id is unchanged, so any unsaved edits
        // in them are replaced without a prompt.
        loadPanels(currentId);
        resetSubset = false;
    }

    /**
     * Finds out if any of the panels are dirty (i.e. the user has made changes
     * that have not been saved.)
     * @return true if any of the panels is dirty
     * @return false if none of the panels is dirty
     */

    boolean isModified() {
        // Both tab editors are created in the constructor, so this needs a panel whose
        // construction got that far.
        return propTabPanel.isModified() || qualTabPanel.isModified();
    }

    //**************************************************************************
    //	Private methods
    //**************************************************************************

    /**
     * User interface components.
     */

    private JPanel getSubsetPanel(boolean isFloating) {

        JLabel subsetLabel = new JLabel(DTSBasePanel.createPrompt(SUBSET));

        Font myBoldFont      = new Font("Dialog", Font.BOLD, 12);
        subsetLabel.setFont(myBoldFont);
        Insets gbInsetL1 = new Insets(10, 10, 10, 0);
        Insets gbInsetR2 = new Insets(10, 2, 10, 10);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(subsetLabel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,       gbInsetL1, 4, 4)); 
        panel.add(getSubsetCombo(),    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,   GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        // The Close button is added only to a floating panel; clicking it asks the listeners to
        // close through a CLOSE event.
        if (isFloating) {
            panel.add(getCloseButton(),    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,   GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        }

        // Pinning the minimum size to the preferred size keeps BorderLayout from squeezing the
        // selector row.
        panel.setMinimumSize(panel.getPreferredSize());
        return panel;
    }

    private JComboBox getSubsetCombo() {
        if (subsetCombo == null) {
            subsetCombo = new JComboBox();
            // Starts disabled and is enabled by configure() once it holds subsets.
            subsetCombo.setEnabled(false);
            subsetCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // The popup is hidden before subsetSelected() runs, because that method
                        // may open a confirm dialog.
                        subsetCombo.setPopupVisible(false);
                        subsetSelected();
                    }
                }
            });
        }
        return subsetCombo;
    }

    private JButton getCloseButton() {
        if (closeButton == null) {
            closeButton = new JButton(CLOSE);
            closeButton.setMargin(new Insets(1, 14, 1, 14));
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
        }
        return closeButton;
    }

    private void doClose() {
        fireActionEvent(BaseTypePanel.CLOSE);
    }


    private boolean isOkayToClose() {
        // return if all panels have been saved
        String mess = "";
        BaseTypeEditor editor;
        // Tabs are read by position, so the tabbed pane must hold exactly NUM_TABS BaseTypeEditor
        // components.
        for (int n=0; n<NUM_TABS; n++) {
            editor = (BaseTypeEditor)tabbedPane.getComponent(n);
            if (editor.isModified()) {
                mess += "   " + editor.getName() + "\n";
            }
        }
        // With no dirty tabs, there is nothing to confirm.
        if (mess.equals("")) {
            return true;
        } else {
            // The dirty tab names, each on its own indented line, are substituted into the
            // MODIFIED message. Only OK allows the change; Cancel or closing the dialog returns
            // false.
            return JOptionPane.showConfirmDialog(this, MessageFormat.format(MODIFIED, mess), CONFIRM, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
        }
    }

    private int loadSubsetCombo(int subsetid) {
        // If the previous id is gone or there are no subsets, ALL_ID is returned.
        int      id    = ALL_ID;
        SubsetObj[] array = getSubsetArray();
        // A null array (the fetch failed) and an empty array (no subsets) both leave the combo
        // empty.
        if (array == null || array.length == 0) {
            clearSubsetCombo();
        } else {
            // The new model selects its first element, the ALL entry. That entry stays selected
            // when the previous id is no longer found.
            subsetCombo.setModel(new DefaultComboBoxModel(array));
            if (subsetid >= 0) {
                if (selectSubset(subsetid)) {
                    id = subsetid;
                }
            } else {
                // Index 1 is the first named subset. The array is either empty or has at least two
                // entries, ALL plus one or more subsets, so index 1 exists here.
                getSubsetCombo().setSelectedIndex(1);
                id = array[1].subsetId;
            }
        }

        return id;
    }

    /**
     * When true, the next subsetSelected() call only clears the flag. It is set before any
     * selection made by the code, so that selection is not treated as a user choice.
     */
    private boolean resetSubset = false;

    private void subsetSelected() {
        // This selection was made by the code; consume the flag and do nothing else.
        if (resetSubset) {
            resetSubset = false;
        } else if (isOkayToClose()) {
            // The user confirmed, or nothing was dirty: adopt the new subset and reload both tabs.
            currentId = ((SubsetObj)subsetCombo.getSelectedItem()).subsetId;
            loadPanels(currentId);
        } else {
            // The user cancelled. Set the flag first so that putting back currentId does not
            // prompt a second time.
            resetSubset = true;
            if (!selectSubset(currentId)) {
                // ALL is not matched by selectSubset, so reselect index 0 directly
                subsetCombo.setSelectedIndex(0);
            }
        }
    }

    private boolean selectSubset(int id) {
        // The search starts at 1 to skip the ALL entry, so selectSubset(ALL_ID) always returns
        // false.
        for (int i=1; i<subsetCombo.getItemCount(); i++) {
            if (((SubsetObj)subsetCombo.getItemAt(i)).subsetId == id) {
                subsetCombo.setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }

    private void clearSubsetCombo() {
        subsetCombo.removeAllItems();
        // An index of -1 leaves the empty combo with no selected item.
        subsetCombo.setSelectedIndex(-1);
    }

    /**
     * The combo box item; its toString() is the text shown. A null subset of either type gives the
     * ALL entry, named ALL with id ALL_ID.
     */
    class SubsetObj {
        private String subsetName;
        private int    subsetId;

        SubsetObj(Subset sub) {
            if (sub == null) {
                subsetName = ALL;
                subsetId   = ALL_ID;
            } else {
                subsetName = sub.getName();
                subsetId   = sub.getId();
            }
        }

        SubsetObj(TSubset sub) {
            if (sub == null) {
                subsetName = ALL;
                subsetId   = ALL_ID;
            } else {
                subsetName = sub.getName();
                subsetId   = sub.getId();
            }
        }

        public String toString() {
            return subsetName;
        }

    }

    private SubsetObj[] getSubsetArray() {
        SubsetObj[] objs = null;
        try {

            LoggerForListeners.get().debug("Getting subsets (USING QUICK METHOD)");
            // Subsets are read directly from the server's subset DAO.
            List<TSubset> tSubsets = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createSubsetDao()
                    .findSubsetList(null);
            // With no subsets, an empty array is returned without the ALL entry, so
            // loadSubsetCombo clears the combo.
            if (tSubsets == null || tSubsets.size() == 0) {
                return new SubsetObj[0];
            }

            // sort by name
            Collections.sort(tSubsets, new Comparator<TSubset>() {
                // The sort ignores case. For example, "beta", "Alpha" and "gamma" give the combo
                // [ALL, Alpha, beta, gamma].
                public int compare(TSubset subset1, TSubset subset2) {
                    return subset1.getName().compareToIgnoreCase(subset2.getName());
                }
            });

            // put the ALL at the beginning
            objs = new SubsetObj[tSubsets.size()+1];
            // The cast picks the TSubset constructor; a bare null would match both constructors.
            objs[0] = new SubsetObj((TSubset)null);
            for (int i=0; i<tSubsets.size(); i++) {
                objs[i+1] = new SubsetObj(tSubsets.get(i));
            }
            LoggerForListeners.get().debug("Got subsets");
        } catch (Exception e) {
            // On failure the error is shown and null is returned. The caller treats this the same
            // as an empty list.
            BeanContext.handleException(OPEN_ERROR, e);
        }

        return objs;
    }

    private JTabbedPane getTabbedPane() {
        tabbedPane = new JTabbedPane();

        propTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.PropertyType, BaseTypeEditor.ContentType.Subset);
        propTabPanel.addActionListener(this);
        qualTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.QualifierType, BaseTypeEditor.ContentType.Subset);
        qualTabPanel.addActionListener(this);
        // The insert positions must match PROP_TAB and QUAL_TAB, because loadPanels and
        // isOkayToClose look tabs up by index.
        tabbedPane.add(propTabPanel, propTabPanel.getName(), PROP_TAB);
        tabbedPane.add(qualTabPanel, qualTabPanel.getName(), QUAL_TAB);

        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                // On each tab switch, the default button moves to the editor now shown.
                BaseTypeEditor editor = (BaseTypeEditor)tabbedPane.getSelectedComponent();
                editor.setDefaultButton();
            }
        });

        return tabbedPane;
    }

    private void loadPanels(int id) {
        BaseTypeEditor editor;
        for (int n=0; n<NUM_TABS; n++) {
            // Each editor reloads its own content for the subset id; ALL_ID is passed through
            // unchanged.
            editor = (BaseTypeEditor)tabbedPane.getComponent(n);
            editor.configure(id);
        }
    }

    /**
     * MODIFIED from either tab refreshes both titles with the " *" dirty marker, then passes
     * MODIFIED on to this panel's listeners.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getID() == BaseTypePanel.MODIFIED) {
            updateTabTitle(PROP_TAB, propTabPanel);
            updateTabTitle(QUAL_TAB, qualTabPanel);
            fireActionEvent(BaseTypePanel.MODIFIED);
        }
    }

    private void updateTabTitle(int tab, BaseTypeEditor editor) {
        // A dirty editor's title gets " *" appended, and a clean one goes back to its bare name.
        tabbedPane.setTitleAt(tab,
            editor.getName() +
            (editor.isModified()? " *" : "")
        );
    }

    //**************************************************************************
    //	Listener stuff
    //**************************************************************************

    private ArrayList<ActionListener> listeners = new ArrayList<>();

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    protected void fireActionEvent(int id) {
        for (ActionListener listener : listeners) {
            // The id also indexes BaseTypePanel.ACTIONS to build the command string, so it must be
            // a valid index there.
            listener.actionPerformed(new ActionEvent(this, id, BaseTypePanel.ACTIONS[id]));
        }
    }

    protected void fireActionEvent(int id, String cmd) {
        for (ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, id, cmd));
        }
    }

}
