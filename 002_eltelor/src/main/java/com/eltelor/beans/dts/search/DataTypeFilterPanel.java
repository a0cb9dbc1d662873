/*
 * Lets the user filter data types by namespace or by name pattern and starts the search in a
 * DTSSwingWorker. The constructor builds the widgets and fills them from the model's filter.
 * Pressing Enter in the text field or clicking Search copies the widget values back into that
 * filter, saves it through the model and passes it to the DataTypeSearchHandler. The searching
 * flag and the disabled button allow one search at a time until the worker's finished callback
 * resets them.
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataTypeFilterPanel extends JPanel {
	private DataTypeFilterModel model;
	private DataTypeSearchHandler searchHandler;
	private JComboBox filterByCbo;
	private NamespaceComboBox namespaceCbo;	
	private JTextField nameMatchTxt;
	private JButton searchBtn;
	private boolean searching;

	public DataTypeFilterPanel(DataTypeFilterModel model, DataTypeSearchHandler searchHandler) {
		if (model == null)
			throw new IllegalArgumentException("NamespaceDataTypeFilter cannot be null");

		if (searchHandler == null)
			throw new IllegalArgumentException("NamespaceDataTypeSearchHandler cannot be null");

		this.model = model;
		this.searchHandler = searchHandler;
		
		// Failures inside initialize are logged rather than thrown, so the constructor returns
		// even when the panel is only partly built.
		try {
			initialize();
		} catch (Exception e) {
			Categories.uiView().error("Error initializing NamespaceDataTypeFilterPanel", e);
		}
	}

	/**
	 * Sets the state on each direct child: the filter-by combo, the colon label, the card panel
	 * and the Search button.
	 */
	public void setEnabled(boolean state) {
		Component comps[] = this.getComponents();

		for (int i = 0; i < comps.length; i++)
			comps[i].setEnabled(state);
	}

	private void initialize() throws Exception {
		this.namespaceCbo = new NamespaceComboBox(model.getNsModel());
		// One listener serves both Enter in the text field and the Search button, so both routes
		// share the busy check and the validation.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchBtn_actionPerformed();
			}
		};

		nameMatchTxt = new JTextField();
		nameMatchTxt.addActionListener(al);

		searchBtn = new JButton("Search");
		searchBtn.addActionListener(al);

		// Card names equal the combo items, so the selected string can be passed straight to
		// CardLayout.show.
		final JPanel rangePanel = new JPanel(new CardLayout());
		rangePanel.add("Namespace", namespaceCbo);
		rangePanel.add("Name Matching", nameMatchTxt);

		this.filterByCbo = new JComboBox(new String [] {"Namespace", "Name Matching"});
		filterByCbo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				CardLayout cardLayout = (CardLayout) rangePanel.getLayout();
				String item = (String) filterByCbo.getSelectedItem();
				cardLayout.show(rangePanel, item);
			}
		});

		this.setLayout(new GridBagLayout());
		add(filterByCbo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(new JLabel(":"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Only the card panel has weightx 1.0 and fills horizontally, so it takes all the extra
		// width in the single row.
		add(rangePanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(searchBtn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// Runs after the combo listener is attached, so selecting the stored filterBy also shows
		// its card.
		populate();
	}

	private void populate() {
		filterByCbo.setSelectedItem(model.getFilter().getFilterBy());
		this.namespaceCbo.setSelectedNamespace(model.getFilter().getNamespaceId());
		nameMatchTxt.setText(model.getFilter().getNamePattern());
	}

	private void save() throws DTSValidationException {
		DataTypeFilter ntFilter = model.getFilter();
		ntFilter.setFilterBy((String) filterByCbo.getSelectedItem());
		// Only the field for the chosen mode is updated; the other field keeps its last value and
		// is saved unchanged.
		if (ntFilter.getFilterBy().equals("Namespace")) {
			// The all choice is stored as namespace id 0.
			if (namespaceCbo.isAllOptionSelected())
				ntFilter.setNamespaceId(0);
			else			
				ntFilter.setNamespaceId(namespaceCbo.getSelectedNamespace().getId());
		}
		else if (ntFilter.getFilterBy().equals("Name Matching")) {
			String namePattern = nameMatchTxt.getText();
			
			// Whitespace-only input such as '   ' is rejected, but a valid pattern is stored
			// untrimmed. The throw skips saveConfig, although filterBy is already set on the
			// in-memory filter.
			if (namePattern.trim().length() == 0) {
				throw new DTSValidationException("Name matching pattern cannot be blank.");
			}
			ntFilter.setNamePattern(namePattern);
		}		
				
		this.model.saveConfig();
	}

	private void searchBtn_actionPerformed() {
		if (searching)
			return;

		try {
			save();
		} catch (DTSValidationException e) {
			BeanContext.handleException("Invalid Data", e);
			return;
		}

		DTSSwingWorker worker = new DTSSwingWorker() {
			public Object construct() {
				// The handler gets the model's own filter object, the one that save has just
				// written.
				searchHandler.handleSearch(model.getFilter());
				return "DONE";
			}

			public void finished() {
				searching = false;
				searchBtn.setEnabled(true);
			}
		};

		// The button stays disabled until finished runs, so a second search cannot start
		// from it or from the text field meanwhile.
		searching = true;
		searchBtn.setEnabled(false);
		worker.start();
	}
}
