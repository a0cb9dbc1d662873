package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.dtstree.CheckboxTree;
import com.eltelor.beans.dts.dtstree.CheckboxTreeNode;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel for copying a concept or term, with the attributes to copy chosen in a checkbox tree.
 *
 */
public class CopyConceptPanel extends DTSBasePanel implements ActionListener {
	private static String CONCEPT_TITLE = resourceBundle.getString("CopyConcept.Title.Concept");
	private static String TERM_TITLE = resourceBundle.getString("CopyConcept.Title.Term");
	private static String CONCEPT = resourceBundle.getString("Common.Concept");
	private static String TERM = resourceBundle.getString("Common.Term");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static String COPY = resourceBundle.getString("Common.Button.Copy");
	private static String NEW_NAME = resourceBundle.getString("CopyConcept.NewName");
	private static String NO_ATTRIBUTES = resourceBundle.getString("CopyConcept.Message.NoAttributes");
	private static String ROOT_TEXT = resourceBundle.getString("CopyConcept.Message.IsRoot");
	private static String ADD_ROOT = resourceBundle.getString("CopyConcept.Message.AddRoot");
	private static String ONTYLOG_ROOT = resourceBundle.getString("CopyConcept.Message.OntylogRoot");
	private static String BAD_GROUP_ERROR = resourceBundle.getString("CopyConcept.Error.BadGroup");
	private static ConceptAttributeSetDescriptor ALL_CASD;

	private static final boolean DEBUG = false;
	private AbstractDetailsPanel detailsPanel;
	private DTSObject obj;
	private Kind newKind;
	private AttributeUpdater updater;
	private CheckboxTreeMgr treeManager;
	private CheckboxTree checkboxTree;
	private CheckboxTreeNode nameNode;
	private AutoExpandMgr expander;
	private JTextField nameField;
	private JButton bSubmit;
	private JButton bCancel;
	private boolean doRoot;
	private boolean doDefining;
	private boolean isConcept;
	private boolean isOntylog;
	private boolean isWaiting;

	static {
		try {
			// The limit and defined-view flag are set on the value clone() returns, not on
			// ALL_ATTRIBUTES directly. If this block throws, ALL_CASD stays null and every
			// refreshConcept call passes null as its descriptor.
			ALL_CASD = (ConceptAttributeSetDescriptor)ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
			ALL_CASD.setAttributesLimit(999999);
			ALL_CASD.setDefinedViewAttributes(true);
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * CopyConceptPanel constructor.
	 */
	public CopyConceptPanel(AbstractDetailsPanel panel, DTSObject obj, AttributeUpdater updater) {
		detailsPanel = panel;
		detailsPanel.addActionListener(this);
		this.obj = obj;
		isConcept = !(obj instanceof Term);
		isOntylog = isConcept ? isOntylogConcept((DTSConcept)obj) : false;
		doRoot = false;
		// Defining relationships are copied unless submit clears this for a root the user does not
		// add as a namespace root.
		doDefining = true;
		this.updater = updater;
		// initialize must run before setFocus: it creates the tree manager, the checkbox tree and
		// the expander, and setFocus and expandTree use all three.
		initialize();
        setFocus(obj);
        String name = "Copy of " + obj.getName();
		// nameNode must be set before setText on the next line, because setText fires the document
		// listener, which calls setNameNode and dereferences nameNode. It also has to come after
		// setFocus, which builds the tree root this reads.
		nameNode = getNameNode();
		nameField.setText(name);
		setNameNode(name);
	}

	/**
	 * Create the panel and child components.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());

		//Create the panel for the general concept properties
		JPanel panel = new JPanel(new GridBagLayout());
		this.add(panel, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());

		panel.add(new JLabel(DTSBasePanel.createPrompt(NEW_NAME)),
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, 
						new Insets(10, 10, 4, 4), 0, 0));
		nameField = new JTextField();
		nameField.getDocument().addDocumentListener(
				new DocumentListener() {
					public void removeUpdate(DocumentEvent de) {
						setNameNode(nameField.getText());
					}

					public void insertUpdate(DocumentEvent de) {
						setNameNode(nameField.getText());
					}

					public void changedUpdate(DocumentEvent de) {
						setNameNode(nameField.getText());
					}
				});
		panel.add(nameField,
				new GridBagConstraints(1, 0, 1, 1, 1, 0,
						GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, 
						new Insets(10, 4, 4, 10), 0, 0));

		panel.add(getTreePanel(), 
				new GridBagConstraints(0, 1, 2, 1, 1, 1,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
						new Insets(0, 12, 10, 4), 0, 0));
                
		add(getButtonPanel(), BorderLayout.PAGE_END);
		expander = AutoExpandMgr.getInstance();
		getCheckboxTree().getTreeView().addTreeExpansionListener(expander);
		Dimension pref = getPreferredSize();
		// The width is fixed at 500 and the height is taken from the laid-out preferred size.
		setMinimumSize(new Dimension(500, pref.height));
		setPreferredSize(new Dimension(500, pref.height));

		nameField.requestFocus();
		setDefaultButton(bSubmit);
	}

	/**
	 * Create and return a panel containing the buttons for this panel
	 */
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout());

		bSubmit = new JButton(COPY);
		bSubmit.setMargin(new Insets(1, 24, 1, 24));
		bSubmit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submit();
			}
		});
		panel.add(bSubmit);
		bCancel = new JButton(CANCEL);
		bCancel.setMargin(new Insets(1, 14, 1, 14));
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		panel.add(bCancel);

		return panel;
	}

	/**
	 * Get the panel for the tree.
	 *
	 * @return the created panel
	 */
	protected JComponent getTreePanel() {
		treeManager = new CheckboxTreeMgr(isConcept);
		getCheckboxTree().setTreeManager(treeManager, false);
		getCheckboxTree().setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED, Color.lightGray, Color.darkGray));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5,5,5,5));
		panel.add(getCheckboxTree(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Get the CheckboxTree.
	 *
	 * @return the CheckboxTree
	 */
	CheckboxTree getCheckboxTree() {
		if (checkboxTree == null) {
			checkboxTree = new CheckboxTree(getTreeMgr());
			checkboxTree.setMode(CheckboxTree.Mode.PROPAGATE_UP);
			checkboxTree.setRootVisible(true);
			// With a null selection model a JTree allows no selection, so only the checkboxes
			// carry the user's choice.
			checkboxTree.getTreeView().setSelectionModel(null);
			checkboxTree.setSize(360, 240);
		}
		return checkboxTree;
	}

	/**
	 * Get the DTSConcept name node from the tree.
	 */
	private CheckboxTreeNode getNameNode() {
		ApelTreeNode root = (ApelTreeNode)((DefaultTreeModel)getCheckboxTree().getTreeView().getModel()).getRoot();
		if (isConcept) {
			// The root must be the concept or term name node. Otherwise null is returned and
			// setNameNode fails.
			if (((ConceptAttribute)root.getUserObject()).getAttributeType() == DTSAttributeType.CONCEPT_NAME)
				return (CheckboxTreeNode)root;
		}
		else {
			if (((ConceptAttribute)root.getUserObject()).getAttributeType() == DTSAttributeType.TERM_NAME)
				return (CheckboxTreeNode)root;
		}
		return null;
	}

	/**
	 * Change the name in the tree root node.
	 */
	private void setNameNode(String name) {
		// The typed name becomes the name node's new attribute object and its label, and the model
		// is notified so the root repaints.
		ConceptAttribute attr = (ConceptAttribute)nameNode.getUserObject();
		attr.setNewAttributeObject(name);
		nameNode.setLabel(name);
		((DefaultTreeModel)getCheckboxTree().getTreeView().getModel()).nodeChanged(nameNode);
	}

	/**
	 * Set the focus concept to find in the tree.
	 * @param obj the concept, or the term if not a concept.
	 */
	private void setFocus(DTSObject obj) {
		if (isConcept)
			getTreeMgr().setRoot((DTSConcept)obj);
		else
			getTreeMgr().setRoot((Term)obj);
		getCheckboxTree().setRootVisible(true);
		// The manager is set again after the root is known, so the tree is rebuilt around the
		// focus object.
		getCheckboxTree().setTreeManager(getTreeMgr(), false);
		expandTree();
	}

	/**
	 * Expand the tree to show all objects
	 */
	private void expandTree() {
		expander.expandTree(getCheckboxTree().getTreeView());
	}

	/**
	 * Return panels' tree manager
	 *
	 * @return Tree manager
	 */
	protected CheckboxTreeMgr getTreeMgr() {
		return treeManager;
	}

	/**
	 * The tree manager used when showing this panel.
	 */
	class CheckboxTreeMgr extends AbstractDetailTreeMgr {
		private boolean isConcept;

		/**
		 * CheckboxTreeMgr constructor.
		 *
		 * @param concept Flag which determines if this is used with a DTSConcept
		 *                or Term.
		 */
		CheckboxTreeMgr(boolean concept) {
			// The root is left null here and set later by setFocus through setRoot.
			super(null, false);
			this.isConcept = concept;
			if (this.isConcept)
				treeBuilder = new ConceptCheckboxTreeBuilder(this);
			else
				treeBuilder = new TermCheckboxTreeBuilder(this);
		}

		/**
		 * Get the tree roots which are concepts or terms
		 */
		public ApelTreeNode[] getRoots() {
			if (isConcept) {
				DTSConcept root = (DTSConcept)getRoot();
				// Ontylog concepts are shown in the defined view and refetched with all attributes
				// first. If the refetch throws, the unrefreshed concept is used.
				DetailsTreeState state = isOntylogConcept(root) ?
						DetailsTreeState.DEFINED_VIEW : DetailsTreeState.THESAURUS_VIEW;
				if (state == DetailsTreeState.DEFINED_VIEW) {
					try {
						root = refreshConcept(root);
					}
					catch( Exception e) {e.printStackTrace();}
				}
				return root == null ? null : ((ConceptCheckboxTreeBuilder)treeBuilder).buildTree(root, state);
			}
			Term root = (Term)getRoot();
			return root == null ? null : ((TermCheckboxTreeBuilder)treeBuilder).buildTree(root);
		}

		/**
		 * Get the tree root node for the concept or term
		 */
		public ApelTreeNode getTreeRoot() {
			if (isConcept)  {
				DTSConcept root = (DTSConcept)getRoot();
				return root == null ? null : ((ConceptCheckboxTreeBuilder)treeBuilder).buildRoot(root);
			}
			Term root = (Term)getRoot();
			return root == null ? null : ((TermCheckboxTreeBuilder)treeBuilder).buildRoot(root);
		}

		/**
		 * Process a tree event
		 *
		 * @param te an ApelTreeEvent
		 */
		public void treeEventReceived(ApelTreeEvent te) {
			System.out.println("CopyConceptEvent.tree event received from TreeMgr");
			te.getMouseEvent();
		}
	}

	/**
	 * Cancel adding another concept, return to the <code>ActionListener</code>
	 * or <code>Component</code> which created this object.
	 */
	protected void cancel() {
		// The wait cursor is cleared only if a copy is pending. Cancel completes with 1; a
		// finished copy completes with 0.
		if (isWaiting)
			setCursor(Cursor.getDefaultCursor());
		this.panelComplete(1);
	}

	/**
	 * Submit the information to add a new concept.
	 */
	protected void submit() {
		String newName = nameField.getText().trim();
		//Dummy id of -1 so no chance it exists.
		int dummyID = -1;
		//Null code, so one will be generated.
		String dummyCode = null;
		int nsid = obj.getNamespaceId();
		Namespace space = NamespaceManager.findNamespaceById(nsid);

		//Make sure there are some attributes; complain if none
		ApelTreeNode root = (ApelTreeNode)getCheckboxTree().getTreeView().getModel().getRoot();
		// An unchecked root means no attribute is checked. The copy goes ahead only if the user
		// answers Yes.
		if (!((CheckboxTreeNode)root).isSelected()) {
			String title = MessageFormat.format(isConcept ? CONCEPT_TITLE : TERM_TITLE, obj.getName());
			if (JOptionPane.showConfirmDialog(this, MessageFormat.format(NO_ATTRIBUTES, isConcept ? CONCEPT : TERM),
					title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				return;
		}

		//Always have at least 2 roles in a group
		if (!hasValidRoleGroups())
			return;

		// newKind is reset on each submit so a kind from an earlier attempt is not reused.
		newKind = null;
		//Is root?  If so prompt to make this a namespace root
		boolean isRoot = isConcept && isRoot((DTSConcept)obj);
		// With an updater there is no prompt; an Ontylog root only passes its kind on through
		// newKind.
		if (isRoot) {
			if (updater != null) {
				if (isOntylog)
					newKind = ((OntylogConcept)obj).getFetchedKind();
			}
			else {
				// doDefining is cleared before the prompt so that answering No leaves it false and
				// defining concepts and roles are skipped. Only Yes turns it back on and marks the
				// copy as a namespace root.
				doDefining = false;
				int result = shouldAddAsRoot(this, MessageFormat.format(CONCEPT_TITLE, obj.getName()), (DTSConcept)obj);
				//Yes, we'll add this as a root
				if (result == JOptionPane.YES_OPTION) {
					doRoot = true;
					doDefining = true;
					if (isOntylog)
						newKind = ((OntylogConcept)obj).getFetchedKind();
				}
				//No keeps going without defining relationships; anything else aborts the copy.
				else if (result != JOptionPane.NO_OPTION)
					return;
			}
		}

		// isWaiting is raised before the write so that the completion event handled in
		// actionPerformed knows a copy is pending and copies the checked attributes. On success
		// the wait cursor stays on until that event arrives.
		boolean writeSuccess = false;
		WriteManager writeMgr = WriteManager.getInstance();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		isWaiting = true;
		if (isConcept) {
			DTSObject newObject = new OntylogConcept(newName, dummyID, dummyCode, nsid);
			// The primitive flag comes from the source. The kind is null unless the source is a
			// root.
			if (isOntylog) {
				((OntylogConcept)newObject).setFetchedPrimitive(((OntylogConcept)obj).getFetchedPrimitive());
				((OntylogConcept)newObject).setFetchedKind(newKind);
			}
			// An invalid new concept leaves writeSuccess false, so nothing is written and no
			// message is shown.
			if (writeMgr.isValidConcept((OntylogConcept)newObject)) {
				if (updater != null)
					writeSuccess = updater.newObject((OntylogConcept)newObject, true, isRoot, newKind);
				else {
					((ConceptDetailsPanel)detailsPanel).setAddingNew(true);
					writeSuccess = writeMgr.addNewConceptToKB((OntylogConcept)newObject, space) != null;
					if (!writeSuccess)
						((ConceptDetailsPanel)detailsPanel).setAddingNew(false);
				}
			}
		}
		else {
			DTSObject newObject = new Term(newName, dummyID, dummyCode, nsid);
			if (writeMgr.isValidTerm((Term)newObject)) {
				if (updater != null)
					writeSuccess = updater.newObject((Term)newObject, true);
				else {
					((TermDetailsPanel)detailsPanel).setAddingNew(true);
					writeSuccess = writeMgr.addNewTermToKB((Term)newObject, space) != null;
					if (!writeSuccess)
						((TermDetailsPanel)detailsPanel).setAddingNew(false);
				}
			}
		}
		// Any failure, including a concept or term that fails the validity check, clears
		// isWaiting. A later completion event then closes the panel without copying attributes.
		if (!writeSuccess) {
			isWaiting = false;
			setCursor(Cursor.getDefaultCursor());
			return;
		}
	}

	/**
	 * Verify we have valid role groups (2 or more roles in the group)
	 *
	 * @return true if every selected role group is valid
	 */
	private boolean hasValidRoleGroups() {
		ApelTreeNode root = (ApelTreeNode)((DefaultTreeModel)getCheckboxTree().getTreeView().getModel()).getRoot();
		for (ApelTreeNode node : root.getChildren()) {
			if (((ConceptAttribute)node.getUserObject()).getAttributeType() == DTSAttributeType.DEFINING_ROLES)
				for (ApelTreeNode gnode : node.getChildren()) {
					// Only checked role groups directly under the defining roles node are checked.
					// Each needs at least two checked roles: a group of three with one role
					// checked fails and stops the copy before anything is written.
					if (((CheckboxTreeNode)gnode).isSelected() &&
							((ConceptAttribute)gnode.getUserObject()).getAttributeType() == DTSAttributeType.ROLE_GROUP) {
						int count = 0;
						for (ApelTreeNode rnode : gnode.getChildren()) {
							if (((CheckboxTreeNode)rnode).isSelected())
								count++;
						}
						if (count < 2) {
							String title = MessageFormat.format(CONCEPT_TITLE, obj.getName());
							JOptionPane.showMessageDialog(this, BAD_GROUP_ERROR, title, JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
		}
		return true;
	}

	/**
	 * Listen for a completed notification so we can wrap up the process.
	 *
	 * @param ae the completed command
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getID() == AbstractDetailsPanel.ADDED_ID) {
			if (isWaiting) {
				//Add all copied attributes to the new concept or term
				isWaiting = false;
				// From here on obj is the new object taken from the details panel, not the source.
				// Every write in processNodes therefore targets the copy.
				obj = (DTSObject)detailsPanel.getFocus();
				ApelTreeNode root = (ApelTreeNode)((DefaultTreeModel)getCheckboxTree().getTreeView().getModel()).getRoot();
				processNodes(root.getChildren());
			}
			setCursor(Cursor.getDefaultCursor());
			// The panel completes with 0 on every completion event, whether or not a copy was
			// pending.
			this.panelComplete(0);
		}
	}

	/**
	 * Process the nodes selected by the user.
	 */
	private void processNodes(ApelTreeNode[] nodes) {
		// The namespace root is added once, before any attribute, and doRoot is cleared so
		// recursive calls of processNodes do not add it again.
		if (doRoot) {
			//If defining and a root, make a root in the namespace
			WriteManager.getInstance().addNamespaceRootToKB(
					NamespaceManager.findNamespaceById(obj.getNamespaceId()), (DTSConcept)obj);
			doRoot = false;
		}

		//Process attributes
		for (ApelTreeNode node : nodes) {
			ConceptAttribute attr = (ConceptAttribute)node.getUserObject();

			//Update the kind of a new Ontylog root
			if (attr.getAttributeType() == DTSAttributeType.KIND) {
				if (isOntylog && updater == null && doRoot) {
					WriteManager.getInstance().updateConceptKindToKB((OntylogConcept)obj, newKind);
					//Refresh after changing the kind
					try {
						obj = refreshConcept((DTSConcept)obj);
					}
					catch (Exception e) {e.printStackTrace();}
				}
			}

			//Add only selected nodes
			if (((CheckboxTreeNode)node).isSelected()) {
				// A node with no attribute object is a heading. Its checked children are copied by
				// recursion, and for defining roles the selected groups are written first.
				if (attr.getNewAttributeObject() == null) {
					//If role node, first add any groups
					if (attr.getAttributeType() == DTSAttributeType.DEFINING_ROLES) {
						boolean doGroups = false;
						for (ApelTreeNode gnode : node.getChildren()) {
							ConceptAttribute gattr = (ConceptAttribute)gnode.getUserObject();
							if (gattr.getAttributeType() == DTSAttributeType.ROLE_GROUP) {
								if (((CheckboxTreeNode)gnode).isSelected()) {
									doGroups = true;
									try {
										ArrayList<DTSRole> roleList = new ArrayList<DTSRole>();
										// Without an updater the roles are first written with
										// group 0. They are then re-fetched and grouped in the
										// knowledge base, so findRole must match on group 0.
										int group = updater == null ? 0 :
											((ConceptTreeMgr)updater).getNextGroupNumber();
										for (ApelTreeNode rnode : gnode.getChildren()) {
											if (((CheckboxTreeNode)rnode).isSelected()) {
												ConceptAttribute rattr = (ConceptAttribute)rnode.getUserObject();
												DTSRole role = (DTSRole)rattr.getNewAttributeObject();
												role = processRoleNode(role, group);
												roleList.add(role);
											}
										}
										if (updater == null) {
											//Refresh so I have the latest role data
											OntylogConcept ocon = (OntylogConcept)refreshConcept((DTSConcept)obj);

											//Use the fetched roles which match the selected roles
											DTSRole[] groupedRoles = new DTSRole[roleList.size()];
											for (int n = 0; n < roleList.size(); n++)
												groupedRoles[n] = findRole(ocon, roleList.get(n));
											WriteManager.getInstance().createRoleGroupInKB(ocon, groupedRoles);
										}
									}
									catch (Exception e) {e.printStackTrace();}
								}
							}
						}
						// With an updater, role groups are refreshed once, after every selected
						// group has been added.
						if (doGroups && updater != null)
							((ConceptTreeMgr)updater).updateRoleGroups();
					}

					//Process children objects
					processNodes(node.getChildren());
				}
				else {
					try {
						Object attrObj = attr.getNewAttributeObject();
						DTSAttributeType type = attr.getAttributeType();
						switch (type) {
						case TERM_PROPERTIES:
						case CONCEPT_PROPERTIES:
							DTSProperty prop = new DTSProperty(
									((DTSProperty)attrObj).getPropertyType(),
									((DTSProperty)attrObj).getValue());
							// Qualifiers from the checked child nodes are attached before the
							// property is written, so they are stored along with it.
							processQualifierNodes(node, prop);
							if (updater != null)
								updater.addAttribute(prop, type);
							else if (isConcept)
								WriteManager.getInstance().addConceptPropertyToKB(
										(DTSConcept)obj, prop);
							else
								WriteManager.getInstance().addTermPropertyToKB(
										(Term)obj, prop);
							break;

						case TERM_ASSOCIATIONS:
						case CONCEPT_ASSOCIATIONS:
							QualifiedAssociation assn;
							// A forward association keeps its target and gets the copy as its
							// source. The inverse case below keeps the source and points at the
							// copy.
							if (isConcept)
								assn = new ConceptAssociation(
										(DTSConcept)obj, ((Association)attrObj).getAssociationType(), 
										((ConceptAssociation)attrObj).getToConcept());
							else
								assn = new TermAssociation(
										(Term)obj, ((Association)attrObj).getAssociationType(), 
										((TermAssociation)attrObj).getToTerm());
							processQualifierNodes(node, assn);
							if (updater != null)
								updater.addAttribute(assn, type);
							else if (isConcept)
								WriteManager.getInstance().addConceptAssociationToKB(
										(ConceptAssociation)assn);
							else
								WriteManager.getInstance().addTermAssociationToKB(
										(TermAssociation)assn);
							break;

						case INVERSE_TERM_ASSOCIATIONS:
						case INVERSE_CONCEPT_ASSOCIATIONS:
							QualifiedAssociation assn2;
							if (isConcept)
								assn2 = new ConceptAssociation(((ConceptAssociation)attrObj).getFromConcept(),
										((Association)attrObj).getAssociationType(), (DTSConcept)obj);
							else
								assn2 = new TermAssociation(((TermAssociation)attrObj).getFromTerm(),
										((Association)attrObj).getAssociationType(), (Term)obj);
							processQualifierNodes(node, assn2);
							if (updater != null)
								updater.addAttribute(assn2, type);
							else if (isConcept)
								WriteManager.getInstance().addConceptAssociationToKB(
										(ConceptAssociation)assn2);
							else
								WriteManager.getInstance().addTermAssociationToKB(
										(TermAssociation)assn2);
							break;

						case INVERSE_SYNONYMS:
						case SYNONYMS:
							Synonym sym;
							// A concept copy keeps the synonym's preferred flag. A term copy
							// always writes false, whatever the source had.
							if (isConcept)
								sym = new Synonym((DTSConcept)obj,
										((Synonym)attrObj).getAssociationType(), 
										((Synonym)attrObj).getTerm(),
										((Synonym)attrObj).isPreferred());
							else
								sym = new Synonym(((Synonym)attrObj).getConcept(),
										((Synonym)attrObj).getAssociationType(), 
										(Term)obj, false);
							if (updater != null)
								updater.addAttribute(sym, type);
							else
								WriteManager.getInstance().addSynonymToKB(sym);
							break;

						case DEFINING_CONCEPTS:
							OntylogConcept ocon = (OntylogConcept)attrObj;
							if (updater != null)
								updater.addAttribute(ocon, type);
							else if (doDefining) {	//disable for models
								WriteManager.getInstance().addDefiningConceptToKB((OntylogConcept)obj, ocon);
								// The concept is refetched after each defining concept so that
								// later writes see its current state.
								obj = refreshConcept((DTSConcept)obj);
							}
							break;

						case DEFINING_ROLES:
						case ROLES:
							processRoleNode((DTSRole)attrObj, 0);
							break;

						case ROLE_GROUP:
							//ignore
							break;

						default:
							System.out.println("CopyConceptPanel.Unknown object in processNodes: " +
									attr.getAttributeType());
							break;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.toString(),
								MessageFormat.format(isConcept ? CONCEPT_TITLE : TERM_TITLE, obj.getName()),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	/**
	 * Add the new defining role
	 *
	 * @param role Source role
	 * @param group role group number, or 0 for no group
	 */
	private DTSRole processRoleNode(DTSRole role, int group) throws Exception {
		DTSConcept con = refreshConcept(role.getValueConcept());
		OntylogConcept ocon = (OntylogConcept)con;
		// A new role is built with the refetched value concept and the given group number. It is
		// returned even when doDefining is false and nothing was written, so the caller can still
		// collect it.
		DTSRole newRole = new DTSRole(role.getRoleType(), ocon, role.getRoleModifier(), group);
		if (updater != null)
			updater.addAttribute(newRole, DTSAttributeType.DEFINING_ROLES);
		else if (doDefining)
			WriteManager.getInstance().addDefiningRoleToKB(
				(OntylogConcept)obj, newRole);
		return newRole;
	}

	/**
	 * Find the role on a fetched concept matching the role identity
	 *
	 * @param con OntylogConcept with fetched roles
	 * @param role Role to match
	 * @return Identical role, or null if not found
	 */
	private DTSRole findRole(OntylogConcept con, DTSRole role) throws Exception {
		DTSRole[] roles = con.getFetchedDefiningRoles();
		for (DTSRole newRole : roles) {
			// All four fields must match; the first match is returned.
			if (newRole.getGroupNum() == role.getGroupNum() &&
					newRole.getRoleModifier().equals(role.getRoleModifier()) &&
					newRole.getRoleType().equals(role.getRoleType()) &&
					newRole.getValueConcept().equals(role.getValueConcept()))
				return newRole;
		}
		return null;
	}

	/**
	 * Add the qualifer as a qualifier of the qualifiedObject
	 *
	 * @param parent Node with qualifiers in children
	 * @param qobj QualifiedObject of the parent
	 */
	private void processQualifierNodes
			(ApelTreeNode parent, QualifiedObject qobj) {
		for (ApelTreeNode node : parent.getChildren()) {
			if (((CheckboxTreeNode)node).isSelected()) {
				// Only the type and value of each checked qualifier are carried over, into a new
				// qualifier.
				DTSQualifier  oldQual = (DTSQualifier)((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
				DTSQualifier newQual = new DTSQualifier(oldQual.getQualifierType(), oldQual.getValue());
				qobj.addQualifier(newQual);
			}
		}
	}
	
	/**
	 * Reget a fetched concept with all attributes
	 */
	private DTSConcept refreshConcept(DTSConcept con)
		throws Exception {
		// Fetches again by id and namespace with every attribute, up to the limit set in ALL_CASD.
		return DTSAppManager.getDtsQuery().getOntylogConceptQuery().
			findConceptById(con.getId(), con.getNamespaceId(), ALL_CASD);
	}

	/**
	 * Do we want to make this a namespace root?
	 *
	 * @param comp The focussed component
	 * @param title The dialog title
	 * @param con The DTSConcept to add as a root (possibly)
	 * @return the option chosen in the dialog
	 */
	public static int shouldAddAsRoot(JComponent comp, String title, DTSConcept con) {
		String mess = ROOT_TEXT;
		if (isOntylogConcept(con))
			mess += "\n" + ONTYLOG_ROOT;
		mess += "\n" + ADD_ROOT;
		// Returns the JOptionPane result: YES_OPTION to add as a root, NO_OPTION to copy
		// without defining relationships, and CANCEL_OPTION or CLOSED_OPTION to abort.
		return JOptionPane.showConfirmDialog(comp, mess, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Determine if the concept is a namespace root
	 *
	 * @param con DTSConcept
	 * @return true of false
	 */
	public static boolean isRoot(DTSConcept con) {
		try {
			// Only ids are compared, so the roots are fetched with no attributes.
			ConceptChild[] roots = DTSAppManager.getDtsQuery().getNavQuery().
				getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, con.getNamespaceId());
			for (ConceptChild root : roots)
				if (root.getId() == con.getId())
					return true;
			return false;
		}
		catch (Exception e) {
			// A failed query counts as not a root, so no root prompt is shown.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Is this an Ontylog concept which retains defining relationship?
	 *
	 * @param con DTSConcept
	 * @return true if an Ontylog type namespace
	 */
	private static boolean isOntylogConcept(DTSConcept con) {
		// A null concept counts as non-Ontylog. Extension namespaces count as Ontylog too.
		if (con == null)
			return false;
		Namespace space = NamespaceManager.findNamespaceById(con.getNamespaceId());
		return space.getNamespaceType() == NamespaceType.ONTYLOG ||
			space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION;
	}
}
