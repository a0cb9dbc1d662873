/*
 * Builds two parallel display trees from a newer and an older version of one concept and colors
 * their nodes so the differences stand out. diff fills each root with header rows, then with
 * attribute groups. Each group is fetched for both versions, sorted and merged pairwise by the
 * recursive addGroupNodes walk. Every added, deleted or changed item is given a partner in the
 * other tree, either a paired node or a blank placeholder, so rows stay aligned. The
 * AttributeObject strategies tell that walk how to fetch, name and value each kind of attribute
 * and its nested qualifiers, and the shared rootModified flag, set during node creation, is read
 * last to mark the new root.
 */
package com.eltelor.modules.version;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.detailspanel.DetailsTreeState;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JTree;

/**
 * Compares 2 concepts and creates tree structure representing differences.
 */

public class VersionDiffer {
	/**
	 * Loaded when the class is initialized, and every label below is read from it then, so a
	 * missing key fails class loading rather than a later diff.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String STATUS = resourceBundle.getString("Common.Status");
    private static final String ACTIVE = resourceBundle.getString("Common.Active");
    private static final String INACTIVE = resourceBundle.getString("Common.Inactive");
    private static final String DELETED = resourceBundle.getString("Common.Deleted");
    private static final String ID = resourceBundle.getString("Common.ID");
    private static final String CODE = resourceBundle.getString("Common.Code");
    private static final String NAMESPACE = resourceBundle.getString("Common.Namespace");
    public static final String VERSION = resourceBundle.getString("Common.Version");
    public static final String WORKING = resourceBundle.getString("Common.Working");
    private static final String SYNONYMS = resourceBundle.getString("Common.Synonyms");
    public static final String PREFERRED = resourceBundle.getString("Common.Preferred");
    private static final String SUPERCONCEPTS = resourceBundle.getString("Common.Superconcepts");
    private static final String SUBCONCEPTS = resourceBundle.getString("Common.Subconcepts");
    private static final String PROPERTIES = resourceBundle.getString("Common.Properties");
    private static final String ASSOCIATIONS = resourceBundle.getString("Common.Associations");
    private static final String INVERSE_ASSOCIATIONS = resourceBundle.getString("Common.InverseAssociations");
    private static final String QUALIFIERS = resourceBundle.getString("Common.Qualifiers");
    private static final String PRIMITIVE = resourceBundle.getString("Common.Primitive");
    private static final String DEFINED = resourceBundle.getString("Common.Defined");
    private static final String KIND = resourceBundle.getString("Common.Kind");
    private static final String DEF_CONCEPTS = resourceBundle.getString("Common.DefiningConcepts");
    private static final String INVERSE_DEF_CONCEPTS = resourceBundle.getString("Common.InverseDefiningConcepts");
    private static final String DEF_ROLES = resourceBundle.getString("Common.DefiningRoles");
    private static final String INVERSE_ROLES = resourceBundle.getString("Common.InverseRoles");
    private static final String ROLES = resourceBundle.getString("Common.Roles");
    private static final String ROLE_GROUP = resourceBundle.getString("Common.RoleGroup");
    private static final String SUBSETS = resourceBundle.getString("Common.Subsets");
    public static final String LOCAL = resourceBundle.getString("Common.Local");
    public static final String SUBSCRIPTION = resourceBundle.getString("Common.Subscription");
    public static final String EDITABLE = resourceBundle.getString("Common.Editable");
    public static final String READONLY = resourceBundle.getString("Common.ReadOnly");
    public static final String NOT_PUBLISHED = resourceBundle.getString("Common.NotPublished");
    public static final String INVERSE_PREFIX = resourceBundle.getString("Common.InversePrefix");

    /**
     * Pattern text from the bundle, handed to SimpleDateFormat for version release dates.
     */
    private static final String DATE_TIME_FORMAT = resourceBundle.getString("Common.DateTimeFormat");
    
    /**
     * Text color for a root whose concept has a negative ID, which isDefined treats as not
     * defined.
     */
    private static final Color UNDEFINED_COLOR = Color.red;
    /**
     * Background for a parent whose children hold changes but which has no change color of its
     * own; isModified keeps it from overwriting an action color.
     */
    private static final Color GROUP_MODIFIED = Color.yellow;
    
    /**
     * Either concept may be null; each header and attribute step then builds only the other side.
     */
    private DTSConcept newConcept;
    private DTSConcept oldConcept;
    
    /**
     * Roots are null for a null concept, and every child add on that side is skipped through the
     * isDefined checks.
     */
    private ApelTreeNode newRoot;
    private ApelTreeNode oldRoot;
    /**
     * Set by createNode whenever it colors a node with a change action, anywhere in either tree;
     * diff resets it at the start and reads it at the end.
     */
    private boolean rootModified;
    
    /**
     * Namespace of the concept being compared; getQualifiedName adds a namespace suffix only to
     * objects from other namespaces. It is -1 when both concepts are null.
     */
    private int nsId;
    
    /**
     * Change state of one node, each carrying the background color createNode applies; NONE's
     * white is also the baseline isModified compares against.
     */
    private enum NodeAction {
        NONE(Color.white),
        ADDED(Color.green),
        DELETED(Color.pink),
        MODIFIED(new Color(0x99CCFF));
        
        Color color;
        
        NodeAction(Color color) {
            this.color = color;
        }
        Color getActionColor() {
            return color;
        }
    }
    
    /**
     * Does no setup: diff replaces every per-comparison field, so one instance can serve
     * successive comparisons.
     */
    VersionDiffer() {
        
    }
    /**
     * Create trees representing differences between concept versions.
     * 
     * @param newCon
     *            newer concept version
     * @param oldCon
     *            older concept version
     * @param state
     *            view whose attributes are compared
     * 
     *            Items unique to the newer concept version get highlighted green,
     *            items unique to the older concept version get highlighted pink
     */
    void diff(DTSConcept newCon, DTSConcept oldCon, DetailsTreeState state) {
        
        // The new concept's namespace takes precedence; the old one's is used only when there is
        // no new concept.
        newConcept = newCon;
        oldConcept = oldCon;
        nsId = -1;
        if (newConcept != null)
            nsId = newConcept.getNamespaceId();
        else if (oldConcept != null)
            nsId = oldConcept.getNamespaceId();
    
        rootModified = false;
        
        // Roots must exist before any other step, because each later step attaches children to
        // them. The call order also fixes the order of rows under each root.
        createRootNodes();
        createCodeNodes();
        createIdNodes();
        createStatusNodes();
        createNamespaceNodes();
        createVersionNodes();
        // Primitive/defined and kind rows appear only in the defined view. Any state other than
        // the two views gets only the header, synonym, property and association groups.
        if (state == DetailsTreeState.DEFINED_VIEW) {
            createPrimitiveDefinedNodes();
            createKindNodes();
        }
        // Synonyms and properties come before the view-specific groups; associations and inverse
        // associations always come last.
        createAttributeNodes(synonymObject);

        createAttributeNodes(propertyObject);
        
        if (state == DetailsTreeState.DEFINED_VIEW) {
            createAttributeNodes(defConceptObject);
            createAttributeNodes(invDefConceptObject);
            createRoleNodes(true);
        }
        else if (state == DetailsTreeState.INFERRED_VIEW) {
            createAttributeNodes(superconceptObject);
            createAttributeNodes(subconceptObject);
            createRoleNodes(false);
            createAttributeNodes(invRoleObject);
        }

        createAttributeNodes(associationObject);

        createAttributeNodes(invAssociationObject);

        // Runs after all groups, so any change anywhere in either tree, including a deletion shown
        // only in the old tree, marks the new root.
        if (rootModified)
            newRoot.setBackgroundColor(GROUP_MODIFIED);
    }

    /**
     * Null until diff runs, and null afterwards when the new concept was null.
     */
    public ApelTreeNode getNewRoot() {
        return newRoot;
    }
    
    public ApelTreeNode getOldRoot() {
        return oldRoot;
    }
    
    /**
     * Roots allow children and carry no change color. A concept with a negative ID still gets a
     * red italic root but no child rows, since every later step checks isDefined.
     */
    private void createRootNodes() {
        if (newConcept == null)
            newRoot = null;
        else {
            newRoot = createNode(newConcept.getName(), DTSAttributeType.CONCEPT_NAME, false, NodeAction.NONE, true);
            if (!isDefined(newConcept)) {
                newRoot.setForegroundColor(UNDEFINED_COLOR);
                newRoot.setItalics(true);
            }
        }
        if (oldConcept == null)
            oldRoot = null;
        else {
            oldRoot = createNode(oldConcept.getName(), DTSAttributeType.CONCEPT_NAME, false, NodeAction.NONE, true);
            if (!isDefined(oldConcept)) {
                oldRoot.setForegroundColor(UNDEFINED_COLOR);
                oldRoot.setItalics(true);
            }
        }
    }
    
    /**
     * A null concept or a negative ID counts as not defined; the ID zero counts as defined.
     */
    private boolean isDefined(DTSConcept con) {
        return con != null && con.getId() >= 0;
    }
    
    /**
     * Builds the "label: value" text shared by the header rows, through DTSBasePanel.concatenate.
     */
    private String createNodeString(String label, String value) {
        return DTSBasePanel.concatenate(label, ":", " ", value);
    }
    /**
     * Header rows follow one pattern: the old row is always uncolored, and the new row is MODIFIED
     * when its text differs from the old. When the old concept is missing, the old text stays "",
     * so a new code "C12" differs and shows as modified.
     */
    private void createCodeNodes() {
        String oldCode = "";
        String newCode = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            oldCode = oldConcept.getCode();
            node = createNode(createNodeString(CODE, oldCode), DTSAttributeType.CONCEPT_CODE, false, NodeAction.NONE);
            setSmallFont(node);
            addNode(oldRoot, node);
        }
        
        if (isDefined(newConcept)) {
            newCode = newConcept.getCode();
            node = createNode(createNodeString(CODE, newCode), DTSAttributeType.CONCEPT_CODE, false, oldCode.equals(newCode) ? NodeAction.NONE : NodeAction.MODIFIED);
            setSmallFont(node);
            addNode(newRoot, node);
        }
    }
    
    /**
     * Same compare pattern as the code rows, applied to the ID as text, so a differing number, for
     * example 42 against 43, marks the new row.
     */
    private void createIdNodes() {
        String oldId = "";
        String newId = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            int id = oldConcept.getId();
            oldId = "" + (id < 0 ? -id : id);
            node = createNode(createNodeString(ID, oldId), DTSAttributeType.CONCEPT_ID, false, NodeAction.NONE);
            setSmallFont(node);
            addNode(oldRoot, node);
        }
        
        if (isDefined(newConcept)) {
            int id = newConcept.getId();
            newId = "" + (id < 0 ? -id : id);
            node = createNode(createNodeString(ID, newId), DTSAttributeType.CONCEPT_ID, false, oldId.equals(newId) ? NodeAction.NONE : NodeAction.MODIFIED);
            setSmallFont(node);
            addNode(newRoot, node);
        }
    }

    /**
     * Status is compared by its display name, so two statuses that map to the same label count as
     * unchanged.
     */
    private void createStatusNodes() {
        String oldStatus = "";
        String newStatus = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            oldStatus = getStatusName(oldConcept.getStatus());
            node = createNode(createNodeString(STATUS, oldStatus), DTSAttributeType.CONCEPT_STATUS, false, NodeAction.NONE);
            setSmallFont(node);
            addNode(oldRoot, node);
        }

        if (isDefined(newConcept)) {
            newStatus = getStatusName(newConcept.getStatus());
            node = createNode(createNodeString(STATUS, newStatus), DTSAttributeType.CONCEPT_STATUS, false, oldStatus.equals(newStatus) ? NodeAction.NONE : NodeAction.MODIFIED);
            setSmallFont(node);
            addNode(newRoot, node);
        }
    }
    
    /**
     * Only ACTIVE and INACTIVE have their own labels; every other status value is shown as
     * deleted.
     */
    private String getStatusName(ItemStatus status) {
        switch (status) {
            case ACTIVE:
                return ACTIVE;
            case INACTIVE:
                return INACTIVE;
            default:
                return DELETED;
        }
    }
    
    /**
     * These rows keep the default font, unlike the code, ID and status rows. The comparison uses
     * the full composed namespace string, so a change in type, locality or writability also marks
     * the row.
     */
    private void createNamespaceNodes() {
        String oldSpace = "";
        String newSpace = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            oldSpace = getNamespaceString(oldConcept.getNamespaceId());
            node = createNode(createNodeString(NAMESPACE, oldSpace), DTSAttributeType.NAMESPACE_ATTR, false, NodeAction.NONE);
            addNode(oldRoot, node);
        }
        
        if (isDefined(newConcept)) {
            newSpace = getNamespaceString(newConcept.getNamespaceId());
            node = createNode(createNodeString(NAMESPACE, newSpace), DTSAttributeType.NAMESPACE_ATTR, false, oldSpace.equals(newSpace) ? NodeAction.NONE : NodeAction.MODIFIED);
            addNode(newRoot, node);
        }
    }

    /**
     * Looks the namespace up by ID and joins its name with a parenthesized list of type,
     * local-or-subscription and editable-or-read-only texts.
     */
    private String getNamespaceString(int id) {
        Namespace space = NamespaceManager.findNamespaceById(id);
        String typeName = space.getNamespaceType().toString();
        String localText = (space.isLocal() ? LOCAL : SUBSCRIPTION);
        String editableText = (space.isWritable() ? EDITABLE : READONLY);
        return DTSBasePanel.concatenate(space.getName(), " ( " + DTSBasePanel.concatenate(typeName, ",", " ", localText, ",", " ", editableText) + " ) ");
    }
    
    /**
     * Compared as display text, so two snapshots that resolve to the same version name and date
     * show as unchanged.
     */
    private void createVersionNodes() {
        String oldVersion = "";
        String newVersion = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            oldVersion = getVersionString(oldConcept);
            node = createNode(createNodeString(VERSION, oldVersion), DTSAttributeType.VERSION_NAME, false, NodeAction.NONE);
            addNode(oldRoot, node);
        }

        if (isDefined(newConcept)) {
            newVersion = getVersionString(newConcept);
            node = createNode(createNodeString(VERSION, newVersion), DTSAttributeType.VERSION_NAME, false, oldVersion.equals(newVersion) ? NodeAction.NONE : NodeAction.MODIFIED);
            addNode(newRoot, node);
        }
    }

    /**
     * Falls back to the not-published text when no namespace version matches the snapshot date. A
     * working version shows only the working label; any other version shows its name with the
     * release date-time in parentheses.
     */
    private String getVersionString(DTSConcept concept) {
        Date date = concept.getSnapshotDate();
        String versionText = NOT_PUBLISHED;
        ContentVersion ver = VersionSelectPanel.getNamespaceVersionForDate(concept.getNamespaceId(), date);
        if (ver != null) {
            if (ver.isWorkingVersion()) {
                versionText = WORKING;
            }
            else
                versionText = DTSBasePanel.concatenate(ver.getName(), " ( " + getDateTimeString(ver) + " ) ");
        }
        return versionText;
    }

    /**
     * Returns "" for a version with no release date. A new formatter is built per call.
     */
    private String getDateTimeString(ContentVersion version) {
        Date date = version.getReleaseDate();
        if (date == null)
            return "";
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }

    /**
     * The flag is turned into "t" or "f" so it can be compared as text. With no old concept the
     * old text stays "", so any new flag shows as modified.
     */
    private void createPrimitiveDefinedNodes() {
        String oldPDStr = "";
        String newPDStr = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            // The cast assumes both concepts are OntylogConcept instances whenever the defined
            // view is requested.
            boolean oldPD = ((OntylogConcept) oldConcept).getFetchedPrimitive();
            oldPDStr = oldPD ? "t" : "f";
            node = createNode(oldPD ? PRIMITIVE : DEFINED, DTSAttributeType.PRIMITIVE_DEFINED, false, NodeAction.NONE);
            setSmallFont(node);
            addNode(oldRoot, node);
        }

        if (isDefined(newConcept)) {
            boolean newPD = ((OntylogConcept) newConcept).getFetchedPrimitive();
            newPDStr = newPD ? "t" : "f";
            node = createNode(newPD ? PRIMITIVE : DEFINED, DTSAttributeType.PRIMITIVE_DEFINED, false, oldPDStr.equals(newPDStr) ? NodeAction.NONE : NodeAction.MODIFIED);
            setSmallFont(node);
            addNode(newRoot, node);
        }
    }

    /**
     * Kind rows use the same text comparison as the other header rows, keyed on the kind's name.
     */
    private void createKindNodes() {
        String oldKind = "";
        String newKind = "";
        ApelTreeNode node;

        if (isDefined(oldConcept)) {
            oldKind = getKindString(oldConcept);
            node = createNode(createNodeString(KIND, oldKind), DTSAttributeType.KIND, false, NodeAction.NONE);
            setSmallFont(node);
            addNode(oldRoot, node);
        }

        if (isDefined(newConcept)) {
            newKind = getKindString(newConcept);
            node = createNode(createNodeString(KIND, newKind), DTSAttributeType.KIND, false, oldKind.equals(newKind) ? NodeAction.NONE : NodeAction.MODIFIED);
            setSmallFont(node);
            addNode(newRoot, node);
        }
    }

    /**
     * A null kind is shown and compared as Kind.NO_KIND, so a missing kind on both sides does not
     * count as a change.
     */
    private String getKindString(DTSConcept con) {
        Kind kind = ((OntylogConcept) con).getFetchedKind();
        if (kind == null)
            kind = Kind.NO_KIND;
        return kind.getName();
    }

    /**
     * Each defined side gets a group node labeled with its item count, for example "Synonyms (3)
     * ", even when the array is empty. Both arrays then go to the merge walk.
     */
    private void createAttributeNodes(AttributeObject attrObj) {
        Object[] oldAttrs = new Object[0];
        Object[] newAttrs = new Object[0];
        ApelTreeNode oldGroup = null;
        ApelTreeNode newGroup = null;

        if (isDefined(oldConcept)) {
            oldAttrs = attrObj.getAttributes(oldConcept);
            // Sorting both sides first lets addGroupNodes walk them in a single pass. Its pairing
            // assumes this order agrees with its case-insensitive type-name comparison.
            Sorter.sort(oldAttrs);
            oldGroup = createGroupNode(attrObj.getAttributeLabel(), oldAttrs.length);
            addNode(oldRoot, oldGroup);
        }

        if (isDefined(newConcept)) {
            newAttrs = attrObj.getAttributes(newConcept);
            Sorter.sort(newAttrs);
            newGroup = createGroupNode(attrObj.getAttributeLabel(), newAttrs.length);
            addNode(newRoot, newGroup);
        }

        // A missing side arrives as an empty array with a null parent, so the walk reports every
        // item on the other side as added or deleted.
        addGroupNodes(newAttrs, newGroup, oldAttrs, oldGroup, attrObj);
    }
    
    /**
     * Role groups are paired by their position in each concept's array, not by group number.
     * Parents are created with count 0 and relabeled after the loop, once the total number of
     * roles is known.
     */
    private void createRoleNodes(boolean defining) {
        RoleGroup[] oldGroups = new RoleGroup[0];
        RoleGroup[] newGroups = new RoleGroup[0];
        ApelTreeNode oldParent = null;
        ApelTreeNode newParent = null;
        ApelTreeNode oldGroup = null;
        ApelTreeNode newGroup = null;
        int nOldRoles = 0;
        int nNewRoles = 0;
        if (isDefined(oldConcept)) {
            if (defining)
                oldGroups = ((OntylogConcept) oldConcept).getDefiningRoleGroups();
            else
                oldGroups = ((OntylogConcept) oldConcept).getRoleGroups();
            oldParent = createGroupNode(defining ? DEF_ROLES : ROLES, 0);
            addNode(oldRoot, oldParent);
            // Roles attach directly to the parent until a numbered group subnode is created. After
            // that the variable keeps its last subnode, so at a later position where both numbers
            // are zero the roles go under that subnode.
            oldGroup = oldParent;
        }
        if (isDefined(newConcept)) {
            if (defining)
                newGroups = ((OntylogConcept) newConcept).getDefiningRoleGroups();
            else
                newGroups = ((OntylogConcept) newConcept).getRoleGroups();
            newParent = createGroupNode(defining ? DEF_ROLES : ROLES, 0);
            addNode(newRoot, newParent);
            newGroup = newParent;
        }
        
        boolean modified = false;
        // Runs to the longer of the two arrays, so a position missing on one side yields an empty
        // role array there and a number of 0.
        for (int n = 0; n < Math.max(oldGroups.length, newGroups.length); n++) {
            DTSRole[] oldRoles = (n >= oldGroups.length) ? new DTSRole[0] : getRoles(oldGroups[n]);
            nOldRoles += oldRoles.length;
            DTSRole[] newRoles = (n >= newGroups.length) ? new DTSRole[0] : getRoles(newGroups[n]);
            nNewRoles += newRoles.length;
            int oldNum = (n >= oldGroups.length) ? 0 : oldGroups[n].getGroupNum();
            int newNum = (n >= newGroups.length) ? 0 : newGroups[n].getGroupNum();
            // A labeled subnode is created on both sides only when either group number is
            // non-zero. Each side is labeled with its own number: old group 2 against new group 3
            // gives "Role Group 2" and "Role Group 3", and a side with no group at that position
            // shows "Role Group 0".
            if (oldNum != 0 || newNum != 0) {
                if (oldParent != null) {
                    oldGroup = createGroupNode(DTSBasePanel.concatenate(ROLE_GROUP, " ", "" + oldNum), -1);
                    addNode(oldParent, oldGroup);
                }
                if (newParent != null) {
                    newGroup = createGroupNode(DTSBasePanel.concatenate(ROLE_GROUP, " ", "" + newNum), -1);
                    addNode(newParent, newGroup);
                }
            }
            // Roles inside a group are compared in the order the group's iterator yields them;
            // unlike attribute groups, they are not sorted here.
            boolean groupModified = addGroupNodes(newRoles, newGroup, oldRoles, oldGroup, defining ? defRoleObject : roleObject);
            modified |= groupModified;
        }
        // Final labels carry the summed role counts. For example, groups of 2 and 3 roles give
        // "Roles (5) ".
        if (oldParent != null)
            oldParent.setLabel(DTSBasePanel.concatenate(defining ? DEF_ROLES : ROLES, " (" + nOldRoles + ") "));
        if (newParent != null)
            newParent.setLabel(DTSBasePanel.concatenate(defining ? DEF_ROLES : ROLES, " (" + nNewRoles + ") "));
        // Marks the new roles parent only when some group changed and the parent has no change
        // color of its own.
        if (modified && newParent != null && !isModified(newParent))
            newParent.setBackgroundColor(GROUP_MODIFIED);
    }
    
    /**
     * Sizes the array from getNumberOfRoles and fills it from the iterator, so the two must agree
     * on the count.
     */
    private DTSRole[] getRoles(RoleGroup group) {
        DTSRole[] roles = new DTSRole[group.getNumberOfRoles()];
        int n = 0;
        Iterator<DTSRole> iter = group.iterator();
        while (iter.hasNext()) {
            roles[n++] = iter.next();
        }
        return roles;
    }
    
    /**
     * A size of 0 or more appends a count to the label, as in "Properties (4) "; a negative size,
     * used for role group subnodes, leaves the label as given.
     */
    private ApelTreeNode createGroupNode(String nodeLabel, int size) {
        ApelTreeNode node;
        if (size >= 0)
            node = new ApelTreeNode(DTSBasePanel.concatenate(nodeLabel, " (" + size + ") "), null);
        else
            node = new ApelTreeNode(nodeLabel, null);
        node.setAllowsChildren(true);
        return node;
    }
    
    /**
     * Merge walk over two ordered arrays, comparing type names case-insensitively. Equal names
     * pair the items; a lower new name is an addition; a lower old name is a deletion. For new [A,
     * C] against old [A, B]: A pairs with A, B (lower than C) is deleted, then C is added once old
     * runs out. It returns whether anything in this group or its nested items changed.
     */
    private boolean addGroupNodes(Object[] newGroup, ApelTreeNode newParent, Object[] oldGroup, ApelTreeNode oldParent, AttributeObject attrObj) {
        AttributeIterator newIter = new AttributeIterator(newGroup);
        AttributeIterator oldIter = new AttributeIterator(oldGroup);
        
        boolean groupModified = false;
        while (true) {
            // Once the new side is exhausted, each remaining old item is a deletion; when both
            // sides are exhausted the walk ends.
            if (!newIter.hasAttr()) {
                if (!oldIter.hasAttr())
                    break;
                addDeleteObject(oldIter.getAttr(), newParent, oldParent, attrObj);
                oldIter.nextAttr();
                groupModified = true;
            } else if (!oldIter.hasAttr()) {
                addNewObject(newIter.getAttr(), newParent, oldParent, attrObj);
                newIter.nextAttr();
                groupModified = true;
            } else {
                Object newObj = newIter.getAttr();
                String newName = attrObj.getTypeName(newObj);
                String newValue = attrObj.getValueString(newObj);
                
                Object oldObj = oldIter.getAttr();
                String oldName = attrObj.getTypeName(oldObj);
                String oldValue = attrObj.getValueString(oldObj);
                
                // Items are paired by type name alone. Two items with the same type but different
                // values are therefore shown as a modification, not as a deletion plus an
                // addition.
                int cmp = newName.compareToIgnoreCase(oldName);
                if (cmp == 0) {
                    ApelTreeNode oldNode = addObjectNode(oldParent, oldObj, attrObj, NodeAction.NONE);
                    // Values are compared exactly, case included, while names are matched ignoring
                    // case.
                    boolean modified = !oldValue.equals(newValue);
                    ApelTreeNode newNode = addObjectNode(newParent, newObj, attrObj, modified ? NodeAction.MODIFIED : NodeAction.NONE);
                    // Nested items, such as qualifiers, are merged beneath the paired nodes by the
                    // same walk. A change found there also counts as a change of this pair, though
                    // the new node keeps its own color.
                    if (attrObj.getSubordinateAttributeObject() != null) {
                        modified |= addGroupNodes(attrObj.getSubordinateObjects(newObj), newNode, attrObj.getSubordinateObjects(oldObj), oldNode, attrObj.getSubordinateAttributeObject());
                    }
                    groupModified |= modified;
                    newIter.nextAttr();
                    oldIter.nextAttr();
                } else if (cmp < 0) {
                    addNewObject(newIter.getAttr(), newParent, oldParent, attrObj);
                    groupModified = true;
                    newIter.nextAttr();
                } else {
                    addDeleteObject(oldIter.getAttr(), newParent, oldParent, attrObj);
                    groupModified = true;
                    oldIter.nextAttr();
                }
            }
        }
        // A group with any change gets the group color unless it already carries an action color,
        // which keeps green, pink or blue visible.
        if (groupModified && newParent != null && !isModified(newParent))
            newParent.setBackgroundColor(GROUP_MODIFIED);

        return groupModified;
    }
    
    /**
     * A node counts as modified when it has a background other than NONE's white; uncolored nodes
     * return false.
     */
    private boolean isModified(ApelTreeNode node) {
        Color color = node.getBackgroundColor();
        return color != null && !color.equals(NodeAction.NONE.getActionColor());
    }
    
    /**
     * Puts a blank placeholder, plus one blank child per nested item, in the new tree so both
     * trees keep the same row count. The deleted item and its nested items are then added pink to
     * the old tree.
     */
    private void addDeleteObject(Object obj, ApelTreeNode newParent, ApelTreeNode oldParent, AttributeObject attrObj) {
        addEmptyNodes(newParent, obj, attrObj);
        ApelTreeNode node = addObjectNode(oldParent, obj, attrObj, NodeAction.DELETED);
        if (attrObj.getSubordinateAttributeObject() != null) {
            for (Object subobj : attrObj.getSubordinateObjects(obj))
                addObjectNode(node, subobj, attrObj.getSubordinateAttributeObject(), NodeAction.DELETED);
        }
    }
    
    /**
     * Mirror of addDeleteObject: placeholders go to the old tree and the item with its nested
     * items is added green to the new tree.
     */
    private void addNewObject(Object obj, ApelTreeNode newParent, ApelTreeNode oldParent, AttributeObject attrObj) {
        addEmptyNodes(oldParent, obj, attrObj);
        ApelTreeNode node = addObjectNode(newParent, obj, attrObj, NodeAction.ADDED);
        if (attrObj.getSubordinateAttributeObject() != null) {
            for (Object subobj : attrObj.getSubordinateObjects(obj))
                addObjectNode(node, subobj, attrObj.getSubordinateAttributeObject(), NodeAction.ADDED);
        }
    }
    
    /**
     * The label is "type: value", or just the value when the type name is empty, as for
     * superconcepts. Italics come from isLocalAddition.
     */
    private ApelTreeNode addObjectNode(ApelTreeNode parent, Object obj, AttributeObject attrObj, NodeAction ntype) {
        String typename = attrObj.getTypeName(obj);
        String label = (typename.equals("") ? "" : (typename + ": ")) + attrObj.getValueString(obj);
        return addNode(parent, label, attrObj, isLocalAddition(obj, attrObj), ntype, true);
    }
    
    /**
     * Reads the nested items only to match their count with blank rows. It does nothing when the
     * parent is null.
     */
    private void addEmptyNodes(ApelTreeNode parent, Object obj, AttributeObject attrObj) {
        ApelTreeNode node = addEmptyNode(parent);
        if (attrObj.getSubordinateAttributeObject() != null)
            for (Object subobj : attrObj.getSubordinateObjects(obj))
                addEmptyNode(node);
    }
    
    /**
     * Returns null when there is no parent, which happens when that side's concept is missing.
     */
    private ApelTreeNode addEmptyNode(ApelTreeNode parent) {
        if (parent != null) {
            ApelTreeNode node = new ApelTreeNode("", null);
            node.setAllowsChildren(true);
            return addNode(parent, node);
        }
        return null;
    }

    /**
     * True when the attribute's type belongs to a namespace other than the old concept's, which
     * shows the item in italics. Attribute types outside the listed cases, such as roles and
     * concept lists, are never italic.
     */
    private boolean isLocalAddition(Object obj, AttributeObject attrObj) {
        
        if (oldConcept == null) 
            return false;
        
        int nsid = oldConcept.getNamespaceId();
        switch (attrObj.getAttributeType()) {
            case CONCEPT_PROPERTIES:
                return ((DTSProperty) obj).getPropertyType().getContentId() != nsid;
            case SYNONYMS:
                return ((Synonym) obj).getAssociationType().getNamespaceId() != nsid;
            case CONCEPT_ASSOCIATIONS:
            case INVERSE_CONCEPT_ASSOCIATIONS:
                return ((ConceptAssociation) obj).getAssociationType().getNamespaceId() != nsid;
            case PROPERTY_QUALIFIERS:
            case ASSOCIATION_QUALIFIERS:
                return ((DTSQualifier) obj).getQualifierType().getContentId() != nsid;
            default:
                return false;
        }
    }
    
    /**
     * Appends " [ name ]" of the object's namespace when it differs from nsId; objects in the
     * compared concept's own namespace keep their bare name.
     */
    private String getQualifiedName(DTSObject object) {
        String qualifiedName = object.getName();
        int id = object.getNamespaceId();
        if (id != nsId) {
            Namespace namespace = NamespaceManager.findNamespaceById(id);
            qualifiedName += " [ " + namespace.getName() + " ]";
        }
        return qualifiedName;
    }
    
    /**
     * Derives a font one point smaller. When the node has no font yet, the default font of a fresh
     * JTree serves as the base.
     */
    void setSmallFont(ApelTreeNode node) {
        Font font = node.getFont();
        if (font == null) {
            JTree tree = new JTree();
            font = tree.getFont();
        }
        Font newFont = font.deriveFont((float) (font.getSize() - 1.0));
        node.setFont(newFont);
    }
    /**
     * Nodes made through this overload cannot have children.
     */
    protected ApelTreeNode createNode(String label, DTSAttributeType attrType, boolean isLocal, NodeAction type) {
        return createNode(label, attrType, isLocal, type, false);
    }
    
    /**
     * Icon and text color come from the attribute type. Any action other than NONE both colors the
     * node and sets rootModified, so every change path funnels through here.
     */
    protected ApelTreeNode createNode(String label, DTSAttributeType attrType, boolean isLocal, NodeAction type, boolean allowsChildren) {
        ApelTreeNode node = new ApelTreeNode(label, null);
        node.setImageIndex(attrType.getImageIndex());
        node.setForegroundColor(attrType.getTextColor());
        if (type != NodeAction.NONE) {
            node.setBackgroundColor(type.getActionColor());
            rootModified = true;
        }
        node.setLabel(label);
        node.setAllowsChildren(allowsChildren);
        node.setItalics(isLocal);
        return node;
    }
    
    /**
     * Builds a node from the attribute object's type and attaches it under the parent in one step.
     */
    private ApelTreeNode addNode (ApelTreeNode parent, String label, AttributeObject attrObj, boolean isLocal, NodeAction type, boolean allowsChildren) {
        ApelTreeNode node = createNode(label, attrObj.getAttributeType(), isLocal, type, allowsChildren);
        return addNode(parent, node);
    }

    /**
     * Clears the leaf flag on the parent before adding, so a group node that gains children
     * displays as expandable; returns the child for further nesting.
     */
    private ApelTreeNode addNode (ApelTreeNode node, ApelTreeNode child) {
        node.setIsLeaf(false);
        node.add(child);
        return child;
    }
    
    /**
     * Cursor over one side of the merge. A null array is treated as empty, and getAttr returns
     * null past the end rather than throwing.
     */
    class AttributeIterator {
        Object[] objs;
        int index;
        
        AttributeIterator(Object[] group) {
            objs = (group == null) ? new Object[0] : group;
            index = 0;
        }
        
        boolean hasAttr() {
            return index < objs.length;
        }

        Object getAttr() {
            if (index >= objs.length)
                return null;
            return objs[index];
        }
        
        void nextAttr() {
            index++;
        }
    }
    
    /**
     * Strategies are instance fields built with the object. qualifierObject is reached only
     * through getSubordinateAttributeObject, so the order of these declarations does not matter.
     */
    AttributeObject synonymObject = new SynonymObject();
    AttributeObject propertyObject = new PropertyObject();
    AttributeObject associationObject = new AssociationObject(false);
    AttributeObject invAssociationObject = new AssociationObject(true);
    AttributeObject qualifierObject = new QualifierObject();
    AttributeObject invRoleObject = new RoleObject(false, true);
    AttributeObject superconceptObject = new SuperconceptObject();
    AttributeObject subconceptObject = new SubconceptObject();
    AttributeObject defConceptObject = new DefiningConceptObject(false);
    AttributeObject invDefConceptObject = new DefiningConceptObject(true);
    AttributeObject roleObject = new RoleObject(false, false);
    AttributeObject defRoleObject = new RoleObject(true, false);
    
    /**
     * Synonyms are named by their association type and valued by their term; they have no nested
     * items.
     */
    private class SynonymObject implements AttributeObject {
        public String getAttributeLabel() {
            return SYNONYMS;
        }

        public Object[] getAttributes(Object obj) {
            return ((DTSConcept) obj).getFetchedSynonyms();
        }

        public DTSAttributeType getAttributeType() {
            return DTSAttributeType.SYNONYMS;
        }
        public String getTypeName(Object obj) {
            return getQualifiedName(((Synonym) obj).getAssociationType());
        }

        public String getValueString(Object obj) {
            // The preferred marker is part of the value, so a change in preference alone shows the
            // synonym as modified.
            String pref =  ((Synonym) obj).isPreferred() ? " ( " + PREFERRED + " )" : "";
            return getQualifiedName(((Synonym) obj).getTerm()) + pref;
        }

        public AttributeObject getSubordinateAttributeObject() {
            return null;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return null;
        }}
    
    /**
     * Properties carry qualifiers, which the merge walk compares as nested items through
     * qualifierObject.
     */
    private class PropertyObject implements AttributeObject {
        public String getAttributeLabel() {
            return PROPERTIES;
        }

        public Object[] getAttributes(Object obj) {
            return ((DTSConcept) obj).getFetchedProperties();
        }

        public DTSAttributeType getAttributeType() {
            return DTSAttributeType.CONCEPT_PROPERTIES;
        }
        public String getTypeName(Object obj)  {
            return getQualifiedName(((DTSProperty) obj).getPropertyType());
        }

        public String getValueString(Object obj) {
            return ((DTSProperty) obj).getValue();
        }

        public AttributeObject getSubordinateAttributeObject() {
            return qualifierObject;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return ((DTSProperty) obj).getFetchedQualifiers();
        }}
    
    /**
     * One class serves both directions. The inverse form reads inverse associations and shows the
     * source concept as the value; the forward form shows the target.
     */
    private class AssociationObject implements AttributeObject {
        private boolean inverse;
        
        public AssociationObject(boolean inverse) {
            this.inverse = inverse;
        }
        public String getAttributeLabel() {
            return inverse ? INVERSE_ASSOCIATIONS : ASSOCIATIONS;
        }

        public Object[] getAttributes(Object obj) {
            if (inverse)
                return ((DTSConcept) obj).getFetchedInverseConceptAssociations();
            else
                return ((DTSConcept) obj).getFetchedConceptAssociations();
        }

        public DTSAttributeType getAttributeType() {
            return DTSAttributeType.CONCEPT_ASSOCIATIONS;
        }
        public String getTypeName(Object obj) {
            // An inverse name that is null, empty or the text "null" falls back to the inverse
            // prefix plus the forward type's qualified name. Otherwise the inverse name gets the
            // same namespace suffix rule as getQualifiedName.
            if (inverse) {
                String invName = ((ConceptAssociation) obj).getAssociationType().getInverseName();
                if (invName == null || invName.equals("") || invName.equals("null")) {
                    return INVERSE_PREFIX + " " + getQualifiedName(((ConceptAssociation) obj).getAssociationType());
                }
                else {
                    int id = ((ConceptAssociation) obj).getAssociationType().getNamespaceId();
                    if (id != nsId) {
                        Namespace namespace = NamespaceManager.findNamespaceById(id);
                        return invName + " [ " + namespace.getName() + " ]";
                    }
                    return invName;
                }
            } else
                return getQualifiedName(((ConceptAssociation) obj).getAssociationType());
        }

        public String getValueString(Object obj) {
            if (inverse)
                return getQualifiedName(((ConceptAssociation) obj).getFromConcept());
            else
                return getQualifiedName(((ConceptAssociation) obj).getToConcept());
        }

        public AttributeObject getSubordinateAttributeObject() {
            return qualifierObject;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return ((ConceptAssociation) obj).getFetchedQualifiers();
        }}
    
    /**
     * Used only as the nested strategy under properties and associations, so its null label is
     * never read here. Its attribute type routes isLocalAddition to the qualifier check.
     */
    private class QualifierObject implements AttributeObject {
        public String getAttributeLabel() {
            return null;
        }

        public Object[] getAttributes(Object obj) {
            return ((QualifiedObject) obj).getFetchedQualifiers();
        }

        public DTSAttributeType getAttributeType() {
            return DTSAttributeType.PROPERTY_QUALIFIERS;
        }
        public String getTypeName(Object obj) {
            return getQualifiedName(((DTSQualifier) obj).getQualifierType());
        }

        public String getValueString(Object obj) {
            return ((DTSQualifier) obj).getValue();
        }

        public AttributeObject getSubordinateAttributeObject() {
            return null;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return new Object[0];
        }
        }

    /**
     * Superconcepts, subconcepts and defining concepts have empty type names, so the merge walk
     * treats every item as the same type and pairs them by position in sorted order.
     */
    private class SuperconceptObject implements AttributeObject {
        public String getAttributeLabel() {
            return SUPERCONCEPTS;
        }

        public Object[] getAttributes(Object obj) {
            return ((OntylogConcept) obj).getFetchedSuperconcepts();
        }

        public DTSAttributeType getAttributeType() {
            return DTSAttributeType.SUPERCONCEPTS;
        }
        public String getTypeName(Object obj) {
            return "";
        }

        public String getValueString(Object obj) {
            return getQualifiedName((DTSConcept) obj);
        }

        public AttributeObject getSubordinateAttributeObject() {
            return null;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return null;
        }}
    
    private class SubconceptObject implements AttributeObject {
        public String getAttributeLabel() {
            return SUBCONCEPTS;
        }

        public Object[] getAttributes(Object obj) {
            return ((OntylogConcept) obj).getFetchedSubconcepts();
        }

        public DTSAttributeType getAttributeType() {
            return DTSAttributeType.SUBCONCEPTS;
        }
        public String getTypeName(Object obj) {
            return "";
        }

        public String getValueString(Object obj) {
            return getQualifiedName((DTSConcept) obj);
        }

        public AttributeObject getSubordinateAttributeObject() {
            return null;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return null;
        }}
    
    /**
     * Serves the defining, plain and inverse role lists; defining takes precedence over inverse
     * when choosing the list, label and attribute type.
     */
    private class RoleObject implements AttributeObject {
        private boolean inverse;
        private boolean defining;
        
        public RoleObject(boolean defining, boolean inverse) {
            this.defining = defining;
            this.inverse = inverse;
        }

        public String getAttributeLabel() {
            return defining ? DEF_ROLES : (inverse ? INVERSE_ROLES : ROLES);
        }

        public Object[] getAttributes(Object obj) {
            if (defining)
                return ((OntylogConcept) obj).getFetchedDefiningRoles();
            else if (inverse)
                return ((OntylogConcept) obj).getFetchedInverseRoles();
            else
                return ((OntylogConcept) obj).getFetchedRoles();
        }

        public DTSAttributeType getAttributeType() {
            return defining ? DTSAttributeType.DEFINING_ROLES : (inverse ? DTSAttributeType.INVERSE_ROLES : DTSAttributeType.ROLES);
        }
        /**
         * Type name is "modifier roleType", with the inverse prefix in front for inverse roles. A
         * change of modifier therefore changes the name, and the item shows as deleted plus added
         * rather than as modified.
         */
        public String getTypeName(Object obj) {
            String name = (inverse ? INVERSE_PREFIX + " " : "") + ((DTSRole) obj).getRoleModifier().getName() + " "
              + getQualifiedName(((DTSRole) obj).getRoleType());
            return name;
        }

        public String getValueString(Object obj) {
            return getQualifiedName(((DTSRole) obj).getValueConcept());
        }

        public AttributeObject getSubordinateAttributeObject() {
            return null;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return null;
        }}

    /**
     * Inverse and plain defining concepts differ only in the fetched list, the label and the
     * attribute type.
     */
    private class DefiningConceptObject implements AttributeObject {
        private boolean inverse;
        
        public DefiningConceptObject(boolean inverse) {
            this.inverse = inverse;
        }

        public String getAttributeLabel() {
            return (inverse ? INVERSE_DEF_CONCEPTS : DEF_CONCEPTS);
        }

        public Object[] getAttributes(Object obj) {
            if (inverse)
                return ((OntylogConcept) obj).getFetchedInverseDefiningConcepts();
            else
                return ((OntylogConcept) obj).getFetchedDefiningConcepts();
        }

        public DTSAttributeType getAttributeType() {
            return inverse ? DTSAttributeType.INVERSE_DEFINING_CONCEPTS : DTSAttributeType.DEFINING_CONCEPTS;
        }
        public String getTypeName(Object obj) {
            return "";
        }

        public String getValueString(Object obj) {
            return getQualifiedName((DTSConcept) obj);
        }

        public AttributeObject getSubordinateAttributeObject() {
            return null;
        }

        public Object[] getSubordinateObjects(Object obj) {
            return null;
        }}


    /**
     * Per-kind strategy for the merge walk. Whenever getSubordinateAttributeObject returns
     * non-null, getSubordinateObjects must return an array, because the add, delete and
     * placeholder paths loop over it directly.
     */
    private interface AttributeObject {
        String getAttributeLabel();
        Object[] getAttributes(Object obj);
        DTSAttributeType getAttributeType();
        String getTypeName(Object obj);
        String getValueString(Object obj);
        Object[] getSubordinateObjects(Object obj);
        AttributeObject getSubordinateAttributeObject();
    }

}
