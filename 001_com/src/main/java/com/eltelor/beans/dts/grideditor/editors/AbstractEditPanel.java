/*
 * A Swing panel base that applies a single add, delete or update edit to one column of a grid
 * editor table, across every row at once. The constructor reads the column's ColumnObject from the
 * header and builds the action radio buttons, a data panel supplied by the subclass, and the Apply
 * and Close buttons. Subclasses fill in protected hooks such as getNewObject, getOldObject,
 * validateObjects, isDataComplete and getParentValue; the base class decides which rows and
 * attributes they apply to. Apply validates the input and, for an unspecific delete, asks for
 * confirmation. It then walks each row, sends each change to table.performEdit, shows a summary
 * later on the event thread and closes the window. Qualifier columns go through a separate path
 * that first finds the parent attributes and then their qualifiers; the inner drop field and
 * handler let a concept or term be dragged into a read-only text field.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridLocation;
import com.eltelor.beans.dts.grideditor.beans.GridObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractEditPanel extends JPanel {

	/**
	 * Loaded once when the class initialises; a missing key in the "dtseditor" bundle fails class
	 * loading, because every constant below is read eagerly.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	/**
	 * Used as a MessageFormat pattern; callers here always pass an empty string as its argument.
	 */
	protected static String TITLE = resourceBundle.getString("GridEditor.Title.EditDialog");
	protected static String ADD = resourceBundle.getString("Common.Button.Add");
	protected static String DELETE = resourceBundle.getString("Common.Button.Delete");
	protected static String UPDATE = resourceBundle.getString("Common.Button.Update");
	protected static String APPLY = resourceBundle.getString("Common.Button.Apply");
	protected static String CLOSE = resourceBundle.getString("Common.Button.Close");
	protected static String CONFIRM_CLOSE = resourceBundle.getString("GridEditor.Message.ConfirmEditClose");
	protected static String CONFIRM_DELETE_ATTRS = resourceBundle.getString("GridEditor.Message.ConfirmDeleteAllAttrs");
	protected static String CONFIRM_DELETE_QUALS = resourceBundle.getString("GridEditor.Message.ConfirmDeleteAllQuals");
	/**
	 * CONFIRM_DELETE_SOME_QUALS is formatted with the type name and the parent value, and
	 * CONFIRM_DELETE_QUALS with the type name only; CONFIRM_DELETE_ATTRS is shown unformatted.
	 */
	protected static String CONFIRM_DELETE_SOME_QUALS = resourceBundle.getString("GridEditor.Message.ConfirmDeleteSomeQuals");
	/**
	 * COMMIT_MESS receives the edit count and COMMIT_ERRS the number of failed rows when the
	 * summary after Apply is built.
	 */
	protected static String COMMIT_MESS = resourceBundle.getString("GridEditor.Message.Commit");
	protected static String COMMIT_ERRS = resourceBundle.getString("GridEditor.Message.CommitErrs");
	protected static String COMMIT_TITLE = resourceBundle.getString("GridEditor.Title.Commit");
	protected static String ERROR_TITLE = resourceBundle.getString("GridEditor.Title.Error");

	protected static String ATTRIBUTE_ERROR = resourceBundle.getString("GridEditor.Error.AttributeLoad");
	protected static String LOAD_ERROR = resourceBundle.getString("GridEditor.Error.ConceptLoad");
	protected static String ADD_ERROR = resourceBundle.getString("GridEditor.Error.Add");
	protected static String DELETE_ERROR = resourceBundle.getString("GridEditor.Error.Delete");
	protected static String UPDATE_ERROR = resourceBundle.getString("GridEditor.Error.Update");
	/**
	 * COMMIT_ERROR wraps a per-row message with the row object's name; see addError.
	 */
	protected static String COMMIT_ERROR = resourceBundle.getString("GridEditor.Error.Commit");

	protected static String VALUE_REQUIRED_ERROR = resourceBundle.getString("GridEditor.Error.ValueRequired");

	/**
	 * Descriptor passed by refreshConcept so that a reloaded concept carries its defined-view
	 * attributes.
	 */
	private static ConceptAttributeSetDescriptor DEF_CASD = new ConceptAttributeSetDescriptor("defcon");
	static {
		DEF_CASD.setDefinedViewAttributes(true);
	}

	/**
	 * table is the grid being edited; colIdx is a view column index, converted to a model index
	 * whenever a cell value is read.
	 */
	protected GridEditorTable table;
	protected int colIdx;
	protected ColumnObject colObject;
	protected GridState state;
	/**
	 * Chooses between applyEdits and applyQualifierEdits, and between the qualifier and attribute
	 * wording of the delete confirmation.
	 */
	protected boolean isQualifierPanel;

	/**
	 * Reset at the start of each applyEdits call and reported in the commit summary.
	 */
	private int editCount;

	private JRadioButton addBtn;
	private JRadioButton deleteBtn;
	private JRadioButton updateBtn;
	private JButton applyBtn;
	private JButton closeBtn;

	/**
	 * Starts as ADD to match the Add radio button, which is created already selected.
	 */
	protected AttributeObject.Action action;

	/**
	 * Order matters here: colObject must be set before setAttributeType and getAttributeType run,
	 * and createMainPanel must run before updateButtons, which reads applyBtn. The overridable
	 * hooks called here run before any subclass constructor body.
	 */
	AbstractEditPanel(GridEditorTable tab, int col) {
		super(new BorderLayout());
		table = tab;
		colIdx = col;
		// The view column's header value must be a ColumnObject, or this cast throws.
		colObject = (ColumnObject)table.getColumnModel().getColumn(colIdx).getHeaderValue();
		setAttributeType(colObject);
		isQualifierPanel = (getAttributeType() == DTSAttributeType.PROPERTY_QUALIFIERS ||
												getAttributeType() == DTSAttributeType.ASSOCIATION_QUALIFIERS);
		state = table.getGridState();
		action = AttributeObject.Action.ADD;
		add(createMainPanel(), BorderLayout.CENTER);
		setAction(action);
		updateButtons();
	}

	/**
	 * Hook with an empty default, called once from the constructor with the column object.
	 */
	protected void setAttributeType(ColumnObject cobj) {}

	protected DTSAttributeType getAttributeType() {
		return colObject.getAttributeType();
	}

	/**
	 * The default null is passed into error and confirmation messages, where MessageFormat prints
	 * it as "null".
	 */
	protected String getTypeName() {
		return null;
	}

	/**
	 * Builds three bands: the action radio buttons on top, the subclass data panel in a raised
	 * bevel in the centre, and the Apply/Close buttons at the bottom.
	 */
	private JComponent createMainPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		panel.add(createActionPanel(), BorderLayout.PAGE_START);
		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		innerPanel.add(getDataPanel(), BorderLayout.CENTER);
		panel.add(innerPanel, BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.PAGE_END);
		// Fixes the preferred width at 400 pixels and keeps the height the layout computed.
		panel.setPreferredSize(new Dimension(400, panel.getPreferredSize().height));
		return panel;
	}

  /**
   * Empty placeholder; subclasses return their input controls here. It is called while the
   * constructor is still running.
   */
  protected JComponent getDataPanel() {
  	return new JPanel();
  }

	/**
	 * The three radio buttons share a ButtonGroup, so one is always selected. Selecting Add at
	 * creation fires no listener, which is why the constructor calls setAction itself.
	 */
	private JComponent createActionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		ButtonGroup grp = new ButtonGroup();

		addBtn = new JRadioButton(ADD, true);
		grp.add(addBtn);
		addBtn.addItemListener(new ItemListener() {
    	public void itemStateChanged(ItemEvent ie) {
    		// Item listeners fire for both deselection and selection; reacting only to SELECTED
    		// makes updateAction run once per switch.
    		if (ie.getStateChange() == ItemEvent.SELECTED) {
    			updateAction(AttributeObject.Action.ADD);
    		}
    	}
    });
    panel.add(addBtn, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                             new Insets(6,10,6,10), 0, 0));

    deleteBtn = new JRadioButton(DELETE);
		grp.add(deleteBtn);
		deleteBtn.addItemListener(new ItemListener() {
    	public void itemStateChanged(ItemEvent ie) {
    		if (ie.getStateChange() == ItemEvent.SELECTED) {
    			updateAction(AttributeObject.Action.DELETE);
    		}
    	}
    });
    panel.add(deleteBtn, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                             new Insets(6,10,6,10), 0, 0));

    updateBtn = new JRadioButton(UPDATE);
		grp.add(updateBtn);
		updateBtn.addItemListener(new ItemListener() {
    	public void itemStateChanged(ItemEvent ie) {
    		if (ie.getStateChange() == ItemEvent.SELECTED) {
    			updateAction(AttributeObject.Action.UPDATE);
    		}
    	}
    });
    panel.add(updateBtn, new GridBagConstraints(2,0,1,1,1.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                             new Insets(6,10,6,10), 0, 0));

		return panel;
	}

	/**
	 * Hook run after each action change and once from the constructor; subclasses adapt their
	 * inputs to the action.
	 */
	protected void setAction(AttributeObject.Action action) {
	}

	/**
	 * The field is assigned first so that setAction and isDataComplete both see the new action.
	 */
	private void updateAction(AttributeObject.Action act) {
		action = act;
		setAction(action);
		updateButtons();
	}

	private JPanel createButtonPanel() {
		JPanel buttons = new JPanel();
    buttons.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		applyBtn = new JButton(APPLY);
	  // Stays disabled until isDataComplete reports true; updateButtons re-evaluates it.
	  applyBtn.setEnabled(false);
		applyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A null focus object asks for a check of the dialog input as a whole; any
				// returned message is shown and nothing is applied.
				String verr = validateObjects(null);
				if (verr != null) {
					JOptionPane.showMessageDialog(AbstractEditPanel.this, verr, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				} else {
					// For a delete, getOldObject(null, true) returning null means no specific
					// value was chosen. applyEdits then deletes every matching attribute or
					// qualifier in each row, so the user must confirm first. If the lookup throws,
					// obj stays null and the confirmation is still shown.
					if (action == AttributeObject.Action.DELETE) {
						Object obj = null;
						try {
							obj = getOldObject(null, true);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (obj == null) {
							String mess;
							if (isQualifierPanel) {
								if (getParentValue() != null) {
									mess = MessageFormat.format(CONFIRM_DELETE_SOME_QUALS, getTypeName(), getParentValue());
								} else {
									mess = MessageFormat.format(CONFIRM_DELETE_QUALS, getTypeName());
								}
							} else {
								mess = CONFIRM_DELETE_ATTRS;
							}
							// OK falls through to apply; Cancel returns with nothing changed and
							// the dialog still open.
							if (JOptionPane.showConfirmDialog(AbstractEditPanel.this, mess,
																								MessageFormat.format(TITLE, ""),
																								JOptionPane.OK_CANCEL_OPTION,
																								JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
							} else {
								return;
							}
						}
					}
					// Example: 3 edits and 1 failed row build COMMIT_MESS with 3, then a blank
					// line, COMMIT_ERRS with 1, and the error text on its own indented line.
					List<String> errs = applyEdits();
					final StringBuffer sb = new StringBuffer(MessageFormat.format(COMMIT_MESS, Integer.valueOf(editCount)));
					if (errs.size() != 0) {
						sb.append("\n\n");
						sb.append(MessageFormat.format(COMMIT_ERRS, Integer.valueOf(errs.size())));
						for (String err : errs) {
							sb.append("\n   ");
							sb.append(err);
						}
					}
					// Deferred to a later event so it shows after this handler returns. It is
					// parented on the table because doExit below disposes this panel's window.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(table, sb.toString(), COMMIT_TITLE, JOptionPane.PLAIN_MESSAGE);
						}
					});
					doExit();
				}
			}
		});
		buttons.add(applyBtn);
		closeBtn = new JButton(CLOSE);
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Close discards the pending input after confirmation; nothing is applied.
				if (confirmClose(AbstractEditPanel.this)) {
	  			doExit();
  		  }
			}
		});
		buttons.add(closeBtn);
		return buttons;
	}

	/**
	 * Clears the table's edit-open flag before hiding and disposing the enclosing window.
	 */
	private void doExit() {
		table.setEditOpen(false);
		Window window = SwingUtilities.getWindowAncestor(this);
		window.setVisible(false);
		window.dispose();
	}

	/**
	 * The default false keeps Apply disabled; subclasses return true once their inputs are filled.
	 */
	protected boolean isDataComplete() {
		return false;
	}

	protected void updateButtons() {
		applyBtn.setEnabled(isDataComplete());
	}

	/**
	 * Package-level static so other editors can ask the same question; returns true only when OK
	 * is chosen.
	 */
	static boolean confirmClose(JComponent comp) {
	  return (JOptionPane.showConfirmDialog(comp, CONFIRM_CLOSE,
                                          MessageFormat.format(TITLE, ""),
                                          JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION);
	}

	/**
	 * The default rejects every drop; ObjectDropHandler.canImport consults this for each dragged
	 * concept or term.
	 */
	protected boolean isValidDropObject(DTSObject obj) {
		return false;
	}
	
	/**
	 * Reloads the concept by id and namespace through the DTS query service with DEF_CASD, and
	 * casts the result back to OntylogConcept.
	 */
	protected OntylogConcept refreshConcept(OntylogConcept con) throws Exception {
		return (OntylogConcept)DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().findConceptById(con.getId(),
		                      con.getNamespaceId(), DEF_CASD);	
	}

	/**
	 * Called with null from Apply to check the whole input, and with each row's object during
	 * delete and update; a non-null result skips that row.
	 */
	protected String validateObjects(DTSObject focusObj) {
		return null;
	}

	/**
	 * Handles non-qualifier columns. For each row it fetches the cell's GridObject and the row's
	 * DTS object, then adds, deletes or updates attributes through table.performEdit. A failure in
	 * a subclass hook records an error for that row and continues with the next row.
	 */
	private List<String> applyEdits() {
		editCount = 0;
		if (isQualifierPanel) {
			return applyQualifierEdits();
		}
		List<String> errs = new ArrayList<String>();
		List<DTSObject> objList = table.getObjectList();
		// Rows are matched to objList by index, so the object list must be in the table's row
		// order.
		for (int row = 0; row < table.getRowCount(); row++) {
			GridObject gobj = (GridObject)table.getModel().getValueAt(row, table.convertColumnIndexToModel(colIdx));
			DTSAttributeType type = gobj.getAttributeType();
			DTSObject rowObj = objList.get(row);
			// Add rows are not checked per row; delete and update rows that fail validation are
			// skipped without recording an error.
			if (action != AttributeObject.Action.ADD && validateObjects(rowObj) != null) {
				continue;
			}
			switch (action) {
				case ADD:
			    Object newObj;
					try {
						newObj = getNewObject(rowObj);
					} catch (Exception ex) {
						addError(errs, rowObj, MessageFormat.format(ADD_ERROR, getTypeName(), ex.getMessage()));
						break;
					}
					// An attribute matching the new one blocks the add unless its type allows
					// repeats. Example: adding a synonym already in the cell does nothing, while a
					// property with an existing value is added again.
					int[] indices = getAttributeIndex(newObj, gobj);
					if (indices.length != 0 && !isDuplicatedType(type)) {
						break;
					}
		      // Index -1 marks a new attribute that has no existing position in the cell.
		      table.performEdit(new GridLocation(row, colIdx, -1), gobj, null, type,
		                        AttributeObject.Action.ADD, newObj, true);
		      editCount++;
					break;
				case DELETE:
			    Object oldObj = null;
					try {
						oldObj = getOldObject(rowObj, true);
					} catch (Exception ex) {
						addError(errs, rowObj, MessageFormat.format(DELETE_ERROR, getTypeName(), ex.getMessage()));
						break;
					}
					// A null old object selects every attribute in the cell; with three attributes
					// the indices are {0, 1, 2}.
					if (oldObj == null) {
						indices = new int[gobj.getAttributes().size()];
						for (int i = 0; i < indices.length; i++) {
							indices[i] = i;
						}
					} else {
						indices = getAttributeIndex(oldObj, gobj);
					}
					for (int idx : indices) {
						AttributeObject gridAttrObj = gobj.getAttributes().get(idx);
						// Only attributes with no pending action are edited, so one already marked
						// as added, deleted or updated is left alone.
						if (gridAttrObj.getAction() == null) {
					  	table.performEdit(new GridLocation(row, colIdx, idx), gobj, gridAttrObj, type,
		                          AttributeObject.Action.DELETE, gridAttrObj.getOldObject(), true);
			      	editCount++;
						}
					}
					break;
				case UPDATE:
					// allowNull is false here because an update needs a specific attribute to
					// replace.
					try {
						newObj = getNewObject(rowObj);
						oldObj = getOldObject(rowObj, false);
					} catch (Exception ex) {
						addError(errs, rowObj, MessageFormat.format(UPDATE_ERROR, getTypeName(), ex.getMessage()));
						break;
					}
					indices = getAttributeIndex(oldObj, gobj);
					for (int idx : indices) {
						AttributeObject gridAttrObj = gobj.getAttributes().get(idx);
						if (gridAttrObj.getAction() == null) {
							Object obj = gridAttrObj.getOldObject();
							// The adjustments depend on the type. A synonym replacement keeps the
							// preferred flag of the synonym it replaces. Association and property
							// types build a fresh new object for each matched attribute and copy
							// that attribute's fetched qualifiers onto it. Unknown types are only
							// logged, and the edit is still performed without being counted.
							switch (type) {
								case DEFINING_CONCEPTS :
									editCount++;
									break;
								case DEFINING_ROLES :
									editCount++;
									break;
								case SYNONYMS :
									((Synonym)newObj).setPreferred(((Synonym)obj).isPreferred());
									editCount++;
									break;
								case TERM_ASSOCIATIONS :
								case CONCEPT_ASSOCIATIONS :
								case CONCEPT_PROPERTIES :
								case TERM_PROPERTIES :
									try {
										newObj = getNewObject(rowObj);
									} catch (Exception ex) {
										addError(errs, rowObj, MessageFormat.format(UPDATE_ERROR, getTypeName(), ex.getMessage()));
										// continue moves to the next matched index, so performEdit
										// is skipped for this attribute.
										continue;
									}
									copyQualifiers((QualifiedObject)obj, (QualifiedObject)newObj);
									editCount++;
									break;
								default :
									System.out.println("AbstractEditDialog.applyEdits, incorrect AttributeType '" + type + "'");
							}
				      table.performEdit(new GridLocation(row, colIdx, idx), gobj, gridAttrObj, type,
				                        AttributeObject.Action.UPDATE, newObj, true);
						}
					}
					break;
			}
		}
		return errs;
	}

	/**
	 * These types accept an add even when an attribute with the same matching key already exists
	 * in the cell.
	 */
	private boolean isDuplicatedType(DTSAttributeType type) {
		return (type == DTSAttributeType.CONCEPT_PROPERTIES ||
						type == DTSAttributeType.TERM_PROPERTIES ||
						type == DTSAttributeType.PROPERTY_QUALIFIERS ||
						type == DTSAttributeType.ASSOCIATION_QUALIFIERS);
	}

	/**
	 * Handles qualifier columns. In each cell it visits the parent attributes of association and
	 * property types, optionally filtered by getParentValue, and adds, deletes or updates their
	 * qualifiers. Parents of other types are passed over because the outer switch has no default.
	 */
	private List<String> applyQualifierEdits() {
		List<String> errs = new ArrayList<String>();
		colObject.getAttributeType();
		DTSAttributeType type = getAttributeType();

		Object parentValue = getParentValue();
		List<DTSObject> objList = table.getObjectList();
		for (int row = 0; row < table.getRowCount(); row++) {
			GridObject gobj = (GridObject)table.getModel().getValueAt(row, table.convertColumnIndexToModel(colIdx));
			boolean rebuild = false;
			DTSObject rowObj = objList.get(row);
			for (AttributeObject aobj : gobj.getAttributes()) {
				switch (aobj.getAttributeType()) {
					case TERM_ASSOCIATIONS :
					case CONCEPT_ASSOCIATIONS :
					case CONCEPT_PROPERTIES :
					case TERM_PROPERTIES :
						// With a parent value set, only parents whose property value, target
						// concept or target term equals it are edited. The cast on each side
						// follows the parent's kind, and anything that is not a property or
						// concept association is treated as a TermAssociation.
						if (parentValue != null) {
							Object parentObj = aobj.getOldObject();
							boolean ok = false;
							if (parentObj instanceof DTSProperty) {
								ok = ((String)parentValue).equals(((DTSProperty)parentObj).getValue());
							} else if (parentObj instanceof ConceptAssociation) {
								ok = ((DTSConcept)parentValue).equals(((ConceptAssociation)parentObj).getToConcept());
							} else {
								ok = ((Term)parentValue).equals(((TermAssociation)parentObj).getToTerm());
							}
							if (!ok) {
								continue;
							}
						}
						switch (action) {
							case ADD:
								DTSQualifier newQual = null;
								try {
									newQual = (DTSQualifier)getNewObject(rowObj);
								} catch (Exception ex) {
									addError(errs, rowObj, MessageFormat.format(ADD_ERROR, getTypeName(), ex.getMessage()));
									break;
								}
								// One new qualifier is added to each matching parent, with no
								// duplicate check. The cell is flagged for a rebuild once all its
								// parents are processed.
								table.performEdit(new GridLocation(row, colIdx, -1), gobj, aobj, type,
								                     AttributeObject.Action.ADD, newQual, true);
								editCount++;
								rebuild = true;
								break;
							case DELETE:
								DTSQualifier oldQual = null;
								try {
									oldQual = (DTSQualifier)getOldObject(rowObj, true);
								} catch (Exception ex) {
									addError(errs, rowObj, MessageFormat.format(DELETE_ERROR, getTypeName(), ex.getMessage()));
									break;
								}
								// A null old qualifier becomes a qualifier of this panel's type
								// with an empty value, which getQualifierIndex treats as matching
								// every value of that type. The cast assumes this panel is a
								// QualifierEditPanel.
								if (oldQual == null) {
									oldQual = new DTSQualifier(((QualifierEditPanel)this).qtype, "");
								}
								int[] indices = getQualifierIndex(oldQual, aobj);
								for (int idx : indices) {
									AttributeObject qualAttrObj = aobj.getQualifiers().get(idx);
									if (qualAttrObj.getAction() == null) {
									  // Qualifier edits pass a null GridObject and index -1; the
									  // qualifier is identified by qualAttrObj alone.
									  table.performEdit(new GridLocation(row, colIdx, -1), null, qualAttrObj, type,
		                                      AttributeObject.Action.DELETE, qualAttrObj.getOldObject(), true);
		      					editCount++;
									}
								}
								break;
							case UPDATE:
								try {
									newQual = (DTSQualifier)getNewObject(rowObj);
									oldQual = (DTSQualifier)getOldObject(rowObj, false);
								} catch (Exception ex) {
									addError(errs, rowObj, MessageFormat.format(UPDATE_ERROR, getTypeName(), ex.getMessage()));
									break;
								}
								indices = getQualifierIndex(oldQual, aobj);
								for (int idx : indices) {
									AttributeObject qualAttrObj = aobj.getQualifiers().get(idx);
									if (qualAttrObj.getAction() == null) {
										// This switch only logs unexpected column types; the
										// update below runs either way.
										switch (type) {
											case PROPERTY_QUALIFIERS :
												break;
											case ASSOCIATION_QUALIFIERS :
												break;
											default :
												System.out.println("AbstractEditDialog.applyQualifierEdits, incorrect AttributeType '" + type + "'");
										}
						      	table.performEdit(new GridLocation(row, colIdx, -1), null, qualAttrObj, type,
						                        AttributeObject.Action.UPDATE, newQual, true);
      							editCount++;
									}
								}
								break;
						}
						// Ends handling of this parent attribute so the loop moves on to the next
						// one.
						break;
				}
			}
			// Only adds set this flag, so the GridObject is rebuilt once per row after new
			// qualifiers were attached.
			if (rebuild) {
				gobj.rebuild();
			}
		}
		return errs;
	}

	/**
	 * Hook returning the value that restricts qualifier edits to matching parents; null means
	 * every eligible parent.
	 */
	protected Object getParentValue() {
		return null;
	}

 	/**
 	 * Hook returning the existing attribute or qualifier to match. With allowNull true, a null
 	 * result means "all", as used by delete.
 	 */
 	protected Object getOldObject(DTSObject dtsobj, boolean allowNull) throws Exception {
		return null;
	}

 	/**
 	 * Hook that builds the new attribute or qualifier from the dialog input for the given row
 	 * object.
 	 */
 	protected Object getNewObject(DTSObject dtsobj) throws Exception {
		return null;
	}

	/**
	 * Returns the positions of the cell's attributes that match obj. Defining concepts and
	 * synonyms use equals. Roles compare group number, value concept and role modifier.
	 * Associations compare the target item, and properties compare only the value. Example: a cell
	 * with three synonyms whose second equals obj yields {1}.
	 */
	private int[] getAttributeIndex(Object obj, GridObject gobj) {
		ArrayList<Integer> results = new ArrayList<Integer>();
		List<AttributeObject> attrVec = gobj.getAttributes();
		int idx = 0;
		for (; idx < attrVec.size(); idx++) {
			boolean matched = false;
			AttributeObject aobj = attrVec.get(idx);
			switch (aobj.getAttributeType()) {
				case DEFINING_CONCEPTS :
					matched = ((DTSObject) obj).equals((DTSObject)aobj.getOldObject());
					break;
				case DEFINING_ROLES :
					DTSRole role1 = (DTSRole)obj;
					DTSRole role2 = (DTSRole)aobj.getOldObject();
					matched = (role1.getGroupNum() == role2.getGroupNum() &&
							role1.getValueConcept().equals(role2.getValueConcept()) &&
							role1.getRoleModifier().equals(role2.getRoleModifier()));
					break;
				case SYNONYMS :
					matched = ((Synonym) obj).equals((Synonym)aobj.getOldObject());
					break;
				case TERM_ASSOCIATIONS :
				case CONCEPT_ASSOCIATIONS :
					matched = ((QualifiedAssociation) obj).getToItem().equals(
							((QualifiedAssociation) aobj.getOldObject()).getToItem());
					break;
				case CONCEPT_PROPERTIES :
				case TERM_PROPERTIES :
					matched = ((DTSProperty) obj).getValue().equals(
							((DTSProperty) aobj.getOldObject()).getValue());
					break;
				default :
					System.out.println("AbstractEditDialog.incorrect AttributeType '" + aobj.getAttributeType() + "'");
					matched = false;
			}
			if (matched) {
				results.add(Integer.valueOf(idx));
			}
		}
		// Indices come out in ascending order, and the array is empty when nothing matches.
		int[] indices = new int[results.size()];
		for (int i = 0; i < results.size(); i++) {
			indices[i] = results.get(i).intValue();
		}
		return indices;
	}

	/**
	 * Matches qualifiers of the parent by qualifier type, where an empty value acts as a wildcard.
	 * Example: type T with value "" matches every T qualifier, while value "x" matches only T
	 * qualifiers whose value is "x".
	 */
	private int[] getQualifierIndex(DTSQualifier obj, AttributeObject aobj) {
		ArrayList<Integer> results = new ArrayList<Integer>();
		List<AttributeObject> attrVec = aobj.getQualifiers();
		int idx = 0;
		for (; idx < attrVec.size(); idx++) {
			boolean matched = false;
			AttributeObject qobj = attrVec.get(idx);
			switch (qobj.getAttributeType()) {
			 	case PROPERTY_QUALIFIERS :
			 		matched = obj.getQualifierType().equals(((DTSQualifier) qobj.getOldObject()).getQualifierType());
			 		if (matched) {
			 			matched = obj.getValue().equals("") || obj.getValue().equals(((DTSQualifier) qobj.getOldObject()).getValue());
			 		}
			 		break;
			 	case ASSOCIATION_QUALIFIERS :
			 		matched = obj.getQualifierType().equals(((DTSQualifier) qobj.getOldObject()).getQualifierType());
			 		if (matched) {
			 			matched = obj.getValue().equals("") || obj.getValue().equals(((DTSQualifier) qobj.getOldObject()).getValue());
			 		}
			 		break;
			 	default :
			 		System.out.println("AbstractEditDialog.incorrect AttributeType '" + qobj.getAttributeType() + "'");
			 		matched = false;
			}
			if (matched) {
				results.add(Integer.valueOf(idx));
			}
		}
		int[] indices = new int[results.size()];
		for (int i = 0; i < results.size(); i++) {
			indices[i] = results.get(i).intValue();
		}
		return indices;
	}

	/**
	 * Adds each qualifier fetched on the old object to the new one, so the replacement keeps the
	 * old attribute's qualifiers.
	 */
	private void copyQualifiers(QualifiedObject oldObj, QualifiedObject newObj) {
		for (DTSQualifier qual : oldObj.getFetchedQualifiers()) {
			newObj.addQualifier(qual);
		}
	}

	/**
	 * Prefixes each per-row message with the name of the row's DTS object, via COMMIT_ERROR.
	 */
	private void addError(List<String> list, DTSObject focusObj, String message) {
		list.add(MessageFormat.format(COMMIT_ERROR, focusObj.getName(), message));
	}
	
	/**
	 * Text Field which accepts drop events
	 */
  class ObjectDropField extends JTextField {
  	/**
  	 * Kept alongside the handler's own flag; the handler decides whether concepts or terms are
  	 * accepted.
  	 */
  	private boolean isConcept;
  	private DTSObject dropObject;
  	/**
  	 * Namespace id treated as home; objects from any other namespace get its name appended in
  	 * brackets.
  	 */
  	private int baseId;
  	/**
  	 * Original background saved so setEnabled(false) can restore it.
  	 */
  	private Color background;

  	/**
  	 * Flag to determine whether this field constrained to Concepts or Terms
  	 */
    public ObjectDropField(boolean isConcept, int nsid) {
      // Read-only, so the text changes only through setDropObject; the white background marks an
      // enabled drop target.
      setEditable(false);
      background = getBackground();
      setBackground(Color.white);
      this.isConcept = isConcept;
      baseId = nsid;
      setTransferHandler(new ObjectDropHandler(isConcept));
      // Every text change re-evaluates whether Apply may be enabled.
      getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent de) {
					updateButtons();
				}
				public void insertUpdate(DocumentEvent de) {
					updateButtons();
				}
				public void changedUpdate(DocumentEvent de) {
					updateButtons();
				}
      });
    }

    /**
     * Enabled fields show white and disabled ones their original background, matching what
     * canImport accepts.
     */
    public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	setBackground(enabled ? Color.white : background);
    }

    /**
     * Text that is only whitespace counts as empty.
     */
    public boolean isEmpty() {
    	return getText().trim().equals("");
    }

    public DTSObject getDropObject() {
  	  return dropObject;
    }

    /**
     * Example: an object named "Foo" whose namespace id differs from baseId is shown as "Foo["
     * plus that namespace's name plus "]". setText then fires the document listener, which calls
     * updateButtons.
     */
    public void setDropObject(DTSObject obj) {
      dropObject = obj;
      String name = obj.getName();
      if (obj.getNamespaceId() != baseId) {
      	name += "[" + NamespaceManager.findNamespaceById(obj.getNamespaceId()).getName() + "]";
      }
      setText(name);
    }
  }

  /**
   * Handle drop events, accepting objects of the appropriate type
   */
  class ObjectDropHandler extends TransferHandler {
  	/**
  	 * Flavors under which dragged concepts and terms are offered.
  	 */
  	private DataFlavor CONCEPT_FLAVOR = DTSDataFlavor.conceptFlavor;
    private DataFlavor TERM_FLAVOR = DTSDataFlavor.termFlavor;
    private boolean isConcept;

    public ObjectDropHandler(boolean isCon) {
    	isConcept = isCon;
    }

    /**
     * Rejects drops on a disabled field. Otherwise it reads the dragged object in the expected
     * flavor and lets isValidDropObject decide, and any exception while reading the data rejects
     * the drop.
     */
    public boolean canImport(TransferSupport supp) {
    	// The cast assumes this handler is installed only on ObjectDropField components.
    	if (!((ObjectDropField)supp.getComponent()).isEnabled()) {
    		return false;
    	}
      try {
        if (isConcept) {
          if (supp.isDataFlavorSupported(CONCEPT_FLAVOR)) {
            DTSConcept concept = (DTSConcept)supp.getTransferable().getTransferData(CONCEPT_FLAVOR);
            return isValidDropObject(concept);
          }
          return false;
        } else {
          if (supp.isDataFlavorSupported(TERM_FLAVOR)) {
            Term term = (Term)supp.getTransferable().getTransferData(TERM_FLAVOR);
            return isValidDropObject(term);
          }
          return false;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
    }

    /**
     * Re-runs canImport, then stores the dropped concept or term in the field; returns true only
     * when an object was stored.
     */
    public boolean importData(TransferSupport supp) {
      if (!canImport(supp)) {
      	return false;
      }
      try {
        if (isConcept) {
          if (supp.isDataFlavorSupported(CONCEPT_FLAVOR)) {
            Transferable t = supp.getTransferable();
            DTSConcept concept = (DTSConcept)t.getTransferData(CONCEPT_FLAVOR);
            ((ObjectDropField)supp.getComponent()).setDropObject(concept);
          } else {
            return false;
          }
        } else {
          if (supp.isDataFlavorSupported(TERM_FLAVOR)) {
            Transferable t = supp.getTransferable();
            Term term = (Term)t.getTransferData(TERM_FLAVOR);
            ((ObjectDropField)supp.getComponent()).setDropObject(term);
          } else {
            return false;
          }
        }
        return true;
      } catch (Exception ex) {
	  		ex.printStackTrace();
        return false;
      }
    }
  }
}
