/*
 * Lets a user pick a subset and version on each of two sides and, after a background compare,
 * shows the concepts added on the working (left) side and the concepts removed on the base (right)
 * side. Both selectors get their subset lists from one background load. That load runs when the
 * connection is open and again on subset events, and the panel is disabled when the connection
 * closes. Selector changes set a modified flag that alone enables Compare, and a finished load or
 * compare clears it again. Both result lists share one renderer that shows each concept with its
 * namespace, and they allow concepts to be dragged out but not dropped in.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;

/**
 * SubsetComparePanel - displays differences between two Subsets or two versions
 *  of the same Subset.
 *  
 */
public class SubsetComparePanel extends TaskSessionPanel implements SubsetListener, DtsConnectionListener {

	/**
	 * Button captions and message texts are looked up once from the shared resource bundle when
	 * the class loads.
	 */
	private static String COMPARE = resourceBundle.getString("Common.Button.Compare");
	private static String CLOSE = resourceBundle.getString("Common.Button.Close");

	private static String ADDED = resourceBundle.getString("Subset.Added");
	private static String REMOVED = resourceBundle.getString("Subset.Removed");
	
	private static String LOAD_START = resourceBundle.getString("Subset.Message.LoadStart");
	private static String LOAD_END = resourceBundle.getString("Subset.Message.LoadEnd");
	private static String LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");
	private static String COMPARE_START = resourceBundle.getString("Subset.Message.CompareStart");
	private static String COMPARE_END = resourceBundle.getString("Subset.Message.CompareEnd");
	private static String COMPARE_ERROR = resourceBundle.getString("Subset.Error.Compare");
	private static String ERROR_TITLE = resourceBundle.getString("Version.Error");

	/**
	 * Foreground colours that tell the two result lists apart: green-tinted for added concepts,
	 * blue for removed ones.
	 */
	private static Color ADDED_COLOR = new Color(50, 150, 75);	
	private static Color REMOVED_COLOR = new Color(0, 0, 255);	

	/**
	 * Side codes passed to each SubsetSelectPanel: 0 is the working (left) selector and 1 the base
	 * (right) selector.
	 */
	static int WORKING = 0;
	static int BASE = 1;
	
	private DTSEditorModuleMgr moduleMgr;
	private SubsetSelectPanel workingSelectPanel;
	private SubsetSelectPanel baseSelectPanel;
	private CompareRenderer compareRenderer;
	
	private JLabel addedLabel;
	private JLabel removedLabel;
	private JList<DTSConcept> addedList;
	private JList<DTSConcept> removedList;
	private JButton compareBtn;
	private JButton closeBtn;

	/**
	 * Set when a selector reports a change; setModified mirrors it into the Compare button's
	 * enabled state.
	 */
	private boolean modified = false;
	
	/**
	 * Constructor.
	 * 
	 * @param mgr DTSEditorModuleMgr
	 * @param isFloating boolean
	 */
	public SubsetComparePanel(DTSEditorModuleMgr mgr, boolean isFloating) {
		super();
		// The status bar carries the load and compare progress messages, so it is shown before
		// anything starts.
		this.getStatusBar().setVisible(true);
		moduleMgr = mgr;
		compareRenderer = new CompareRenderer();
		// The UI must exist before enablePanel runs, because that method touches the selectors,
		// lists and buttons built here.
		buildUI(isFloating);
		// Starts in the state of the current connection; when it is open, this also starts the
		// first subset load.
		enablePanel(DTSAppManager.getDtsQuery().isOpen());
	}
	
	/**
	 * Enables or disables this panel based on the following boolean.
	 * 
	 * @param b boolean
	 */
	void enablePanel(boolean b) {
		workingSelectPanel.enablePanel(b);
		baseSelectPanel.enablePanel(b);
		// Only an open connection triggers a subset load. In both cases the previous compare
		// results are cleared and Compare is disabled until a selector changes.
		if (b) {
			doLoadSubsets();
		}
		loadListPanels(new ArrayList<DTSConcept>(), new ArrayList<DTSConcept>());
		setModified(false, true);
	}
		private void buildUI(boolean isFloating) {
		JPanel mainPanel = getMainPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
		mainPanel.add(getButtonPanel(isFloating), BorderLayout.PAGE_END);
		mainPanel.setPreferredSize(new Dimension(700, 400));
	}

	/**
	 * Gets the main display panel for displaying differences between two Subsets.
	 * 
	 * @return JComponent
	 */
	private JComponent getCenterPanel() {

		JPanel workingPanel = new JPanel(new BorderLayout());	
		// Left half: the working selector above the list of concepts added relative to the base.
		workingSelectPanel = new SubsetSelectPanel(WORKING);
		workingSelectPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Event COPY_ID copies this side's subset to the other selector. Any other ID just
				// marks the panel modified so Compare becomes available.
				if (ae.getID() == SubsetSelectPanel.COPY_ID) { 
					// keep both sides on the same subset
					baseSelectPanel.setSelectedSubset(workingSelectPanel.getSelectedSubset());
				} else { 
					setModified(true, true);					
				}
			}
		});		
		
		workingPanel.add(workingSelectPanel, BorderLayout.PAGE_START);
		JPanel addedPanel = new JPanel(new BorderLayout());
		addedPanel.setBorder(BorderFactory.createEtchedBorder());
		addedLabel = new JLabel(" ", JLabel.LEFT);
		addedPanel.add(addedLabel, BorderLayout.PAGE_START);
		addedList = new JList<>();
		addedList.setName("addedList");
		addedList.setCellRenderer(compareRenderer);
		addedList.setForeground(ADDED_COLOR);
		addedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addedList.setDragEnabled(true);
		// Each list gets its own export-only transfer handler so that a selected concept can be
		// dragged out.
		addedList.setTransferHandler(new ListHandler());
		addedPanel.add(new JScrollPane(addedList), BorderLayout.CENTER);
		workingPanel.add(addedPanel, BorderLayout.CENTER);		

		JPanel basePanel = new JPanel(new BorderLayout());	
		// Right half: the base selector above the list of concepts removed relative to the working
		// side.
		baseSelectPanel = new SubsetSelectPanel(BASE);
		baseSelectPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Mirror of the working-side listener: COPY_ID syncs the subset across, anything
				// else marks the panel modified.
				if (ae.getID() == SubsetSelectPanel.COPY_ID) { 
					// keep both sides on the same subset
					workingSelectPanel.setSelectedSubset(baseSelectPanel.getSelectedSubset());
				} else { 
					setModified(true, true);					
				}
			}
		});			
		
		basePanel.add(baseSelectPanel, BorderLayout.PAGE_START);
		JPanel removedPanel = new JPanel(new BorderLayout());
		removedPanel.setBorder(BorderFactory.createEtchedBorder());		
		removedLabel = new JLabel(" ", JLabel.LEFT);
		removedPanel.add(removedLabel, BorderLayout.PAGE_START);
		removedList = new JList<>();
		removedList.setCellRenderer(compareRenderer);
		removedList.setForeground(REMOVED_COLOR);
		removedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		removedList.setDragEnabled(true);
		removedList.setTransferHandler(new ListHandler());
		removedPanel.add(new JScrollPane(removedList), BorderLayout.CENTER);
		basePanel.add(removedPanel, BorderLayout.CENTER);
		
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		split.setLeftComponent(workingPanel);
		split.setRightComponent(basePanel);
		// A resize weight of 0.5 splits any extra width evenly between the two halves.
		split.setResizeWeight(0.5);
		split.setOneTouchExpandable(false);
		split.setContinuousLayout(true);
		
		return split;
	}
	
	/**
	 * @param isFloating
	 * @return JPanel
	 */
	private JPanel getButtonPanel(boolean isFloating) {
		JPanel panel = new JPanel();
		compareBtn = new JButton(COMPARE);
		compareBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	doCompare();
            }
         });
		closeBtn = new JButton(CLOSE);
		closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                onCancel();
            }
         });
		panel.add(compareBtn);
		// Close is offered only when the panel floats; otherwise only Compare is shown.
		if (isFloating) {
			panel.add(closeBtn);
		}
		return panel;
	}
	
	/**
	 * Used to trigger the enabled state of the CompareButton
	 * 
	 * @param mod
	 * @param clear
	 */
	private void setModified(boolean mod, boolean clear) {
		// Compare follows the modified flag while Close stays enabled. Passing clear=false keeps
		// the last status message, which is how finished load and compare messages stay visible.
		modified = mod;
		if (clear) {
			this.getStatusBar().clearStatus();
		}
		compareBtn.setEnabled(modified);
		closeBtn.setEnabled(true);
	}

	/**
	 * @param addedCons
	 * @param removedCons
	 */
	private void loadListPanels(List<DTSConcept> addedCons, List<DTSConcept> removedCons) {
		// The count is shown only when the list is non-empty: 3 added concepts give the Added text
		// followed by " (3)", while zero gives the Added text alone.
		addedLabel.setText(" " + ADDED + ( addedCons.size() == 0 ? "" : " (" + addedCons.size() + ')'));
		removedLabel.setText(" " + REMOVED  + ( removedCons.size() == 0 ? "" : " (" + removedCons.size() + ')'));
		// New models replace the old ones rather than updating them. The lists passed in are
		// wrapped, not copied.
		addedList.setModel(new SimpleListModel(addedCons));
		removedList.setModel(new SimpleListModel(removedCons));		
	}
	
	/**
	 * Invokes the Compare on a background thread
	 */
	private void doCompare() {

		// Both sides need a selected version; otherwise the click does nothing and the old results
		// stay.
		if (workingSelectPanel.getSelectedVersion() == null || baseSelectPanel.getSelectedVersion() == null) {
			return;
		}
		
		this.getStatusBar().clearStatus();

		// Selections are read here on the event thread and captured as finals, so later selector
		// changes do not affect a compare that is already running.
		final Subset workingSubset = workingSelectPanel.getSelectedSubset();
		final Date workingDate = workingSelectPanel.getSelectedVersion().getReleaseDate();
		final Subset baseSubset = baseSelectPanel.getSelectedSubset();
		final Date baseDate = baseSelectPanel.getSelectedVersion().getReleaseDate();

		SwingWorker<List<List<DTSConcept>>, Void> worker = new SwingWorker<List<List<DTSConcept>>, Void>() {
			Exception exception = null;
			@Override
			public List<List<DTSConcept>> doInBackground() throws Exception {
				// Failures are stored in the exception field instead of being thrown. As a result
				// get() in done() returns null rather than throwing, and done() branches on that
				// field.
				try {
					SubsetCompare comparer = new SubsetCompare();
					return comparer.compare(workingSubset, workingDate, baseSubset, baseDate);
				} catch (Exception e) {
					exception = e;
					return null;
				} finally {
					// The query is closed after every attempt, whether it succeeded or failed; a
					// failure to close is only logged.
					try {
						DTSAppManager.closeQuery();
					} catch (Exception e) {
						Categories.ui().warn("Subset compare failed to close - " + e.getMessage());
					}
				}				
			}
			@Override
			public void done() {
				try {
					List<List<DTSConcept>> resultList = get();
					if (exception == null) {
						getStatusBar().endProgress(COMPARE_END, true);
						// The first result list fills the added (left) list and the second fills
						// the removed (right) list.
						loadListPanels(resultList.get(0), resultList.get(1));
					} else {
						getStatusBar().clearStatus();
						loadListPanels(new ArrayList<DTSConcept>(), new ArrayList<DTSConcept>());
				    	BeanContext.handleException(COMPARE_ERROR, ERROR_TITLE, exception);
					}
					// Compare stays disabled until a selector changes again, and the status
					// message set above is kept.
					setModified(false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Progress starts before execute so that the start message shows while the worker runs.
		getStatusBar().startProgress(COMPARE_START, 0, 100);
		worker.execute();
	}

	/**
	 * Prevents overlapping loads, since loads are started from enablePanel, from connection
	 * opening and from subset events.
	 */
	private boolean alreadyLoading = false;
	
	/**
	 * Loads the Subset selects with latest Subsets on a background thread
	 */
	private void doLoadSubsets() {
		
		if (alreadyLoading) {
			return;
		}
		alreadyLoading = true;
		this.getStatusBar().clearStatus();
		
		SwingWorker<Subset[], Void> worker = new SwingWorker<Subset[], Void>() {
			Exception exception = null;
			@Override
			public Subset[] doInBackground() throws Exception {
				try {
					// All subsets are fetched without attributes and then sorted, so both
					// selectors list them in the same order.
					Subset[] subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findAll(SubsetDescriptor.NO_ATTRIBUTES);
					Sorter.sort(subsets);
					return subsets;
				} catch (Exception e) {
					exception = e;
					return null;
				} finally {
					// Reset both here and again in done(), so a new load can start as soon as the
					// background part finishes.
					alreadyLoading = false;
					try {
						DTSAppManager.closeQuery();
					} catch (Exception e) {
						Categories.ui().warn("Subset compare list load failed to close - " + e.getMessage());
					}					
				}
			}
			@Override
			public void done() {
				alreadyLoading = false;
				try {
					Subset[] subsets = get();
					if (exception == null) {
						getStatusBar().endProgress(LOAD_END, true);
						// Both selectors receive the same sorted array.
						workingSelectPanel.loadSubsets(subsets);
						baseSelectPanel.loadSubsets(subsets);
					} else {
						getStatusBar().clearStatus();
						loadListPanels(new ArrayList<DTSConcept>(), new ArrayList<DTSConcept>());
				    	BeanContext.handleException(LOAD_ERROR, ERROR_TITLE, exception);
					}
					setModified(false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		getStatusBar().startProgress(LOAD_START, 0, 100);
		worker.execute();
	}

	@Override
    protected void addListeners() {
        DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
	}

	@Override
    protected void removeListeners() {
        DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
	}

	public void subsetActionOccurred(SubsetEvent subsetEvent) {
	    // The reload is queued on the event thread. Any error there is logged and printed rather
	    // than passed back to the event source.
	    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					LoggerForListeners.get().debug("Processing subset action");
					doLoadSubsets();
				} catch (Exception e) {
					Categories.ui().warn("Error while processing subset action", e);
					e.printStackTrace();
				}
			}
	    });
	}

	public void connectionOpened(DtsConnectionEvent connectionEvent) {
		// Opening the connection enables the panel and reloads the subsets; closing it disables
		// the panel and clears the results.
		enablePanel(true);
	}

	public void connectionWillClose(DtsConnectionEvent connectionEvent, ConnectionCloseVeto vetobool) {
	}

	public void connectionClosing(DtsConnectionEvent connectionEvent) {
	}

	public void connectionClosed(DtsConnectionEvent connectionEvent) {
		enablePanel(false);
	}

	/**
	 *  Concept List node rendering
	 */
	private class CompareRenderer extends DefaultListCellRenderer {
		
		/**
		 * Cache of namespace names keyed by namespace id. It is shared by both lists because they
		 * use one renderer, so each namespace is looked up at most once per panel.
		 */
		@SuppressWarnings("boxing")
        private HashMap<Integer, String> spaceMap = new HashMap<Integer, String>();

		private CompareRenderer() {
			super();
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// A concept renders as its name followed by its namespace name in brackets. Any other
			// value passes null, which the default renderer shows as empty text.
			String name = null;
			if (value instanceof DTSConcept) {
				Integer id = new Integer(((DTSConcept)value).getNamespaceId());
				if (!spaceMap.containsKey(id)) {
					spaceMap.put(id, NamespaceManager.findNamespaceById(id).getName());
				}
				name = ((DTSConcept)value).getName() + "[" + spaceMap.get(id) + ']';
			}
			return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
		}
	}
	
    /**
     * Read-only model over the given list. It fires no change events, so the panel installs a new
     * model instead of changing the list.
     */
    private class SimpleListModel extends AbstractListModel {
    	List<DTSConcept> list;
        SimpleListModel(List<DTSConcept> list) {
            this.list = list;
        }

        public int getSize() {
            return list.size();
        }
		
        public Object getElementAt(int idx) {
            return (Object)list.get(idx);
        }
    }
   
	/**
	 * Transfer handler enables dragging and copying concepts out of the lists
	 */
	private class ListHandler extends TransferHandler {
		public ListHandler() {
			super();
		}
		/**
		 * Drops are refused because these lists only export.
		 */
		public boolean canImport(javax.swing.JComponent comp, java.awt.datatransfer.DataFlavor[] transferFlavors) {
			return false;
		}
		public boolean importData(javax.swing.JComponent comp, java.awt.datatransfer.Transferable trans) {
			return false;
		}
		public int getSourceActions(JComponent c) {
			// Copy or move is offered, but exportDone does nothing, so a move never removes the
			// concept from its list.
			return COPY_OR_MOVE;
		}

		
		public Transferable createTransferable(JComponent c) {
			// Only the single selected concept is exported; with nothing selected, no transfer
			// starts.
			DTSConcept con = (DTSConcept)((JList)c).getSelectedValue();
			if (con == null) {
				return null;
			}
			return new ConceptTransferable(con);
		}
		
		public void exportDone(JComponent c, Transferable t, int action) {
		}
		
		private boolean isDataFlavorSupported(DataFlavor flavor) {
			if (flavor.equals(DTSDataFlavor.conceptFlavor)) {
		    	return true;
		    }
			return false;
		}
	}
}
