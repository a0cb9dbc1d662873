/*
 * Lets the user pick the writable local namespace that receives local additions, and records the
 * choice both in NamespaceManager and in the application config. The constructor lays out the
 * panel and then calls configure. Only when the DTS query is open, configure gets the namespace
 * manager, refills the combo box and preselects the current namespace. The combo box holds the
 * names of writableNamespaces in the same order, so a combo index is also an index into that
 * array, and the OK handler relies on this. OK and Cancel end the panel through panelComplete with
 * 0 and 1.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Creates a panel for selecting the local namespace that will be
 * used by the current DTSApp manager.
 */

public class SetCurrentLocalNamespacePanel extends ApelPanel {

    /**
     * Read once when the panel is built, so configure always checks the query that DTSAppManager
     * held at that moment.
     */
    private DTSQuery fQueryMgr = DTSAppManager.getQuery();
    /**
     * Stays null until configNamespMgr runs; loadNamespaces and setCurrentLocalNamespace return
     * without doing anything while it is null.
     */
    private NamespaceManager fNamespaceMgr = null;

    private Namespace[] namespaces = null;
    /**
     * Subset of namespaces that are both writable and local, in sorted order; its positions match
     * the combo box items one to one.
     */
    private Namespace[] writableNamespaces = null;

    private Namespace fCurrentLocalNamespace = null;

    private JPanel innerPanel = new JPanel();
    private JTextArea lblMessage = new JTextArea();
    private JLabel lblNamesp = new JLabel();

    private JComboBox cboNamesp = null;

    private JPanel btmPanel = null;
    private JButton bSubmit = new JButton();
    private JButton bCancel = new JButton();

    /**
     * Config key read as a fallback in setCurrentLocalNamespace and written on OK, so the choice
     * is kept in the configuration.
     */
    private final String CURRENT_LOCAL_NAMESPACE = "currentLocalNamespace";

    private final String strPanelMessage = "Choose a local namespace for storing local additions \nto subscription namespaces.  These may consist of \nadditional synonyms, properties, or qualifiers.";

    public SetCurrentLocalNamespacePanel() {
        try {
            initialize();
        } catch (Exception e) {
            Categories.ui().error("Error initializing LocalNamespacePanel", e);
        }

    }

    /**
     * @throws Exception
     */
    private void initialize() throws Exception {
        setMinimumSize(new Dimension(350, 200));
        setPreferredSize(new Dimension(350, 200));
        setLayout(new BorderLayout());
        add(innerPanel, BorderLayout.CENTER);
        innerPanel.setLayout(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        add(getBtmPanel(), BorderLayout.SOUTH);

        // lblMessage
        lblMessage.setText(strPanelMessage);
        lblMessage.setFont(new java.awt.Font("Dialog", 0, 12));
        lblMessage.setOpaque(false);
        lblMessage.setEditable(false);
        lblMessage.setLineWrap(true);

        // lblNamesp
        lblNamesp.setText("Namespace:");
        lblNamesp.setFont(new java.awt.Font("Dialog", 1, 12));

        // bSubmit
        bSubmit.setText("OK");
        bSubmit.setMargin(new Insets(1, 22, 1, 22));
        bSubmit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerformed_newSubmit(e);
            }
        });

        // bCancel
        bCancel.setText("Cancel");
        bCancel.setMargin(new Insets(1, 14, 1, 14));
        bCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerformed_newCancel(e);
            }
        });

        // Setup panel components
        innerPanel.add(
            lblMessage,
            new GridBagConstraints(
                0,
                0,
                2,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 12, 12),
                0,
                0));
        innerPanel.add(
            lblNamesp,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE,
                new Insets(4, 12, 4, 4),
                0,
                0));
        // The combo box sits right of the label in column 1 and takes all extra width, while the
        // message above spans both columns.
        innerPanel.add(
            getNamespaceComboBox(),
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 12, 12),
                0,
                0));

        // Runs after the combo box has been added, so the items loaded here appear in the
        // component already laid out.
        configure();

        // Make 'Enter' button activate OK button by default
        setDefaultButton(bSubmit);
    }

    protected JPanel getBtmPanel() {
        if (btmPanel == null) {
            btmPanel = new JPanel();
            btmPanel.setLayout(new FlowLayout());
            btmPanel.add(bSubmit);
            btmPanel.add(bCancel);
        }
        return btmPanel;
    }

    /**
     * get the namespace combo box, for use by the user
     * @return JComboBox a GUI component for getting Namespace names.
     */
    public JComboBox getNamespaceComboBox() {
        if (cboNamesp == null)
            cboNamesp = new JComboBox();

        return cboNamesp;
    }

    public void configure() {
        // With a closed query nothing is loaded and the combo box keeps its current items.
        if (fQueryMgr.isOpen()) {
            configNamespMgr(fQueryMgr);
            // Clearing first keeps repeated configure calls from listing each namespace twice.
            clearNamespaceCombo();
            loadNamespaces();
            setCurrentLocalNamespace();
        }
    }

    private void configNamespMgr(DTSQuery queryMgr) {
        // configure checks isOpen before calling, so on that path this exception is not reached.
        if (!queryMgr.isOpen()) {
            throw new RuntimeException("Cannot configure Namespace without Server Connection");
        }
        if (fNamespaceMgr == null) {
            fNamespaceMgr = NamespaceManager.getInstance();
        }
    }

    /**
     * loadNamespaces
     */
    private void loadNamespaces() {
        if (fNamespaceMgr == null)
            return;

        try {
            namespaces = fNamespaceMgr.getNamespaces();
            // Sorting before filtering makes the combo box list the writable namespaces in sorted
            // order.
            Sorter.sort(namespaces);
            
            // Only add writable local namespaces to combo box.
            loadWritableNamespaces();
            if (writableNamespaces != null && writableNamespaces.length > 0) {
                for (int i = 0; i < writableNamespaces.length; i++) {
                    // Only names go into the combo box; the Namespace objects are later taken back
                    // from writableNamespaces by index.
                    getNamespaceComboBox().addItem(writableNamespaces[i].getName());
                }
            }
        } catch (DTSException e) {
            Categories.uiController().error("Exception during loading namespaces.", e);
            // Can happen when server connection lost
            ApelApp apelApp = BeanContext.getInstance().getApelApp();
            ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
            // A failed ping together with a connection type of 1 is reported as a lost server; any
            // other failure gets the generic message.
            if (apelApp.getServerConn().ping() == null && apelConfig.getConnectionType() == 1) {
                ApelApp.showErrorMsg(
                    "Server Connection lost. Please check if the DTS Server is still running.",
                    this);
            } else {
                ApelApp.showErrorMsg("Exception loading namespaces.", this);
            }
        }
    }

    private void loadWritableNamespaces() {

        // If getNamespaces returned null, writableNamespaces keeps whatever it held before.
        if (this.namespaces != null) {

            // Counts first so the array can be sized exactly, then fills it in a second pass; for
            // example, four namespaces of which the second and fourth are writable and local give
            // an array of two, in that order.
            int numWritableNS = 0;
            for (int i = 0; i < namespaces.length; i++) {
                if (namespaces[i].isWritable() && namespaces[i].isLocal()) {
                    numWritableNS++;
                }
            }
            this.writableNamespaces = new Namespace[numWritableNS];

            int ctr = 0;
            for (int i = 0; i < namespaces.length; i++) {
                if (namespaces[i].isWritable() && namespaces[i].isLocal()) {
                    writableNamespaces[ctr] = namespaces[i];
                    ctr++;
                }
            }
        }
    }

    public void setCurrentLocalNamespace() {

        if (fNamespaceMgr == null)
            return;

        // Picks the namespace in priority order: the one NamespaceManager already holds, then the
        // one named in the config, then the first combo item, which is also made current in
        // NamespaceManager.
        fCurrentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
        if (fCurrentLocalNamespace == null) {
            fCurrentLocalNamespace =
                NamespaceManager.findNamespaceByName(
                    BeanContext.getInstance().getApelConfig().getProperty(CURRENT_LOCAL_NAMESPACE));
        }
        if (fCurrentLocalNamespace == null) {
            NamespaceManager.setCurrentLocalNamespace(
                NamespaceManager.findNamespaceByName(
                    (String) getNamespaceComboBox().getItemAt(0)));
            fCurrentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
        }

        Categories.ui().info("fCurrentLocalNamespace = " + fCurrentLocalNamespace);

        if (fCurrentLocalNamespace != null && writableNamespaces != null) {
            if (writableNamespaces.length > 0) { // make sure there is something in the list before we try to set it.
                // Matches by equals, and the index found is valid in the combo box because both
                // lists share the same order.
                for (int i = 0; i < writableNamespaces.length; i++) {
                    if (writableNamespaces[i].equals(fCurrentLocalNamespace)) {
                        getNamespaceComboBox().setSelectedIndex(i);
                    }
                }
            }
        }
    }

    public void clear() {

        clearNamespaceCombo();

        // Dropping the reference means the next getNamespaceComboBox call creates a new, empty
        // combo box rather than returning the one already laid out.
        cboNamesp = null;
    }

    /**
     * clearNamespaceCombo
     */
    public void clearNamespaceCombo() {

        getNamespaceComboBox().removeAllItems();

    }
    /**
     * actionPerformed_newSubmit
     */
    public void actionPerformed_newSubmit(ActionEvent actionEvent) {

        try {
            int namespaceIndex = getNamespaceComboBox().getSelectedIndex();
            
            // With no selection getSelectedIndex returns -1, and fCurrentLocalNamespace then keeps
            // its earlier value, such as the one chosen by setCurrentLocalNamespace.
            if ((namespaceIndex >= 0) && (namespaceIndex < this.writableNamespaces.length)) {
                fCurrentLocalNamespace = writableNamespaces[getNamespaceComboBox().getSelectedIndex()];    
            }

            // NamespaceManager gets the Namespace object while the config stores only its name,
            // which setCurrentLocalNamespace later looks up again with findNamespaceByName.
            if (fCurrentLocalNamespace != null) {
                NamespaceManager.setCurrentLocalNamespace(fCurrentLocalNamespace);
                BeanContext
                    .getInstance()
                    .getApelConfig()
                    .storeProperty(CURRENT_LOCAL_NAMESPACE, fCurrentLocalNamespace.getName());
            }
        } catch (Exception e) {
            Categories.ui().error("Error setting local namespace", e);
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // Called after the try, so the panel completes with 0 even when storing the namespace
        // failed and was only logged.
        panelComplete(0);
    }
    /**
     * actionPerformed_newCancel
     */
    public void actionPerformed_newCancel(ActionEvent actionEvent) {
        // Leaves NamespaceManager and the config untouched.
        panelComplete(1);
    }

    public static void main(String args[]) {
        // Builds the panel without placing it in any window.
        new SetCurrentLocalNamespacePanel();
        
    }

}
