/*
 * Lets the user choose a filter for a list and apply it. A combo box offers All plus one entry for
 * each FilterOption, and a card panel beside it shows the input for that option: a text field for
 * WILDCARD or a combo of fixed values for COMBO. The Search button only notifies listeners with
 * SEARCH_ID; listeners then call filterEntries, which reads the current choice and keeps the
 * entries whose extracted string matches. getSelectedOption stores the match type, pattern, code
 * and extractor in fields that matches and wildEquals read afterwards, so it must run first. Every
 * comparison ignores case.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

/**
 * Table filter panel for filtering table
 */
public class TableFilterPanel extends JPanel {

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String SEARCH = resourceBundle.getString("Common.Button.Search");
    private static String FILTER_MESS = resourceBundle.getString("Subset.Filter");
    private static String ALL = resourceBundle.getString("Common.Option.All");

    private static String ERROR_TITLE = resourceBundle.getString("UserManager.Title.Error");

    static final int SEARCH_ID = 0;
    static final String SEARCH_CMD = "search";

    /**
     * type of filter
     */
    static enum FilterType {
        ALL, // all
        WILDCARD,// pattern specified in text field
        COMBO    // choice of string from combo box
    }
    
    /**
     * Turns an entry of the filtered list into the string that the filter compares.
     */
    interface  ValueExtractor {
        String extractValue(Object obj);
    }

    /**
     * option for the filter panel
     */
    static class FilterOption {
        /**
         * values fills the input combo only for COMBO options, and the other types leave it
         * unused.
         */
        String label;
        FilterType type;
        String[] values;
        ValueExtractor extractor;

        FilterOption(String label, FilterType type, String[] values, ValueExtractor extractor) {
            this.label = label;
            this.type = type;
            this.values = values;
            this.extractor = extractor;
        }
    }
    
    /**
     * A shared comparator that orders strings without regard to case, so "alpha" comes before
     * "Beta".
     */
    static Comparator<String> caseInsensitiveComparator = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    };

    private FilterOption[] options;
    private JPanel filterCardPanel;
    private JComboBox<String> optionBox;
    private JComponent[] components;
    private JButton searchBtn;
    /**
     * Set by getSelectedOption on each filter and read by matches. When All is chosen,
     * matchExtractor keeps the value from an earlier choice, but the All path never uses it.
     */
    private FilterType matchType;
    /**
     * 0 means exact match, 1 ends-with, 2 starts-with and 3 contains, as applied in wildEquals.
     */
    private int matchCode;
    private String matchString;
    private ValueExtractor matchExtractor;


    /**
     * creates a new filtered panel with specified valid filter options
     */
    public TableFilterPanel(FilterOption[] options) {
        super(new BorderLayout());
        this.options = options;
        add(getFilterPanel(), BorderLayout.CENTER);
    }

    /**
     * reset the panel to the default enabled state
     */
    void reset() {
        enablePanel(true);
    }

    /**
     * enable or disable all subcomponents
     */
    void enablePanel(boolean enable) {
        // Selecting index 0 returns the box to All. Each input is then hidden and cleared: text
        // fields to empty text and value combos to their first item.
        optionBox.setSelectedIndex(0);
        optionBox.setEnabled(enable);
        for (int idx = 0; idx < options.length; idx++) {
            components[idx].setEnabled(enable);
            components[idx].setVisible(false);
            switch (options[idx].type) {
                case WILDCARD:
                    ((JTextField)components[idx]).setText("");
                    break;
                case COMBO:
                    ((JComboBox)components[idx]).setSelectedIndex(0);
                    break;
                default:
                    break;
            }
        }
        searchBtn.setEnabled(enable);
    }

    /**
     * filter entries
     */
    protected <T> List<T> filterEntries(List<T> entries) {

        // get filtered entries
        List<T> filteredEntries = new ArrayList<T>();

        String option = getSelectedOption();
        // Under All the same list object comes back unfiltered. Otherwise a new list keeps the
        // matching entries in their original order.
        if (option.equals(ALL)) {
            filteredEntries = entries;
        } else {
            for (int idx = 0; idx < entries.size(); idx++) {
                T entry = entries.get(idx);
                if (matches(matchExtractor.extractValue(entry))) {
                    filteredEntries.add(entry);
                }
            }
        }
        return filteredEntries;
    }
    
    /**
     * get the match string, code and extractor for the selected filter option
     */
    private String getSelectedOption() {
        // Index 0 is the All entry, so option n sits at combo index n + 1, and components follows
        // the options array.
        int idx = optionBox.getSelectedIndex();
        if (idx == 0) { // all
            matchType = FilterType.ALL;
        } else {
            FilterOption option = options[idx - 1];
            matchType = option.type;
            switch (matchType) {
                case WILDCARD:
                    matchString = ((JTextField)components[idx - 1]).getText();
                    // An empty field keeps code 0 with an empty pattern, so only empty values
                    // match.
                    if (matchString.equals("")) {
                        matchCode = 0; // EMPTY
                    } else if (matchString.equals("*")) {
                        matchCode = 1; // END
                        matchString = "";
                    } else {
                        // A leading star adds 1 and a trailing star adds 2, and each star found is
                        // stripped. "*ab*" gives code 3 with "ab" (contains), "ab*" gives 2 with
                        // "ab" (starts with), and "*ab" gives 1 with "ab" (ends with). "**" also
                        // gives 3 and is stripped down to an empty string, which every value
                        // contains. A star inside the text is compared literally.
                        matchCode = (matchString.charAt(0) == '*' ? 1 : 0) + (matchString.charAt(matchString.length() - 1) == '*' ? 2 : 0);
                        if (matchCode % 2 == 1) {
                            matchString = matchString.substring(1);
                        }
                        if (matchCode > 1) {
                            matchString = matchString.substring(0, matchString.length() - 1);
                        }
                    }
                    System.out.println("code="+matchCode+" string='"+matchString+"'");
                    break;
                case COMBO:
                    // The chosen combo value becomes the pattern, and matches compares it with
                    // equalsIgnoreCase.
                    matchString = (String)((JComboBox)components[idx - 1]).getSelectedItem();
                    break;
                default:
                    break;
            }
            matchExtractor = option.extractor;
        }
        // Returns the label text, which filterEntries compares with ALL.
        return (String) optionBox.getSelectedItem();
    }

    /**
     * does the value matches the match values
     */
    private boolean matches(String value) {
        switch (matchType) {
            case WILDCARD:
                return wildEquals(value, matchString, matchCode);
            case COMBO:
                return value.equalsIgnoreCase(matchString);
            case ALL:
                return true;
            default:
                return false;
        }
    }
    /**
     * use wildcards '*' to match a value
     */
    private boolean wildEquals(String value, String pat, int type) {
        // Both sides are lower-cased, so "ABC" matches the pattern "ab" under code 2.
        String val = pat.toLowerCase();
        switch (type) {
            case 0: return value.toLowerCase().equals(val);
            case 1: return value.toLowerCase().endsWith(val);
            case 2: return value.toLowerCase().startsWith(val);
            case 3: return value.toLowerCase().indexOf(val) >= 0;
            default: return false;
        }
    }

    /**
     * creates the filter panel
     */
    private JPanel getFilterPanel() {
        // Lays out one grid row: the prompt label, the option box, the card panel that takes the
        // extra width, and the Search button. Option labels are gathered while the cards are
        // built, then set as the box's model afterwards.
        GridBagConstraints gc =  new GridBagConstraints();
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
        gc.insets = new Insets(0, 5, 0,  5);

        // filter search option
        panel.add(new JLabel(DTSBasePanel.createPrompt(FILTER_MESS)), gc);

        // filter choice box for search options
        gc.gridx++;
        gc.insets = new Insets(0, 5, 0,  5);
        optionBox = new JComboBox<String>();
        String[] optionLabels = new String[options.length + 1];
        optionBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Cards are keyed by the labels shown in the box, with ALL naming the empty card,
                // so choosing an entry shows the input of the same name.
                CardLayout cl = (CardLayout) (filterCardPanel.getLayout());
                String selItem = optionBox.getSelectedItem().toString();
                cl.show(filterCardPanel, selItem);
            }
        });

        panel.add(optionBox, gc);

        // filter search criteria
        gc.gridx++;
        gc.weightx = 1;
        filterCardPanel = new JPanel(new CardLayout());
        JPanel allPanel = new JPanel();
        optionLabels[0] = ALL;
        filterCardPanel.add(allPanel, ALL);

        components = new JComponent[options.length];
        for (int idx = 0 ; idx < options.length; idx++) {
            FilterOption option = options[idx];
            optionLabels[idx + 1] = option.label;
            switch (option.type) {
                case WILDCARD:
                    components[idx] = new JTextField();
                    break;
                case COMBO:
                    components[idx] = new JComboBox<String>();
                    ((JComboBox) components[idx]).setModel(new DefaultComboBoxModel<String>(option.values));
                    break;
                default:
                    break;
            }
            // Each card is registered under its option label, the same string placed in
            // optionLabels at idx + 1.
            filterCardPanel.add(components[idx], option.label);
            panel.add(filterCardPanel, gc);
        }

        optionBox.setModel(new DefaultComboBoxModel<String>(optionLabels));

        // filter search button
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
        JOptionPane.showMessageDialog(this.getParent(), msg, ERROR_TITLE, 
                JOptionPane.ERROR_MESSAGE);        

    }
    EventListenerList listenerList = new EventListenerList();

    /**
     *  adds an  ActionListener to the Object
     *@param  al  The new ActionListener
     */
    public void addActionListener(ActionListener al) {
        listenerList.add(ActionListener.class, al);
    }


    /**
     *  removes an ActionListener from the component
     *@param  al  The ActionListener
     */
    public void removeActionListener(ActionListener al) {
        listenerList.remove(ActionListener.class, al);
    }


    /**
     *  Notify all listeners that have registered interest for
     *  notification on this event type.
     *@param  id  action Id
     *@param  cmd action command
     */
    protected void fireActionEvent(int id, String cmd) {
        // All listeners share one event. They are called from the most recently added back to the
        // first, because EventListenerList keeps them in the order they were added.
        ActionEvent ae = new ActionEvent(this, id, cmd);
        EventListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            ((ActionListener) listeners[i]).actionPerformed(ae);
        }
    }

}
