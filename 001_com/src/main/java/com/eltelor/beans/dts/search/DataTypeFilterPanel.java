/*
 * A one-row Swing form that lets the user filter data types either by namespace or by a name
 * pattern, and then run a search. At construction, populate copies the model's filter into the
 * widgets. On a button click or Enter in the text field, save copies the widgets back into the
 * filter object the model returns, validates them and asks the model to persist it, and a worker
 * then hands that same filter to the search handler. The filter-by combo switches a card panel so
 * that only the input for the chosen mode shows. The search button stays disabled from the start
 * of a search until the worker finishes, and that disabled state also blocks Enter-key searches.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.uielements.NamespaceComboBox;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.DataTypeFilter;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for filtering and searching DTS data types by namespace or name.
 *
 */
public class DataTypeFilterPanel extends JPanel {
  private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
  /**
   * This is read during class initialization, so a missing bundle or key fails the loading of the
   * class itself rather than one constructor call.
   */
  private static String SEARCH = resourceBundle.getString("Search.Button.Search");
  
    private DataTypeFilterModel model;
    private DataTypeSearchHandler searchHandler;

    private JComboBox    filterByCbo;
    private NamespaceComboBox namespaceCbo;
    private JTextField   nameMatchTxt;
    private JButton      searchBtn;

    /**
     * Both arguments are required. Any exception from initialize is logged rather than thrown, so
     * the constructor returns even if the widgets were not fully set up.
     */
    public DataTypeFilterPanel(DataTypeFilterModel model,
                               DataTypeSearchHandler searchHandler) {
        if (model == null) {
            throw new IllegalArgumentException(
                    "NamespaceDataTypeFilter cannot be null");
        }
        if (searchHandler == null) {
            throw new IllegalArgumentException(
                    "NamespaceDataTypeSearchHandler cannot be null");
        }
        this.model         = model;
        this.searchHandler = searchHandler;
        try {
            initialize();
        }
        catch (Exception e) {
            Categories.uiView().error("Error initializing NamespaceDataTypeFilterPanel",e);
        }
    }

    /**
     * Direct children are toggled, along with the widgets inside nested panels such as rangePanel.
     */
    public void setEnabled(boolean enable) {
      super.setEnabled(enable);
      Component[] comps = getComponents();
      for (int i=0; i<comps.length; i++) {      
        comps[i].setEnabled(enable);
        // Only one level of nesting is walked, so components inside a panel nested within a child
        // panel keep their state.
        if (comps[i] instanceof JPanel) {
          for (Component c : ((JPanel) comps[i]).getComponents()) {
            c.setEnabled(enable);
          }
        }
      }
    }      
                                                                            
    private void initialize() throws Exception {
        namespaceCbo       = new NamespaceComboBox(model.getNsModel());
          // A single listener serves both Enter in the text field and the button click, so both
          // paths go through the same enabled check in searchBtn_actionPerformed.
          ActionListener searchAction =
              new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                  searchBtn_actionPerformed();
              }
          };

        nameMatchTxt       = new JTextField();
        nameMatchTxt.addActionListener(searchAction);
        searchBtn          = new JButton(SEARCH);
        searchBtn.addActionListener(searchAction);

        // The card names must equal the filter-by combo items exactly, because the combo listener
        // shows the card named by the selected item.
        final JPanel rangePanel = new JPanel(new CardLayout());
        rangePanel.add("Namespace",  namespaceCbo);
        rangePanel.add("Name Matching", nameMatchTxt);

        // These strings serve three roles: combo labels, card names, and the filterBy values that
        // save compares and stores.
        filterByCbo        = new JComboBox<>(new String[]{"Namespace", "Name Matching"});

        // This is registered before populate runs, so the setSelectedItem call there also switches
        // the visible card to the saved filter mode.
        filterByCbo.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    CardLayout cl    = (CardLayout)(rangePanel.getLayout());
                    String     selItem = (String) filterByCbo.getSelectedItem();
                    cl.show(rangePanel, selItem);
                }
            }
        );

        // Layout is one row: mode combo, colon, input card, button. Only the card column has
        // weightx 1.0, so it takes all extra width.
        this.setLayout(new GridBagLayout());
        this.add(filterByCbo, new GridBagConstraints(
                    0,0, 1,1, 0.0,0.0, GridBagConstraints.LINE_END,
                    GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));
        this.add(new JLabel(":"), new GridBagConstraints(
                    1,0, 1,1, 0.0,0.0, GridBagConstraints.LINE_END,
                    GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));
        this.add(rangePanel, new GridBagConstraints(
                    2,0, 1,1, 1.0,0.0, GridBagConstraints.LINE_START,
                    GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
        this.add(searchBtn, new GridBagConstraints(
                    3,0, 1,1, 0.0,0.0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));

        populate();

    }
    
    
    /**
     *  From model to UI
     */
    private void populate() {
        // combo box
        filterByCbo.setSelectedItem(model.getFilter().getFilterBy());
     
        // from id to combo box
        namespaceCbo.setSelectedNamespace(model.getFilter().getNamespaceId());

        // The stored pattern is put in the text field whatever the mode, so switching to name
        // matching shows it.
        nameMatchTxt.setText(model.getFilter().getNamePattern());
    }

    /**
     * From UI to model.
     *
     * @exception DTSValidationException thrown on invalid user input
     */
    private void save() throws DTSValidationException {
        // The model's own filter object is changed in place, and the worker later reads this same
        // object.
        DataTypeFilter filter = model.getFilter();
        
        // combo box
        filter.setFilterBy((String) filterByCbo.getSelectedItem());

    
        // In namespace mode the "all" option is stored as namespace id 0. The name pattern on the
        // filter is left untouched in this mode, and the namespace id is left untouched in
        // name-matching mode.
        if (filter.getFilterBy().equals("Namespace")) {
            if (namespaceCbo.isAllOptionSelected()) 
              filter.setNamespaceId(0);
            else
              filter.setNamespaceId(namespaceCbo.getSelectedNamespace().getId());
            
        }
        else if (filter.getFilterBy().equals("Name Matching"))
        {
            String pattern = nameMatchTxt.getText();
            // The blank test uses the trimmed text, but the pattern is stored untrimmed. For
            // example, "  ab " is saved with its spaces, while "   " is rejected.
            if (pattern.trim().length() == 0) {
                throw new DTSValidationException(
                        "Name matching pattern cannot be blank.");
            }
            filter.setNamePattern(pattern);
        }

        // Runs only when the checks above pass.
        model.saveConfig();
    }

    private void searchBtn_actionPerformed() {
        // Enter in the text field still fires while a search runs. This check makes it do nothing
        // then, because the button is disabled for the whole search.
        if (!searchBtn.isEnabled()) {
            return;
        }
        try {
            save();
        } catch (DTSValidationException e) {
            // After a validation error no worker starts, so the button never gets disabled and
            // stays usable.
            BeanContext.handleException("Invalid Data", e);
            return;
        }

        // construct runs the search on the filter just saved. Its return value is not read here.
        // finished re-enables the button.
        DTSSwingWorker worker = new DTSSwingWorker() {
            public Object construct() {

                searchHandler.handleSearch(model.getFilter());
                return "DONE";
            }

            public void finished() {
                searchBtn.setEnabled(true);
            }
        };
        // The button is disabled before start, so even a worker that finishes at once re-enables
        // it afterwards, and a second click in between cannot launch another search.
        searchBtn.setEnabled(false);
        worker.start();
    }
}
