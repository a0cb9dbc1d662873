/*
 * Exposes the terminology server's data operations as one SOAP endpoint backed by a stateless
 * session bean. Every public method except isWorkingVersion hands its arguments to one of ten
 * container-injected DAOs and returns that DAO's result unchanged. A request passes the
 * class-level role check and then goes straight to the DAO; nothing is cached and no mutable state
 * is shared, so any pooled instance can serve any call. The code's own logic is small: it converts
 * Calendar arguments to epoch milliseconds for the by-time and history lookups, writes one debug
 * log line, and applies the null guards in isWorkingVersion.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.local.AuthorityDaoLocal;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptNavDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.dao.local.SubsetDaoLocal;
import com.eltelor.dtsserver.dao.local.TermDaoLocal;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.dao.ws.DtsQueryDaoWS;
import com.eltelor.dtsserver.types.SqlItem;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TClassifierHistory;
import com.eltelor.dtsserver.types.TClassifierStatus;
import com.eltelor.dtsserver.types.TClassifyCycleError;
import com.eltelor.dtsserver.types.TClassifyDetail;
import com.eltelor.dtsserver.types.TClassifyEquivError;
import com.eltelor.dtsserver.types.TClassifyStatus;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetRevision;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Publishes the bean as the DtsQueryDaoService SOAP service on port DtsQueryDaoPort. Because
 * endpointInterface names DtsQueryDaoWS, the operations and their wire contract come from that
 * interface. The bean is stateless, so the container may route consecutive calls from one client
 * to different pooled instances, and no member may hold per-client state. RolesAllowed at class
 * level applies to every business method below, and none overrides it, so a caller with neither
 * role is refused before any DAO is touched. With no transaction annotation, each method runs
 * under the container-managed REQUIRED default.
 */
@WebService(
        serviceName = "DtsQueryDaoService",
        portName = "DtsQueryDaoPort",
        endpointInterface = "com.eltelor.dtsserver.dao.ws.DtsQueryDaoWS",
        targetNamespace = "http://eltelor.com/dtsserver/ws/dtsquery",
        name = "DtsQueryDaoWS")
@Stateless(name = "DtsQueryDaoBean")
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class DtsQueryDaoBean implements DtsQueryDaoWS {

    // Backs the authority methods: authority lookup and writes, authority properties, and the
    // authority-scoped property and qualifier types. Like every @EJB field here, the container
    // sets it before any business method runs, and because it is protected, subclasses can reach
    // it.
    @EJB
    protected AuthorityDaoLocal authorityDao;

    // Receives the largest share of calls. It handles namespaces and their content versions,
    // namespace and version properties, and root concepts. It also handles the association,
    // property and qualifier types defined per namespace, including every used-check and write for
    // property and qualifier types.
    @EJB
    protected NamespaceDaoLocal namespaceDao;

    // Serves concept lookup by name, code or id, concept history, concept add, update and delete,
    // id generation, and concept properties, synonyms and associations.
    @EJB
    protected ConceptDaoLocal conceptDao;

    // Serves term lookup, term add, update and delete, term id generation, term properties, term
    // associations and term history.
    @EJB
    protected TermDaoLocal termDao;

    // Handles every find...Matching search method, for concepts and for terms, receiving the
    // pattern and options object as the caller sent them.
    @EJB
    protected SearchDaoLocal searchDao;

    // Builds the parent and child navigation contexts and the child roots, and filters a concept
    // list against a subset.
    @EJB
    protected ConceptNavDaoLocal conceptNavDao;

    // Owns role types and their references, a concept's primitive flag, its defining concepts,
    // defining roles and role groups, the subconcept tests, and kinds.
    @EJB
    protected OntylogDaoLocal ontylogDao;

    // Serves subsets: their expressions, builds, previews, concept lists and counts, properties
    // and versions, plus the subset-scoped property and qualifier types.
    @EJB
    protected SubsetDaoLocal subsetDao;

    // Serves everything not tied to one content type. That covers ping and server facts, licenses,
    // item id generation and sync, revisions, permission checks, SQL execution, and user and
    // system context properties.
    @EJB
    protected CommonDaoLocal commonDao;

    // The only injected reference typed from the dao.remote package rather than dao.local. It runs
    // classification and reports classifier status, history, detail and the per-namespace error
    // lists.
    @EJB
    protected ClassifierDao classifierDao;

    // Returns the authority whose name matches. The descriptor goes to authorityDao untouched, so
    // authorityDao decides which attribute sets the TAuthority carries and what an unknown name
    // yields.
    @Override
    @WebMethod
    public TAuthority fetchAuthorityByName(String authorityName, TAttributeSetDescriptor asd) {
        return authorityDao.fetchAuthorityByName(authorityName, asd);
    }

    // Same lookup keyed by numeric id. The int cannot be null, so any value, including zero or a
    // negative, reaches authorityDao.
    @Override
    @WebMethod
    public TAuthority fetchAuthorityById(int authorityId, TAttributeSetDescriptor asd) {
        return authorityDao.fetchAuthorityById(authorityId, asd);
    }

    // Lists one authority's property types. Compare getAuthorityPropertyTypes further down, which
    // calls a different authorityDao method with the same kind of argument.
    @Override
    @WebMethod
    public List<TPropertyType> getAllPropertyTypesOfAuthority(int authorityId) {
        return authorityDao.getAllPropertyTypesOfAuthority(authorityId);
    }

    // Returns the authorities as authorityDao lists them; this method neither filters nor sorts
    // them.
    @Override
    @WebMethod
    public List<TAuthority> getAuthorities() {
        return authorityDao.getAuthorities();
    }

    // Unlike the read methods above, the authority write methods carry no @WebMethod here, so
    // whether they are published as operations is governed by the endpoint interface. The
    // class-level role check still applies to them.
    @Override
    public TAuthority addAuthority(TAuthority authority) {
        return authorityDao.addAuthority(authority);
    }

    // Passes the old and new state side by side. The boolean comes from authorityDao, so its
    // meaning for a stale oldAuthority is defined there.
    @Override
    public boolean updateAuthority(TAuthority oldAuthority, TAuthority newAuthority) {
        return authorityDao.updateAuthority(oldAuthority, newAuthority);
    }

    // Deletes by name here and by id next; both return authorityDao's boolean as it stands.
    @Override
    public boolean deleteAuthorityByName(String authorityName) {
        return authorityDao.deleteAuthorityByName(authorityName);
    }

    @Override
    public boolean deleteAuthorityById(int authorityId) {
        return authorityDao.deleteAuthorityById(authorityId);
    }

    // Property writes take the owning authority plus the property. The update form passes the old
    // and new property together in one call.
    @Override
    public TProperty addAuthorityProperty(TAuthority authority, TProperty property) {
        return authorityDao.addAuthorityProperty(authority, property);
    }

    @Override
    public TProperty updateAuthorityProperty(TAuthority authority, TProperty oldProp, TProperty newProp) {
        return authorityDao.updateAuthorityProperty(authority, oldProp, newProp);
    }

    @Override
    public boolean deleteAuthorityProperty(TAuthority authority, TProperty property) {
        return authorityDao.deleteAuthorityProperty(authority, property);
    }

    // Returns namespaceDao's list as it stands; it is not copied or filtered here.
    @Override
    @WebMethod
    public List<TNamespace> getNamespaces() {
        return namespaceDao.getNamespaces();
    }

    // The three finders locate one namespace by name, id or code. Each passes its
    // TContentAttributeSetDescriptor to namespaceDao unchanged.
    @Override
    @WebMethod
    public TNamespace findNamespaceByName(
            @WebParam(name = "namespaceName") String namespaceName,
            @WebParam(name = "attributeSetDescriptor") TContentAttributeSetDescriptor attributeSetDescriptor) {
        return namespaceDao.findNamespaceByName(namespaceName, attributeSetDescriptor);
    }

    @Override
    @WebMethod
    public TNamespace findNamespaceById(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TContentAttributeSetDescriptor attributeSetDescriptor) {
        return namespaceDao.findNamespaceById(namespaceId, attributeSetDescriptor);
    }

    @Override
    @WebMethod
    public TNamespace findNamespaceByCode(
            @WebParam(name = "namespaceCode") String namespaceCode,
            @WebParam(name = "attributeSetDescriptor") TContentAttributeSetDescriptor attributeSetDescriptor) {
        return namespaceDao.findNamespaceByCode(namespaceCode, attributeSetDescriptor);
    }

    // getVersions returns a list and getVersion returns a single version for the same namespace
    // id. How that single version is chosen is decided in namespaceDao.
    @Override
    @WebMethod
    public List<TContentVersion> getVersions(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getVersions(namespaceId);
    }

    @Override
    @WebMethod
    public TContentVersion getVersion(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getVersion(namespaceId);
    }

    // Looks up the content version of a namespace in effect at a given instant, as namespaceDao
    // resolves it.
    @Override
    @WebMethod
    public TContentVersion getVersionByTime(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "time") Calendar time) {
        // getTimeInMillis turns the Calendar into epoch milliseconds, so its time zone does not
        // change the instant sent. A Calendar at the epoch arrives as 0, and one an hour later as
        // 3600000. A null time throws NullPointerException here, before namespaceDao is reached,
        // and the container treats it as a system exception.
        return namespaceDao.getVersionByTime(namespaceId, time.getTimeInMillis());
    }

    // Version lookup by name within a namespace. Unlike the namespace finders, it takes the plain
    // TAttributeSetDescriptor.
    @Override
    @WebMethod
    public TContentVersion fetchVersionByName(
            @WebParam(name = "name") String name,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "asd") TAttributeSetDescriptor asd) {
        return namespaceDao.fetchVersionByName(name, namespaceId, asd);
    }

    // Same lookup by version id, with the namespace id passed alongside.
    @Override
    @WebMethod
    public TContentVersion fetchVersionById(
            @WebParam(name = "id") int id,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "asd") TAttributeSetDescriptor asd) {
        return namespaceDao.fetchVersionById(id, namespaceId, asd);
    }

    // Returns the namespaces that namespaceDao reports for the subscription namespace id given.
    @Override
    @WebMethod
    public List<TNamespace> getExtendingNamespaces(@WebParam(name = "subsNamespaceId") int subsNamespaceId) {
        return namespaceDao.getExtendingNamespaces(subsNamespaceId);
    }

    // Deletes by namespace code; deleteNamespaceByName and deleteNamespaceById further down cover
    // the other two keys.
    @Override
    @WebMethod
    public boolean deleteNamespaceByCode(@WebParam(name = "namespaceCode") String namespaceCode) {
        return namespaceDao.deleteNamespaceByCode(namespaceCode);
    }

    // Returns nothing, so a failure can surface only as an exception from namespaceDao.
    // deleteRootConcept below reports a boolean instead.
    @Override
    @WebMethod
    public void addRootConcept(
            @WebParam(name = "type") TAssociationType type,
            @WebParam(name = "rootConcept") TConcept rootConcept) {
        namespaceDao.addRootConcept(type, rootConcept);
    }

    @Override
    @WebMethod
    public boolean deleteRootConcept(
            @WebParam(name = "type") TAssociationType type,
            @WebParam(name = "rootConcept") TConcept rootConcept) {
        return namespaceDao.deleteRootConcept(type, rootConcept);
    }

    // This list and the three narrower ones after it each call a separate namespaceDao method for
    // the same namespace id; none is derived from another here. The three narrower ones carry no
    // @WebMethod here.
    @Override
    @WebMethod
    public List<TAssociationType> getAssociationTypes(final int namespaceId) {
        return namespaceDao.getAssociationTypes(namespaceId);
    }

    @Override
    public List<TAssociationType> getConceptAssociationTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getConceptAssociationTypes(namespaceId);
    }

    @Override
    public List<TAssociationType> getTermAssociationTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getTermAssociationTypes(namespaceId);
    }

    @Override
    public List<TAssociationType> getSynonymTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getSynonymTypes(namespaceId);
    }

    // Finds one association type by name, or by id in the next method, within a namespace.
    @Override
    @WebMethod
    public TAssociationType findAssociationTypeByName(
            String assocName,
            @WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.findAssociationTypeByName(assocName, namespaceId);
    }

    @Override
    @WebMethod
    public TAssociationType findAssociationTypeById(
            final int assocId,
            @WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.findAssociationTypeById(assocId, namespaceId);
    }

    // Returns namespaceDao's answer on whether the association type is in use, which a caller can
    // check before deleteAssociationType.
    @Override
    @WebMethod
    public boolean isAssociationTypeUsed(TAssociationType assocType) {
        return namespaceDao.isAssociationTypeUsed(assocType);
    }

    // Association type writes: add and update return a TAssociationType from namespaceDao, and
    // delete returns a boolean.
    @Override
    @WebMethod
    public TAssociationType addAssociationType(@WebParam(name = "assocType") TAssociationType assocType) {
        return namespaceDao.addAssociationType(assocType);
    }

    @Override
    @WebMethod
    public TAssociationType updateAssociationType(
            @WebParam(name = "oldAssocType") TAssociationType oldAssocType,
            @WebParam(name = "newAssocType") TAssociationType newAssocType) {
        return namespaceDao.updateAssociationType(oldAssocType, newAssocType);
    }

    @Override
    @WebMethod
    public boolean deleteAssociationType(@WebParam(name = "assocType") TAssociationType assocType) {
        return namespaceDao.deleteAssociationType(assocType);
    }

    // Four property type lists for one namespace id, each a separate namespaceDao call: concept,
    // term, namespace and version property types.
    @Override
    @WebMethod
    public List<TPropertyType> getConceptPropertyTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getConceptPropertyTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TPropertyType> getTermPropertyTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getTermPropertyTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TPropertyType> getNamespacePropertyTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getNamespacePropertyTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TPropertyType> getVersionPropertyTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getVersionPropertyTypes(namespaceId);
    }

    // Finds one namespace property type by name, or by id in the next method.
    @Override
    @WebMethod
    public TPropertyType findPropertyTypeByName(
            @WebParam(name = "name") String name,
            @WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.findPropertyTypeByName(name, namespaceId);
    }

    @Override
    @WebMethod
    public TPropertyType findPropertyTypeById(
            @WebParam(name = "id") int id,
            @WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.findPropertyTypeById(id, namespaceId);
    }

    // Subset-scoped property types go to subsetDao and are keyed by subset id rather than
    // namespace id.
    @Override
    @WebMethod
    public List<TPropertyType> getSubsetPropertyTypes(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getSubsetPropertyTypes(subsetId);
    }

    @Override
    @WebMethod
    public List<TPropertyType> getSubsetVersionPropertyTypes(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getSubsetVersionPropertyTypes(subsetId);
    }

    @Override
    @WebMethod
    public TPropertyType findSubsetPropertyTypeByName(
            @WebParam(name = "name") String name,
            @WebParam(name = "subsetId") int subsetId) {
        return subsetDao.findSubsetPropertyTypeByName(name, subsetId);
    }

    @Override
    @WebMethod
    public TPropertyType findSubsetPropertyTypeById(
            @WebParam(name = "id") int id,
            @WebParam(name = "subsetId") int subsetId) {
        return subsetDao.findSubsetPropertyTypeById(id, subsetId);
    }

    // Authority-scoped property types go to authorityDao and are keyed by authority id.
    @Override
    @WebMethod
    public List<TPropertyType> getAuthorityPropertyTypes(@WebParam(name = "authorityId") int authorityId) {
        return authorityDao.getAuthorityPropertyTypes(authorityId);
    }

    @Override
    @WebMethod
    public TPropertyType findAuthorityPropertyTypeByName(
            @WebParam(name = "name") String name,
            @WebParam(name = "authorityId") int authorityId) {
        return authorityDao.findAuthorityPropertyTypeByName(name, authorityId);
    }

    @Override
    @WebMethod
    public TPropertyType findAuthorityPropertyTypeById(
            @WebParam(name = "id") int id,
            @WebParam(name = "authorityId") int authorityId) {
        return authorityDao.findAuthorityPropertyTypeById(id, authorityId);
    }

    // The used-check and the add, delete and update of property types all go to namespaceDao. This
    // holds even though subset and authority property types are read through subsetDao and
    // authorityDao above.
    @Override
    @WebMethod
    public boolean isPropertyTypeUsed(@WebParam(name = "propType") TPropertyType propType) {
        return namespaceDao.isPropertyTypeUsed(propType);
    }

    @Override
    @WebMethod
    public TPropertyType addPropertyType(@WebParam(name = "newPropertyType") TPropertyType newPropertyType) {
        return namespaceDao.addPropertyType(newPropertyType);
    }

    @Override
    @WebMethod
    public boolean deletePropertyType(@WebParam(name = "propertyType") TPropertyType propertyType) {
        return namespaceDao.deletePropertyType(propertyType);
    }

    @Override
    @WebMethod
    public TPropertyType updatePropertyType(
            @WebParam(name = "oldPropertyType") TPropertyType oldPropertyType,
            @WebParam(name = "newPropertyType") TPropertyType newPropertyType) {
        return namespaceDao.updatePropertyType(oldPropertyType, newPropertyType);
    }

    // Qualifier types follow the property type layout. There is an all-types list and per-target
    // lists keyed by namespace id, then by-name and by-id finders, each its own namespaceDao call.
    @Override
    @WebMethod
    public List<TQualifierType> getAllNamespaceQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getAllNamespaceQualifierTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TQualifierType> getConceptPropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getConceptPropertyQualifierTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TQualifierType> getTermPropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getTermPropertyQualifierTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TQualifierType> getNamespacePropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getNamespacePropertyQualifierTypes(namespaceId);
    }

    @Override
    @WebMethod
    public List<TQualifierType> getVersionPropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.getVersionPropertyQualifierTypes(namespaceId);
    }

    @Override
    @WebMethod
    public TQualifierType findQualifierTypeByName(
            @WebParam(name = "typeName") String typeName,
            @WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.findQualifierTypeByName(typeName, namespaceId);
    }

    @Override
    @WebMethod
    public TQualifierType findQualifierTypeById(
            @WebParam(name = "typeId") int typeId,
            @WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.findQualifierTypeById(typeId, namespaceId);
    }

    // Subset qualifier types go to subsetDao, keyed by subset id, with an all-types list, two
    // per-target lists and two finders.
    @Override
    @WebMethod
    public List<TQualifierType> getAllSubsetQualifierTypes(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getAllSubsetQualifierTypes(subsetId);
    }

    @Override
    @WebMethod
    public List<TQualifierType> getSubsetPropertyQualifierTypes(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getSubsetPropertyQualifierTypes(subsetId);
    }

    @Override
    @WebMethod
    public List<TQualifierType> getSubsetVersionPropertyQualifierTypes(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getSubsetVersionPropertyQualifierTypes(subsetId);
    }

    @Override
    @WebMethod
    public TQualifierType findSubsetQualifierTypeByName(
            @WebParam(name = "typeName") String typeName,
            @WebParam(name = "subsetId") int subsetId) {
        return subsetDao.findSubsetQualifierTypeByName(typeName, subsetId);
    }

    @Override
    @WebMethod
    public TQualifierType findSubsetQualifierTypeById(
            @WebParam(name = "typeId") int typeId,
            @WebParam(name = "subsetId") int subsetId) {
        return subsetDao.findSubsetQualifierTypeById(typeId, subsetId);
    }

    // Authority qualifier types go to authorityDao, keyed by authority id. Here they have only the
    // property qualifier list and the two finders, with no all-types list.
    @Override
    @WebMethod
    public List<TQualifierType> getAuthorityPropertyQualifierTypes(@WebParam(name = "authorityId") int authorityId) {
        return authorityDao.getAuthorityPropertyQualifierTypes(authorityId);
    }

    @Override
    @WebMethod
    public TQualifierType findAuthorityQualifierTypeByName(
            @WebParam(name = "typeName") String typeName,
            @WebParam(name = "authorityId") int authorityId) {
        return authorityDao.findAuthorityQualifierTypeByName(typeName, authorityId);
    }

    @Override
    @WebMethod
    public TQualifierType findAuthorityQualifierTypeById(
            @WebParam(name = "typeId") int typeId,
            @WebParam(name = "authorityId") int authorityId) {
        return authorityDao.findAuthorityQualifierTypeById(typeId, authorityId);
    }

    // The used-check and the writes for qualifier types all go to namespaceDao, whatever the scope
    // of the type, as with property types.
    @Override
    @WebMethod
    public boolean isQualifierTypeUsed(@WebParam(name = "type") TQualifierType type) {
        return  namespaceDao.isQualifierTypeUsed(type);
    }

    @Override
    @WebMethod
    public TQualifierType addQualifierType(@WebParam(name = "newQualifierType") TQualifierType newQualifierType) {
        return namespaceDao.addQualifierType(newQualifierType);
    }

    @Override
    @WebMethod
    public boolean deleteQualifierType(@WebParam(name = "qualifierType") TQualifierType qualifierType) {
        return  namespaceDao.deleteQualifierType(qualifierType);
    }

    @Override
    @WebMethod
    public TQualifierType updateQualifierType(
            @WebParam(name = "oldQualifierType") TQualifierType oldQualifierType,
            @WebParam(name = "newQualifierType") TQualifierType newQualifierType) {
        return  namespaceDao.updateQualifierType(oldQualifierType, newQualifierType);
    }

    // Role types come from ontylogDao, not namespaceDao. This list method carries no @WebMethod
    // here, unlike the finders by name, id and code that follow.
    @Override
    public List<TRoleType> getRoleTypes(@WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.getRoleTypes(namespaceId);
    }

    @Override
    @WebMethod
    public TRoleType findRoleTypeByName(
            @WebParam(name = "name") String name,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.findRoleTypeByName(name, namespaceId);
    }

    @Override
    @WebMethod
    public TRoleType findRoleTypeById(
            @WebParam(name = "id") int id,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.findRoleTypeById(id, namespaceId);
    }

    @Override
    @WebMethod
    public TRoleType findRoleTypeByCode(
            @WebParam(name = "code") String code,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.findRoleTypeByCode(code, namespaceId);
    }

    // Role type writes return booleans from ontylogDao rather than a role type object, unlike the
    // property and qualifier type writes.
    @Override
    @WebMethod
    public boolean addRoleType(@WebParam(name = "roleType") TRoleType roleType) {
        return ontylogDao.addRoleType(roleType);
    }

    @Override
    @WebMethod
    public boolean updateRoleType(
            @WebParam(name = "oldRoleType") TRoleType oldRoleType,
            @WebParam(name = "newRoleType") TRoleType newRoleType) {
        return ontylogDao.updateRoleType(oldRoleType, newRoleType);
    }

    @Override
    @WebMethod
    public boolean deleteRoleType(@WebParam(name = "roleType") TRoleType roleType) {
        return ontylogDao.deleteRoleType(roleType);
    }

    // Variant of deleteRoleType that also passes ontylogDao the removeReferencesInRoleTypes flag
    // as the caller set it.
    @Override
    @WebMethod
    public boolean deleteRoleTypeWithReferences(
            @WebParam(name = "roleType") TRoleType roleType,
            @WebParam(name = "removeReferencesInRoleTypes") boolean removeReferencesInRoleTypes) {
        return ontylogDao.deleteRoleTypeWithReferences(roleType, removeReferencesInRoleTypes);
    }

    // With the two fetch methods after it, this lets a caller inspect which role types ontylogDao
    // reports as right-identity and parent references before choosing between the two delete
    // methods.
    @Override
    @WebMethod
    public boolean isRoleTypeUsed(@WebParam(name = "roleType") TRoleType roleType) {
        return ontylogDao.isRoleTypeUsed(roleType);
    }

    @Override
    @WebMethod
    public List<TRoleType> fetchRightIdentityReferences(@WebParam(name = "roleType") TRoleType roleType) {
        return ontylogDao.fetchRightIdentityReferences(roleType);
    }

    @Override
    @WebMethod
    public List<TRoleType> fetchParentReferences(@WebParam(name = "roleType") TRoleType roleType) {
        return ontylogDao.fetchParentReferences(roleType);
    }

    // Sets the primitive flag of a concept to the given value. The boolean returned is
    // ontylogDao's result, separate from the flag passed in.
    @Override
    @WebMethod
    public boolean updatePrimitive(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "primitive") boolean primitive) {
        return ontylogDao.updatePrimitive(concept, primitive);
    }

    // Defining concepts, and defining roles below, each have add, delete and update. The update
    // forms take the item to delete and the item to add in one call.
    @Override
    @WebMethod
    public boolean addDefiningConcept(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "definingConcept") TOntylogConcept definingConcept) {
        return ontylogDao.addDefiningConcept(concept, definingConcept);
    }

    @Override
    @WebMethod
    public boolean deleteDefiningConcept(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "definingConcept") TOntylogConcept definingConcept) {
        return ontylogDao.deleteDefiningConcept(concept, definingConcept);
    }

    @Override
    @WebMethod
    public boolean updateDefiningConcept(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "deleteDefiningConcept") TOntylogConcept deleteDefiningConcept,
            @WebParam(name = "addDefiningConcept") TOntylogConcept addDefiningConcept) {
        return ontylogDao.updateDefiningConcept(concept, deleteDefiningConcept, addDefiningConcept);
    }

    @Override
    @WebMethod
    public boolean addDefiningRole(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "role") TRole role) {
        return ontylogDao.addDefiningRole(concept, role);
    }

    @Override
    @WebMethod
    public boolean deleteDefiningRole(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "role") TRole role) {
        return ontylogDao.deleteDefiningRole(concept, role);
    }

    @Override
    @WebMethod
    public boolean updateDefiningRole(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "deleteRole") TRole deleteRole,
            @WebParam(name = "addRole") TRole addRole) {
        return ontylogDao.updateDefiningRole(concept, deleteRole, addRole);
    }

    // createRoleGroup returns an int, and ungroupRoleGroup takes an int group number for the same
    // concept; both go through ontylogDao.
    @Override
    @WebMethod
    public int createRoleGroup(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "roles") List<TRole> roles) {
        return ontylogDao.createRoleGroup(concept, roles);
    }

    @Override
    @WebMethod
    public void ungroupRoleGroup(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "roleGroupNum") int roleGroupNum) {
        ontylogDao.ungroupRoleGroup(concept, roleGroupNum);
    }

    // Subconcept tests come in several shapes: two concept objects, one concept against a list,
    // and pairs given by name, id or code within a namespace id.
    @Override
    @WebMethod
    public boolean isSubConcept(
            @WebParam(name = "concept1") TOntylogConcept concept1,
            @WebParam(name = "concept2") TOntylogConcept concept2) {
        return ontylogDao.isSubConcept(concept1, concept2);
    }

    // Calls the list overload of ontylogDao.isSubConcept and returns its Boolean list; the public
    // name differs from the DAO's.
    @Override
    @WebMethod
    public List<Boolean> isSubConceptOfConcepts(
            @WebParam(name = "concept1") TOntylogConcept concept1,
            @WebParam(name = "concepts") List<TOntylogConcept> concepts) {
        return ontylogDao.isSubConcept(concept1, concepts);
    }

    @Override
    @WebMethod
    public boolean isSubConceptByName(
            @WebParam(name = "concept1") String concept1,
            @WebParam(name = "concept2") String concept2,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.isSubConceptByName(concept1, concept2, namespaceId);
    }

    @Override
    @WebMethod
    public boolean isSubConceptById(
            @WebParam(name = "concept1") int conceptId1,
            @WebParam(name = "concept2") int conceptId2,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.isSubConceptById(conceptId1, conceptId2, namespaceId);
    }

    @Override
    @WebMethod
    public boolean isSubConceptByCode(
            @WebParam(name = "concept1") String concept1,
            @WebParam(name = "concept2") String concept2,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.isSubConceptByCode(concept1, concept2, namespaceId);
    }

    // Calls the list overload of ontylogDao.isSubConceptByName; there is no list form by id or by
    // code here.
    @Override
    @WebMethod
    public List<Boolean> isSubConceptOfConceptsByName(
            @WebParam(name = "concept1") String concept1,
            @WebParam(name = "concepts") List<String> concepts,
            @WebParam(name = "namespaceId") int namespaceId) {
        return ontylogDao.isSubConceptByName(concept1, concepts, namespaceId);
    }

    // Returns the subconcepts ontylogDao finds for the concept, with the descriptor passed
    // through.
    @Override
    @WebMethod
    public List<TOntylogConcept> getSubConcepts(
            @WebParam(name = "concept") TOntylogConcept concept,
            @WebParam(name = "dtsAsd") TConceptAttributeSetDescriptor dtsAsd) {
        return ontylogDao.getSubConcepts(concept, dtsAsd);
    }

    // Concept lookups by name, code or id go to conceptDao rather than ontylogDao, though they
    // return TOntylogConcept.
    @Override
    @WebMethod
    public TOntylogConcept findConceptByName(
            @WebParam(name = "conceptName") String conceptName,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor descriptor) {
        return conceptDao.findConceptByName(conceptName, namespaceId, descriptor);
    }

    @Override
    @WebMethod
    public TOntylogConcept findConceptByCode(
            @WebParam(name = "conceptCode") String conceptCode,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor descriptor) {
        return conceptDao.findConceptByCode(conceptCode, namespaceId, descriptor);
    }

    @Override
    @WebMethod
    public TOntylogConcept findConceptById(
            @WebParam(name = "conceptId") int conceptId,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor descriptor) {
        return conceptDao.findConceptById(conceptId, namespaceId, descriptor);
    }

    // Returns a concept's history from a given time on, as conceptDao assembles it; it is the only
    // method here that logs.
    @Override
    @WebMethod
    public List<TOntylogConcept> fetchConceptHistory(
            @WebParam(name = "conceptId") int conceptId,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "fromTime") Calendar fromTime,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor asd) {
        LoggerForListeners.get().debug("Getting concept history");
        // A null fromTime throws NullPointerException here, after the debug line is written and
        // before conceptDao is called. A Calendar one second past the epoch arrives as 1000.
        return conceptDao.fetchConceptHistory(conceptId, namespaceId, fromTime.getTimeInMillis(), asd);
    }

    // Term lookup by name returns a list, while lookup by code or id returns one TTerm. The
    // descriptor goes to termDao untouched.
    @Override
    @WebMethod
    public List<TTerm> findTermsByName(
            @WebParam(name = "termName") String termName,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TTermAttributeSetDescriptor termDescriptor) {
        return termDao.findTermsByName(termName, namespaceId, termDescriptor);
    }

    @Override
    @WebMethod
    public TTerm findTermByCode(
            @WebParam(name = "termCode") String termCode,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TTermAttributeSetDescriptor termDescriptor) {
        return termDao.findTermByCode(termCode, namespaceId, termDescriptor);
    }

    @Override
    @WebMethod
    public TTerm findTermById(
            @WebParam(name = "termId") int termId,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "attributeSetDescriptor") TTermAttributeSetDescriptor termDescriptor) {
        return termDao.findTermById(termId, namespaceId, termDescriptor);
    }

    // Term writes go to termDao: add and update return a TTerm, and deleteTerm reports a boolean.
    @Override
    @WebMethod
    public TTerm addTerm(@WebParam(name = "newTerm") TTerm newTerm) {
        return termDao.addTerm(newTerm);
    }

    @Override
    @WebMethod
    public boolean deleteTerm(@WebParam(name = "newTerm") TTerm term) {
        return termDao.deleteTerm(term);
    }

    @Override
    @WebMethod
    public TTerm updateTerm(
            @WebParam(name = "oldTerm") TTerm oldTerm,
            @WebParam(name = "newTerm") TTerm newTerm) {
        return termDao.updateTerm(oldTerm, newTerm);
    }

    // Returns an int from termDao for idCount ids in the namespace, whereas
    // generateNamespaceItemId further down returns a long.
    @Override
    @WebMethod
    public int generateNextTermId(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "idCount") int idCount) {
        return termDao.generateNextTermId(namespaceId, idCount);
    }

    // Term property writes call termDao's addProperty, deleteProperty and updateProperty, which
    // drop the Term prefix of the public names.
    @Override
    @WebMethod
    public TProperty addTermProperty(
            @WebParam(name = "term") TTerm term,
            @WebParam(name = "property") TProperty property) {
        return termDao.addProperty(term, property);
    }

    @Override
    @WebMethod
    public boolean deleteTermProperty(
            @WebParam(name = "term") TTerm term,
            @WebParam(name = "property") TProperty property) {
        return termDao.deleteProperty(term, property);
    }

    @Override
    @WebMethod
    public TProperty updateTermProperty(
            @WebParam(name = "term") TTerm term,
            @WebParam(name = "oldProperty") TProperty oldProperty,
            @WebParam(name = "newProperty") TProperty newProperty) {
        return termDao.updateProperty(term, oldProperty, newProperty);
    }

    // Returns a TTerm from termDao.fetchProperties, not a property list.
    @Override
    @WebMethod
    public TTerm fetchTermProperties(@WebParam(name = "term") TTerm term) {
        return termDao.fetchProperties(term);
    }

    // Term association writes: update takes the old and new association, and delete returns a
    // boolean.
    @Override
    @WebMethod
    public TTermAssociation addTermAssociation(@WebParam(name = "newTermAssociation") TTermAssociation newTermAssociation) {
        return termDao.addTermAssociation(newTermAssociation);
    }

    @Override
    @WebMethod
    public TTermAssociation updateTermAssociation(
            @WebParam(name = "oldTermAssociation") TTermAssociation oldTermAssociation,
            @WebParam(name = "newTermAssociation") TTermAssociation newTermAssociation) {
        return termDao.updateTermAssociation(oldTermAssociation, newTermAssociation);
    }

    @Override
    @WebMethod
    public boolean deleteTermAssociation(@WebParam(name = "termAssociation") TTermAssociation termAssociation) {
        return termDao.deleteTermAssociation(termAssociation);
    }

    // Converts fromTime as fetchConceptHistory does but logs nothing. A null fromTime throws
    // NullPointerException before termDao is called.
    @Override
    @WebMethod
    public List<TTerm> fetchTermHistory(
            @WebParam(name = "termId") int termId,
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "fromTime") Calendar fromTime,
            @WebParam(name = "asd") TTermAttributeSetDescriptor asd) {
        return termDao.fetchTermHistory(termId, namespaceId, fromTime.getTimeInMillis(), asd);
    }

    // Each direction of navigation context has plain, subset-limited and association-type forms,
    // all built by conceptNavDao.
    @Override
    @WebMethod
    public TNavChildContext getNavChildContext(
            @WebParam(name = "focusConcept") TOntylogConcept focusConcept,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD) {
        return conceptNavDao.getNavChildContext(focusConcept, focusConceptASD);
    }

    // The subset form takes both a subset id and the namespace object.
    @Override
    @WebMethod
    public TNavChildContext getSubsetNavChildContext(@WebParam(name = "focusConcept") TOntylogConcept focusConcept,
                                                     @WebParam(name = "subsetId") int subsetId,
                                                     @WebParam(name = "namespace") TNamespace namespace,
                                                     @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD) {
        return conceptNavDao.getSubsetNavChildContext(focusConcept, subsetId, namespace, focusConceptASD);
    }

    // The association form takes a TConcept rather than a TOntylogConcept, and its association
    // type parameter has no @WebParam.
    @Override
    @WebMethod
    public TNavChildContext getAssociationNavChildContext(
            @WebParam(name = "focusConcept") TConcept focusConcept,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD,
            TAssociationType associationType) {
        return conceptNavDao.getAssociationNavChildContext(focusConcept, focusConceptASD, associationType);
    }

    // Parent-side counterpart of getNavChildContext, returning a TNavParentContext from
    // conceptNavDao.
    @Override
    @WebMethod
    public TNavParentContext getNavParentContext(
            @WebParam(name = "focusConcept") TOntylogConcept focusConcept,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD) {
        return conceptNavDao.getNavParentContext(focusConcept, focusConceptASD);
    }

    @Override
    @WebMethod
    public TNavParentContext getSubsetNavParentContext(@WebParam(name = "focusConcept") TOntylogConcept focusConcept,
                                                       @WebParam(name = "subsetId") int subsetId,
                                                       @WebParam(name = "namespace") TNamespace namespace,
                                                       @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD) {
        return conceptNavDao.getSubsetNavParentContext(focusConcept, subsetId, namespace, focusConceptASD);
    }

    @Override
    @WebMethod
    public TNavParentContext getAssociationNavParentContext(
            @WebParam(name = "focusConcept") TConcept focusConcept,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD,
            @WebParam(name = "namespace") TAssociationType associationType) {
        return conceptNavDao.getAssociationNavParentContext(focusConcept, focusConceptASD, associationType);
    }

    // Child roots of a namespace by id; the subset form below takes the namespace object and a
    // subset id instead.
    @Override
    @WebMethod
    public List<TConceptNode> getConceptChildRoots(
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor dtsAsd,
            @WebParam(name = "namespaceId") int namespaceId) {
        return conceptNavDao.getConceptChildRoots(dtsAsd, namespaceId);
    }

    @Override
    @WebMethod
    public List<TConceptNode> getSubsetConceptChildRoots(
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor dtsAsd,
            @WebParam(name = "namespace") TNamespace namespace,
            @WebParam(name = "subsetId") int subsetId) {
        return conceptNavDao.getSubsetConceptChildRoots(dtsAsd, namespace, subsetId);
    }

    // The in-namespace variants take a TConcept and an explicit namespace object.
    @Override
    @WebMethod
    public TNavChildContext getNavChildContextInNamespace(
            @WebParam(name = "focusConcept") TConcept focusConcept,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD,
            @WebParam(name = "namespace") TNamespace namespace) {
        return conceptNavDao.getNavChildContextInNamespace(focusConcept, focusConceptASD, namespace);
    }

    @Override
    @WebMethod
    public TNavParentContext getNavParentContextInNamespace(
            TConcept focusConcept,
            @WebParam(name = "attributeSetDescriptor") TConceptAttributeSetDescriptor focusConceptASD,
            @WebParam(name = "namespace") TNamespace namespace) {
        return conceptNavDao.getNavParentContextInNamespace(focusConcept, focusConceptASD, namespace);
    }

    // Unlike the by-time and history methods, this passes the Calendar to conceptNavDao
    // unconverted. A null snapshot time is therefore not rejected here, and conceptNavDao decides
    // how it is treated.
    @Override
    @WebMethod
    public List<TConcept> filterSubsetConcepts(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "subsetSnapshotTime") Calendar subsetSnapshotTime,
            @WebParam(name = "concepts") List<TConcept> concepts) {
        return conceptNavDao.filterSubsetConcepts(subsetId, subsetSnapshotTime, concepts);
    }

    // Concept search by name pattern. The pattern and options reach searchDao as received, so
    // pattern syntax is defined there.
    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithNameMatching(
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithNameMatching(pattern, options);
    }

    // Calls searchDao.findConceptsWithSynonymMatching with the pattern and options only. The
    // public findConceptsWithSynonymMatching below calls the three-argument overload, which also
    // takes a synonym association type.
    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithAllSynonymMatching(
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithSynonymMatching(pattern, options);
    }

    // Property search, and qualifier search next, pass the property type, and the qualifier type,
    // to searchDao together with the pattern.
    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithPropertyMatching(
            @WebParam(name = "propType") TPropertyType propType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithPropertyMatching(propType, pattern, options);
    }

    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithPropertyQualifierMatching(
            @WebParam(name = "propType") TPropertyType propType,
            @WebParam(name = "qualType") TQualifierType qualType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithPropertyQualifierMatching(propType, qualType, pattern, options);
    }

    // In association searches, the pattern holds the name of the concept at the other end. As the
    // Java parameter names show, that is the target concept here and the source concept in the
    // inverse method.
    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithConceptAssociationMatching(
            @WebParam(name = "associationType") TAssociationType conceptAssocType,
            @WebParam(name = "pattern") String toConceptName,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithConceptAssociationMatching(conceptAssocType, toConceptName, options);
    }

    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithInverseConceptAssociationMatching(
            @WebParam(name = "associationType") TAssociationType invConceptAssocType,
            @WebParam(name = "pattern") String fromConceptName,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithInverseConceptAssociationMatching(invConceptAssocType, fromConceptName, options);
    }

    // One method serves both directions of association qualifier search; searchDao receives the
    // inverse flag.
    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithAssociationQualifierMatching(
            @WebParam(name = "assnType") TAssociationType assnType,
            @WebParam(name = "qualType") TQualifierType qualType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options,
            @WebParam(name = "inverse") boolean inverse) {
        return searchDao.findConceptsWithAssociationQualifierMatching(assnType, qualType, pattern, options, inverse);
    }

    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithSynonymMatching(
            @WebParam(name = "associationType") TAssociationType synonymType,
            @WebParam(name = "pattern") String synonymTermName,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithSynonymMatching(synonymType, synonymTermName, options);
    }

    // Role searches, forward and inverse, pass the role type and pattern to searchDao.
    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithRoleMatching(
            @WebParam(name = "roleType") TRoleType roleType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithRoleMatching(roleType, pattern, options);
    }

    @Override
    @WebMethod
    public List<TOntylogConcept> findConceptsWithInverseRoleMatching(
            @WebParam(name = "roleType") TRoleType roleType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TConceptSearchOptions options) {
        return searchDao.findConceptsWithInverseRoleMatching(roleType, pattern, options);
    }

    // Term searches mirror the concept searches but take TTermSearchOptions and return TTerm
    // lists.
    @Override
    @WebMethod
    public List<TTerm> findTermsWithNameMatching(
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TTermSearchOptions options) {
        return searchDao.findTermsWithNameMatching(pattern, options);
    }

    @Override
    @WebMethod
    public List<TTerm> findTermsWithPropertyMatching(
            @WebParam(name = "propertyType") TPropertyType propType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TTermSearchOptions options) {
         return searchDao.findTermsWithPropertyMatching(propType, pattern, options);
    }

    @Override
    @WebMethod
    public List<TTerm> findTermsWithPropertyQualifierMatching(
            @WebParam(name = "propType") TPropertyType propType,
            @WebParam(name = "qualType") TQualifierType qualType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TTermSearchOptions options) {
        return searchDao.findTermsWithPropertyQualifierMatching(propType, qualType, pattern, options);
    }

    @Override
    @WebMethod
    public List<TTerm> findTermsWithTermAssociationMatching(
            @WebParam(name = "associationType") TAssociationType termAssocType,
            @WebParam(name = "pattern") String toTermName,
            @WebParam(name = "options") TTermSearchOptions options) {
        return searchDao.findTermsWithTermAssociationMatching(termAssocType, toTermName, options);
    }

    @Override
    @WebMethod
    public List<TTerm> findTermsWithInverseTermAssociationMatching(
            @WebParam(name = "associationType") TAssociationType termAssocType,
            @WebParam(name = "pattern") String fromTermName,
            @WebParam(name = "options") TTermSearchOptions options) {
        return searchDao.findTermsWithInverseTermAssociationMatching(termAssocType, fromTermName, options);
    }

    @Override
    @WebMethod
    public List<TTerm> findTermsWithAssociationQualifierMatching(
            @WebParam(name = "assnType") TAssociationType assnType,
            @WebParam(name = "qualType") TQualifierType qualType,
            @WebParam(name = "pattern") String pattern,
            @WebParam(name = "options") TTermSearchOptions options,
            @WebParam(name = "inverse") boolean inverse) {
        return searchDao.findTermsWithAssociationQualifierMatching(assnType, qualType, pattern, options, inverse);
    }

    // Inverse synonym search takes a concept name as its pattern and returns terms.
    @Override
    @WebMethod
    public List<TTerm> findTermsWithInverseSynonymMatching(
            @WebParam(name = "synonymType") TAssociationType synonymType,
            @WebParam(name = "conceptName") String conceptName,
            @WebParam(name = "options") TTermSearchOptions options) {
        return searchDao.findTermsWithInverseSynonymMatching(synonymType, conceptName, options);
    }

    // Namespace writes go to namespaceDao: add returns a TNamespace, while update and the deletes
    // return booleans.
    @Override
    @WebMethod
    public TNamespace addNamespace(@WebParam(name = "namespace") TNamespace namespace) {
        return namespaceDao.addNamespace(namespace);
    }

    @Override
    @WebMethod
    public boolean deleteNamespaceByName(@WebParam(name = "namespaceName") String namespaceName) {
        return namespaceDao.deleteNamespaceByName(namespaceName);
    }

    @Override
    @WebMethod
    public boolean deleteNamespaceById(@WebParam(name = "namespaceId") int namespaceId) {
        return namespaceDao.deleteNamespaceById(namespaceId);
    }

    @Override
    @WebMethod
    public boolean updateNamespace(
            @WebParam(name = "oldNamespace") TNamespace oldNamespace,
            @WebParam(name = "newNamespace") TNamespace newNamespace) {
        return namespaceDao.updateNamespace(oldNamespace, newNamespace);
    }

    // Namespace property writes call namespaceDao's addProperty, updateProperty and
    // deleteProperty, keeping the Namespace prefix out of the DAO names.
    @Override
    @WebMethod
    public TProperty addNamespaceProperty(TNamespace namespace, TProperty property) {
        return namespaceDao.addProperty(namespace, property);
    }

    @Override
    @WebMethod
    public TProperty updateNamespaceProperty(TNamespace namespace, TProperty oldProp, TProperty newProp) {
        return namespaceDao.updateProperty(namespace, oldProp, newProp);
    }

    @Override
    @WebMethod
    public boolean deleteNamespaceProperty(TNamespace namespace, TProperty property) {
        return namespaceDao.deleteProperty(namespace, property);
    }

    // Version writes: add and update return a TContentVersion, and the deletes take a version id
    // or name together with the namespace id.
    @Override
    @WebMethod
    public TContentVersion addVersion(TContentVersion version) {
        return namespaceDao.addVersion(version);
    }

	@Override
    @WebMethod
	public TContentVersion updateVersion(TContentVersion oldVersion, TContentVersion newVersion) {
		return namespaceDao.updateVersion(oldVersion, newVersion);
	}

    @Override
    @WebMethod
    public boolean deleteVersionById(int id, int namespaceId) {
        return namespaceDao.deleteVersionById(id, namespaceId);
    }

    @Override
    @WebMethod
    public boolean deleteVersionByName(String name, int namespaceId) {
        return namespaceDao.deleteVersionByName(name, namespaceId);
    }

    // Version property writes pass the version together with the property.
    @Override
    @WebMethod
    public TProperty addVersionProperty(TContentVersion version, TProperty property) {
        return namespaceDao.addVersionProperty(version, property);
    }

    @Override
    @WebMethod
    public TProperty updateVersionProperty(TContentVersion version, TProperty oldProp, TProperty newProp) {
        return namespaceDao.updateVersionProperty(version, oldProp, newProp);
    }

    @Override
    @WebMethod
    public boolean deleteVersionProperty(TContentVersion version, TProperty property) {
        return namespaceDao.deleteVersionProperty(version, property);
    }

    // The only method computed here rather than delegated. A null version, or one without a
    // release date, yields false without consulting DtsConstants. Otherwise
    // DtsConstants.isWorkingVersion decides from the release date's millisecond value alone, so
    // two versions released at the same instant get the same answer.
    @Override
	@WebMethod
    public boolean isWorkingVersion(TContentVersion version) {
        if (version == null || version.getReleaseDate() == null) {
            return false;
        }
        // getTime().getTime() gives the same millisecond value as getTimeInMillis. A release date
        // one day past the epoch gives 86400000.
        Date d = version.getReleaseDate().getTime();
        return DtsConstants.isWorkingVersion(d.getTime());
    }

    // Declares the checked DTSServerException, which passes through untouched if conceptDao throws
    // it. As a checked exception it counts as an application exception, so by default it does not
    // roll back the transaction.
    @Override
    @WebMethod
    public TOntylogConcept addConcept(@WebParam(name = "concept") TOntylogConcept concept) throws DTSServerException {
        return conceptDao.addConcept(concept);
    }

    // Update takes the old and new state and returns conceptDao's TOntylogConcept; delete below
    // accepts the broader TConcept type.
    @Override
    @WebMethod
    public TOntylogConcept updateConcept(
            @WebParam(name = "oldConcept") TOntylogConcept oldConcept,
            @WebParam(name = "newConcept") TOntylogConcept newConcept) {
        return conceptDao.updateConcept(oldConcept, newConcept);
    }

    @Override
    @WebMethod
    public boolean deleteConcept(@WebParam(name = "concept") TConcept concept) {
        return conceptDao.deleteConcept(concept);
    }

    // Returns conceptDao's int for idCount ids in the namespace.
    @Override
    @WebMethod
    public int generateNextConceptId(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "idCount") int idCount) {
        return conceptDao.generateNextConceptId(namespaceId, idCount);
    }

    // Concept property writes call conceptDao's addProperty, deleteProperty and updateProperty.
    @Override
    @WebMethod
    public TProperty addConceptProperty(
            @WebParam(name = "concept") TConcept concept,
            @WebParam(name = "property") TProperty property) {
        return conceptDao.addProperty(concept, property);
    }

    @Override
    @WebMethod
    public boolean deleteConceptProperty(
            @WebParam(name = "concept") TConcept concept,
            @WebParam(name = "property") TProperty property) {
        return conceptDao.deleteProperty(concept, property);
    }

    @Override
    @WebMethod
    public TProperty updateConceptProperty(
            @WebParam(name = "concept") TConcept concept,
            @WebParam(name = "oldProperty") TProperty oldProperty,
            @WebParam(name = "newProperty") TProperty newProperty) {
        return conceptDao.updateProperty(concept, oldProperty, newProperty);
    }

    // Synonym writes each return a boolean from conceptDao.
    @Override
    @WebMethod
    public boolean addSynonym(@WebParam(name = "newSynonym") TSynonym newSynonym) {
        return conceptDao.addSynonym(newSynonym);
    }

    @Override
    @WebMethod
    public boolean deleteSynonym(@WebParam(name = "synonym") TSynonym synonym) {
        return conceptDao.deleteSynonym(synonym);
    }

    @Override
    @WebMethod
    public boolean updateSynonym(
            @WebParam(name = "oldSynonym") TSynonym oldSynonym,
            @WebParam(name = "newSynonym") TSynonym newSynonym) {
        return conceptDao.updateSynonym(oldSynonym, newSynonym);
    }

    // Concept association writes call conceptDao's addAssociation, updateAssociation and
    // deleteAssociation.
    @Override
    @WebMethod
    public TConceptAssociation addConceptAssociation(@WebParam(name = "newConceptAssociation") TConceptAssociation newConceptAssociation) {
        return conceptDao.addAssociation(newConceptAssociation);
    }

    @Override
    @WebMethod
    public TConceptAssociation updateConceptAssociation(
            @WebParam(name = "oldConceptAssociation") TConceptAssociation oldConceptAssociation,
            @WebParam(name = "newConceptAssociation") TConceptAssociation newConceptAssociation) {
        return conceptDao.updateAssociation(oldConceptAssociation, newConceptAssociation);
    }

    @Override
    @WebMethod
    public boolean deleteConceptAssociation(@WebParam(name = "conceptAssociation") TConceptAssociation conceptAssociation) {
        return conceptDao.deleteAssociation(conceptAssociation);
    }

    // getAllKinds takes no namespace while getKinds is scoped to one; both, like getAllRoleTypes,
    // come from ontylogDao.
    @Override
    @WebMethod
    public List<TKind> getAllKinds() {
        return ontylogDao.getAllKinds();
    }

    @Override
    @WebMethod
    public List<TKind> getKinds(int namespaceId) {
        return ontylogDao.getKinds(namespaceId);
    }

    @Override
    @WebMethod
    public List<TRoleType> getAllRoleTypes() {
        return ontylogDao.getAllRoleTypes();
    }

    // Starts classification for a namespace through classifierDao and returns its TClassifyStatus;
    // the detail and error lists below take the same namespace id.
    @Override
    @WebMethod
    public TClassifyStatus classify(@WebParam(name = "namespaceId") int namespaceId) {
        return classifierDao.classify(namespaceId);
    }

    @Override
    @WebMethod
    public TClassifyDetail getClassifyDetail(@WebParam(name = "namespaceId") int namespaceId) {
        return classifierDao.getClassifyDetail(namespaceId);
    }

    // The status and history calls declare RemoteException and carry no @WebMethod here. Any
    // RemoteException from classifierDao reaches the caller as thrown.
    @Override
    public TClassifierStatus getClassifierStatus() throws RemoteException {
        return classifierDao.getClassifierStatus();
    }

    @Override
    public TClassifierHistory getClassifierHistory() throws RemoteException {
        return classifierDao.getClassifierHistory();
    }

    // Per-namespace problem lists, each a separate classifierDao call: cycle errors, equivalence
    // errors, and concepts with no kind or no parent.
    @Override
    @WebMethod
    public List<TClassifyCycleError> getCycleErrors(@WebParam(name = "namespaceId") int namespaceId) {
        return classifierDao.getCycleErrors(namespaceId);
    }

    @Override
    @WebMethod
    public List<TClassifyEquivError> getEqErrors(@WebParam(name = "namespaceId") int namespaceId) {
        return classifierDao.getEqErrors(namespaceId);
    }

    @Override
    @WebMethod
    public List<TOntylogConcept> getNoKindConcepts(@WebParam(name = "namespaceId") int namespaceId) {
        return classifierDao.getNoKindConcepts(namespaceId);
    }

    @Override
    @WebMethod
    public List<TOntylogConcept> getNoParentConcepts(@WebParam(name = "namespaceId") int namespaceId) {
        return classifierDao.getNoParentConcepts(namespaceId);
    }

    // Subset lookups return all subsets, a filtered list, or one subset by id or by name, each
    // passing a TSubsetAttributeSetDescriptor to subsetDao.
    @Override
    @WebMethod
    public List<TSubset> findAllSubsets(@WebParam(name = "descriptor") TSubsetAttributeSetDescriptor descriptor) {
        return subsetDao.findAllSubsets(descriptor);
    }

    @Override
    @WebMethod
    public List<TSubset> findSubset(
            @WebParam(name = "filter") TDataTypeFilter filter,
            @WebParam(name = "descriptor") TSubsetAttributeSetDescriptor descriptor) {
        return subsetDao.findSubset(filter, descriptor);
    }

    @Override
    @WebMethod
    public TSubset findSubsetById(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "descriptor") TSubsetAttributeSetDescriptor descriptor) {
        return subsetDao.findSubsetById(subsetId, descriptor);
    }

    @Override
    @WebMethod
    public TSubset findSubsetByName(
            @WebParam(name = "subsetId") String subsetName,
            @WebParam(name = "descriptor") TSubsetAttributeSetDescriptor descriptor) {
        return subsetDao.findSubsetByName(subsetName, descriptor);
    }

    // Lists the subsets subsetDao reports for one concept, identified by concept id plus the
    // namespace id of that concept.
    @Override
    @WebMethod
    public List<TSubset> fetchConceptSubsets(
            @WebParam(name = "conceptId") int conceptId,
            @WebParam(name = "conceptNamespaceId") int conceptNamespaceId) {
        return subsetDao.fetchConceptSubsets(conceptId, conceptNamespaceId);
    }

    // Subset add, preview, expression save, build, update and delete all go to subsetDao.
    @Override
    @WebMethod
    public TSubset addSubset(@WebParam(name = "subset") TSubset subset) {
        return subsetDao.addSubset(subset);
    }

    @Override
    @WebMethod
    public List<TConcept> fetchSubsetPreview(@WebParam(name = "options") TPreviewOptions options) {
        return subsetDao.fetchSubsetPreview(options);
    }

    // Returns nothing, so a failure can appear only as an exception from subsetDao.
    @Override
    @WebMethod
    public void saveSubsetExpression(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "expression") TSubsetExpression expression) {
        subsetDao.saveSubsetExpression(subsetId, expression);
    }

    // buildSubset and deleteSubset take only the subset id and return subsetDao's boolean.
    @Override
    @WebMethod
    public boolean buildSubset(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.buildSubset(subsetId);
    }

    @Override
    @WebMethod
    public TSubset updateSubset(
            @WebParam(name = "oldSubset") TSubset oldSubset,
            @WebParam(name = "newSubset") TSubset newSubset) {
        return subsetDao.updateSubset(oldSubset, newSubset);
    }

    @Override
    @WebMethod
    public boolean deleteSubset(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.deleteSubset(subsetId);
    }

    // Passes snapshotTime to subsetDao unconverted, unlike getSubsetVersionByTime below, which
    // sends epoch milliseconds.
    @Override
    @WebMethod
    public List<TConcept> fetchSubsetConcepts(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "snapshotTime") Calendar snapshotTime,
            @WebParam(name = "conceptAttributeSetDescriptor") TConceptAttributeSetDescriptor casd) {
        return subsetDao.fetchSubsetConcepts(subsetId, snapshotTime, casd);
    }

    // Counts concepts for a whole TSubset object, where the other subset reads take just the id.
    @Override
    @WebMethod
    public int fetchSubsetConceptCount(@WebParam(name = "subset") TSubset subset) {
        return subsetDao.fetchSubsetConceptCount(subset);
    }

    // Returns namespace ids as Integer values, not TNamespace objects.
    @Override
    @WebMethod
    public List<Integer> fetchSubsetNamespaces(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.fetchSubsetNamespaces(subsetId);
    }

    // Subset property writes pass the subset together with the property.
    @Override
    @WebMethod
    public TProperty addSubsetProperty(@WebParam(name = "subset") TSubset subset, @WebParam(name = "property") TProperty property) {
        return subsetDao.addSubsetProperty(subset, property);
    }

    @Override
    @WebMethod
    public TProperty updateSubsetProperty(@WebParam(name = "subset") TSubset subset, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) {
        return subsetDao.updateSubsetProperty(subset, oldProp, newProp);
    }

    @Override
    @WebMethod
    public boolean deleteSubsetProperty(@WebParam(name = "subset") TSubset subset, @WebParam(name = "property") TProperty property) {
        return subsetDao.deleteSubsetProperty(subset, property);
    }

    // Subset versions mirror namespace versions: a list, a single version and a by-time lookup,
    // all keyed by subset id.
    @Override
    @WebMethod
    public List<TContentVersion> getSubsetVersions(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getSubsetVersions(subsetId);
    }

    @Override
    @WebMethod
    public TContentVersion getSubsetVersion(@WebParam(name = "subsetId") int subsetId) {
        return subsetDao.getSubsetVersion(subsetId);
    }

    // Converts the Calendar as getVersionByTime does. A null time throws NullPointerException
    // before subsetDao is called, and a Calendar one minute past the epoch arrives as 60000.
    @Override
    @WebMethod
    public TContentVersion getSubsetVersionByTime(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "time") Calendar time) {
        return subsetDao.getSubsetVersionByTime(subsetId, time.getTimeInMillis());
    }

    // Subset version finders by name and by id take the plain TAttributeSetDescriptor.
    @Override
    @WebMethod
    public TContentVersion findSubsetVersionByName(
            @WebParam(name = "name") String name,
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "asd") TAttributeSetDescriptor asd) {
        return subsetDao.findSubsetVersionByName(name, subsetId, asd);
    }

    @Override
    @WebMethod
    public TContentVersion findSubsetVersionById(
            @WebParam(name = "id") int id,
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "asd") TAttributeSetDescriptor asd) {
        return subsetDao.findSubsetVersionById(id, subsetId, asd);
    }

    // Subset version writes and subset version property writes all go to subsetDao.
    @Override
    @WebMethod
    public TContentVersion addSubsetVersion(@WebParam(name = "version") TContentVersion version) {
        return subsetDao.addSubsetVersion(version);
    }

    @Override
    @WebMethod
    public TContentVersion updateSubsetVersion(
            @WebParam(name = "oldVersion") TContentVersion oldVersion,
            @WebParam(name = "newVersion") TContentVersion newVersion) {
        return subsetDao.updateSubsetVersion(oldVersion, newVersion);
    }

    @Override
    @WebMethod
    public boolean deleteSubsetVersionById(@WebParam(name = "id") int id,
    @WebParam(name = "subsetId") int subsetId) {
        return subsetDao.deleteSubsetVersionById(id, subsetId);
    }

    @Override
    @WebMethod
    public boolean deleteSubsetVersionByName(@WebParam(name = "name") String name, @WebParam(name = "subsetId") int subsetId) {
        return subsetDao.deleteSubsetVersionByName(name, subsetId);
    }

    @Override
    @WebMethod
    public TProperty addSubsetVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "property") TProperty property) {
        return subsetDao.addSubsetVersionProperty(version, property);
    }

    @Override
    @WebMethod
    public TProperty updateSubsetVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) {
        return subsetDao.updateSubsetVersionProperty(version, oldProp, newProp);
    }

    @Override
    @WebMethod
    public boolean deleteSubsetVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "property") TProperty property) {
        return subsetDao.deleteSubsetVersionProperty(version, property);
    }

    // Returns commonDao's ping string. The class-level roles still apply, so a successful reply
    // also shows the caller holds one of them.
    @Override
    @WebMethod
    public String ping() {
        return commonDao.ping();
    }

    // The server version, database type and schema version strings all come from commonDao;
    // getSchemaVersion passes the schema name through.
    @Override
    @WebMethod
    public String getServerVersion() {
        return commonDao.getServerVersion();
    }

    @Override
    @WebMethod
    public String getServerDatabaseType() {
        return commonDao.getServerDatabaseType();
    }

    @Override
    @WebMethod
    public String getSchemaVersion(@WebParam(name = "schemaName") String schemaName) {
        return commonDao.getSchemaVersion(schemaName);
    }

    // getLicense takes a source string and returns one license, while getAllLicenses takes a
    // condition string and returns a list.
    @Override
    @WebMethod
    public String getLicense(@WebParam(name = "source") String source) {
        return commonDao.getLicense(source);
    }

    @Override
    @WebMethod
    public List<String> getAllLicenses(@WebParam(name = "condition") String condition) {
        return commonDao.getAllLicenses(condition);
    }

    // Namespace, authority and subset each have a generate method returning a long for idCount ids
    // under an idKey. Each also has a sync method further down for the same key.
    @Override
    @WebMethod
    public long generateNamespaceItemId(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "idKey") String idKey,
            @WebParam(name = "idCount") int idCount) {
        return commonDao.generateNamespaceItemId(namespaceId, idKey, idCount);
    }

    // Creates a namespace revision with the given comments; createSubsetRevision below is the
    // subset counterpart.
    @Override
    @WebMethod
    public TNamespaceRevision createNamespaceRevision(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "comments") String comments) {
        return commonDao.createNamespaceRevision(namespaceId, comments);
    }

    @Override
    @WebMethod
    public long generateAuthorityItemId(
            @WebParam(name = "authorityId") int authorityId,
            @WebParam(name = "idKey") String idKey,
            @WebParam(name = "idCount") int idCount) {
        return commonDao.generateAuthorityItemId(authorityId, idKey, idCount);
    }

    @Override
    @WebMethod
    public long generateSubsetItemId(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "idKey") String idKey,
            @WebParam(name = "idCount") int idCount) {
        return commonDao.generateSubsetItemId(subsetId, idKey, idCount);
    }

    // The sync methods return nothing, so only an exception signals failure. idValue is an int, so
    // values above 2147483647 cannot be passed here.
    @Override
    @WebMethod
    public void syncNamespaceItemId(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "idKey") String idKey,
            @WebParam(name = "idValue") int idValue) {
        commonDao.syncNamespaceItemId(namespaceId, idKey, idValue);
    }

    @Override
    @WebMethod
    public void syncSubsetItemId(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "idKey") String idKey,
            @WebParam(name = "idValue") int idValue) {
        commonDao.syncSubsetItemId(subsetId, idKey, idValue);
    }

    @Override
    @WebMethod
    public void syncAuthorityItemId(
            @WebParam(name = "authorityId") int authorityId,
            @WebParam(name = "idKey") String idKey,
            @WebParam(name = "idValue") int idValue) {
        commonDao.syncAuthorityItemId(authorityId, idKey, idValue);
    }

    @Override
    @WebMethod
    public TSubsetRevision createSubsetRevision(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "comments") String comments) {
        return commonDao.createSubsetRevision(subsetId, comments);
    }

    // Namespace, subset, authority and admin permission checks each return commonDao's boolean.
    @Override
    @WebMethod
    public boolean hasNamespacePermission(
            @WebParam(name = "namespaceId") int namespaceId,
            @WebParam(name = "permission") TNamespacePermission permission) {
        return commonDao.hasNamespacePermission(namespaceId, permission);
    }

    @Override
    @WebMethod
    public boolean hasSubsetPermission(
            @WebParam(name = "subsetId") int subsetId,
            @WebParam(name = "permission") TSubsetPermission permission) {
        return commonDao.hasSubsetPermission(subsetId, permission);
    }

    @Override
    @WebMethod
    public boolean hasAuthorityPermission(
            int authorityId,
            TAuthorityPermission permission) {
        return commonDao.hasAuthorityPermission(authorityId, permission);
    }

    @Override
    @WebMethod
    public boolean hasAdminPermission(@WebParam(name = "permission") TAdminPermission permission) {
        return commonDao.hasAdminPermission(permission);
    }


    // Hands the SQL text to commonDao as received and returns the String arrays commonDao
    // produces.
    @Override
    @WebMethod
    public List<String[]> executeSQL(@WebParam(name = "sql") String sql) {
        return commonDao.executeSQL(sql);
    }

    // Query form that takes a SqlItem instead of raw text.
    @Override
    @WebMethod
    public List<String[]> executeSQLQuery(@WebParam(name = "sqlItem") SqlItem sqlItem) {
        return commonDao.executeSQLQuery(sqlItem);
    }

    // Returns commonDao's int. executeSQLUpdates pairs one SQL string with a SqlItem list, and
    // executeBatchSQLUpdate takes the list alone; both return lists of ints.
    @Override
    @WebMethod
    public int executeSQLUpdate(@WebParam(name = "sql") String sql) {
        return commonDao.executeSQLUpdate(sql);
    }

    @Override
    @WebMethod
    public List<Integer> executeSQLUpdates(@WebParam(name = "sql") String sql, @WebParam(name = "sqlItems") List<SqlItem> sqlItems) {
        return commonDao.executeSQLUpdates(sql, sqlItems);
    }

    @Override
    @WebMethod
    public List<Integer> executeBatchSQLUpdate(@WebParam(name = "sqlItems") List<SqlItem> sqlItems) {
        return commonDao.executeBatchSQLUpdate(sqlItems);
    }

    // get passes a default value along with the key. Listing keys, save and delete complete the
    // user context set, all through commonDao.
    @Override
    @WebMethod
    public String getUserContextProperty(@WebParam(name = "key") String key, @WebParam(name = "defaultValue") String defaultValue) {
        return commonDao.getUserContextProperty(key, defaultValue);
    }

    @Override
    @WebMethod
    public List<String> getUserContextPropertyKeys() {
        return commonDao.getUserContextPropertyKeys();
    }

    @Override
    @WebMethod
    public void saveUserContextProperty(@WebParam(name = "key") String key, @WebParam(name = "value") String value) {
        commonDao.saveUserContextProperty(key, value);
    }

    @Override
    @WebMethod
    public void deleteUserContextProperty(@WebParam(name = "key") String key) {
        commonDao.deleteUserContextProperty(key);
    }

    // System counterparts of the user context methods, also through commonDao; save and delete
    // return nothing.
    @Override
    @WebMethod
    public String getSystemContextProperty(@WebParam(name = "key") String key, @WebParam(name = "defaultValue") String defaultValue) {
        return commonDao.getSystemContextProperty(key, defaultValue);
    }

    @Override
    @WebMethod
    public List<String> getSystemContextPropertyKeys() {
        return commonDao.getSystemContextPropertyKeys();
    }

    @Override
    @WebMethod
    public void saveSystemContextProperty(@WebParam(name = "key") String key, @WebParam(name = "value") String value) {
        commonDao.saveSystemContextProperty(key, value);
    }

    @Override
    @WebMethod
    public void deleteSystemContextProperty(@WebParam(name = "key") String key) {
        commonDao.deleteSystemContextProperty(key);
    }
}
