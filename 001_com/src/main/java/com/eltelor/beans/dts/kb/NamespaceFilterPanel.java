/*
 * Builds a Swing filter row where the user picks how to narrow a namespace list: all, by name, by
 * the namespace it extends, by a property, or by a version property. The user can then request a
 * search or copy the editor's object table. A combo box of Type drives two CardLayout panels whose
 * cards are keyed by each Type's display string, so the second "value" row appears only for the
 * two property kinds. Search requests go out as ActionEvents to listeners registered here, and
 * callers read the choice back through getFilterType, getFilterObject and getFilterValue.
 * enablePanel reloads the extends, property and version-property lists from the open query, or
 * clears them.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.export.TableExporter;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.NamespaceComboBox;
import com.eltelor.beans.dts.uielements.NamespaceSelectionModel;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A simple filter panel used to control what namespaces are displayed in
 * an object editor
 */

public class NamespaceFilterPanel extends JPanel {

   /**
    * Loaded once at class initialisation; a missing bundle or key throws at that point, so every
    * label below must exist in "dtseditor".
    */
   private static ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("dtseditor");
   private static String SEARCH = 
		resourceBundle.getString("Common.Button.Search");
   private static String COPY = resourceBundle.getString("Export.Copy");
   private static String COPY_HELP = 
		resourceBundle.getString("Export.Help.Copy");
   private static String FILTER_MESS = 
		resourceBundle.getString("Subset.Filter");
   private static String VALUE_MESS = resourceBundle.getString("Common.Value");
   private static String ALL = 
		resourceBundle.getString("Common.Option.All");
   private static String NAME = resourceBundle.getString("Common.Name");
   private static String EXTENDS = 
		resourceBundle.getString("Namespace.Extends");
   private static String PROPERTY = 
		resourceBundle.getString("Common.Property");
   private static String VERSION_PROPERTY = 
    	resourceBundle.getString("Common.VersionProperty");
   private static String ERROR_TITLE = 
		resourceBundle.getString("Namespace.Title.EditorError");
   private static String LOAD_ERROR = 
		resourceBundle.getString("Namespace.Error.LoadProps");
   private static String VALUE_ERROR = 
		resourceBundle.getString("Namespace.Error.NoPattern");

	// ENUMS
	enum Type {
	    /**
	     * Each display string doubles as a CardLayout card name in both card panels, so the
	     * localized texts must be distinct or two types would share one card.
	     */
	    ALL_TYPE(ALL),
	    NAME_TYPE(NAME),
	    EXTENDS_TYPE(EXTENDS),
	    PROP_TYPE(PROPERTY),
	    VER_TYPE(VERSION_PROPERTY);
	
	    private String name;
	    Type(String name) {
	    	this.name = name;
	    }
	
	    public String toString() { return name; }
	}
   
    // Comparator used for alphabetically sorted display in GUI
    static Comparator<String> caseInsensitiveComparator = new Comparator<String>() {
	public int compare(String s1, String s2) {
	    return s1.compareToIgnoreCase(s2);
	}};

	// DATA MEMBERS
	private Type TYPES[] = {Type.ALL_TYPE, Type.NAME_TYPE, Type.EXTENDS_TYPE, 
                            Type.PROP_TYPE, Type.VER_TYPE};

    private JPanel filterCardPanel;
    private JPanel valueCardPanel;
    private TableExporter exporter;
    private AbstractObjectEditor editor;
    private JComboBox<Type> typeBox;
    private NamespaceComboBox extendsBox;
    private JComboBox<String> propBox, verBox;
    private JTextField nameField, propValueField, versionValueField;
    private JLabel valueLabel;
    private JButton searchBtn, exportBtn;
    
	/**
	 * getFilterPanel must run before enablePanel, since enablePanel touches every widget field
	 * that getFilterPanel creates.
	 */
	public NamespaceFilterPanel(AbstractObjectEditor comp) {
		super(new BorderLayout());
		editor = comp;
		LoggerForListeners.get().debug("Constructor for NamespaceFilterPanel");
		add(getFilterPanel(), BorderLayout.CENTER);
		exporter = new TableExporter(editor);
 		enablePanel(DTSAppManager.getDtsQuery().isOpen());
	}


	void enablePanel(boolean enable) {
		// Resets the filter to ALL_TYPE, the empty card, whether enabling or disabling.
		typeBox.setSelectedIndex(0);
		typeBox.setEnabled(enable);
		// Only the type box and the two buttons follow the enable flag; the value widgets are
		// always enabled and sit on cards that are hidden while ALL_TYPE is selected.
		nameField.setEnabled(true);
		extendsBox.setEnabled(true);
		propValueField.setEnabled(true);
		versionValueField.setEnabled(true);
		propBox.setEnabled(true);
		verBox.setEnabled(true);
		searchBtn.setEnabled(enable);
        exportBtn.setEnabled(enable);
		nameField.setText("");
		nameField.setText("");
		
		// Loading asks the namespace query for current data; when no query is open the lists are
		// emptied instead of queried.
		if (enable) {		
			LoggerForListeners.get().debug("Loadingbase namespaces");
			loadExtends();
			LoggerForListeners.get().debug("Loading properties");
			loadProperties();
			LoggerForListeners.get().debug("Loading version properties");
			loadVersionProperties();
			LoggerForListeners.get().debug("Done loading objects");
		} else {
			clearExtends();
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
	 * Returns null for ALL_TYPE, the typed text for NAME_TYPE, the chosen property name for
	 * PROP_TYPE and VER_TYPE, and the Namespace, not its entry, for EXTENDS_TYPE (null while no
	 * entry is chosen in extendsBox, which the editor answers with its no-type message).
	 */
	Object getFilterObject() {
    	// The result's meaning depends on the type: a String for NAME, PROP and VER, a Namespace
    	// for EXTENDS, and null for ALL.
    	switch (getFilterType()) {
    		case ALL_TYPE:
    			return null;
    		case NAME_TYPE:
    			return nameField.getText();
    		case EXTENDS_TYPE:
    			NamespaceEntry entry = (NamespaceEntry)extendsBox.getSelectedItem();
    			return (entry == null) ? null : entry.getNamespace();
    		case PROP_TYPE:
    			return (String)propBox.getSelectedItem();
    		case VER_TYPE:
    			return (String)verBox.getSelectedItem();
    	}
    	return null;
    }

    String getFilterValue() {
    	// Only the two property kinds carry a second operand; for example, PROP_TYPE with "abc"
    	// typed in propValueField returns "abc", while every other type returns null.
    	switch (getFilterType()) {
    		case PROP_TYPE:
    			return propValueField.getText();
    		case VER_TYPE:
    			return versionValueField.getText();
    	}
    	return null;
    }

	/**
	* Builds the panel containing the filter information
	* @return The filter information panel
	*/

	private JPanel getFilterPanel() {
		// One constraints object is mutated and reused for every add; GridBagLayout copies it on
		// each add, so later changes don't affect earlier components.
		GridBagConstraints gc = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10,0,10,0));
		
	    // Row 0 holds the prompt, type box, filter card, Search and Copy in columns 0 to 4.
	    gc.anchor = GridBagConstraints.LINE_END; 
	    gc.fill = GridBagConstraints.HORIZONTAL; 
	    gc.gridheight = 1;
	    gc.gridwidth = 1;
	    gc.gridy = 0;
	    gc.gridx = 0;
	    gc.weightx = 0.0;
	    gc.weighty = 0.0;
	    
	    gc.insets = new Insets(0,0,0,5);
	    panel.add(new JLabel(DTSBasePanel.createPrompt(FILTER_MESS)), gc);
	    gc.gridx++;
	    
	    gc.insets = new Insets(0,5,0,5);
	    typeBox = new JComboBox<Type>();		
	    typeBox.setModel(new DefaultComboBoxModel<Type>(TYPES));
		typeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Show the appropriate value panel
				CardLayout cl = (CardLayout)(filterCardPanel.getLayout());
			  	// The card name is the Type's display string, matching the keys used when the
			  	// cards are added below.
			  	String selItem = typeBox.getSelectedItem().toString();
			  	cl.show(filterCardPanel, selItem);
			  	
			  	// Decide whether to show the special value field panel
			  	// for version & property value searches
            	boolean makeVisible = false;
			  	// Only property and version-property have a value card; for all other types the
			  	// value row is hidden as a whole.
			  	if (selItem.equals(Type.PROP_TYPE.toString()) || 
			  			selItem.equals(Type.VER_TYPE.toString())) {
			  		((CardLayout)(valueCardPanel.getLayout())).show(valueCardPanel, selItem);
			  		makeVisible = true;
			  	}
			  	valueCardPanel.setVisible(makeVisible);
			  	valueLabel.setVisible(makeVisible);
			}
		});
	    panel.add(typeBox,gc);
	    gc.gridx++;		
	    // Only the filter card column gets horizontal weight, so it absorbs extra width; the
	    // weight goes back to 0 before the buttons.
	    gc.weightx = 1.0;

		filterCardPanel = new JPanel(new CardLayout());
	
		JPanel allPanel = new JPanel();
		filterCardPanel.add(allPanel, Type.ALL_TYPE.toString());
		
		nameField = new JTextField();
		nameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Enter in an empty name field is ignored silently, while Enter with text behaves
				// like the Search button.
				if (!nameField.getText().equals(""))
					fireActionEvent(SEARCH_ID, SEARCH_CMD);
			}});
		filterCardPanel.add(nameField, Type.NAME_TYPE.toString());
		
		NamespaceSelectionModel extendsModel = new NamespaceSelectionModel();
		// The extends list offers no "all" entry and lists only namespaces of type ONTYLOG.
		extendsModel.setShowAllAsOption(false);
		extendsModel.setNamespaceTypes(new NamespaceType[]{NamespaceType.ONTYLOG});
		
		extendsBox = new NamespaceComboBox(extendsModel);
		filterCardPanel.add(extendsBox,Type.EXTENDS_TYPE.toString());
		
		propBox = new JComboBox<String>();		
		filterCardPanel.add(propBox,Type.PROP_TYPE.toString());
		verBox = new JComboBox<String>();		
		filterCardPanel.add(verBox,Type.VER_TYPE.toString());
		panel.add(filterCardPanel,gc);
		gc.gridx++;		
		gc.weightx = 0.0;
		
		searchBtn = new JButton(SEARCH);
		searchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireActionEvent(SEARCH_ID, SEARCH_CMD);
			}});
		panel.add(searchBtn,gc);
		gc.gridx++;		
        
        exportBtn = new JButton(COPY);
        exportBtn.setToolTipText(COPY_HELP);
        exportBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent ae) {
	            // Copies whatever table the editor currently shows, independent of the filter
	            // settings.
	            exporter.export(editor.getObjectTable());
    	    }
        });
        panel.add(exportBtn, gc);
        // Row 1 starts at column 1, so the value label sits under the type box and the value card
        // under the filter card.
        gc.gridy++;
        gc.gridx = 1;
		    	
        // Add the Value field panel (only works for version/prop)
	    gc.insets = new Insets(5,5,0,5);
		// Starts hidden; the typeBox listener shows it together with valueCardPanel.
		valueLabel = new JLabel(DTSBasePanel.createPrompt(VALUE_MESS),SwingConstants.TRAILING);
		valueLabel.setVisible(false);
		panel.add(valueLabel, gc);
		gc.gridx++;		

		valueCardPanel = new JPanel(new CardLayout());		
		valueCardPanel.setVisible(false);
			
			// Property text field
			propValueField = new JTextField();
			propValueField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Unlike the name field, an empty value here is reported with an error dialog
					// rather than ignored.
					if (propValueField.getText().equals(""))
						showErrorMessage(VALUE_ERROR);
					else
						fireActionEvent(SEARCH_ID, SEARCH_CMD);
				}});
		
			valueCardPanel.add(propValueField, Type.PROP_TYPE.toString());
		
			// Version property text field
			versionValueField = new JTextField();
			versionValueField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (versionValueField.getText().equals(""))
						showErrorMessage(VALUE_ERROR);
					else
						fireActionEvent(SEARCH_ID, SEARCH_CMD);
				}});
			valueCardPanel.add(versionValueField, Type.VER_TYPE.toString());
			panel.add(valueCardPanel,gc);
			
		
		return panel;
	}
 
	private void showErrorMessage(String msg) {
		// The parent container is used as the dialog owner so the message is positioned over it.
		JOptionPane.showMessageDialog(getParent(), msg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
	}

	void loadExtends() {
		// The selected namespace is captured before refresh and reapplied afterwards, so reloading
		// keeps the user's choice.
		Namespace oldSpace = extendsBox.getSelectedNamespace();
		extendsBox.refresh();
		extendsBox.setSelectedNamespace(oldSpace);
	}
	
	private void clearExtends() {
		extendsBox.clear();
	}
	
	void loadProperties() {
		LoggerForListeners.get().debug("* * * LOADING NAMESPACE PROPERTIES * * *");
		try {
			// The current choice is read before the box is emptied; afterwards the same name is
			// selected again if it is still offered.
			String selName = (String)propBox.getSelectedItem();
			DTSPropertyType types[] = DTSAppManager.getDtsQuery().
					getNamespaceQuery().getAllNamespacePropertyTypes();
			System.out.println("found "+types.length+" namespace property types");

			// Sorts names case-insensitively and drops case-only duplicates before the box is
			// refilled.
			SortedSet<String> set = new TreeSet<String>(caseInsensitiveComparator); 
			for (DTSPropertyType type : types) {
			    set.add(type.getName());
			}
			
			propBox.removeAllItems();
			for (String name : set) {
			    propBox.addItem(name);
			}
			
			if (selName != null) {
				propBox.setSelectedItem(selName);			
			}
			else if(set.size() > 0) {
				propBox.setSelectedIndex(0);
			}    	
		}
		catch (Exception e) {
			BeanContext.handleException(LOAD_ERROR,e);
		}
	}

	private void clearProperties() {		
		propBox.removeAllItems();
	}

	/**
	 * Follows the same steps as loadProperties but fills verBox from the version property types.
	 */
	void loadVersionProperties() {
		LoggerForListeners.get().debug("* * * LOADING NAMESPACE VERSION PROPERTIES * * *");
		try {
			String selName = (String)verBox.getSelectedItem();
			DTSPropertyType types[] = DTSAppManager.getDtsQuery()
			                    .getNamespaceQuery().getAllVersionPropertyTypes();
			System.out.println("found "+types.length+" namespace version property types");

			SortedSet<String> set = new TreeSet<String>(caseInsensitiveComparator); 
                   	
			for (DTSPropertyType type : types) {
			    set.add(type.getName());
			}
			
			verBox.removeAllItems();
			for (String name : set) {
			    verBox.addItem(name);
			}

			if (selName != null) {
				verBox.setSelectedItem(selName);			
			}
			else if(set.size() > 0) {
				verBox.setSelectedIndex(0);
			}    	
		}
		catch (Exception e) {
			BeanContext.handleException(LOAD_ERROR, e);
		}
	}

	private void clearVersionProperties() {
		verBox.removeAllItems();
	}



   // SEARCH LISTENER CLASS STUFF
    static final int SEARCH_ID = 0;
    /**
     * Every search request uses this id and command, so listeners can tell it apart from other
     * ActionEvents by the command "search".
     */
    static final String SEARCH_CMD = "search";

    /**
     * This field hides JComponent's inherited listenerList of the same name, so the add and remove
     * methods below only touch this list.
     */
    javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();

    public void addActionListener(ActionListener al) {
	listenerList.add(ActionListener.class, al);
    }
    
    public void removeActionListener(ActionListener al) {
	listenerList.remove(ActionListener.class, al);
    }

    protected void fireActionEvent(int id, String cmd) {
	ActionEvent ae = new ActionEvent(this, id, cmd);
	java.util.EventListener[] listeners;
	listeners = listenerList.getListeners(ActionListener.class);
	// Walks the listeners from last to first, so the most recently added one is told first; all
	// receive the same event instance.
	for (int i = listeners.length - 1; i >= 0; i--) {
	    ((ActionListener)listeners[i]).actionPerformed(ae);
	}
    }
}
