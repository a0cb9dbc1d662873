/*
 * Shows one concept, or two concepts from the same namespace, as they stood at two chosen dates,
 * side by side. Each side pairs a ConceptSelectPanel for picking a concept and a date with a
 * VersionScrollPanel tree, and the two-element arrays are indexed by LEFT and RIGHT. A change of
 * selection calls updateButtons, which checks the pair and enables Compare only for a valid pair.
 * doDiff then fetches each concept as of its date, runs VersionDiffer on the two, and puts the new
 * root on the left and the old root on the right. Scrolling and tree expansion are mirrored
 * between the sides, and connection, concept and namespace events re-enable the panel or rerun the
 * comparison.
 */
package com.eltelor.modules.version;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.detailspanel.DetailsTreeState;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * UI for comparing concept versions.
 *
 */
public class ConceptComparePanel extends DTSBasePanel implements 
                                          ConceptListener, 
                                          NamespaceListener,
                                          DtsConnectionListener
{
    /**
     * These labels, tooltips and messages are read from resourceBundle once, when the class loads.
     */
    private static String SWITCH_TO_DEFINED_TIP = 
     resourceBundle.getString("Detail.Button.SwitchToDefinedTip");

    private static String SWITCH_TO_INFERRED_TIP = 
     resourceBundle.getString("Detail.Button.SwitchToInferredTip");

    private static String COMPARE = 
     resourceBundle.getString("Common.Button.Compare");
    
    private static String CLOSE = 
     resourceBundle.getString("Common.Button.Close");
    
    private static String ERROR_TITLE = 
     resourceBundle.getString("Version.Error");
     
    private static String DATE_ERROR = 
     resourceBundle.getString("Version.Error.DiffDate");    
    
    private static String OPEN_ERROR = 
     resourceBundle.getString("Version.Error.DiffOpen");    
    
    private static String VERSION_ERROR = 
     resourceBundle.getString("Version.Error.Version");
    
    private static String SAME_VERSION = 
     resourceBundle.getString("Version.Message.SameVersion");
    
    private static String DIFF_NAMESPACES = 
     resourceBundle.getString("Version.Message.DiffNamespaces");
    
    private static String MODIFIED_CONCEPT = 
     resourceBundle.getString("Version.Message.ModifiedConcept");

    /**
     * LEFT and RIGHT index the two-element arrays below, and buildSelectPanel finds the other side
     * as 1-side, so they must stay 0 and 1.
     */
    static int LEFT = 0;
    
    static int RIGHT = 1;
    
    private DTSEditorModuleMgr moduleMgr;    
    /**
     * The panel starts in thesaurus view, which keeps viewButton hidden until updateButtons finds
     * an Ontylog concept and picks the defined or inferred view.
     */
    private DetailsTreeState viewState = DetailsTreeState.THESAURUS_VIEW;

    private ConceptSelectPanel[] selectPanels = new ConceptSelectPanel[2];
    
    private VersionScrollPanel[] scrollPanels = 
                                       new VersionScrollPanel[2];
    
    private VersionDiffer differ;    
    private JLabel messageLabel;    
    private JButton viewButton;
    private JButton compareBtn;
    private JButton closeBtn;
    private int loadWidth;

    
    /**
     * Create a new ConceptComparePanel object.
     */
    public ConceptComparePanel(DTSEditorModuleMgr mgr, boolean isFloating)
    {
        super(new BorderLayout());
        moduleMgr = mgr;  

        // buildUI must run first because enablePanel uses the select panels, scroll panels and
        // buttons it creates. Any exception is printed and passed to moduleMgr with OPEN_ERROR,
        // and the later steps in the block are then skipped.
        try {
            buildUI(isFloating);
            enablePanel(DTSAppManager.getDtsQuery().isOpen());
            differ = new VersionDiffer();
        } 
        catch (Exception ex) {
            ex.printStackTrace();
            moduleMgr.handleException(OPEN_ERROR, ex);
        }
    }
    
    
    /**
     * Runs at construction and on every connection open or close: it switches both selectors,
     * empties both trees so no stale comparison stays on screen, then recomputes the button state.
     */
    void enablePanel(boolean b)
    {
        selectPanels[LEFT].enablePanel(b);
        selectPanels[RIGHT].enablePanel(b);
        scrollPanels[LEFT].clearTree();
        scrollPanels[RIGHT].clearTree();
        updateButtons();
    }
    
    
    DetailsTreeState getViewState()
    {
        return viewState;
    }
    
    
    /**
     * The button text is the state's own title, and the tooltip names the view a click switches
     * to. For example, in DEFINED_VIEW the tooltip offers the inferred view. The button is hidden
     * in thesaurus view.
     */
    void setViewState(DetailsTreeState state)
    {
        viewState = state;
        viewButton.setText(viewState.getViewTitle());
        viewButton.setVisible(state != DetailsTreeState.THESAURUS_VIEW);

        if(state == DetailsTreeState.DEFINED_VIEW)
        {
            viewButton.setToolTipText(SWITCH_TO_INFERRED_TIP);
        }
        else if (state == DetailsTreeState.INFERRED_VIEW)
        {
            viewButton.setToolTipText(SWITCH_TO_DEFINED_TIP);
        }
        else 
        {
            viewButton.setToolTipText("");
        }
    }
    
    
    private void buildUI(boolean isFloating)
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildMainPanel(), BorderLayout.CENTER);        
        panel.add(buildButtonPanel(isFloating), BorderLayout.PAGE_END);
        add(panel, BorderLayout.CENTER);            
        add(buildMessagePanel(), BorderLayout.PAGE_END);            
        // An 800 by 400 preferred size gives the two trees room side by side.
        setPreferredSize(new Dimension(800, 400));
    }

    
    private JComponent buildMainPanel()
    {
        JPanel leftPanel = new JPanel(new BorderLayout());
        selectPanels[LEFT] = buildSelectPanel(LEFT);                
        leftPanel.add(selectPanels[LEFT], BorderLayout.PAGE_START);
        scrollPanels[LEFT] = buildScrollPanel();
        leftPanel.add(scrollPanels[LEFT], BorderLayout.CENTER);        
        
        System.out.println("building rightPanel");
        
        JPanel rightPanel = new JPanel(new BorderLayout());
        selectPanels[RIGHT] = buildSelectPanel(RIGHT);        
        rightPanel.add(selectPanels[RIGHT], BorderLayout.PAGE_START);                
        scrollPanels[RIGHT] = buildScrollPanel();        
        rightPanel.add(scrollPanels[RIGHT], BorderLayout.CENTER);        
                
        System.out.println("cross connecting panels");

        // Each side's scroll listener sets the other side's scroll position to the same value, so
        // both trees move together.
        scrollPanels[LEFT].addAdjustmentListener
        (new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent ae) {
	        scrollPanels[RIGHT].setScrollPosition(ae.getValue());
            }
        });                                                 
        // Expansion is mirrored by row number: the row of the expanded or collapsed path in this
        // tree is expanded or collapsed in the other tree. This lines up only while both trees
        // show their rows in the same order.
        scrollPanels[LEFT].addTreeExpansionlistener
        (new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent tee) {
                int row = scrollPanels[LEFT].getTree().
                                getRowForPath(tee.getPath());
                scrollPanels[RIGHT].getTree().expandRow(row);
            }
            public void treeCollapsed(TreeExpansionEvent tee) {
                int row = scrollPanels[LEFT].getTree().
                                getRowForPath(tee.getPath());
                scrollPanels[RIGHT].getTree().collapseRow(row);
            }
        });           
        scrollPanels[RIGHT].addAdjustmentListener
        (new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent ae) {
	        scrollPanels[LEFT].setScrollPosition(ae.getValue());
            }
        });                                                 
        scrollPanels[RIGHT].addTreeExpansionlistener
        (new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent tee) {
                int row = scrollPanels[RIGHT].getTree().
                                getRowForPath(tee.getPath());
                scrollPanels[LEFT].getTree().expandRow(row);
            }
            public void treeCollapsed(TreeExpansionEvent tee) {
                int row = scrollPanels[RIGHT].getTree().
                                getRowForPath(tee.getPath());
                scrollPanels[LEFT].getTree().collapseRow(row);
            }
        });                   
        
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,                                           
                                          leftPanel, rightPanel);
        // A resize weight of 0.5 splits any extra width evenly between the two sides.
        split.setResizeWeight(0.5);            
        split.setOneTouchExpandable(false);            
        split.setContinuousLayout(true);
        
        return split;
    }

    
    private ConceptSelectPanel buildSelectPanel(final int side)
    {
        ConceptSelectPanel panel = new ConceptSelectPanel(side);
        
        panel.addActionListener
        (new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
                // COPY_ID copies this side's concept to the other side (1-side). CONCEPT_ID and
                // VERSION_ID only re-check the buttons, and other IDs are ignored.
                switch(ae.getID()) {
                case ConceptSelectPanel.CONCEPT_ID:
                    updateButtons();                    
                    break;
                case ConceptSelectPanel.VERSION_ID:
                    updateButtons();                                        
                    break;
                case ConceptSelectPanel.COPY_ID:
                    selectPanels[1-side].setSelectedConcept(
                        selectPanels[side].getSelectedConcept());                    
                    break;
                default:
                    // ignore
                }   
            }
        });
     
        return panel;  
    }
    
    
    private VersionScrollPanel buildScrollPanel()
    {
        return new VersionScrollPanel();
    }
        
    
    private JPanel buildButtonPanel(boolean isFloating)
    {
        JPanel panel = new JPanel();
                
        compareBtn = new JButton(COMPARE);
        // Compare runs the diff with the current selections and view state.
        compareBtn.addActionListener
        (new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
                doDiff();
            }
        });
        panel.add(compareBtn);
	
	
	  //a toggle to change the view of the concepts (defined vs. inferred) that are returned
	  // remain hidden for thesaurus concepts
        viewButton = new JButton("VIEW");
	viewButton.setVisible(false);
        viewButton.addActionListener
	  (
	    new ActionListener()
	      {
		@Override
		public void actionPerformed(ActionEvent e)
		{		
		  // Any state other than INFERRED_VIEW switches to DEFINED_VIEW. The diff is then rerun at
		  // once, so both trees show the newly chosen view.
		  if(viewState.equals(DetailsTreeState.INFERRED_VIEW))
		    {
		      setViewState(DetailsTreeState.DEFINED_VIEW);
		    }
		  else
		    {
		      setViewState(DetailsTreeState.INFERRED_VIEW);
		    }

		  doDiff();
		}
	      }
	    );

        panel.add(viewButton);
        
        // The close button is always created, but it is added only when the panel is floating.
        closeBtn = new JButton(CLOSE);
        closeBtn.addActionListener
        (new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
                onCancel();                                        
            }
        });

        if (isFloating) {
            panel.add(closeBtn);
        }
        
        return panel;        
    }

    
    /**
     * Decides whether the current pair can be compared, sets the message and view state to match,
     * and returns the Compare button's enabled state. The event handlers use that return value to
     * decide whether to rerun the diff.
     */
    private boolean updateButtons()
    {
        DTSConcept leftConcept = selectPanels[LEFT].getSelectedConcept();
        DTSConcept rightConcept = selectPanels[RIGHT].getSelectedConcept();
        Date leftDate = selectPanels[LEFT].getSelectedDate();
        // One shared now stands in for every missing date. For example, the same concept picked on
        // both sides with no dates gets equal dates, so it is reported as SAME_VERSION.
        Date now = new Date();
        if (leftDate==null) leftDate = now;
        Date rightDate = selectPanels[RIGHT].getSelectedDate();
        if (rightDate==null) rightDate = now;
        
        // Rules for a full pair: the same concept at the same date disables Compare and shows
        // SAME_VERSION in red. Concepts from different namespace ids disable it with
        // DIFF_NAMESPACES. Any other pair enables it. If either side is empty, Compare is disabled
        // and the message is cleared.
        if ((leftConcept!=null) && (rightConcept!=null))

        {                       
            if (leftConcept.equals(rightConcept) && 
                 leftDate.equals(rightDate)) {
                compareBtn.setEnabled(false);
                viewButton.setVisible(false);
                showMessage(SAME_VERSION, true);
            }
            else if (leftConcept.getNamespaceId()!=
                     rightConcept.getNamespaceId()) {
                compareBtn.setEnabled(false);
                viewButton.setVisible(false);
                showMessage(DIFF_NAMESPACES, true);
            }
            else {
                compareBtn.setEnabled(true);
                clearMessage();
                
                // Only the left concept's namespace is checked, because this branch is reached
                // only when both sides share a namespace id. An Ontylog pair keeps the defined
                // view if it was already chosen and otherwise gets the inferred view.
                if (isOntylogConcept(leftConcept)) {
                    setViewState(
                            (getViewState() == DetailsTreeState.DEFINED_VIEW) ?
                              DetailsTreeState.DEFINED_VIEW : DetailsTreeState.INFERRED_VIEW);
                }
                else {
                    setViewState(DetailsTreeState.THESAURUS_VIEW);
                }         
            }            
        }
        else 
        {
            compareBtn.setEnabled(false);
            viewButton.setVisible(false);
            clearMessage();
        }        
                
        return compareBtn.isEnabled();
    }

    
    private JPanel buildMessagePanel()
    {
        JPanel messagePanel = new JPanel(new BorderLayout());        
        messagePanel.setBorder(BorderFactory.createEtchedBorder());                
        messagePanel.setLayout(new BorderLayout());

        messageLabel = new JLabel();
        messageLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));                        
        messagePanel.add(messageLabel, BorderLayout.CENTER);
        return messagePanel;
    }

    
    private void clearMessage()
    {
        // A single space rather than empty text is used to clear the message.
        showMessage(" ");
    }
    
    
    private void showMessage(String msg)
    {
        showMessage(msg, false);
    }
    
    
    private void showMessage(String msg, boolean error)
    {
        // Errors are drawn in red and ordinary messages in black.
        messageLabel.setForeground(error ? Color.red : Color.black);
        messageLabel.setText(msg);        
    }
    
    
    /**
     * Each missing date becomes the current time. Both concepts are fetched as of their dates in
     * the current view and passed to the differ. The left tree gets the differ's new root and the
     * right tree its old root. Compare stays disabled until updateButtons enables it again.
     */
    private void doDiff()
    {
        showMessage("Computing diff ...");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
        
        try {		    
            Date leftDate = selectPanels[LEFT].getSelectedDate();            
            if (leftDate==null) {
                leftDate = new Date();
            }
            Date rightDate = selectPanels[RIGHT].getSelectedDate();            
            if (rightDate==null) {
                rightDate = new Date();
            }            
        
            DTSConcept leftConcept = fillConceptForDate(selectPanels[LEFT].
                                                            getSelectedConcept(),
                                                        leftDate);
            DTSConcept rightConcept = fillConceptForDate(selectPanels[RIGHT].
                                                            getSelectedConcept(),
                                                         rightDate);
                                                    
            differ.diff(leftConcept, rightConcept, getViewState());
            scrollPanels[LEFT].setConcept(differ.getNewRoot());
            scrollPanels[RIGHT].setConcept(differ.getOldRoot());
            
            setCursor(Cursor.getDefaultCursor());
            compareBtn.setEnabled(false);
        }
        catch (Exception e) 
        {
            e.printStackTrace();            
            setCursor(Cursor.getDefaultCursor());
            moduleMgr.handleException(VERSION_ERROR, ERROR_TITLE, e, this);
        }

        // This runs after both the success path and the failure path, so the progress text never
        // outlives the call.
        clearMessage();
    }
        

    private DTSConcept fillConceptForDate(DTSConcept concept,
                                          Date date) 
        throws Exception
    {
        // The shared ALL_ATTRIBUTES descriptor is cloned so that the setters below change only
        // this query's copy.
        ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor)
                ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
        casd.setAttributesLimit(999999);
        // Defined-view attributes are requested only in defined view. Superconcepts and
        // subconcepts are always included, and the snapshot date makes the query return the
        // concept as it stood on that date.
        casd.setDefinedViewAttributes(getViewState()==DetailsTreeState.DEFINED_VIEW);                		
        casd.setSuperconcepts(true);
        casd.setSubconcepts(true);                     
        casd.setSnapshotDate(date);        
		
        DTSConcept con = DTSAppManager.getDtsQuery().getDTSConceptQuery().
                                        findConceptById(concept.getId(), 
                                        concept.getNamespaceId(),                                        
                                        casd);
		// When the lookup finds nothing, a placeholder carrying the selected concept's name, code
		// and namespace is used instead, so the differ still gets a concept for that side.
		if (con==null) {
            con = new UndefinedConcept(concept, date);
        }
        
        return con;	
    }

    
    private class UndefinedConcept extends OntylogConcept
    {
        /**
         * The placeholder negates the id, so 1234 becomes -1234 and the placeholder's id differs
         * from the real concept's. It is stamped with the requested snapshot date.
         */
        UndefinedConcept(DTSConcept con, Date date)
        {
            super(con.getName(), -con.getId(), 
                  con.getCode(), con.getNamespaceId());
            setSnapshotDate(date);
        }
    }
                
    
    /**
     * Returns true only for ONTYLOG and ONTYLOG_EXTENSION namespaces. These are the ones that get
     * the defined/inferred toggle.
     */
    private boolean isOntylogConcept(DTSConcept con)
    {
        Namespace space = NamespaceManager.findNamespaceById(
                                con.getNamespaceId());
        return (space.getNamespaceType()==NamespaceType.ONTYLOG || 
            space.getNamespaceType()==NamespaceType.ONTYLOG_EXTENSION);
    }
    
    ///////////////////////// Connection Events /////////////////
    
    
    public void connectionOpened(DtsConnectionEvent event)
    {
	enablePanel(true);
    }

    
    /**
     * Both close handlers are empty, so this panel never vetoes a close. It reacts only once the
     * connection is closed.
     */
    public void connectionWillClose(DtsConnectionEvent event,
				    ConnectionCloseVeto	vetoClose)
    {
    }
    
    
    public void connectionClosing(DtsConnectionEvent event)
    {
    }

    
    public void connectionClosed(DtsConnectionEvent event)
    {
	enablePanel(false);
    }
    
    
    /**
     * Registers for concept changes from both the concept query and the thesaurus query, and for
     * namespace changes. removeListeners undoes the same three registrations.
     */
    protected void addListeners()
    {
	DTSAppManager.getDtsQuery().getDTSConceptQuery().
        	addConceptListener(this);
	DTSAppManager.getDtsQuery().getThesaurusQuery().
        	addConceptListener(this);
	DTSAppManager.getDtsQuery().getNamespaceQuery().
        	addNamespaceListener(this);
    }
    
    
    protected void removeListeners()
    {
	DTSAppManager.getDtsQuery().getDTSConceptQuery().
        	removeConceptListener(this);
	DTSAppManager.getDtsQuery().getThesaurusQuery().
        	removeConceptListener(this);
	DTSAppManager.getDtsQuery().getNamespaceQuery().
        	removeNamespaceListener(this);
    }
    
    
    public void conceptActionOccurred(com.eltelor.dts.client.events.ConceptEvent event)
    {
	// Events of type NEW are ignored.
	if (event.getEventType()==ConceptEvent.NEW)
	    {
            // not interested
            return;
        }
        // A change to either selected concept rechecks the pair and reruns the diff only if
        // Compare is enabled. MODIFIED_CONCEPT is shown last so that it replaces the message left
        // by updateButtons or doDiff.
        if (event.getConcept().equals(selectPanels[LEFT].getSelectedConcept()) || 
            event.getConcept().equals(selectPanels[RIGHT].getSelectedConcept())) {
            
            if (updateButtons()) doDiff();
            showMessage(MODIFIED_CONCEPT, true);
        }
    }
    
    
    public void namespaceActionOccurred(NamespaceEvent ne)
    {
	// The namespace id is taken from the event's old namespace before the NEW check.
	int nsid = ne.getOldNamespace().getId();
        
        if (ne.getEventType()==NamespaceEvent.NEW) {
            // not interested
            return;
        }
        
        DTSConcept leftConcept = selectPanels[LEFT].getSelectedConcept();
        // An empty side gets -1, which can match only a namespace whose id is -1.
        int leftId = (leftConcept==null) ? -1 : leftConcept.getNamespaceId();

        DTSConcept rightConcept = selectPanels[RIGHT].getSelectedConcept();
        int rightId = (rightConcept==null) ? -1 : rightConcept.getNamespaceId();
        
        // A change to the namespace of either selection rechecks and may rerun the comparison the
        // same way a concept change does.
        if ((nsid==leftId) || (nsid==rightId)) 
        {
            if (updateButtons()) doDiff();
            showMessage(MODIFIED_CONCEPT, true);                
        }                
    }    
}
