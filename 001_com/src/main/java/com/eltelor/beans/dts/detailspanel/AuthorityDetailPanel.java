/*
 * Provides the details panel for one authority: it shows the focused authority in a tree, lets
 * users create or delete authorities, and accepts drag-and-drop or paste of authorities and
 * properties. A drop either replaces the focus (move, or when the panel is empty or display-only)
 * or copies properties onto the focused authority, which goes either to the tree manager in batch
 * mode or straight to the knowledge base through WriteManager. prepareFocus reloads an existing
 * authority with all attributes before it becomes the focus. The addingNew and isSave flags link a
 * finished dialog or save to the later KB event that refocuses or reloads the panel.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.panels.DeletePanel;
import com.eltelor.beans.dts.panels.NewAuthorityPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class AuthorityDetailPanel extends AbstractDetailsPanel {
	private final static String AUTHORITY =
		resourceBundle.getString("Common.Authority");
	private final static String NEW_AUTHORITY_TITLE =
		resourceBundle.getString("Authority.Title.New");

	private final static String DROP_ERROR =
		resourceBundle.getString("Detail.Error.Drop");
	private final static String PROPERTY_DROP_ERROR =
		resourceBundle.getString("Detail.Error.PropertyDrop");
	private final static String AUTHORITY_LOAD_ERROR = 
		resourceBundle.getString("Detail.Error.AuthorityLoad");
	private final static String AUTHORITY_DROP_ERROR = 
		resourceBundle.getString("Detail.Error.AuthorityDrop");	

	private final static String DELETE_STATUS =
		resourceBundle.getString("Common.Status.Deleted");
	private final static String ADD_STATUS =
		resourceBundle.getString("Common.Status.Added");

	/**
	 * Owns the tree of the focused authority's attributes; batch-mode edits are staged here
	 * instead of written to the knowledge base.
	 */
	private AuthorityTreeMgr authTreeMgr;
	
	/**
	 * Set after a non-batch New dialog succeeds so the next creation event (null old object) moves
	 * the focus to the new authority.
	 */
	private boolean addingNew = false;

	/**
	 * Delegates with a null parent DetailsPanel.
	 */
	public AuthorityDetailPanel(DTSEditorModuleMgr mgr, boolean displayOnly,
			boolean isFloating) {
		this(mgr, displayOnly, null, isFloating);
	}

	public AuthorityDetailPanel(DTSEditorModuleMgr mgr, boolean displayOnly,
			DetailsPanel panel, boolean isFloating) {
		super(mgr, DetailsPanel.Type.AUTHORITY, displayOnly, panel);
		buildPanel(isFloating);
	}

	protected JButton[] getActionButtons(boolean isDetail) {
		return new JButton[] { getNewButton(), getDeleteButton() };
	}
		
	protected void enableButtons() {
		super.enableButtons();
		getNewButton().setEnabled(!isDirty(true) && isAdminPermission());
		// Delete needs a focused authority, no unsaved edits, local ownership and admin rights;
		// New needs only the last two, since it does not depend on the focus.
		getDeleteButton().setEnabled(getFocus()!=null && !isDirty(true) && AuthorityManager
				.isLocalAuthority((Authority)getFocus()) && isAdminPermission());
	}
	
	protected void doNew() {
		doNewDialog();
	}

	protected void doDelete() {
		doDeleteDialog();
	}
	
	/**
	 * Returns a non-null authority for any non-null input, because prepareFocus falls back to an
	 * UndefinedAuthority wrapper.
	 */
	protected Object reloadObject(Object obj) {
		return prepareFocus((Authority) obj);
	}
	
	protected boolean isNew(Object obj) {
		return isNewAuthority((Authority)obj);
	}

	protected boolean isWritePermission() {
		Authority authority = (Authority) getFocus();
		if (authority==null || isDisplayOnly())
			return false;
		return AuthorityManager.isWritePermissibleAuthority(authority);
	}

	protected boolean isManagerPermission() {
		Authority authority = (Authority) getFocus();
		if (authority==null || isDisplayOnly())
			return true;
		return AuthorityManager.isManagePermissibleAuthority(authority);
	}

	protected boolean isAdminPermission() {
		if (isDisplayOnly())
			return false;
		Authority authority = (Authority) getFocus();
		return AuthorityManager.isAdminPermissibleAuthority(authority);
	}
	
	private void buildPanel(boolean isFloating) {
		add(getTopPanel(isFloating), BorderLayout.PAGE_START);
		// Created after the top panel so the tree fills the centre, and before enableButtons,
		// which reads focus and dirty state.
		authTreeMgr = new AuthorityTreeMgr(this, displayOnly);
		add(getTreePanel(authTreeMgr), BorderLayout.CENTER);	
		enableButtons();
	}

	private JComponent getTopPanel(boolean isFloating) {
		return getActionPanel(isFloating);
	}

	private Authority prepareFocus(Authority authority) {
		Authority newAuthority = null;
		if (authority == null) {
			System.out.println("update authority is null");
			return null;
		}
		// A NewAuthority is kept as is, because it has no stored copy to reload; any other
		// authority is fetched again by id with all attributes.
		try {
			if (isNewAuthority(authority)) {
				newAuthority = authority;
			} else {
				newAuthority = DTSAppManager.getDtsQuery().getNamespaceQuery()
						.findAuthorityById(authority.getId(),
								AuthorityAttributeSetDescriptor.ALL_ATTRIBUTES);
			}
		} catch (Exception ex) {
			BeanContext.handleException(AUTHORITY_LOAD_ERROR,
					DETAIL_ERROR_TITLE, ex, this);
		}
		// Reached when the lookup returns nothing or throws; the wrapper keeps the description and
		// id so the panel can still show the item.
		if (newAuthority == null) {
			System.out.println("creating undefined authroity");
			newAuthority = new UndefinedAuthority(authority);
		}
		return newAuthority;
	}
	
	/**
	 * Marker subclass; isNewAuthority tests for it by instanceof, so only instances of this class
	 * count as new.
	 */
	static class NewAuthority extends Authority {
		static final long serialVersionUID = 1L;
		NewAuthority(Authority authority) {
			super(authority.getDescription(), authority.getId());
		}
	}
	
	static boolean isNewAuthority (Authority authority) {
		if (authority == null) {
			return false;
		}
		return authority instanceof NewAuthority;
	}	
	
	private class UndefinedAuthority extends Authority {
		static final long serialVersionUID = 1L;
		UndefinedAuthority(Authority authority) {
			super(authority.getDescription(), authority.getId());
		}
	}
	
	/**
	 * False for null, since instanceof is false for null.
	 */
	static boolean isUndefinedAuthority (Authority authority) {
		return authority instanceof UndefinedAuthority;
	}
	
	protected boolean isDropAcceptable(TransferHandler.TransferSupport supp) {
		int dropAction = (supp.isDrop()) ? supp.getDropAction() : TransferHandler.COPY;
		Transferable trans = supp.getTransferable();
		// With nothing shown, or in display-only mode, the only useful drop is an authority that
		// becomes the new focus, so only that flavor is accepted.
		if (isTreeEmpty() || isDisplayOnly()) return trans.isDataFlavorSupported(DTSDataFlavor.authorityFlavor);
		if (!isWritePermission()) {
			return false;
		}
		// Check for multi-transferable and return appropriate result
		if (trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)) {
			return isValidMultiTransferable(trans, dropAction);
		}
		// Without a multi flavor, a copy accepts a writable property, while any other action
		// accepts an authority; a paste (not a drop) counts as a copy.
		if (dropAction == TransferHandler.COPY) {
			if (trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)) {
				return isWritableProperty(trans, ModifiesItemType.AUTHORITY);
			}
		} else {
			if (trans.isDataFlavorSupported(DTSDataFlavor.authorityFlavor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts only when the action is copy and every element is a DTSProperty writable on
	 * authorities; an empty vector passes the loop and returns true.
	 */
	private boolean isValidMultiTransferable(Transferable trans, int dropAction) {
		if (!trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)
			)
			return false;
		Vector vec;
		try {
			vec = (Vector) trans.getTransferData(DTSDataFlavor.multiFlavor);
			// Any single element that fails the test rejects the whole transfer.
			for (Object obj : vec) {
				if (dropAction == TransferHandler.COPY && obj instanceof DTSProperty &&
						isWritableProperty((DTSProperty)obj, ModifiesItemType.AUTHORITY)) {
					// Fall through;
				} else {
					return false;
				}
			}
		}
		catch(Exception e) {
			Categories.ui().error(
				"Exception extracting object from drop event.", e);
			handleException(DROP_ERROR, e);
			return false;
		}
		return true;
	}

	
	protected void cutData(Transferable data) {
		TreePath[] selPaths = getDTSApelTree().getTreeView().getSelectionPaths();
		if (selPaths != null) {
			for (TreePath path : selPaths) {
				ApelTreeNode node = (ApelTreeNode) path.getLastPathComponent();
				// In batch mode the node is only removed from the staged tree; otherwise the
				// change goes straight to the knowledge base.
				if (isBatchMode()) {
					authTreeMgr.deleteAttribute(node);
				} else {
					DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();
					Object obj = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
					// Only authority properties are deleted from the knowledge base here; other
					// attribute types are skipped.
					switch (type) {
					
					case AUTHORITY_PROPERTIES:
						WriteManager.getInstance()
						.deleteAuthorityPropertyFromKB((Authority) getFocus(),
								(DTSProperty) obj);
						break;
						
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * A drop that carries no TransferSupport always replaces the focus and reports success.
	 */
	protected boolean doDrop(Transferable trans) throws Exception {
		handleMoveDrop(trans);
		return true;
	}

	protected boolean doDrop(TransferHandler.TransferSupport supp) throws Exception {
		int dropAction = (supp.isDrop()) ? supp.getDropAction() : TransferHandler.COPY;
		// Move, display-only and empty tree all mean "show this authority"; copy means "add these
		// properties"; any other action is refused with false.
		if (dropAction == TransferHandler.MOVE || isDisplayOnly() || isTreeEmpty()) {
			handleMoveDrop(supp.getTransferable());		
		} else if (dropAction == TransferHandler.COPY) {
			handleCopyDrop(supp.getTransferable());	
		} else {
			return false;
		}
		return true;
	}
	
	private void handleMoveDrop(Transferable trans) {
		Authority authority = null;
		try {
			// For a multi-item drop, only the first element is used, since the panel shows one
			// authority at a time.
			Vector multiSelect = DtsDnd.checkForMultiDrop(trans);
			if (multiSelect != null) {
				authority = DtsDnd.getAuthorityFromDropObject(multiSelect
						.firstElement());
			} else {
				authority = DtsDnd.getAuthorityFromTransferable(trans);
			}
		} catch (Exception e) {
			Categories.ui().error(
					"Exception extracting object from drop event.", e);
			handleException(DROP_ERROR, e);
			return;
		}
		// A transfer that yields no authority shows an error and leaves the current focus
		// unchanged.
		if (authority == null) {
			ApelApp.showErrorMsg(AUTHORITY_DROP_ERROR, this);
		} else {
			setFocus(authority);
		}
	}

	
	protected void handleCopyDrop(Transferable trans) {
		Vector objs = null;
		DTSProperty prop = null;
		try {
			// Elements that are not DTSProperty are ignored, and a failure partway stops the loop,
			// leaving properties created before it in place.
			if (trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)) {
				objs = (Vector) trans.getTransferData(DTSDataFlavor.multiFlavor);
				for (Object obj : objs) {
					if (obj instanceof DTSProperty) {
						createProperty((DTSProperty) obj);
					}
				}
			} else if (trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)) {
				prop = (DTSProperty) trans.getTransferData(DTSDataFlavor.propertyFlavor);
				createProperty(prop);
			}
		} catch (Exception ex) {
			handleException(DROP_ERROR, ex);
		}
	}

	/**
	 * Builds a fresh property from the dropped one's type, value and fetched qualifiers, so the
	 * dropped object itself is never attached to the focus.
	 */
	private boolean createProperty(DTSProperty property) {
		DTSPropertyType propType = property.getPropertyType();
		String propValue = property.getValue();
		DTSQualifier[] quals = property.getFetchedQualifiers();
		Authority authority = (Authority) getFocus();
		DTSProperty prop = WriteManager.getInstance().buildProperty(propType,
				propValue, quals);
		if (isBatchMode()) {
			return authTreeMgr.addAttribute(prop, DTSAttributeType.AUTHORITY_PROPERTIES);
		} else {
			return WriteManager.getInstance().addAuthorityPropertyToKB(
					authority, prop);
		}
	}

	private void doNewDialog() {
		// In batch mode the dialog receives the tree manager so the new authority is staged;
		// otherwise it is given null.
		NewAuthorityPanel panel = new NewAuthorityPanel(isBatchMode() ? authTreeMgr : null);
		ApelDlg dialog = BeanContext.getInstance().createDialog(panel,
				NEW_AUTHORITY_TITLE, 0, 0);
		// A result of 0 is treated as confirmation; only then is the Added status message fired.
		if (dialog.showApelDlg() == 0) {
			// In batch mode no KB creation event will follow, so the flag is set only for direct
			// writes.
			if (!isBatchMode()) {
				addingNew = true;
			}
			moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr
					.getComponentIID(this), null,
					DTSEditorModuleEventType.STATUS_EVENT, MessageFormat
							.format(ADD_STATUS, AUTHORITY, panel
									.getAuthority().getDescription())));
		}
	}

	private void doDeleteDialog() {
		Authority authority = (Authority) getFocus();
		// The Deleted status message is fired only when the delete dialog reports success.
		if (DeletePanel.showDialog(this, authority)) {
			String mess = MessageFormat.format(DELETE_STATUS, AUTHORITY,
					authority.getDescription());
			moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr
					.getComponentIID(this), null,
					DTSEditorModuleEventType.STATUS_EVENT, mess));
		}
	}
	
	/**
	 * Pairs with removeListeners; both register this panel for detail-config changes and namespace
	 * KB type events.
	 */
	@Override
	public void addListeners() {
		DetailsConfigMgr.getInstance().addDetailConfigListener(this);
		DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
	}


	@Override
	public void removeListeners() {
		DetailsConfigMgr.getInstance().removeDetailConfigListener(this);
		DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
	}
	
	@Override
	protected void handleKBTypeEvent(KBTypeEvent event) throws Exception {
		// Only authority events matter here; other KB types are ignored.
		if (event.getKBType() != KBTypeEvent.AUTHORITY) {
			return;
		}
		Authority oldAuthority = (Authority) event.getOldKBTypeObject();
		Authority newAuthority = (Authority) event.getNewKBTypeObject();
		Authority focusAuthority = (Authority) getFocus();
		// A null old object marks a creation. The focus follows it only when this panel caused it
		// through a save or a New dialog, and both flags are cleared so later creations are
		// ignored.
		if (oldAuthority == null) {
			if (isSave || addingNew) { 
				addingNew = false;
				isSave = false;
				setFocus(newAuthority);
			}
			return;
		}
		// For an update to the focused authority, the panel reloads after its own save or when it
		// has no unsaved edits, so a user's pending changes are not overwritten.
		if (focusAuthority != null
				&& oldAuthority.getId() == focusAuthority.getId()) {
			if (isSave || !isDirtyEvent(false)) {
				resetFocus(true);
				isSave = false;
			}
		}
	}

}
