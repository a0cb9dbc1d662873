/*
 * Swing panel that lets a user search a DTS knowledge base for concepts, terms, or concepts with
 * synonyms, limited to a namespace, a subset or a silo, and shows the matches in a result list
 * that supports dragging. Components are built lazily by their getters and laid out by initialize,
 * but listeners are attached only by configureSearch, which also installs the search, subset and
 * namespace managers and must run while the query connection is open. Choosing a radio button, a
 * namespace or a search-by entry runs updateSearchInList, updateSearchByList, the two
 * updateSearchOn methods and updateSearchUI, which rebuild the option lists and show or hide
 * controls. Pressing Search starts a DTSSwingWorker that checks the form and copies it into
 * fPattern, fMaxResults and fSelItems, runs the matching search method against a fresh SearchMgr,
 * and posts the wrapped, de-duplicated and sorted results back to the list. Connection, namespace,
 * subset and KB-type events rebuild or refresh the panel.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSMultiTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.match.MatchOptions;
import com.eltelor.dts.client.match.MatchType;
import com.eltelor.dts.client.match.Silo;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>SearchViewer</code> is the UI presentation for searching for DTS concepts.
 * The <code>SearchViewer</code> contains provisions for the following:  search for the 
 * concepts using different criteria, open concepts for editing, and to perform
 * various search-related tasks.
 * @see SearchMgr
 * @see SubsetManager
 * @see NamespaceManager
 */
public class SearchViewer 
	extends DTSBasePanel
	implements ListSelectionListener, NamespaceListener, KBTypeListener, SubsetListener
{
	/**
	 * Filled only in doSearch's error path, from BeanContext, so the server connection can be
	 * pinged after a failed search.
	 */
	ApelApp       myApelApp        = null;
	ApelConfig    myApelConfig     = null;
	JDialog       myDialog         = null;
	JLabel        lblMaxResults;
	/**
	 * Preset limits for the search; its last entry is the ENTER_A_NUMBER_LABEL sentinel, which
	 * reveals txtMaxResults for a typed limit.
	 */
	JComboBox     selMaxResults;
	JTextField    txtMaxResults;
	JButton       btnSearch;
	JLabel        lblSearchFor;
	JTextField    txtSearchString;
	JLabel        lblSearchBy;
	JComboBox     selSearchBy;
	JComboBox     selMatchType;
	JLabel        lblMatchType;
	JLabel        lblSearchOn;
	JCheckBox     chkBestMatchOnly;
	JCheckBox     chkSpellChecking;
	JCheckBox     chkWordMatch;
	JScrollPane   scrlpnResults;
	JList         listResults;
	JLabel        lblSearchResults;
	JLabel        lblMatchesFound;
	JLabel        lblSearchNamespace;
	/**
	 * The three Search In lists share one scroll viewport; updateSearchInList swaps them so only
	 * the list for the selected Search In radio is shown.
	 */
	JList         selSearchInNamespace;
	JList         selSearchInSubsets;
	JList         selSearchInSilos;
	JScrollPane   scrollSearchIn;
	JLabel        lblTypeNamespace;
	/**
	 * Chooses the namespace whose synonym and concept association types fill the Search On list;
	 * "All" is always its first entry.
	 */
	JComboBox     selTypeNamespace;
	JPanel        panelOptions;
	JScrollPane   scrollSearchOn;
	/**
	 * Multi-select list of property, role, synonym or association types; its selected values
	 * become fSelItems when a search starts.
	 */
	JList         listSearchOn;
	JPanel        btngrpPanel;
	ButtonGroup   btnGroup;
	JRadioButton  rbtnConcept;
	JRadioButton  rbtnTerm;
	JRadioButton  rbtnConSyn;
	JPanel        searchInBtnGrpPanel;
	ButtonGroup   searchInBtnGroup;
	JRadioButton  rbtnNamespace;
	JRadioButton  rbtnSubset;
	JRadioButton  rbtnSilo;
	
	/**
	 * JList.setListData(Vector) keeps a reference to the vector it is given, so these vectors stay
	 * the live data of listSearchOn; each get*TypeList method clears and refills one before it is
	 * installed again.
	 */
	Vector        searchSynonyms = new Vector();
	Vector        searchProps = new Vector();
	Vector        searchRoles = new Vector();
	Vector        searchInverseRoles = new Vector();
	Vector        searchConceptAssociations = new Vector();
	Vector        searchInverseConceptAssociations = new Vector();
	Vector        searchSilos = new Vector();
	/**
	 * Replaced by a new Vector on every load because DefaultComboBoxModel uses the vector passed
	 * to it as its own storage.
	 */
	Vector        searchTypes = new Vector();
	/**
	 * The three match types in combo order; getMatchTypeCombo selects index 2, so partial
	 * undermatch is the default for silo searches.
	 */
	Vector        searchMatchTypes = new Vector();
	Vector        searchResults = new Vector();

	/**
	 * These strings are both the entries shown in the search-by combo and the keys every branch
	 * compares against with equals, so changing one text changes both.
	 */
	private static String SEARCH_BY_NAME          = "Name";
	private static String SEARCH_BY_SYNONYM       = "Synonym";
	private static String SEARCH_BY_PROP          = "Property";
	private static String SEARCH_BY_ROLE          = "Role";
	private static String SEARCH_BY_INVERSE_ROLE  = "Inverse Role";
	private static String SEARCH_BY_CONCEPT_ASSOCIATION   = "Concept Association";
	private static String SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION = "Inverse Concept Association";

	private static String SEARCH_IN_NAMESPACE     = "Namespace";
	private static String SEARCH_IN_SUBSET        = "Subset";
	private static String SEARCH_IN_SILO          = "Silo";
	
	/**
	 * Prefix of the result count label; doSearch appends a space and the count, giving for example
	 * "Matches Found : 42".
	 */
	private String        LBL_MATCHES_FOUND       = "Matches Found :";
	/**
	 * Shown as the last max-results choice and also tested, ignoring case, as the signal to read
	 * the limit from txtMaxResults.
	 */
	private static final String ENTER_A_NUMBER_LABEL = "Enter a number";
	/**
	 * Configuration key for the click-to-edit option; toggleClickToEdit stores "true" or "false"
	 * under it and configureSearch reads it back.
	 */
	private static final String SEARCHCLICKTOEDIT="searchClickToEdit";
	/**
	 * When true, selecting a result opens it for editing through doClickToEdit.
	 */
	private boolean       fClickToEdit = false;

	/**
	 * Normally the manager built in configureSearch; during a search the worker swaps in its own
	 * SearchMgr and endSearch puts this one back.
	 */
	private SearchMgr     fSearchManager = null;
	private SubsetManager fSubsetManager = null;
	private NamespaceManager fNamespaceManager = null;
	/**
	 * The most recently started worker; cancelSearch interrupts it and a new search overwrites it.
	 */
	private DTSSwingWorker fWorker = null;
	/**
	 * Set true by cancelSearch and reset to false just before doSearch; the search loops and
	 * doSearch read it to stop early and to drop results or errors quietly.
	 */
	private boolean       fSearchCancelled = false;

	/**
	 * Taken from the query when the panel is constructed, then kept current by connectionOpen and
	 * connectionClose; subset loading and silo list creation depend on it.
	 */
	private boolean isConnectionOpen = DTSAppManager.getQuery().isOpen();

	/**
	 * User preference node for this panel; it holds only the split divider position under
	 * DIV_LOC_PROP.
	 */
	private Preferences pref = Preferences.userNodeForPackage(SearchViewer.class).node("SearchViewer");
	public static final String DIV_LOC_PROP = "div.loc";

	/**
	 * Unlike the other components, clearSearch does not null this label or searchInLabel, so the
	 * same two labels are placed again after a reset.
	 */
	private JLabel searchLabel;
	private JLabel searchInLabel;
	
	/**
	 * Gives anonymous inner classes, where this means the inner object, a way to reach the panel.
	 */
	SearchViewer getSearchVwr() 
	{
		return this;
	}

	/**
	* Constructs a <code>SearchViewer</code>.
	*/
	public SearchViewer() 
	{
		// A failure while building the UI is logged and shown to the user; the panel is left with
		// whatever components were added before the failure.
		try 
		{
			initialize();
		}
		catch (Exception e) 
		{
			Categories.uiController().error("Exception in SearchViewer Constructor",e);
			ApelApp.showErrorMsg("Cannot load Search Panel.",this);
		}
	}
	
	/**
	* Initializes the UI.
	*/
	private void initialize() throws Exception 
	{
		// Builds and lays out every component through its lazy getter; it attaches no behaviour,
		// which configureSearch adds later through initComponents.
		setName("Search");
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(360,600));
		// search criteria panel
		JPanel searchCriteriaPanel = new JPanel(new GridBagLayout());
		JPanel searchRefinePanel = new JPanel(new GridBagLayout());
		// add components to the search criteria panel
		searchCriteriaPanel.add(getSearchLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Criteria grid: column 0 holds right-aligned labels, row 0 spans the Search For radios
		// over columns 1 to 3, row 1 places the preset combo and the hidden number field side by
		// side with the button in column 3, and row 2 lets the search text span three columns.
		searchCriteriaPanel.add(getButtonGroupPanel(), new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		searchCriteriaPanel.add(getMaxResultsLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		searchCriteriaPanel.add(getMaxResultsCombo(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		searchCriteriaPanel.add(getMaxResultsText(), new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		searchCriteriaPanel.add(getSearchButton(), new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		searchCriteriaPanel.add(getSearchForLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		searchCriteriaPanel.add(getSearchText(), new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));


		// search refinement panel
		searchRefinePanel.add(getSearchInLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(2, 2, 2, 2), 0, 0));
		// Refinement grid rows from top: Search In radios, the swappable list (weighty 1), search
		// by, type namespace, search on (weighty 1), match type and the options panel; search by
		// and match type span two rows each.
		searchRefinePanel.add(getSearchInButtonGroupPanel(), new GridBagConstraints(1, 0, 3, 1, 0.0,0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// The namespace list is the first view of the shared viewport; updateSearchInList replaces
		// it when Subset or Silo is chosen.
		searchRefinePanel.add(getScrollSearchIn(), new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0,
		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		( getScrollSearchIn()).getViewport().add( getListSearchInNamespace(), null);
		searchRefinePanel.add(getSearchByLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		searchRefinePanel.add(getSearchByCombo(), new GridBagConstraints(1, 2, 3, 2, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		searchRefinePanel.add(getTypeNamespaceLabel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		searchRefinePanel.add(getTypeNamespaceCombo(), new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		searchRefinePanel.add(getSearchOnLabel(), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Shares extra vertical space with the Search In list because both have weighty 1.
		searchRefinePanel.add(getScrollSearchOn(), new GridBagConstraints(1, 6, 3, 1, 1.0, 1.0,
		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		( getScrollSearchOn()).getViewport().add( getListSearchOn(), null);
		searchRefinePanel.add(getMatchTypeLabel(), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		searchRefinePanel.add(getMatchTypeCombo(), new GridBagConstraints(1, 7, 3, 2, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// The options panel holds three check boxes whose visibility updateSearchUI sets one by
		// one.
		searchRefinePanel.add( getPanelOptions(), new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		//search option panel
		( getPanelOptions()).add( getBestMatchOnly(), null);
		( getPanelOptions()).add( getSpellChecking(), null);
		( getPanelOptions()).add( getWordMatch(), null);

		// results panel
		JPanel resultPanel = new JPanel(new GridBagLayout());
		// Results panel: a title on the left, the match count on the right, and the scrollable
		// result list taking all extra space in row 1.
		resultPanel.add(getSearchResultsLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		resultPanel.add(getMatchesFoundLabel(), new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
		GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		resultPanel.add(getScrlpnResults(), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// Only the refinement panel and results share the split; the criteria panel stays fixed
		// above it.
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, searchRefinePanel, resultPanel);
		split.setOneTouchExpandable(true);
		// Restores the last divider position saved for this user, or 246 pixels if none has been
		// stored.
		split.setDividerLocation(pref.getInt(DIV_LOC_PROP, 246));
		// Every divider move is written back to the preference node, so the next panel built,
		// including one rebuilt by clearSearch, opens at the same split.
		split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object oNewValue = evt.getNewValue();
				if (oNewValue instanceof Integer) {
					pref.putInt(DIV_LOC_PROP, ((Integer) oNewValue).intValue());
				}
			}
		}
		);

		// The criteria panel takes no vertical weight, so all extra height of this panel goes to
		// the split in row 1.
		add(searchCriteriaPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(split, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Runs before any listener exists, so it only applies the defaults of Concepts plus
		// Namespace: Silo enabled, silo options hidden, search-by shown.
		updateSearchUI();
	}
	
	/**
	 * Attaches all behaviour to the components created by initialize; it runs from
	 * configureSearch, so it should run once for each set of components that initialize builds.
	 */
	private void initComponents()
	{
		// Passes the search text field to the base class's drop registration with this panel as
		// handler; dragEnter, dragExit and drop below act on that field.
		registerDropComponent( getSearchText(), this);
		setDefaultButton( getSearchButton());
		// An ItemListener is told about both deselection and selection, so switching between two
		// of these radios runs the updates twice, once for each button.
		getConceptSynonymRadioButton().addItemListener( new ItemListener() 
			{		
				public void itemStateChanged( ItemEvent ie) 
				{
					updateSearchByList();
					updateSearchUI();
				}
			});
		getConceptRadioButton().addItemListener( new ItemListener() 
			{
				public void itemStateChanged( ItemEvent ie) 
				{
					updateSearchByList();
					updateSearchUI();
				}
			});
		getTermRadioButton().addItemListener( new ItemListener() 
			{
				public void itemStateChanged( ItemEvent ie) 
				{
					updateSearchByList();
					updateSearchUI();
				}
			});
		// Choosing a preset or the sentinel shows or hides the number field and rechecks whether
		// the Search button may be enabled.
		getMaxResultsCombo().addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					maxResults_actionPerformed( ae);
				}
			});
		 // Typing in the number field rechecks the button state; the field's content is not parsed
		 // until hasValidSearchParameters.
		 getMaxResultsText().addKeyListener( new KeyListener()
			{
				public void keyPressed( KeyEvent ke) {}
				public void keyReleased( KeyEvent ke)
				{
					maxResultsText_KeyReleased();
				}
				public void keyTyped( KeyEvent ke) {}
			});
	    // The Search button's enabled state is recomputed only on key release in this field, not
	    // on other changes to its text.
	    getSearchText().addKeyListener( new KeyListener()
			{
				public void keyPressed( KeyEvent ke) {}
				public void keyReleased( KeyEvent ke)
				{
					searchForText_KeyReleased();
				}
				public void keyTyped( KeyEvent ke) {}
			});
	    getSearchButton().addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					btnSearch_actionPerformed( ae);
				}
			});
	    // The isSelected guard lets only the newly selected Search In radio run the updates; order
	    // matters, as the visible list must be swapped before updateSearchByList reads its
	    // selection.
	    getNamespaceRadioButton().addItemListener( new ItemListener() 
			{
				public void itemStateChanged( ItemEvent ie) 
				{
					JRadioButton rb = (JRadioButton)ie.getSource();
					if( rb.isSelected())
					{
						updateSearchInList();
						updateSearchByList();
						updateSearchUI();
					}
				}
			});
	    getSubsetRadioButton().addItemListener( new ItemListener() 
			{
				public void itemStateChanged( ItemEvent ie) 
				{
					JRadioButton rb = (JRadioButton)ie.getSource();
					if( rb.isSelected())
					{
						updateSearchInList();
						updateSearchByList();
						updateSearchUI();
					}
				}
			});
	    // Silo search hides the search-by combo, so unlike the other two radios this one does not
	    // rebuild that list.
	    getSiloRadioButton().addItemListener( new ItemListener() 
			{
				public void itemStateChanged( ItemEvent ie) 
				{
					JRadioButton rb = (JRadioButton)ie.getSource();
					if( rb.isSelected())
					{
						updateSearchInList();
						updateSearchUI();
					}
				}
			});
	    // updateSearchOnList fills Search On for Property and Role choices and updateSearchOnList2
	    // for Synonym and Association choices; for Name neither changes it, and updateSearchUI
	    // hides it.
	    getSearchByCombo().addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					updateSearchOnList();
					updateSearchOnList2();
					updateSearchUI();
				}
			});
	    
    // The type namespace only affects synonym and association type lists, so only
    // updateSearchOnList2 is rerun.
    getTypeNamespaceCombo().addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent ae)
			{
				updateSearchOnList2();
		
			}
		});
    	updateSearchUI();
	}

	/**
	* The <code>configure</code> method sets up the SearchViewer.
	*/
	public void configure()
	{
		// Public entry point; all the setup is in configureSearch.
		configureSearch();
	}
	
	/**
	 * Connects the panel to an open knowledge base: attaches listeners, builds the search manager,
	 * loads subsets and namespaces, and reads the click-to-edit setting.
	 */
	public void configureSearch()
	{
		DTSQuery dtsquery = DTSAppManager.getQuery();
		// Refuses with a RuntimeException when the query is closed, since every list below is
		// loaded through it.
		if( !dtsquery.isOpen()) 
		{
			throw new RuntimeException("Cannot configure the search panel when the KB is not available.");
		}
		// Listeners go on first so that the selection made while loading namespaces below triggers
		// the search-by and search-on refresh.
		initComponents();
	    // The default search manager, built from six sub-queries of the connection; performSearch
	    // replaces it temporarily with a SearchMgr made by its no-argument constructor.
	    SearchMgr sm = new SearchMgr( dtsquery.getSearchQuery(), dtsquery.getSubsetQuery(), dtsquery.getAssociationQuery(), dtsquery.getMatchQuery(), dtsquery.getNavQuery(), dtsquery.getTermSearchQuery());
	    SubsetManager sub =  SubsetManager.getInstance();
	    NamespaceManager nm = NamespaceManager.getInstance();
	    // The search manager must be in place before setNamespaceMgr, because loadNamespaces
	    // selects a namespace and the resulting listener chain reaches getPropertyTypeList and
	    // getRoleTypeList, which call getSearchMgr().
	    setSearchMgr(sm);
	    // setSubsetMgr refreshes the subset list and setNamespaceMgr reloads namespaces as side
	    // effects.
	    setSubsetMgr(sub);
	    setNamespaceMgr(nm);
	    updateSearchInList();
	    updateSearchUI();
	    // Only the exact string "true" turns click-to-edit on; an absent key falls back to
	    // "false".
	    if ("true".equals(BeanContext.getInstance().getApelConfig().getProperty(SEARCHCLICKTOEDIT, "false")))
          	fClickToEdit = true;
        else
        	fClickToEdit = false;
	}
	
	/**
	* Method call to update the panel where the namespace, or subsets are displayed.
	*/
	public void updateSearchInList()
	{
		// Shows exactly one of the three Search In lists in the shared viewport, chosen by the
		// selected radio.
		Categories.ui().debug("updateSearchInList called");

		if( getNamespaceRadioButton().isSelected())
		{
			// The viewport is emptied before adding so it never holds more than one list.
			getScrollSearchIn().getViewport().removeAll();
			getScrollSearchIn().getViewport().add( getListSearchInNamespace(), null);
		}
		else if( getSubsetRadioButton().isSelected())
		{
			getScrollSearchIn().getViewport().removeAll();
			getScrollSearchIn().getViewport().add( getListSearchInSubset(), null);
		}
		else if( getSiloRadioButton().isSelected())
		{
			// The silo list is only swapped in once a search manager exists, because building it
			// fetches silos through getSearchMgr().
			if( getSearchMgr() != null)
			{
				getScrollSearchIn().getViewport().removeAll();
				getScrollSearchIn().getViewport().add( getListSearchInSilo(), null);
			}
		}
	}

	/**
	* Method call to update the set visible status of components in the drop down menus.
	*/
	public void updateSearchUI()
	{
		// Two passes decide enablement: the Search For choice enables the Search In radios, then
		// the Search In choice enables the Search For radios. For example Concepts plus Silo
		// enables Subset and Silo, disables Terms and Concepts & Synonyms, shows the match options
		// and hides search-by.
		Categories.ui().debug("updateSearchUI called");
		
		boolean bShowSilos = false;
		// Terms allow neither Subset nor Silo, Concepts allow both, and Concepts & Synonyms allow
		// Subset only.
		boolean bShowSubsets = true;
		
		if( getTermRadioButton().isSelected())
		{
			bShowSubsets = false;
		}
		else if( getConceptRadioButton().isSelected())
		{
			bShowSilos = true;
		}
		getSubsetRadioButton().setEnabled(bShowSubsets);
		getSiloRadioButton().setEnabled(bShowSilos);
		
		// Subset disables Terms; Silo disables Terms and Concepts & Synonyms and switches to
		// match-type options; the Concepts radio is never disabled here.
		boolean bShowSearchOptions = false;
		boolean bEnableConcepts = true;
		boolean bEnableTerms = true;
		if( getSubsetRadioButton().isSelected())
		{
			bEnableTerms = false;
		}
		else if( getSiloRadioButton().isSelected())
		{
			bEnableConcepts = false;
			bEnableTerms = false;
			bShowSearchOptions = true;
		}
		getTermRadioButton().setEnabled(bEnableTerms);
		getConceptSynonymRadioButton().setEnabled(bEnableConcepts);
		
		getMatchTypeCombo().setVisible(bShowSearchOptions);
        getMatchTypeLabel().setVisible(bShowSearchOptions);
        getBestMatchOnly().setVisible(bShowSearchOptions);
        getSpellChecking().setVisible(bShowSearchOptions);
        
        // Search-by and the silo match options are never visible together.
        boolean bShowSearchBy = !bShowSearchOptions;
        getSearchByLabel().setVisible(bShowSearchBy);
        getSearchByCombo().setVisible(bShowSearchBy);
        
        boolean bShowTypeNamespace = false;
        boolean bShowSearchOn = false;
        // Falls back to Name when the combo has no model yet, as before configureSearch has run.
        String searchBy = SEARCH_BY_NAME;
        Object o = getSearchByCombo().getSelectedItem();
        if( o != null)
        {
        	searchBy = (String)o;
        }
		// Synonym and association searches need a type namespace and a type selection; property
		// and role searches need only the type selection; Name needs neither. For example Role
		// shows Search On and hides Type Namespace.
		if( searchBy.equals(SEARCH_BY_SYNONYM) ||
			searchBy.equals(SEARCH_BY_CONCEPT_ASSOCIATION) ||
			searchBy.equals(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION))
		{
			bShowTypeNamespace = true;
			bShowSearchOn = true;
		}
		else if( searchBy.equals(SEARCH_BY_PROP) ||
				 searchBy.equals(SEARCH_BY_ROLE) ||
				 searchBy.equals(SEARCH_BY_INVERSE_ROLE))
		{
			bShowSearchOn = true;
		}
		getTypeNamespaceLabel().setVisible(bShowSearchBy && bShowTypeNamespace);
		getTypeNamespaceCombo().setVisible(bShowSearchBy && bShowTypeNamespace);
		getSearchOnLabel().setVisible(bShowSearchBy && bShowSearchOn);
		getScrollSearchOn().setVisible(bShowSearchBy && bShowSearchOn);
		// Word matching is offered only for property searches, where doConceptSearch picks the
		// containing variant when it is checked.
		getWordMatch().setVisible(bShowSearchBy && searchBy.equals(SEARCH_BY_PROP));
		
		// Deferred so that scrolling to the selected entry happens after any viewport swap and
		// layout have taken effect.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				int selIndex;
				if (getNamespaceRadioButton().isSelected())
				{
					selIndex = getListSearchInNamespace().getSelectedIndex();
					if( selIndex != -1) getListSearchInNamespace().ensureIndexIsVisible(selIndex);
				}
				else if (getSubsetRadioButton().isSelected())
				{
					selIndex = getListSearchInSubset().getSelectedIndex();
					if( selIndex != -1) getListSearchInSubset().ensureIndexIsVisible(selIndex);
				}
				else if (getSiloRadioButton().isSelected())
				{
					selIndex = getListSearchInSilo().getSelectedIndex();
					if( selIndex != -1) getListSearchInSilo().ensureIndexIsVisible(selIndex);
				}
			}
		});
	}
	
	/**
	* Method call to update the list of search types based on the terms and restrictions
	* of opening and the connected KB.
	*/
	public void updateSearchByList()
	{
		// Rebuilds the search-by choices: concept searches get the full list, with roles only when
		// roles apply, and term and concept-with-synonym searches get Name only.
		Categories.ui().debug("updateSearchByList called");
		if( getConceptRadioButton().isSelected())
		{
			if( getNamespaceRadioButton().isSelected())
			{
				// Roles apply for "All" or for a namespace whose type is ONTYLOG or
				// ONTYLOG_EXTENSION; a missing selection counts as "All". For example choosing a
				// namespace of another type drops Role and Inverse Role.
				boolean isOntylog = false;
			    String selItem = (String)getListSearchInNamespace().getSelectedValue();
			    if (selItem == null) selItem = "All";
			    if (selItem.equals("All"))
			    {
			    	isOntylog = true;
			    }
			    else
			    {
			    	Namespace namespace = NamespaceManager.findNamespaceByName( selItem);
					if( namespace.getNamespaceType() == NamespaceType.ONTYLOG ||
						namespace.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION)
				    {
						isOntylog = true;
				    }
			    }
			    loadSearchByForConcept( isOntylog);
			}
			else if( getSubsetRadioButton().isSelected())
			{
				// Subset scope always offers roles; concept search in Silo scope leaves the combo
				// as it was, since it is hidden there.
				loadSearchByForConcept( true);
			}
		}
		else
		{
			// Both the Terms and the Concepts & Synonyms choice end here, as only name search is
			// supported for them.
			loadSearchByForTerm();
		}
	}
	
	/**
	* Method call to update the list of search types based on the terms and restrictions
	* of opening and the currently selected namespace.
	*/
	public void updateSearchOnList()
	{
	   // Fills Search On for Property, Role or Inverse Role choices; it expects the search-by
	   // combo to already have a selection.
	   Categories.ui().debug("updateSearchOnList called");
	   
		String selItem = (String)getSearchByCombo().getSelectedItem();

		if( selItem.equals(SEARCH_BY_PROP))
		{
			getPropertyTypeList();
			// The list is given the vector itself, which getPropertyTypeList has just refilled.
			getListSearchOn().setListData( searchProps);
		}
		// Role types are loaded once and placed only in the vector matching the current choice,
		// which is then installed.
		if( selItem.equals(SEARCH_BY_ROLE) || selItem.equals(SEARCH_BY_INVERSE_ROLE))
		{
			getRoleTypeList();
			if(selItem.equals(SEARCH_BY_ROLE))
			{
				getListSearchOn().setListData( searchRoles);
			}
			else
			{
				getListSearchOn().setListData( searchInverseRoles);
			}
		}
	}
	
	/**
	 * Fills Search On for Synonym and concept association choices, using the type namespace combo;
	 * unlike updateSearchOnList it tolerates an empty search-by combo.
	 */
	public void updateSearchOnList2()
	{
		String selItem = (String)getSearchByCombo().getSelectedItem();
		if(selItem != null)
		{
			if( selItem.equals(SEARCH_BY_SYNONYM))
			{
				getSynonymTypeList();
				getListSearchOn().setListData( searchSynonyms);
			}
			if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION)|| selItem.equals(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION) )
			{
				getConceptAssociationTypeList();
				if(selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION))
				{
					getListSearchOn().setListData( searchConceptAssociations);
				}
				else
				{
					getListSearchOn().setListData( searchInverseConceptAssociations);
				}
			}
		}
	}

	/**
	* Method called to update the selectable search criteria for a concept search.
	*/
	private void loadSearchByForConcept( boolean isOntylog)
	{
	   // Installs the concept search-by list while keeping the user's choice where it is still
	   // offered.
	   Categories.ui().debug("loadSearchByForConcept: isOntylog="+isOntylog);
		
		String selItem = (String)getSearchByCombo().getSelectedItem();
		
		// Role choices are not offered outside role-bearing namespaces, so such a selection falls
		// back to Name; for example Inverse Role plus a non-Ontylog namespace becomes Name.
		if( !isOntylog && ( selItem.equals(SEARCH_BY_ROLE) || selItem.equals(SEARCH_BY_INVERSE_ROLE)))
		{
			selItem = SEARCH_BY_NAME;
		}
		
		// A new vector every time, since the previous combo model still holds the old one as its
		// storage.
		searchTypes = new Vector();
		
		searchTypes.add(SEARCH_BY_NAME);
		searchTypes.add(SEARCH_BY_SYNONYM);
		searchTypes.add(SEARCH_BY_PROP);
		if( isOntylog)
		{
			searchTypes.add(SEARCH_BY_ROLE);
			searchTypes.add(SEARCH_BY_INVERSE_ROLE);
		}
		searchTypes.add(SEARCH_BY_CONCEPT_ASSOCIATION);
		searchTypes.add(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION);

		// The selection is set on the model before the model is installed, so the combo appears
		// already showing the kept choice.
		DefaultComboBoxModel model = new DefaultComboBoxModel(searchTypes);
		if( selItem != null)
		{
			model.setSelectedItem(selItem);
		}
		else
		{
			model.setSelectedItem(SEARCH_BY_NAME);
		}

		getSearchByCombo().setModel(model);

		// Only property and role type lists are refreshed here; synonym and association lists are
		// refreshed by updateSearchOnList2 through the combo listener.
		updateSearchOnList();
	}
	
	/**
	* Method called to update the selectable search criteria for a term search.
	*/
	private void loadSearchByForTerm()
	{
		// Term searches only support name matching, so the combo is reset to a single Name entry.
		searchTypes = new Vector();
		searchTypes.add(SEARCH_BY_NAME);

		DefaultComboBoxModel model = new DefaultComboBoxModel(searchTypes);
		model.setSelectedItem(SEARCH_BY_NAME);
		getSearchByCombo().setModel(model);
	}
	
	/**
	* Method called to reload the list of namespaces.
	*/
	private void loadNamespaces()
	{
		// Reloads the namespace list and the type namespace combo, keeping each one's selection
		// when its namespace still exists; it does nothing before a namespace manager is set.
		if(getNamespaceMgr() != null)
		{
		    try 
			{
			    Namespace[] nsArray = getNamespaceMgr().getNamespaces();
			    Vector nsNames = new Vector();
			    // Sorts the fetched array in place so both the list and the combo show namespaces
			    // in Sorter's order after "All".
			    Sorter.sort(nsArray);

				// "All" is always index 0, which is why the fallbacks below select index 0.
				nsNames.add("All");
				// These addItem calls go to the combo's current model, which the model built below
				// then replaces; on the first load the combo is empty, and DefaultComboBoxModel
				// selects the first element added, so "All" becomes the selection that is carried
				// over.
				getTypeNamespaceCombo().addItem("All");
			    if(nsArray != null) 
				{
			        for( int i = 0; i < nsArray.length; i++) 
					{
			          nsNames.add(nsArray[i].getName());
			          getTypeNamespaceCombo().addItem(nsArray[i].getName());
			        }
			    }

				// Restores the previous namespace by value, scrolling to it; if it no longer
				// exists the list falls back to "All". Each selection change fires the namespace
				// list listener and its refresh chain.
				Object selItem = getListSearchInNamespace().getSelectedValue();
			    getListSearchInNamespace().setListData(nsNames);
			    getListSearchInNamespace().setSelectedValue(selItem, true);
			    if( getListSearchInNamespace().getSelectedValue() == null)
			    {
			    	getListSearchInNamespace().setSelectedIndex(0);
			    }
			    
			    // update combo box selections
			    DefaultComboBoxModel model = new DefaultComboBoxModel(nsNames);
				// Carries over the combo's previous selection into the new model; a value no
				// longer present can leave it empty, which the index 0 fallback repairs.
				model.setSelectedItem( getTypeNamespaceCombo().getSelectedItem());
			    getTypeNamespaceCombo().setModel(model);
				if( getTypeNamespaceCombo().getSelectedItem() == null)
			    {
					getTypeNamespaceCombo().setSelectedIndex(0);
			    }
			} 
			catch ( DTSException e) 
			{
				// On failure both controls keep their previous contents and the user sees an
				// error.
				handleDTSException("Error while fetching namespace data.", e);
			}
	    }
	}
	
	 /**
	  * Rebuilds the subset list from the SubsetManager singleton, keeping the selected subset when
	  * it is still present; with a closed connection the list becomes empty.
	  */
	 private void refreshSearchInSubsetList() 
	{
	    // load up subsets
	    try 
		{
			Subset subsets[] = null;
			Object selValue = getListSearchInSubset().getSelectedValue();
			SubsetEntry selSubsetEntry = null;
			
			if (isConnectionOpen)
				subsets = SubsetManager.getInstance().getSubsets();
			else
				subsets = new Subset[0];
			SubsetEntry[] subsetEntrys = new SubsetEntry[subsets.length];
			for( int ii = 0; ii < subsets.length; ii++)
			{
				subsetEntrys[ii] = new SubsetEntry(subsets[ii]);
				// The old selection is found by SubsetEntry.equals on the freshly wrapped entries;
				// only the first match is kept.
				if( selSubsetEntry == null && subsetEntrys[ii].equals( selValue))
				{
					selSubsetEntry = subsetEntrys[ii];
				}
			}
			
			// Arrays.sort uses SubsetEntry's natural ordering, so entries must be mutually
			// comparable.
			Arrays.sort(subsetEntrys);
			getListSearchInSubset().setListData(subsetEntrys);
			// Falls back to the first subset when the old one is gone, and leaves no selection
			// when the list is empty.
			if( selSubsetEntry != null)
			{
				getListSearchInSubset().setSelectedValue(selSubsetEntry, true);
			}
			else if( getListSearchInSubset().getModel().getSize() > 0)
			{
				getListSearchInSubset().setSelectedIndex(0);
			}
		} 
		catch (DTSException e) 
		{
			// On failure the list keeps its previous contents and the user sees an error.
			BeanContext.handleException("Error while loading subsets", e); // leave everything as it but give an error message to user	    
		}
	 }
			 
	/**
	 * Refills searchSynonyms with wrapped synonym types of the type namespace, or of all
	 * namespaces for "All".
	 */
	private void getSynonymTypeList() 
	{	
		try 
		{
			// Cleared first so an empty combo or a failed fetch leaves an empty list rather than
			// stale types.
			searchSynonyms.clear();
			String selItem = (String)getTypeNamespaceCombo().getSelectedItem();
			if( selItem == null)
			{
				return;
			}
			
			AssociationType list[] = null;
			if( selItem.equals("All"))
			{
				list = getSearchMgr().getAllSynonymTypes();
			}
			else
			{
				Namespace namespace = NamespaceManager.findNamespaceByName( selItem);
			    int nsId = namespace.getId();
				list = getSearchMgr().getSynonymTypes( nsId);
			}
			Sorter.sort( list);
			for( int i = 0; i < list.length; i++) 
			{
			    myAssociationType m = new myAssociationType( list[i]);
			    searchSynonyms.addElement(m);
			 }	
		}
		 catch (DTSException e) 
		{
			 handleDTSException("Error while fetching Synonym Type data", e);
		}
	 }
	 
	/**
	 * Refills searchProps with wrapped property types for the selected namespace, leaving out
	 * big-valued ones.
	 */
	private void getPropertyTypeList() 
	{
			
		try 
		{
			searchProps.clear();
			
			// Outside Namespace scope, such as Subset, property types of all namespaces are
			// offered.
			String namespace = "All";
			if( getNamespaceRadioButton().isSelected())
			{
				namespace = (String)getListSearchInNamespace().getSelectedValue();
			}
			if( namespace == null)
			{
				return;
			}
			
			DTSPropertyType list[] = null;
			if( namespace.equals("All"))
			{
				list = getSearchMgr().getAllPropertyTypes();
			}
			else
			{
				Namespace ns = NamespaceManager.findNamespaceByName(namespace);
				// A local namespace supplies its own types; for any other namespace, all types are
				// filtered to those owned by it or by a namespace whose id is at least
				// LOCAL_NAMESPACE_ID_THRESHOLD. For example with namespace id 5, a type from
				// namespace 5 is kept, one from namespace 7 is dropped unless 7 reaches the
				// threshold.
				if( ns.isLocal())
				{
					list = getSearchMgr().getPropertyTypes(ns.getId());
				}
				else
				{
					DTSPropertyType[] baseList = getSearchMgr().getAllPropertyTypes();
					ArrayList fList = new ArrayList( baseList.length);
					
					for( int ii = 0; ii < baseList.length; ii++)
					{
						DTSPropertyType type = baseList[ii];
						if( type.getNamespaceId() == ns.getId() ||
							type.getNamespaceId() >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD)
						{
							fList.add(type);
						}
					}
					list = (DTSPropertyType[])fList.toArray(new DTSPropertyType[0]);
					
				}
			}
			Sorter.sort( list);
			for( int i = 0; i < list.length; i++) 
			{
				// Types whose value size is BIG are left out of the Search On choices.
				if( list[i].getValueSize().equals( PropertyValueSize.BIG))
				{
					continue;
				}
				
			     myPropertyType m = new myPropertyType( list[i]);
			     searchProps.addElement(m);
			 }	
		}
		 catch (DTSException e) 
		{
			 handleDTSException("Error while fetching Property Type data", e);
		}
	}
			 
	/**
	 * Fills either searchRoles or searchInverseRoles, depending on the search-by choice, with
	 * wrapped role types for the current scope.
	 */
	private void getRoleTypeList() 
	{
		try 
		{
			String selItem = getSearchByCombo().getSelectedItem().toString();
			if( selItem.equals(SEARCH_BY_ROLE))
			{
				searchRoles.clear();
			}
			if( selItem.equals(SEARCH_BY_INVERSE_ROLE))
			{
				searchInverseRoles.clear();
			}
			// Starts empty so that Silo scope, which matches neither branch below, produces an
			// empty list.
			DTSRoleType list[] = new DTSRoleType[0];
			if( getNamespaceRadioButton().isSelected())
			{
				String selValue = (String)getListSearchInNamespace().getSelectedValue();
				if( selValue == null) 
				{
					selValue = "All";
				}
				
			    if (selValue.equals("All"))
			    {
			    	list = getSearchMgr().getAllRoleTypes();
			    }
			    else
			    {
			    	Namespace ns = NamespaceManager.findNamespaceByName(selValue);
			    	int nsId = ns.getId();
			    	list = getSearchMgr().getRoleTypes(nsId);
			    	// include the role types of the linked namespace
			    	if( ns.getLinkedNamespaceId() != -1)
			    	{
			    		DTSRoleType[] list2 = getSearchMgr().getRoleTypes(ns.getLinkedNamespaceId());
			    		DTSRoleType[] baseList = list;
			    		list = new DTSRoleType[ list.length + list2.length];
			    		System.arraycopy( list2, 0, list, 0, list2.length);
			    		System.arraycopy( baseList, 0, list, list2.length, baseList.length);
			    	}
			    }
			}
			else if( getSubsetRadioButton().isSelected())
			{
				list = getSearchMgr().getAllRoleTypes();
			}
			Sorter.sort(list);
			for( int i = 0; i < list.length; i++) 
			{
			    myRoleType m = new myRoleType(list[i]);
			    // Both vectors hold equal wrappers but only the one for the current choice is
			    // filled.
			    if( selItem.equals(SEARCH_BY_ROLE))
			    {
			    	searchRoles.addElement(m);
			    }
			    if( selItem.equals(SEARCH_BY_INVERSE_ROLE))
			    {
			    	searchInverseRoles.addElement(m);
			    }
			 }	
		}
		 catch (DTSException e) 
		{
			 handleDTSException("Error while fetching Role Type data", e);
		}
	}
	 
	/**
	 * Fills searchConceptAssociations or searchInverseConceptAssociations with wrapped association
	 * types of the type namespace, or of all namespaces for "All".
	 */
	private void getConceptAssociationTypeList() 
	{	
		try 
		{
			String selItem = getSearchByCombo().getSelectedItem().toString();
			if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION))
			{
				searchConceptAssociations.clear();
			}
			if( selItem.equals(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION))
			{
				searchInverseConceptAssociations.clear();
			}
			
			// Returns after clearing when the combo is empty, leaving an empty list.
			String namespace = (String)getTypeNamespaceCombo().getSelectedItem();
			if( namespace == null)
			{
				return;
			}
			
			AssociationType list[] = null;
			if( namespace.equals("All"))
			{
				list = getSearchMgr().getAllConceptAssociationTypes();
			}
			else
			{
				Namespace ns = NamespaceManager.findNamespaceByName( namespace);
			    int nsId = ns.getId();
				list = getSearchMgr().getConceptAssociationTypes( nsId);
			}
			Sorter.sort( list);
			for( int i = 0; i < list.length; i++) 
			{
			    myAssociationType m = new myAssociationType( list[i]);
			    if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION))
			    {
				    searchConceptAssociations.addElement(m);
			    }
			    if( selItem.equals(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION))
			    {
				    searchInverseConceptAssociations.addElement(m);
			    }
			 }	
		}
		 catch (DTSException e) 
		{
			 handleDTSException("Error while fetching Concept Association Type data", e);
		}
	}
	
	/**
	 * Refills searchSilos with silo names as plain strings, so the silo list's selected value is
	 * the name passed to MatchOptions.setSilo.
	 */
	private void getSiloList() 
	{
		
		try 
		{
			searchSilos.clear();
			
			
			Silo list[] = null;
			list = getSearchMgr().getAllSilos();
			
			Sorter.sort( list);
			for( int i = 0; i < list.length; i++) 
			{
				searchSilos.addElement(list[i].getName());
			 }	
		}
		 catch (DTSException e) 
		{
			 handleDTSException("Error while fetching Silo list", e);
		}
	}			 
	/*
	*  Method call to return the "MaxResults" label for the displayed search panel.
	*/
	private JLabel getMaxResultsLabel() 
	{
		// Like every component getter here, builds the component on first call and caches it in
		// its field; a Throwable while building is logged, and clearSearch nulls the field so the
		// next initialize creates a fresh one.
		if (lblMaxResults == null) 
		{
			try 
			{
				lblMaxResults = new JLabel();
				lblMaxResults.setHorizontalAlignment(SwingConstants.RIGHT);
				lblMaxResults.setText("Max. Results :");
			}
			catch (Throwable e) 
			{
			  Categories.uiController().error("Exception getting MaxResults label" ,e);
			}
		}
		return lblMaxResults;
	}
	
	/*
	*  Method call to return the "MaxResults" combo box list for the displayed search panel.
	*/
	private JComboBox getMaxResultsCombo() 
	{
		if (selMaxResults == null) 
		{
			try 
			{
				selMaxResults = new JComboBox();
				selMaxResults.setMinimumSize(new Dimension(120, 21));
				selMaxResults.setPreferredSize(new Dimension(120, 21));
				
				// Index 0 is selected below, so a new panel searches with a limit of 10 until
				// changed.
				Vector list = new Vector(5);
				list.add("10");
				list.add("50");
				list.add("100");
				list.add("250");
				list.add( ENTER_A_NUMBER_LABEL);

				selMaxResults.setModel( new DefaultComboBoxModel(list));
				selMaxResults.setSelectedIndex(0);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting MaxResults combo box" ,e);
			}
		}
		return selMaxResults;
	}
	
/*
*  Method call to return the "MaxResults" text entry area for the displayed search panel.
*/
	private JTextField getMaxResultsText() 
	{
		if (txtMaxResults== null) 
		{
		  try 
		  {
		 	// The typed limit field starts hidden and is shown only while the combo holds the
		 	// ENTER_A_NUMBER_LABEL entry.
		 	txtMaxResults = new NumberOnlyTextField(4);
		    txtMaxResults.setMinimumSize(new Dimension(50, 21));
		    txtMaxResults.setPreferredSize(new Dimension(50, 21));
		    txtMaxResults.setVisible(false);
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting max results text" ,e);
		  }
		}
		return txtMaxResults;
	}
	
/*
*  Method call to return the "Search" button for the displayed search panel.
*/
     private JButton getSearchButton() 
	{
		if (btnSearch == null) 
		{
		   try 
		   {
		     btnSearch = new JButton();
		     // Starts disabled; key release handlers enable it once the search text and limit
		     // checks pass.
		     btnSearch.setEnabled(false);
		     btnSearch.setText("Search");
			}
		   catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting search button" ,e);
			}
		}
		return btnSearch;
	}
	
/*
*  Method call to return the "Search For" label for the displayed search panel.
*/
	private JLabel getSearchForLabel() 
	{
		if (lblSearchFor == null) 
		{
		  try 
		   {
			lblSearchFor = new JLabel();
			lblSearchFor.setHorizontalAlignment(SwingConstants.RIGHT);
			lblSearchFor.setText("Search For :");
		   }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting SearchFor label" ,e);
		  }
		}
		return lblSearchFor;
	}
	
/*
*  Method call to return the "SearchFor" text entry area for the displayed search panel.
*/
	private JTextField getSearchText() 
	{
		if (txtSearchString == null) 
		{
		  try 
		  {
		   txtSearchString = new JTextField("");
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting search text" ,e);
		  }
		}
		return txtSearchString;
	}
	
/*
*  Method call to return the "SearchBy" label for the displayed search panel.
*/
	private JLabel getSearchByLabel() 
	{
		if (lblSearchBy == null) 
		{
		  try 
		  {
		  	lblSearchBy = new JLabel();
		  	lblSearchBy.setHorizontalAlignment(SwingConstants.RIGHT);
		  	lblSearchBy.setText("Search By :");
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting SearchBy label" , e);
		  }
		}
		return lblSearchBy;
	}
	
/*
*  Method call to return the "SearchBy" combo box for the displayed search panel.
*/
	private JComboBox getSearchByCombo() 
	{
		if (selSearchBy == null) 
		{
		  try 
		  {
		    // Starts with no model; updateSearchByList installs one, and until then
		    // getSelectedItem returns null.
		    selSearchBy = new JComboBox();
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting SearchBy combo box" ,e);
		  }
		}
		return selSearchBy;
	}
	
/*
*  Method call to return the "MatchType" combo box for the displayed search panel.
*/
	private JComboBox getMatchTypeCombo() 
	{
		if (selMatchType == null) 
		{
			try 
			{
				selMatchType = new JComboBox();
				searchMatchTypes = new Vector(3);
				searchMatchTypes.add(MatchType.COMPLETE_MATCH);
				searchMatchTypes.add(MatchType.UNDERMATCH);
				searchMatchTypes.add(MatchType.PARTIAL_UNDERMATCH);
				selMatchType.setModel( new DefaultComboBoxModel(searchMatchTypes));
				// Index 2 is PARTIAL_UNDERMATCH in the order added above.
				selMatchType.setSelectedIndex(2);
			}
			 catch (Throwable e) 
			{
			 	Categories.uiController().error("Exception getting MatchType combo box" ,e);
			}
		}
		return selMatchType;
	}
	
/*
*  Method call to return the "MatchType" label for the displayed search panel.
*/
    private JLabel getMatchTypeLabel() 
	{
		if (lblMatchType == null) 
		{
		   try 
		   {
			lblMatchType = new JLabel();
			lblMatchType.setHorizontalAlignment(SwingConstants.RIGHT);
			lblMatchType.setText("Match Type :");
		   }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting MatchType label" , e);
		  }
		}
		return lblMatchType;
	}
	
/*
*  Method call to return the "SearchOn" label for the displayed search panel.
*/
    private JLabel getSearchOnLabel() 
	{
		if (lblSearchOn == null) 
		{
			try 
			{
				lblSearchOn = new JLabel();
				lblSearchOn.setHorizontalAlignment(SwingConstants.RIGHT);
				lblSearchOn.setText("Search On :");
		  	}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting SearchOn label" , e);
		  	}
		}
		return lblSearchOn;
	}
	
/*
*  Method call to return the "BestMatchOnly" check box for the displayed search panel.
*/
    private JCheckBox getBestMatchOnly() 
	{
		if (chkBestMatchOnly == null) 
		{
		   try 
		   {
			chkBestMatchOnly = new JCheckBox();
			chkBestMatchOnly.setText("Best Match Only");
		   }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting BestMatch check box" , e);
		  }
		}
		return chkBestMatchOnly;
	}
	
/*
*  Method call to return the "SpellChecking" check box for the displayed search panel.
*/
	private JCheckBox getSpellChecking() 
	{
		if (chkSpellChecking == null) 
		{
		  try 
		  {
		    chkSpellChecking = new JCheckBox();
			chkSpellChecking.setText("Spell Checking");
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting SpellChecking check box" , e);
		  }
		}
		return chkSpellChecking;
	}

/*
*  Method call to return the "WordMatch" check box for the displayed search panel.
*/
	 private JCheckBox getWordMatch() 
	 {
		if (chkWordMatch == null) 
		{
		  try 
		  {
		    chkWordMatch = new JCheckBox();
		    chkWordMatch.setText("Word Match");
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting WordMatch check box" , e);
		  }
		}
		return chkWordMatch;
	}

/*
*  Method call to return the scrollable search results area.
*  This area contains a list where the selected search results are listed.
*/
	 private JScrollPane getScrlpnResults() 
	{
		if (scrlpnResults == null) 
		{
			try 
			{
				scrlpnResults = new JScrollPane();
				scrlpnResults.setBorder(BorderFactory.createLoweredBevelBorder());
				scrlpnResults.getViewport().add(getListResults(), null);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting ScrollPane" , e);
			}
		}
		return scrlpnResults;
	}
	
/*
*  Method call to return the list of search results.
*  The list is stored within this variable; accessible only through other methods within this class.
*/
	private JList getListResults() 
	{
	  if (listResults == null) 
	  {
		try 
		{
			listResults = new JList();
			// This model is replaced by setListData when results arrive.
			listResults.setModel(new DefaultListModel());
			// Multiple selection lets createTransferable package several results into one multi
			// transferable.
			listResults.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// The panel itself is the selection listener, so selection changes reach valueChanged
			// and click-to-edit.
			listResults.addListSelectionListener( this);
			listResults.setDragEnabled(true);
			listResults.setTransferHandler( new SearchResultTransferHandler());
			
		    MouseAdapter mouseAdapter = new MouseAdapter() 
		    	{
		        // The popup is offered from mouse release events only.
		        public void mouseReleased( MouseEvent event) 
				{
		  		  if( event.isPopupTrigger())
				  {
					 doPopup( event.getX(), event.getY());
				  }
		        }
		      };
		    listResults.addMouseListener( mouseAdapter);
		 }
		 catch (Throwable e) 
		 {
			 Categories.uiController().error("Exception in SearchViewer.getListResults()" , e);
		 }
		}
	    return listResults;
	}
	
	/**
	 * Public access to the result list, used by doPopup and doClickToEdit.
	 */
	public JList getSearchResults()
	{
		return getListResults();
	}
	
/*
*  Method call to return the search results label.
*  This label is accompanied by a the information pertaining to the results list
*  within the scrollable search results area.
*/
	private JLabel getSearchResultsLabel() 
	{
		if (lblSearchResults == null) 
		{
		  try 
		  {
		  	lblSearchResults = new JLabel();
		  	lblSearchResults.setHorizontalAlignment(SwingConstants.LEFT);
		  	lblSearchResults.setText("Search Results :");
		  }
		  catch (Throwable e) 
		  {
			  Categories.uiController().error("Exception getting SearchResults label" , e);
		  }
		}
		return lblSearchResults;
	}
	
/*
*  Method call to return the MatchesFound label.
*/	
    private JLabel getMatchesFoundLabel() 
	{
		if (lblMatchesFound == null) 
		{
			try 
			{
			  lblMatchesFound = new JLabel();
			  lblMatchesFound.setHorizontalAlignment(SwingConstants.RIGHT);
			  lblMatchesFound.setText( LBL_MATCHES_FOUND);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting MatchesFound label" , e);
			}
		}
		return lblMatchesFound;
	}
	
/*
*  Method call to return the SearchNamespace label.
*/
 private JLabel getSearchNamespaceLabel() 
 {
	if (lblSearchNamespace == null) 
	{
	  try 
	  {
	  	 lblSearchNamespace = new JLabel();
	  	 lblSearchNamespace.setHorizontalAlignment(SwingConstants.RIGHT);
	  	 lblSearchNamespace.setText("Namespace :");
	  }
	  catch (Throwable e) 
	  {
		  Categories.uiController().error("Exception getting SearchNamespace label" , e);
	  }
	}
	return lblSearchNamespace;
 }
	
/*
*  Method call to return the scrollable list where the "Search In" lists are displayed.
*/
private JScrollPane getScrollSearchIn() 
{
	if (scrollSearchIn== null) 
	{
	  	try 
	  	{
		  scrollSearchIn = new JScrollPane();
		  scrollSearchIn.setBorder(BorderFactory.createLoweredBevelBorder());
		  // Keeps the Search In area at least 260 by 70 pixels whichever list it shows.
		  scrollSearchIn.setMinimumSize(new Dimension(260, 70));
		}
		catch (Throwable e) 
		{
			Categories.uiController().error("Exception getting scrollSearchIn" , e);
		}
	}
		return scrollSearchIn;
}

/*
*  Method call to return the list of namespaces where information can be searched.
*/
    private JList getListSearchInNamespace() 
	{
		if (selSearchInNamespace == null)
		{
			try 
			{
				selSearchInNamespace = new JList();
				selSearchInNamespace.setSelectedIndex(0);
				// Single-interval selection allows a contiguous range, but every caller reads
				// getSelectedValue, which returns the first selected entry.
				selSearchInNamespace.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
				selSearchInNamespace.addListSelectionListener(new ListSelectionListener()
					{
						public void valueChanged( ListSelectionEvent lse)
						{
							// Acting only once the selection settles avoids rebuilding lists for
							// every intermediate drag step.
							if(!lse.getValueIsAdjusting()) 
							{
								selSearchInNamespace.ensureIndexIsVisible(selSearchInNamespace.getSelectedIndex());
								// Order matters: search-by is rebuilt for the new namespace first,
								// then the property or role types, then visibility.
								updateSearchByList();
								updateSearchOnList();
								updateSearchUI();
							}	
						}
				});
			} 
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting JList for SearchIn list" , e);
			}
		}
		return selSearchInNamespace;
	}
	
/*
*  Method call to return the list of subsets where information can be searched.
*/
	private JList getListSearchInSubset() 
	{
		if(selSearchInSubsets == null)
		{
			try 
			{
				// Changing the selected subset only scrolls it into view; subset scope always
				// offers the full concept search-by list.
				selSearchInSubsets = new JList();
				selSearchInSubsets.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
				selSearchInSubsets.addListSelectionListener(new ListSelectionListener()
					{
						public void valueChanged( ListSelectionEvent lse)
						{
							if(!lse.getValueIsAdjusting()) 
							{
								selSearchInSubsets.ensureIndexIsVisible(selSearchInSubsets.getSelectedIndex());
							}
						}
				});
		     } 
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting JList for SearchIn list" , e);
		    }
		}
		return selSearchInSubsets;
	}
	
/*
*  Method call to return the list of silos where information can be searched.
*/	
    private JList getListSearchInSilo() 
	{
		// Built only with an open connection, otherwise null is returned; silos are fetched once,
		// when the list is created, until clearSearch discards it.
		if (selSearchInSilos== null && isConnectionOpen)
		{
			getSiloList();
			try 
			{
				if (searchSilos != null)
				{
					selSearchInSilos = new JList();
					selSearchInSilos.setListData(searchSilos);
					// Selects the first silo so a silo search has a value to send by default.
					selSearchInSilos.setSelectedIndex(0);
					selSearchInSilos.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
					selSearchInSilos.addListSelectionListener(new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent lse) 
						{
							if(!lse.getValueIsAdjusting()) 
							{
								selSearchInSilos.ensureIndexIsVisible(selSearchInSilos.getSelectedIndex());
							}
						}
					});
				}
			} 
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting JList for SearchIn list" , e);
			}
		}
		return selSearchInSilos;
	}
	
/*
*  Method call to return the message label for Association Types.
*/
	private JLabel getTypeNamespaceLabel() 
	{
	  if (lblTypeNamespace == null) 
	  {
		try 
		{
		  lblTypeNamespace = new JLabel();
		  lblTypeNamespace.setText("Type Namespace:");
		  lblTypeNamespace.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		catch (Throwable e) 
		{
			Categories.uiController().error("Exception getting AssociationType Namespace label" , e);
		}
	  }
	  return lblTypeNamespace;
	}

/*
*  Method call to return the selection list for Association Types.
*/
	private JComboBox getTypeNamespaceCombo() 
	{
	  if (selTypeNamespace== null) 
	  {
			try 
			{
			  selTypeNamespace = new JComboBox();
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting AssociationType Namespace combo box" , e);
			}
		}
		return selTypeNamespace;
	}

/*
*  Method call to return the list of search types.
*/
	private JList getListSearchOn() 
	{
		if (listSearchOn == null) 
		{
			try 
			{
				listSearchOn = new JList();
			} 
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting JList for SearchOn list" , e);
			}
		}
		// Set on every call, outside the creation check, so the list always allows multiple type
		// selections.
		listSearchOn.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		  
		return listSearchOn;
	}
	
/*
*  Method call to return the scroll bar for the list of search types.
*/
   private JScrollPane getScrollSearchOn() 
   {
	if (scrollSearchOn == null) 
	{
		try 
		{
		  scrollSearchOn = new JScrollPane();
		  scrollSearchOn.setBorder(BorderFactory.createLoweredBevelBorder());
		  scrollSearchOn.setMinimumSize(new Dimension(260, 70));
		}
		catch (Throwable e) 
		{
			Categories.uiController().error("Exception getting ScrollSearchOn" , e);
		}
	}
	return scrollSearchOn;
   }
	
/*
*  Method call to return a panel containing other options for search.
*/
    private JPanel getPanelOptions() 
    {
		if (panelOptions== null) 
		{
			try 
			{
			  panelOptions = new JPanel();
			  FlowLayout flowLayout = new FlowLayout();
			  panelOptions.setLayout(flowLayout);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting PanelOptions" , e);
			}
		}
		return panelOptions;
	}

/*
*  Method call to return the Search label.
*/
private JLabel getSearchLabel() 
{
	if( searchLabel == null) 
	{
		try 
		{
		  	searchLabel = new JLabel("Search :");
		  	searchLabel.setName("SearchLabel");
		}
		catch( Exception e) 
		{		
			Categories.uiController().error("Exception getting SearchLabel" , e);
		}
	}
	return searchLabel;
}

/*
*  Method call to return the button group panel for search types.
*/
   private JPanel getButtonGroupPanel() 
   {
		if( btngrpPanel == null) 
		{
	 		try 
	  		{
				btngrpPanel = new JPanel();
	 			FlowLayout layout = new FlowLayout( FlowLayout.LEADING);
				btngrpPanel.setLayout( layout);
	  			// The group is built first so the three Search For radios are mutually exclusive
	  			// before being placed on the panel.
	  			getButtonGroup();
	  			btngrpPanel.add( getConceptSynonymRadioButton());
	  			btngrpPanel.add( getConceptRadioButton());
				btngrpPanel.add( getTermRadioButton());
	 			btngrpPanel.add( Box.createHorizontalGlue());
			}
			catch (Throwable e) 
	 		{
	   			Categories.uiController().error("Exception getting button group panel" , e);
	 		}
		}
		return btngrpPanel;
	}
		
/*
*  Method call to return the button group for search types.
*/
    private ButtonGroup getButtonGroup() 
    {
	  if( btnGroup == null) 
	  {
	  	try 
	  	{
		  btnGroup = new ButtonGroup();
		  btnGroup.add( getConceptSynonymRadioButton());
		  btnGroup.add( getConceptRadioButton());
		  btnGroup.add( getTermRadioButton());
		}
		  catch (Throwable e) 
		  {
		  	Categories.uiController().error("Exception getting button group" , e);
		  }
		}
		return btnGroup;
	}
	
/*
*  Method call to return the concept radio button.
*  The concept radio button is used for concept searches.
*/	
	private JRadioButton getConceptRadioButton() 
	{
		if (rbtnConcept == null) 
		{
			try 
			{
				// Concepts is the default Search For choice on every new panel.
				rbtnConcept = new JRadioButton("Concepts", true);
				rbtnConcept.setHorizontalAlignment(SwingConstants.RIGHT);
			}
		    catch (Throwable e) 
		    {
			    Categories.uiController().error("Exception getting concept radio button" , e);
			}
		}
		return rbtnConcept;
	}
	
/*
*  Method call to return the term radio button.
*  The term radio button is used for term searches.
*/
	private JRadioButton getTermRadioButton() 
	{
		if (rbtnTerm == null) 
		{
			try 
			{
				rbtnTerm = new JRadioButton("Terms", false);
				rbtnTerm.setHorizontalAlignment(SwingConstants.RIGHT);
			}
		    catch (Throwable e) 
		    {
			    Categories.uiController().error("Exception getting term radio button" , e);
			}
		}
		return rbtnTerm;
	}
	
/*
*  Method call to return the concept & synonym radio button.
*  This radio button is used for concept & synonym searches.
*/
	private JRadioButton getConceptSynonymRadioButton() 
	{
		  if (rbtnConSyn == null) 
		  {
			try 
			{
				rbtnConSyn = new JRadioButton("Concepts & Synonyms", false);
				rbtnConSyn.setHorizontalAlignment(SwingConstants.RIGHT);
			}
		    catch (Throwable e) 
		    {
			    Categories.uiController().error("Exception getting concept & synonym radio button" , e);
			}
		}
		return rbtnConSyn;
	}
	
/*
*  Method call to return the SearchIn label.
*/
private JLabel getSearchInLabel() 
{
	if( searchInLabel == null) 
	{
		 try 
		 {
			searchInLabel = new JLabel("Search In :");
			searchInLabel.setName("SearchInLabel");
		}
		catch( Exception e) 
		{		
			Categories.uiController().error("Exception getting SearchInLabel " , e);
		}
	}
	return searchInLabel;
}

/*
*  Method call to return the button group panel for namespace or subsets.
*/
   private JPanel getSearchInButtonGroupPanel() 
   {
		if( searchInBtnGrpPanel == null) 
		{
	 		try 
	  		{
		 		searchInBtnGrpPanel = new JPanel();
	 			FlowLayout layout2 = new FlowLayout( FlowLayout.LEADING);
		 		searchInBtnGrpPanel.setLayout( layout2);
	  			getSearchInButtonGroup();
	  			searchInBtnGrpPanel.add( getNamespaceRadioButton());
	  			searchInBtnGrpPanel.add( getSubsetRadioButton());
				searchInBtnGrpPanel.add( getSiloRadioButton());				
			}
			 catch (Throwable e) 
	 		{
	   			Categories.uiController().error("Exception getting button group panel" , e);
	 		}
		}
		return searchInBtnGrpPanel;
	}
/*
*  Method call to return the button group for namespace or subset.
*/
    private ButtonGroup getSearchInButtonGroup() 
    {
	  if( searchInBtnGroup == null) 
	  {
		try 
	  	{
		  searchInBtnGroup = new ButtonGroup();
		  searchInBtnGroup.add( getNamespaceRadioButton());
		  searchInBtnGroup.add( getSubsetRadioButton());
	      searchInBtnGroup.add( getSiloRadioButton());
		}
		catch (Throwable e) 
		{
			Categories.uiController().error("Exception getting button group" , e);
		}
		}
		return searchInBtnGroup;
	}

/*
*  Method call to return the Namespace radio button.
*  The Namespace radio button is used for namespace searches.
*/	
	 private JRadioButton getNamespaceRadioButton() 
	 {
		if (rbtnNamespace == null) 
		{
			try 
			{
				// Namespace is the default Search In choice on every new panel.
				rbtnNamespace = new JRadioButton("Namespace", true);
				rbtnNamespace.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting Namespace radio button" , e);
			}
		}
		return rbtnNamespace;
	}

/*
*  Method call to return the Subset radio button.
*  The Subset radio button is used for subset searches.
*/	
	private JRadioButton getSubsetRadioButton() 
	{
		if (rbtnSubset == null) 
		{
			try 
			{
				rbtnSubset = new JRadioButton("Subset", false);
				rbtnSubset.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting Subset radio button" , e);
			}
		}
		return rbtnSubset;
	}

/*
*  Method call to return the Silo radio button.
*  The Silo radio button is used for silo searches.
*/	
	private JRadioButton getSiloRadioButton() 
	{
		if (rbtnSilo == null) 
		{
			try 
			{
				rbtnSilo = new JRadioButton("Silo", false);
				rbtnSilo.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			catch (Throwable e) 
			{
				Categories.uiController().error("Exception getting Silo radio button" , e);
			}
		}
		return rbtnSilo;
	}
	
	/**
		* Clears the search between logins.
	  	*/
	public void clearSearch() 
	{
		// Resets the panel between logins by discarding every cached component and building the
		// layout again.
		lblMaxResults = null;
		selMaxResults = null;
		txtMaxResults = null;
		btnSearch = null;
		lblSearchFor = null;
		txtSearchString = null;
		lblSearchBy = null;
		selSearchBy = null;
		selMatchType = null;
		lblMatchType = null;
		lblSearchOn = null;
		chkBestMatchOnly = null;
		chkSpellChecking = null;
		chkWordMatch = null;
		listResults = null;
		scrlpnResults = null;
		lblSearchResults = null;
		lblMatchesFound = null;
		lblSearchNamespace = null;
		lblTypeNamespace = null;
		selTypeNamespace = null;
		selSearchInNamespace = null;
		selSearchInSilos = null;
		selSearchInSubsets = null;
		scrollSearchIn = null;
		panelOptions = null;
		scrollSearchOn = null;
		listSearchOn = null;
		btngrpPanel = null;
		btnGroup = null;
		rbtnConSyn = null;
		rbtnConcept = null;
		rbtnTerm = null;
		searchInBtnGrpPanel = null;
		searchInBtnGroup = null;
		rbtnNamespace = null;
		rbtnSubset = null;
		rbtnSilo = null;
		
		// After the rebuild no listeners are attached, since initialize does not call
		// initComponents; configureSearch must run again to make the panel usable.
		removeAll();
		try
		{
			initialize();
			repaint();
		}
		catch (Exception e) 
		{
			Categories.uiController().error("Exception in SearchViewer.clearSearch()" , e);
			ApelApp.showErrorMsg("Cannot reload the Search Panel.",this);
		}
	}
	
	/** Sets dialog to the desired dialog object
	  * @param	d the dialog
	  */
	public void setDialog( JDialog d)
	{
		myDialog = d;
	} 
	
	/** Enables or disables the search button on the main interface to the desired state
	  * @param	value the desired state
	  */
	public void enableComponents(boolean value)
	{
		// Touches only the Search button; enableNewSearch handles the rest of the panel.
		getSearchButton().setEnabled(value);	
	}
	
	/**
	* Enables or disables the search button on the main interface based on the validity of the search query and the desired maximum number of results
	*/
	void searchForText_KeyReleased() 
	{
		// The button is enabled, and made the default button, only when both the text and the
		// limit checks pass.
		if (isSearchTextOK() && isMaxResultsOK()) 
		{
			enableComponents(true);
			setDefaultButton(getSearchButton());
		} 
		else 
		{
			enableComponents(false);
		}
	}

	/**
	* Checks to ensure the search query is acceptible
	*@return boolean
	*/
	private boolean isSearchTextOK() 
	{
		// Counts untrimmed characters, so a text of only spaces enables the button;
		// hasValidSearchParameters trims it and rejects it when searching.
		boolean bIsOK=false;
		int length = 0;
		length = getSearchText().getText().length();
		if (length==0)
			bIsOK = false;
		else
			bIsOK = true;
		return bIsOK;
	}

	/**
	* Enables or disables the search button on the main interface based on the validity of the maximum number of results field and the desired maximum number of results
	*/
	void maxResultsText_KeyReleased() 
	{
		if (isMaxResultsOK() && isSearchTextOK()) 
			enableComponents(true);
		else
			enableComponents(false);
	}

	/**
		* Checks whether either the preset field or the maximum results field is acceptable
	  	*@return boolean
	  	*/
	private boolean isMaxResultsOK() 
	{
		boolean bIsOK=false;

		// Only checks that a typed limit is non-empty; the number itself is parsed when the search
		// starts.
		String choice = (String) getMaxResultsCombo().getSelectedItem();
		if (choice.equalsIgnoreCase(ENTER_A_NUMBER_LABEL)) 
		{
			int length = 0;
			length = getMaxResultsText().getText().length();
			if (length==0)
				bIsOK = false;
			else
				bIsOK = true;
		}
		else
			bIsOK=true;
		return bIsOK;
	}
	
	/** Shows the number field when needed and updates the search button state
	  * @param	e ActionEvent
	  */
	void maxResults_actionPerformed(ActionEvent e) 
	{
		// Shows the number field for the sentinel entry and hides it for any preset.
		String choice = (String) getMaxResultsCombo().getSelectedItem();
		if (choice.equalsIgnoreCase(ENTER_A_NUMBER_LABEL))
			getMaxResultsText().setVisible(true);
		else
			getMaxResultsText().setVisible(false);
		// The field changes visibility inside a GridBag row, so the layout is redone and repainted
		// before the button state is rechecked.
		invalidate();
		validate();
		repaint();
		if (isMaxResultsOK() && isSearchTextOK())
			enableComponents(true);
		else
			enableComponents(false);

	}
	
	/**
	* Starts or cancels the search on the search query entered
	*@param e ActionEvent  
	*/
	void btnSearch_actionPerformed(ActionEvent e)
	{
			// With no action command set, Swing uses the button text, so the same button starts a
			// search while labelled Search and cancels while labelled Cancel; it is disabled until
			// the worker re-enables it.
			if (e.getActionCommand().equals("Search"))
			{
				getSearchButton().setEnabled(false);
				performSearch();
			}
			else if (e.getActionCommand().equals("Cancel"))
				{
					getSearchButton().setEnabled(false);
					cancelSearch();
				}
			return;
	}
	
	/**This method will use SwingWorker to get the search results on an independent thread, and will also
	 * support the Cancel capabilities.  
	 * 
	 * Do this work off of the AWT event thread, but perform the
	 * SearchMgr startSearch / endSearch calls on the SwingWorker
	 * thread so the cancel objects are not removed.
	 */
	void performSearch()
	{
		// Each search gets its own worker, which replaces fWorker.
		fWorker = new DTSSwingWorker()
		{
			// Captured when the worker is created, before construct installs its own manager, so
			// endSearch can put the previous manager back.
			SearchMgr oldSm = SearchViewer.this.getSearchMgr();
			SearchMgr sm = null;
			// Posted by interrupt to restore the controls at once instead of waiting for finished.
			final Runnable doInterrupt = new Runnable()
			{
				public void run()
				{
					resetFields();
				}
			};
			// Set by resetFields so finished does not reset the controls a second time after an
			// interrupt already did.
			private boolean fieldsReset = false;
			
			public Object construct()
			{
				// The body of the search: it swaps in a started SearchMgr, checks the form,
				// switches the button to Cancel, runs doSearch and returns a status string.
				ApelApp.setCursor( getSearchVwr(), Frame.WAIT_CURSOR);
				
				// The panel is disabled through the event queue, keeping only the Search button
				// enabled.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						SearchViewer.this.enableNewSearch( false);
					}
				});
				// A new manager is started for this search before any query runs; if starting
				// fails the error is reported and sm is never installed.
				sm = new SearchMgr();
				try
				{
					sm.startSearch();
					Categories.ui().debug("Search Started");
				}
				catch( Exception e)
				{
					BeanContext.handleException("Unable to start search", e);
					return "FAILED";
				}
				
				// From here on getSearchMgr returns this search's manager, so every query in
				// doSearch goes through it.
				SearchViewer.this.setSearchMgr( sm);
				
				// has valid search parameters
				if( !SearchViewer.this.hasValidSearchParameters())
				{
					// Invalid input ends the search with "FAILED" after hasValidSearchParameters
					// has already shown its message; the button never switches to Cancel.
					return "FAILED";
				}
				
				// The button turns into Cancel and is enabled so the running search can be
				// stopped.
				SearchViewer.this.getSearchButton().setText("Cancel");
				SearchViewer.this.getSearchButton().setEnabled(true);
			    ApelApp.setCursor( SearchViewer.this.getSearchButton(), Frame.DEFAULT_CURSOR);
				
				// Cleared just before searching so a cancel from a previous search does not stop
				// this one.
				fSearchCancelled = false;
				doSearch();
				Categories.ui().debug("Search done");
				
				return "DONE";
			}

			// note that interrupt gets called on the AWT event thread
			public void interrupt()
			{
				Categories.ui().debug("Worker interrupted.");
				
				// this will set interrupted to true
				super.interrupt();
				
				// this interrupt can get called when there isn't a search in
				// progress (e.g. if search done but was user interrupted, this can put the
				// button back to Search.
				SwingUtilities.invokeLater( doInterrupt);
			}
			
			// Ends the search manager and restores the controls unless an interrupt already
			// restored them.
			public void finished()
			{
				Categories.ui().debug("Worker finished.");
				
				endSearch();
    			
				if( !fieldsReset)
				{
					resetFields();
				}
				
				Categories.ui().debug("Search ended.");
			}
			
			// Restores the idle state; updateSearchUI must run after enableNewSearch(true),
			// because enabling every component also enables radios that the current choices should
			// keep disabled.
			public void resetFields()
			{
				Categories.ui().debug("Resetting search controls ..");
				SearchViewer.this.getSearchButton().setText("Search");
			    SearchViewer.this.getSearchButton().setEnabled(true);
			    SearchViewer.this.enableNewSearch( true);
			    SearchViewer.this.updateSearchUI();
			    ApelApp.setCursor( SearchViewer.this.getSearchVwr(), Frame.DEFAULT_CURSOR);
			    
			    fieldsReset = true;
			}
			
			// Finishes this search's manager and puts the previous one back; sm is set to null on
			// success so a second call does nothing.
			private void endSearch()
			{
				// end search since it is over or has been interrupted
				if( sm != null)
				{
				    try
				    {
					    try 
					    {
						    sm.finishSearch();
						    SearchViewer.this.setSearchMgr( oldSm);
					        sm = null;
						}
					    catch( Exception e) 
					    {
							// do not consider search processed - remains interrupted
							Categories.uiView().error("Error ending search", e); 
						}
					}
					catch (Throwable e2) 
					{
						throw e2;
					}
				}
			}
		};
	
		// The worker is started here; the form is read later inside construct.
		fWorker.start();
	}
	
	/**
	* Cancels the current search
	*/
	public void cancelSearch()
	{
		// Runs on the event queue; before the first search fWorker is null and nothing happens.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				if( fWorker != null) 
				{
					fSearchCancelled = true;
					fWorker.interrupt();
				}
			}
		});
	}

	/**
	* Enables or disables the visual state of the interface allowing the user to input a new search
	*/
	private void enableNewSearch( boolean enable)
	{
		// Applies the state recursively from the panel itself down.
		enableNewSearch( SearchViewer.this, enable);
	}

	/** Recursively enables or disables all components of the container except the search button
	  * @param	container the container to walk
	  * @param	enable the desired state
	  */
	private void enableNewSearch( Container container, boolean enable)
	{
		// Walks every descendant, children before their container, and sets each enabled state
		// except the Search button's, which stays usable for Cancel.
		Component[] components = container.getComponents();
		for( int ii = 0; ii < components.length; ii++)
		{
			Component component = components[ii];
			if( component instanceof Container)
			{
				if( ( (Container)component).getComponentCount() > 0)
				{
					enableNewSearch( (Container)component, enable);
				}
			}
			// don't disable the Search button
			if( component.equals( getSearchButton()))
			{
				continue;
			}
			component.setEnabled(enable);
		}
	}
	
	/**
	 * Snapshot of the form taken by hasValidSearchParameters and read by the search methods on the
	 * worker, so later edits do not change a running search.
	 */
	private String fPattern = null;
	private int fMaxResults = -1;
	private Object[] fSelItems = new Object[0];

	
	/** Ensures the search query is valid
	  *@return boolean
	  */
	private boolean hasValidSearchParameters()
	{
		// Clears the snapshot first, so a failed check leaves no values from an earlier search.
		fPattern = null;
		fMaxResults = -1;
		fSelItems = new Object[0];

		// has a search text entry
		int valid = 1;
		
		// The pattern is trimmed, so "  heart " is searched as "heart" and a text of only spaces
		// is rejected.
		String searchStr = getSearchText().getText().trim();
		String selItem = getSearchByCombo().getSelectedItem().toString();
		String maxResults = getMaxResultsCombo().getSelectedItem().toString();
		
		if( searchStr.length() == 0)
		{
			ApelApp.showErrorMsg("Please type in a search pattern.  The 'Search For' field cannot be left blank.", this);
			return false;
		}
		fPattern = searchStr;

		// check for selection in the "Search In" list
		if( getNamespaceRadioButton().isSelected())
		{
			// Whichever Search In list is active must have a selected value; otherwise one message
			// is shown.
			if( getListSearchInNamespace().getSelectedValue() == null)
			{
				valid = 0;
			}
		}
		if( getSubsetRadioButton().isSelected())
		{
			if( getListSearchInSubset().getSelectedValue() == null)
			{
				valid = 0;
			}
		}
		if( getSiloRadioButton().isSelected())
		{
			if( getListSearchInSilo().getSelectedValue() == null)
			{
				valid = 0;
			}
		}
		if( valid == 0)
		{
			ApelApp.showErrorMsg("No value is selected in Search In list.", this);
			return false;
		}

		// check for selection in the types
		fSelItems = getListSearchOn().getSelectedValues();
		// Every search other than Name, outside Silo scope, needs at least one type selected in
		// Search On.
		if( !selItem.equals(SEARCH_BY_NAME) &&
			fSelItems.length == 0 &&
			!getSiloRadioButton().isSelected())
		{
			ApelApp.showErrorMsg("Please select one or more types in the 'Search On' list.", this);
			return false;
		}

		// For the sentinel entry the limit comes from the number field, for example "75";
		// otherwise the preset text such as "250" is parsed.
		if( maxResults.equalsIgnoreCase(ENTER_A_NUMBER_LABEL))
		{
			maxResults = getMaxResultsText().getText();
		}

		try
		{
			// An empty or too large number fails parsing and ends with a warning; "0" parses, and
			// then addConsToTotal adds nothing, so the search returns no matches.
			fMaxResults = Integer.parseInt( maxResults);
		}
		catch( NumberFormatException e)
		{
			ApelApp.showWarningMsg("Please enter a valid number in Maximum Results.", this);
			return false;
		}

		return true;
	}
	
	/**
	*  The doSearch() method is called based on the combinations of concept search,
	*  term search, or concept and synonym search.
	*/
	private void doSearch() 
	{
		// Runs the search for the selected Search For choice and posts the results or an error
		// message through the event queue.
		Vector results = new Vector();	
		// The old results are cleared at once so they are not shown while the new search runs.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				getListResults().setListData( new Vector());
			}
		});
		
		try
		{
			Categories.ui().debug("Start doSearch.");
		    if( getConceptRadioButton().isSelected()) 
		    {	
		    	// Searching for concepts only
				results = doConceptSearch();
		    } 
		    else if( getTermRadioButton().isSelected() ) 
		    {	
		    	// Searching for terms only
				results = doTermSearch();
		    } 
		    else if (getConceptSynonymRadioButton().isSelected()) 
		    {	
		    	// Searching for both concepts and synonyms
				results = doConSynonSearch();
		    }

			// A search that was cancelled drops its results, leaving the list empty and the count
			// label unchanged.
			if( results != null)
			{
				if( fSearchCancelled)
				{
					return;
				}
				
				// The vector is passed to the event queue through a final copy of the reference.
				final Vector finalResults = results;
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						// Count and list are updated in one posted task so they always match, for
						// example "Matches Found : 10" with ten entries.
						getMatchesFoundLabel().setText(LBL_MATCHES_FOUND+" "+finalResults.size());
						getListResults().setListData(finalResults);
					}
				});
			}
			Categories.ui().debug("Finish doSearch.");
		}
		catch( Exception e)
		{
			Categories.ui().debug("Exception in doSearch : "+e.getMessage());
			// An exception after cancelling is treated as a result of the cancel and not reported.
			if( fSearchCancelled)
			{
				return;
			}
			
			Categories.uiController().error("Exception in SearchViewer.searchforConSyns()" ,e);
			myApelApp = BeanContext.getInstance().getApelApp();
			myApelConfig = BeanContext.getInstance().getApelConfig();
			// When the server does not answer a ping and the connection type is 1, the user is
			// told the connection was lost; otherwise a generic search error is shown.
			if (myApelApp.getServerConn().ping() == null && myApelConfig.getConnectionType() == 1)
			{
				showErrorMsgLater("Server Connection lost. Please check if the DTS Server is still running.");
			}            	
        	else
				showErrorMsgLater("Search Error.");
		}
	}
	
	/**
	 * Lets code running on the worker show an error dialog from the event queue.
	 */
	private void showErrorMsgLater( final String msg)
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				ApelApp.showErrorMsg( msg, SearchViewer.this);
			}
		});
	}
	
	/**
	* Method called to perform a concept search for the query typed in the search field.
	*/
	private Vector doConceptSearch() throws Exception
	{
		// Runs the concept search for the chosen search-by and scope, merging the results of each
		// selected type up to fMaxResults, then sorts them by name unless the search was a silo
		// search.
		Vector results = new Vector();
		
		String selItem = getSearchByCombo().getSelectedItem().toString();
		// -1 means no particular namespace or subset is chosen.
		int namespaceId = -1;
		int subsetId = -1;
		boolean sortByName = true;
		String siloName = null;
		
		boolean bIsNamespaceSearch = getNamespaceRadioButton().isSelected();
		boolean bIsSubsetSearch = getSubsetRadioButton().isSelected();
		boolean bIsSiloSearch = getSiloRadioButton().isSelected();
		
		if( bIsNamespaceSearch)
		{
			if( getListSearchInNamespace().getSelectedValue() != null)
			{
				String nsStr = getListSearchInNamespace().getSelectedValue().toString();
				if( !nsStr.equals("All"))
				{
					namespaceId = NamespaceManager.findNamespaceByName(nsStr).getId();
				}
			}
		}
		else if( bIsSubsetSearch)
		{
			if( getListSearchInSubset().getSelectedValue() != null)
			{
				SubsetEntry selSubsetEntry = (SubsetEntry)getListSearchInSubset().getSelectedValue();
				if( getSubsetRadioButton().isSelected())
				{
					subsetId = selSubsetEntry.getSubset().getId();
				}
			}
		}
		else if( bIsSiloSearch)
		{
			if( getListSearchInSilo().getSelectedValue() != null)
			{
				siloName = getListSearchInSilo().getSelectedValue().toString();
			}
		}
		
		// Name search: a chosen namespace is searched directly, "All" through searchAllNamespaces,
		// and a subset through the five-argument variant.
		if( selItem.equals(SEARCH_BY_NAME))
		{
			DTSConcept[] concepts = null;
			if( bIsNamespaceSearch)
			{
				if( namespaceId != -1)
				{
				  concepts = getSearchMgr().findConceptsWithNameMatching( fPattern, namespaceId, fMaxResults);
				}
				else
				{
					concepts = searchAllNamespaces( fPattern, fMaxResults, SEARCH_BY_NAME, null);
				}

				addConsToTotal( concepts, results, fMaxResults);
			}
			else if( bIsSubsetSearch)
			{
				// The third argument is false here, where doConSynonSearch passes true for the
				// same call.
				concepts = getSearchMgr().findConceptsWithNameMatching( fPattern, subsetId, false, fMaxResults, true);
				addConsToTotal( concepts, results, fMaxResults);
			}
		}
		
		if( selItem.equals(SEARCH_BY_SYNONYM))
		{
			DTSConcept[] concepts = null;
			if( bIsNamespaceSearch)
			{
				// Each selected synonym type is queried in turn until the limit is reached or the
				// search is cancelled. For example with a limit of 10, a first type giving 7
				// concepts and a second giving 6, of which 2 repeat, the total stops at 10.
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					AssociationType type = ((myAssociationType)fSelItems[ii]).getAssociationType();
					if( namespaceId != -1)
					{
					  concepts = getSearchMgr().findConceptsWithSynonymMatching( type, fPattern, namespaceId, fMaxResults);
					}
					else
					{
						concepts = searchAllNamespaces( fPattern, fMaxResults, SEARCH_BY_SYNONYM, type);
					}
					addConsToTotal( concepts, results, fMaxResults);

					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
			if( bIsSubsetSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					AssociationType type = ((myAssociationType)fSelItems[ii]).getAssociationType();
					concepts = getSearchMgr().findConceptsWithSynonymMatching( type, fPattern, subsetId, fMaxResults, true);
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
		}
		
		// Property searches pass namespaceId directly, so with "All" the query receives -1 instead
		// of going through searchAllNamespaces.
		if( selItem.equals(SEARCH_BY_PROP))
		{
			DTSConcept[] concepts = null;
			if( bIsNamespaceSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					DTSPropertyType type = ((myPropertyType)fSelItems[ii]).getPropertyType();
					// Word Match switches from the matching query to the containing query for each
					// selected property type.
					if( getWordMatch().isSelected())
					{
						concepts = getSearchMgr().findConceptsWithPropertyContaining( type, fPattern, namespaceId, fMaxResults);
					}
					else
					{
					    concepts = getSearchMgr().findConceptsWithPropertyMatching( type, fPattern, namespaceId, fMaxResults);
					}
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
			if( bIsSubsetSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					DTSPropertyType type = ((myPropertyType)fSelItems[ii]).getPropertyType();
					if( getWordMatch().isSelected())
					{
						concepts = getSearchMgr().findConceptsWithPropertyContaining( type, fPattern, subsetId, fMaxResults, true);
					}
					else
					{
					    concepts = getSearchMgr().findConceptsWithPropertyMatching( type, fPattern, subsetId, fMaxResults, true);
					}
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
		}
		
		// Role and inverse role searches share one loop and pick the query per type from the
		// search-by choice.
		if( selItem.equals(SEARCH_BY_ROLE) ||
			selItem.equals(SEARCH_BY_INVERSE_ROLE))
		{
			DTSConcept[] concepts = null;
			if( bIsNamespaceSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					DTSRoleType type = ((myRoleType)fSelItems[ii]).getRoleType();
					if( selItem.equals(SEARCH_BY_ROLE))
					{
					  concepts = getSearchMgr().findConceptsWithRoleMatching( type, fPattern, namespaceId, fMaxResults);
					}
					else
					{
					  concepts = getSearchMgr().findConceptsWithInverseRoleMatching( type, fPattern, namespaceId, fMaxResults);
					}
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
			if( bIsSubsetSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					DTSRoleType type = ((myRoleType)fSelItems[ii]).getRoleType();
					if( selItem.equals(SEARCH_BY_ROLE))
					{
					  concepts = getSearchMgr().findConceptsWithRoleMatching( type, fPattern, subsetId, fMaxResults, true);
					}
					else
					{
					  concepts = getSearchMgr().findConceptsWithInverseRoleMatching( type, fPattern, subsetId, fMaxResults, true);
					}
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
		}
		
		// Association searches with "All" go through searchAllNamespaces, which maps -1 to the
		// same queries.
		if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION) ||
			selItem.equals(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION))
		{
			DTSConcept[] concepts = null;
			if( bIsNamespaceSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					AssociationType type = ((myAssociationType)fSelItems[ii]).getAssociationType();
					if( namespaceId != -1)
					{
						if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION))
						{
					      concepts = getSearchMgr().findConceptsWithConceptAssociationMatching( type, fPattern, namespaceId, fMaxResults);
						}
						else
						{
					      concepts = getSearchMgr().findConceptsWithInverseConceptAssociationMatching( type, fPattern, namespaceId, fMaxResults);
						}
					}
					else
					{
						if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION))
						{
							concepts = searchAllNamespaces( fPattern, fMaxResults, SEARCH_BY_CONCEPT_ASSOCIATION, type);
						}
						else
						{
							concepts = searchAllNamespaces( fPattern, fMaxResults, SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION, type);
						}
					}
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
			if( bIsSubsetSearch)
			{
				for( int ii = 0; ii < fSelItems.length && !fSearchCancelled; ii++)
				{
					AssociationType type = ((myAssociationType)fSelItems[ii]).getAssociationType();
					if( selItem.equals(SEARCH_BY_CONCEPT_ASSOCIATION))
					{
					  concepts = getSearchMgr().findConceptsWithConceptAssociationMatching( type, fPattern, subsetId, fMaxResults, true);
					}
					else
					{
					  concepts = getSearchMgr().findConceptsWithInverseConceptAssociationMatching( type, fPattern, subsetId, fMaxResults, true);
					}
					addConsToTotal( concepts, results, fMaxResults);
					
					// check max results
					if( results.size() >= fMaxResults)
					{
						break;
					}
				}
			}
		}
		
		// A silo search does not depend on the search-by choice, which is hidden in Silo scope;
		// with both scope flags false the branches above add nothing.
		if( bIsSiloSearch)
		{
			String matchTypeStr = getMatchTypeCombo().getSelectedItem().toString();
			
			MatchOptions options = new MatchOptions();
			options.setBestMatchOnly(getBestMatchOnly().isSelected());
			// The limit is passed to the server as well as applied again by addConsToTotal.
			options.setLimit( fMaxResults);
			
			// silo results keep the order returned by the server
			sortByName = false;
			// The match type is found by comparing the combo's display text with each known type's
			// text; if none matches, MatchOptions keeps its own default.
			if( matchTypeStr.equals(MatchType.COMPLETE_MATCH.toString()))
			{
				options.setMatchType( MatchType.COMPLETE_MATCH);
			}
			else if( matchTypeStr.equals(MatchType.UNDERMATCH.toString()))
			{
				options.setMatchType( MatchType.UNDERMATCH);
			}
			else if( matchTypeStr.equals(MatchType.PARTIAL_UNDERMATCH.toString()))
			{
				options.setMatchType( MatchType.PARTIAL_UNDERMATCH);
			}

		    options.setSpellCorrection(getSpellChecking().isSelected());
		    options.setAttributeSetDescriptor( ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
		    // The silo name is the string from the silo list, or null if none is selected.
		    options.setSilo( siloName);
			
			DTSConcept[] concepts = getSearchMgr().findConceptsWithSiloMatching( fPattern, options);
			addConsToTotal( concepts, results, fMaxResults);
		}

		// Every search except a silo search is sorted by display name and namespace id.
		if( sortByName)
		{
		    results = orderResultsByConceptName( results);
		}
		return results;	
	}
	
	/**
	* Performs a search for terms.
	*/
	private Vector doTermSearch() throws Exception
	{
		// Runs a term name search, in the chosen namespace or across all namespaces, and sorts the
		// terms by name.
		Vector results = new Vector();
		
		String selItem = getSearchByCombo().getSelectedItem().toString();
		int namespaceId = -1;
		// The namespace is read from the namespace list but applied only in Namespace scope;
		// otherwise every namespace is searched.
		if( getListSearchInNamespace().getSelectedValue() != null)
		{
			String nsStr = getListSearchInNamespace().getSelectedValue().toString();
			if( !nsStr.equals("All"))
			{
				if( getNamespaceRadioButton().isSelected())
				{
					namespaceId = NamespaceManager.findNamespaceByName(nsStr).getId();
				}
			}
		}

		// Only name search is offered for terms, so any other choice returns an empty vector.
		if( selItem.equals(SEARCH_BY_NAME))
		{
			Term[] terms = null;
			if( namespaceId != -1)
			{
				terms = getSearchMgr().findTermsWithNameMatching( fPattern, namespaceId, fMaxResults);
			}
			else
			{
				terms = searchAllNamespacesForTerm( fPattern, fMaxResults, SEARCH_BY_NAME, null);
			}

			addTermsToTotal( terms, results, fMaxResults);
		}
		return orderResultsByTermName( results);
	}
	
	/**
	* Performs a search for concepts and their synonyms.
	*/
	private Vector doConSynonSearch() throws Exception
	{
		// Runs a concept name search that also covers synonyms, in Namespace or Subset scope; Silo
		// scope leads to neither branch and returns no results.
		Vector results = new Vector();
		
		String selItem = getSearchByCombo().getSelectedItem().toString();
		int namespaceId = -1;
		int subsetId = -1;
		boolean sortByName = true;
		Object siloName = null;
		
		boolean bIsNamespaceSearch = getNamespaceRadioButton().isSelected();
		boolean bIsSubsetSearch = getSubsetRadioButton().isSelected();
		boolean bIsSiloSearch = getSiloRadioButton().isSelected();
		
		if( bIsNamespaceSearch)
		{
			if( getListSearchInNamespace().getSelectedValue() != null)
			{
				String nsStr = getListSearchInNamespace().getSelectedValue().toString();
				if( !nsStr.equals("All"))
				{
					namespaceId = NamespaceManager.findNamespaceByName(nsStr).getId();
				}
			}
		}
		else if( bIsSubsetSearch)
		{
			if( getListSearchInSubset().getSelectedValue() != null)
			{
				SubsetEntry selSubsetEntry = (SubsetEntry)getListSearchInSubset().getSelectedValue();
				if( getSubsetRadioButton().isSelected())
				{
					subsetId = selSubsetEntry.getSubset().getId();
				}
			}
		}
		else if( bIsSiloSearch)
		{
			if( getListSearchInSilo().getSelectedValue() != null)
			{
				siloName = getListSearchInSilo().getSelectedValue().toString();
			}
		}
		
		// The namespace case builds DTSSearchOptions with the limit and either the namespace id or
		// ALL_NAMESPACES and queries the connection's search query directly instead of
		// getSearchMgr().
		if( bIsNamespaceSearch)
		{
			Object term = null;
			if( selItem.equals(SEARCH_BY_NAME))
			{
				DTSSearchOptions opts = null;
				if( namespaceId != -1)
				{
					opts = new DTSSearchOptions( fMaxResults, namespaceId);
				}
				else
				{
					opts = new DTSSearchOptions( fMaxResults, DTSSearchOptions.ALL_NAMESPACES);
				}
				DTSConcept[] concepts = DTSAppManager.getQuery().getSearchQuery().findConceptsWithNameMatching( fPattern, opts, true);
				addConsToTotal( concepts, results, fMaxResults);
			}

		    results = orderResultsByConceptName(results);
		}
		else if( bIsSubsetSearch)			
		{
			if( selItem.equals(SEARCH_BY_NAME))
			{
				// The third argument is true here, where doConceptSearch passes false for the same
				// call.
				DTSConcept[] concepts = getSearchMgr().findConceptsWithNameMatching( fPattern, subsetId, true, fMaxResults, true);
				addConsToTotal( concepts, results, fMaxResults);
			}

			results = orderResultsByConceptName( results);
		}
		
		return results;
	}
	
	/**
	* Searches all namespaces that contain concept data when no restrictions on namespace
	* searches have been performed.
	*/
	private DTSConcept[] searchAllNamespaces( String pattern, int maxResults, String searchType, Object conceptType) throws Exception
	{
		// Queries across all namespaces by passing -1 as the namespace id for the given search
		// type and returns the matches in a new array.
		DTSConcept[] concepts = null;
		Vector results = new Vector();
		Object term = null;
		if (searchType.equals( SEARCH_BY_NAME))
		{
			// The wait cursor is set only for the duration of each query and reset afterwards.
			setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			concepts = getSearchMgr().findConceptsWithNameMatching( pattern, -1, maxResults);
			setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
			
		if (searchType.equals( SEARCH_BY_SYNONYM))
		{
			AssociationType type = (AssociationType)conceptType;
			setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			concepts = getSearchMgr().findConceptsWithSynonymMatching( type, pattern, -1, maxResults);
			setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		if(searchType.equals( SEARCH_BY_CONCEPT_ASSOCIATION) ||
		   searchType.equals( SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION))
		{
			AssociationType type = (AssociationType)conceptType;
			if( searchType.equals( SEARCH_BY_CONCEPT_ASSOCIATION))
			{
				setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			    concepts = getSearchMgr().findConceptsWithConceptAssociationMatching( type, pattern, -1, maxResults);
				setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			else
			{
				setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			    concepts = getSearchMgr().findConceptsWithInverseConceptAssociationMatching( type, pattern, -1, maxResults);
				setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		// Copies the matches element by element into a new array of the same length and order.
		for(int ii = 0; ii < concepts.length; ii++) 
		{
	  	  term = concepts[ii];
	  	  results.addElement(term);
		}
		DTSConcept[] myResults = new DTSConcept[results.size()];	
		results.copyInto( myResults);
		return myResults;
	}
	
	/**
	 * Term counterpart of searchAllNamespaces for name searches only, again passing -1 for all
	 * namespaces.
	 */
	private Term[] searchAllNamespacesForTerm( String pattern, int maxResults, String searchType, Object conceptType) throws Exception
	{
		Term[] terms = null;
		Vector results = new Vector();
		if (searchType.equals( SEARCH_BY_NAME))
		{
			terms = getSearchMgr().findTermsWithNameMatching( pattern, -1, maxResults);
		}
		for(int ii = 0; ii < terms.length; ii++) 
		{
	  	  Object term = terms[ii];
	  	  results.addElement(term);
		}
		Term[] myResults = new Term[results.size()];	
		results.copyInto( myResults);
		return myResults;
	}
	
	/**
	* Formats the objects returned from a concept or term search using
	* name and id for comparison in the sorting algorithms.
	*@param vector  
	*@return resorted Vector  
	*/
	private Vector orderResultsByConceptName( Vector vector)
	{
		// Sorts by a string key of display text, " : " and namespace id, using String order, so
		// capitals sort before lower case. For example "Heart [ Anatomy ] : 12" precedes "heart [
		// Anatomy ] : 12"; two results with the same key keep only the later one.
		TreeMap tm = new TreeMap();
		for (int i = 0; vector.size() > i; i++)
		{
			// The cast requires every element to be a myDTSConcept, which addConsToTotal
			// guarantees.
			tm.put(vector.get(i).toString() + " : " + ((myDTSConcept)vector.get(i)).concept.getNamespaceId(), vector.get(i));
		}
		Vector myResults = new Vector(0);
		// TreeMap values come back in ascending key order, which becomes the list order.
		Iterator it = tm.values().iterator();
		while (it.hasNext())
		{
			myResults.add(it.next());
		}
		return myResults;
	}
	
	private Vector orderResultsByTermName( Vector vector)
	{
		TreeMap tm = new TreeMap();
		for (int i = 0; vector.size() > i; i++)
		{
			// The term key adds the term id, so distinct terms with the same name and namespace
			// both stay in the sorted list.
			tm.put(vector.get(i).toString() + " : " + ((myTerm)vector.get(i)).term.getNamespaceId() + " : " + ((myTerm)vector.get(i)).term.getId(), vector.get(i));
		}
		Vector myResults = new Vector(0);
		Iterator it = tm.values().iterator();
		while (it.hasNext())
		{
			myResults.add(it.next());
		}
		return myResults;
	}
	
	/**
	* Adds an array of concepts to the total returned from the search query.
	*/
	private void addConsToTotal( DTSConcept[] concepts, Vector results, int max)
	{
		// Wraps each concept and appends it unless an equal wrapper is already present, stopping
		// once results holds max entries. For example with max 10, 7 already present and 6 new
		// concepts of which 2 repeat, three are added and the rest ignored.
		Object concept = null;
		
		for( int ii = 0; ii < concepts.length && results.size() < max; ii++) 
		{
	  	  concept = new myDTSConcept( concepts[ii]);
	  	  // Vector.contains uses the wrapper's equals, which compares the wrapped concepts, so the
	  	  // same concept found by two types appears once.
	  	  if( !results.contains( concept))
			{
              results.add( concept);		  
		    }
		}	
	}
	
	/**
	* Adds an array of terms to the total returned from the search query.
	*/
	private void addTermsToTotal( Term[] terms, Vector results, int max)
	{
		// Same rule as addConsToTotal, applied to terms through myTerm.
		Object term = null;
		
		for( int ii = 0; ii < terms.length && results.size() < max; ii++) 
		{
	  	  term = new myTerm( terms[ii]);
	  	  if( !results.contains( term))
			{
              results.add( term);		  
		    }
		}	
	}
	
	/**
	 * Builds the popup from flagged item strings and shows it at the click position on the result
	 * list.
	 */
	protected void doPopup( int x, int y)
	{	
		String[] nodes = getPopupItems();
		if (nodes == null) return;
		
		JPopupMenu popupPopup = getPopupMenu(nodes);
		popupPopup.show( getSearchResults(), x, y);
	}
    
	/**
	* Adds labels to the right-click popup menu on search results.
	*@return returnItems String[] 
	*/
	protected String[] getPopupItems()
	{
		// The single popup item carries a flag that makes it a check box item, ticked when
		// click-to-edit is on.
		ArrayList nodes = new ArrayList();
		
		if (isClickToEdit() == true)
			nodes.add("CS&&" + "Click to Edit");
        else
            nodes.add("C&&" + "Click to Edit");
        
		String[] returnItems = new String[nodes.size()];
		return (String[])nodes.toArray(returnItems);
		
	}
	
	/**
	 * Turns item strings into a popup: the separator marker adds a separator, a string containing
	 * "||" becomes a submenu, and anything else becomes one item wired to
	 * actionPerformed_popupMenu.
	 */
	protected JPopupMenu getPopupMenu(String itemSTring[]) {
		JPopupMenu popUpPopupMenu = new JPopupMenu();
		
		for (int i = 0; i < itemSTring.length; i++)
		{

		// handle Separators
			if( itemSTring[i].equals( "SEPERATOR")) 
			{
			popUpPopupMenu.add( new JSeparator());
			} 
			else if( itemSTring[i].indexOf( "||") == -1) 
			{
				JMenuItem item = getMenuItem( itemSTring[i]);
				item.addActionListener( new ActionListener()
						{
							public void actionPerformed( ActionEvent e) 
						{
							System.out.println("getRightPopup.actionListener");
							actionPerformed_popupMenu( e);
					}
			});	
			popUpPopupMenu.add( item);
	   	 	}
			
		// handle Strings with Sub Menus
			else 
			{
		    	// StringTokenizer treats each '|' as a delimiter, so "Tools||A||B" yields a
		    	// submenu Tools with items A and B.
		    	StringTokenizer st = new StringTokenizer( itemSTring[i], "||");
				if( !st.hasMoreTokens()) 
				{
			  		// internal shutdown case
			  		Categories.uiView().error("Error: String tokenizer failed to return initial token." );
			  		return null;
				}
		    	JMenu subPopupMenu = new JMenu( st.nextToken());
		    	
		    	while( st.hasMoreTokens()) 
				{
					JMenuItem item = getMenuItem( st.nextToken());
					item.addActionListener( new ActionListener()
						{
							public void actionPerformed( ActionEvent e) 
							{
								System.out.println("getRightPopup.actionListener");
								actionPerformed_popupMenu( e);
							}
					});
					subPopupMenu.add( item);
		    	}
				
				popUpPopupMenu.add( subPopupMenu);
			}
		}
		
		return popUpPopupMenu;
	}
	
	/**
	 * Reads an optional flag prefix ending in "&&": R and RS give radio items, C and CS give check
	 * box items, and the S variants start selected; text without "&&" gives a plain item.
	 */
	protected JMenuItem getMenuItem( String text)
	{
		JMenuItem retItem = null;
		
		// check for flags - all flags end with &&
		int index = text.indexOf("&&");
		if( index != -1) 
		{
			// For "CS&&Click to Edit" the index is 2, so the flag is "CS&&" and the label is
			// "Click to Edit".
			String flag = text.substring( 0, index + 2);
			String menuText = text.substring( index + 2);

			if( flag.equals("R&&")) 
			{
				retItem = new JRadioButtonMenuItem( menuText);
			} 
			else if( flag.equals("RS&&")) 
			{
			    retItem = new JRadioButtonMenuItem( menuText, true);
			} 
			else if( flag.equals("C&&")) 
			{
				retItem = new JCheckBoxMenuItem( menuText);
			} 
			else if( flag.equals("CS&&")) 
			{
				retItem = new JCheckBoxMenuItem( menuText, true);
			}
		} 
		else 
		{
		  retItem = new JMenuItem( text);
		}
		
		return retItem;
	}
	
    /** Handles user function if "Click to Edit" has been chosen
      * @param	e action Event occurred  
      */	
    public void actionPerformed_popupMenu( ActionEvent e) 
	{
	  // The menu item's label is what handlePopup acts on.
	  Object obj = e.getSource();
	  
	  if( obj instanceof JMenuItem) 
	  {
		handlePopup( ((JMenuItem)obj).getText());
	  }
	}
	
    /** Handles user function if "Click to Edit" has been chosen
      * @param	text the menu item text
      */	
	public void handlePopup( String text)
	{
		// Labels are matched exactly, so changing the text in getPopupItems requires the same
		// change here.
		if( text.equals( "Click to Edit"))    
		{ 
		   toggleClickToEdit();
		}
	}
	
	/** Toggles the user selected option
      */	
    public void toggleClickToEdit()
    {	
	  	// Flips the in-memory flag and stores the new value, so configureSearch restores it on the
	  	// next connection.
	  	ApelConfig config = BeanContext.getInstance().getApelConfig();
	  	
	  	if( isClickToEdit()) 
	  	{
	  		setClickToEdit( false);
			config.storeProperty( SEARCHCLICKTOEDIT, "false");

	  	} 
	  	else 
	  	{
            setClickToEdit( true);
			config.storeProperty( SEARCHCLICKTOEDIT, "true");
	  	}
    }
	
    /** Sets whether or not the concept is click to edit
      * @param	click the new state
      */
	protected void setClickToEdit( boolean click)
	{
		fClickToEdit = click;
	}
	
    /** Checks to ensure the concept is click to edit
      * @return boolean
      */	
    public boolean isClickToEdit()
	{
		return fClickToEdit;
	}
	
    /** Opens the selected result for editing when click to edit is on
      * @param	e ListSelectionEvent  
      */
	public void valueChanged(ListSelectionEvent e) 
	{
 	   // Ignores intermediate selection events and opens the selection only when click-to-edit is
 	   // on.
 	   if (e.getValueIsAdjusting()) 
	   {
		  return;
	   }
	   if( isClickToEdit()) 
	   {
	   	doClickToEdit();
	   }
	}
 
   /** Performs a Click to Edit function to retrieve concept/term data
      */
	private void doClickToEdit()
	{
		// Opens the first selected result in the editor, unwrapping search result wrappers into
		// concepts or terms.
		Object[] values = getSearchResults().getSelectedValues();
		if( values == null || values.length == 0)
		{
			return;
		}
		
		DtsEditable retEditable = null;
		try
		{
			Object o = values[0];
            // OntylogConcept is checked before DTSConcept so the more specific overload is used;
            // results produced by doSearch arrive as myDTSConcept or myTerm and are unwrapped the
            // same way.
            if (o instanceof OntylogConcept) 
            {
                retEditable = DtsDnd.makeConceptWithNamespace((OntylogConcept)o, isDetailsPanelInDefinedView());
            }
			else if (o instanceof DTSConcept) 
            {
                retEditable = DtsDnd.makeConceptWithNamespace((DTSConcept)o, isDetailsPanelInDefinedView());
            }
			else if( o instanceof myDTSConcept)
			{
				DTSConcept c = ((myDTSConcept)o).getDTSConcept();
				if( c instanceof OntylogConcept)
				{
                	retEditable = DtsDnd.makeConceptWithNamespace((OntylogConcept)c, isDetailsPanelInDefinedView());
				}
				else
				{
                	retEditable = DtsDnd.makeConceptWithNamespace(c, isDetailsPanelInDefinedView());
				}
			}
			else if( o instanceof Term)
			{
				retEditable = DtsDnd.makeTermWithNamespace((Term)o);
			}
			else if( o instanceof myTerm)
			{
				retEditable = DtsDnd.makeTermWithNamespace(((myTerm)o).getTerm());
			}
			else
			{
				Categories.dataClient().error("Unexpected object " + o);
			}
			
			if( retEditable != null)
			{
				// The editor is reached through the application context held by BeanContext.
				BeanContext.getInstance().getAppContext().editDtsEditable(retEditable);
			}
	    } 
		catch( DTSException dtsE) 
		{
			handleDTSException("Error fetching DTSConcept or Term data", dtsE);
	    }
	}

	private static boolean isDetailsPanelInDefinedView()
	{
		// The current view mode of the details panel decides how a concept is opened for editing.
		return BeanContext.getInstance().getAppContext().isEditingDefinedView();
	}

   // DropListener Override Methods
   public void dragEnter( DropTargetDragEvent e)
   {
   		// Highlights the search field while something is dragged over it and accepts copy or move.
   		getSearchText().setBackground(Color.yellow);
   		e.acceptDrag( DnDConstants.ACTION_COPY_OR_MOVE);
   }
   
   public void dragExit( DropTargetEvent e)
   {
   		getSearchText().setBackground(Color.white);
   }
   
   public void drop( DropTargetDropEvent e)
   {
   		getSearchText().setBackground(Color.white);
   		
   		try
		{
			Transferable tr = e.getTransferable();
			// The dropped data is read as plain text and replaces the search text; any failure is
			// logged and shown as a search error.
			String str = tr.getTransferData( DataFlavor.stringFlavor).toString();
			getSearchText().setText(str);
		        
		}
		catch( Exception ex)
		{
			String msg = "Exception in SearchViewer.drop()";
			Categories.uiController().error(msg ,ex);
			ApelApp.showErrorMsg( "Search Error: " + msg, this);
		} 
	}
	
   /**
    * Called with the default manager by configureSearch and swapped by the search worker while a
    * search runs.
    */
   public void setSearchMgr( SearchMgr sm)
   {
   		fSearchManager = sm;
   }
   
   /**
    * Setting the subset manager reloads the subset list as a side effect.
    */
   public void setSubsetMgr( SubsetManager sm)
   {
   		fSubsetManager = sm;
		refreshSearchInSubsetList();
   }
   
   /**
    * Setting the namespace manager reloads the namespace list and combo as a side effect.
    */
   public void setNamespaceMgr( NamespaceManager nsm)
   {
   		fNamespaceManager = nsm;
		loadNamespaces();
   }
   
   public SubsetManager getSubsetMgr()
   {
   		return fSubsetManager;
   }
   
   public SearchMgr getSearchMgr()
   {	
   		return fSearchManager;
   }
   
   public NamespaceManager getNamespaceMgr()
   {
   		return fNamespaceManager;
   }
   
   /**
    * Marks the connection open before configureSearch, which refuses to run on a closed query.
    */
   public void connectionOpen( DtsConnectionEvent e)
   {
	   isConnectionOpen = true;
	   configureSearch();
   }
   
   /**
    * Cancels any running search, marks the connection closed, then rebuilds an empty panel; the
    * cancel itself runs later on the event queue.
    */
   public void connectionClose( DtsConnectionEvent e)
   {
	   cancelSearch();
	   isConnectionOpen = false;
	   clearSearch();
   }

   /**
    * Namespace changes are handled on the event queue, and any exception during the refresh is
    * logged as a warning.
    */
   public void namespaceActionOccurred( final NamespaceEvent event)
   {
   	  SwingUtilities.invokeLater( new Runnable()
	   {
		public void run()
		{	
		    try
		    {
				handleNamespaceAction();
				Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
			}
			catch( Exception e)
			{
				Categories.ui().warn( "Error while processing namespace action", e);
			}
		}
	});		
   }
	
	/**
	 * Resets the type namespace combo to index 0 when its selection no longer names a namespace,
	 * clears the results when the searched namespace is gone, then reloads both namespace
	 * controls.
	 */
	private void handleNamespaceAction()
	{
		// fix up references that are no longer valid
		if( NamespaceManager.findNamespaceByName( getTypeNamespaceCombo().getSelectedItem().toString()) == null)
		{
			getTypeNamespaceCombo().setSelectedIndex(0);
		}
		// "All" is exempt because it is not the name of a namespace.
		if( !"All".equals( getListSearchInNamespace().getSelectedValue()) && NamespaceManager.findNamespaceByName( getListSearchInNamespace().getSelectedValue().toString()) == null)
		{
			getListResults().setListData( new Vector());
		}

		loadNamespaces();
	}
	
   /**
    * Subset changes rebuild the subset list on the event queue; errors are logged as warnings.
    */
   public void subsetActionOccurred( final SubsetEvent e)
   {
   	  SwingUtilities.invokeLater( new Runnable()
	   {
		public void run()
		{	
		    try
		    {
				refreshSearchInSubsetList();
				Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
			}
			catch( Exception ex)
			{
				Categories.ui().warn( "Error while processing subset action", ex);
			}
		}
	});	
   }

   /**
    * KB type changes are handled on the event queue; errors are logged as warnings.
    */
   public void kbtypeActionOccurred( final KBTypeEvent event)
   {
	  SwingUtilities.invokeLater( new Runnable()
	   {
		public void run()
		{
			try
			{
				handleKBTypeAction( event);
				Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
			}
			catch( Exception ex)
			{
				Categories.ui().warn( "Error while processing kbtype action", ex);
			}
		}
	  });
   }
   
	private void handleKBTypeAction( KBTypeEvent event)
	{	
		// event types NEW, MODIFY and DELETE are the KB type change events; KB types PROPERTY and ASSOCIATION select which list to refresh
		if ((event.getEventType() == KBTypeEvent.NEW) || (event.getEventType() == KBTypeEvent.MODIFY) || (event.getEventType() == KBTypeEvent.DELETE))
		{
			if (event.getKBType() == KBTypeEvent.PROPERTY)
			{
				updateSearchOnList();
			}
			else if (event.getKBType() == KBTypeEvent.ASSOCIATION)
			{
				updateSearchOnList2();
			}
		}
	}
   
   
	/**
	 * Routes every DTS failure in this panel to BeanContext's shared handler with a message.
	 */
	private void handleDTSException( String msg, DTSException e)
   	{
   		BeanContext.handleException( msg, e);
   	}
   	
	/**
	 * Registers this panel with five sources: namespace events, KB type events from the concept,
	 * term and association queries, and subset events.
	 */
	protected void addListeners()
	{
		DTSAppManager.getQuery().getNamespaceQuery().addNamespaceListener(this);
		DTSAppManager.getQuery().getDTSConceptQuery().addKBTypeListener(this);
		DTSAppManager.getQuery().getTermQuery().addKBTypeListener(this);
		DTSAppManager.getQuery().getAssociationQuery().addKBTypeListener(this);
		DTSAppManager.getQuery().getSubsetQuery().addSubsetListener(this);
	}
	
	/**
	 * Unregisters the same five registrations made by addListeners.
	 */
	protected void removeListeners()
	{
		DTSAppManager.getQuery().getNamespaceQuery().removeNamespaceListener(this);
		DTSAppManager.getQuery().getDTSConceptQuery().removeKBTypeListener(this);
		DTSAppManager.getQuery().getTermQuery().removeKBTypeListener(this);
		DTSAppManager.getQuery().getAssociationQuery().removeKBTypeListener(this);
		DTSAppManager.getQuery().getSubsetQuery().removeSubsetListener(this);
	}
		
   /**Inner Transfer Handler Class*/
	private class SearchResultTransferHandler extends TransferHandler 
	{
		/**
		 * Results can be copied or moved by dragging.
		 */
		public int getSourceActions(JComponent comp) 
		{
			return DnDConstants.ACTION_COPY_OR_MOVE;
		}
		
		/**
		 * Packs the selected results for dragging: several selections become one
		 * DTSMultiTransferable of unwrapped concepts, terms and strings, and a single one becomes
		 * a string, concept or term transferable.
		 */
		protected Transferable createTransferable(JComponent comp) 
		{
			Object[] objects = getListResults().getSelectedValues();
			if( objects == null || objects.length == 0)
		    {
		    	Categories.ui().warn("No object is selected; Cannot perform drag.");
		    	return null;
			}
			
			Transferable retVal = null;
			// In a multiple selection, unsupported entries are logged and skipped; if none remain,
			// no multi transferable is built.
			if( objects.length > 1)
			{
				Vector vec = new Vector();
				for( int ii = 0; ii < objects.length; ii++)
				{
					Object obj = objects[ii];
					if( obj instanceof DTSConcept)
					{
						vec.addElement( (DTSConcept)obj);
					}
					else if( obj instanceof myDTSConcept)
					{
						vec.addElement(( (myDTSConcept)obj).getDTSConcept());
					}
					else if( obj instanceof Term)
					{
						vec.addElement( (Term)obj);
					}
					else if( obj instanceof myTerm)
					{
						vec.addElement( ((myTerm)obj).getTerm());
					}
					else if( obj instanceof String)
					{
						vec.addElement( (String)obj);
					}
					else
					{
						Categories.ui().error("Unsupported selection type: "+obj);
					}
				}
				
				if( vec.size() > 0)
				{
					retVal = new DTSMultiTransferable( vec);
				}
			}
			else
			{
				Object obj = objects[0];
				if( obj instanceof String)
	    		{
	    			retVal = new StringSelection( (String)obj);
	    		}
				else if( obj instanceof DTSConcept)
				{
					retVal = new ConceptTransferable( (DTSConcept)obj);
				}
	    		else if( obj instanceof myDTSConcept)
				{
					retVal = new ConceptTransferable((((myDTSConcept)obj).getDTSConcept()));
				}
	    		else if( obj instanceof Term)
	    		{
	    			retVal = new TermTransferable( (Term)obj);
	    		}
	    		else if( obj instanceof myTerm)
	    		{
	    			retVal = new TermTransferable( ((myTerm)obj).getTerm());
	    		}
				else
				{
					Categories.ui().error("Unknown object type " + obj);
				}
			}
			if( retVal != null)
			{
				Categories.ui().debug( "Transferable created : " + retVal);
				return retVal;
			}
			else
			{
				// When nothing could be packaged, the choice is left to TransferHandler's own
				// createTransferable.
				return super.createTransferable(comp);
			}
		}
	}// end inner drag handler	
	
	/**
	 * Wraps a property type for display as "name [ namespace ]" in Search On; equals and hashCode
	 * delegate to the wrapped type so wrappers compare like the types themselves.
	 */
	private class myPropertyType
	{
		private DTSPropertyType propertyType = null;

		public myPropertyType( DTSPropertyType propertyType)
		{
			this.propertyType = propertyType;
		}
		
		public DTSPropertyType getPropertyType()
		{
			return propertyType;
		}
		
		public String toString()
		{
			// The namespace name is looked up by id each time the entry is displayed.
			Namespace namespace = NamespaceManager.findNamespaceById( propertyType.getNamespaceId());	
			return propertyType.getName() + " [ " + namespace.getName() + " ]";	
		}
		
		public boolean equals( Object other)
		{
			if( this == other)
			{
				return true;
			}
			
			if( !(other instanceof myPropertyType))
			{
				return false;
			}
			
			myPropertyType myOther = (myPropertyType)other;
			
			if( propertyType != null ? !propertyType.equals( myOther.propertyType) : myOther.propertyType != null)
			{
				return false;
			}
			return true;
		}
		
		public int hashCode()
		{
			return ( propertyType != null ? propertyType.hashCode() : 0);
		}
	}
	
	/**
	 * Role type wrapper with the same display, equality and hash rules as myPropertyType.
	 */
	private class myRoleType
	{
		private DTSRoleType roleType = null;

		public myRoleType( DTSRoleType roleType)
		{
			this.roleType = roleType;
		}
		
		public DTSRoleType getRoleType()
		{
			return roleType;
		}
		
		public String toString()
		{
			Namespace namespace = NamespaceManager.findNamespaceById( roleType.getNamespaceId());
			return roleType.getName() + " [ " + namespace.getName() + " ]";	
		}
		
		public boolean equals( Object other)
		{
			if( this == other)
			{
				return true;
			}
			
			if( !(other instanceof myRoleType))
			{
				return false;
			}
			
			myRoleType myOther = ((myRoleType)other);
			
			if( roleType != null ? !roleType.equals( myOther.roleType) : myOther.roleType != null)
			{
				return false;
			}
			return true;
		}
		
		public int hashCode()
		{
			return ( roleType != null ? roleType.hashCode() : 0);
		}
	}
	
	/**
	 * Association type wrapper used for both synonym and concept association types, with the same
	 * display and equality rules.
	 */
	private class myAssociationType
	{
		private AssociationType assocType = null;

		public myAssociationType( AssociationType assocType)
		{
			this.assocType = assocType;
		}
		
		public AssociationType getAssociationType()
		{
			return assocType;
		}
		
		public String toString()
		{
			Namespace namespace = NamespaceManager.findNamespaceById( assocType.getNamespaceId());
			return assocType.getName() + " [ " + namespace.getName() + " ]";	
		}
		
		public boolean equals( Object other)
		{
			if( this == other)
			{
				return true;
			}
			
			if( !(other instanceof myAssociationType))
			{
				return false;
			}
			
			myAssociationType myOther = ((myAssociationType)other);
			
			if( assocType != null ? !assocType.equals( myOther.assocType) : myOther.assocType != null)
			{
				return false;
			}
			return true;
		}
		
		public int hashCode()
		{
			return ( assocType != null ? assocType.hashCode() : 0);
		}
	}
	
	/**
	 * Concept wrapper stored in the result list; its display text is the sort key base in
	 * orderResultsByConceptName and its equality drives de-duplication in addConsToTotal.
	 */
	private class myDTSConcept
	{
		private DTSConcept concept = null;

		public myDTSConcept( DTSConcept concept)
		{
			this.concept = concept;
		}
		
		public DTSConcept getDTSConcept()
		{
			return concept;
		}
		public String toString()
		{
			String conceptString = null;
			Namespace namespace = NamespaceManager.findNamespaceById( concept.getNamespaceId());
			// When the namespace id is not found, the display text is null.
			if (namespace != null)
				conceptString = concept.getName() + " [ " + namespace.getName() + " ]";	
			return conceptString;
		}
		
		public boolean equals( Object other)
		{
			if( this == other)
			{
				return true;
			}
			
			if( !(other instanceof myDTSConcept))
			{
				return false;
			}
			
			myDTSConcept myOther = (myDTSConcept)other;
			
			if( concept != null ? !concept.equals( myOther.concept) : myOther.concept != null)
			{
				return false;
			}
			return true;
		}
		
		public int hashCode()
		{
			return ( concept != null ? concept.hashCode() : 0);
		}
	}
	
	/**
	 * Term wrapper stored in the result list, displayed as "name [ namespace ]" and compared by
	 * the wrapped term.
	 */
	private class myTerm
	{
		private Term term = null;

		public myTerm( Term term)
		{
			this.term = term;
		}
		
		public Term getTerm()
		{
			return term;
		}
		
		public String toString()
		{
			Namespace namespace = NamespaceManager.findNamespaceById( term.getNamespaceId());	
			return term.getName() + " [ " + namespace.getName() + " ]";	
		}
		
		public boolean equals( Object other)
		{
			if( this == other)
			{
				return true;
			}
			
			if( !(other instanceof myTerm))
			{
				return false;
			}
			
			myTerm myOther = (myTerm)other;
			
			if( term != null ? !term.equals( myOther.term) : myOther.term != null)
			{
				return false;
			}
			return true;
		}
		
		public int hashCode()
		{
			return ( term != null ? term.hashCode() : 0);
		}
	}
}
