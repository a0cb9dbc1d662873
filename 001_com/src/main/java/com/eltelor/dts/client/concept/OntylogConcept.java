package com.eltelor.dts.client.concept;

import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A concept of an Ontylog namespace: besides the concept's associations, synonyms and
 * properties it has a kind, is primitive or defined, and has roles, defining concepts and its
 * place in the hierarchy (sub- and superconcepts).
 */
public class OntylogConcept extends DTSConcept {

    private Kind kind;
    private boolean primitive;
    private boolean hasSubs;
    private boolean hasSups;
    private OntylogConcept[] subconcepts = new OntylogConcept[0];
    private OntylogConcept[] superconcepts = new OntylogConcept[0];
    /**
     * Lists keep insertion order and allow duplicates.
     */
    private List<DTSRole> roles = new ArrayList<DTSRole>();
    private List<DTSRole> inverseRoles = new ArrayList<DTSRole>();
    private List<DTSRole> definingRoles = new ArrayList<DTSRole>();
    private List<OntylogConcept> definingConcepts = new ArrayList<OntylogConcept>();
    private List<OntylogConcept> inverseDefiningConcepts = new ArrayList<OntylogConcept>();

    public OntylogConcept(String conceptName, int conceptId, String conceptCode, int namespaceId) {
        super(conceptName, conceptId, conceptCode, namespaceId);
    }

    public OntylogConcept(String conceptName, int conceptId, String conceptCode, int namespaceId,
                          Date snapshotDate, Date revisionCreated, Date revisionRetired) {
        super(conceptName, conceptId, conceptCode, namespaceId, snapshotDate, revisionCreated, revisionRetired);
    }

    public Kind getFetchedKind() {
        return kind;
    }

    public void setFetchedKind(Kind kind) {
        this.kind = kind;
    }

    public boolean getFetchedPrimitive() {
        return primitive;
    }

    public void setFetchedPrimitive(boolean primitive) {
        this.primitive = primitive;
    }

    public boolean getFetchedHasSubs() {
        return hasSubs;
    }

    public void setFetchedHasSubs(boolean hasSubs) {
        this.hasSubs = hasSubs;
    }

    public boolean getFetchedHasSups() {
        return hasSups;
    }

    public void setFetchedHasSups(boolean hasSups) {
        this.hasSups = hasSups;
    }

    /**
     * @return the subconcepts fetched; empty until set
     */
    public OntylogConcept[] getFetchedSubconcepts() {
        return subconcepts;
    }

    public void setFetchedSubconcepts(OntylogConcept[] subconcepts) {
        this.subconcepts = subconcepts;
    }

    /**
     * @return the superconcepts fetched; empty until set
     */
    public OntylogConcept[] getFetchedSuperconcepts() {
        return superconcepts;
    }

    public void setFetchedSuperconcepts(OntylogConcept[] superconcepts) {
        this.superconcepts = superconcepts;
    }

    /**
     * Adds an inferred role.
     *
     * @return false if the role is null
     */
    public boolean addRole(DTSRole role) {
        return role != null && roles.add(role);
    }

    public DTSRole[] getFetchedRoles() {
        return roles.toArray(new DTSRole[0]);
    }

    /**
     * Adds a role of which this concept is the value.
     *
     * @return false if the role is null
     */
    public boolean addInverseRole(DTSRole role) {
        return role != null && inverseRoles.add(role);
    }

    public DTSRole[] getFetchedInverseRoles() {
        return inverseRoles.toArray(new DTSRole[0]);
    }

    /**
     * Adds a stated (defining) role.
     *
     * @return false if the role is null
     */
    public boolean addDefiningRole(DTSRole role) {
        return role != null && definingRoles.add(role);
    }

    public DTSRole[] getFetchedDefiningRoles() {
        return definingRoles.toArray(new DTSRole[0]);
    }

    /**
     * Adds a stated parent.
     *
     * @return false if the concept is null
     */
    public boolean addDefiningConcept(OntylogConcept concept) {
        return concept != null && definingConcepts.add(concept);
    }

    public OntylogConcept[] getFetchedDefiningConcepts() {
        return definingConcepts.toArray(new OntylogConcept[0]);
    }

    /**
     * Adds a concept of which this concept is a stated parent.
     *
     * @return false if the concept is null
     */
    public boolean addInverseDefiningConcept(OntylogConcept concept) {
        return concept != null && inverseDefiningConcepts.add(concept);
    }

    public OntylogConcept[] getFetchedInverseDefiningConcepts() {
        return inverseDefiningConcepts.toArray(new OntylogConcept[0]);
    }

    /**
     * The inferred roles, grouped by group number in ascending order; the ungrouped roles form
     * group 0, which comes first.
     */
    public RoleGroup[] getRoleGroups() {
        return toRoleGroups(roles);
    }

    /**
     * The defining roles, grouped as in getRoleGroups.
     */
    public RoleGroup[] getDefiningRoleGroups() {
        return toRoleGroups(definingRoles);
    }

    private RoleGroup[] toRoleGroups(List<DTSRole> list) {
        Map<Integer, RoleGroup> groups = new TreeMap<Integer, RoleGroup>();
        for (DTSRole role : list) {
            RoleGroup group = groups.get(role.getGroupNum());
            if (group == null) {
                group = new RoleGroup(role.getGroupNum(), getNamespaceId());
                groups.put(role.getGroupNum(), group);
            }
            group.add(role);
        }
        return groups.values().toArray(new RoleGroup[0]);
    }
}
