/*
 * Shows a filter bar with a filter kind (all, name, namespace, subset, property, version
 * property), a matching criterion, and Search, Build and Copy buttons. Search and Build are not
 * handled here; they are re-announced as action events to listeners registered on the panel, which
 * then read getFilterType, getFilterObject and getFilterValue. The constructor builds the widgets,
 * subscribes to namespace and subset events from the shared query, caches all subsets with counts
 * in a static field, and enables or clears the panel depending on whether the query is open.
 * Namespace and subset events refresh the matching combo boxes later, on the Swing event thread.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.export.TableExporter;
import com.eltelor.beans.dts.kb.AbstractObjectEditor;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.NamespaceComboBox;
import com.eltelor.beans.dts.uielements.NamespaceSelectionModel;
import com.eltelor.beans.dts.uielements.SubsetComboBox;
import com.eltelor.beans.dts.uielements.SubsetSelectionModel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

/**
 * Filter panel for choosing which subsets to load in the editor.
 **/
public class SubsetFilterPanel extends JPanel implements NamespaceListener,
		SubsetListener {

	/**
	 * Loaded when the class initialises, so a missing bundle or key below throws then, before any
	 * panel exists.
	 */
	private static ResourceBundle res = ResourceBundle
			.getBundle("dtseditor");

	private static String SEARCH = res.getString("Common.Button.Search");
	private static String COPY = res.getString("Export.Copy");
	private static String COPY_HELP = res.getString("Export.Help.Copy");
	private static String BUILD = res.getString("Subset.Build");
	private static String BUILD_HELP = res.getString("Subset.Help.Build");
	private static String FILTER_MESS = res.getString("Subset.Filter");
	private static String VALUE_MESS = res.getString("Common.Value");
	
	private static String ALL = res.getString("Common.Option.All");
	private static String NAME = res.getString("Common.Name");
	private static String NAMESPACE = res.getString("Common.Namespace");
	private static String SUBSET = res.getString("Common.Subset");
	private static String PROPERTY = res.getString("Common.Property");
	private static String VERSION_PROPERTY = res.getString("Common.VersionProperty");

	private static String ERROR_TITLE = res.getString("Subset.Title.EditorError");
	private static String LOAD_ERROR = res.getString("Subset.Error.LoadProps");
	private static String VALUE_ERROR= res.getString("Subset.Error.NoPattern");
	
	/**
	 * Each constant's toString is its localized label, and that label is also the card name in
	 * both CardLayouts; the type box listener picks cards by comparing these strings, so two equal
	 * labels would show the same card.
	 */
	enum Type {
		ALL_TYPE(ALL), NAME_TYPE(NAME), NAMESPACE_TYPE(NAMESPACE), SUBSET_TYPE(SUBSET), PROP_TYPE(PROPERTY), VER_TYPE(VERSION_PROPERTY);
		private String name;
		private Type(String name) {
			this.name = name;
		}
		public String toString() {
			return name;
		}
	}

	/**
	 * Used by the TreeSets in the property loaders, so names differing only in case count as one
	 * entry; for "Owner" then "owner", only "Owner" is kept because TreeSet.add ignores an equal
	 * element.
	 */
	static Comparator<String> caseInsensitiveComparator = new Comparator<String>() {
		public int compare(String s1, String s2) {
			return s1.compareToIgnoreCase(s2);
		}
	};

	/**
	 * Order of the type combo box; index 0 is ALL_TYPE, which enablePanel selects on every reset.
	 */
	private Type[] TYPES = { Type.ALL_TYPE, Type.NAME_TYPE, Type.NAMESPACE_TYPE, Type.SUBSET_TYPE, Type.PROP_TYPE, Type.VER_TYPE };

	private JPanel filterCardPanel;
	private JPanel valueCardPanel;
	private TableExporter exporter;
	private AbstractObjectEditor editor;
	private JComboBox<Type> typeBox;
	private NamespaceComboBox spaceBox;
	private SubsetComboBox subsetBox;
	private JComboBox<String> propBox;
	private JComboBox<String> verBox;
	private JTextField nameField;
	private JTextField propValueField;
	private JTextField versionValueField;
	private JLabel valueLabel;
	private JButton searchBtn;
	private JButton exportBtn;
	private JButton buildBtn;
    
	/**
	 * Static, so every new panel overwrites the array left by an earlier one; it stays set until
	 * doneWithInit clears it.
	 */
	private static Subset[] initSubsets;

	/**
	 * getFilterPanel must run before enablePanel, because enablePanel uses the widgets it creates.
	 */
	public SubsetFilterPanel(AbstractObjectEditor comp) {
		super(new BorderLayout());
		editor = comp;
		LoggerForListeners.get().debug("Constructor for SubsetFilterPanel");
		add(getFilterPanel(), BorderLayout.CENTER);
		
		// Listen for namespace events.
		DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
		// Listen for subset events.
		DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);

		// Any failure while loading subsets, creating the exporter or enabling the panel is
		// rethrown unchecked, so construction fails and the caller gets no panel.
		try {
			LoggerForListeners.get().debug(
					"* * * LOADING SUBSETS FROM DATABASE WITH COUNTS * * *");
			initSubsets = DTSAppManager.getDtsQuery().getSubsetQuery()
					.findAllWithCounts();
			LoggerForListeners.get().debug("Got Subsets from the database");
			exporter = new TableExporter(editor);
			enablePanel(DTSAppManager.getDtsQuery().isOpen());
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}
	}

	/**
	 * Returns null before the first construction and after doneWithInit.
	 */
	public static Subset[] getInitSubsets() {
		return initSubsets;
	}

	public static void doneWithInit() {
		initSubsets = null;
	}
	
	/**
	 * Selecting index 0 fires the type box listener, which shows the empty ALL card and hides the
	 * value row, so only the type box, namespace box, subset box, Search and Copy actually follow
	 * the flag; the text fields and property boxes are enabled in both cases.
	 */
	void enablePanel(boolean enable) {
		typeBox.setSelectedIndex(0);
		typeBox.setEnabled(enable);
		
		nameField.setEnabled(true);
		propValueField.setEnabled(true);
		versionValueField.setEnabled(true);
		spaceBox.setEnabled(enable);
		subsetBox.setEnabled(enable);
		propBox.setEnabled(true);
		verBox.setEnabled(true);
		searchBtn.setEnabled(enable);
		exportBtn.setEnabled(enable);
		
		nameField.setText("");
		propValueField.setText("");
		versionValueField.setText("");

		// When enabled, every combo box is reloaded from the query with its current selection
		// kept; when disabled, all of them are emptied.
		if (enable) {
			LoggerForListeners.get().debug("Loading namespaces");
			loadNamespaces();
			LoggerForListeners.get().debug("Loading subsets");
			loadSubsets();
			LoggerForListeners.get().debug("Loading properties");
			loadProperties();
			LoggerForListeners.get().debug("Loading version properties");
			loadVersionProperties();
			LoggerForListeners.get().debug("Done loading objects");	
		} else {
			clearNamespaces();
			clearSubsets();
			clearProperties();
			clearVersionProperties();

		}
	}

	Type getFilterType() {
		return (Type)typeBox.getSelectedItem();
	}

	void setFilterType(Type type) {
		typeBox.setSelectedItem(type);
	}

	/**
	 * Returns null for ALL_TYPE, the typed text for NAME_TYPE, a Namespace or a Subset from the
	 * selected entry, or the selected property name. The namespace and subset cases need a
	 * selected entry, because the cast result is dereferenced at once.
	 */
	Object getFilterObject() {
		switch(getFilterType()) {
		case ALL_TYPE:
			return null;
		case NAME_TYPE:
			return nameField.getText();
		case NAMESPACE_TYPE:
			return ((NamespaceEntry)spaceBox.getSelectedItem()).getNamespace();
		case SUBSET_TYPE:
			return ((SubsetEntry)subsetBox.getSelectedItem()).getSubset();
		case PROP_TYPE:
			return (String)propBox.getSelectedItem();
		case VER_TYPE:
			return (String)verBox.getSelectedItem();
		}
		return null;
	}

	/**
	 * Only the two property kinds have a second criterion, the value typed in the row below; every
	 * other kind returns null.
	 */
	String getFilterValue() {
		switch(getFilterType()) {
		case PROP_TYPE:
			return propValueField.getText();
		case VER_TYPE:
			return versionValueField.getText();
		}
		return null;
	}

	/**
	 * Row 0 holds the prompt, the type box, the card panel (weightx 1, so it takes the spare
	 * width), then Search, Build and Copy. Row 1 starts at column 1 and places the value prompt
	 * under the type box and the value cards under the filter cards. The single GridBagConstraints
	 * is reused, so each field keeps its last value until it is set again.
	 */
	private JPanel getFilterPanel() {
		GridBagConstraints gc = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10, 0, 10, 0));
		gc.anchor = GridBagConstraints.LINE_END;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.gridy = 0;
		gc.gridx = 0;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(0, 0, 0, 5);
		panel.add(new JLabel(DTSBasePanel.createPrompt(FILTER_MESS)), gc);
		gc.gridx++;
		gc.insets = new Insets(0, 5, 0, 0);
		typeBox = new JComboBox<Type>();
		typeBox.setModel(new DefaultComboBoxModel<Type>(TYPES));
		typeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Switches the filter card to the chosen kind. The value row is shown only for
				// property and version kinds, and then shows the text field of the same kind.
				CardLayout cl = 
						(CardLayout)(filterCardPanel.getLayout());
				String selItem = typeBox.getSelectedItem().toString();
				cl.show(filterCardPanel, selItem);
				boolean makeVisible = false;
				if (selItem.equals(Type.PROP_TYPE.toString()) || selItem.equals(Type.VER_TYPE.toString())) {
					((CardLayout)valueCardPanel.getLayout()).show(valueCardPanel, selItem);
					makeVisible = true;
				}
				valueLabel.setVisible(makeVisible);
				valueCardPanel.setVisible(makeVisible);
			}
		});
		panel.add(typeBox, gc);
		gc.gridx++;
		gc.weightx = 1.0;
		filterCardPanel = new JPanel(new CardLayout());
		
		JPanel allPanel = new JPanel();
		filterCardPanel.add(allPanel, Type.ALL_TYPE.toString());
		
		nameField = new JTextField();
		nameField.addActionListener(new ActionListener() {
			// Enter on an empty name field does nothing; with text it fires the same search event
			// as the button.
			public void actionPerformed(ActionEvent ae) {
				if (!nameField.getText().equals("")) {
					fireActionEvent(0, "search");
				}
			}
		});
		filterCardPanel.add(nameField, Type.NAME_TYPE.toString());
		
		NamespaceSelectionModel spaceModel = new NamespaceSelectionModel();
		spaceModel.setShowAllAsOption(false);
		spaceBox = new NamespaceComboBox(spaceModel);
		filterCardPanel.add(spaceBox, Type.NAMESPACE_TYPE.toString());
		
		SubsetSelectionModel subsetModel = new SubsetSelectionModel();
		subsetModel.setShowAllAsOption(false);
		subsetBox = new SubsetComboBox(subsetModel);
		filterCardPanel.add(subsetBox, Type.SUBSET_TYPE.toString());
		
		propBox = new JComboBox<String>();
		filterCardPanel.add(propBox, Type.PROP_TYPE.toString());
		
		verBox = new JComboBox<String>();
		filterCardPanel.add(verBox, Type.VER_TYPE.toString());

		panel.add(filterCardPanel, gc);

		gc.gridx++;
		gc.weightx = 0.0;
		gc.insets = new Insets(0, 5, 0, 0);
		searchBtn = new JButton(SEARCH);
		searchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Fires without checking any field; only the Enter handlers check for empty input.
				fireActionEvent(0, "search");
			}
		});
		panel.add(searchBtn, gc);

		gc.gridx++;
		buildBtn = new JButton(BUILD);
		buildBtn.setToolTipText(BUILD_HELP);
		buildBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Event id 1 with command "build", versus id 0 with "search", lets listeners tell
				// the two requests apart.
				fireActionEvent(1, "build");
			}
		});		
		panel.add(buildBtn, gc);

		gc.gridx++;
		gc.insets = new Insets(0, 5, 0, 5);
		exportBtn = new JButton(COPY);
		exportBtn.setToolTipText(COPY_HELP);
		exportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
                // Copies whatever the owning editor currently shows in its object table,
                // independent of the filter selection.
                exporter.export(editor.getObjectTable());
			}
		});		
		panel.add(exportBtn, gc);

		// Property row.
		gc.gridy++;
		gc.gridx = 1;
		gc.insets = new Insets(5, 5, 0, 5);
		valueLabel = new JLabel(DTSBasePanel.createPrompt(VALUE_MESS), 
				JLabel.TRAILING);
		valueLabel.setVisible(false);
		panel.add(valueLabel, gc);
		gc.gridx++;
		
		valueCardPanel = new JPanel(new CardLayout());
		valueCardPanel.setVisible(false);

		propValueField = new JTextField();
		propValueField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Enter with no value shows an error dialog instead of searching; the version
				// field below does the same.
				if (propValueField.getText().equals("")) {
					showErrorMessage(VALUE_ERROR);
				} else {
					fireActionEvent(0, "search");
				}
			}
		});
		valueCardPanel.add(propValueField, Type.PROP_TYPE.toString());
		
		versionValueField = new JTextField();
		versionValueField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (versionValueField.getText().equals("")) {
					showErrorMessage(VALUE_ERROR);
				} else {
					fireActionEvent(0, "search");
				}
			}
		});
		valueCardPanel.add(versionValueField, Type.VER_TYPE.toString());
		panel.add(valueCardPanel, gc);

		return panel;
	}

	/**
	 * JOptionPane uses its default frame when getParent() is null, for example before the panel is
	 * added to a container.
	 */
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(getParent(), msg, 
            ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Refreshing may replace the entries, so the old selection is captured first and restored
	 * afterwards.
	 */
	private void loadNamespaces() {
		Namespace oldSpace = spaceBox.getSelectedNamespace();
		spaceBox.refresh();
		spaceBox.setSelectedNamespace(oldSpace);
	}

	private void clearNamespaces() {
		spaceBox.clear();
	}

	private void loadSubsets() {
		loadSubsets(null);
	}

	/**
	 * The no-argument overload passes null; subset events pass their event through to the combo
	 * box refresh.
	 */
	private void loadSubsets(SubsetEvent event) {
		LoggerForListeners.get().debug("* * * LOADING SUBSETS * * *");
		Subset oldSubset = subsetBox.getSelectedSubset();
		subsetBox.refresh(event);
		subsetBox.setSelectedSubset(oldSubset);

	}

	private void clearSubsets() {
		subsetBox.clear();
	}

	/**
	 * Remembers the selected name, fetches all subset property types, sorts and de-duplicates
	 * their names case-insensitively, and rebuilds the box. The first addItem into the emptied box
	 * selects that item. Restoring a name no longer listed leaves that first item selected,
	 * because the non-editable box ignores unknown items. Example: "Status" selected, new names
	 * "owner" and "Status" gives "Status" selected again.
	 */
	void loadProperties() {
		LoggerForListeners.get().debug("* * * LOADING SUBSET PROPERTIES * * *");
		try {
			String selName = (String)propBox.getSelectedItem();
			DTSPropertyType[] types = DTSAppManager.getDtsQuery()
					.getSubsetQuery().getAllSubsetPropertyTypes();
			final SortedSet<String> set = new TreeSet<String>(
					caseInsensitiveComparator);
			for (DTSPropertyType type : types)
				set.add(type.getName());
			propBox.removeAllItems();
			for (String name : set)
				propBox.addItem(name);
			if (selName != null)
				propBox.setSelectedItem(selName);
			else if (set.size() > 0)
				propBox.setSelectedIndex(0);
		} catch (Exception e) {
			// On failure the box may be left empty or partly filled; the error is passed to
			// BeanContext.handleException and not rethrown.
			BeanContext.handleException(LOAD_ERROR, e);
		}
	}

	private void clearProperties() {
		propBox.removeAllItems();
	}
	
	/**
	 * Same steps as loadProperties, but it reads the version property types and fills verBox.
	 */
	void loadVersionProperties() {
		LoggerForListeners.get().debug("* * * LOADING SUBSET VERSION PROPERTIES * * *");
		try {
			String selName = (String)verBox.getSelectedItem();
			DTSPropertyType[] types = DTSAppManager.getDtsQuery()
					.getSubsetQuery().getAllSubsetVersionPropertyTypes();
			final SortedSet<String> set = new TreeSet<String>(
					caseInsensitiveComparator);
			for (DTSPropertyType type : types)
				set.add(type.getName());
			verBox.removeAllItems();
			for (String name : set)
				verBox.addItem(name);
			if (selName != null)
				verBox.setSelectedItem(selName);
			else if (set.size() > 0)
				verBox.setSelectedIndex(0);
		} catch (Exception e) {
			BeanContext.handleException(LOAD_ERROR, e);
		}
	}

	private void clearVersionProperties() {
		verBox.removeAllItems();	
	}
	
	/**
	 * Implement the NamespaceListener method to listen for changes in namespaces
	 **/
	public void namespaceActionOccurred(NamespaceEvent event) {
		// The reload is deferred with invokeLater, so the callback returns at once and the combo
		// box changes run on the Swing event thread; errors are only logged as warnings.
		LoggerForListeners.get().debug("Creating thread for namespace event");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					loadNamespaces();
				} catch (Exception e) {
					Categories.ui().warn(
							"Error while processing namespace action", e);
				}
			}
		});
	}

	/**
	 * Implement the SubsetListener method in order to listen for changes in subsets
	 **/
	public void subsetActionOccurred(final SubsetEvent event) {
		// The final event is captured by the Runnable and forwarded to loadSubsets when it runs
		// later on the event thread; errors are only logged.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					LoggerForListeners.get().debug("Processing subset action");
					LoggerForListeners.get().debug("LOADING SUBSETS");
					loadSubsets(event);
				} catch (Exception e) {
					Categories.ui().warn(
							"Error while processing subset action", e);
				}
			}
		});
	}

	/**
	 * Holds only ActionListeners, which receive this panel's search and build requests.
	 */
	EventListenerList listenerList = new EventListenerList();

	public void addActionListener(ActionListener al) {
		listenerList.add(ActionListener.class, al);
	}

	public void removeActionListener(ActionListener al) {
		listenerList.remove(ActionListener.class, al);
	}

	/**
	 * Builds one event with this panel as source and notifies listeners from last to first, so the
	 * most recently added runs first. All run synchronously on the calling thread, which here is
	 * the event thread.
	 */
	protected void fireActionEvent(int id, String cmd) {
		ActionEvent ae = new ActionEvent(this, id, cmd);
		Object[] listeners = listenerList.getListeners(ActionListener.class);
		for (int i = listeners.length - 1; i >= 0; i--) {
			((ActionListener) listeners[i]).actionPerformed(ae);
		}
	}
}
