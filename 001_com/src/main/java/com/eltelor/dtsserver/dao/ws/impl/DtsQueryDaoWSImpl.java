/*
 * Gives client code a local object that implements DtsQueryDaoWS by sending every call over SOAP
 * to a remote query service. The constructors build a JAX-WS dynamic port from a WSDL file bundled
 * on the classpath and a fixed service QName, then point that port's endpoint address at a chosen
 * server. The port is kept in one final field that every later method reads. Each interface method
 * passes its arguments to that port unchanged and returns its result unchanged, so all conversion
 * to and from XML happens inside the JAX-WS runtime. The only shared state is the port and its
 * request context, which _getBindingProvider exposes.
 */
package com.eltelor.dtsserver.dao.ws.impl;

import com.eltelor.dtsserver.dao.ws.DtsQueryDaoWS;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.spi.Provider;

/**
 * Adds no logic of its own beyond choosing the endpoint. The behaviour of each operation, any
 * checks on its arguments and every error raised come from the remote service and the JAX-WS
 * runtime, reached through the proxy field. A method added to DtsQueryDaoWS needs one more
 * forwarding method here of the same shape, or the class no longer compiles.
 */
public class DtsQueryDaoWSImpl implements DtsQueryDaoWS {
	/**
	 * Created once per instance in a constructor and never replaced, because it is final. Every
	 * forwarding method and _getBindingProvider use this same object, so an endpoint or other
	 * request-context change made through the binding provider applies to all later calls on this
	 * instance.
	 */
	private final DtsQueryDaoWS proxy;
	
	/**
	 * Delegates to the address constructor with a fixed local address, so the WSDL loading and
	 * endpoint setup are not repeated here. The features are passed through to getPort unchanged;
	 * an empty varargs array gives a port with no extra WebServiceFeatures.
	 */
	public DtsQueryDaoWSImpl(WebServiceFeature ... features) {
		this("http://localhost:8080/full/soap/DtsQueryDaoService", features);
	}
	
	/**
	 * Builds the port the same way the address constructor does. It then derives the endpoint from
	 * the built-in default URL, keeping that URL's protocol and path and replacing only the host
	 * and the port with the caller's values.
	 */
	public DtsQueryDaoWSImpl(String hostname, int port, WebServiceFeature ... features) {
		// Provider.provider() locates the JAX-WS implementation in use. The service delegate reads
		// "/ns1.wsdl", where the leading slash makes Class.getResource resolve the name from the
		// classpath root rather than from this class's package. getPort returns a dynamic proxy
		// typed as DtsQueryDaoWS. The QName's namespace and local part must name a service in that
		// WSDL. The same block appears in the address constructor, so a change to the WSDL name or
		// the QName has to be made in both places.
		proxy = Provider.provider().createServiceDelegate(
				getClass().getResource("/ns1.wsdl"), 
				new QName("http://eltelor.com/dtsserver/ws/dtsquery", 
				"DtsQueryDaoService"), Service.class).getPort(DtsQueryDaoWS.class, features);		
		
		try {
			// Only the protocol and file parts of this URL are reused on the next line. The host
			// and port written in it are discarded.
			URL defaultURL = new URL("http://localhost:8080/full/soap/DtsQueryDaoService");
			// For example, hostname "server1" with port 9090 keeps protocol http and the path
			// /full/soap/DtsQueryDaoService, and places them on server1 at port 9090. A port of -1
			// makes java.net.URL leave the port out, so the protocol's default port applies. Any
			// query string in the file part would be kept as well, but the default URL has none.
			URL newAddress = new URL(defaultURL.getProtocol(), hostname, port, defaultURL.getFile());
			// Setting ENDPOINT_ADDRESS_PROPERTY in the request context overrides the address given
			// in the WSDL for every later call on this proxy. It can only run once the port
			// exists, which is why the port is assigned before this block.
			_getBindingProvider().getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, newAddress.toString());
		} catch (MalformedURLException e) {
			// MalformedURLException is a checked exception. Wrapping it in the unchecked
			// IllegalStateException keeps the constructor free of a throws clause, and because the
			// exception leaves the constructor, the caller never receives an instance that lacks
			// the endpoint override.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Uses the given address string exactly as supplied, with no parsing. An unusable address is
	 * therefore not caught by this constructor; it only shows up as a failure from the port once a
	 * call is made. The features go to getPort as in the other constructors.
	 */
	public DtsQueryDaoWSImpl(String address, WebServiceFeature ... features) {
		proxy = Provider.provider().createServiceDelegate(
				getClass().getResource("/ns1.wsdl"), 
				new QName("http://eltelor.com/dtsserver/ws/dtsquery", 
				"DtsQueryDaoService"), Service.class).getPort(DtsQueryDaoWS.class, features);
		// Applies the same endpoint override as the host-and-port constructor, but with the
		// caller's string. Without this line, calls would go to whatever address the bundled WSDL
		// declares.
		_getBindingProvider().getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
	}
	
	/**
	 * Exposes the port as a BindingProvider so callers can read or set request and response
	 * context properties, such as the endpoint address or transport settings, after construction.
	 * The cast succeeds because JAX-WS ports implement BindingProvider. Whatever is changed here
	 * is seen by every method of this instance, since they all share one proxy.
	 */
	public BindingProvider _getBindingProvider() {
		return (BindingProvider) proxy;
	}

	/**
	 * Authority operations start here. This method and every one after it forwards to the port
	 * method of the same name with the same arguments in the same order and returns the port's
	 * result as is. The attribute set descriptor is never read locally; it only travels with the
	 * request.
	 */
	public TAuthority fetchAuthorityByName(String authorityName, TAttributeSetDescriptor asd) throws RemoteException {
		return proxy.fetchAuthorityByName(authorityName, asd);
	}
	
	public TAuthority fetchAuthorityById(int authorityId, TAttributeSetDescriptor attributeSetDescriptor)
			throws RemoteException {
		return proxy.fetchAuthorityById(authorityId, attributeSetDescriptor);
	}
	/**
	 * Lists for authorities and their property types come straight from the port. This class
	 * neither copies nor filters them, and it decides nothing about an empty result or a null one.
	 */
	public List<TPropertyType> getAllPropertyTypesOfAuthority(int authorityId)
			throws RemoteException {
		return proxy.getAllPropertyTypesOfAuthority(authorityId);
	}
	public List<TAuthority> getAuthorities() throws RemoteException {
		return proxy.getAuthorities();
	}
	public TAuthority addAuthority(TAuthority authority) throws RemoteException {
		return proxy.addAuthority(authority);
	}
	/**
	 * Update operations in this class take the old and the new value as a pair, and both objects
	 * are sent in one request. The boolean result here is the service's answer, with no local
	 * comparison of the two arguments.
	 */
	public boolean updateAuthority(TAuthority oldAuthority,
			TAuthority newAuthority) throws RemoteException {
		return proxy.updateAuthority(oldAuthority, newAuthority);
	}
	/**
	 * Deletion is offered by name and by numeric id. Both forward the key alone, so which record
	 * matches is decided entirely by the service.
	 */
	public boolean deleteAuthorityByName(String authorityName)
			throws RemoteException {
		return proxy.deleteAuthorityByName(authorityName);
	}
	public boolean deleteAuthorityById(int authorityId)
			throws RemoteException {
		return proxy.deleteAuthorityById(authorityId);
	}
	/**
	 * Authority property edits send the owning authority together with the property, or with the
	 * old and new property for updates, and return the TProperty or boolean that the port gives
	 * back.
	 */
	public TProperty addAuthorityProperty(TAuthority authority,
			TProperty property) throws RemoteException {
		return proxy.addAuthorityProperty(authority, property);
	}
	public TProperty updateAuthorityProperty(TAuthority authority,
			TProperty oldProperty, TProperty newProperty)
			throws RemoteException {
		return proxy.updateAuthorityProperty(authority, oldProperty, newProperty);
	}
	public boolean deleteAuthorityProperty(TAuthority authority,
			TProperty property) throws RemoteException {
		return proxy.deleteAuthorityProperty(authority, property);
	}
	/**
	 * Namespace reads begin here: a full list, plus lookups by name, numeric id or code. Each
	 * lookup sends a TContentAttributeSetDescriptor along with the key and returns the single
	 * TNamespace that the port returns.
	 */
	public List<TNamespace> getNamespaces() throws RemoteException {
		return proxy.getNamespaces();
	}
	public TNamespace findNamespaceByName(String namespaceName,
			TContentAttributeSetDescriptor attributeSetDescriptor)
			throws RemoteException {
		return proxy.findNamespaceByName(namespaceName, attributeSetDescriptor);
	}
	public TNamespace findNamespaceById(int namespaceId,
			TContentAttributeSetDescriptor attributeSetDescriptor)
			throws RemoteException {
		return proxy.findNamespaceById(namespaceId, attributeSetDescriptor);
	}
	public TNamespace findNamespaceByCode(String namespaceCode,
			TContentAttributeSetDescriptor attributeSetDescriptor)
			throws RemoteException {
		return proxy.findNamespaceByCode(namespaceCode, attributeSetDescriptor);
	}
	/**
	 * Version queries are keyed by namespace id. getVersion takes only the namespace id, while
	 * getVersionByTime also passes a Calendar unchanged, so the caller's Calendar object, with its
	 * time zone, is what JAX-WS serializes.
	 */
	public List<TContentVersion> getVersions(int namespaceId)
			throws RemoteException {
		return proxy.getVersions(namespaceId);
	}
	public TContentVersion getVersion(int namespaceId)
			throws RemoteException {
		return proxy.getVersion(namespaceId);
	}
	public TContentVersion getVersionByTime(int namespaceId,
			Calendar commitTime) throws RemoteException {
		return proxy.getVersionByTime(namespaceId, commitTime);
	}
	/**
	 * Version fetches by name or by id both need the namespace id as well, so a version name or id
	 * is looked up within the one namespace given by the caller.
	 */
	public TContentVersion fetchVersionByName(String versionName,
			int namespaceId, TAttributeSetDescriptor asd)
			throws RemoteException {
		return proxy.fetchVersionByName(versionName, namespaceId, asd);
	}
	public TContentVersion fetchVersionById(int versionId, int namespaceId,
			TAttributeSetDescriptor asd) throws RemoteException {
		return proxy.fetchVersionById(versionId, namespaceId, asd);
	}
	public List<TNamespace> getExtendingNamespaces(int namespaceId)
			throws RemoteException {
		return proxy.getExtendingNamespaces(namespaceId);
	}
	/**
	 * Namespace deletion by code sits here, apart from the deletions by name and by id further
	 * down. All three forward only their key and return the service's boolean.
	 */
	public boolean deleteNamespaceByCode(String namespaceCode)
			throws RemoteException {
		return proxy.deleteNamespaceByCode(namespaceCode);
	}
	/**
	 * addRootConcept returns nothing, so a caller learns of a failure only through an exception
	 * raised by the port. deleteRootConcept, by contrast, reports a boolean from the service.
	 */
	public void addRootConcept(TAssociationType assocType, TConcept rootConcept)
			throws RemoteException {
		proxy.addRootConcept(assocType, rootConcept);
	}
	public boolean deleteRootConcept(TAssociationType assocType,
			TConcept rootConcept) throws RemoteException {
		return proxy.deleteRootConcept(assocType, rootConcept);
	}
	/**
	 * Association type queries take a namespace id. General, concept, term and synonym lists are
	 * separate remote calls, so fetching all of them costs one round trip each.
	 */
	public List<TAssociationType> getAssociationTypes(int namespaceId)
			throws RemoteException {
		return proxy.getAssociationTypes(namespaceId);
	}
	public List<TAssociationType> getConceptAssociationTypes(int namespaceId)
			throws RemoteException {
		return proxy.getConceptAssociationTypes(namespaceId);
	}
	public List<TAssociationType> getTermAssociationTypes(int namespaceId)
			throws RemoteException {
		return proxy.getTermAssociationTypes(namespaceId);
	}
	public List<TAssociationType> getSynonymTypes(int namespaceId)
			throws RemoteException {
		return proxy.getSynonymTypes(namespaceId);
	}
	/**
	 * Association type lookups take the namespace id alongside the name or id. The matching rules,
	 * such as case sensitivity, are those of the service and are not applied here.
	 */
	public TAssociationType findAssociationTypeByName(String associationName,
			int namespaceId) throws RemoteException {
		return proxy.findAssociationTypeByName(associationName, namespaceId);
	}
	public TAssociationType findAssociationTypeById(int associationTypeId,
			int namespaceId) throws RemoteException {
		return proxy.findAssociationTypeById(associationTypeId, namespaceId);
	}
	/**
	 * isAssociationTypeUsed is a separate remote call. A caller that checks it before
	 * deleteAssociationType makes two requests, and nothing in this class keeps the two results
	 * consistent with each other.
	 */
	public boolean isAssociationTypeUsed(TAssociationType associationType)
			throws RemoteException {
		return proxy.isAssociationTypeUsed(associationType);
	}
	public TAssociationType addAssociationType(
			TAssociationType associationType) throws RemoteException {
		return proxy.addAssociationType(associationType);
	}
	public TAssociationType updateAssociationType(TAssociationType oldAT,
			TAssociationType newAT) throws RemoteException {
		return proxy.updateAssociationType(oldAT, newAT);
	}
	public boolean deleteAssociationType(TAssociationType associationType)
			throws RemoteException {
		return proxy.deleteAssociationType(associationType);
	}
	/**
	 * Property type lists are keyed by namespace, subset or authority id; the parameter name shows
	 * which kind of id each method takes. Nothing here checks that a given int is an id of the
	 * right kind, since it is forwarded as is.
	 */
	public List<TPropertyType> getConceptPropertyTypes(int namespaceId)
			throws RemoteException {
		return proxy.getConceptPropertyTypes(namespaceId);
	}
	public List<TPropertyType> getTermPropertyTypes(int namespaceId)
			throws RemoteException {
		return proxy.getTermPropertyTypes(namespaceId);
	}
	public List<TPropertyType> getNamespacePropertyTypes(int namespaceId)
			throws RemoteException {
		return proxy.getNamespacePropertyTypes(namespaceId);
	}
	public List<TPropertyType> getVersionPropertyTypes(int namespaceId)
			throws RemoteException {
		return proxy.getVersionPropertyTypes(namespaceId);
	}
	public List<TPropertyType> getSubsetPropertyTypes(int subsetId)
			throws RemoteException {
		return proxy.getSubsetPropertyTypes(subsetId);
	}
	public List<TPropertyType> getSubsetVersionPropertyTypes(int subsetId)
			throws RemoteException {
		return proxy.getSubsetVersionPropertyTypes(subsetId);
	}
	public List<TPropertyType> getAuthorityPropertyTypes(int authorityId)
			throws RemoteException {
		return proxy.getAuthorityPropertyTypes(authorityId);
	}
	/**
	 * Property type lookups follow the same split: a namespace variant, a subset variant and an
	 * authority variant, each taking a name or a numeric id plus the owning id.
	 */
	public TPropertyType findPropertyTypeByName(String propertyTypeName,
			int namespaceId) throws RemoteException {
		return proxy.findPropertyTypeByName(propertyTypeName, namespaceId);
	}
	public TPropertyType findPropertyTypeById(int propertyTypeId,
			int namespaceId) throws RemoteException {
		return proxy.findPropertyTypeById(propertyTypeId, namespaceId);
	}
	public TPropertyType findSubsetPropertyTypeByName(String propertyTypeName,
			int subsetId) throws RemoteException {
		return proxy.findSubsetPropertyTypeByName(propertyTypeName, subsetId);
	}
	public TPropertyType findSubsetPropertyTypeById(int propertyTypeId,
			int subsetId) throws RemoteException {
		return proxy.findSubsetPropertyTypeById(propertyTypeId, subsetId);
	}
	public TPropertyType findAuthorityPropertyTypeByName(
			String propertyTypeName, int authorityId) throws RemoteException {
		return proxy.findAuthorityPropertyTypeByName(propertyTypeName, authorityId);
	}
	public TPropertyType findAuthorityPropertyTypeById(int propertyTypeId,
			int authorityId) throws RemoteException {
		return proxy.findAuthorityPropertyTypeById(propertyTypeId, authorityId);
	}
	/**
	 * Usage check, add, delete and update for property types. The update sends the old and new
	 * TPropertyType in one request and returns the port's result.
	 */
	public boolean isPropertyTypeUsed(TPropertyType propertyType)
			throws RemoteException {
		return proxy.isPropertyTypeUsed(propertyType);
	}
	public TPropertyType addPropertyType(TPropertyType propertyType)
			throws RemoteException {
		return proxy.addPropertyType(propertyType);
	}
	public boolean deletePropertyType(TPropertyType propertyType)
			throws RemoteException {
		return proxy.deletePropertyType(propertyType);
	}
	public TPropertyType updatePropertyType(TPropertyType oldPT,
			TPropertyType newPT) throws RemoteException {
		return proxy.updatePropertyType(oldPT, newPT);
	}
	/**
	 * Qualifier types mirror the property type layout, with namespace-level lists split by what
	 * the qualifier applies to: concept, term, namespace or version properties.
	 */
	public List<TQualifierType> getAllNamespaceQualifierTypes(int namespaceId)
			throws RemoteException {
		return proxy.getAllNamespaceQualifierTypes(namespaceId);
	}
	public List<TQualifierType> getConceptPropertyQualifierTypes(int namespaceId)
			throws RemoteException {
		return proxy.getConceptPropertyQualifierTypes(namespaceId);
	}
	public List<TQualifierType> getTermPropertyQualifierTypes(int namespaceId)
			throws RemoteException {
		return proxy.getTermPropertyQualifierTypes(namespaceId);
	}
	public List<TQualifierType> getNamespacePropertyQualifierTypes(
			int namespaceId) throws RemoteException {
		return proxy.getNamespacePropertyQualifierTypes(namespaceId);
	}
	public List<TQualifierType> getVersionPropertyQualifierTypes(int namespaceId)
			throws RemoteException {
		return proxy.getVersionPropertyQualifierTypes(namespaceId);
	}
	public TQualifierType findQualifierTypeByName(String qualifierTypeName,
			int namespaceId) throws RemoteException {
		return proxy.findQualifierTypeByName(qualifierTypeName, namespaceId);
	}
	public TQualifierType findQualifierTypeById(int qualifierTypeId,
			int namespaceId) throws RemoteException {
		return proxy.findQualifierTypeById(qualifierTypeId, namespaceId);
	}
	/**
	 * Subset and authority qualifier type lists and lookups, keyed by subset id or authority id,
	 * forward in the same way as the namespace forms above.
	 */
	public List<TQualifierType> getAllSubsetQualifierTypes(int subsetId)
			throws RemoteException {
		return proxy.getAllSubsetQualifierTypes(subsetId);
	}
	public List<TQualifierType> getSubsetPropertyQualifierTypes(int subsetId)
			throws RemoteException {
		return proxy.getSubsetPropertyQualifierTypes(subsetId);
	}
	public List<TQualifierType> getSubsetVersionPropertyQualifierTypes(
			int subsetId) throws RemoteException {
		return proxy.getSubsetVersionPropertyQualifierTypes(subsetId);
	}
	public TQualifierType findSubsetQualifierTypeByName(
			String qualifierTypeName, int subsetId) throws RemoteException {
		return proxy.findSubsetQualifierTypeByName(qualifierTypeName, subsetId);
	}
	public TQualifierType findSubsetQualifierTypeById(int qualifierTypeId,
			int subsetId) throws RemoteException {
		return proxy.findSubsetQualifierTypeById(qualifierTypeId, subsetId);
	}
	public List<TQualifierType> getAuthorityPropertyQualifierTypes(
			int authorityId) throws RemoteException {
		return proxy.getAuthorityPropertyQualifierTypes(authorityId);
	}
	public TQualifierType findAuthorityQualifierTypeByName(
			String qualifierTypeName, int authorityId) throws RemoteException {
		return proxy.findAuthorityQualifierTypeByName(qualifierTypeName, authorityId);
	}
	public TQualifierType findAuthorityQualifierTypeById(int qualifierTypeId,
			int authorityId) throws RemoteException {
		return proxy.findAuthorityQualifierTypeById(qualifierTypeId, authorityId);
	}
	/**
	 * Qualifier type usage check and edits. The update returns the TQualifierType produced by the
	 * port rather than either argument passed in.
	 */
	public boolean isQualifierTypeUsed(TQualifierType qualifierType)
			throws RemoteException {
		return proxy.isQualifierTypeUsed(qualifierType);
	}
	public TQualifierType addQualifierType(TQualifierType qualifierType)
			throws RemoteException {
		return proxy.addQualifierType(qualifierType);
	}
	public boolean deleteQualifierType(TQualifierType qualifierType)
			throws RemoteException {
		return proxy.deleteQualifierType(qualifierType);
	}
	public TQualifierType updateQualifierType(TQualifierType oldQT,
			TQualifierType newQT) throws RemoteException {
		return proxy.updateQualifierType(oldQT, newQT);
	}
	/**
	 * Concept lookups by name, code or id, each within one namespace, return TOntylogConcept. The
	 * TConceptAttributeSetDescriptor travels with each request and is not read locally.
	 */
	public TOntylogConcept findConceptByName(String conceptName,
			int namespaceId, TConceptAttributeSetDescriptor asd)
			throws RemoteException {
		return proxy.findConceptByName(conceptName, namespaceId, asd);
	}
	public TOntylogConcept findConceptByCode(String conceptCode,
			int namespaceId, TConceptAttributeSetDescriptor asd)
			throws RemoteException {
		return proxy.findConceptByCode(conceptCode, namespaceId, asd);
	}
	public TOntylogConcept findConceptById(int conceptId, int namespaceId,
			TConceptAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findConceptById(conceptId, namespaceId, asd);
	}
	/**
	 * Concept history takes a start time as a Calendar, and the returned list is whatever the port
	 * sends back, in the order it arrives.
	 */
	public List<TOntylogConcept> fetchConceptHistory(int conceptId, int namespaceId,
			Calendar startTime, TConceptAttributeSetDescriptor asd) throws RemoteException {
		return proxy.fetchConceptHistory(conceptId, namespaceId, startTime, asd);
	}
	/**
	 * findTermsByName returns a list while the lookups by code and by id return one TTerm each.
	 * That shape comes from the interface and is kept as is here.
	 */
	public List<TTerm> findTermsByName(String termName, int namespaceId,
			TTermAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findTermsByName(termName, namespaceId, asd);
	}
	public TTerm findTermByCode(String termCode, int namespaceId,
			TTermAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findTermByCode(termCode, namespaceId, asd);
	}
	public TTerm findTermById(int termId, int namespaceId,
			TTermAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findTermById(termId, namespaceId, asd);
	}
	/**
	 * Term edits: add, delete and update. The update sends the old and the new TTerm together in
	 * one request.
	 */
	public TTerm addTerm(TTerm term) throws RemoteException {
		return proxy.addTerm(term);
	}
	public boolean deleteTerm(TTerm term) throws RemoteException {
		return proxy.deleteTerm(term);
	}
	public TTerm updateTerm(TTerm oldDTOTerm, TTerm newDTOTerm) throws RemoteException {
		return proxy.updateTerm(oldDTOTerm, newDTOTerm);
	}
	/**
	 * Forwards both the namespace id and the requested count, and returns the int the service
	 * hands back. No arithmetic is done on the count locally, so how the result relates to the
	 * count is set by the service.
	 */
	public int generateNextTermId(int namespaceId, int termCount) throws RemoteException {
		return proxy.generateNextTermId(namespaceId, termCount);
	}
	/**
	 * Term property edits send the owning term with the property. fetchTermProperties returns a
	 * TTerm from the port, which may be a different object from the argument passed in.
	 */
	public TProperty addTermProperty(TTerm term, TProperty newProperty)
			throws RemoteException {
		return proxy.addTermProperty(term, newProperty);
	}
	public boolean deleteTermProperty(TTerm term, TProperty property)
			throws RemoteException {
		return proxy.deleteTermProperty(term, property);
	}
	public TProperty updateTermProperty(TTerm term, TProperty oldProperty,
			TProperty newProperty) throws RemoteException {
		return proxy.updateTermProperty(term, oldProperty, newProperty);
	}
	public TTerm fetchTermProperties(TTerm term) throws RemoteException {
		return proxy.fetchTermProperties(term);
	}
	/**
	 * Term association add, update and delete. The update sends the old association and its
	 * replacement together in one request.
	 */
	public TTermAssociation addTermAssociation(TTermAssociation association)
			throws RemoteException {
		return proxy.addTermAssociation(association);
	}
	public TTermAssociation updateTermAssociation(TTermAssociation oldAssociation,
			TTermAssociation newAssociation) throws RemoteException {
		return proxy.updateTermAssociation(oldAssociation, newAssociation);
	}
	public boolean deleteTermAssociation(TTermAssociation association)
			throws RemoteException {
		return proxy.deleteTermAssociation(association);
	}
	/**
	 * Term history follows the same form as concept history: a term id, a namespace id, a start
	 * time and a TTermAttributeSetDescriptor.
	 */
	public List<TTerm> fetchTermHistory(int termId, int namespaceId,
			Calendar startTime, TTermAttributeSetDescriptor asd) throws RemoteException {
		return proxy.fetchTermHistory(termId, namespaceId, startTime, asd);
	}
	/**
	 * Navigation contexts: the child and parent forms take a concept and a descriptor. The subset
	 * forms add a subset id and a default namespace, and the association forms add an association
	 * type to navigate by.
	 */
	public TNavChildContext getNavChildContext(TOntylogConcept concept,
			TConceptAttributeSetDescriptor asd) throws RemoteException {
		return proxy.getNavChildContext(concept, asd);
	}
	public TNavChildContext getSubsetNavChildContext(TOntylogConcept concept,
			int subsetId, TNamespace defaultNamespace, TConceptAttributeSetDescriptor asd) throws RemoteException {
		return proxy.getSubsetNavChildContext(concept, subsetId, defaultNamespace, asd);
	}
	public TNavChildContext getAssociationNavChildContext(TConcept concept,
			TConceptAttributeSetDescriptor asd, TAssociationType associationType)
			throws RemoteException {
		return proxy.getAssociationNavChildContext(concept, asd, associationType);
	}
	public TNavParentContext getNavParentContext(TOntylogConcept concept,
			TConceptAttributeSetDescriptor focusConceptASD)
			throws RemoteException {
		return proxy.getNavParentContext(concept, focusConceptASD);
	}
	public TNavParentContext getSubsetNavParentContext(TOntylogConcept concept,
			int subsetId, TNamespace defaultNamespace, TConceptAttributeSetDescriptor asd) throws RemoteException {
		return proxy.getSubsetNavParentContext(concept, subsetId, defaultNamespace, asd);
	}
	public TNavParentContext getAssociationNavParentContext(TConcept concept,
			TConceptAttributeSetDescriptor focusConceptASD,
			TAssociationType associationType) throws RemoteException {
		return proxy.getAssociationNavParentContext(concept, focusConceptASD, associationType);
	}
	/**
	 * Root lists return TConceptNode objects. Here the descriptor comes before the id, unlike most
	 * methods in this class, and the order must match the interface when calling.
	 */
	public List<TConceptNode> getConceptChildRoots(TConceptAttributeSetDescriptor asd, int namespaceId) throws RemoteException {
		return proxy.getConceptChildRoots(asd, namespaceId);
	}
	public List<TConceptNode> getSubsetConceptChildRoots(TConceptAttributeSetDescriptor asd, TNamespace defaultNamespace, int subsetId)
			throws RemoteException {
		return proxy.getSubsetConceptChildRoots(asd, defaultNamespace, subsetId);
	}
	/**
	 * The namespace-scoped child and parent contexts pass a default namespace object rather than
	 * an id.
	 */
	public TNavChildContext getNavChildContextInNamespace(TConcept concept,
			TConceptAttributeSetDescriptor asd, TNamespace defaultNamespace)
			throws RemoteException {
		return proxy.getNavChildContextInNamespace(concept, asd, defaultNamespace);
	}
	public TNavParentContext getNavParentContextInNamespace(TConcept concept,
			TConceptAttributeSetDescriptor asd, TNamespace defaultNamespace)
			throws RemoteException {
		return proxy.getNavParentContextInNamespace(concept, asd, defaultNamespace);
	}
	/**
	 * Sends the whole concepts list in a single request together with the subset id and a
	 * Calendar, so the size of the list directly sets the size of the SOAP message.
	 */
	public List<TConcept> filterSubsetConcepts(int subsetId,
			Calendar lastContentUpdate, List<TConcept> concepts)
			throws RemoteException {
		return proxy.filterSubsetConcepts(subsetId, lastContentUpdate, concepts);
	}
	/**
	 * Concept searches by pattern begin here. The pattern string and the TConceptSearchOptions are
	 * forwarded unchanged, so any wildcard or matching syntax is the service's.
	 */
	public List<TOntylogConcept> findConceptsWithNameMatching(
			String pattern, TConceptSearchOptions searchOptions) throws RemoteException {
		return proxy.findConceptsWithNameMatching(pattern, searchOptions);
	}
	public List<TOntylogConcept> findConceptsWithAllSynonymMatching(
			String pattern, TConceptSearchOptions searchOptions) throws RemoteException {
		return proxy.findConceptsWithAllSynonymMatching(pattern, searchOptions);
	}
	/**
	 * Property and property-qualifier searches add the types to match against before the pattern.
	 */
	public List<TOntylogConcept> findConceptsWithPropertyMatching(
			TPropertyType propertyType, String pattern, TConceptSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findConceptsWithPropertyMatching(propertyType, pattern, searchOptions);
	}
	public List<TOntylogConcept> findConceptsWithPropertyQualifierMatching(
			TPropertyType propertyType, TQualifierType qualifierType,
			String pattern, TConceptSearchOptions searchOptions) throws RemoteException {
		return proxy.findConceptsWithPropertyQualifierMatching(propertyType, qualifierType, pattern, searchOptions);
	}
	/**
	 * Association searches come in pairs: a forward form and an Inverse form, each a separate
	 * remote operation taking the same arguments.
	 */
	public List<TOntylogConcept> findConceptsWithConceptAssociationMatching(
			TAssociationType associationType, String pattern, TConceptSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findConceptsWithConceptAssociationMatching(associationType, pattern, searchOptions);
	}
	public List<TOntylogConcept> findConceptsWithInverseConceptAssociationMatching(
			TAssociationType associationType, String pattern, TConceptSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findConceptsWithInverseConceptAssociationMatching(associationType, pattern, searchOptions);
	}
	/**
	 * Unlike the paired Inverse methods, the association qualifier search carries its direction as
	 * the trailing inverse boolean, which is forwarded unchanged.
	 */
	public List<TOntylogConcept> findConceptsWithAssociationQualifierMatching(
			TAssociationType associationType, TQualifierType qualifierType,
			String pattern, TConceptSearchOptions searchOptions, boolean inverse) throws RemoteException {
		return proxy.findConceptsWithAssociationQualifierMatching(associationType, qualifierType, pattern, searchOptions, inverse);
	}
	/**
	 * Synonym search takes a synonym type, which is a TAssociationType, ahead of the pattern.
	 */
	public List<TOntylogConcept> findConceptsWithSynonymMatching(
			TAssociationType synonymType, String pattern, TConceptSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findConceptsWithSynonymMatching(synonymType, pattern, searchOptions);
	}
	
	/**
	 * Role searches take a TRoleType. The forward and inverse forms are again separate remote
	 * operations.
	 */
	public List<TOntylogConcept> findConceptsWithRoleMatching(
			TRoleType roleType, String pattern, TConceptSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findConceptsWithRoleMatching(roleType, pattern, searchOptions);
	}
	
	
	
	public List<TOntylogConcept> findConceptsWithInverseRoleMatching(
			TRoleType roleType, String pattern, TConceptSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findConceptsWithInverseRoleMatching(roleType, pattern, searchOptions);
	}



	
	/**
	 * Term searches use TTermSearchOptions and otherwise mirror the concept searches: by name, by
	 * property, by property qualifier, and by association with forward and inverse forms.
	 */
	public List<TTerm> findTermsWithNameMatching(String pattern,
			TTermSearchOptions searchOptions) throws RemoteException {
		return proxy.findTermsWithNameMatching(pattern, searchOptions);
	}
	public List<TTerm> findTermsWithPropertyMatching(
			TPropertyType propertyType, String pattern, TTermSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findTermsWithPropertyMatching(propertyType, pattern, searchOptions);
	}
	public List<TTerm> findTermsWithPropertyQualifierMatching(
			TPropertyType propertyType, TQualifierType qualifierType,
			String pattern, TTermSearchOptions searchOptions) throws RemoteException {
		return proxy.findTermsWithPropertyQualifierMatching(propertyType, qualifierType, pattern, searchOptions);
	}
	public List<TTerm> findTermsWithTermAssociationMatching(
			TAssociationType associationType, String pattern, TTermSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findTermsWithTermAssociationMatching(associationType, pattern, searchOptions);
	}
	public List<TTerm> findTermsWithInverseTermAssociationMatching(
			TAssociationType associationType, String pattern, TTermSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findTermsWithInverseTermAssociationMatching(associationType, pattern, searchOptions);
	}
	/**
	 * As with concepts, the term association qualifier search selects its direction through the
	 * inverse boolean rather than through a separate method.
	 */
	public List<TTerm> findTermsWithAssociationQualifierMatching(
			TAssociationType associationType, TQualifierType qualifierType,
			String pattern, TTermSearchOptions searchOptions, boolean inverse) throws RemoteException {
		return proxy.findTermsWithAssociationQualifierMatching(associationType, qualifierType, pattern, searchOptions, inverse);
	}
	/**
	 * Only an inverse synonym search is forwarded for terms; this class offers no forward
	 * counterpart.
	 */
	public List<TTerm> findTermsWithInverseSynonymMatching(
			TAssociationType synonymType, String pattern, TTermSearchOptions searchOptions)
			throws RemoteException {
		return proxy.findTermsWithInverseSynonymMatching(synonymType, pattern, searchOptions);
	}
	/**
	 * Namespace writes: add returns the TNamespace from the port, while the deletes and the update
	 * return booleans.
	 */
	public TNamespace addNamespace(TNamespace namespace) throws RemoteException {
		return proxy.addNamespace(namespace);
	}
	
	public boolean deleteNamespaceByName(String namespaceName)
			throws RemoteException {
		return proxy.deleteNamespaceByName(namespaceName);
	}
	public boolean deleteNamespaceById(int namespaceId) throws RemoteException {
		return proxy.deleteNamespaceById(namespaceId);
	}
	public boolean updateNamespace(TNamespace oldNamespace,
			TNamespace newNamespace) throws RemoteException {
		return proxy.updateNamespace(oldNamespace, newNamespace);
	}
	/**
	 * Namespace property edits send the namespace with the property, or with the old and new
	 * property for an update.
	 */
	public TProperty addNamespaceProperty(TNamespace namespace,
			TProperty property) throws RemoteException {
		return proxy.addNamespaceProperty(namespace, property);
	}
	public TProperty updateNamespaceProperty(TNamespace namespace,
			TProperty oldProperty, TProperty newProperty)
			throws RemoteException {
		return proxy.updateNamespaceProperty(namespace, oldProperty, newProperty);
	}
	public boolean deleteNamespaceProperty(TNamespace namespace,
			TProperty property) throws RemoteException {
		return proxy.deleteNamespaceProperty(namespace, property);
	}
	
	/**
	 * Version writes. The deletes take the namespace id alongside the version id or name, matching
	 * the form of the version lookups above.
	 */
	public TContentVersion addVersion(TContentVersion version)
			throws RemoteException {
		return proxy.addVersion(version);
	}
	public TContentVersion updateVersion(TContentVersion oldVersion,
			TContentVersion newVersion) throws RemoteException {
		return proxy.updateVersion(oldVersion, newVersion);
	}
	public boolean deleteVersionById(int versionId, int namespaceId)
			throws RemoteException {
		return proxy.deleteVersionById(versionId, namespaceId);
	}
	public boolean deleteVersionByName(String versionName, int namespaceId)
			throws RemoteException {
		return proxy.deleteVersionByName(versionName, namespaceId);
	}
	/**
	 * Version property edits, plus isWorkingVersion, which asks the service about a whole
	 * TContentVersion object rather than an id.
	 */
	public TProperty addVersionProperty(TContentVersion version,
			TProperty property) throws RemoteException {
		return proxy.addVersionProperty(version, property);
	}
	public TProperty updateVersionProperty(TContentVersion version,
			TProperty oldProperty, TProperty newProperty)
			throws RemoteException {
		return proxy.updateVersionProperty(version, oldProperty, newProperty);
	}
	public boolean deleteVersionProperty(TContentVersion version,
			TProperty property) throws RemoteException {
		return proxy.deleteVersionProperty(version, property);
	}
	public boolean isWorkingVersion(TContentVersion version)
			throws RemoteException {
		return proxy.isWorkingVersion(version);
	}
	/**
	 * The only method here that also declares DTSServerException alongside RemoteException, so a
	 * caller of addConcept through this class has to handle both.
	 */
	public TOntylogConcept addConcept(TOntylogConcept concept) throws DTSServerException, RemoteException {
		return proxy.addConcept(concept);
	}
	/**
	 * Concept update and delete. deleteConcept takes the broader TConcept rather than
	 * TOntylogConcept.
	 */
	public TOntylogConcept updateConcept(TOntylogConcept oldConcept,
			TOntylogConcept newConcept) throws RemoteException {
		return proxy.updateConcept(oldConcept, newConcept);
	}
	public boolean deleteConcept(TConcept concept) throws RemoteException {
		return proxy.deleteConcept(concept);
	}
	/**
	 * Concept id generation takes a namespace id and a count, like the term form, and returns the
	 * service's int unchanged.
	 */
	public int generateNextConceptId(int namespaceId, int conceptCount) throws RemoteException {
		return proxy.generateNextConceptId(namespaceId, conceptCount);
	}
	/**
	 * Concept property edits send the concept with the property.
	 */
	public TProperty addConceptProperty(TConcept concept, TProperty newProperty)
			throws RemoteException {
		return proxy.addConceptProperty(concept, newProperty);
	}
	public boolean deleteConceptProperty(TConcept concept, TProperty property)
			throws RemoteException {
		return proxy.deleteConceptProperty(concept, property);
	}
	public TProperty updateConceptProperty(TConcept concept,
			TProperty oldProperty, TProperty newProperty) throws RemoteException {
		return proxy.updateConceptProperty(concept, oldProperty, newProperty);
	}
	/**
	 * Synonym add, delete and update all return booleans from the service.
	 */
	public boolean addSynonym(TSynonym synonym) throws RemoteException {
		return proxy.addSynonym(synonym);
	}
	public boolean deleteSynonym(TSynonym synonym) throws RemoteException {
		return proxy.deleteSynonym(synonym);
	}
	public boolean updateSynonym(TSynonym oldSynonym, TSynonym newSynonym)
			throws RemoteException {
		return proxy.updateSynonym(oldSynonym, newSynonym);
	}
	/**
	 * Concept association add, update and delete. Add and update return a TConceptAssociation from
	 * the port.
	 */
	public TConceptAssociation addConceptAssociation(
			TConceptAssociation association) throws RemoteException {
		return proxy.addConceptAssociation(association);
	}
	public TConceptAssociation updateConceptAssociation(
			TConceptAssociation oldAssociation, TConceptAssociation newAssociation) throws RemoteException {
		return proxy.updateConceptAssociation(oldAssociation, newAssociation);
	}
	public boolean deleteConceptAssociation(TConceptAssociation association)
			throws RemoteException {
		return proxy.deleteConceptAssociation(association);
	}
	/**
	 * Kinds and role types: an unscoped list and a list per namespace for each.
	 */
	public List<TKind> getAllKinds() throws RemoteException {
		return proxy.getAllKinds();
	}
	public List<TKind> getKinds(int namespaceId) throws RemoteException {
		return proxy.getKinds(namespaceId);
	}
	
	public List<TRoleType> getAllRoleTypes() throws RemoteException {
		return proxy.getAllRoleTypes();
	}

	public List<TRoleType> getRoleTypes(int namespaceId)
			throws RemoteException {
		return proxy.getRoleTypes(namespaceId);
	}
	/**
	 * Role type lookups take a name, an id or a code together with a namespace id.
	 */
	public TRoleType findRoleTypeByName(String name, int namespaceId) throws RemoteException {
		return proxy.findRoleTypeByName(name, namespaceId);
	}

	public TRoleType findRoleTypeById(int roleTypeId, int namespaceId) throws RemoteException {
		return proxy.findRoleTypeById(roleTypeId, namespaceId);
	}
	public TRoleType findRoleTypeByCode(String code, int namespaceId) throws RemoteException {
		return proxy.findRoleTypeByCode(code, namespaceId);
	}
	/**
	 * Role type edits. deleteRoleTypeWithReferences forwards its force flag unchanged, so what
	 * force changes is decided by the service.
	 */
	public boolean addRoleType(TRoleType roleType) throws RemoteException {
		return proxy.addRoleType(roleType);
	}

	public boolean updateRoleType(TRoleType oldRoleType, TRoleType newRoleType) throws RemoteException {
		return proxy.updateRoleType(oldRoleType, newRoleType);
	}
	public boolean deleteRoleType(TRoleType roleType) throws RemoteException {
		return proxy.deleteRoleType(roleType);
	}
	public boolean deleteRoleTypeWithReferences(TRoleType roleType, boolean force) throws RemoteException {
		return proxy.deleteRoleTypeWithReferences(roleType, force);
	}
	/**
	 * Role type usage and reference queries. The two fetch methods return lists of TRoleType
	 * exactly as the port supplies them.
	 */
	public boolean isRoleTypeUsed(TRoleType roleType) throws RemoteException {
		return proxy.isRoleTypeUsed(roleType);
	}
	
	public List<TRoleType> fetchRightIdentityReferences(TRoleType roleType) throws RemoteException {
		return proxy.fetchRightIdentityReferences(roleType);
	}

	public List<TRoleType> fetchParentReferences(TRoleType roleType) throws RemoteException {
		return proxy.fetchParentReferences(roleType);
	}

	/**
	 * Concept definition edits: the primitive flag, defining concepts and defining roles. Each
	 * returns the service's boolean.
	 */
	public boolean updatePrimitive(TOntylogConcept concept, boolean primitive) throws RemoteException {
		return proxy.updatePrimitive(concept, primitive);
	}
	public boolean addDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept) throws RemoteException {
		return proxy.addDefiningConcept(concept, definingConcept);
	}
	public boolean deleteDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept) throws RemoteException {
		return proxy.deleteDefiningConcept(concept, definingConcept);
	}
	public boolean updateDefiningConcept(TOntylogConcept concept, TOntylogConcept oldDefiningConcept, TOntylogConcept newDefiningConcept) throws RemoteException {
		return proxy.updateDefiningConcept(concept, oldDefiningConcept, newDefiningConcept);
	}
	public boolean addDefiningRole(TOntylogConcept concept, TRole role) throws RemoteException {
		return proxy.addDefiningRole(concept, role);
	}
	public boolean deleteDefiningRole(TOntylogConcept concept, TRole role) throws RemoteException {
		return proxy.deleteDefiningRole(concept, role);
	}
	public boolean updateDefiningRole(TOntylogConcept concept, TRole oldRole, TRole newRole) throws RemoteException {
		return proxy.updateDefiningRole(concept, oldRole, newRole);
	}

	/**
	 * createRoleGroup returns an int from the service. ungroupRoleGroup takes an int group number
	 * and returns nothing, so a failure there appears only as an exception.
	 */
	public int createRoleGroup(TOntylogConcept concept, List<TRole> roles) throws RemoteException {
		return proxy.createRoleGroup(concept, roles);
	}
	public void ungroupRoleGroup(TOntylogConcept concept, int groupNumber) throws RemoteException {
		proxy.ungroupRoleGroup(concept, groupNumber);
	}
	/**
	 * Subsumption tests by object, name, id or code, with the sub concept first and the super
	 * concept second in every form.
	 */
	public boolean isSubConcept(TOntylogConcept sub, TOntylogConcept sup) throws RemoteException {
		return proxy.isSubConcept(sub, sup);
	}
	/**
	 * The List<Boolean> comes straight from the port. This class does not pair its entries with
	 * the input list, so any index correspondence is the service's.
	 */
	public List<Boolean> isSubConceptOfConcepts(TOntylogConcept concept, List<TOntylogConcept> concepts) throws RemoteException {
		return proxy.isSubConceptOfConcepts(concept, concepts);
	}
	public boolean isSubConceptByName(String sub, String sup, int namespaceId) throws RemoteException {
		return proxy.isSubConceptByName(sub, sup, namespaceId);
	}
	public boolean isSubConceptById(int idSub, int idSup, int namespaceId) throws RemoteException {
		return proxy.isSubConceptById(idSub, idSup, namespaceId);
	}
	public boolean isSubConceptByCode(String codeSub, String codeSup, int namespaceId) throws RemoteException {
		return proxy.isSubConceptByCode(codeSub, codeSup, namespaceId);
	}
	public List<Boolean> isSubConceptOfConceptsByName(String sub, List<String> concepts, int namespaceId) throws RemoteException {
		return proxy.isSubConceptOfConceptsByName(sub, concepts, namespaceId);
	}
	public List<TOntylogConcept> getSubConcepts(TOntylogConcept fullConcept, TConceptAttributeSetDescriptor asd) throws RemoteException {
		return proxy.getSubConcepts(fullConcept, asd);
	}
	/**
	 * Classification: classify returns a status, and the detail, cycle error, equivalence error,
	 * no-kind and no-parent queries are each separate remote calls keyed by namespace id.
	 */
	public TClassifyStatus classify(int namespaceId) throws RemoteException {
		return proxy.classify(namespaceId);
	}
	public TClassifyDetail getClassifyDetail(int namespaceId) throws RemoteException {
		return proxy.getClassifyDetail(namespaceId);
	}
	public List<TClassifyCycleError> getCycleErrors(int namespaceId) throws RemoteException {
		return proxy.getCycleErrors(namespaceId);
	}
	public List<TClassifyEquivError> getEqErrors(int namespaceId) throws RemoteException {
		return proxy.getEqErrors(namespaceId);
	}
	public List<TOntylogConcept> getNoKindConcepts(int namespaceId) throws RemoteException {
		return proxy.getNoKindConcepts(namespaceId);
	}
	public List<TOntylogConcept> getNoParentConcepts(int namespaceId) throws RemoteException {
		return proxy.getNoParentConcepts(namespaceId);
	}
 	
	/**
	 * Subset reads: all subsets, a filtered search, lookups by id or name, and the subsets that
	 * contain a given concept.
	 */
	public List<TSubset> findAllSubsets(TSubsetAttributeSetDescriptor attributeSetDescriptor) throws RemoteException {
		return proxy.findAllSubsets(attributeSetDescriptor);
	}
	public List<TSubset> findSubset(TDataTypeFilter filter, TSubsetAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findSubset(filter, asd);
	}
	public TSubset findSubsetById(int subsetId,	TSubsetAttributeSetDescriptor attributeSetDescriptor) throws RemoteException {
		return proxy.findSubsetById(subsetId, attributeSetDescriptor);
	}
	public TSubset findSubsetByName(String subsetName, TSubsetAttributeSetDescriptor attributeSetDescriptor) throws RemoteException {
		return proxy.findSubsetByName(subsetName, attributeSetDescriptor);
	}
	public List<TSubset> fetchConceptSubsets(int conceptId, int namespaceId) throws RemoteException {
		return proxy.fetchConceptSubsets(conceptId, namespaceId);
	}
	public TSubset addSubset(TSubset subset) throws RemoteException {
		return proxy.addSubset(subset);
	}
	/**
	 * Preview, expression save and build are independent remote calls. This class enforces no
	 * order between saving an expression and building the subset.
	 */
	public List<TConcept> fetchSubsetPreview(TPreviewOptions options) throws RemoteException {
		return proxy.fetchSubsetPreview(options);
	}
	public void saveSubsetExpression(int subsetId, TSubsetExpression expression) throws RemoteException {
		proxy.saveSubsetExpression(subsetId, expression);
	}
	public boolean buildSubset(int subsetId) throws RemoteException {
		return proxy.buildSubset(subsetId);
	}
	public TSubset updateSubset(TSubset oldSubset, TSubset newSubset) throws RemoteException {
		return proxy.updateSubset(oldSubset, newSubset);
	}
	public boolean deleteSubset(int subsetId) throws RemoteException {
		return proxy.deleteSubset(subsetId);
	}
	/**
	 * Subset concept fetch takes a Calendar for the content version time, passed unchanged. The
	 * count method takes a whole TSubset rather than an id.
	 */
	public List<TConcept> fetchSubsetConcepts(int subsetId, Calendar contentVersionTime, TConceptAttributeSetDescriptor attributeSetDescriptor) throws RemoteException {
		return proxy.fetchSubsetConcepts(subsetId, contentVersionTime, attributeSetDescriptor);
	}
	public int fetchSubsetConceptCount(TSubset subset) throws RemoteException {
		return proxy.fetchSubsetConceptCount(subset);
	}
	public List<Integer> fetchSubsetNamespaces(int subsetId) throws RemoteException {
		return proxy.fetchSubsetNamespaces(subsetId);
	}
	/**
	 * Subset property edits send the owning subset with the property.
	 */
	public TProperty addSubsetProperty(TSubset subset, TProperty newProperty) throws RemoteException {
		return proxy.addSubsetProperty(subset, newProperty);
	}
	public TProperty updateSubsetProperty(TSubset subset, TProperty oldProperty, TProperty newProperty) throws RemoteException {
		return proxy.updateSubsetProperty(subset, oldProperty, newProperty);
	}
	public boolean deleteSubsetProperty(TSubset subset, TProperty property) throws RemoteException {
		return proxy.deleteSubsetProperty(subset, property);
	}
	/**
	 * Subset versions mirror namespace versions: by subset id, by time, by name or id, with
	 * matching writes.
	 */
	public List<TContentVersion> getSubsetVersions(int subsetId) throws RemoteException {
		return proxy.getSubsetVersions(subsetId);
	}
	public TContentVersion getSubsetVersion(int subsetId) throws RemoteException {
		return proxy.getSubsetVersion(subsetId);
	}
	
	public TContentVersion getSubsetVersionByTime(int subsetId, Calendar time) throws RemoteException {
		return proxy.getSubsetVersionByTime(subsetId, time);
	}
	public TContentVersion findSubsetVersionByName(String versionName, int subsetId, TAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findSubsetVersionByName(versionName, subsetId, asd);
	}
	public TContentVersion findSubsetVersionById(int versionId, int subsetId, TAttributeSetDescriptor asd) throws RemoteException {
		return proxy.findSubsetVersionById(versionId, subsetId, asd);
	}
	public TContentVersion addSubsetVersion(TContentVersion newVersion) throws RemoteException {
		return proxy.addSubsetVersion(newVersion);
	}
	public TContentVersion updateSubsetVersion(TContentVersion oldVersion, TContentVersion newVersion) throws RemoteException {
		return proxy.updateSubsetVersion(oldVersion, newVersion);
	}
	public boolean deleteSubsetVersionById(int versionId, int subsetId) throws RemoteException {
		return proxy.deleteSubsetVersionById(versionId, subsetId);
	}
	public boolean deleteSubsetVersionByName(String versionName, int subsetId) throws RemoteException {
		return proxy.deleteSubsetVersionByName(versionName, subsetId);
	}
	/**
	 * Subset version property edits send the owning version with the property.
	 */
	public TProperty addSubsetVersionProperty(TContentVersion version, TProperty newProperty) throws RemoteException {
		return proxy.addSubsetVersionProperty(version, newProperty);
	}
	public TProperty updateSubsetVersionProperty(TContentVersion version, TProperty oldProperty, TProperty newProperty) throws RemoteException {
		return proxy.updateSubsetVersionProperty(version, oldProperty, newProperty);
	}
	public boolean deleteSubsetVersionProperty(TContentVersion version, TProperty property) throws RemoteException {
		return proxy.deleteSubsetVersionProperty(version, property);
	}

	/**
	 * Server information calls take no arguments except the schema name or license type, and each
	 * returns a string or a string list from the service.
	 */
	public String ping() throws RemoteException {
		return proxy.ping();
	}
	public String getServerVersion() throws RemoteException {
		return proxy.getServerVersion();
	}
	public String getServerDatabaseType() throws RemoteException {
		return proxy.getServerDatabaseType();
	}
	public String getSchemaVersion(String schemaName) throws RemoteException {
		return proxy.getSchemaVersion(schemaName);
	}
	public String getLicense(String licenseType) throws RemoteException {
		return proxy.getLicense(licenseType);
	}
	public List<String> getAllLicenses(String licenseType) throws RemoteException {
		return proxy.getAllLicenses(licenseType);
	}
	
	/**
	 * Id generators are keyed by namespace, authority or subset id plus an id name. They return a
	 * long from the service even though the increment is an int.
	 */
	public long generateNamespaceItemId(int namespaceId, String idName, int increment) throws RemoteException {
		return proxy.generateNamespaceItemId(namespaceId, idName, increment);
	}
	
	
	/**
	 * Revisions are created by namespace or subset id with a comment string, and the port returns
	 * the revision object.
	 */
	public TNamespaceRevision createNamespaceRevision(int namespaceId, String comment) throws RemoteException {
		return proxy.createNamespaceRevision(namespaceId, comment);
	}
	
	public long generateAuthorityItemId(int authorityId, String idName, int increment) throws RemoteException {
		return proxy.generateAuthorityItemId(authorityId, idName, increment);
	}
	
	public long generateSubsetItemId(int subsetId, String idName, int increment) throws RemoteException {
		return proxy.generateSubsetItemId(subsetId, idName, increment);
	}
	
	/**
	 * Sync methods send an id name and an int value and return nothing, so their only visible
	 * outcome is whether the port throws.
	 */
	public void syncNamespaceItemId(int namespaceId, String idName, int value) throws RemoteException {
		proxy.syncNamespaceItemId(namespaceId, idName, value);
	}
	
	public void syncSubsetItemId(int subsetId, String idName, int value) throws RemoteException {
		proxy.syncSubsetItemId(subsetId, idName, value);
	}
	
	public void syncAuthorityItemId(int authorityId, String idName, int value) throws RemoteException {
		proxy.syncAuthorityItemId(authorityId, idName, value);
	}
	
	
	public TSubsetRevision createSubsetRevision(int subsetId, String comment) throws RemoteException {
		return proxy.createSubsetRevision(subsetId, comment);
	}
	
	/**
	 * Permission checks return the service's boolean for a namespace, subset, authority or admin
	 * permission.
	 */
	public boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission) throws RemoteException {
		return proxy.hasNamespacePermission(namespaceId, permission);
	}
	
	public boolean hasSubsetPermission(int subsetId, TSubsetPermission permission) throws RemoteException {
		return proxy.hasSubsetPermission(subsetId, permission);
	}
	
	public boolean hasAuthorityPermission(int authorityId, TAuthorityPermission permission) throws RemoteException {
		return proxy.hasAuthorityPermission(authorityId, permission);
	}
	
	public boolean hasAdminPermission(TAdminPermission permission) throws RemoteException {
		return proxy.hasAdminPermission(permission);
	}
	
	/**
	 * SQL operations forward the SQL text and the SqlItem objects unchanged. Query results come
	 * back as lists of String arrays, one array per row as the port supplies them.
	 */
	public List<String[]> executeSQL(String sql) throws RemoteException {
		return proxy.executeSQL(sql);
	}
	
	public List<String[]> executeSQLQuery(SqlItem sqlItem) throws RemoteException {
		return proxy.executeSQLQuery(sqlItem);
	}
	
	public int executeSQLUpdate(String sql) throws RemoteException {
		return proxy.executeSQLUpdate(sql);
	}
	
	/**
	 * The update forms return int counts, or lists of them, produced by the service.
	 */
	public List<Integer> executeSQLUpdates(String sql, List<SqlItem> sqlItems) throws RemoteException {
		return proxy.executeSQLUpdates(sql, sqlItems);
	}
	
	public List<Integer> executeBatchSQLUpdate(List<SqlItem> sqlItems) throws RemoteException {
		return proxy.executeBatchSQLUpdate(sqlItems);
	}

	/**
	 * User and system context properties. defaultValue is sent to the service rather than applied
	 * here, so what comes back for a missing key is the service's choice.
	 */
	public String getUserContextProperty(String key, String defaultValue) throws RemoteException {
		return proxy.getUserContextProperty(key, defaultValue);
	}

	/**
	 * Save and delete return nothing, so a failure shows up only as an exception from the port.
	 */
	public void saveUserContextProperty(String key, String value) throws RemoteException {
		proxy.saveUserContextProperty(key, value);
	}

	public List<String> getUserContextPropertyKeys() throws RemoteException {
		return proxy.getUserContextPropertyKeys();
	}

	public void deleteUserContextProperty(String key) throws RemoteException {
		proxy.deleteUserContextProperty(key);
	}

	public String getSystemContextProperty(String key, String defaultValue) throws RemoteException {
		return proxy.getSystemContextProperty(key, defaultValue);
	}

	public List<String> getSystemContextPropertyKeys() throws RemoteException {
		return proxy.getSystemContextPropertyKeys();
	}

	public void saveSystemContextProperty(String key, String value) throws RemoteException {
		proxy.saveSystemContextProperty(key, value);
	}

	public void deleteSystemContextProperty(String key) throws RemoteException {
		proxy.deleteSystemContextProperty(key);
	}

	/**
	 * Classifier status and history are fetched without arguments, each in its own remote call.
	 */
	public TClassifierStatus getClassifierStatus() throws RemoteException {
		return proxy.getClassifierStatus();
	}

	public TClassifierHistory getClassifierHistory() throws RemoteException {
		return proxy.getClassifierHistory();
	}
}
