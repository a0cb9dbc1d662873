/*
 * Shows a titled row of selectors for one side of a concept comparison: a concept combo, a version
 * selector below it and a copy button. Choosing a concept loads the versions of that concept's
 * namespace and preselects the one for the concept's snapshot date. Listeners added through
 * addActionListener are then sent an ActionEvent with CONCEPT_ID. A version change sends
 * VERSION_ID and the copy button sends COPY_ID. The accessors report a version or date only while
 * a concept is selected.
 */
package com.eltelor.modules.version;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.uielements.ConceptComboBox;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * ConceptSelectPanel allows a user to select a concept and one of its versions.
 *
 **/
public class ConceptSelectPanel extends JPanel {

    /**
     * The bundle and all label strings below are loaded once, when the class initializes. A
     * missing bundle or key throws MissingResourceException at that point, so the class fails to
     * load instead of showing a blank prompt.
     */
    private static ResourceBundle  resourceBundle = java.util.ResourceBundle.getBundle("dtseditor");

    //-----------------------------------------------------------------
    //  Text labels for panel; used for prompts above controls.
    //-----------------------------------------------------------------

    private static String COMPARISON_LABEL =  resourceBundle.getString("Version.Comparison");
    private static String BASE_LABEL =  resourceBundle.getString("Version.Base");
    private static String CONCEPT =  resourceBundle.getString("Common.Concept");
    private static String VERSION =  resourceBundle.getString("Common.Version");
    private static String LOAD_MESSAGE =  resourceBundle.getString("Version.Message.CopyTip");

    private static String ERROR_TITLE =  resourceBundle.getString("Common.Title.ConceptError");
    private static String VERSION_ERROR =  resourceBundle.getString("Version.Error.Load");

    private Font BOLD_FONT = new java.awt.Font("Dialog",
                                               java.awt.Font.BOLD,
                                               12);
    //-----------------------------------------------------------------
    //  Values for ActionEvents sent when a user selects a concept or a
    //  version, or presses the copy button.
    //-----------------------------------------------------------------

    /**
     * Action id sent when a concept is selected.
     */
    final static int CONCEPT_ID = 1;
    final static String CONCEPT_CMD = "conceptChange";

    /**
     * Action id sent when a version is selected.
     */
    final static int VERSION_ID = 2;
    final static String VERSION_CMD = "versionChange";

    /**
     * Action id sent when the copy button is selected.
     */
    final static int COPY_ID = 3;
    final static String COPY_CMD = "copySelect";

    //  Components of the select panel
    private ConceptComboBox  conceptCombo;
    private VersionSelectPanel versionPanel;

    private ContentVersion  oldVersion;


    /**
     *   Constructs the panel for the given side of the comparison.
     */

    ConceptSelectPanel(int side) {
        // buildUI must run here because every other method dereferences conceptCombo and
        // versionPanel, and only buildUI creates them. A side other than LEFT or RIGHT gets the
        // base label and no copy button.
        buildUI(side);
    }

    //-----------------------------------------------------------------
    //  Accessor methods
    //-----------------------------------------------------------------


    void clear() {
        // After this the combo has no selected index, so getSelectedConcept, getSelectedVersion
        // and getSelectedDate all return null.
        conceptCombo.removeAllItems();
        versionPanel.clear();
    }


    void enablePanel(boolean b) {
        conceptCombo.setEnabled(b);
        versionPanel.enablePanel(b);

        // Disabling also empties both selectors, so enabling again shows empty controls until the
        // combo is refilled.
        if (b == false)
            clear();
    }

    DTSConcept getSelectedConcept() {
        // An index below zero means nothing is selected, and null is returned without asking the
        // combo.
        if (conceptCombo.getSelectedIndex() >= 0)
            return conceptCombo.getSelectedConcept();
        else
            return null;
    }

    void setSelectedConcept(DTSConcept concept) {
        // A null concept is ignored and the current selection stays.
        if (concept != null)
            conceptCombo.setSelectedConcept(concept);
    }

    ContentVersion getSelectedVersion() {

        // A version still shown in the version panel is not reported once the concept selection is
        // gone.
        if (conceptCombo.getSelectedIndex() < 0)
            return null;
        else
            return versionPanel.getSelectedVersion();
    }


    Date getSelectedDate() {
        ContentVersion version = getSelectedVersion();
        // Gives null instead of throwing when no concept or version is selected.
        if (version == null)
            return null;
        return version.getReleaseDate();
    }

    //------------------------------------------------------------------------
    //  Load all versions for the selected concept.  Initially select the
    //  version matching the concept's snapshot date.
    //------------------------------------------------------------------------

    private void loadVersions(DTSConcept con) {

        // Reads the combo's current selection. With none, the version list is emptied so it cannot
        // keep showing an earlier concept's versions.
        DTSConcept concept = conceptCombo.getSelectedConcept();
        if (concept == null) {
            versionPanel.clear();
            return;
        }

        //  Use the snapshot date of the concept to pick the initial version.
        Date date = concept.getSnapshotDate();
        try {
            // Versions must be loaded for the namespace before setVersionForDate can choose among
            // them.
            versionPanel.loadNamespaceVersions(concept.getNamespaceId());
            versionPanel.setVersionForDate(date);
        }
        catch (Exception ex) {
            // A failure in either step is reported with the version-load message and is not
            // rethrown, so the concept event is still fired afterwards.
            BeanContext.handleException(VERSION_ERROR, ERROR_TITLE, ex);
        }
    }

    private void buildUI(int side) {
        setLayout(new GridBagLayout());

        //  Used to keep track of next grid x coordinate
        int x = 0;

        // The title spans all three grid columns of row 0.
        JLabel label = new JLabel((side == ConceptComparePanel.LEFT) ?
                                  COMPARISON_LABEL : BASE_LABEL, JLabel.CENTER);
        label.setFont(BOLD_FONT);
        add(label, new GridBagConstraints(0, 0, 3, 1, 1.0, 0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.HORIZONTAL,
                       new Insets(8, 5, 6, 5), 0, 0));

        // Grid trace: on the RIGHT side the button takes column 0 and x becomes 1, so the prompts
        // go in column 1 and the selectors in column 2. On the LEFT side x stays 0, so the prompts
        // take column 0, the selectors column 1 and the button column 2.
        if (side == ConceptComparePanel.RIGHT)
            add(getCopyButton(side), new GridBagConstraints(x++, 1, 1, 1, 0, 0,
                       GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                            new Insets(0, 5, 8, 5), 0, 0));
        add(new JLabel(DTSBasePanel.createPrompt(CONCEPT)),
            new GridBagConstraints(x, 1, 1, 1, 0, 0,
                       GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                       new Insets(0, 5, 8, 5), 0, 0));

        conceptCombo = new ConceptComboBox(false, true, true);
        conceptCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Versions load before listeners are told, so a listener that calls
                // getSelectedVersion during the concept event sees the new namespace's versions.
                loadVersions(conceptCombo.getSelectedConcept());
                fireActionEvent(CONCEPT_ID, CONCEPT_CMD);

            }
        });

        // Weight 1.0 gives the combo, and the version panel below it, all extra width, while the
        // prompts and the button keep their preferred size.
        add(conceptCombo, new GridBagConstraints(x + 1, 1, 1, 1, 1.0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 8, 5), 0, 0));

        if (side == ConceptComparePanel.LEFT)
            add(getCopyButton(side), new GridBagConstraints(x + 2, 1, 1, 1, 0, 0,
                       GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                            new Insets(0, 5, 8, 5), 0, 0));
        add(new JLabel(DTSBasePanel.createPrompt(VERSION)),
            new GridBagConstraints(x, 2, 1, 1, 0, 0,
                       GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                       new Insets(0, 5, 8, 5), 0, 0));

        versionPanel = new VersionSelectPanel(false);
        versionPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                fireActionEvent(VERSION_ID, VERSION_CMD);
            }
        });
        add(versionPanel, new GridBagConstraints(x + 1, 2, 1, 1, 1.0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 8, 5), 0, 0));
    }


    JButton getCopyButton(int side) {
        // The arrow points toward the other side: '>' on the left and '<' on the right.
        JButton copyBtn = new JButton((side == ConceptComparePanel.LEFT) ?
                                      ">" : "<");
        int margin = copyBtn.getMargin().top;
        // Using the top margin on all four sides gives the arrow equal padding.
        copyBtn.setMargin(new Insets(margin, margin, margin, margin));
        copyBtn.setToolTipText(LOAD_MESSAGE);
        copyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The panel copies nothing itself; listeners decide what a copy request does.
                fireActionEvent(COPY_ID, COPY_CMD);
            }
        });
        return copyBtn;
    }

    //-----------------------------------------------------------------
    //  ActionListener handling added so other components can listen to
    //  events in this panel.
    //-----------------------------------------------------------------

    EventListenerList  listenerList = new EventListenerList();

    public void addActionListener(ActionListener al) {
        listenerList.add(ActionListener.class, al);
    }

    public void removeActionListener(ActionListener al) {
        listenerList.remove(ActionListener.class, al);
    }

    protected void fireActionEvent(int id, String cmd) {
        ActionEvent ae = new ActionEvent(this, id, cmd);

        // Guaranteed to return a non-null array
        EventListener[] listeners = listenerList.getListeners(
            ActionListener.class);
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-1; i>=0; i--) {
            // getListeners returns listeners in the order they were added, so walking backwards
            // tells the newest listener first. Each call runs synchronously, so an exception in
            // one listener stops the remaining ones.
            ActionListener al = (ActionListener)listeners[i];
            al.actionPerformed(ae);
        }
    }
}
