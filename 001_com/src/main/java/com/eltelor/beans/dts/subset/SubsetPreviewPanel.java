package com.eltelor.beans.dts.subset;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSMultiTransferable;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Display a panel with a preview of the selected subset, and show 
 * the difference between the last published subset version, and the 
 * current one.
 * 
 */
public class SubsetPreviewPanel extends TaskSessionPanel {

	private static ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("dtseditor");
    
    private static final String CONCEPTS = resourceBundle.getString("Common.Concepts");
    private static final String CONCEPT_COUNT = resourceBundle.getString("Subset.ConceptCount");
    private static final String SHOW_VERSION = resourceBundle.getString("Subset.Message.ShowVersion");
    private static final String SORT_BY = resourceBundle.getString("Common.Message.SortBy");
    private static final String CLOSE = resourceBundle.getString("Common.Button.Close");
    private static final String COMPARE = resourceBundle.getString("Common.Button.Compare");
    private static final String ADDED = resourceBundle.getString("Subset.Added");
    private static final String REMOVED = resourceBundle.getString("Subset.Removed");
    private static final String PREVIEW_START = resourceBundle.getString("Subset.Message.PreviewStart");
    private static final String PREVIEW_END = resourceBundle.getString("Subset.Message.PreviewEnd");
    private static final String COMPARE_START = resourceBundle.getString("Subset.Message.CompareStart");
    private static final String COMPARE_END = resourceBundle.getString("Subset.Message.CompareEnd");
    private static final String COMPARE_ERROR = resourceBundle.getString("Subset.Error.Compare");
    private static final String PREVIEW_ERROR = resourceBundle.getString("Subset.Error.Preview");
    private static final String COUNT_ERROR = resourceBundle.getString("Subset.Error.Count");
    private static final String ERROR_TITLE = resourceBundle.getString("Subset.Title.PreviewError");
    
    /**
     * toString supplies the text shown in the sort combo.
     */
    private enum SortType { 
    	ByName("Name"), 
    	ByNamespace("Namespace");
    	
    	private String name;
    	
    	SortType(String name) {
    		this.name = name;
    	}
    	public String toString() {
    		return name;
    	}
    };

    private Comparator<DTSConcept> nameSorter = new Comparator<DTSConcept>() {
		public int compare(DTSConcept con1, DTSConcept con2) {
			int res = con1.getName().compareToIgnoreCase(con2.getName());
			if (res == 0) {
				Namespace ns1 = getNamespace(con1);
				Namespace ns2 = getNamespace(con2);
				res = ns1.getName().compareToIgnoreCase(ns2.getName());
				if (res == 0) {
					// Concepts are ordered by name, then namespace name, then version name, all
					// ignoring case, so same-named concepts from different namespaces or versions
					// keep a stable order.
					res = String.valueOf(getVersionName(ns1.getId(), con1.getSnapshotDate())).compareToIgnoreCase(
							String.valueOf(getVersionName(ns2.getId(), con2.getSnapshotDate())));
				} //if
			} //if
			return res;
		} //compare
    };

    private Comparator<DTSConcept> spaceSorter = new Comparator<DTSConcept>() {
		public int compare(DTSConcept con1, DTSConcept con2) {
			Namespace ns1 = getNamespace(con1);
			Namespace ns2 = getNamespace(con2);
			int res = ns1.getName().compareToIgnoreCase(ns2.getName());
			if (res == 0) {
				// Concepts are ordered by namespace, then version name, then concept name, so each
				// namespace version forms one contiguous block.
				res = String.valueOf(getVersionName(ns1.getId(), con1.getSnapshotDate())).compareToIgnoreCase(
					String.valueOf(getVersionName(ns2.getId(), con2.getSnapshotDate())));
				if (res == 0) {
					res = con1.getName().compareToIgnoreCase(con2.getName());
				} //if
			} //if
			return res;
		} //compare
    };
    
    public static final String PREVIEW_BY_NAME_PROP = "previewByName";
    public static final String PREVIEW_COUNT_PROP = "previewCount";
    public static final String SHOW_VERSIONS_PROP = "previewVersions";
    /**
     * These are offered as choices only. The combo is editable, so other values up to 4 digits can
     * be typed.
     */
    private static final String[] COUNT_SIZES = {"100", "500", "1000"};
    /**
     * Used when no count preference has been saved yet.
     */
    private static final String DEFAULT_COUNT = "1000";

    private JButton compareBtn;
    private JButton closeBtn;
    /**
     * This cache is keyed by namespace id, then by snapshot date. A date with no matching version
     * is never stored, so that lookup is repeated every time.
     */
    private HashMap<Integer, HashMap<Date, String>> versionMap = new HashMap<>();
    
    private JList<DTSConcept> previewConceptList;
    private JList<DTSConcept> removedList;
    private JList<DTSConcept> addedList;
    private JPanel mainPanel;
    private JPanel viewPanel;
    private Subset subset;
    private DTSConcept[] previewConcepts, addedConcepts, removedConcepts;
    private JLabel previewConceptLabel;
    private JComboBox<SortType> sortCombo;
    private JComboBox<String> countCombo;
    private JCheckBox versionBox;
    
    private TransferHandler resultTransferHandler = new PreviewResultTransferHandler();
    private PreviewRenderer previewRenderer;
    
    /**
     * Constructor for the subset preview panel. This panel shows a
     * list of matching concepts for the specified subset.
     * @param subsetItem The subset to preview.
     */
    public SubsetPreviewPanel(Subset subsetItem) throws Exception {
        subset = subsetItem;
    	// A subset without its expression object is fetched again by id, since both the preview
    	// and compare queries need the expression.
    	if (subsetItem.getExpressionObject() == null) {
    		subset = DTSAppManager.getDtsQuery().getSubsetQuery().fetch(subsetItem.getId());
    	}

    	initialize();

        fetchAndLoadPreview();
    }
    
    /**
     * Initialize the components of this panel.
     */
    private void initialize() throws Exception {
    	previewRenderer = new PreviewRenderer();

        previewConceptList = new JList<>();
        previewConceptList.setCellRenderer(previewRenderer);
        previewConceptList.setName("previewConceptList");
        previewConceptList.setDragEnabled(true);
        previewConceptList.setTransferHandler(resultTransferHandler);
        previewConceptLabel = new JLabel(CONCEPTS);
        JScrollPane previewConceptScrollPane = new JScrollPane(previewConceptList);

        viewPanel = new JPanel(new GridBagLayout());
        viewPanel.add(previewConceptLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));

        viewPanel.add(new JLabel(CONCEPT_COUNT + ":"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));

        viewPanel.add(getCountCombo(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));
        
        versionBox = new JCheckBox(SHOW_VERSION, isShowVersions());
        versionBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setShowVersions(versionBox.isSelected());
				loadPreview();
				// A disabled compare button means the diff lists are in use, so they are reloaded
				// too. The renderer reads the checkbox, so no re-sort is needed to change what
				// each cell shows.
				if (!compareBtn.isEnabled() && addedConcepts != null) {
					sortAndLoadCompare();
				} //if
			} //actionPerformed
        });
        viewPanel.add(versionBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                new Insets(2, 5, 2, 2), 0, 0));

        viewPanel.add(new JLabel(SORT_BY + ":"), new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                new Insets(2, 5, 2, 2), 0, 0));

        sortCombo = new JComboBox<SortType>(SortType.values());
        sortCombo.setSelectedItem(isPreviewByName() ? SortType.ByName : SortType.ByNamespace);
        sortCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The chosen order is saved as a preference before the lists are re-sorted.
				setPreviewByName(sortCombo.getSelectedItem() == SortType.ByName);
				sortAndLoadPreview();
				// The diff lists follow the same sort order as the preview, so they are re-sorted
				// whenever the order changes.
				if (!compareBtn.isEnabled() && addedConcepts != null) {
					sortAndLoadCompare();
				} //if
			}
        });
        viewPanel.add(sortCombo, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));

        viewPanel.add(previewConceptScrollPane, new GridBagConstraints(0, 1, 6, 1, 0.4, 1.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.BOTH, 
                new Insets(2, 2, 2, 2), 0, 0));
        
        compareBtn = new JButton(COMPARE);
        // The stored subset is looked up by id. When none is found, Compare starts disabled.
        if (DTSAppManager.getDtsQuery().getSubsetQuery().fetch(subset.getId()) == null) {
        	compareBtn.setEnabled(false);        
        }
        compareBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
                compare();
            }
        });
        
        closeBtn = new JButton(CLOSE);
        closeBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
                // Closing reports completion to the task session with code 0.
                panelComplete(0);
            }
        });

        JPanel btnPanel = new JPanel();
        btnPanel.add(compareBtn);
        btnPanel.add(closeBtn);
        
        mainPanel = getMainPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(viewPanel, BorderLayout.CENTER);
        mainPanel.add(btnPanel, BorderLayout.PAGE_END);
        // This preferred size applies before any comparison widens the layout.
        mainPanel.setPreferredSize(new Dimension(350, 400));
    }

    private void fetchAndLoadPreview() {
    	/*
    	 * Get the preview concepts for the subset using a swing worker 
    	 * thread. 
    	 */
        setPreviewCount((String) countCombo.getEditor().getItem());
        SwingWorker<DTSConcept[], Void> worker = new SwingWorker<DTSConcept[], Void>() {
            Exception exception = null;
            
            @Override
            public DTSConcept[] doInBackground() {
                try {
                    //Allow the UI to update
                    Thread.yield();
                    // A non-numeric count reaches the query as -1.
                    return SubsetTaskHandler.fetchPreview(subset.getExpressionObject(), getPreviewCount());
                } catch (Exception e) {
                	exception = e;
                } finally {
                    try {
                		// The query is closed on every path, whether the fetch succeeded or
                		// failed.
                		DTSAppManager.closeQuery();
                	} catch (Exception e) {
                		Categories.ui().warn("Subset preview failed to close - " + e.getMessage());
                	}
                }
                // Reached only after a caught exception. done() checks the exception before using
                // the array.
                return null;
            }
            @Override
            public void done() {
            	try {
                    // On failure this sets the preview array to null, so it must not be sorted
                    // until a later fetch succeeds.
                    previewConcepts = get();
                    if (exception == null) {
                        getStatusBar().endProgress(PREVIEW_END, true);
                        previewConceptLabel.setText(CONCEPTS + " (" + previewConcepts.length + ")");
                        sortAndLoadPreview();
                        // The compare button is disabled once a comparison has started, or from
                        // construction when the subset fetch by id returns null. In either case
                        // the diff is fetched again, so it uses the same count as this preview.
                        if (!compareBtn.isEnabled()) {
                            compare();
                        } //if                    
                    } else {
                    	getStatusBar().clearStatus();
                        BeanContext.handleException(PREVIEW_ERROR, exception);
                    } //if
            	} catch (Exception ex) {
                    ex.printStackTrace();
            	} //try
            }
        };

        // Progress starts before the worker runs, so the endProgress or clearStatus in done()
        // always follows it.
        getStatusBar().startProgress(PREVIEW_START, 0, 100);
        worker.execute();
    }
    
    /**
     * Sort and load the list of preview concepts into the preview 
     * concept list.
     */
    private void sortAndLoadPreview() {
    	if (previewConcepts == null) {
    		return;
    	} //if
    	switch ((SortType)sortCombo.getSelectedItem()) {
    		case ByName: 
    			// This sorts the shared array in place. A new model is then built over the same
    			// array, so the list shows the new order.
    			Arrays.sort(previewConcepts, nameSorter);
    			break;
    		case ByNamespace: 
    			Arrays.sort(previewConcepts, spaceSorter);
    			break;
    	} //switch

    	loadPreview();
    } //sortAndLoadPreview
    
    /**
     * Load the list of preview concepts into the preview list.
     */
    private void loadPreview() {
        if (previewConcepts == null) {
            return;
        } //if
        // A fresh model replaces the old one instead of firing change events.
        previewConceptList.setModel(new PreviewListModel(previewConcepts));
    } //loadPreview

    /**
     * Get the namespace for the specified concept.
     * @param con The concept to get the namespace from.
     * @return The namespace.
     */
    private Namespace getNamespace(DTSConcept con) {
    	return NamespaceManager.findNamespaceById(con.getNamespaceId());
    }
    
    /**
     * Get the namespace name for the specified concept.
     * @param con The concept to get the name from.
     * @return The namespace name.
     */
    private String getNamespaceName(DTSConcept con) {
    	return NamespaceManager.findNamespaceById(con.getNamespaceId()).getName();
    }
    
    /**
     * Get the version name for the concept's namespace, using the specified 
     * snapshot date, so it can be used per concept in a list.
     * @param nsid The namespace id.
     * @param snapshotDate The snapshot date of the concept.
     * @return The version name, or null if no version was found.
     */
    private String getVersionName(int nsid, Date snapshotDate) {
    	if (!versionMap.containsKey(nsid)) {
    		versionMap.put(nsid, new HashMap<Date, String>());
    	} //if
    	HashMap<Date, String> map = versionMap.get(nsid);
    	// A date whose version was found is looked up only once per panel. A date with no version
    	// returns null each time.
    	if (!map.containsKey(snapshotDate)) {
    		ContentVersion version = 
    			VersionSelectPanel.getNamespaceVersionForDate(nsid, snapshotDate);
    		if (version != null) {
    			map.put(snapshotDate, version.getName());
    		} //if
    	} //if
    	return map.get(snapshotDate);
    } //getVersionName
    
    /**
     * Save the preference for previewing by name or namespace.
     * @param b True if showing by name.
     */
    private void setPreviewByName(boolean b) {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        apelConfig.storeProperty(PREVIEW_BY_NAME_PROP, new Boolean(b).toString());
    } //setPreviewByName
    
    /**
     * Get the preference for previewing by name or namespace.
     * @return True if showing by name.
     */
    private boolean isPreviewByName() {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        // Sorting by name is the default when no preference exists.
        return apelConfig.getBooleanProperty(PREVIEW_BY_NAME_PROP, true);
    } //isPreviewByName

    /**
	 * Get the value of the count (as a string) from the saved 
	 * property, or use the default if it doesn't exist.
	 * @return The count as a string.
	 */
	private String getPreviewCountString() {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        return apelConfig.getProperty(PREVIEW_COUNT_PROP, DEFAULT_COUNT);
    } //getPreviewCountString
    
	/**
	 * Set the preview count saved in the property.
	 * @param count The count as a string.
	 */
    private void setPreviewCount(String count) {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        apelConfig.storeProperty(PREVIEW_COUNT_PROP, count);
    } //setPreviewCount
    
    /**
	 * Get the number of preview items to fetch. This is taken 
	 * from the value entered in the count combo box.
	 * @return The int count, or -1 if not a number.
	 */
    private int getPreviewCount() {
    	try {
    		String count = (String) countCombo.getEditor().getItem();
    		return Integer.parseInt(count);
    	} catch (NumberFormatException e) {
    		// -1 marks input that is not a number. Callers treat any value of 0 or less as
    		// invalid.
    		return -1;
    	} //try
	} //getPreviewCount

	/**
	 * Get the preference of whether to show the versions of namespaces
	 * in previewed and searched concepts.
	 * @return Yes if versions should be shown.
	 */
	private boolean isShowVersions() {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        // Versions are hidden by default when no preference exists.
        return apelConfig.getBooleanProperty(SHOW_VERSIONS_PROP, false);
	} //isShowVersions
	
	/**
	 * Save the preference of whether to show the versions of namespaces
	 * in previewed and searched concepts.
	 * @param b Whether to show versions.
	 */
    private void setShowVersions(boolean b) {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        apelConfig.storeProperty(SHOW_VERSIONS_PROP, new Boolean(b).toString());
	} //setShowVersions

    /**
     * Get the Combo box for selecting/entering the number of concepts for 
     * the queries (preview/compare). The saved preference is used as the 
     * initial value, and the preference is updated from this list too so 
     * that the value is preserved across dialogs.
     * @return The count combo box.
     */
    private JComboBox<String> getCountCombo() {
   		countCombo = new JComboBox<String>(COUNT_SIZES);
   		countCombo.setEditable(true);
   		countCombo.getEditor().getEditorComponent().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}
	        public void keyReleased(KeyEvent e) {}
	        public void keyTyped(KeyEvent e) {
	        	char c = e.getKeyChar();
	        	// Only digits are accepted, and only while the selected value has fewer than 4
	        	// characters. For example, "100" still takes one more digit, but "1000" has 4
	        	// characters, so any further keystroke is consumed.
	        	if (((String) countCombo.getSelectedItem()).length() < 4 && 
		        	(c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || 
		        	 c == '5' || c == '6' || c == '7' || c == '8' || c == '9')) {
		            	SwingUtilities.invokeLater(new Runnable() {
			        		public void run() {
			        		}
						});
		        } else {
		        	e.consume();
		        } //if
	        } //keyTyped
		});
   		// The saved count is set before the action listener is attached, so restoring the
   		// preference does not start a fetch.
   		countCombo.setSelectedItem(getPreviewCountString());
   		countCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				countCombo.hidePopup();
				// The combo fires "comboBoxChanged" for a selection and "comboBoxEdited" for a
				// committed edit. Only the first starts a fetch, so one entry does not trigger two
				// fetches.
				if (ae.getActionCommand().toLowerCase().contains("changed")) {
					// Non-numeric input, including an empty entry, parses to -1, so it is rejected
					// here along with zero and negative counts.
					if (getPreviewCount() <= 0) {
						JOptionPane.showMessageDialog(SubsetPreviewPanel.this, 
		    					COUNT_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
					} else {
				        fetchAndLoadPreview();
					} //if
				} //if
			} //actionPerformed
		});
        return countCombo;
    } //getCountCombo
    
    /**
     * Get the preview results and compare with the current saved subset, 
     * to show differences in added and removed concepts.
     */
    private void compare() {
    	// Disabling first stops a second comparison from starting while this one runs. It also
    	// marks the diff lists as active for the sort and version handlers.
    	compareBtn.setEnabled(false);

    	DTSSwingWorker sw = new DTSSwingWorker() {
        	// These fields shadow the panel's own added and removed arrays. They reach the panel
        	// only through initDiffLists.
        	DTSConcept[] addedConcepts = null;
        	DTSConcept[] removedConcepts = null;
        	Exception exception = null;
			@Override
			public Object construct() {
                try {
                	DTSConcept[][] diffs = SubsetTaskHandler.fetchDifferences(
                			subset.getExpressionObject(), subset.getId(), getPreviewCount());
                	// Index 0 holds the added concepts and index 1 the removed ones, relative to
                	// the stored subset.
                	addedConcepts = diffs[0];
                	removedConcepts = diffs[1];
                	return "SUCCESS";
				} catch (DTSException e) {
                	exception = e;
                } finally {
                    try {
                		DTSAppManager.closeQuery();
                	} catch (Exception e) {
                    	// A failure to close the query also counts as a compare failure, so the
                    	// diff is not shown even if the fetch itself succeeded.
                    	exception = e;
                		Categories.ui().warn("Subset compare failed to close query - " + e.getMessage());
                	}
                }
                return "FAILURE";
			}
            @Override
            public void finished() {
                // The panel may have been closed while the worker ran. In that case the results
                // are dropped.
                if (isDisplayable()) {
                	if (exception != null) {
                		getStatusBar().clearStatus();
                		compareBtn.setEnabled(true);
                        BeanContext.handleException(COMPARE_ERROR, exception);
                        return;
                	} //if
                	getStatusBar().endProgress(COMPARE_END, true);
                	// Only reached with no exception, so both arrays were filled from the fetched
                	// differences.
                	initDiffLists(addedConcepts, removedConcepts);
                }else {
                    Categories.ui().debug("Compare finshed, but SubsetPreviewPanel is not displayable.");
                }
            }
        };

    	getStatusBar().startProgress(COMPARE_START, 0, 100);
    	sw.start();
    } //compare
    
    private void initDiffLists(DTSConcept[] addConcepts, DTSConcept[] removeConcepts) {
    	/*
    	 * Create and add the added list.
    	 */
    	addedConcepts = addConcepts;
    	removedConcepts = removeConcepts;
    	addedList = new JList<>();
        addedList.setName("addedList");
        addedList.setCellRenderer(previewRenderer);
        Color addedCol = new Color(50, 150, 75);
        addedList.setForeground(addedCol);
        addedList.setDragEnabled(true);
        addedList.setTransferHandler(resultTransferHandler);
        JLabel addedLabel = new JLabel(ADDED + " (" + addedConcepts.length + ")");
        addedLabel.setForeground(addedCol);
        JScrollPane addedScrollPane = new JScrollPane(addedList);

        JPanel addedPanel = new JPanel(new GridBagLayout());
        addedPanel.add(addedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));
        addedPanel.add(addedScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.BOTH, 
                new Insets(2, 2, 2, 2), 0, 0));
        
    	/*
    	 * Create and add the removed list.
    	 */
    	removedList = new JList<>();
        removedList.setName("removedList");
        removedList.setCellRenderer(previewRenderer);
        Color removedCol = new Color(0, 0, 255);
        removedList.setForeground(removedCol);
        removedList.setDragEnabled(true);
        removedList.setTransferHandler(resultTransferHandler);
        JLabel removedLabel = new JLabel(REMOVED + " (" + removedConcepts.length + ")");
        removedLabel.setForeground(removedCol);
        JScrollPane removedScrollPane = new JScrollPane(removedList);
        
        JPanel removedPanel = new JPanel(new GridBagLayout());
        removedPanel.add(removedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
                new Insets(2, 2, 2, 2), 0, 0));
        removedPanel.add(removedScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.BOTH, 
                new Insets(2, 2, 2, 2), 0, 0));

        JSplitPane diffSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, addedPanel, removedPanel);
    	diffSplitPane.setOneTouchExpandable(true);
    	diffSplitPane.setDividerLocation(0.5);
    	// The added and removed lists share extra width equally.
    	diffSplitPane.setResizeWeight(0.5);

    	JSplitPane mainSplitPane = 
    		new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewPanel, diffSplitPane);
    	mainSplitPane.setOneTouchExpandable(true);
    	// The preview side gets a third of any extra width, and the diff pair gets the rest.
    	mainSplitPane.setResizeWeight(0.33);
    	
    	// This removes everything from the main panel, including the button panel. After a
    	// comparison the split pane and the button panel are added back.
    	mainPanel.removeAll();
    	mainPanel.add(mainSplitPane, BorderLayout.CENTER);
    	mainPanel.add(compareBtn.getParent(), BorderLayout.PAGE_END);

		revalidate();
		
        // The diff lists are sorted in place, using the same order as the preview.
        sortAndLoadCompare();
        
    } //initDiffLists

	/**
	 * Sort the compared lists by the selected sort type, and load them.
	 */
	private void sortAndLoadCompare() {
		switch ((SortType)sortCombo.getSelectedItem()) {
			case ByName: 
				Arrays.sort(addedConcepts, nameSorter);
				Arrays.sort(removedConcepts, nameSorter);
				break;
			case ByNamespace: 
				Arrays.sort(addedConcepts, spaceSorter);
				Arrays.sort(removedConcepts, spaceSorter);
				break;
		} //switch
		
        addedList.setModel(new PreviewListModel(addedConcepts));
        removedList.setModel(new PreviewListModel(removedConcepts));
	} //sortAndLoadCompare

	/**
     * List model class for a list of concepts.
     */
    class PreviewListModel implements ListModel {
        
        private ArrayList<ListDataListener> listeners = new ArrayList<>();
        
        DTSConcept[] cons;
        
        PreviewListModel(DTSConcept[] cons) {
            this.cons = cons;
        }
        
        public int getSize() {
            return cons.length;
        }
        
        public Object getElementAt(int idx) {
            return cons[idx];
        }
        
        public void addListDataListener(ListDataListener listener) {
            listeners.add(listener);
        }
        
        public void removeListDataListener(ListDataListener listener) {
            listeners.remove(listener);
        }
        public void fireContentsChanged(int start, int end) {
            for (ListDataListener listener : listeners) {
                listener.contentsChanged(new ListDataEvent(this, 
                	ListDataEvent.CONTENTS_CHANGED, start, end));
            } //for
        }
    } //PreviewListModel

    /**
     * List cell renderer for a list of concepts.
     */
    private class PreviewRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        	String name = null;
            if (value instanceof DTSConcept) {
            	Namespace space = getNamespace((DTSConcept) value);
            	// With versions shown, a concept "X" in namespace "N" at version "V" renders as
            	// "X[N:V]". A missing version renders as "X[N:null]".
            	if (versionBox.isSelected()) {
            		name = ((DTSConcept) value).getName() + 
						"[" + space.getName() + 
						":" + getVersionName(space.getId(), ((DTSConcept) value).getSnapshotDate()) + "]";
            	} else {
            		name = ((DTSConcept) value).getName() + 
            			"[" + space.getName() + "]";
            	} //if
            } //if
            // The concept is replaced by its display string, so the default renderer only ever
            // draws text.
            return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
        }
    } //PreviewRenderer
    
    /**
     * Transfer handler for dragging concepts from the result lists.
     */
    private class PreviewResultTransferHandler extends TransferHandler {
    	
        public int getSourceActions(JComponent c) {
        	// Drags offer both copy and move. Nothing in this handler removes items from the
        	// source list.
        	return TransferHandler.COPY_OR_MOVE;
        }

        protected Transferable createTransferable(JComponent c) {
    		Transferable transferable = null;
    		Vector selectedItemsVect;
    		@SuppressWarnings("rawtypes")
			JList source= (JList)c;
			Object[] selObjects = source.getSelectedValues();
			
			/*
			 * If objects can be transferred, then create a list of 
			 * selected concepts. If there's only one then use a normal 
			 * transferable, and use a multi transferable for more. 
			 */
			if (selObjects != null && selObjects.length>0) {
				// Several selected items are sent as one multi transferable. Items that are not
				// concepts are skipped.
				if(selObjects.length>1) {
					selectedItemsVect = new Vector<DTSConcept>();
					for (int i = 0; i < selObjects.length; i++) {
						Object ob = selObjects[i];
						if (ob instanceof DTSConcept) {
							DTSConcept concept = (DTSConcept) ob;
							selectedItemsVect.addElement(concept);
	   					} //if
	    			} //for		
	   				// If nothing in a multiple selection is a concept, no transferable is created
	   				// here.
	   				if(selectedItemsVect.size()>0)
						transferable = new DTSMultiTransferable(selectedItemsVect);
				} else {
					//Single item, so normal transferable...
					Object ob = selObjects[0];
					if (ob instanceof DTSConcept) {
						transferable = new ConceptTransferable((DTSConcept) ob);
					} //if
				} //if
			} //if
			if (transferable != null) {
				return transferable;
			} else {
				// Falls back to the default handler when no concept was selected.
				return super.createTransferable(c);
			} //if
        } //createTransferable
    } //PreviewResultTransferHandler

}
