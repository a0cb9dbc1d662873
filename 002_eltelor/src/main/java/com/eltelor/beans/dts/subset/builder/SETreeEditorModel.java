/*
 * Keeps the state of a tree editor for a subset expression: a Swing DefaultTreeModel whose root
 * holds namespace nodes with filter nodes below them, plus the subset's id, name and last saved
 * expression, and reports changes to Observers. Nodes added, changed or removed through
 * addChildNodeAsLast, modifyNode and removeNode are wrapped in an EditAction, applied at once with
 * redo and recorded in the EditHandler, which serves undo, redo and rollbackTo. Outside a batch
 * each change is its own edit and observers are told at once; between startBatchEdit and
 * endBatchEdit all actions join one edit and a single notification is sent at the end. Filters are
 * checked by validateConcept or validateProperty before they are added. saveExpression and
 * saveExpressionAsNew turn the tree into text with ExpressionHandler, store it through the subset
 * query and clear the edit history.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.beans.dts.subset.builder.item.SEFilter;
import com.eltelor.beans.dts.subset.builder.item.SENamespaceFilter;
import com.eltelor.beans.dts.subset.builder.item.SEOntylogConceptFilter;
import com.eltelor.beans.dts.subset.builder.item.SEPropertyFilter;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.NavQuery;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUpdate;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;
import com.eltelor.dts.common.subset.expression.PropertyFilter;

import java.util.Observable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * As an Observable, the setters only raise the changed flag; observers hear nothing until
 * notifyChange calls notifyObservers.
 */
public class SETreeEditorModel extends Observable {

    /**
     * -1 stands for no stored subset; initialize sets it back to -1, and editSubset or
     * saveExpressionAsNew set it from a real subset.
     */
    private int subsetId = -1;
    private String subsetName;
    /**
     * Written only by initialize, which clears it, and by the two save methods; editSubset builds
     * the tree from a subset's expression but does not store that text here.
     */
    private String expression;

    private DefaultTreeModel treeModel;
    /**
     * Replaced rather than cleared by initialize and editSubset, and each time the tree model's
     * root is set to the same node so both refer to one tree.
     */
    private SETreeNode rootNode;
    /**
     * Its canUndo result also counts as unsaved work: canSave needs it, and saveExpression writes
     * to the server only when it is true.
     */
    private EditHandler editHandler = new EditHandler();

    /**
     * While true, the add, modify and remove methods neither open nor close an edit of their own
     * and do not notify observers.
     */
    private boolean batchEdit = false;
    /**
     * While true, canUndo, canRedo, canPreview and through them canSave and canSaveAs all return
     * false.
     */
    private boolean taskInProgress = false;

    public SETreeEditorModel() {
        rootNode = new SETreeNode("DTS Concepts", false);
        // treeModel has to exist before initialize runs, since initialize calls setRoot and reload
        // on it.
        treeModel = new DefaultTreeModel(rootNode);
        initialize();
    }

    /**
     * Puts the model back to an empty tree with no id, name or expression, and resets the edit
     * history so the cleared state cannot be undone.
     */
    private void initialize() {
        setSubsetId(-1);
        setSubsetName(null);
        setExpression(null);
        rootNode = new SETreeNode("DTS Concepts", false);
        treeModel.setRoot(rootNode);
        treeModel.reload();
        editHandler.resetEdit();
    }

    /**
     * A null subset, or one with no expression, leaves the empty tree made by initialize; a single
     * notification at the end covers every flag raised by the setters.
     */
    public void editSubset(Subset subset) throws Exception {
        initialize();
        if (subset != null) {
            if (subset.getExpression() != null) {
                // If buildTreeNode throws, the model has already been cleared by initialize and
                // observers have not been notified.
                rootNode = ExpressionHandler.buildTreeNode(subset.getExpression());
                treeModel.setRoot(rootNode);
                treeModel.reload();
            }
            setSubsetName(subset.getName());
            setSubsetId(subset.getId());
        }
        notifyChange();
    }

    /**
     * Starts an empty tree for a subset that is not stored yet; the id stays -1 until
     * saveExpressionAsNew sets it.
     */
    public void editNewSubset(String name) {
        initialize();
        setSubsetName(name);
        notifyChange();
    }

    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Like the other two setters, this only marks the model changed and leaves the notification to
     * the caller.
     */
    public void setSubsetId(int subsetId) {
        this.subsetId = subsetId;
        setChanged();
    }

    public String getSubsetName() {
        return subsetName;
    }

    public void setSubsetName(String subsetName) {
        this.subsetName = subsetName;
        setChanged();
    }

    public String getExpression() {
        return expression;
    }

    protected void setExpression(String expression) {
        this.expression = expression;
        setChanged();
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    public SETreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Gives the EditHandler's current edit number, which can later be passed to rollbackTo to
     * return the tree to this point.
     */
    public int getLastEditNumber() {
        return editHandler.getLastEditNumber();
    }

    public void rollbackTo(int editNumber) {
        editHandler.rollbackTo(editNumber);
        notifyChange();
    }

    public boolean isBatchEdit() {
        return batchEdit;
    }

    /**
     * All actions recorded until endBatchEdit join the one edit opened here, so the two calls must
     * be paired.
     */
    public void startBatchEdit() {
        batchEdit = true;
        editHandler.startEdit();
    }

    public void endBatchEdit() {
        batchEdit = false;
        editHandler.endEdit();
        notifyChange();
    }

    public boolean isTaskInProgress() {
        return taskInProgress;
    }

    /**
     * setChanged comes first because notifyObservers does nothing while the changed flag is clear.
     */
    protected void notifyChange() {
        setChanged();
        notifyObservers();
    }

    /**
     * Marks a running task so the can methods return false, and notifies observers so they can
     * update.
     */
    public void startTask() {
        taskInProgress = true;
        notifyChange();
    }

    public void endTask() {
        taskInProgress = false;
        notifyChange();
    }

    public void undoEdit() {
        editHandler.undoEdit();
        notifyChange();
    }

    public void redoEdit() {
        editHandler.redoEdit();
        notifyChange();
    }

    public boolean canUndo() {
        return !taskInProgress && editHandler.canUndo();
    }

    public boolean canRedo() {
        return !taskInProgress && editHandler.canRedo();
    }

    /**
     * Example: root, then a namespace node, then a concept filter puts the first leaf at level 2,
     * so preview is allowed; an empty tree's first leaf is the root at level 0, and a lone
     * namespace node is a leaf at level 1.
     */
    public boolean canPreview() {
        // the first leaf must lie below the namespace level
        return !taskInProgress &&
            rootNode.getFirstLeaf().getLevel() > 1;
    }

    /**
     * Save needs unsaved edits as well as a previewable tree, while Save As only needs the tree.
     */
    public boolean canSave() {
        return canUndo() && canPreview();
    }

    public boolean canSaveAs() {
        return canPreview();
    }

    /**
     * parentNode must not be null here, since validateConcept reads its user object right away.
     */
    public void addConceptFilter(SETreeNode parentNode, OntylogConceptFilter filter)
    throws DTSException, DTSValidationException {
        validateConcept(parentNode, filter.getConcept().getId(), filter.getConcept().getNamespaceId());

        SEOntylogConceptFilter seItem = new SEOntylogConceptFilter();
        seItem.setFilter(filter);
        addChildNodeAsLast(parentNode, buildLeafNode(seItem));
        if (!batchEdit) {
            notifyChange();
        }
    }

    /**
     * A null parentNode uses the root's only child as the namespace node; when the root has no
     * child, or more than one, a new namespace node for the concept's namespace is added as its
     * own undoable step.
     */
    public void addConceptFilter(SETreeNode parentNode, DTSConcept dragConcept)
    throws DTSException, DTSValidationException {
        int namespaceId = dragConcept.getNamespaceId();
        Namespace namespace =
            DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(namespaceId);

        if (parentNode == null) {
            parentNode = getNamespaceNode();
            if (parentNode == null) {
                parentNode = addNamespaceNode(namespace);
            }
        }

        validateConcept(parentNode, dragConcept.getId(), namespaceId);

        SEOntylogConceptFilter seItem = new SEOntylogConceptFilter(dragConcept);
        String namespaceTypeName = getNamespaceType(parentNode);
        // Under an Ontylog namespace the filter's modifier is set to ALL; under any other type it
        // keeps the modifier SEOntylogConceptFilter gives it.
        if (namespaceTypeName.equals("Ontylog")) {
            seItem.getFilter().setModifier("ALL");
        }

        addChildNodeAsLast(parentNode, buildLeafNode(seItem));
        if (!batchEdit) {
            notifyChange();
        }
    }

    /**
     * Example: a parent filter in namespace 5 whose namespace links to 7 accepts concepts from 5
     * or 7 and rejects one from 8. The root made by initialize holds a String, so a drop onto it
     * fails at the first check.
     */
    private void validateConcept(SETreeNode parentNode, int conceptId, int namespaceId)
        throws DTSException, DTSValidationException {

        StringBuffer sbuf = new StringBuffer(256);

        Object po = parentNode.getUserObject();
        int parentNamespaceId = -1;
        if (po instanceof SEFilter) {
            parentNamespaceId = ((SEFilter)po).getNamespaceId();
            if (parentNamespaceId == namespaceId ||
                DTSAppManager.getQuery()
                    .getNamespaceQuery()
                    .findNamespaceById(parentNamespaceId)
                    .getLinkedNamespaceId() == namespaceId) {
                // ok to add it
            } else {
                sbuf.append("Concept Filter cannot be added to selected Filter.");
                sbuf.append("\nNamespace of dropped concept does not match the namespace of the selected Filter.");
                throw new DTSValidationException(sbuf.toString());
            }
        } else {
            sbuf.append("Concept Filter cannot be added to selected node.");
            throw new DTSValidationException(sbuf.toString());
        }

        // A concept filter parent also needs a modifier other than ONLY and must hold a super
        // concept of the dropped one, checked in the dropped concept's namespace.
        if (po instanceof SEOntylogConceptFilter) {
            SEOntylogConceptFilter cf = (SEOntylogConceptFilter)po;
            if (cf.getFilter().getModifier().equals("ONLY")) {
                sbuf.append("Concept Filter cannot be added to selected Concept Filter.");
                throw new DTSValidationException(sbuf.toString());
            }

            boolean isSub = DTSAppManager.getQuery().getClassQuery().isSubConceptById(
                conceptId, cf.getFilter().getConcept().getId(), namespaceId);
            if (!isSub) {
                sbuf.append("Concept Filter cannot be added to selected Concept Filter.");
                sbuf.append("\nDropped concept is not a sub concept of the concept in selected Concept Filter.");
                throw new DTSValidationException(sbuf.toString());
            }
        }
    }

    /**
     * Children are appended directly with parent.add, not through edit actions, so they cannot be
     * undone and observers are not notified; parent must already allow children. On a server error
     * the error is reported through BeanContext and nothing is added.
     */
    protected void buildSubConcepts(SETreeNode parent, OntylogConcept parentConcept) {
        NavChildContext navChildContext = null;
        DTSConcept found = null;
        try {
            NavQuery navQuery = DTSAppManager.getQuery().getNavQuery();
            found = navQuery.findConceptById(parentConcept.getId(), parentConcept.getNamespaceId(),
                ConceptAttributeSetDescriptor.ALL_ATTRIBUTES);
            // The cast needs the concept found by id to be an OntylogConcept, otherwise a
            // ClassCastException is thrown.
            navChildContext = navQuery.getNavChildContext((OntylogConcept)found,
                ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        } catch (DTSException ex) {
            BeanContext.handleException("Exception in buildSubConcepts", ex);
            return;
        }

        ConceptChild[] children = navChildContext.getChildren();
        Sorter.sort(children);
        for (int i = 0; i < children.length; i++) {
            SEOntylogConceptFilter conceptFilter = new SEOntylogConceptFilter(children[i]);
            parent.add(buildLeafNode(conceptFilter));
        }
        treeModel.reload(parent);
    }

    /**
     * Returns the root's child only when the root has exactly one; with none or with two or more
     * it returns null.
     */
    public SETreeNode getNamespaceNode() {
        int childCount = rootNode.getChildCount();
        if (childCount == 1) {
            return (SETreeNode)rootNode.getChildAt(0);
        }
        return null;
    }

    /**
     * The user object path starts at the root, so element 1 is the namespace filter; a path of
     * length 1, the root itself, gives Thesaurus.
     */
    public String getNamespaceType(SETreeNode parentNode) {
        // the second element of the path is the namespace node
        Object[] pathObjects = parentNode.getUserObjectPath();
        if (pathObjects.length > 1) {
            return ((SENamespaceFilter)pathObjects[1]).getFilter().getType();
        } else {
            return "Thesaurus";
        }
    }

    public void addPropertyFilter(SETreeNode parentNode, PropertyFilter filter)
    throws DTSException, DTSValidationException {
        // The filter's attribute must be a DefinedItem, since its namespace id is read through
        // that cast.
        int namespaceId = ((DefinedItem)filter.getAttribute()).getNamespaceId();
        Namespace namespace = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(namespaceId);
        validateProperty(parentNode, namespace);

        SEPropertyFilter seItem = new SEPropertyFilter();
        seItem.setFilter(filter);
        addChildNodeAsLast(parentNode, buildLeafNode(seItem));
        if (!batchEdit) {
            notifyChange();
        }
    }

    public void addPropertyFilter(SETreeNode parentNode, DTSProperty dragProperty)
    throws DTSException, DTSValidationException {
        int namespaceId = dragProperty.getPropertyType().getNamespaceId();
        Namespace namespace =
            DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(namespaceId);

        // Same fallback as for dragged concepts: the root's only child, or else a new namespace
        // node for the property's namespace.
        if (parentNode == null) {
            parentNode = getNamespaceNode();
            if (parentNode == null) {
                parentNode = addNamespaceNode(namespace);
            }
        }

        validateProperty(parentNode, namespace);

        SEPropertyFilter seItem =
            new SEPropertyFilter(dragProperty.getPropertyType(), dragProperty.getValue(), namespaceId);
        addChildNodeAsLast(parentNode, buildLeafNode(seItem));
        if (!batchEdit) {
            notifyChange();
        }
    }

    /**
     * Example: a property from namespace 5 may go under a filter in namespace 5; one from
     * namespace 6 may go there only if 6 is local. Linked namespaces, which validateConcept
     * accepts, do not count here.
     */
    private void validateProperty(SETreeNode parentNode, Namespace propertyNamespace)
        throws DTSValidationException {

        StringBuffer sbuf = new StringBuffer(256);

        Object po = parentNode.getUserObject();
        int parentNamespaceId = -1;
        if (po instanceof SEFilter) {
            parentNamespaceId = ((SEFilter)po).getNamespaceId();
        } else {
            sbuf.append("Property Filter cannot be added to selected node.");
            throw new DTSValidationException(sbuf.toString());
        }

        if (propertyNamespace.isLocal() || propertyNamespace.getId() == parentNamespaceId) {
            // ok to add it
        } else {
            sbuf.append("Property Filter cannot be added to selected Filter.");
            sbuf.append("\nDropped property should be from a local namespace or ");
            sbuf.append("\nits namespace should match the namespace of the selected Filter.");
            throw new DTSValidationException(sbuf.toString());
        }
    }

    public SETreeNode addNamespaceNode(Namespace namespace) {
        SENamespaceFilter seItem = new SENamespaceFilter(namespace);
        // Created without children allowed; the first filter added below it turns that on through
        // NodeAllowsChildrenAction.
        SETreeNode seNode = new SETreeNode(seItem, false);
        addChildNodeAsLast(rootNode, seNode);
        if (!batchEdit) {
            notifyChange();
        }
        return seNode;
    }

    /**
     * Null in gives null out, which addChildNodeAsLast ignores, so addNode with a null object adds
     * nothing but still notifies.
     */
    protected SETreeNode buildLeafNode(Object userObject) {
        if (userObject == null) {
            return null;
        } else {
            return new SETreeNode(userObject, false);
        }
    }

    /**
     * The index is read before inserting, so the child goes to the end. The allows-children action
     * runs before the insert because inserting into a node that does not allow children throws
     * IllegalStateException. A null parent or child returns without recording any edit.
     */
    private void addChildNodeAsLast(SETreeNode parent, SETreeNode child) {
        if (parent == null || child == null) {
            return;
        }

        int addIndex = parent.getChildCount();

        if (!batchEdit) {
            editHandler.startEdit();
        }

        NodeAllowsChildrenAction nodeAction = new NodeAllowsChildrenAction(parent);
        nodeAction.redo();
        editHandler.addEdit(nodeAction);

        AddNodeEditAction edit = new AddNodeEditAction(child, parent, addIndex);
        edit.redo();
        editHandler.addEdit(edit);

        if (!batchEdit) {
            editHandler.endEdit();
        }
    }

    public void addNode(SETreeNode parent, Object userObject) {
        addChildNodeAsLast(parent, buildLeafNode(userObject));
        if (!batchEdit) {
            notifyChange();
        }
    }

    /**
     * The caller passes the old user object; undo restores that value rather than one read from
     * the node.
     */
    public void modifyNode(SETreeNode nodeModified, Object oldUserObject, Object newUserObject) {
        if (!batchEdit) {
            editHandler.startEdit();
        }

        ModifyNodeEditAction edit = new ModifyNodeEditAction(nodeModified, oldUserObject, newUserObject);
        edit.redo();
        editHandler.addEdit(edit);

        if (!batchEdit) {
            editHandler.endEdit();
            notifyChange();
        }
    }

    /**
     * Parent and index are captured before removal so undo can reinsert the node at the same
     * place; a node with no parent, such as the root, fails with a NullPointerException.
     */
    public void removeNode(SETreeNode nodeDeleted) {
        if (!batchEdit) {
            editHandler.startEdit();
        }

        MutableTreeNode parent = (MutableTreeNode)nodeDeleted.getParent();
        int index = parent.getIndex(nodeDeleted);

        DeleteNodeEditAction edit = new DeleteNodeEditAction(nodeDeleted, parent, index);
        edit.redo();
        editHandler.addEdit(edit);

        if (!batchEdit) {
            editHandler.endEdit();
            notifyChange();
        }
    }

    /**
     * Writes to the server only when there are recorded edits, but builds whenever andBuild is
     * set. Afterwards the history is cleared, so canSave returns false until the next edit;
     * observers are not notified here.
     */
    public void saveExpression(boolean andBuild) throws Exception {
        String expression = ExpressionHandler.buildExpression(rootNode);

        SubsetQuery subsetQuery = DTSAppManager.getQuery().getSubsetQuery();
        if (editHandler.canUndo()) {
            SubsetUpdate update = new SubsetUpdate(subsetId);
            update.setExpression(expression);
            subsetQuery.update(update);
        }
        if (andBuild) {
            SubsetTaskHandler.build(new int[] { subsetId });
        }
        setExpression(expression);
        editHandler.resetEdit();
        setChanged();
    }

    /**
     * Always stores a new subset and takes id, name and expression from the subset the server
     * returns, so this model then edits that new subset.
     */
    public void saveExpressionAsNew(String subsetName, boolean andBuild) throws Exception {
        String expression = ExpressionHandler.buildExpression(rootNode);
        SubsetQuery subsetQuery = DTSAppManager.getQuery().getSubsetQuery();
        Subset subset = new Subset();
        subset.setName(subsetName);
        subset.setExpression(expression);
        subset = subsetQuery.add(subset);
        if (andBuild) {
            subsetQuery.build(subset.getId());
        }
        setSubsetId(subset.getId());
        setSubsetName(subset.getName());
        setExpression(subset.getExpression());
        editHandler.resetEdit();
        setChanged();
    }

    /**
     * redo sets italics on the node and only finish clears them; undo removes the node without
     * touching the flag.
     */
    private class AddNodeEditAction implements EditAction {
        private SETreeNode nodeAdded;
        private SETreeNode parent;
        private int index;

        public AddNodeEditAction(SETreeNode nodeAdded, SETreeNode parent, int index) {
            this.nodeAdded = nodeAdded;
            this.parent = parent;
            this.index = index;
        }
        public void undo() {
            treeModel.removeNodeFromParent(nodeAdded);
        }
        public void redo() {
            nodeAdded.setItalics(true);
            treeModel.insertNodeInto(nodeAdded, parent, index);
        }
        public void finish() {
            nodeAdded.setItalics(false);
            treeModel.nodeChanged(nodeAdded);
        }
    }

    /**
     * Swaps the node's user object between the two values given; both undo and finish clear
     * italics.
     */
    private class ModifyNodeEditAction implements EditAction {
        private SETreeNode nodeModified;
        private Object oldUserObject;
        private Object newUserObject;
        public ModifyNodeEditAction(SETreeNode nodeModified, Object oldUserObject, Object newUserObject) {
            this.nodeModified = nodeModified;
            this.oldUserObject = oldUserObject;
            this.newUserObject = newUserObject;
        }
        public void undo() {
            nodeModified.setItalics(false);
            nodeModified.setUserObject(oldUserObject);
            treeModel.nodeChanged(nodeModified);
        }
        public void redo() {
            nodeModified.setItalics(true);
            nodeModified.setUserObject(newUserObject);
            treeModel.nodeChanged(nodeModified);
        }
        public void finish() {
            nodeModified.setItalics(false);
            treeModel.nodeChanged(nodeModified);
        }
    }

    /**
     * Only the index captured in removeNode lets undo put the node back in the right place; finish
     * has nothing to clear.
     */
    private class DeleteNodeEditAction implements EditAction {
        private MutableTreeNode nodeDeleted;
        private MutableTreeNode parent;
        int index;

        public DeleteNodeEditAction(MutableTreeNode nodeDeleted, MutableTreeNode parent, int index) {
            this.nodeDeleted = nodeDeleted;
            this.parent = parent;
            this.index = index;
        }
        public void undo() {
            treeModel.insertNodeInto(nodeDeleted, parent, index);
        }
        public void redo() {
            treeModel.removeNodeFromParent(nodeDeleted);
        }
        public void finish() {
        }
    }

    /**
     * Acts only on a childless node. Example: for an empty namespace node, redo allows children
     * just before the first insert, and undo turns that off only once the node is empty again; a
     * node that already has children is left unchanged either way.
     */
    private class NodeAllowsChildrenAction implements EditAction {
        private SETreeNode node;

        public NodeAllowsChildrenAction(SETreeNode node) {
            this.node = node;
        }
        public void undo() {
            if (node.getChildCount() == 0) {
                node.setAllowsChildren(false);
            }
        }
        public void redo() {
            if (node.getChildCount() == 0) {
                node.setAllowsChildren(true);
            }
        }
        public void finish() {
        }
    }

}
