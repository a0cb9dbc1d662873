package com.eltelor.modules.version;

import com.eltelor.beans.dts.detailspanel.DetailsTreeState;
import com.eltelor.beans.dts.uielements.ConceptComboBox;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Version Concept Panel
 * This class supplies the top panel in the
 * Version Diff UI. It allows a user to pick or input a concept
 * to be diff'd.
 */
public class VersionConceptPanel extends JPanel {
    /**
     * Loaded once when the class initialises, so a missing key makes class initialisation fail
     * rather than panel construction.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String CONCEPT = resourceBundle.getString("Common.Concept");
    private static String SWITCH_TO_DEFINED_TIP = resourceBundle.getString("Detail.Button.SwitchToDefinedTip");
    private static String SWITCH_TO_INFERRED_TIP = resourceBundle.getString("Detail.Button.SwitchToInferredTip");

    // event types
    static final String CONCEPT_CHANGE_PROP = "conceptChange";
    /**
     * Property names sent to listeners. VersionDiffPanel matches on them with equals, so renaming
     * one breaks dispatch there.
     */
    static final String VIEW_CHANGE_PROP = "viewChange";

    private ConceptComboBox conceptCombo;
    private JButton viewButton;
    /**
     * Starts in thesaurus view, which keeps viewButton hidden until setViewState picks defined or
     * inferred.
     */
    private DetailsTreeState viewState = DetailsTreeState.THESAURUS_VIEW;

    VersionConceptPanel() {
        super(new GridBagLayout());

        // add concept label
        add(new JLabel(DTSBasePanel.createPrompt(CONCEPT)), new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.LINE_END,GridBagConstraints.NONE,new Insets(10,10,10,2),0,0));

        // add concept combo
        conceptCombo = new ConceptComboBox(true, true, true);
        conceptCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                firePropertyChange(CONCEPT_CHANGE_PROP, getConcept());
            }
        });
        add(conceptCombo, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(10,2,10,10),0,0));

        // add button to switch diff to diff of inferred/defined view
        viewButton = new JButton("");
        viewButton.setVisible(false);
        // Inferred switches to defined. Any other state, thesaurus included, goes to inferred.
        // Listeners are told after setViewState, so getViewState already returns the new value.
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // update view
                if (viewState.equals(DetailsTreeState.INFERRED_VIEW)) {
                    setViewState(DetailsTreeState.DEFINED_VIEW);
                }
                else {
                    setViewState(DetailsTreeState.INFERRED_VIEW);
                }

                // notify listeners of the new view state
                firePropertyChange(VIEW_CHANGE_PROP, viewState);
            }
        });
        add(viewButton, new GridBagConstraints(0,1,3,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,10,10,10),0,0));
    }

    /**
     * Clear the panel.
     */
    void clear() {
        // Only the combo is emptied. View state and button text are left as they were.
        conceptCombo.removeAllItems();
    }

    /**
     * Sets whether the panel should be enabled.
     */
    void enablePanel(boolean enabled) {
        // Clears on both enable and disable, so any earlier concept is dropped either way.
        clear();
        conceptCombo.setEnabled(enabled);
        viewButton.setEnabled(enabled);
    }

    /**
     * Gets the concept currently selected in the panel
     * @return selected concept
     */
    DTSConcept getConcept() {
        // The cast assumes the combo holds only DTSConcept items.
        return (DTSConcept)conceptCombo.getSelectedItem();
    }

    /**
     * Sets the concept displayed in the panel
     * @param con
     */
    void setConcept(DTSConcept con) {
        conceptCombo.setSelectedConcept(con);
    }

    /**
     * Gets the current view state (e.g. thesaurus, defined, inferred)
     * @return view state
     */
    DetailsTreeState getViewState() {
        return viewState;
    }

    /**
     * Sets the current view state (e.g. thesaurus, defined, inferred)
     * @param state desired view state
     */
    void setViewState(DetailsTreeState state) {
        // Fires no event. Only a button click notifies listeners of a view change.
        viewState = state;
        viewButton.setText(viewState.getViewTitle());
        viewButton.setVisible(!(state == DetailsTreeState.THESAURUS_VIEW));
        if (state == DetailsTreeState.DEFINED_VIEW)
            viewButton.setToolTipText(SWITCH_TO_INFERRED_TIP);
        else if (state == DetailsTreeState.INFERRED_VIEW)
            viewButton.setToolTipText(SWITCH_TO_DEFINED_TIP);
        else
            viewButton.setToolTipText("");
    }

    /**
     * Once the panel is constructed, listeners are kept here rather than in JComponent's own support.
     * They therefore receive only events sent through the two-argument firePropertyChange below.
     */
    EventListenerList listenerList = new EventListenerList();

    /**
     * Adds a listener for this panel.
     * @param pcl PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        if (listenerList == null) {
            // still inside the JPanel constructor; this field is not yet initialised
            super.addPropertyChangeListener(pcl);
            return;
        }
        listenerList.add(PropertyChangeListener.class, pcl);
    }

    /**
     * Removes a listener for this panel.
     * @param pcl PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        super.removePropertyChangeListener(pcl);
        if (listenerList != null) {
            listenerList.remove(PropertyChangeListener.class, pcl);
        }
    }

    /**
     * The old value is always null and the event is always delivered, even when nothing changed.
     * Listeners run in reverse order of registration.
     */
    protected void firePropertyChange(String prop, Object obj) {
        PropertyChangeEvent pce = new PropertyChangeEvent(this, prop, null, obj);
        EventListener[] listeners = listenerList.getListeners(PropertyChangeListener.class);
        for (int i = listeners.length -1; i >= 0; i--) {
            ((PropertyChangeListener)listeners[i]).propertyChange(pce);
        }
    }
}
