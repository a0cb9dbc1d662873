/*
 * Shows a one-row filter bar: a filter-type combo, a swappable input (nothing, a name field or a
 * permission combo) and a Search button. Choosing a type in the combo switches a CardLayout to the
 * matching input, using each type's label as the card key. Pressing Search, or Enter in a
 * non-empty name field, sends one ActionEvent to every registered listener. Listeners then read
 * the current choice through getFilterType and getFilterObject.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

/**
 * Panel for filtering list of entries
 */
public class ObjectFilterPanel extends JPanel {
    /**
     * Loaded once when the class initialises; a missing bundle or key throws
     * MissingResourceException then, so the class fails to load.
     */
    private static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("dtseditor");

    private static String SEARCH = resourceBundle.getString("Common.Button.Search");
    private static String FILTER_MESS = resourceBundle.getString("Subset.Filter");
    private static String ALL = resourceBundle.getString("Common.Option.All");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String PERMISSION = resourceBundle.getString("Namespace.Permission");
    private static String READ = resourceBundle.getString("UserManager.Read");
    private static String WRITE = resourceBundle.getString("UserManager.Write");
    private static String MANAGE = resourceBundle.getString("UserManager.Manage");
    private static String ERROR_TITLE = resourceBundle.getString("UserManager.Title.Error");

    /**
     * Id and command carried by every search event this panel fires, whether it comes from the
     * button or from the name field.
     */
    static final int SEARCH_ID = 0;
    static final String SEARCH_CMD = "search";

    /**
     * Type of filter
     */
    enum Type {
        /**
         * Each constant's label comes from the bundle, and toString returns it, so the same text
         * is both the combo display and the CardLayout card name; the labels must differ for each
         * card to be reachable.
         */
        ALL_TYPE(ALL),
        NAME_TYPE(NAME),
        PERMISSION_TYPE(PERMISSION);

        private String name;

        Type(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Case insensitive string comparator
     */
    static Comparator<String> caseInsensitiveComparator =
            new Comparator<String>() {
                // Throws NullPointerException if s1 is null; for example "abc" and "ABC" compare
                // as 0.
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            };

    /**
     * Array order is the combo order, so index 0 is ALL_TYPE and a reset returns to the All filter
     * with an empty card.
     */
    private Type[] TYPES = {Type.ALL_TYPE, Type.NAME_TYPE, Type.PERMISSION_TYPE};
    private JPanel filterCardPanel;
    private JComboBox<Type> typeBox;
    private JComboBox<String> permissionBox;
    private JTextField nameField;
    private JButton searchBtn;

    public ObjectFilterPanel() {
        super(new BorderLayout());
        add(getFilterPanel(), BorderLayout.CENTER);
    }

    /**
     * Reset to initial state
     */
    void reset() {
        enablePanel(true);
    }

    /**
     * Enable/disable panel
     */
    void enablePanel(boolean enable) {
        // Besides toggling controls, this also resets both combos to index 0 and clears the name
        // text, so disabling also discards any filter the user entered.
        typeBox.setSelectedIndex(0);
        typeBox.setEnabled(enable);
        nameField.setEnabled(true);
        permissionBox.setSelectedIndex(0);
        permissionBox.setEnabled(enable);
        searchBtn.setEnabled(enable);
        nameField.setText("");
    }

    /**
     * Get filter type
     */
    Type getFilterType() {
        return (Type) typeBox.getSelectedItem();
    }

    /**
     * Select filter type
     */
    void setFilterType(Type type) {
        typeBox.setSelectedItem(type);
    }

    /**
     * Get filter object
     */
    String getFilterObject() {
        // ALL yields null, NAME yields the raw text (possibly empty), and PERMISSION yields the
        // localized label shown in the combo, for example the READ string, not an enum.
        switch (getFilterType()) {
            case ALL_TYPE:
                return null;
            case NAME_TYPE:
                return nameField.getText();
            case PERMISSION_TYPE:
                return (String) permissionBox.getSelectedItem();
        }
        return null;
    }

    /**
     * Builds one GridBag row: prompt, type combo, the card panel (the only cell with weightx 1, so
     * it takes the spare width), then the button.
     */
    private JPanel getFilterPanel()
    {
        GridBagConstraints gc = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(3, 0, 3, 0));

        gc.anchor = GridBagConstraints.LINE_END;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.gridy = 0;
        gc.gridx = 0;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.insets = new Insets(0, 5, 0, 5);
        panel.add(new JLabel(DTSBasePanel.createPrompt(FILTER_MESS)), gc);

        gc.gridx++;
        gc.insets = new Insets(0, 5, 0, 5);
        typeBox = new JComboBox<Type>();
        typeBox.setModel(new DefaultComboBoxModel<Type>(TYPES));
        typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Looks up filterCardPanel at event time, so it only needs to exist before the
                // first selection change, not when the listener is registered.
                CardLayout cl = (CardLayout) filterCardPanel.getLayout();
                String selItem = typeBox.getSelectedItem().toString();
                cl.show(filterCardPanel, selItem);
            }
        });
        panel.add(typeBox, gc);

        gc.gridx++;
        gc.weightx = 1;
        filterCardPanel = new JPanel(new CardLayout());
        JPanel allPanel = new JPanel();
        filterCardPanel.add(allPanel, Type.ALL_TYPE.toString());

        nameField = new JTextField();
        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Enter on an empty name is ignored, whereas the Search button below fires even
                // when the field is empty.
                if (!nameField.getText().equals("")) {
                    fireActionEvent(SEARCH_ID, SEARCH_CMD);
                }
            }
        });
        filterCardPanel.add(nameField, Type.NAME_TYPE.toString());

        permissionBox = new JComboBox<String>();
        permissionBox.setModel(new DefaultComboBoxModel<String>(new String[]{READ, WRITE, MANAGE}));
        filterCardPanel.add(permissionBox, Type.PERMISSION_TYPE.toString());
        panel.add(filterCardPanel, gc);

        gc.gridx++;
        gc.weightx = 0;
        searchBtn = new JButton(SEARCH);
        searchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                fireActionEvent(SEARCH_ID, SEARCH_CMD);
            }
        });
        panel.add(searchBtn, gc);

        return panel;
    }

    private void showErrorMessage(String msg) {
        JOptionPane.showMessageDialog(getParent(), msg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }

    EventListenerList listenerList = new EventListenerList();

    /**
     * Register an ActionListener with this filter
     */
    public void addActionListener(ActionListener al) {
        listenerList.add(ActionListener.class, al);
    }

    /**
     * Remove an ActionListener from this filter
     */
    public void removeActionListener(ActionListener al) {
        listenerList.remove(ActionListener.class, al);
    }

    /**
     * Delegates an action event to all registered ActionListeners.
     *
     * @param id  the event id
     * @param cmd the event command string
     */
    protected void fireActionEvent(int id, String cmd) {
        ActionEvent ae = new ActionEvent(this, id, cmd);
        EventListener[] listeners = listenerList.getListeners(ActionListener.class);
        // Walks the listener array backwards, so the most recently added listener is notified
        // first; all listeners share one event object.
        for (int i = listeners.length - 1; i >= 0; --i)
            ((ActionListener) listeners[i]).actionPerformed(ae);
    }
}
