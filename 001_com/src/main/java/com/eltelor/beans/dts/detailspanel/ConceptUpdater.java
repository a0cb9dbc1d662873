/*
 * Turns detail-panel edits into calls on the DTS query objects for one concept. Whether the
 * concept is new is decided once, in the constructor, and that flag picks both the add-or-update
 * path in updateObject and the event action in refireEvent. Kind and primitive edits are kept in
 * fields by updateBasicAttribute, so that updateObject can send them through their own query calls
 * before the concept itself is updated. List-type edits go through updateAttribute; for synonyms
 * and concept associations a false result from the query is turned into an exception by check.
 * handleRoleGroups writes the roles of one group node through updateAttribute before it creates or
 * ungroups the group.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Applies detail-panel edits to a concept. Name, status, kind and the primitive flag stay on the
 * object until updateObject saves it; every other edit is written one at a time. A new concept is
 * added first (as a namespace root if asked) and its attributes are then added to it.
 */
public class ConceptUpdater extends AbstractObjectUpdater {
    /**
     * Label compared with the chosen primitive/defined value; any value that does not equal it
     * counts as defined (false).
     */
    private static final String PRIMITIVE = resourceBundle.getString("Common.Primitive");

    /**
     * Descriptor used to read back a newly added concept: all attributes, with defined-view
     * attributes on and the attribute limit from DetailsConfigMgr.
     */
    private ConceptAttributeSetDescriptor all_asd;
    /**
     * When true, a newly added concept is also registered as a root of its namespace.
     */
    private boolean doRoot;
    /**
     * When non-null, replaces the kind of a new Ontylog concept just before it is added.
     */
    private Kind rootKind;
    /**
     * Null means the kind was not edited; set by updateBasicAttribute and read by updateObject.
     */
    private Kind newKind = null;
    /**
     * Null means the primitive flag was not edited; otherwise it holds the flag to send in
     * updateObject.
     */
    private Boolean newPrimitive = null;

    ConceptUpdater(Object object, boolean doRoot, Kind rootKind) {
        super(DetailsPanel.Type.CONCEPT);
        this.doRoot = doRoot;
        this.rootKind = rootKind;
        all_asd = (ConceptAttributeSetDescriptor)ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
        all_asd.setDefinedViewAttributes(true);
        all_asd.setAttributesLimit(DetailsConfigMgr.getAttributeLimit());
        // Computed once from the object given here and not recomputed for later objects.
        isNew = isNewObject(object);
    }

    /**
     * A null object counts as not new; any other object must be a DTSConcept or the cast fails.
     */
    protected boolean isNewObject(Object object) {
        if (object == null)  return false;
        return ConceptDetailsPanel.isNewConcept((DTSConcept)object);
    }

    /**
     * Only changes the local object; nothing is written until updateObject.
     */
    protected Object updateName(DTSQuery query, Object object, Object value) throws Exception {
        ((DTSConcept)object).setName((String)value);
        return object;
    }

    /**
     * Status is only set on the object, while kind and primitive are also remembered so
     * updateObject can write them separately. Any other type is ignored and the object comes back
     * unchanged.
     */
    protected Object updateBasicAttribute(DTSQuery query, Object object, DTSAttributeType type, Object value) throws Exception {
        switch (type) {
            case CONCEPT_STATUS:
                ((DTSConcept)object).setStatus((ItemStatus)value);
                break;
            case KIND:
                newKind = (Kind)value;
                ((OntylogConcept)object).setFetchedKind(newKind);
                break;
            case PRIMITIVE_DEFINED:
                // For example, a value equal to the PRIMITIVE label gives true, and any other
                // value, including null, gives false.
                newPrimitive = Boolean.valueOf(PRIMITIVE.equals(value));
                ((OntylogConcept)object).setFetchedPrimitive(newPrimitive.booleanValue());
                break;
            default:  break;
        }
        return object;
    }

    protected Object updateObject(DTSQuery query, Object object) throws Exception {
        DTSConcept concept = (DTSConcept)object;
        // The namespace is looked up from the concept's own namespace id; only the new-concept
        // path uses it.
        Namespace namespace = NamespaceManager.findNamespaceById(concept.getNamespaceId());
        if (isNew) {
            // A root copy gets the kind chosen for the root.
            if (rootKind != null && concept instanceof OntylogConcept)
                ((OntylogConcept)concept).setFetchedKind(rootKind);
            // A new concept must be an OntylogConcept, since the add call takes only that type.
            DTSConcept newConcept = WriteManager.getInstance().addNewConceptToKB((OntylogConcept)concept, namespace);
            if (newConcept == null)
                throw new Exception("Error adding Concept '" + concept.getName() + "'.");
            // The root is registered against the concept the add call returned, not the one passed
            // in.
            if (doRoot)
                WriteManager.getInstance().addNamespaceRootToKB(namespace, newConcept);
            // Returns the concept read back by id with all_asd, not the object that was edited.
            return query.getSearchQuery().findConceptById(newConcept.getId(), newConcept.getNamespaceId(), all_asd);
        }
        // Kind and primitive flag go through the Ontylog extension query, the rest through an
        // update of the concept.
        if (newKind != null)
            query.getOntylogExtConceptQuery().updateKind((OntylogConcept)concept, newKind);
        if (newPrimitive != null)
            query.getOntylogExtConceptQuery().updatePrimitive((OntylogConcept)concept, newPrimitive.booleanValue());
        // Both update calls get the same concept as old and new value, so all local edits (name,
        // status and so on) are sent together.
        if (ConceptDetailsPanel.isOntylogConcept(concept))
            return query.getOntylogExtConceptQuery().updateConcept(concept, concept);
        return query.getThesaurusQuery().updateConcept(concept, concept);
    }

    /**
     * Dispatches on type, then on action. MODIFIED uses both values, ADDED only newValue and
     * DELETED only oldValue. Property edits return the query's result; every other case returns
     * the concept, and types or actions not listed do nothing.
     */
    protected Object updateAttribute(DTSQuery query, Object object, AbstractDetailTreeMgr.NodeAction action,
                                     DTSAttributeType type, Object oldValue, Object newValue) throws Exception {
        DTSConcept concept = (DTSConcept)object;
        switch (type) {
            case CONCEPT_PROPERTIES:
                switch (action) {
                    case MODIFIED:
                        return query.getDTSConceptQuery().updateProperty(concept, (DTSProperty)oldValue, (DTSProperty)newValue);
                    case ADDED:
                        return query.getDTSConceptQuery().addProperty(concept, (DTSProperty)newValue);
                    case DELETED:
                        return query.getDTSConceptQuery().deleteProperty(concept, (DTSProperty)oldValue);
                    default:  return concept;
                }
            case SYNONYMS:
                switch (action) {
                    // Both synonyms are bound to this concept first, because the synonym calls are
                    // not given the concept.
                    case MODIFIED:
                        ((Synonym)oldValue).setConcept((OntylogConcept)concept);
                        ((Synonym)newValue).setConcept((OntylogConcept)concept);
                        // check throws if the query reports false, and the descriptor of the
                        // synonym goes into the message.
                        check(query.getDTSConceptQuery().updateSynonym((Synonym)oldValue, (Synonym)newValue),
                              "saving modified Synonym", newValue, type);
                        break;
                    case ADDED:
                        ((Synonym)newValue).setConcept((OntylogConcept)concept);
                        check(query.getDTSConceptQuery().addSynonym((Synonym)newValue), "adding Synonym", newValue, type);
                        break;
                    case DELETED:
                        ((Synonym)oldValue).setConcept((OntylogConcept)concept);
                        check(query.getDTSConceptQuery().deleteSynonym((Synonym)oldValue), "deleting Synonym", oldValue, type);
                        break;
                    default:  break;
                }
                break;
            // For forward associations this concept is the "from" end, for inverse ones the "to" end.
            case CONCEPT_ASSOCIATIONS:
            case INVERSE_CONCEPT_ASSOCIATIONS:
                boolean inverse = (type == DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS);
                // Both values are visited so whichever is present gets this concept as its end; a
                // null value, such as oldValue on ADDED, is skipped.
                for (Object value : new Object[] {oldValue, newValue}) {
                    if (value == null) continue;
                    if (inverse) ((ConceptAssociation)value).setToConcept(concept);
                    else ((ConceptAssociation)value).setFromConcept(concept);
                }
                switch (action) {
                    case MODIFIED:
                        check(query.getAssociationQuery().updateConceptAssociation(
                            (ConceptAssociation)oldValue, (ConceptAssociation)newValue), "saving modified Concept Association", newValue, type);
                        break;
                    case ADDED:
                        check(query.getAssociationQuery().addConceptAssociation((ConceptAssociation)newValue),
                              "adding Concept Association", newValue, type);
                        break;
                    case DELETED:
                        check(query.getAssociationQuery().deleteConceptAssociation((ConceptAssociation)oldValue),
                              "deleting Concept Association", oldValue, type);
                        break;
                    default:  break;
                }
                break;
            case DEFINING_CONCEPTS:
                switch (action) {
                    case MODIFIED:
                        // Unlike synonyms and associations, these results are not passed to check.
                        query.getOntylogExtConceptQuery().updateDefiningConcept((OntylogConcept)concept,
                            (OntylogConcept)oldValue, (OntylogConcept)newValue);
                        break;
                    case ADDED:
                        query.getOntylogExtConceptQuery().addDefiningConcept((OntylogConcept)concept, (OntylogConcept)newValue);
                        break;
                    case DELETED:
                        query.getOntylogExtConceptQuery().deleteDefiningConcept((OntylogConcept)concept, (OntylogConcept)oldValue);
                        break;
                    default:  break;
                }
                break;
            // An inverse defining concept has this concept as one of its defining concepts.
            case INVERSE_DEFINING_CONCEPTS:
                // Only ADDED and DELETED are handled; a MODIFIED inverse defining concept is
                // ignored.
                switch (action) {
                    case ADDED:
                        // The arguments are swapped: the other concept gains this concept as a
                        // defining concept.
                        query.getOntylogExtConceptQuery().addDefiningConcept((OntylogConcept)newValue, (OntylogConcept)concept);
                        break;
                    case DELETED:
                        query.getOntylogExtConceptQuery().deleteDefiningConcept((OntylogConcept)oldValue, (OntylogConcept)concept);
                        break;
                    default:  break;
                }
                break;
            case DEFINING_ROLES:
                switch (action) {
                    case MODIFIED:
                        query.getOntylogExtConceptQuery().updateDefiningRole((OntylogConcept)concept, (DTSRole)oldValue, (DTSRole)newValue);
                        break;
                    case ADDED:
                        query.getOntylogExtConceptQuery().addDefiningRole((OntylogConcept)concept, (DTSRole)newValue);
                        break;
                    case DELETED:
                        query.getOntylogExtConceptQuery().deleteDefiningRole((OntylogConcept)concept, (DTSRole)oldValue);
                        break;
                    default:  break;
                }
                break;
            default:  break;
        }
        return concept;
    }

    /**
     * Applies a changed role group: the roles in it are written first, then a new group is created
     * from them, or a removed group is ungrouped.
     */
    Object handleRoleGroups(DTSQuery query, Object object, ApelTreeNode groupNode) throws Exception {
        OntylogConcept concept = (OntylogConcept)object;
        AbstractDetailTreeMgr.NodeAction groupAction = AbstractDetailTreeMgr.getNodeAction(groupNode);
        ConceptAttribute groupAttr = (ConceptAttribute)groupNode.getUserObject();
        ArrayList<DTSRole> roles = new ArrayList<DTSRole>();
        // Every child with a real action is written as a defining role before the group itself is
        // touched.
        for (ApelTreeNode child : groupNode.getChildren()) {
            ConceptAttribute attr = (ConceptAttribute)child.getUserObject();
            AbstractDetailTreeMgr.NodeAction action = AbstractDetailTreeMgr.getNodeAction(child);
            if (action != AbstractDetailTreeMgr.NodeAction.NONE)
                updateAttribute(query, concept, action, DTSAttributeType.DEFINING_ROLES,
                                attr.getOldAttributeObject(), attr.getNewAttributeObject());
            // Collects the roles left in the group after the edits, skipping deleted children and
            // children with no new object. For example, three children where one is DELETED give
            // two roles.
            if (action != AbstractDetailTreeMgr.NodeAction.DELETED && attr.getNewAttributeObject() != null)
                roles.add((DTSRole)attr.getNewAttributeObject());
        }
        // A group is created only when it is ADDED and holds at least one role; for a MODIFIED
        // group only its children are written.
        if (groupAction == AbstractDetailTreeMgr.NodeAction.ADDED && roles.size() > 0) {
            query.getOntylogExtConceptQuery().createRoleGroup(concept, roles.toArray(new DTSRole[0]));
        } else if (groupAction == AbstractDetailTreeMgr.NodeAction.DELETED && groupAttr.getOldAttributeObject() != null) {
            // A removed group is ungrouped by the group number of its old RoleGroup.
            query.getOntylogExtConceptQuery().ungroupRoleGroup(concept,
                ((RoleGroup)groupAttr.getOldAttributeObject()).getGroupNum());
        }
        return concept;
    }

    /**
     * Builds messages such as "Error adding Synonym '<descriptor>'." from the action text and the
     * value's descriptor.
     */
    private static void check(boolean done, String what, Object value, DTSAttributeType type) throws Exception {
        if (!done)
            throw new Exception("Error " + what + " '" + AbstractDetailTreeMgr.getAttributeDescriptor(value, type) + "'.");
    }

    protected void refireEvent(JComponent comp, Object object) {
        // The event action is NEW for a newly added concept and MODIFY for an updated one.
        ConceptEvent conceptEvent = new ConceptEvent(comp, (DTSConcept)object, isNew ? ConceptEvent.NEW : ConceptEvent.MODIFY, null);
        // Fired through the shared query from DTSAppManager, so listeners on that query see the
        // change.
        DTSAppManager.getDtsQuery().getDTSConceptQuery().fireConceptAction(conceptEvent);
    }
}
