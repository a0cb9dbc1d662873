package com.eltelor.beans.dts.grideditor;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.export.TableExporter;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.GridLocation;
import com.eltelor.beans.dts.grideditor.beans.GridObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.grideditor.beans.UndoObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.MessagePanel;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.events.TermListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
* Panel for displaying/modifying data grid of objects.
*/

public class GridEditorPanel extends DTSBasePanel
			implements ActionListener,DTSObjectDropListener,
			ConceptListener,TermListener {
	
    private static String NAME          = resourceBundle.getString("GridEditor.Name");
    private static String CONCEPTS_IN   = resourceBundle.getString("GridEditor.ConceptsIn");
    private static String TERMS_IN      = resourceBundle.getString("GridEditor.TermsIn");
    private static String READ_ONLY     = resourceBundle.getString("GridEditor.ReadOnly");
    private static String TITLE         = resourceBundle.getString("GridEditor.Title");
    private static String MODIFIED_MESS = resourceBundle.getString("Common.Message.ModifiedShort");
    private static String CONCEPT_DELETED  = resourceBundle.getString("GridEditor.Message.ConceptDeleted");
    private static String CONCEPT_MODIFIED = resourceBundle.getString("GridEditor.Message.ConceptModified");
    private static String TERM_DELETED  = resourceBundle.getString("GridEditor.Message.TermDeleted");
    private static String TERM_MODIFIED = resourceBundle.getString("GridEditor.Message.TermModified");
    private static String SAVING_EDITS  = resourceBundle.getString("GridEditor.Message.SavingEdits");
    private static String SELECT     = resourceBundle.getString("GridEditor.Button.Select");
    private static String EDIT       = resourceBundle.getString("Common.Button.Edit");
    private static String CLEAR      = resourceBundle.getString("Common.Button.Clear");
    private static String UNDO       = resourceBundle.getString("GridEditor.Button.Undo");
    private static String FIND       = resourceBundle.getString("GridEditor.Button.Find");
    private static String SAVE       = resourceBundle.getString("Common.Button.Save");
    private static String RELOAD     = resourceBundle.getString("Common.Button.Reload");
    private static String CLOSE      = resourceBundle.getString("Common.Button.Close");
    private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
    private static String TABLE_MODIFIED = resourceBundle.getString("Common.Message.ModifiedLong");
    private static String LOADING_CONCEPTS = resourceBundle.getString("GridEditor.Message.LoadingConcepts");
    private static String LOADING_TERMS = resourceBundle.getString("GridEditor.Message.LoadingTerms");
    private static String CONCEPTS_LOADED = resourceBundle.getString("GridEditor.Message.ConceptsAdded");
    private static String TERMS_LOADED = resourceBundle.getString("GridEditor.Message.TermsAdded");
    private static String CLEARED = resourceBundle.getString("GridEditor.Message.EditorCleared");
    private static String EDITS_REMOVED = resourceBundle.getString("GridEditor.Message.EditsRemoved");
    private static String CONFIRM_CLEAR = resourceBundle.getString("GridEditor.Message.ConfirmClear");
    private static String CONFIRM_CLEAR_MODIFIED = resourceBundle.getString("GridEditor.Message.ConfirmClearModified");
    private static String CONFIRM_RELOAD = resourceBundle.getString("GridEditor.Message.ConfirmReload");
    private static String CONFIRM_RELOAD_MODIFIED = resourceBundle.getString("GridEditor.Message.ConfirmReloadModified");
    private static String ERROR_TITLE = resourceBundle.getString("GridEditor.Title.Error");
    private static String CONCEPT_LOAD_ERROR = resourceBundle.getString("GridEditor.Error.ConceptLoad");
    private static String TERM_LOAD_ERROR = resourceBundle.getString("GridEditor.Error.TermLoad");
    private static String COMMIT_ERROR = resourceBundle.getString("GridEditor.Error.Commit");
    private static String SAVE_MESS = resourceBundle.getString("GridEditor.Message.Save");
    private static String SAVE_ERRS = resourceBundle.getString("GridEditor.Message.SaveErrs");
    
    private static final boolean DEBUG = true;
    
	private static final int PREF_WIDTH = 800;
	private static final int PREF_HEIGHT = 400;

	private DTSEditorModuleMgr moduleMgr;
	private TableExporter exporter;
	private GridEditorTable gridTable;
	private ObjectDropHandler dropHandler;
	private MessagePanel messagePanel;
	private boolean isFloating;
    
	private JButton selectBtn;
	private JButton clearBtn;
	private JButton undoBtn;
	private JButton saveBtn;
	private JButton findBtn;
	private JButton reloadBtn;
	private JButton exportBtn;
	private JButton closeBtn;

	private GridState state = null;
	
	// Spacing between groups of grid buttons.
	private static final int NARROW_SPACING = 10;
	private static final int WIDE_SPACING = 40;
	
    /**
    * Constructor.
    * @param isFloating True if this panel is used in a floating window.
    */
    public GridEditorPanel(DTSEditorModuleMgr mgr, boolean isFloating) {
		super();
		
		moduleMgr = mgr;
		state = null;
		
		this.isFloating = isFloating;
		
		// The drop handler must exist before configure() runs, because getButtonPanel() installs
		// it as the button bar's transfer handler.
		dropHandler = new ObjectDropHandler(this, state);
		
		configure(isFloating);
		
		// This must follow configure(), since clearTable() uses the grid, the buttons and the
		// message panel created there.
		enablePanel(DTSAppManager.getDtsQuery().isOpen());
    }
    
	
	/**
	* Loads objects into grid.  List of objects must be all concepts or all terms.
	* @param objList Objects to load.
	*/
	void loadObjects(final List<DTSObject> objList) {
		int n = objList.size();
		// An empty list changes nothing: no state, message or cursor update.
		if (n <= 0) return;

		// First set state from the first object.
		setPanelState(objList.get(0));

		messagePanel.showMessage(objList.get(0) instanceof DTSConcept ? 
				LOADING_CONCEPTS : LOADING_TERMS);

		// Load later on the event thread.
		setWaitCursor(true);
		// The load still runs on the event thread, so the UI is blocked until it returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int n = gridTable.loadObjects(objList);
				showLoadedMessage(n);
				setWaitCursor(false);
			}
		});
	}
	
	
	
	/**
	* Initial setup.
	*/
	private void configure(boolean isFloating) {
		setLayout(new BorderLayout());
		
		JPanel inner = new JPanel(new BorderLayout());
		inner.add(getGridPanel(), BorderLayout.CENTER);
		inner.add(getButtonPanel(isFloating), BorderLayout.PAGE_END);
		add(inner, BorderLayout.CENTER);

		messagePanel = new MessagePanel();
		add(messagePanel, BorderLayout.PAGE_END);
		
		gridTable.setPreferredScrollableViewportSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));
		// Width is fixed at PREF_WIDTH while the height comes from the layout.
		setPreferredSize(new Dimension(PREF_WIDTH, getPreferredSize().height));
	}
	
	
	/**
	* Enable or disable component based on connection status.
	*/
	private void enablePanel(boolean enabled) {
		gridTable.setEnabled(enabled);
		// The table is cleared on both enable and disable, so opening or closing a connection
		// always discards grid contents. connectionWillClose() gives the user a chance to keep
		// unsaved edits.
		clearTable();
	}
	
	
	/**
	* Clears grid table and initializes button/dropHandler states.
	*/
	private void clearTable() {
if (DEBUG) System.out.println("GridEditorPanel.clearing table");
		gridTable.clear();
		setPanelState(null);
		updateButtons();
		messagePanel.showMessage(CLEARED);
	}
	
	
	/**
	* Sets grid state (concepts/terms, namesspace etc)
	* @param obj Object whose state will correspond to panel state.  If null,
	*            state will be set to null.
	*/
	private void setPanelState(DTSObject obj) {
		
		GridState newState = obj == null ? null : new GridState(obj);
if (DEBUG) System.out.println("GridEditorPanel.setting panel state=" + newState + " from " + state);

		// Only update when either the old or the new state is null.
		if (state == null || newState == null) {
			state = newState;
			dropHandler.setState(state);
			gridTable.setGridState(state);

			Namespace space = state == null ? null : 
				NamespaceManager.findNamespaceById(state.getNamespaceId());

			// A namespace that cannot be found is treated as read-only.
			boolean isWritable = 
				space == null ? false :
					NamespaceManager.isWritePermissibleNamespace(space.getId());
			gridTable.setIsWritable(isWritable);
			
			String name = "";
			if (space != null) {
				name = (state.isConcept() ? CONCEPTS_IN : TERMS_IN) +
					" [" + space.getName() + "]" +
					(isWritable ? "" : " " + READ_ONLY);
			}

			// Set name of namespace/concept/term in title bar.
			if (isFloating) {
				// A floating panel is assumed to sit in a JDialog. Before it is added to one, the
				// title is left unchanged.
				JDialog parent = (JDialog) SwingUtilities.getWindowAncestor(this);
				if (parent != null) parent.setTitle(MessageFormat.format(TITLE, name));
			}
			
			// Update header for the new state.
			((GridTableHeader) gridTable.getTableHeader()).loadConfig(state);
		}
	}
	
	
	/**
	* @overrides DTSBasePanel
	*/
	protected void onCancel() {
	    // The panel closes only if there are no pending edits or the user confirms.
	    if (isOkayToExit()) super.onCancel();
	}
	
	
	/**
	* Called before exit to ensure user doesn't lose edits.
	* @return True if it's okay to exit/dispose.
	*/
	private boolean isOkayToExit() {
		// The user is asked only when the table reports it cannot be closed as is.
		if (gridTable.isOkayToClose()) return true;
		return confirmOperation(TABLE_MODIFIED);
	}
	
	
	/**
	* Prompts user to confirm operation.
	* @param mess Confirm question to ask user.
	* @return True if operation should proceed.
	*/
	private boolean confirmOperation(String mess) {
		// Closing the dialog without choosing counts as No.
		return JOptionPane.showConfirmDialog(this, mess,
			CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) ==
				JOptionPane.YES_OPTION;
	}
	
	
	/**
	* Displays message indicating how many objects were added to the grid.
	* @param n Number of objects loaded into grid.
	*/
	private void showLoadedMessage(int n) {
		// Requires a non-null state. The format gets NAME as {0} and the count as {1}.
		String mess = MessageFormat.format(state.isConcept() ?
			CONCEPTS_LOADED : TERMS_LOADED, NAME, n);
		messagePanel.showMessage(mess);
	}
	
	
				
	//================================================================//
	//							VIEWS								  //
	//================================================================//
	
	
	/**
	* Returns panel dispaying grid table of data.
	*/
	private JComponent getGridPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		
		gridTable = new GridEditorTable();
		gridTable.addActionListener(this);

		panel.add(new JScrollPane(gridTable), BorderLayout.CENTER);		
		return panel;
	}
	
	
	/**
	* Returns panel dispaying grid editor action buttons.
	*/
	private JComponent getButtonPanel(boolean isFloating) {
		Box box = Box.createHorizontalBox();
		// Objects dropped onto the button bar are loaded through the drop handler.
		box.setTransferHandler(dropHandler);		
		
		box.setBorder(BorderFactory.createEmptyBorder(8, 4, 6, 4));
				
		box.add(Box.createHorizontalGlue());

		// Button to load concepts/terms.
		selectBtn = new JButton(SELECT);
		selectBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ObjectSelectDialog.showDialog(GridEditorPanel.this, state);
				}
			});
		box.add(selectBtn);
		
		box.add(Box.createHorizontalStrut(WIDE_SPACING));
			
		// Button to clear the grid.
		clearBtn = new JButton(CLEAR);
		clearBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clear();
				}
			});
		box.add(clearBtn);
		
		box.add(Box.createHorizontalStrut(NARROW_SPACING));
		
		// Button to undo edits.
		undoBtn = new JButton(UNDO);
		undoBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					undo();
				}
			});
		box.add(undoBtn);

		box.add(Box.createHorizontalStrut(NARROW_SPACING));
		
		// Button to save edits.
		saveBtn = new JButton(SAVE);
		saveBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
		box.add(saveBtn);
		
		box.add(Box.createHorizontalStrut(NARROW_SPACING));
			
		// Button to reload grid.
		reloadBtn = new JButton(RELOAD);
		reloadBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					reload();
				}
			});
		box.add(reloadBtn);
		
		box.add(Box.createHorizontalStrut(WIDE_SPACING));
		
		// Button to show find/replace dialog.
		findBtn = new JButton(FIND);
		findBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					find();
				}
			});
		box.add(findBtn);
				
		// Button to close editor if running as utility.
				
		closeBtn = new JButton(CLOSE);
		// The Close button is always created, but it is wired and shown only in a floating window.
		// There the second glue pushes it to the right edge.
		if (isFloating) {
			box.add(Box.createHorizontalGlue());
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
			box.add(closeBtn);
		}
								
		return box;
	}
	
	
	/**
	* Enables/disables action buttons based on state.
	*/
	private void updateButtons() {
		// While a cell edit is open every button is disabled. Select and Find also stay disabled
		// while unsaved edits exist. Clear, Find and Reload need data in the grid.
		selectBtn.setEnabled(!gridTable.isEditOpen() && 
			!gridTable.hasEdits());
			
		clearBtn.setEnabled(gridTable.hasData() && !gridTable.isEditOpen());
			
		undoBtn.setEnabled(gridTable.hasEdits() && 
			!gridTable.isEditOpen());
			
		saveBtn.setEnabled(gridTable.hasEdits() &&
			!gridTable.isEditOpen());

		findBtn.setEnabled(gridTable.hasData() &&
			!gridTable.isEditOpen() && !gridTable.hasEdits());
			
		reloadBtn.setEnabled(gridTable.hasData() &&
			!gridTable.isEditOpen());
	}
		
	
	/**
	* Sets cursor to wait cursor while performing long-running action.
	* @param wait True to set cursor to wait, false to reset to default.
	*/
	private void setWaitCursor(boolean wait) {
		setCursor(wait ? 
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
	}
	
	
	/**
	* Displays message in JOptionPane.
	* @param mess Message to display.
	* @param title Title of dialog.
	* @param type Line icon type (-1-plain, 0-error, 1=info, 2=warning, see JOptionPane).
	*/
	private void showMessageDialog(String mess, String title, int type) {
		JOptionPane.showMessageDialog(this, mess, title, type);
	}
	
	
	/**
	* Displays warning message.
	*/
	private void showWarningMessage(String mess) {
		showMessageDialog(mess, MessageFormat.format(TITLE, ""), 
			JOptionPane.WARNING_MESSAGE);
	}
	
	
	/**
	* Displays error message.
	*/
	private void showErrorMessage(String err) {
		showMessageDialog(err, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
	}
	
	
	/**
	* Listens for events from grid.
	*/
	public void actionPerformed(ActionEvent ae) {
		switch (ae.getID()) {
			// Only event IDs NOTIFY_EVENT and MESSAGE_EVENT are handled. MESSAGE_EVENT falls
			// through to default, which does nothing more.
			case GridEditorTable.NOTIFY_EVENT: 
				updateButtons();
				break;
			case GridEditorTable.MESSAGE_EVENT:
				messagePanel.showMessage(ae.getActionCommand());
			default: break;
		}
	}
	
	
	/**
	* Called by handler to determine whether panel is able to import objects.
	* @return True if panel is able to import objects. 	
	*/
	public boolean canImport() {
		// Drops are refused while a cell is being edited.
		return !gridTable.isEditingActive();
	}
	
	
	/**
	* Called by handler to load concepts/terms into table.
	* @param objList List of objects to load.
	*/
	public void objectsDropped(final JComponent comp, List<DTSObject> objList) {
	    setWaitCursor(true);
	    loadObjects(objList);
		// Queued after the load runnable, so the cursor is reset once the load has run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setWaitCursor(false);
			}
		});
	}
	


	//================================================================//
	//							OPERATIONS							  //
	//================================================================//
	
	
	/**
	* Prompts user to confirm, then clears table.
	*/
	private void clear() {
		// The warning text is chosen by whether unsaved edits would be lost.
		if (confirmOperation(gridTable.hasEdits() ? 
			CONFIRM_CLEAR_MODIFIED : CONFIRM_CLEAR))
			clearTable();
	}
	
	
	/**
	* Removes last edit (plus any other edits associated with last edit).
	*/
	private void undo() {
		int count = 0;
		UndoObject undo;
		
		do {
			undo = gridTable.popEdit();
			GridLocation loc = undo.undo().convertToView(gridTable);
			count++;
			gridTable.repaintRow(loc.row);
		}
		while (gridTable.hasEdits() && undo.isBatch() && gridTable.peekEdit().isBatch());	
		
		messagePanel.showMessage(MessageFormat.format(EDITS_REMOVED, count));
		updateButtons();
	}
	
	
	/**
	* Displays find and replace dialog.
	*/
	private void find() {
		// Returns silently while a cell is being edited.
		if (gridTable.isEditingActive()) return;
		FindReplaceDialog.showDialog(gridTable);
	}
	
	
	boolean isSaving = false;
	
	/**
	* Ccommits any edited attributes or qualifiers to the server.
	*/
	private void save() {
		setWaitCursor(true);
		messagePanel.showMessage(SAVING_EDITS);
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				List<String> errList = new ArrayList<String>();
				StringBuffer sb = new StringBuffer();
				int saveCount = 0;
				// This flag makes the concept and term listeners drop the server events that this
				// save itself triggers. It is reset only after the whole loop has finished.
				isSaving = true;
			
				GridTableModel model = (GridTableModel) gridTable.getModel();
				
			// Iterate through rows and save attributes.	
				for (int row = 0; row < gridTable.getRowCount(); row++) {
					boolean modified = false;
					DTSObject dtsObj = gridTable.getObjectList().get(row);
	
					for (int col = 0; col < gridTable.getColumnCount(); col++) {
						GridObject gobj = (GridObject) model.getValueAt(row, col);
														
						for (int index = 0; index < gobj.getAttributes().size(); index++) {
							AttributeObject attrObj = gobj.getAttributes().get(index);
    						// An attribute counts as changed if it has an action or any of its
    						// qualifiers has one.
    						if (attrObj.getAction() != null || hasModifiedQualifiers(attrObj)) {
								modified = true;
								String err = AttributeProcessor.processAttribute(dtsObj, attrObj);
								// saveCount counts attributes saved, not objects. One object with
								// three changed attributes adds 3.
								if (err == null) saveCount++;
								else addError(errList, dtsObj, err);
							}
						}
					}			
					
					// Refresh the object from server.
					if (modified) {
						// Only objects with at least one changed attribute or qualifier are
						// re-read from the server.
						DTSObject refreshed = gridTable.refreshObject(dtsObj);
                        
                        // If the refresh fails, the row keeps its old object and data and an error
                        // is recorded.
                        if (refreshed == null) {
							addError(errList, dtsObj, gridTable.getGridState().isConcept() 
								? CONCEPT_LOAD_ERROR : TERM_LOAD_ERROR);
                        } else {
                            // The object list and the model's row vectors share row indexes, so
                            // both are replaced at the same row.
                            gridTable.getObjectList().set(row, refreshed);
                            model.getDataVector().set(row, model.buildRowVector(refreshed));
                            gridTable.repaintRow(row);
                        }
					}
				}
				
				// The message panel shows only the saved count. The dialog also lists any errors.
				sb.append(MessageFormat.format(SAVE_MESS, saveCount));
				messagePanel.showMessage(sb.toString());
			
				if (errList.size() != 0) {
					sb.append("\n\n");
					sb.append(MessageFormat.format(SAVE_ERRS, errList.size()));
					for (String err : errList) {
						sb.append("\n   ");
						sb.append(err);
					}
				}
				
				// Edits are cleared even when some attributes failed, so failed changes are
				// dropped from the grid and only listed in the dialog.
				gridTable.clearEdits();
				updateButtons();
				isSaving = false;
				setWaitCursor(false);
				if (sb.length() != 0)
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showMessageDialog(sb.toString(), MessageFormat.format(TITLE, SAVE), -1);
						}
					});
			}
		});
	}
	
	
	/**
	* Determines if any qualifier attached to attribute has been modified.
	*/
	private boolean hasModifiedQualifiers(AttributeObject attrObj) {
		// Returns false for an attribute without qualifiers.
		for (AttributeObject aobj : attrObj.getQualifiers()) 
			if (aobj.getAction() != null) return true;
		return false;
	}
	
	
	/**
	* Refreshes grid from server.
	*/
	private void reload() {
		if (!confirmOperation(gridTable.hasEdits() ? 
			CONFIRM_RELOAD_MODIFIED : CONFIRM_RELOAD))
			return;

		setWaitCursor(true);
		// Requires a non-null grid state. Reload is enabled only when the grid has data.
		messagePanel.showMessage(gridTable.getGridState().isConcept() ? 
			LOADING_CONCEPTS : LOADING_TERMS);		
			
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Edits are discarded before the refresh, so Reload never keeps pending changes.
				gridTable.clearEdits();
				gridTable.clearAllSelections();
				gridTable.refreshData();
				updateButtons();
				showLoadedMessage(gridTable.getRowCount());
				setWaitCursor(false);
			}
		});
	}
	
	
	/**
	* Adds formatted error to error list.
	*/
	private void addError(List<String> list, DTSObject focusObj, String message) {
		// COMMIT_ERROR gets the object name as {0} and the error text as {1}.
		list.add(MessageFormat.format(COMMIT_ERROR, focusObj.getName(), message));
	}
	
	
	
	
	
	//================================================================//
	//							LISTENERS							  //
	//================================================================//
	
	
	/**
	* Adds listeners to DTS query.
	*/
	protected void addListeners() {
		DTSAppManager.getDtsQuery().getAssociationQuery().addConceptListener(this);
		DTSAppManager.getDtsQuery().getDTSConceptQuery().addConceptListener(this);
		DTSAppManager.getDtsQuery().getOntylogConceptQuery().addConceptListener(this);
		DTSAppManager.getDtsQuery().getTermQuery().addTermListener(this);	
	}
	
	
	/**
	* Removes listeners from DTS query.
	*/
	protected void removeListeners() {		
		// Must mirror addListeners() so that every query this panel registered with is released.
		DTSAppManager.getDtsQuery().getAssociationQuery().removeConceptListener(this);
		DTSAppManager.getDtsQuery().getDTSConceptQuery().removeConceptListener(this);
		DTSAppManager.getDtsQuery().getOntylogConceptQuery().removeConceptListener(this);
		DTSAppManager.getDtsQuery().getTermQuery().removeTermListener(this);
	}
	
	
	/**
	* Connection has opened.
	* @implements DtsConnectionListener	
	*/
	public void connectionOpen(DtsConnectionEvent event) {
		enablePanel(true);
	}
	
	
	/**
	* Connection is closing, will veto if user does't confirm closure.
	* @see DtsConnectionListener	
	*/
	public void connectionWillClose(DtsConnectionEvent event, 
				ConnectionCloseVeto vetoClose) {
		// The veto keeps the connection open and reports this panel by NAME.
		if (!isOkayToExit()) 
			vetoClose.setVeto(new VetoCloseDescriptor(this, NAME, MODIFIED_MESS));
	}
	
	
	/**
	* Connection has closed.
	* @see DtsConnectionListener		
	*/
	public void connectionClose(DtsConnectionEvent event) {
		enablePanel(false);
	}
	
	
	/**
	* Alert table if a concept is deleted or modified.
	* @implements ConceptListener	
	*/
	public void conceptActionOccurred(final ConceptEvent event) {
		// This check runs on the calling thread when the event arrives, not in the deferred
		// runnable.
		if (isSaving) return;

		// Handle later on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Type NEW is ignored. Only DELETE and MODIFY raise a warning, and only for a
				// concept present in the grid.
				if (event.getEventType() == ConceptEvent.NEW) return;
		
				DTSConcept con = event.getConcept();
		
				if (((GridTableModel) gridTable.getModel()).containsObject(con)) {
					if (event.getEventType() == ConceptEvent.DELETE)
						showWarningMessage(MessageFormat.format(CONCEPT_DELETED, con.getName()));
					else if (event.getEventType() == ConceptEvent.MODIFY) 
						showWarningMessage(MessageFormat.format(CONCEPT_MODIFIED, con.getName()));
                }
            }
		});
    }
    
    
    /**
    * Alert table if a term is deleted or modified.
    * @implements TermListener	
    */
	public void termActionOccurred(final TermEvent event) {
		if (isSaving) return;

		// Handle later on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Type NEW is ignored. Only DELETE and MODIFY raise a warning, and only for a term
				// present in the grid.
				if (event.getEventType() == TermEvent.NEW) return;
		
				Term term = event.getTerm();
		
				if (((GridTableModel) gridTable.getModel()).containsObject(term)) {
					if (event.getEventType() == TermEvent.DELETE)
						showWarningMessage(MessageFormat.format(TERM_DELETED, term.getName()));
					else if (event.getEventType() == TermEvent.MODIFY)
						showWarningMessage(MessageFormat.format(TERM_MODIFIED, term.getName()));
                }
            }
        });
    }
    
}
