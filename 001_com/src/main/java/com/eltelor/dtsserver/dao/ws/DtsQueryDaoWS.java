/*
 * Declares the SOAP contract that the DTS query client and server share: each method is a
 * request-response operation named after the Java method, in the dtsquery target namespace, and
 * each parameter travels as an element named by its WebParam, not by its Java name. Operations
 * come in families for authorities, namespaces, versions, association, property, qualifier and
 * role types, concepts, terms, subsets, ids, permissions, SQL and context properties, mostly as
 * lookup, add, update (old, new) and delete. Every method declares RemoteException, which JAX-WS
 * does not turn into a WSDL fault; addConcept alone also declares a service-specific exception.
 * Renaming a method or a WebParam name changes the wire contract on both sides.
 */
package com.eltelor.dtsserver.dao.ws;

import com.eltelor.dtsserver.ejb.DTSServerException;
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
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Service endpoint interface of the DTS query SOAP service (DtsQueryDaoService): implemented on the
 * server by DtsQueryDaoBean and on the client by DtsQueryDaoWSImpl, which forwards to a port of it.
 * Parameter names are those of the request wrappers in the jaxws package.
 */
@WebService(name = "DtsQueryDaoWS", targetNamespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public interface DtsQueryDaoWS {

    /**
     * Authority fetches take the general TAttributeSetDescriptor under the element name asd, while
     * concept, term and subset lookups further down take their own descriptor types.
     */
    @WebMethod
    public TAuthority fetchAuthorityByName(@WebParam(name = "authorityName") String authorityName, @WebParam(name = "asd") TAttributeSetDescriptor asd) throws RemoteException;

    /**
     * The id is a primitive int, so on the Java side it is never null, and the descriptor keeps
     * the element name asd used by fetchAuthorityByName.
     */
    @WebMethod
    public TAuthority fetchAuthorityById(@WebParam(name = "authorityId") int authorityId, @WebParam(name = "asd") TAttributeSetDescriptor asd) throws RemoteException;

    /**
     * Has the same parameter and return shape as getAuthorityPropertyTypes further down, but it is
     * a separate operation that both client and server must keep.
     */
    @WebMethod
    public List<TPropertyType> getAllPropertyTypesOfAuthority(@WebParam(name = "authorityId") int authorityId) throws RemoteException;

    /**
     * With no parameters, the wrapped request element has no children and only the list of
     * TAuthority comes back.
     */
    @WebMethod
    public List<TAuthority> getAuthorities() throws RemoteException;

    /**
     * Returns a TAuthority instead of a flag, unlike the authority delete operations, which answer
     * only with a boolean.
     */
    @WebMethod
    public TAuthority addAuthority(@WebParam(name = "authority") TAuthority authority) throws RemoteException;

    /**
     * Sends the authority both as it stands (oldAuthority) and as it should become (newAuthority);
     * most update operations in this interface use this old/new pairing, and this one answers with
     * a boolean.
     */
    @WebMethod
    public boolean updateAuthority(@WebParam(name = "oldAuthority") TAuthority oldAuthority, @WebParam(name = "newAuthority") TAuthority newAuthority) throws RemoteException;

    @WebMethod
    public boolean deleteAuthorityByName(@WebParam(name = "authorityName") String authorityName) throws RemoteException;

    /**
     * Deletes by the int id; deleteAuthorityByName just above is the string-keyed form, and both
     * return a boolean.
     */
    @WebMethod
    public boolean deleteAuthorityById(@WebParam(name = "authorityId") int authorityId) throws RemoteException;

    /**
     * Property operations send the owning object as its own element beside the property; the
     * namespace, version, concept, term, subset and subset-version property operations follow the
     * same pattern.
     */
    @WebMethod
    public TProperty addAuthorityProperty(@WebParam(name = "authority") TAuthority authority, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Sends the owner with oldProp and newProp and returns a TProperty, whereas updateAuthority on
     * the owner itself returns only a boolean.
     */
    @WebMethod
    public TProperty updateAuthorityProperty(@WebParam(name = "authority") TAuthority authority, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) throws RemoteException;

    @WebMethod
    public boolean deleteAuthorityProperty(@WebParam(name = "authority") TAuthority authority, @WebParam(name = "property") TProperty property) throws RemoteException;

    @WebMethod
    public List<TNamespace> getNamespaces() throws RemoteException;

    /**
     * Namespace lookups send a TContentAttributeSetDescriptor under the element name
     * attributeSetDescriptor, not asd, so a client built from these names must use that element.
     */
    @WebMethod
    public TNamespace findNamespaceByName(@WebParam(name = "namespaceName") String namespaceName, @WebParam(name = "attributeSetDescriptor") TContentAttributeSetDescriptor attributeSetDescriptor) throws RemoteException;

    @WebMethod
    public TNamespace findNamespaceById(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "attributeSetDescriptor") TContentAttributeSetDescriptor attributeSetDescriptor) throws RemoteException;

    /**
     * Namespaces can be looked up by name, id or code; the code form takes a String like the name
     * form, so the method name is all that picks the key.
     */
    @WebMethod
    public TNamespace findNamespaceByCode(@WebParam(name = "namespaceCode") String namespaceCode, @WebParam(name = "attributeSetDescriptor") TContentAttributeSetDescriptor attributeSetDescriptor) throws RemoteException;

    /**
     * Returns the full list of versions for the namespace id, while getVersion just below returns
     * a single TContentVersion for the same argument.
     */
    @WebMethod
    public List<TContentVersion> getVersions(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public TContentVersion getVersion(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Calendar travels as xsd:dateTime under the JAXB mapping, so its time zone offset goes
     * with the value.
     */
    @WebMethod
    public TContentVersion getVersionByTime(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "time") Calendar time) throws RemoteException;

    /**
     * Version fetches need the namespaceId as well as the name or id, plus the descriptor as asd;
     * the version delete operations use the same key-plus-namespace shape.
     */
    @WebMethod
    public TContentVersion fetchVersionByName(@WebParam(name = "name") String name, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TAttributeSetDescriptor asd) throws RemoteException;

    @WebMethod
    public TContentVersion fetchVersionById(@WebParam(name = "id") int id, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TAttributeSetDescriptor asd) throws RemoteException;

    /**
     * The single parameter goes on the wire as subsNamespaceId and the reply is a list of
     * TNamespace.
     */
    @WebMethod
    public List<TNamespace> getExtendingNamespaces(@WebParam(name = "subsNamespaceId") int subsNamespaceId) throws RemoteException;

    /**
     * Namespace deletion is split across three operations: this code-keyed one here and the name
     * and id forms further down, each returning a boolean.
     */
    @WebMethod
    public boolean deleteNamespaceByCode(@WebParam(name = "namespaceCode") String namespaceCode) throws RemoteException;

    /**
     * Returns void but has no Oneway annotation, so it is still request-response: the caller waits
     * for the server's reply and failures come back to it.
     */
    @WebMethod
    public void addRootConcept(@WebParam(name = "type") TAssociationType type, @WebParam(name = "rootConcept") TConcept rootConcept) throws RemoteException;

    /**
     * Takes the same association type and concept pair as addRootConcept but returns a boolean.
     */
    @WebMethod
    public boolean deleteRootConcept(@WebParam(name = "type") TAssociationType type, @WebParam(name = "rootConcept") TConcept rootConcept) throws RemoteException;

    /**
     * The four association-type list operations that start here share one shape, a namespaceId in
     * and a list out; they differ only by operation name.
     */
    @WebMethod
    public List<TAssociationType> getAssociationTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TAssociationType> getConceptAssociationTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TAssociationType> getTermAssociationTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TAssociationType> getSynonymTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameter assocName goes on the wire as name, so callers of the service see name
     * and namespaceId.
     */
    @WebMethod
    public TAssociationType findAssociationTypeByName(@WebParam(name = "name") String assocName, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameter assocId goes on the wire as id.
     */
    @WebMethod
    public TAssociationType findAssociationTypeById(@WebParam(name = "id") int assocId, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Takes the whole TAssociationType, sent as assocType, rather than an id, like
     * deleteAssociationType a few lines down.
     */
    @WebMethod
    public boolean isAssociationTypeUsed(@WebParam(name = "assocType") TAssociationType assocType) throws RemoteException;

    /**
     * Returns the TAssociationType, whereas addRoleType further down answers only with a boolean.
     */
    @WebMethod
    public TAssociationType addAssociationType(@WebParam(name = "assocType") TAssociationType assocType) throws RemoteException;

    /**
     * Sends oldAssocType and newAssocType and returns the resulting TAssociationType, not a flag.
     */
    @WebMethod
    public TAssociationType updateAssociationType(@WebParam(name = "oldAssocType") TAssociationType oldAssocType, @WebParam(name = "newAssocType") TAssociationType newAssocType) throws RemoteException;

    @WebMethod
    public boolean deleteAssociationType(@WebParam(name = "assocType") TAssociationType assocType) throws RemoteException;

    /**
     * Namespace-scoped property-type lists (concept, term, namespace, version) take namespaceId;
     * the subset ones that follow take subsetId and the authority one takes authorityId.
     */
    @WebMethod
    public List<TPropertyType> getConceptPropertyTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TPropertyType> getTermPropertyTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TPropertyType> getNamespacePropertyTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TPropertyType> getVersionPropertyTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * From here the scope key changes to subsetId, sent under that name.
     */
    @WebMethod
    public List<TPropertyType> getSubsetPropertyTypes(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public List<TPropertyType> getSubsetVersionPropertyTypes(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    /**
     * Same shape as getAllPropertyTypesOfAuthority near the top of the interface, kept as a
     * distinct operation.
     */
    @WebMethod
    public List<TPropertyType> getAuthorityPropertyTypes(@WebParam(name = "authorityId") int authorityId) throws RemoteException;

    /**
     * Namespace-scoped property-type lookup; the subset and authority variants that follow swap
     * namespaceId for subsetId or authorityId but keep the name and id element names.
     */
    @WebMethod
    public TPropertyType findPropertyTypeByName(@WebParam(name = "name") String name, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public TPropertyType findPropertyTypeById(@WebParam(name = "id") int id, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Subset property types are keyed by subsetId, so a type name is looked up within a subset,
     * not within a namespace.
     */
    @WebMethod
    public TPropertyType findSubsetPropertyTypeByName(@WebParam(name = "name") String name, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TPropertyType findSubsetPropertyTypeById(@WebParam(name = "id") int id, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    /**
     * Authority property types are keyed by authorityId; the element names name and authorityId
     * must match the request wrapper.
     */
    @WebMethod
    public TPropertyType findAuthorityPropertyTypeByName(@WebParam(name = "name") String name, @WebParam(name = "authorityId") int authorityId) throws RemoteException;

    @WebMethod
    public TPropertyType findAuthorityPropertyTypeById(@WebParam(name = "id") int id, @WebParam(name = "authorityId") int authorityId) throws RemoteException;

    /**
     * Sends the whole TPropertyType as propType and answers with a boolean.
     */
    @WebMethod
    public boolean isPropertyTypeUsed(@WebParam(name = "propType") TPropertyType propType) throws RemoteException;

    /**
     * The single element is named newPropertyType, even though there is no old value in an add.
     */
    @WebMethod
    public TPropertyType addPropertyType(@WebParam(name = "newPropertyType") TPropertyType newPropertyType) throws RemoteException;

    @WebMethod
    public boolean deletePropertyType(@WebParam(name = "propertyType") TPropertyType propertyType) throws RemoteException;

    /**
     * Sends oldPropertyType and newPropertyType and returns the resulting TPropertyType.
     */
    @WebMethod
    public TPropertyType updatePropertyType(@WebParam(name = "oldPropertyType") TPropertyType oldPropertyType, @WebParam(name = "newPropertyType") TPropertyType newPropertyType) throws RemoteException;

    /**
     * The namespace qualifier-type lists that begin here take namespaceId; the subset ones below
     * take subsetId and the authority one takes authorityId.
     */
    @WebMethod
    public List<TQualifierType> getAllNamespaceQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getConceptPropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getTermPropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getNamespacePropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getVersionPropertyQualifierTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameter typeName goes on the wire as name.
     */
    @WebMethod
    public TQualifierType findQualifierTypeByName(@WebParam(name = "name") String typeName, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameter typeId goes on the wire as id, as it does in findSubsetQualifierTypeById.
     */
    @WebMethod
    public TQualifierType findQualifierTypeById(@WebParam(name = "id") int typeId, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getAllSubsetQualifierTypes(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getSubsetPropertyQualifierTypes(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public List<TQualifierType> getSubsetVersionPropertyQualifierTypes(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    /**
     * Subset-scoped name lookup; typeName travels as name with subsetId.
     */
    @WebMethod
    public TQualifierType findSubsetQualifierTypeByName(@WebParam(name = "name") String typeName, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TQualifierType findSubsetQualifierTypeById(@WebParam(name = "id") int typeId, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    /**
     * Only property qualifier types are exposed per authority; there is no all-qualifier list
     * keyed by authorityId.
     */
    @WebMethod
    public List<TQualifierType> getAuthorityPropertyQualifierTypes(@WebParam(name = "authorityId") int authorityId) throws RemoteException;

    @WebMethod
    public TQualifierType findAuthorityQualifierTypeByName(@WebParam(name = "name") String typeName, @WebParam(name = "authorityId") int authorityId) throws RemoteException;

    /**
     * Unlike the namespace and subset id lookups, which send the id as id, this one sends it under
     * the element name typeId.
     */
    @WebMethod
    public TQualifierType findAuthorityQualifierTypeById(@WebParam(name = "typeId") int typeId, @WebParam(name = "authorityId") int authorityId) throws RemoteException;

    /**
     * The whole TQualifierType goes as an element named type.
     */
    @WebMethod
    public boolean isQualifierTypeUsed(@WebParam(name = "type") TQualifierType type) throws RemoteException;

    /**
     * The added type travels as newQualifierType and the stored TQualifierType comes back.
     */
    @WebMethod
    public TQualifierType addQualifierType(@WebParam(name = "newQualifierType") TQualifierType newQualifierType) throws RemoteException;

    @WebMethod
    public boolean deleteQualifierType(@WebParam(name = "qualifierType") TQualifierType qualifierType) throws RemoteException;

    /**
     * Sends oldQualifierType and newQualifierType and returns a TQualifierType.
     */
    @WebMethod
    public TQualifierType updateQualifierType(@WebParam(name = "oldQualifierType") TQualifierType oldQualifierType, @WebParam(name = "newQualifierType") TQualifierType newQualifierType) throws RemoteException;

    /**
     * Concept lookups return TOntylogConcept and send the TConceptAttributeSetDescriptor, held in
     * the Java parameter descriptor, under the element name asd.
     */
    @WebMethod
    public TOntylogConcept findConceptByName(@WebParam(name = "conceptName") String conceptName, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TConceptAttributeSetDescriptor descriptor) throws RemoteException;

    @WebMethod
    public TOntylogConcept findConceptByCode(@WebParam(name = "conceptCode") String conceptCode, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TConceptAttributeSetDescriptor descriptor) throws RemoteException;

    /**
     * Id form of the concept lookup; the id and namespaceId are primitive ints and the descriptor
     * is still sent as asd.
     */
    @WebMethod
    public TOntylogConcept findConceptById(@WebParam(name = "conceptId") int conceptId, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TConceptAttributeSetDescriptor descriptor) throws RemoteException;

    /**
     * Takes the concept id, namespaceId and a fromTime Calendar (xsd:dateTime on the wire) and
     * returns a list of TOntylogConcept rather than one.
     */
    @WebMethod
    public List<TOntylogConcept> fetchConceptHistory(@WebParam(name = "conceptId") int conceptId, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "fromTime") Calendar fromTime, @WebParam(name = "asd") TConceptAttributeSetDescriptor asd) throws RemoteException;

    /**
     * Returns a list of TTerm, whereas the code and id lookups just below each return a single
     * TTerm.
     */
    @WebMethod
    public List<TTerm> findTermsByName(@WebParam(name = "termName") String termName, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TTermAttributeSetDescriptor termDescriptor) throws RemoteException;

    /**
     * The TTermAttributeSetDescriptor, held in termDescriptor, goes on the wire as asd, as in the
     * other term lookups.
     */
    @WebMethod
    public TTerm findTermByCode(@WebParam(name = "termCode") String termCode, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TTermAttributeSetDescriptor termDescriptor) throws RemoteException;

    @WebMethod
    public TTerm findTermById(@WebParam(name = "termId") int termId, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "asd") TTermAttributeSetDescriptor termDescriptor) throws RemoteException;

    /**
     * The added term travels as newTerm and the stored TTerm comes back.
     */
    @WebMethod
    public TTerm addTerm(@WebParam(name = "newTerm") TTerm newTerm) throws RemoteException;

    @WebMethod
    public boolean deleteTerm(@WebParam(name = "term") TTerm term) throws RemoteException;

    /**
     * Sends oldTerm and newTerm and returns a TTerm.
     */
    @WebMethod
    public TTerm updateTerm(@WebParam(name = "oldTerm") TTerm oldTerm, @WebParam(name = "newTerm") TTerm newTerm) throws RemoteException;

    /**
     * Takes namespaceId and idCount and returns an int, whereas generateNamespaceItemId further
     * down returns a long and also takes a string idKey.
     */
    @WebMethod
    public int generateNextTermId(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "idCount") int idCount) throws RemoteException;

    /**
     * Term property operations send the owning TTerm beside the property, as the other property
     * families do.
     */
    @WebMethod
    public TProperty addTermProperty(@WebParam(name = "term") TTerm term, @WebParam(name = "property") TProperty property) throws RemoteException;

    @WebMethod
    public boolean deleteTermProperty(@WebParam(name = "term") TTerm term, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * The old and new values go as oldProperty and newProperty here, not oldProp and newProp as in
     * the authority, namespace and version property updates.
     */
    @WebMethod
    public TProperty updateTermProperty(@WebParam(name = "term") TTerm term, @WebParam(name = "oldProperty") TProperty oldProperty, @WebParam(name = "newProperty") TProperty newProperty) throws RemoteException;

    /**
     * Takes a TTerm and answers with a TTerm, not a list of properties.
     */
    @WebMethod
    public TTerm fetchTermProperties(@WebParam(name = "term") TTerm term) throws RemoteException;

    /**
     * Sent as newTermAssociation and returns the resulting TTermAssociation.
     */
    @WebMethod
    public TTermAssociation addTermAssociation(@WebParam(name = "newTermAssociation") TTermAssociation newTermAssociation) throws RemoteException;

    /**
     * Sends oldTermAssociation and newTermAssociation and returns a TTermAssociation.
     */
    @WebMethod
    public TTermAssociation updateTermAssociation(@WebParam(name = "oldTermAssociation") TTermAssociation oldTermAssociation, @WebParam(name = "newTermAssociation") TTermAssociation newTermAssociation) throws RemoteException;

    @WebMethod
    public boolean deleteTermAssociation(@WebParam(name = "termAssociation") TTermAssociation termAssociation) throws RemoteException;

    /**
     * Mirrors fetchConceptHistory for terms: id, namespaceId, a fromTime Calendar and an asd
     * descriptor, with a list of TTerm back.
     */
    @WebMethod
    public List<TTerm> fetchTermHistory(@WebParam(name = "termId") int termId, @WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "fromTime") Calendar fromTime, @WebParam(name = "asd") TTermAttributeSetDescriptor asd) throws RemoteException;

    /**
     * Takes a TOntylogConcept and its descriptor, sent as focusConcept and focusConceptASD, and
     * returns a TNavChildContext.
     */
    @WebMethod
    public TNavChildContext getNavChildContext(@WebParam(name = "focusConcept") TOntylogConcept focusConcept, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD) throws RemoteException;

    /**
     * Adds the subset id and a whole TNamespace object between the focus concept and its
     * descriptor, in that Java order.
     */
    @WebMethod
    public TNavChildContext getSubsetNavChildContext(@WebParam(name = "focusConcept") TOntylogConcept focusConcept, @WebParam(name = "subsetId") int subsetId, @WebParam(name = "namespace") TNamespace namespace, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD) throws RemoteException;

    /**
     * Takes a plain TConcept instead of a TOntylogConcept, and the association type comes last,
     * after the descriptor.
     */
    @WebMethod
    public TNavChildContext getAssociationNavChildContext(@WebParam(name = "focusConcept") TConcept focusConcept, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD, @WebParam(name = "associationType") TAssociationType associationType) throws RemoteException;

    /**
     * Parent counterpart of getNavChildContext with the same two elements, returning a
     * TNavParentContext.
     */
    @WebMethod
    public TNavParentContext getNavParentContext(@WebParam(name = "focusConcept") TOntylogConcept focusConcept, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD) throws RemoteException;

    @WebMethod
    public TNavParentContext getSubsetNavParentContext(@WebParam(name = "focusConcept") TOntylogConcept focusConcept, @WebParam(name = "subsetId") int subsetId, @WebParam(name = "namespace") TNamespace namespace, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD) throws RemoteException;

    /**
     * Parent counterpart of getAssociationNavChildContext; it also takes a TConcept and puts
     * associationType last.
     */
    @WebMethod
    public TNavParentContext getAssociationNavParentContext(@WebParam(name = "focusConcept") TConcept focusConcept, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD, @WebParam(name = "associationType") TAssociationType associationType) throws RemoteException;

    /**
     * The Java parameter dtsAsd goes on the wire as rootConceptASD and comes before namespaceId.
     */
    @WebMethod
    public List<TConceptNode> getConceptChildRoots(@WebParam(name = "rootConceptASD") TConceptAttributeSetDescriptor dtsAsd, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Subset form of the child roots: the descriptor, a whole TNamespace and then subsetId, with
     * the descriptor again sent as rootConceptASD.
     */
    @WebMethod
    public List<TConceptNode> getSubsetConceptChildRoots(@WebParam(name = "rootConceptASD") TConceptAttributeSetDescriptor dtsAsd, @WebParam(name = "namespace") TNamespace namespace, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    /**
     * Takes a TConcept, its descriptor and a TNamespace object rather than a namespace id.
     */
    @WebMethod
    public TNavChildContext getNavChildContextInNamespace(@WebParam(name = "focusConcept") TConcept focusConcept, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD, @WebParam(name = "namespace") TNamespace namespace) throws RemoteException;

    @WebMethod
    public TNavParentContext getNavParentContextInNamespace(@WebParam(name = "focusConcept") TConcept focusConcept, @WebParam(name = "focusConceptASD") TConceptAttributeSetDescriptor focusConceptASD, @WebParam(name = "namespace") TNamespace namespace) throws RemoteException;

    /**
     * Takes a subset id, a snapshot Calendar and a list of TConcept, and returns a list of the
     * same element type.
     */
    @WebMethod
    public List<TConcept> filterSubsetConcepts(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "subsetSnapshotTime") Calendar subsetSnapshotTime, @WebParam(name = "concepts") List<TConcept> concepts) throws RemoteException;

    /**
     * Concept searches pair a pattern string with a TConceptSearchOptions element named options;
     * each variant below adds only the type element it searches on.
     */
    @WebMethod
    public List<TOntylogConcept> findConceptsWithNameMatching(@WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TOntylogConcept> findConceptsWithAllSynonymMatching(@WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TOntylogConcept> findConceptsWithPropertyMatching(@WebParam(name = "propType") TPropertyType propType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TOntylogConcept> findConceptsWithPropertyQualifierMatching(@WebParam(name = "propType") TPropertyType propType, @WebParam(name = "qualType") TQualifierType qualType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    /**
     * The Java parameter toConceptName goes on the wire as pattern and conceptAssocType as
     * assocType, the same element names as in the other searches.
     */
    @WebMethod
    public List<TOntylogConcept> findConceptsWithConceptAssociationMatching(@WebParam(name = "assocType") TAssociationType conceptAssocType, @WebParam(name = "pattern") String toConceptName, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    /**
     * The inverse association search is its own operation; fromConceptName is sent as pattern.
     */
    @WebMethod
    public List<TOntylogConcept> findConceptsWithInverseConceptAssociationMatching(@WebParam(name = "assocType") TAssociationType invConceptAssocType, @WebParam(name = "pattern") String fromConceptName, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    /**
     * Unlike the association searches above, direction is chosen by a trailing boolean element
     * named inverse rather than by a separate operation.
     */
    @WebMethod
    public List<TOntylogConcept> findConceptsWithAssociationQualifierMatching(@WebParam(name = "assocType") TAssociationType assnType, @WebParam(name = "qualType") TQualifierType qualType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options, @WebParam(name = "inverse") boolean inverse) throws RemoteException;

    /**
     * The Java parameter synonymTermName goes on the wire as pattern.
     */
    @WebMethod
    public List<TOntylogConcept> findConceptsWithSynonymMatching(@WebParam(name = "synonymType") TAssociationType synonymType, @WebParam(name = "pattern") String synonymTermName, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TOntylogConcept> findConceptsWithRoleMatching(@WebParam(name = "roleType") TRoleType roleType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    /**
     * Role direction uses two operations (this and findConceptsWithRoleMatching) instead of an
     * inverse flag.
     */
    @WebMethod
    public List<TOntylogConcept> findConceptsWithInverseRoleMatching(@WebParam(name = "roleType") TRoleType roleType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TConceptSearchOptions options) throws RemoteException;

    /**
     * Term searches take a TTermSearchOptions element named options instead of the concept search
     * options.
     */
    @WebMethod
    public List<TTerm> findTermsWithNameMatching(@WebParam(name = "pattern") String pattern, @WebParam(name = "options") TTermSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TTerm> findTermsWithPropertyMatching(@WebParam(name = "propType") TPropertyType propType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TTermSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TTerm> findTermsWithPropertyQualifierMatching(@WebParam(name = "propType") TPropertyType propType, @WebParam(name = "qualType") TQualifierType qualType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TTermSearchOptions options) throws RemoteException;

    /**
     * The Java parameter toTermName goes on the wire as pattern and termAssocType as assocType.
     */
    @WebMethod
    public List<TTerm> findTermsWithTermAssociationMatching(@WebParam(name = "assocType") TAssociationType termAssocType, @WebParam(name = "pattern") String toTermName, @WebParam(name = "options") TTermSearchOptions options) throws RemoteException;

    @WebMethod
    public List<TTerm> findTermsWithInverseTermAssociationMatching(@WebParam(name = "assocType") TAssociationType termAssocType, @WebParam(name = "pattern") String fromTermName, @WebParam(name = "options") TTermSearchOptions options) throws RemoteException;

    /**
     * Like its concept counterpart, direction is chosen by a trailing boolean element named
     * inverse.
     */
    @WebMethod
    public List<TTerm> findTermsWithAssociationQualifierMatching(@WebParam(name = "assocType") TAssociationType assnType, @WebParam(name = "qualType") TQualifierType qualType, @WebParam(name = "pattern") String pattern, @WebParam(name = "options") TTermSearchOptions options, @WebParam(name = "inverse") boolean inverse) throws RemoteException;

    /**
     * The Java parameter conceptName goes on the wire as pattern, like every other search pattern.
     */
    @WebMethod
    public List<TTerm> findTermsWithInverseSynonymMatching(@WebParam(name = "synonymType") TAssociationType synonymType, @WebParam(name = "pattern") String conceptName, @WebParam(name = "options") TTermSearchOptions options) throws RemoteException;

    /**
     * Returns the TNamespace, while updateNamespace below answers only with a boolean.
     */
    @WebMethod
    public TNamespace addNamespace(@WebParam(name = "namespace") TNamespace namespace) throws RemoteException;

    @WebMethod
    public boolean deleteNamespaceByName(@WebParam(name = "namespaceName") String namespaceName) throws RemoteException;

    @WebMethod
    public boolean deleteNamespaceById(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Sends oldNamespace and newNamespace and returns a boolean, not the namespace.
     */
    @WebMethod
    public boolean updateNamespace(@WebParam(name = "oldNamespace") TNamespace oldNamespace, @WebParam(name = "newNamespace") TNamespace newNamespace) throws RemoteException;

    @WebMethod
    public TProperty addNamespaceProperty(@WebParam(name = "namespace") TNamespace namespace, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Sends the owning namespace with oldProp and newProp and returns a TProperty.
     */
    @WebMethod
    public TProperty updateNamespaceProperty(@WebParam(name = "namespace") TNamespace namespace, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) throws RemoteException;

    @WebMethod
    public boolean deleteNamespaceProperty(@WebParam(name = "namespace") TNamespace namespace, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Takes and returns a TContentVersion; the version's namespace is not a separate element here,
     * unlike the version fetch and delete operations.
     */
    @WebMethod
    public TContentVersion addVersion(@WebParam(name = "version") TContentVersion version) throws RemoteException;

    @WebMethod
    public TContentVersion updateVersion(@WebParam(name = "oldVersion") TContentVersion oldVersion, @WebParam(name = "newVersion") TContentVersion newVersion) throws RemoteException;

    /**
     * The Java parameter id goes on the wire as versionId, unlike fetchVersionById, which sends it
     * as id.
     */
    @WebMethod
    public boolean deleteVersionById(@WebParam(name = "versionId") int id, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameter name goes on the wire as versionName, with namespaceId beside it.
     */
    @WebMethod
    public boolean deleteVersionByName(@WebParam(name = "versionName") String name, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public TProperty addVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Version property updates send the owning TContentVersion with oldProp and newProp.
     */
    @WebMethod
    public TProperty updateVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) throws RemoteException;

    @WebMethod
    public boolean deleteVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Takes the whole TContentVersion, not an id, and answers with a boolean.
     */
    @WebMethod
    public boolean isWorkingVersion(@WebParam(name = "version") TContentVersion version) throws RemoteException;

    /**
     * The only operation that declares DTSServerException besides RemoteException, so it is the
     * only one whose WSDL carries a service-specific fault.
     */
    @WebMethod
    public TOntylogConcept addConcept(@WebParam(name = "concept") TOntylogConcept concept) throws DTSServerException, RemoteException;

    /**
     * Sends oldConcept and newConcept as TOntylogConcept and returns a TOntylogConcept.
     */
    @WebMethod
    public TOntylogConcept updateConcept(@WebParam(name = "oldConcept") TOntylogConcept oldConcept, @WebParam(name = "newConcept") TOntylogConcept newConcept) throws RemoteException;

    /**
     * Takes a plain TConcept, unlike addConcept and updateConcept, which use TOntylogConcept.
     */
    @WebMethod
    public boolean deleteConcept(@WebParam(name = "concept") TConcept concept) throws RemoteException;

    /**
     * Same shape as generateNextTermId: namespaceId and idCount in, an int out.
     */
    @WebMethod
    public int generateNextConceptId(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "idCount") int idCount) throws RemoteException;

    @WebMethod
    public TProperty addConceptProperty(@WebParam(name = "concept") TConcept concept, @WebParam(name = "property") TProperty property) throws RemoteException;

    @WebMethod
    public boolean deleteConceptProperty(@WebParam(name = "concept") TConcept concept, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * The Java parameters oldProperty and newProperty go on the wire as oldProp and newProp.
     */
    @WebMethod
    public TProperty updateConceptProperty(@WebParam(name = "concept") TConcept concept, @WebParam(name = "oldProp") TProperty oldProperty, @WebParam(name = "newProp") TProperty newProperty) throws RemoteException;

    /**
     * The Java parameter newSynonym goes on the wire as synonym, and the reply is a boolean rather
     * than the stored synonym.
     */
    @WebMethod
    public boolean addSynonym(@WebParam(name = "synonym") TSynonym newSynonym) throws RemoteException;

    @WebMethod
    public boolean deleteSynonym(@WebParam(name = "synonym") TSynonym synonym) throws RemoteException;

    /**
     * Sends oldSynonym and newSynonym and answers with a boolean.
     */
    @WebMethod
    public boolean updateSynonym(@WebParam(name = "oldSynonym") TSynonym oldSynonym, @WebParam(name = "newSynonym") TSynonym newSynonym) throws RemoteException;

    /**
     * The Java parameter newConceptAssociation goes on the wire as conceptAssociation, and the
     * resulting TConceptAssociation comes back.
     */
    @WebMethod
    public TConceptAssociation addConceptAssociation(@WebParam(name = "conceptAssociation") TConceptAssociation newConceptAssociation) throws RemoteException;

    @WebMethod
    public TConceptAssociation updateConceptAssociation(@WebParam(name = "oldConceptAssociation") TConceptAssociation oldConceptAssociation, @WebParam(name = "newConceptAssociation") TConceptAssociation newConceptAssociation) throws RemoteException;

    @WebMethod
    public boolean deleteConceptAssociation(@WebParam(name = "conceptAssociation") TConceptAssociation conceptAssociation) throws RemoteException;

    /**
     * Takes no parameters; getKinds just below is the namespace-scoped form.
     */
    @WebMethod
    public List<TKind> getAllKinds() throws RemoteException;

    @WebMethod
    public List<TKind> getKinds(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Takes no parameters; getRoleTypes just below takes a namespaceId.
     */
    @WebMethod
    public List<TRoleType> getAllRoleTypes() throws RemoteException;

    @WebMethod
    public List<TRoleType> getRoleTypes(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Role types are looked up by name, id or code, each scoped by namespaceId.
     */
    @WebMethod
    public TRoleType findRoleTypeByName(@WebParam(name = "name") String name, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public TRoleType findRoleTypeById(@WebParam(name = "id") int id, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public TRoleType findRoleTypeByCode(@WebParam(name = "code") String code, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Answers with a boolean rather than the stored TRoleType.
     */
    @WebMethod
    public boolean addRoleType(@WebParam(name = "roleType") TRoleType roleType) throws RemoteException;

    @WebMethod
    public boolean updateRoleType(@WebParam(name = "oldRoleType") TRoleType oldRoleType, @WebParam(name = "newRoleType") TRoleType newRoleType) throws RemoteException;

    @WebMethod
    public boolean deleteRoleType(@WebParam(name = "roleType") TRoleType roleType) throws RemoteException;

    /**
     * The Java parameter removeReferencesInRoleTypes goes on the wire as removeReferences; this is
     * a separate operation from deleteRoleType, not an overload.
     */
    @WebMethod
    public boolean deleteRoleTypeWithReferences(@WebParam(name = "roleType") TRoleType roleType, @WebParam(name = "removeReferences") boolean removeReferencesInRoleTypes) throws RemoteException;

    @WebMethod
    public boolean isRoleTypeUsed(@WebParam(name = "roleType") TRoleType roleType) throws RemoteException;

    /**
     * Takes a TRoleType and returns a list of TRoleType, as fetchParentReferences just below does.
     */
    @WebMethod
    public List<TRoleType> fetchRightIdentityReferences(@WebParam(name = "roleType") TRoleType roleType) throws RemoteException;

    @WebMethod
    public List<TRoleType> fetchParentReferences(@WebParam(name = "roleType") TRoleType roleType) throws RemoteException;

    /**
     * Does not follow the old/new pairing: it takes the concept and a single boolean element named
     * primitive.
     */
    @WebMethod
    public boolean updatePrimitive(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "primitive") boolean primitive) throws RemoteException;

    /**
     * Takes the concept and the defining concept as two TOntylogConcept elements and answers with
     * a boolean.
     */
    @WebMethod
    public boolean addDefiningConcept(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "definingConcept") TOntylogConcept definingConcept) throws RemoteException;

    @WebMethod
    public boolean deleteDefiningConcept(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "definingConcept") TOntylogConcept definingConcept) throws RemoteException;

    /**
     * The Java parameter deleteDefiningConcept goes on the wire as deletedDefiningConcept and
     * addDefiningConcept as addedDefiningConcept.
     */
    @WebMethod
    public boolean updateDefiningConcept(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "deletedDefiningConcept") TOntylogConcept deleteDefiningConcept, @WebParam(name = "addedDefiningConcept") TOntylogConcept addDefiningConcept) throws RemoteException;

    /**
     * Takes the concept and a TRole and answers with a boolean.
     */
    @WebMethod
    public boolean addDefiningRole(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "role") TRole role) throws RemoteException;

    @WebMethod
    public boolean deleteDefiningRole(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "role") TRole role) throws RemoteException;

    /**
     * The removed and added roles travel as deleteRole and addRole rather than as oldRole and
     * newRole.
     */
    @WebMethod
    public boolean updateDefiningRole(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "deleteRole") TRole deleteRole, @WebParam(name = "addRole") TRole addRole) throws RemoteException;

    /**
     * Takes the concept and a list of TRole and returns an int.
     */
    @WebMethod
    public int createRoleGroup(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "roles") List<TRole> roles) throws RemoteException;

    /**
     * Returns void and takes the group as an int element named roleGroupNum.
     */
    @WebMethod
    public void ungroupRoleGroup(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "roleGroupNum") int roleGroupNum) throws RemoteException;

    @WebMethod
    public boolean isSubConcept(@WebParam(name = "concept1") TOntylogConcept concept1, @WebParam(name = "concept2") TOntylogConcept concept2) throws RemoteException;

    /**
     * Checks one concept against a list of concepts in a single call and returns a List of
     * Boolean.
     */
    @WebMethod
    public List<Boolean> isSubConceptOfConcepts(@WebParam(name = "concept1") TOntylogConcept concept1, @WebParam(name = "concepts") List<TOntylogConcept> concepts) throws RemoteException;

    /**
     * The Java parameters concept1 and concept2 hold names and go on the wire as conceptName1 and
     * conceptName2.
     */
    @WebMethod
    public boolean isSubConceptByName(@WebParam(name = "conceptName1") String concept1, @WebParam(name = "conceptName2") String concept2, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public boolean isSubConceptById(@WebParam(name = "conceptId1") int conceptId1, @WebParam(name = "conceptId2") int conceptId2, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameters go on the wire as conceptCode1 and concept2.
     */
    @WebMethod
    public boolean isSubConceptByCode(@WebParam(name = "conceptCode1") String concept1, @WebParam(name = "concept2") String concept2, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The single name goes on the wire as conceptName; the others are a list of strings scoped by
     * namespaceId.
     */
    @WebMethod
    public List<Boolean> isSubConceptOfConceptsByName(@WebParam(name = "conceptName") String concept1, @WebParam(name = "concepts") List<String> concepts, @WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * The Java parameter dtsAsd goes on the wire as asd.
     */
    @WebMethod
    public List<TOntylogConcept> getSubConcepts(@WebParam(name = "concept") TOntylogConcept concept, @WebParam(name = "asd") TConceptAttributeSetDescriptor dtsAsd) throws RemoteException;

    /**
     * Takes only a namespaceId and returns a TClassifyStatus; the detail and error lists come from
     * the operations just below, each keyed by the same namespaceId.
     */
    @WebMethod
    public TClassifyStatus classify(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public TClassifyDetail getClassifyDetail(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TClassifyCycleError> getCycleErrors(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TClassifyEquivError> getEqErrors(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TOntylogConcept> getNoKindConcepts(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    @WebMethod
    public List<TOntylogConcept> getNoParentConcepts(@WebParam(name = "namespaceId") int namespaceId) throws RemoteException;

    /**
     * Takes only a TSubsetAttributeSetDescriptor, sent as asd; findSubset just below adds a
     * TDataTypeFilter.
     */
    @WebMethod
    public List<TSubset> findAllSubsets(@WebParam(name = "asd") TSubsetAttributeSetDescriptor descriptor) throws RemoteException;

    @WebMethod
    public List<TSubset> findSubset(@WebParam(name = "filter") TDataTypeFilter filter, @WebParam(name = "asd") TSubsetAttributeSetDescriptor descriptor) throws RemoteException;

    /**
     * Subset lookups take no namespace key, unlike concept and term lookups.
     */
    @WebMethod
    public TSubset findSubsetById(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "asd") TSubsetAttributeSetDescriptor descriptor) throws RemoteException;

    @WebMethod
    public TSubset findSubsetByName(@WebParam(name = "subsetName") String subsetName, @WebParam(name = "asd") TSubsetAttributeSetDescriptor descriptor) throws RemoteException;

    /**
     * Takes the concept id and its namespace, sent as conceptNamespaceId, and returns a list of
     * TSubset.
     */
    @WebMethod
    public List<TSubset> fetchConceptSubsets(@WebParam(name = "conceptId") int conceptId, @WebParam(name = "conceptNamespaceId") int conceptNamespaceId) throws RemoteException;

    @WebMethod
    public TSubset addSubset(@WebParam(name = "subset") TSubset subset) throws RemoteException;

    /**
     * All inputs travel inside one TPreviewOptions element named options.
     */
    @WebMethod
    public List<TConcept> fetchSubsetPreview(@WebParam(name = "options") TPreviewOptions options) throws RemoteException;

    /**
     * Returns void and has no Oneway annotation, so the caller still waits for the server's reply.
     */
    @WebMethod
    public void saveSubsetExpression(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "expression") TSubsetExpression expression) throws RemoteException;

    @WebMethod
    public boolean buildSubset(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TSubset updateSubset(@WebParam(name = "oldSubset") TSubset oldSubset, @WebParam(name = "newSubset") TSubset newSubset) throws RemoteException;

    /**
     * Deletes by subset id only; there is no name-keyed delete for subsets.
     */
    @WebMethod
    public boolean deleteSubset(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    /**
     * Takes a subsetId, a snapshotTime Calendar and a concept descriptor held in casd but sent as
     * asd.
     */
    @WebMethod
    public List<TConcept> fetchSubsetConcepts(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "snapshotTime") Calendar snapshotTime, @WebParam(name = "asd") TConceptAttributeSetDescriptor casd) throws RemoteException;

    /**
     * Takes the whole TSubset rather than the subset id used by fetchSubsetConcepts.
     */
    @WebMethod
    public int fetchSubsetConceptCount(@WebParam(name = "subset") TSubset subset) throws RemoteException;

    /**
     * Returns the namespaces as a list of Integer ids, not TNamespace objects.
     */
    @WebMethod
    public List<Integer> fetchSubsetNamespaces(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TProperty addSubsetProperty(@WebParam(name = "subset") TSubset subset, @WebParam(name = "property") TProperty property) throws RemoteException;

    @WebMethod
    public TProperty updateSubsetProperty(@WebParam(name = "subset") TSubset subset, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) throws RemoteException;

    @WebMethod
    public boolean deleteSubsetProperty(@WebParam(name = "subset") TSubset subset, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * The subset-version operations from here mirror the namespace-version ones, with subsetId in
     * place of namespaceId.
     */
    @WebMethod
    public List<TContentVersion> getSubsetVersions(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TContentVersion getSubsetVersion(@WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TContentVersion getSubsetVersionByTime(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "time") Calendar time) throws RemoteException;

    /**
     * Subset version lookups use the find prefix, whereas the namespace ones use fetch; both send
     * the descriptor as asd.
     */
    @WebMethod
    public TContentVersion findSubsetVersionByName(@WebParam(name = "name") String name, @WebParam(name = "subsetId") int subsetId, @WebParam(name = "asd") TAttributeSetDescriptor asd) throws RemoteException;

    @WebMethod
    public TContentVersion findSubsetVersionById(@WebParam(name = "id") int id, @WebParam(name = "subsetId") int subsetId, @WebParam(name = "asd") TAttributeSetDescriptor asd) throws RemoteException;

    @WebMethod
    public TContentVersion addSubsetVersion(@WebParam(name = "version") TContentVersion version) throws RemoteException;

    @WebMethod
    public TContentVersion updateSubsetVersion(@WebParam(name = "oldVersion") TContentVersion oldVersion, @WebParam(name = "newVersion") TContentVersion newVersion) throws RemoteException;

    /**
     * As with deleteVersionById, the Java parameter id goes on the wire as versionId.
     */
    @WebMethod
    public boolean deleteSubsetVersionById(@WebParam(name = "versionId") int id, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public boolean deleteSubsetVersionByName(@WebParam(name = "versionName") String name, @WebParam(name = "subsetId") int subsetId) throws RemoteException;

    @WebMethod
    public TProperty addSubsetVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Subset-version property updates send the owning TContentVersion with oldProp and newProp.
     */
    @WebMethod
    public TProperty updateSubsetVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "oldProp") TProperty oldProp, @WebParam(name = "newProp") TProperty newProp) throws RemoteException;

    @WebMethod
    public boolean deleteSubsetVersionProperty(@WebParam(name = "version") TContentVersion version, @WebParam(name = "property") TProperty property) throws RemoteException;

    /**
     * Takes no parameters and returns a String.
     */
    @WebMethod
    public String ping() throws RemoteException;

    @WebMethod
    public String getServerVersion() throws RemoteException;

    /**
     * Returns a String; DBType.fromValue maps such a value only if, trimmed and in any case, it is
     * mysql, oracle or sqlserver, and throws IllegalArgumentException for anything else.
     */
    @WebMethod
    public String getServerDatabaseType() throws RemoteException;

    /**
     * Takes a schemaName and returns that schema's version as a String.
     */
    @WebMethod
    public String getSchemaVersion(@WebParam(name = "schemaName") String schemaName) throws RemoteException;

    @WebMethod
    public String getLicense(@WebParam(name = "source") String source) throws RemoteException;

    /**
     * Takes a condition string and returns a list of strings, whereas getLicense returns one.
     */
    @WebMethod
    public List<String> getAllLicenses(@WebParam(name = "condition") String condition) throws RemoteException;

    /**
     * Returns a long and is keyed by namespaceId, an idKey string and an idCount.
     */
    @WebMethod
    public long generateNamespaceItemId(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "idKey") String idKey, @WebParam(name = "idCount") int idCount) throws RemoteException;

    /**
     * Takes the namespace id and a comments string and returns a TNamespaceRevision.
     */
    @WebMethod
    public TNamespaceRevision createNamespaceRevision(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "comments") String comments) throws RemoteException;

    @WebMethod
    public long generateAuthorityItemId(@WebParam(name = "authorityId") int authorityId, @WebParam(name = "idKey") String idKey, @WebParam(name = "idCount") int idCount) throws RemoteException;

    @WebMethod
    public long generateSubsetItemId(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "idKey") String idKey, @WebParam(name = "idCount") int idCount) throws RemoteException;

    /**
     * idValue is an int, so a long from generateNamespaceItemId can be passed back only if it lies
     * within the int range.
     */
    @WebMethod
    public void syncNamespaceItemId(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "idKey") String idKey, @WebParam(name = "idValue") int idValue) throws RemoteException;

    @WebMethod
    public void syncSubsetItemId(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "idKey") String idKey, @WebParam(name = "idValue") int idValue) throws RemoteException;

    @WebMethod
    public void syncAuthorityItemId(@WebParam(name = "authorityId") int authorityId, @WebParam(name = "idKey") String idKey, @WebParam(name = "idValue") int idValue) throws RemoteException;

    /**
     * Subset counterpart of createNamespaceRevision, returning a TSubsetRevision.
     */
    @WebMethod
    public TSubsetRevision createSubsetRevision(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "comments") String comments) throws RemoteException;

    /**
     * The permission checks that start here each take a scope id and a typed permission and answer
     * with a boolean; hasAdminPermission takes the permission alone.
     */
    @WebMethod
    public boolean hasNamespacePermission(@WebParam(name = "namespaceId") int namespaceId, @WebParam(name = "permission") TNamespacePermission permission) throws RemoteException;

    @WebMethod
    public boolean hasSubsetPermission(@WebParam(name = "subsetId") int subsetId, @WebParam(name = "permission") TSubsetPermission permission) throws RemoteException;

    @WebMethod
    public boolean hasAuthorityPermission(@WebParam(name = "authorityId") int authorityId, @WebParam(name = "permission") TAuthorityPermission permission) throws RemoteException;

    @WebMethod
    public boolean hasAdminPermission(@WebParam(name = "permission") TAdminPermission permission) throws RemoteException;

    /**
     * Takes the SQL as a plain string and returns a list whose entries are String arrays.
     */
    @WebMethod
    public List<String[]> executeSQL(@WebParam(name = "sql") String sql) throws RemoteException;

    /**
     * Same reply shape as executeSQL, but the input is one SqlItem.
     */
    @WebMethod
    public List<String[]> executeSQLQuery(@WebParam(name = "sqlItem") SqlItem sqlItem) throws RemoteException;

    /**
     * Returns a single int, while executeSQLUpdates and executeBatchSQLUpdate return a list of
     * Integer.
     */
    @WebMethod
    public int executeSQLUpdate(@WebParam(name = "sql") String sql) throws RemoteException;

    /**
     * Takes a SQL string together with a list of SqlItem and returns a list of Integer.
     */
    @WebMethod
    public List<Integer> executeSQLUpdates(@WebParam(name = "sql") String sql, @WebParam(name = "sqlItems") List<SqlItem> sqlItems) throws RemoteException;

    @WebMethod
    public List<Integer> executeBatchSQLUpdate(@WebParam(name = "sqlItems") List<SqlItem> sqlItems) throws RemoteException;

    /**
     * Takes a key and a defaultValue and returns a String.
     */
    @WebMethod
    public String getUserContextProperty(@WebParam(name = "key") String key, @WebParam(name = "defaultValue") String defaultValue) throws RemoteException;

    /**
     * Returns void yet stays request-response, as do the other context-property save and delete
     * operations.
     */
    @WebMethod
    public void saveUserContextProperty(@WebParam(name = "key") String key, @WebParam(name = "value") String value) throws RemoteException;

    @WebMethod
    public List<String> getUserContextPropertyKeys() throws RemoteException;

    @WebMethod
    public void deleteUserContextProperty(@WebParam(name = "key") String key) throws RemoteException;

    /**
     * Same shape as getUserContextProperty, a key and a defaultValue in and a String out.
     */
    @WebMethod
    public String getSystemContextProperty(@WebParam(name = "key") String key, @WebParam(name = "defaultValue") String defaultValue) throws RemoteException;

    @WebMethod
    public List<String> getSystemContextPropertyKeys() throws RemoteException;

    @WebMethod
    public void saveSystemContextProperty(@WebParam(name = "key") String key, @WebParam(name = "value") String value) throws RemoteException;

    @WebMethod
    public void deleteSystemContextProperty(@WebParam(name = "key") String key) throws RemoteException;

    /**
     * Takes no parameters and returns a TClassifierStatus, unlike classify, which takes a
     * namespaceId.
     */
    @WebMethod
    public TClassifierStatus getClassifierStatus() throws RemoteException;

    /**
     * Takes no parameters and returns a single TClassifierHistory object.
     */
    @WebMethod
    public TClassifierHistory getClassifierHistory() throws RemoteException;
}
