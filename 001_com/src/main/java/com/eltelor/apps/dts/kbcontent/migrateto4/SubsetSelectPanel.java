/*
 * Wizard step that lists every subset name found in the source database and lets the user tick the
 * ones to migrate. It also offers two options: the ALL status modifier instead of ACTIVE, and
 * building the subsets after migration. display() fills the table from the "sourceConnection"
 * Connection held in the wizard context. validateNext() rejects an empty selection; otherwise it
 * writes the selection and both options into the context for later panels. next() sends the user
 * to the DTS server login panel when the build box is ticked, and to the namespace version panel
 * when it is not. The table and check boxes exist only after getContentPanel has run, and display,
 * validateNext and next all rely on them.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.beans.dts.subset.builder.Status;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * User selects subsets to migration, and indicates whether the subsets should be built immediately after migration.
 * If building is selected, a second panel will display after this panel to collect DTS server login information.
 * @see LogOnToDtsServerPanel
 */
public class SubsetSelectPanel extends MigrateBasePanel {
    private static final String TITLE = "<html><b>Select Subsets to be migrated:</b></html>";
    private static final String NO_SELECTION_ERROR = "No Subsets selected. Select one or more Subsets or press Cancel to end.";
    private static final int MAX_DEPENDENCY_ERRORS = 10;

    /**
     * Static, so one login panel instance is shared by every SubsetSelectPanel and keeps its state
     * between visits.
     */
    private static LogOnToDtsServerPanel logOnToDtsServerPanel;

    private JPanel contentPanel = null;
    private JButton selectBtn;
    private JButton deselectBtn;
    private MigrateTablePanel tablePanel;
    private JCheckBox useAllStatusModifierCheckBox;
    private JCheckBox buildSubsetsAfterMigrationCheckBox;

    public SubsetSelectPanel(){
        displayPanels();
    }

    /**
     * Built lazily on first call. contentPanel is assigned before its children are added, so if an
     * exception occurs it is logged and the partly filled panel is returned and never rebuilt.
     */
    public JPanel getContentPanel() {
        if(contentPanel == null) {
            try {
                contentPanel = new JPanel();
                contentPanel.setLayout(new BorderLayout());
                contentPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,5));
                JPanel titlePanel = new JPanel(new BorderLayout());
                titlePanel.setBorder(new EmptyBorder(5,0,10,0));
                titlePanel.add(new JLabel(TITLE), BorderLayout.CENTER);
                contentPanel.add(titlePanel, BorderLayout.PAGE_START);

                // This table holds the subsets to choose from. The Select All and Clear All
                // buttons and validateNext all work on it.
                tablePanel = new MigrateTablePanel(2, true);
                contentPanel.add(tablePanel, BorderLayout.CENTER);
                contentPanel.add(getInputWidgetsPanel(), BorderLayout.PAGE_END);

            } catch(Exception e) {
                e.printStackTrace();
                Categories.app().error(e);
            }
        }
        return contentPanel;
    }

    private JPanel getInputWidgetsPanel() {
        JPanel rtn = new JPanel();
        rtn.setLayout(new BorderLayout());
        rtn.add(getButtonsPanel(), BorderLayout.NORTH);
        rtn.add(getOptionsPanel(), BorderLayout.SOUTH);
        return rtn;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel();

        // Add 'Select All' button.
        selectBtn = new JButton("Select All");
        // The listener looks up tablePanel at click time, so it acts on whichever table the
        // content panel created.
        selectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                tablePanel.selectAll(true);
            }
        });
        panel.add(selectBtn);

        // Add 'Clear All' button.
        deselectBtn = new JButton("Clear All");
        deselectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                tablePanel.selectAll(false);
            }
        });
        panel.add(deselectBtn);

        return panel;
    }

    private JPanel getOptionsPanel() {
        JPanel rtn = new JPanel();
        rtn.setLayout(new BorderLayout());

        useAllStatusModifierCheckBox = new JCheckBox();
        JLabel statusLabel = new JLabel("Use ALL status modifier (Default is ACTIVE)");
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BorderLayout());
        statusPanel.add(useAllStatusModifierCheckBox, BorderLayout.WEST);
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        rtn.add(statusPanel, BorderLayout.NORTH);

        buildSubsetsAfterMigrationCheckBox = new JCheckBox();
        JLabel buildLabel = new JLabel("Build subsets after migration");
        JPanel buildPanel = new JPanel();
        buildPanel.setLayout(new BorderLayout());
        buildPanel.add(buildSubsetsAfterMigrationCheckBox, BorderLayout.WEST);
        buildPanel.add(buildLabel, BorderLayout.CENTER);
        rtn.add(buildPanel, BorderLayout.SOUTH);

        return rtn;
    }

    /**
     * An unticked box gives Status.ACTIVE, which the label calls the default.
     */
    private Status getStatusModifier() {
        if(useAllStatusModifierCheckBox.isSelected()) {
            return Status.ALL;
        } else {
            return Status.ACTIVE;
        }
    }

    /**
     * Returns a boxed Boolean. It is stored in the context as "buildSubsetsAfterMigration" and
     * unboxed in next().
     */
    private Boolean getBuildSubsetsAfterMigration() {
        if(buildSubsetsAfterMigrationCheckBox.isSelected()) {
            return new Boolean(true);
        } else {
            return new Boolean(false);
        }
    }

    public void display(){
        loadPanel();
    }

    /**
     * Get the subsets from the source database.
     */
    private void loadPanel(){
        // The context attribute "sourceConnection" is cast to a JDBC Connection and used to read
        // the subset names.
        Subset[] subsets = getSubsets((Connection)getWizardContext().
                                     getAttribute("sourceConnection"));
        tablePanel.load(subsets);
    }
    /**
     * Reads every NAME from DTS_SUBSET. Each name becomes a Subset with id 0 and a null third
     * argument, so only the name matters to the table. Any exception is logged and an empty array
     * is returned, which leaves the table empty.
     */
    private Subset[] getSubsets(Connection conn){
        Statement stmt = null;
        ResultSet res = null;
        try{
            stmt = conn.createStatement();
            res = stmt.executeQuery("SELECT NAME FROM DTS_SUBSET");

            ArrayList<Subset> list = new ArrayList<Subset>();
            while(res.next()){
                list.add(new Subset(0,res.getString(1), null));
            }
            stmt.close();
            res.close();
            return list.toArray(new Subset[0]);
        } catch(Exception e){ Categories.app().error(e); e.printStackTrace(); }
        finally {
            // The finally block closes the result set and statement whether or not the query
            // succeeded. Errors while closing are ignored.
            try { if(res != null) res.close(); } catch(Exception ex){ }
            try { if(stmt != null) stmt.close(); } catch(Exception ex){ }
        }
        return new Subset[0];
    }

    /**
     * Always true: every path out of this panel leads to another panel.
     */
    public boolean hasNext(){
        return true;
    }

    public boolean validateNext(List list){
        // Subsets and their names are kept as parallel arrays. If the user ticks "X" and "Y",
        // objectList holds both Subset objects and subsetNames holds {"X", "Y"}.
        Subset[] subsets = tablePanel.unloadSubsets();
        String[] subsetNames = new String[subsets.length];
        for(int i=0; i<subsets.length; i++) {
            subsetNames[i] = subsets[i].getName();
        }
        Connection sourceConn = (Connection)getWizardContext().getAttribute("sourceConnection");
        Connection targetConn = (Connection)getWizardContext().getAttribute("targetConnection");
        String sourceDbType = ((String)getWizardContext().getAttribute("sourceDBType")).toLowerCase();
        String targetDbType = ((String)getWizardContext().getAttribute("targetDBTyoe")).toLowerCase();

        // With nothing ticked, the error text is added to the caller's list, false is returned,
        // and no context attribute is written.
        if(subsets.length == 0) {
            list.add(NO_SELECTION_ERROR);
            return false;
        }
        // SubsetSelectSubsetNamespacesVersionPanel reads objectList and subsetNames from the
        // context under these keys, so the key names must stay in step with it.
        getWizardContext().setAttribute("objectList", subsets);
        getWizardContext().setAttribute("subsetNames", subsetNames);
        getWizardContext().setAttribute("statusModifier", getStatusModifier());
        getWizardContext().setAttribute("buildSubsetsAfterMigration", getBuildSubsetsAfterMigration());
        return true;
    }

    /**
     * If the user selects to build the subsets after migration, continue on to the DTS server login panel.
     * Else, continue the the next page for selecting namespace versions.
     * @return Next WizardPanel
     */
    public WizardPanel next() {
        WizardPanel rtn = null;
        // The check box is read again here rather than taken from the context, so its state when
        // Next is pressed decides the route.
        if(getBuildSubsetsAfterMigration()) { // Login to DTS to build the selected subsets.
            LoggerForListeners.get().debug("Forwarding to SubsetSelectPanel.logOnToDtsServerPanel");
            if(logOnToDtsServerPanel == null) {
                // Created on first use only, with the "dtsServer" argument and always-reconnect
                // set. Later calls reuse the same instance.
                logOnToDtsServerPanel = new LogOnToDtsServerPanel("dtsServer");
                logOnToDtsServerPanel.setAlwaysReconnect(true);
            }
            rtn = logOnToDtsServerPanel;
        } else { //Skip logging on to DTS (no need).
            LoggerForListeners.get().debug("Forwarding to SubsetSelectSubsetNamespacesVersionPanel");
            rtn = new SubsetSelectSubsetNamespacesVersionPanel();
        }
        return rtn;
    }
}
