/*
 * Hosts a namespace selector, a close button and four tabs: one that runs classification and three
 * that list classifier errors. Choosing a selector entry loads that namespace into the classify
 * tab and its id into each error tab. The id is kept in selectedId so that classify events for
 * other namespaces are ignored. The selector is filled, from local, writable Ontylog or
 * Ontylog-extension namespaces only, when the query connection is already open at construction.
 * The classify tab calls back into enablePanel, setBusyCursor and getSessionBar to lock the panel
 * and drive the status bar during a run.
 */
package com.eltelor.beans.dts.classify;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.StatusBar;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.dts.client.events.ClassifyEvent;
import com.eltelor.dts.client.events.ClassifyListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * ClassificationPanel accesses the classification functionality
 * provided by the DTS Classifier, to invoke classification and 
 * to access the various post-classification reports and errors.
 * 
 */
public class ClassificationPanel 
	extends TaskSessionPanel
	implements DtsConnectionListener, ClassifyListener
{

	private static final long serialVersionUID = -5065189745666390771L;
	/**
	 * Resource strings are read once, when the class loads, from the inherited resourceBundle.
	 */
	private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
	private static String CLOSE = resourceBundle.getString("Common.Button.Close");
	private static String CLASSIFY_NAME = resourceBundle.getString("Classify.Classify");
	private static String KIND_SUPERCONCEPT_NAME = resourceBundle.getString("Classify.KindSuperconceptErrors");
	private static String CYCLE_NAME = resourceBundle.getString("Classify.CycleErrors");
	private static String EQUIVALENCE_NAME = resourceBundle.getString("Classify.EquivalenceErrors");
    private static String ERROR_TITLE = resourceBundle.getString("Classify.Title.Error");	
	private static String LOAD_ERROR = resourceBundle.getString("Namespace.Error.Load");
	private static String NO_SPACES_ERROR = resourceBundle.getString("Classify.Error.NoSpaces");
	
	/**
	 * These indexes must match the insertion positions used in build, because enablePanel enables
	 * and disables tabs by index.
	 */
	private static final int CLASSIFY_TAB = 0;
	private static final int SUPERCONCEPT_TAB = 1;
	private static final int CYCLE_TAB = 2;
	private static final int EQUIVALENCE_TAB = 3;	
	
    // --------------------------------------------------------------
    // Members
    // --------------------------------------------------------------
   
	// Namespace information
	private Namespace [] spaces; 
	private Namespace currentNamespace; 
		
	private DTSEditorModuleMgr moduleMgr;	
	
	/**
	 * Stays 0 until the first selection. classifyActionOccurred compares event ids against it.
	 */
	private int selectedId; // selected Namespace Id.
	
	// GUI Components
	private JComboBox<NamespaceEntry> spaceCombo;
	private JTabbedPane tabPane;
	private JButton closeButton;
	private ClassifyPanel classifyPanel;
	private KindErrorsPanel superconceptPanel;
	private CycleErrorsPanel cyclePanel;
	private EquivErrorsPanel equivalencePanel;
	
    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    public ClassificationPanel(DTSEditorModuleMgr mgr)
    {
    	// Must be set before initPanel, which asks the module manager for the current local
    	// namespace.
    	moduleMgr = mgr;
    	
    	// Components must exist before initPanel fills spaceCombo and enablePanel touches the
    	// tabs.
    	build();
    	moduleMgr.registerConnectionListener(this);
    	
    	// The selector is populated only here. The connection listener methods are empty, so a
    	// connection opened later does not fill it.
    	if (DTSAppManager.getDtsQuery().isOpen() == true) {
    		initPanel();
    	}
    	
    }
    
	void setBusyCursor(boolean busy) {
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
	}   
    
    private void build()
    {
    	JPanel panel = new JPanel(new BorderLayout());
    	panel.setBorder(new EmptyBorder(10, 10, 10, 10));
    	
    	panel.add(buildSelectPanel(), BorderLayout.PAGE_START);
    	
		tabPane = new JTabbedPane();
		// ClassifyPanel's constructor already calls getSessionBar on this object to set up the
		// status bar. The status bar must therefore be available before build finishes.
		classifyPanel = new ClassifyPanel(this);
		superconceptPanel = new KindErrorsPanel();
		cyclePanel = new CycleErrorsPanel();	
		equivalencePanel = new EquivErrorsPanel();
		
		tabPane.add(classifyPanel, CLASSIFY_NAME, CLASSIFY_TAB);
		tabPane.add(superconceptPanel, KIND_SUPERCONCEPT_NAME, SUPERCONCEPT_TAB);
		tabPane.add(cyclePanel, CYCLE_NAME, CYCLE_TAB);
		tabPane.add(equivalencePanel, EQUIVALENCE_NAME, EQUIVALENCE_TAB);
		
		panel.add(tabPane, BorderLayout.CENTER);
		
		// 500x300 is only the preferred size; the enclosing layout may resize the panel.
		panel.setPreferredSize(new Dimension(500, 300)); 
		
		JPanel mainPanel = getMainPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(panel, BorderLayout.CENTER);
    }    
    
    // Build the combo panel
    private JPanel buildSelectPanel()
    {
    	JPanel panel = new JPanel(new BorderLayout());
    	panel.setBorder(new EmptyBorder(0, 0, 10, 0));
    	
    	JLabel promptLabel = new JLabel(createPrompt(NAMESPACE));    	
    	panel.add(promptLabel, BorderLayout.LINE_START);
    	
    	spaceCombo = new JComboBox<NamespaceEntry>();
    	spaceCombo.setEditable(false);
    	// Each selection hands the classify tab the whole Namespace, but only its id to the error
    	// tabs. The cast assumes a non-null selected item.
    	spaceCombo.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent ae) {
    			currentNamespace = ((NamespaceEntry) spaceCombo.getSelectedItem()).getNamespace();	
    			// selectedId is updated before the tabs load, so later classify events are matched
    			// against the new namespace.
    			selectedId = currentNamespace.getId(); 
    			classifyPanel.load(currentNamespace);
    			superconceptPanel.load(selectedId);
    			cyclePanel.load(selectedId);
    			equivalencePanel.load(selectedId);
    		}
    	});
    				
    	panel.add(spaceCombo, BorderLayout.CENTER);
		
		JPanel closePanel = new JPanel(new BorderLayout());
		closePanel.setBorder(new EmptyBorder(0, 10, 0, 0));
		closeButton = new JButton(CLOSE);
		closeButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					onCancel();
				}
			}
		);
		closePanel.add(closeButton, BorderLayout.CENTER);
		panel.add(closePanel, BorderLayout.LINE_END);
		
		return panel;
    }
    
    /**
     * Stops the classify tab's status polling and clears the busy cursor before the superclass
     * handling. The polling timer is started only in ClassifyPanel's constructor, so it does not
     * resume afterwards.
     */
    public void onCancel() {
    	classifyPanel.stop();
    	setBusyCursor(false);
    	super.onCancel();
    }
     
    /**
     * Package-private so that ClassifyPanel can drive the same status bar this session uses.
     */
    StatusBar getSessionBar()
    {
    	return getStatusBar();
    }
    
    private void initPanel() {

    	// May be null. In that case the first entry is selected.
    	Namespace cln = moduleMgr.getCurrentLocalNamespace();
    	
    	// Stays 0 when the current local namespace is null or is filtered out.
    	int selectedIndex = 0;
    	
		ArrayList<NamespaceEntry> entries = new ArrayList<NamespaceEntry>();
		
		try {
			
			spaces = NamespaceManager.getInstance().getNamespaces();
			// Sorting happens before filtering, so the selector follows the sorted order and
			// selectedIndex counts positions in the filtered list. Example: sorted [A
			// local-writable, B remote, C local-writable and current] gives entries [A, C] and
			// selectedIndex 1.
			Sorter.sort(spaces);
			
			for (Namespace space : spaces) {
				if (space.isLocal() == true && 
						(space.getNamespaceType() == NamespaceType.ONTYLOG ||
						 space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION) &&						 
						 NamespaceManager.isWritePermissibleNamespace(space)) {
					entries.add(new NamespaceEntry(space));
					if (cln != null && cln.getId() == space.getId()) {
						// The entry just added is the last one, so its index is size minus one.
						selectedIndex = entries.size() - 1;
					}
					
				}
			}
			
			if (entries.size() == 0) {
				// With no eligible namespace the selector is emptied and the controls are disabled
				// before the warning is shown.
				clearPanel();
				
				// Deferred with invokeLater so that the modal dialog opens after the current event
				// work finishes.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(ClassificationPanel.this, NO_SPACES_ERROR, ERROR_TITLE, 
							JOptionPane.WARNING_MESSAGE);
					}
				});
			}
			else {
				spaceCombo.setModel(new DefaultComboBoxModel<NamespaceEntry>(entries.toArray(new NamespaceEntry [0])));
				spaceCombo.setSelectedIndex(selectedIndex);
			}
			
			enablePanel(true);
			
		} catch (Exception ex) {
			// Any failure while fetching, sorting or filtering namespaces is reported with
			// LOAD_ERROR. The selector then keeps whatever model it had.
			BeanContext.handleException(LOAD_ERROR, ex);
		}    	
    }
    
    private void clearPanel() {
    	spaceCombo.setModel(new DefaultComboBoxModel<NamespaceEntry>());
    	enablePanel(false);
    }
    
    /**
     * ClassifyPanel.setRunning calls this with false during a run. This locks the selector, the
     * close button and every tab, so the namespace cannot change mid-classification.
     */
    void enablePanel(boolean enabled) {
    	spaceCombo.setEnabled(enabled);
    	closeButton.setEnabled(enabled);
    	tabPane.setEnabledAt(CLASSIFY_TAB, enabled);
    	tabPane.setEnabledAt(SUPERCONCEPT_TAB, enabled);
    	tabPane.setEnabledAt(CYCLE_TAB, enabled);
    	tabPane.setEnabledAt(EQUIVALENCE_TAB, enabled);
    }
    
/****************************************************************************
 *                      DtsConnectionListener Methods
******************************************************************************       
 */  
    public void connectionOpened(DtsConnectionEvent ce) { }
    
    /**
     * Connection events are received but not acted on.
     */
    public void connectionClosing(DtsConnectionEvent ce) { }
    
    public void connectionWillClose(DtsConnectionEvent ce, ConnectionCloseVeto e) { }
    
    public void connectionClosed(DtsConnectionEvent ce) {
	
    }
   
    /**
     * Registers this panel on the classify query's listeners; removeListeners takes it off again.
     */
    public void addListeners()
    {
    	DTSAppManager.getDtsQuery().getClassifyQuery().addClassifyListener(this);
    }
    
    public void removeListeners()
    {
    	DTSAppManager.getDtsQuery().getClassifyQuery().removeClassifyListener(this);
    }  

/****************************************************************************
 *                        ClassifyListener Methods
 ******************************************************************************       
 */  
    
	public void classifyActionOccurred(ClassifyEvent event){
		
		// The classify tab is not reloaded here; ClassifyPanel updates its own labels when its run
		// finishes.
		if (event.getClassifyEventType() == ClassifyEvent.CLASSIFY_ERRORS || 
				event.getClassifyEventType() == ClassifyEvent.CLASSIFY_SUCCESS) {
			
			// Both success (CLASSIFY_SUCCESS) and failure (CLASSIFY_ERRORS) refresh the error tabs,
			// but only when the event is for the namespace currently shown.
			int id = event.getNamespaceId();
			
			if (id == selectedId) {
				superconceptPanel.load(id);
				cyclePanel.load(id);
				equivalencePanel.load(id);
			}
			
		}
		
	}
	
}
