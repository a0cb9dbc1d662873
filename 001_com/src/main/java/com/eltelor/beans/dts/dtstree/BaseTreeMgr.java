package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTree;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSPropertyTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSRoleTransferable;
import com.eltelor.beans.dts.plugin.transferable.NamespaceTransferable;
import com.eltelor.beans.dts.plugin.transferable.SynonymTransferable;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

/**
 * The abstract base class for the DTS Tree Manager implementations. This
 * class implements the <b>ApelTreeMgr</b> and provides default implementation for
 * most of its methods. The derrived classes must implement <b>getRoots</b> and
 *  <b>getLabel</b> methods of the <b>ApelTreeMgr</b> interface and provide the
 * concrete implementation for the most of the abstract functions. These derived
 * classes are needed by the <b>ApelTree</b> for tree forming operations.
 * 
 */
public abstract class BaseTreeMgr implements ApelTreeMgr {
	/** A convinience flag to determine the type of the Tree */
	public static final int TREE_TYPE_CHILD = 0;
	/**
	 * Every value other than TREE_TYPE_CHILD, including TREE_TYPE_REVERSE_PARENT, gets the super
	 * concept color in setTreeType.
	 */
	public static final int TREE_TYPE_PARENT = 1;
	public static final int TREE_TYPE_REVERSE_PARENT = 2;
	
	private int fTreeType = TREE_TYPE_CHILD;
	
	/**
	 * Image indices. Pairs with equal values (ROOT_IDX and SUB_IDX, ROLE_IDX and INVERSE_ROLE_IDX,
	 * ASSOCIATION_IDX and INVERSE_ASSOCIATION_IDX) select the same image entry.
	 */
	protected static final int ROOT_IDX = 6;
	protected static final int SUP_IDX = 10; 
	protected static final int REV_SUP_IDX = 38;
	protected static final int SUB_IDX = 6;
	protected static final int PROPERTY_IDX = 3;
	protected static final int SYNONYM_IDX = 23;
	protected static final int ROLE_IDX = 2;
	protected static final int ROLE_GROUP_IDX = 29;
	protected static final int INVERSE_ROLE_IDX = 2;
	protected static final int ASSOCIATION_IDX = 21;
	protected static final int ASSOCIATION_TREE_IDX = 14;
	protected static final int INVERSE_ASSOCIATION_IDX = 21;
	protected static final int QUALIFIER_IDX = 22;

	protected static final int NAMESPACE_IDX = 16;

	/** Colors for tree nodes */
	protected static final Color PROPERTIES_COLOR = ColorContents.PROPERTIES_COLOR;
	protected static final Color SYNONYMS_COLOR = ColorContents.SYNONYM_COLOR;
	protected static final Color ROLE_COLOR = ColorContents.ROLE_COLOR;
	protected static final Color INVERSE_ROLE_COLOR =
		ColorContents.INVERSE_ROLE_COLOR;
	protected static final Color ROOTCONCEPT_COLOR =
		ColorContents.ROOTCONCEPT_COLOR;
	protected static final Color SUPERCONCEPT_COLOR =
		ColorContents.SUPERCONCEPT_COLOR;
	protected static final Color SUBCONCEPT_COLOR =
		ColorContents.SUBCONCEPT_COLOR;

	protected static final Color ASSOCIATION_COLOR =
		ColorContents.ASSOCIATION_COLOR;
	protected static final Color INVERSE_ASSOCIATION_COLOR =
		ColorContents.INVERSE_ASSOCIATION_COLOR;
	protected static final Color QUALIFIER_COLOR = ColorContents.QUALIFIER_COLOR;

	/**
	 * Folder nodes share the root concept color.
	 */
	protected static final Color FOLDER_COLOR = ColorContents.ROOTCONCEPT_COLOR;
	protected static final Color SUBSETCONCEPT_COLOR =
		ColorContents.SUBSET_COLOR;
	protected static final Color NAMESPACE_COLOR = ColorContents.NAMESPACE_COLOR;

	/** The images used by this tree manager */
	protected ImageIcon[] fNodeImages = null;
	protected ImageIcon[] fConstNodeImages = null;

	/** The root node of the tree */
	protected ApelTreeNode fRootNode = null;

	/** ApelTree containing this tree manager */
	protected ApelTree fApelTree = null;

	/** A default tree depth constant to support the DTS APIs */
	protected String strASD = "Dts";

	/** The subset for the browse operations */
	protected Subset fSubset = null;
	/** The date associated with the subset */
	protected Date fSubsetDate = null;

	/** The currently selected namespace */
	protected Namespace fCurrentNamespace = null;

	/** The color to be associated with DTSConcept based entities
	 * on the tree
	 */
	protected Color fConceptColor = ROOTCONCEPT_COLOR;

	/**
	 * Constructor. 
	 *
	 */
	public BaseTreeMgr() {
		super();
	}

	/**
	 * Return the subset date associated with the subset for this tree manager
	 *
	 * @return java.util.Date The subset date associated with the tree manager
	 */
	public Date getSubsetDate() {
		return fSubsetDate;
	}
	/**
		* Set the subset date
		* 
		* @param Date the date for the subset
		*/
	public void setSubsetDate(Date date) {
		fSubsetDate = date;
	}

	/**
	 * Set the <b>ApelTree</b>
	 *
	 * @param ApelTree ApelTree to be set
	 */
	public void setApelTree(ApelTree apelTree) {
		fApelTree = apelTree;
	}

	/**
	 * Set the current namespace
	 *
	 * @param Namespace Namespace to be set
	 */
	public void setCurrentNmsp(Namespace currentNmps) {
		fCurrentNamespace = currentNmps;
	}

	/**
	 * Returns current namespace
	 *
	 * @return Namespace the current namespace
	 */
	public Namespace getCurrentNmsp() {
		return fCurrentNamespace;
	}
	/**
		* Return the subset associated with the tree manager
		*
		* @return Subset The subset associated with the tree manager
		*/
	public Subset getSubset() {
		return fSubset;
	}

	/**
	* Set the Subset for the browse operations of the tree manager
	*
	*/
	public void setSubsetItem(Subset subset, Date date, boolean update) {
		// Skips the work only when no subset was set and none is being set. In that case the date
		// is left unchanged and no update runs.
		if (fSubset == null && subset == null)
			return;

		fSubset = subset;
		fSubsetDate = date;

		if (update)
			updateNodesForSubset();
	}

	/**
	 * Update the nodes on the tree after a subset is specified
	 */
	public void updateNodesForSubset() {
		// Does nothing until an ApelTree has been attached through setApelTree.
		if (fApelTree == null)
			return;

		DefaultTreeModel model =
			(DefaultTreeModel) fApelTree.getTreeView().getModel();

		ApelTreeNode root = (ApelTreeNode) model.getRoot();

		// Nodes are collected in one pass so that each filter runs as a single server query, not
		// one query per node. A second pass then recolors the nodes.
		ArrayList<DTSConcept> conceptList = new ArrayList<DTSConcept>();
		ArrayList<Namespace> spaceList = new ArrayList<Namespace>();
		Color color;

		//Constructs a list of namespaces and Concept nodes on the tree
		Enumeration nodeEnum = root.depthFirstEnumeration();

		while (nodeEnum.hasMoreElements()) {
			ApelTreeNode node = (ApelTreeNode) nodeEnum.nextElement();

			if (node.getUserObject() instanceof Namespace) {
				spaceList.add((Namespace) node.getUserObject());
			}
			if (node.getUserObject() instanceof DTSConcept)
				conceptList.add((DTSConcept) node.getUserObject());
		}

		List<Namespace> subsetSpaceList = filterSubsetNamespaces(spaceList);

		List<DTSConcept> subsetConList =
			filterSubsetConcepts(
				conceptList.toArray(new DTSConcept[0]));
		// Updates the nodes that needs change
		nodeEnum = root.depthFirstEnumeration();
		// The default is SUBSETCONCEPT_COLOR. Only namespaces and concepts outside the subset are
		// recolored, so every other kind of node always ends up in the subset color. With no
		// subset both filter lists are empty, so every namespace and concept gets its normal
		// color.
		while (nodeEnum.hasMoreElements()) {
			color = SUBSETCONCEPT_COLOR;
			ApelTreeNode node = (ApelTreeNode) nodeEnum.nextElement();

			if (node.getUserObject() instanceof Namespace
				&& !subsetSpaceList.contains((Namespace) node.getUserObject()))
				color = NAMESPACE_COLOR;

			if (node.getUserObject() instanceof DTSConcept
				&& !subsetConList.contains((DTSConcept) node.getUserObject())) {
				if (!((DTSConcept) node.getUserObject()).getStatus()
					.equals(
						ItemStatus
							.ACTIVE)) // inactive nodes should show in inactive color
					color = ColorContents.INACTIVE_COLOR;
				else
					color = fConceptColor;
			}

			node.setForegroundColor(color);
			// Without nodeChanged the model would not repaint the new foreground color.
			model.nodeChanged(node);
		}

	}

	/**
	 * Filter the list of concepts to be displayed under the current subset.
	 * @param cons The list of Concepts to be filtered
	 * @return List The List of filtered concepts
	 * 
	 */
	protected List<DTSConcept> filterSubsetConcepts(DTSConcept[] cons) {
		List<DTSConcept> subsetConList = new ArrayList<DTSConcept>();
		// Returns an empty list when there is no subset or no concepts. A DTSException is only
		// logged, so all concepts are then treated as outside the subset.
		if (fSubset != null && cons != null && cons.length > 0) {
			try {
				NavQuery nq = DTSAppManager.getDtsQuery().getNavQuery();
				subsetConList =
					nq.filterSubsetConcepts(
						fSubset.getId(),
						fSubsetDate,
						cons);

			} catch (DTSException e) {
				Categories.uiView().error(
					"Error determining the subset concepts",
					e);
			}
		}
		return subsetConList;
	}

	/**
	 * Filter the list of namespaces to be displayed under the current subset.
	 * A brute force implementation.
	 * @param spaces The list of Namespaces to be filtered
	 * @return List The List of filtered namespaces
	 * 
	 */
	protected List<Namespace> filterSubsetNamespaces(
		ArrayList<Namespace> spaces) {

		List<Namespace> subsetSpaceList = new ArrayList<Namespace>();
		if (fSubset != null && spaces != null && spaces.size() > 0) {
			try {

				// Runs one server query for the subset's namespace ids. A negative id in the
				// result admits every namespace.
				int[] ids =
					DTSAppManager
						.getDtsQuery()
						.getSubsetQuery()
						.fetchNamespaces(
						fSubset.getId());

				Iterator<Namespace> spaceItr = spaces.iterator();
				while (spaceItr.hasNext()) {
					Namespace space = spaceItr.next();

					// The break stops a namespace from being added twice when several ids match
					// it.
					for (int i = 0; i < ids.length; i++) {
						if (ids[i] < 0 || ids[i] == space.getId()) {
							subsetSpaceList.add(space);
							break;
						}
					}

				}

			} catch (DTSException e) {
				Categories.uiView().error(
					"Error determining the subset namespaces",
					e);
			}
		}
		return subsetSpaceList;
	}

	/**
		* Return the browse options. The default implementation returns null
		* 
		* @return String[] 
		*/
	public String[] getBrowseOptions() {
		return null;
	}

	/**
	 * Get the object on the selection path
	 * @param ApelTreeNode The last node on the selection path
	 *
	 * @return Object The object contained in the last node of the selection path
	 */
	public Object getSelPathObject(ApelTreeNode node) {
		return node.getUserObject();
	}

	/**
	 * Gets the transferable object for the last node on the selection path
	 * @param ApelTreeNode The last node on the selection path
	 *
	 * @return Transferable The transferable contained in the last node of the
	 * selection path
	 */
	public Transferable getSelPathTransferable(ApelTreeNode node) {
		// Maps each supported user object type to its Transferable. Any other type yields null.
		Object nodeObject = node.getUserObject();
		Transferable tr = null;

		if (nodeObject instanceof Namespace)
			tr = new NamespaceTransferable((Namespace) nodeObject);
		else if (nodeObject instanceof DTSConcept)
			tr = new ConceptTransferable((DTSConcept) nodeObject);
		else if (nodeObject instanceof DTSRole)
			tr = new DTSRoleTransferable((DTSRole) nodeObject);
		else if (nodeObject instanceof DTSProperty)
			tr = new DTSPropertyTransferable((DTSProperty) nodeObject);
		else if (nodeObject instanceof ConceptAssociation)
			tr =
				new ConceptAssociationTransferable((ConceptAssociation) nodeObject);
		else if (nodeObject instanceof Synonym)
			tr = new SynonymTransferable((Synonym) nodeObject);

		return tr;
	}
	/**
	 * Gets the transferable object for the nodes on the selection path.
	 * The default implementation returns null.
	 * @param ApelTreeNode[] The nodes on the selection path
	 *
	 * @return Transferable The transferable for the selection path
	 */
	public Transferable getSelPathTransferable(ApelTreeNode[] nodes) {
		return null;
	}

	/**
	 * Returns the string to be used in dragdrop
	 * @param ApelTreeNode The last node on the selection path
	 *
	 * @return String The string to be used in dragdrop
	 */
	public String getDragDropString(ApelTreeNode node) {
		return node.getLabel();
	}
	/**
	 * Returns the image at the given index, or null if the index is out of range.
	 * @param int The image index
	 * @return ImageIcon The icon
	 */
	public ImageIcon getNodeImage(int index) {
		// fNodeImages must be set before this is called, since its length is read without a null
		// check.
		if (index >= 0 && index < fNodeImages.length)
			return fNodeImages[index];
		else
			return null;

	}

	/**
	 * Returns the images used by the tree manager
	 */
	public ImageIcon[] getNodeImages() {
		return fConstNodeImages;
	}

	public ApelTreeNode[] getRoots(String concept) {
		return null;
	}
	public String getToolTipText(ApelTreeNode node) {
		return null;
	}

	/**
	 * Returns the labels of the tree elements based on the position of
	 * the node. The default implementation returns null!
	 *
	 * @param ApelTreeNode The node on the tree 
	 * @return String The label for the tree node
	 */
	public String getLabel(ApelTreeNode node) {
		return null;
	}

	/**
	 * Update the tree root concept
	 * @param DTSConcept The concept for the tree root
	 */
	public void setTreeRootConcept(DTSConcept concept) {
		// A null concept clears the root node.
		if (concept == null) {
			fRootNode = null;
			return;
		}

		fRootNode = new ApelTreeNode(concept, this);
		fRootNode.setLabel(concept.getName());
	}

	/**
	 * This function returns the root node of this tree.
	 * @return ApelTreeNode Root node of the tree
	 *
	 */
	public ApelTreeNode getTreeRoot() {
		return fRootNode;
	}
	/**
	 * Set the tree type. Must be called after a specific tree manager is created
	 * so that colors of the tree nodes can be properly configured.
	 *
	 * @param int The type of the tree (one of the TREE_TYPE_ constants)
	 * 
	 */
	public void setTreeType(int treetype) {
		fTreeType = treetype;

		// Must be called after construction. The default fConceptColor is ROOTCONCEPT_COLOR until
		// this runs.
		if (fTreeType == TREE_TYPE_CHILD) 
			fConceptColor = ColorContents.SUBCONCEPT_COLOR;
		else 
			fConceptColor = ColorContents.SUPERCONCEPT_COLOR;

	}
	/**
	 * Return the treeType
	 * @ return int The type of the tree (one of the TREE_TYPE_ constants)
	 */
	public int getTreeType() {
		 return fTreeType; 
	}
}
