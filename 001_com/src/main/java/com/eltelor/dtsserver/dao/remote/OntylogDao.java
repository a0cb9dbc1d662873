/*
 * Declares Ontylog concept operations in addition to those inherited from ConceptDao: kinds, role
 * types, defining concepts and roles, role groups, and subconcept tests. Edits to role types,
 * kinds, primitiveness and defining items return a boolean. A role group is identified by the int
 * that createRoleGroup returns and ungroupRoleGroup takes. Single subconcept tests are keyed by
 * object, name, id or code, and list tests by object or name.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

public interface OntylogDao extends ConceptDao {

    // Kind Stuff
    List<TKind> getAllKinds();

    List<TKind> getKinds(int namespaceId);

    List<TOntylogConcept> getSubConcepts(TOntylogConcept concept, TConceptAttributeSetDescriptor ad);

    // Role Types
    List<TRoleType> getAllRoleTypes();

    List<TRoleType> getRoleTypes(int namespaceId);

    /**
     * Both reference queries take one role type and return a list of role types.
     */
    List<TRoleType> fetchRightIdentityReferences(TRoleType roleType);

    List<TRoleType> fetchParentReferences(TRoleType roleType);

    TRoleType findRoleTypeByName(String name, int namespaceId);

    TRoleType findRoleTypeById(int id, int namespaceId);

    TRoleType findRoleTypeByCode(String code, int namespaceId);

    boolean isRoleTypeUsed(TRoleType roleType);

    boolean addRoleType(TRoleType roleType);

    boolean updateRoleType(TRoleType roleType, TRoleType updated);

    boolean deleteRoleType(TRoleType roleType);

    /**
     * Takes a boolean remove flag alongside the role type, which deleteRoleType does not.
     */
    boolean deleteRoleTypeWithReferences(TRoleType roleType, boolean remove);




    boolean updatePrimitive(TOntylogConcept concept, boolean isPrimitive);

    boolean addDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept);

    boolean updateDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept, TOntylogConcept updated);

    boolean deleteDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept);

    boolean addDefiningRole(TOntylogConcept concept, TRole role);

    boolean updateDefiningRole(TOntylogConcept concept, TRole role, TRole updated);

    boolean deleteDefiningRole(TOntylogConcept concept, TRole role);

    /**
     * Returns an int group number, the same kind of value that ungroupRoleGroup takes.
     */
    int createRoleGroup(TOntylogConcept concept, List<TRole> roles);

    void ungroupRoleGroup(TOntylogConcept concept, int group);

    /**
     * List form: returns a List of Boolean for a list of children instead of a single boolean.
     */
    List<Boolean> isSubConcept(TOntylogConcept parent, List<TOntylogConcept> childConcepts);

    List<Boolean> isSubConceptByName(String parentName, List<String> childConceptNames, int namespaceId);


    boolean isSubConcept(TOntylogConcept parent, TOntylogConcept childConcept);

    boolean isSubConceptByName(String parentName, String childConcept, int namespaceId);

    boolean isSubConceptById(int parentId, int childId, int namespaceId);

    boolean isSubConceptByCode(String parentCode, String childCode, int namespaceId);


    boolean addKind(TKind kind);

    boolean deleteKind(TKind kind);


    TKind findKindByName(String name, int namespaceId);

    TKind findKindById(int id, int namespaceId);

    /**
     * The only kind lookup keyed by a long gid, and the only one that takes no namespace id.
     */
    TKind findKindByGid(long gid);

    boolean isKindUsed(TKind kind);

    boolean updateKind(TKind kind);

    /**
     * This overload takes a concept together with the kind, unlike the single-argument updateKind
     * above.
     */
    boolean updateKind(TOntylogConcept concept, TKind kind);
}
