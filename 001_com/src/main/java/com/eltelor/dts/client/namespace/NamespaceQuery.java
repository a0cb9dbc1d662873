package com.eltelor.dts.client.namespace;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.xml.XML;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.PropertyTypeQuery;
import com.eltelor.dts.client.attribute.ValidatedItem;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Queries for namespace, version, and authority operations.
 *
 */
public abstract class NamespaceQuery extends PropertyTypeQuery {

	/**
	 * Set only through setNamespaceDao, which createInstance calls. An instance built any other
	 * way has this field null.
	 */
	private NamespaceDao namespaceDao;
	/**
	 * Used only by the property-matching searches, and set by createInstance alongside
	 * namespaceDao.
	 */
	private SearchDao searchDao;

	/**
	 * Static, so one default namespace is shared by every NamespaceQuery in the JVM rather than
	 * held per connection or per instance.
	 */
	private static Namespace defaultNamespace = null;

	/**
	 * Transient, so listeners are not serialized with the query and must be registered again
	 * afterwards.
	 */
	protected transient KBTypeListener kbtypeListener = null;
	protected transient NamespaceListener namespaceListener = null;

	/**
	 * Set the NamespaceDao associated with this NamespaceQuery
	 * @param namespaceDao
	 */
	protected void setNamespaceDao(NamespaceDao namespaceDao) {
		this.namespaceDao = namespaceDao;
	}

	/**
	 * Set the SearchDao associated with this NamespaceQuery
	 * @param searchDao
	 */
	protected void setSearchDao(SearchDao searchDao) {
		this.searchDao = searchDao;
	}

	/**
	 * Create a namespace query instance from a ServerConnection
	 * @param ServerConnection sc ServerConnection to server
	 * @return NamespaceQuery instance
	 * @exception IllegalArgumentException with null or unknown ServerConnection class
	 */
	public static NamespaceQuery createInstance(ServerConnection sc)
	throws IllegalArgumentException {
		// Only EJB connections are supported. Version and both DAOs are set before the instance is
		// returned, and every public query depends on them.
		NamespaceQuery newQuery = null;
		if (sc == null)
			throw new IllegalArgumentException(
				"NamespaceQuery.createInstance() called with null argument");
		if (sc instanceof ServerConnectionEJB) {
			ServerConnectionEJB scEJB = (ServerConnectionEJB) sc;
			newQuery = new NamespaceQueryImpl(sc);
			newQuery.setVersion("DTS:011");
			newQuery.setNamespaceDao(scEJB.getClient().createNamespaceDao());
			newQuery.setSearchDao(scEJB.getClient().createSearchDao());
			return newQuery;

		} else {
			throw new IllegalArgumentException(
				"Unsupported Server Connection Type - " + sc.getClass().getName());
		}
	}

	/**
	 * Create a namespace query instance from a ServerConnection.
	 * @param sc ServerConnection
	 * @param isValidating boolean true if validation is to be performed on qualifying property types in the Namespace and ContentVersion
	 * @return NamespaceQuery instance
	 * @exception IllegalArgumentException with null or unknown ServerConnection class
	 */
	public static NamespaceQuery createInstance(ServerConnection sc, boolean isValidating)
	throws IllegalArgumentException {
		NamespaceQuery newQuery = null;
		if (sc == null)
			throw new IllegalArgumentException(
				"NamespaceQuery.createInstance() called with null argument");

		if (sc instanceof ServerConnectionEJB) {
			ServerConnectionEJB scEJB = (ServerConnectionEJB) sc;
			// Unlike the single-argument overload, DAO creation failures are wrapped in a
			// RuntimeException here, not passed through unchanged.
			newQuery = new NamespaceQueryImpl(sc, isValidating);
			newQuery.setVersion("DTS:011");

			NamespaceDao nDao = null;
			SearchDao sDao = null;

			try {
				nDao = scEJB.getClient().createNamespaceDao();
				sDao = scEJB.getClient().createSearchDao();
			} catch (Exception exp) {
				throw new RuntimeException("Could not connect to server resource.", exp);
			}
			newQuery.setNamespaceDao(nDao);
			newQuery.setSearchDao(sDao);
			return newQuery;
		}

		else
			throw new IllegalArgumentException("Unsupported Server Connection Type - "
				+ sc.getClass().getName());
	}




	/**
	 * Add a namespace.
	 * @param namespace Namespace object to be added
	 * @return true if addition was sucessful
	 * @throws DTSException
	 */
	public boolean addNamespace(Namespace namespace) throws DTSException {
		if (namespace == null)
			throw new DTSException(	new IllegalArgumentException("Namespace namespace argument is null."));

		try{
			// The server assigns id and code. They are copied back onto the caller's object before
			// the event fires, so listeners see the stored values.
			TNamespace newNamespace = namespaceDao.addNamespace(DataModelFactory.toTNamespace(namespace));
			namespace.setId(newNamespace.getId());
			namespace.setCode(newNamespace.getCode());
			fireNamespaceAction(new NamespaceEvent(this, null, namespace));
			return true;
		}catch(Exception e) {
			// Any failure, from the server call or from a listener, reaches the caller as a
			// DTSException built from the message text only.
			throw new DTSException(e.getMessage());
		}
	}

	/**
	 * Delete a namespace.
	 * @param namespaceName String namespace name for namespace to be deleted.
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteNamespaceByName(String namespaceName) throws DTSException {
		if (namespaceName == null)
			throw new DTSException(	new IllegalArgumentException("String namespaceName argument is null."));

		// The lookup runs first so the event can carry the deleted namespace. If it is not found,
		// false is returned and the server delete is never called.
		Namespace nmsp = findNamespaceByName(namespaceName);
		if(nmsp == null)
			return false;
		boolean result = namespaceDao.deleteNamespaceByName(namespaceName);
		if(result)
			fireNamespaceAction(new NamespaceEvent(this, nmsp, null));
		return result;
	}

	/**
	 * Delete a namespace.
	 * @param namespaceCode String namespace code for namespace to be deleted.
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteNamespaceByCode(String namespaceCode) throws DTSException {
		if (namespaceCode == null)
			throw new DTSException(	new IllegalArgumentException("String namespaceCode argument is null."));

		Namespace nmsp = findNamespaceByCode(namespaceCode);
		if(nmsp == null)
			return false;
		boolean result = namespaceDao.deleteNamespaceByCode(namespaceCode);
		if(result)
			fireNamespaceAction(new NamespaceEvent(this, nmsp, null));
		return result;
	}

	/**
	 * Delete a namespace.
	 * @param namespaceId int id for desired namespace
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteNamespaceById(int namespaceId) throws DTSException {
		LoggerForListeners.get().debug("Deleting namespace (id="+namespaceId+")");

		// Same lookup-before-delete order as the by-name and by-code variants. The event's old
		// value is the namespace as it was before deletion.
		Namespace nmsp = findNamespaceById(namespaceId);
		if(nmsp == null)
			return false;

		LoggerForListeners.get().debug("Deleting: "+nmsp.getName());
		boolean result = namespaceDao.deleteNamespaceById(namespaceId);
		if(result) {
			fireNamespaceAction(new NamespaceEvent(this, nmsp, null));
		}
		LoggerForListeners.get().debug("Done with delete operation");
		return result;
	}

	/**
	 * Find a namespace based on its name.  Note: no attributes are returned with the namespace.
	 * @param namespaceName String name for namespace to be found.
	 * @return Namespace that was found; null if not found
	 * @throws DTSException
	 */
	public Namespace findNamespaceByName(String namespaceName) throws DTSException {
		if (namespaceName == null)
			throw new DTSException(	new IllegalArgumentException("String namespaceName argument is null."));

		// An empty descriptor requests no extras, which is why the result carries no attributes.
		TNamespace obj = namespaceDao.findNamespaceByName(namespaceName, new TContentAttributeSetDescriptor());
		return	obj == null ? null : DataModelFactory.toNamespace(obj);
	}

	/**
	 * Find a namespace based on its id.  Note: no attributes are returned with the namespace.
	 * @param namespaceId int id for namespace to be found.
	 * @return Namespace that was found; null if not found
	 * @throws DTSException
	 */
	public Namespace findNamespaceById(int namespaceId) throws DTSException {
		TNamespace obj = namespaceDao.findNamespaceById(namespaceId, new TContentAttributeSetDescriptor());
		return	obj == null ? null : DataModelFactory.toNamespace(obj);
	}

	/**
	 * Find a namespace based on its code.  Note: no attributes are
	 * returned with the namespace.
	 * @param namespaceCode String code for namespace to be found.
	 * @return Namespace that was found; null if not found
	 * @throws DTSException
	 */
	public Namespace findNamespaceByCode(String namespaceCode)
	throws DTSException {
		TNamespace obj = namespaceDao.findNamespaceByCode(namespaceCode, new TContentAttributeSetDescriptor());
		return	obj == null ? null : DataModelFactory.toNamespace(obj);
	}



	/**
	 * Update an existing namespace
	 * @param oldNamespace Namespace to be updated
	 * @param newNamespace Namespace new value for oldNamespace.
	 * @return true if update was sucessful, and false otherwise
	 * @throws DTSException
	 */
	public boolean updateNamespace(Namespace oldNamespace, Namespace newNamespace)
	throws DTSException {
		if (oldNamespace == null)
			throw new DTSException(	new IllegalArgumentException("Namespace oldNamespace argument is null."));

		if (newNamespace == null)
			throw new DTSException(	new IllegalArgumentException("Namespace newNamespace argument is null."));

		// The id is the key that ties the old and new values together, so changing it is rejected
		// before the server is contacted.
		if(newNamespace.getId()!= oldNamespace.getId())
			throw new DTSException(	new IllegalArgumentException("Update of namespace ID is not allowed.  newNamespace ID must be the same as oldNamespace ID."));

		// Both values go to the server; the event fires only when the server reports success.
		boolean result = namespaceDao.updateNamespace(
				DataModelFactory.toTNamespace(oldNamespace),
				DataModelFactory.toTNamespace(newNamespace));

		if(result) {
			LoggerForListeners.get().debug("--------------------------");
			LoggerForListeners.get().debug("* * * FIRING NAMESPACE UPDATE EVENT (NAMESPACES NEED TO BE LOADED HERE) * * * ");
			NamespaceEvent event = new NamespaceEvent(this, oldNamespace, newNamespace);
			fireNamespaceAction(event);
		}
		return result;
	}

	/**
	 * Get an array of namespaces.
	 * @return Namespace[] array of namespaces
	 * @throws DTSException
	 */
	public Namespace[] getNamespaces() throws DTSException {
		try {
			LoggerForListeners.get().debug("* * * GETTING NAMESPACES FROM THE DATABASE * * *");
			List<TNamespace> nsList = namespaceDao.getNamespaces();
			LoggerForListeners.get().debug("Creating array");
			ArrayList<Namespace> resultList = new ArrayList<Namespace>();
			int size = nsList == null ? 0 : nsList.size();
			LoggerForListeners.get().debug("Initializing namespaces: (n="+size+")");
			for (int i = 0; i < size; i++) {
				TNamespace ns = nsList.get(i);
				Namespace result = DataModelFactory.toNamespace(ns);
				// Each namespace triggers its own getVersions call to set its latest version.
				setLatestVersion(result);
				resultList.add(result);
			}

			return resultList.toArray(new Namespace[0]);
		} catch (Exception ex) {
			// Conversion and version lookup failures are all reported as one DTSException with the
			// cause attached.
			throw new DTSException("Error while fetching namespace list.", ex);
		}
	}

	/**
	 * Fetch the named namespace, with its "extras" (properties, complete version list)
	 * @param namespaceName the namespace name
	 * @param NamespaceAttributeSetDescriptor nasd the requested "extras"
	 * @return A Namespace object populated according to the NamespaceAttributeSetDescriptor argument
	 */
	public Namespace findNamespaceByName(String namespaceName, NamespaceAttributeSetDescriptor nasd) {
		// Unlike the one-argument overload, nothing is checked here and the descriptor decides
		// which extras are filled in.
		return toNamespaceWithAttributes(namespaceDao.findNamespaceByName(namespaceName, DataModelFactory.toTNASD(nasd)));
	}

	/**
	 * Fetch the namespace with the specified id, with its "extras" (properties, complete version list)
	 * @param namespaceId the namespace id
	 * @param NamespaceAttributeSetDescriptor nasd the requested "extras"
	 * @return A Namespace object populated according to the NamespaceAttributeSetDescriptor argument
	 */
	public Namespace findNamespaceById(int namespaceId, NamespaceAttributeSetDescriptor nasd) {
		return toNamespaceWithAttributes(namespaceDao.findNamespaceById(namespaceId, DataModelFactory.toTNASD(nasd)));
	}

	/**
	 * Fetch the namespaces with the specified property type and pattern, with their base properties and version list
	 * @param typeName the property type name
	 * @param pattern the search pattern
	 * @param options the search options
	 * @return A Namespace[] object populated with the search results
	 * @throws DTSException
	 */
	public Namespace[] findNamespacesWithPropertyMatching(String typeName,
			   String pattern, NamespaceSearchOptions options) throws DTSException {
		if (typeName == null)
			throw new DTSException(	new IllegalArgumentException("DTSPropertyType name argument is null."));

		if (pattern == null)
			throw new DTSException(	new IllegalArgumentException("String pattern argument is null."));

		if (options == null)
			throw new DTSException(	new IllegalArgumentException("NamespaceSearchOptions options argument is null."));

		// All three arguments are required. Results include base properties and versions, and null
		// conversions are dropped.
		return toNamespacesWithAttributes(searchDao.findNamespacesWithPropertyMatching(
			typeName, pattern, DataModelFactory.toTContentSearchOptions(options)));
	}

	/**
	 * Fetch the namespaces with the specified property type and pattern, with their base properties and version list
	 * @param propType the property type object
	 * @param pattern the search pattern
	 * @param options the search options
	 * @return A Namespace[] object populated with the search results
	 * @throws DTSException
	 */
	public Namespace[] findNamespacesWithPropertyMatching(DTSPropertyType propType,
			   String pattern, NamespaceSearchOptions options) throws DTSException {
		if (propType == null)
			throw new DTSException(	new IllegalArgumentException("DTSPropertyType argument is null."));

		if (pattern == null)
			throw new DTSException(	new IllegalArgumentException("String pattern argument is null."));

		if (options == null)
			throw new DTSException(	new IllegalArgumentException("NamespaceSearchOptions options argument is null."));

		return toNamespacesWithAttributes(searchDao.findNamespacesWithPropertyMatching(
			DataModelFactory.toTPropertyType(propType), pattern,DataModelFactory.toTContentSearchOptions(options)));
	}

	/**
	 * Returns null when the conversion yields null, so callers must expect null for an unknown
	 * namespace. Each content version is converted together with its own properties.
	 */
	private Namespace toNamespaceWithAttributes(TNamespace tNamespace) {
		Namespace namespace = DataModelFactory.toNamespace(tNamespace);
		if (namespace == null) return namespace;

		List<TProperty> props = tNamespace.getProperties();
		if (props.size() > 0) {
			for (TProperty prop : props) {
				namespace.addProperty(DataModelFactory.toProperty(prop));
			}
		}

		List<TContentVersion> cvs = tNamespace.getContentVersions();
		if (cvs.size() > 0) {
			for (TContentVersion cv : cvs) {
				namespace.addContentVersion(toContentVersionWithAttributes(cv));
			}
		}
		return namespace;
	}

	/**
	 * Entries that convert to null are dropped, so the result can be shorter than the server's
	 * list.
	 */
	private Namespace[] toNamespacesWithAttributes(List<TNamespace> tNamespaceList) {
		List<Namespace> nsList = new ArrayList<Namespace>();
		for (TNamespace tNs : tNamespaceList) {
			Namespace ns = toNamespaceWithAttributes(tNs);
			if (ns != null)
				nsList.add(ns);
		}
		return nsList.toArray(new Namespace[nsList.size()]);
	}

	/**
	 * Add a root concept
	 * @param type A DTSType of type "AssociationType" which defines the relationship for the root-concept being added.
	 * @param concept The concept to be added as a root
	 */
	public void addRootConcept(AssociationType type, DTSConcept concept) {
		namespaceDao.addRootConcept(
				DataModelFactory.toTAssociationType(type),
				DataModelFactory.toTConcept(concept));
	}

	/**
	 * Delete a root concept.
	 * @param type A DTSType of type "AssociationType" which defines the relationship for the root-concept being delete.
	 * @param concept the concept to be deleted as a root.
	 * @return true if deletion was sucessful
	 */
	public boolean deleteRootConcept(AssociationType type, DTSConcept concept) {
		return namespaceDao.deleteRootConcept(
				DataModelFactory.toTAssociationType(type),
				DataModelFactory.toTConcept(concept));
	}

	/**
	 * Get the current ContentVersion for the specified namespace
	 * @param namespaceId int namespace id
	 * @return ContentVersion containing the current content version
	 */
	public ContentVersion getContentVersion(int namespaceId) {
		// Returns the namespace's current version as the server defines it, without a client-side
		// selection.
		return (DataModelFactory.toContentVersion(namespaceDao.getVersion(namespaceId)));
	}

	/**
	 * Get the content version for the specified namespace at the specified date
	 * @param namespaceId int namespace id
	 * @param snapshotDate the date of interest
	 * @return ContentVersion containing the content version at that date
	 */
	public ContentVersion getContentVersion(int namespaceId, Date snapshotDate) {
		// The date is sent as epoch milliseconds, so snapshotDate must not be null.
		return (DataModelFactory.toContentVersion(namespaceDao.getVersionByTime(namespaceId, snapshotDate.getTime())));
	}

	/**
	 * Get an array of content versions for a namespace
	 * @param namespaceId int namespace id
	 * @return ContentVersion[] array content version for specified namespace
	 * @throws DTSException
	 */
	public ContentVersion[] getVersions(int namespaceId) throws DTSException {
		try {
			List<TContentVersion> cvList = namespaceDao.getVersions(namespaceId);
			ArrayList<ContentVersion> resultList = new ArrayList<ContentVersion>();
			for (int i = 0; i < cvList.size(); i++) {
				TContentVersion cv = cvList.get(i);
				ContentVersion result = DataModelFactory.toContentVersion(cv);
				resultList.add(result);
			}

			return resultList.toArray(new ContentVersion[0]);
		} catch (Exception ex) {
			// The namespace id is put in the message to identify which lookup failed.
			throw new DTSException("Error while fetching content version list for namespace -"+namespaceId, ex);
		}
	}

	/**
	 * Fetch the named version for namspace namespaceId, with its "extras" (properties)
	 * @param versionName the version name
	 * @param namespaceId the namespace id
	 * @param vasd the requested "extras"
	 * @return A ContentVersion object populated according to the VersionAttributeSetDescriptor argument
	 */
	public ContentVersion findVersionByName(String versionName, int namespaceId, VersionAttributeSetDescriptor vasd) {
		return toContentVersionWithAttributes(namespaceDao.fetchVersionByName(versionName, namespaceId, DataModelFactory.toTASD(vasd)));
	}

	/**
	 * Fetch the version with the specified id for namspace namespaceId, with its "extras" (properties)
	 * @param versionId the version id
	 * @param namespaceId the namespace id
	 * @param vasd the requested "extras"
	 * @return A ContentVersion object populated according to the VersionAttributeSetDescriptor argument
	 */
	public ContentVersion findVersionById(int versionId, int namespaceId, VersionAttributeSetDescriptor vasd) {
		return toContentVersionWithAttributes(namespaceDao.fetchVersionById(versionId, namespaceId, DataModelFactory.toTASD(vasd)));
	}

	/**
	 * Fetch the content versions with the specified property type and pattern, along with their property values
	 * @param typeName the property type name
	 * @param pattern the search pattern
	 * @param options the search options
	 * @return A ContentVersion[] object populated with the search results
	 * @throws DTSException
	 */
	public ContentVersion[] findVersionsWithPropertyMatching(String typeName, String pattern,
			VersionSearchOptions options) throws DTSException {
		if (typeName == null)
			throw new DTSException(	new IllegalArgumentException("DTSPropertyType name argument is null."));

		if (pattern == null)
			throw new DTSException(	new IllegalArgumentException("String pattern argument is null."));

		if (options == null)
			throw new DTSException(	new IllegalArgumentException("VersionSearchOptions options argument is null."));

		return toContentVersionsWithAttributes(searchDao.findNamespaceVersionsWithPropertyMatching(
			typeName, pattern, DataModelFactory.toTVersionSearchOptions(options)));
	}

	/**
	 * Fetch the content versions with the specified property type and pattern, along with their property values
	 * @param propType the property type object
	 * @param pattern the search pattern
	 * @param options the search options
	 * @return A ContentVersion[] object populated with the search results
	 * @throws DTSException
	 */
	public ContentVersion[] findVersionsWithPropertyMatching(DTSPropertyType propType, String pattern,
			VersionSearchOptions options) throws DTSException {
		if (propType == null)
			throw new DTSException(	new IllegalArgumentException("DTSPropertyType argument is null."));

		if (pattern == null)
			throw new DTSException(	new IllegalArgumentException("String pattern argument is null."));

		if (options == null)
			throw new DTSException(	new IllegalArgumentException("VersionSearchOptions options argument is null."));

		return toContentVersionsWithAttributes(searchDao.findNamespaceVersionsWithPropertyMatching(
			DataModelFactory.toTPropertyType(propType), pattern, DataModelFactory.toTVersionSearchOptions(options)));
	}

	/**
	 * Returns null for a null conversion. Otherwise only properties are attached, since versions
	 * carry no nested lists here.
	 */
	private ContentVersion toContentVersionWithAttributes(TContentVersion tVersion) {
		ContentVersion version = DataModelFactory.toContentVersion(tVersion);
		if (version == null) return version;

		List<TProperty> props = tVersion.getProperties();
		if (props.size() > 0) {
			for (TProperty prop : props) {
				version.addProperty(DataModelFactory.toProperty(prop));
			}
		}
		return version;
	}

	/**
	 * As with namespaces, null conversions are dropped and the array can be shorter than the input
	 * list.
	 */
	private ContentVersion[] toContentVersionsWithAttributes(List<TContentVersion> tVersionList) {
		List<ContentVersion> cvList = new ArrayList<ContentVersion>();
		for (TContentVersion tCV : tVersionList) {
			ContentVersion cv = toContentVersionWithAttributes(tCV);
			if (cv != null)
				cvList.add(cv);
		}
		return cvList.toArray(new ContentVersion[cvList.size()]);
	}

	/**
	 * Add a content version.
	 * @param version ContentVersion object to be added
	 * @return ContentVersion the content version as returned by the server.
	 * @throws DTSException
	 */
	public ContentVersion addVersion(ContentVersion version) throws DTSException {
		if (version == null)
			throw new DTSException(	new IllegalArgumentException("Content Version argument is null."));

		TContentVersion tVersion = DataModelFactory.toTContentVersion(version);
		tVersion = namespaceDao.addVersion(tVersion);
		ContentVersion newVersion = DataModelFactory.toContentVersion(tVersion);
		// The event's source is the caller's version, while the new value is the server's copy,
		// which may carry server-assigned fields.
		fireKBTypeAction(new KBTypeEvent(version, null, newVersion));
		return newVersion;
	}

	/**
	 * Update a content version.
	 * @param oldVersion ContentVersion to be changed.
	 * @param newVersion ContentVersion with new information for oldVersion
	 * @return ContentVersion the newVersion argument.
	 * @throws DTSException
	 */
	public ContentVersion updateVersion(ContentVersion oldVersion, ContentVersion newVersion) throws DTSException {
		if (oldVersion == null)
			throw new DTSException(	new IllegalArgumentException("Content Version oldVersion argument is null."));
		if (newVersion == null)
			throw new DTSException(	new IllegalArgumentException("Content Version newVersion argument is null."));

		// The event carries the server's converted copy, but the method returns the newVersion
		// argument as passed in.
		TContentVersion tVersion = namespaceDao.updateVersion(
				DataModelFactory.toTContentVersion(oldVersion),
				DataModelFactory.toTContentVersion(newVersion));
		ContentVersion newContentVersion = DataModelFactory.toContentVersion(tVersion);
		fireKBTypeAction(new KBTypeEvent(oldVersion, oldVersion, newContentVersion));
		return newVersion;
	}

	/**
	 * Delete a content version
	 * @param name String name of content version to be deleted.
	 * @param namespaceId int namespace id
	 * @return boolean true if delete operation was sucessful
	 * @throws DTSException
	 */
	public boolean deleteVersionByName(String name, int namespaceId) throws DTSException {
		if (name == null)
			throw new DTSException(	new IllegalArgumentException("String Content Version argument is null."));
		// Fetched without attributes only to have an object for the event's old value. A missing
		// version returns false and skips the server delete.
		ContentVersion oldVersion = findVersionByName(name, namespaceId,
			VersionAttributeSetDescriptor.NO_ATTRIBUTES);
		if (oldVersion == null) {
			return false;
		}
		boolean deleted = namespaceDao.deleteVersionByName(name, namespaceId);
		if(deleted) {
			fireKBTypeAction(new KBTypeEvent(oldVersion, oldVersion, null));
		}
		return deleted;
	}

	/**
	 * Delete a content version
	 * @param id int id of content version to be deleted.
	 * @param namespaceId int namespace id
	 * @return boolean true if delete operation was sucessful
	 * @throws DTSException
	 */
	public boolean deleteVersionById(int id, int namespaceId) throws DTSException {
		// Same lookup-before-delete order as deleteVersionByName.
		ContentVersion oldVersion = findVersionById(id, namespaceId,
			VersionAttributeSetDescriptor.NO_ATTRIBUTES);
		if (oldVersion == null) {
			return false;
		}
		boolean deleted = namespaceDao.deleteVersionById(id, namespaceId);
		if(deleted) {
			fireKBTypeAction(new KBTypeEvent(oldVersion, oldVersion, null));
		}
		return deleted;
	}

	/**
	 * Add an authority.
	 * @param authority Authority object to be added
	 * @return true if addition was sucessful
	 * @throws DTSException
	 */
	public boolean addAuthority(Authority authority) throws DTSException {
		if (authority == null)
			throw new DTSException(	new IllegalArgumentException("Authority authority argument is null."));
		try{
			// The server assigns the id and it is copied back before the event fires. Failures
			// reach the caller as a DTSException carrying only the message text.
			TAuthority newAuthority = getAuthorityDao().addAuthority(DataModelFactory.toTAuthority(authority));
			authority.setId(newAuthority.getId());
			fireKBTypeAction(new KBTypeEvent(this, null, authority));
			return true;
		}catch(Exception e) {
			throw new DTSException(e.getMessage());
		}
	}

	/**
	 * Update an authority.
	 * @param oldAuthority Authority to be updated.
	 * @param newAuthority Authority new value for oldAuthority.
	 * @return boolean true if update was sucessful
	 * @throws DTSException
	 */
	public boolean updateAuthority(Authority oldAuthority, Authority newAuthority) throws DTSException {
		if (oldAuthority == null)
			throw new DTSException(	new IllegalArgumentException("Authority oldAuthority argument is null."));

		if (newAuthority == null)
			throw new DTSException(	new IllegalArgumentException("Authority newAuthority argument is null."));

		boolean result = getAuthorityDao().updateAuthority(
				DataModelFactory.toTAuthority(oldAuthority),
				DataModelFactory.toTAuthority(newAuthority));

		if(result) {
			fireKBTypeAction(new KBTypeEvent(this, oldAuthority, newAuthority));
		}

		return result;
	}

	/**
	 * Delete an authority.
	 * @param authority Authority to be deleted.
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteAuthority(Authority authority) throws DTSException {
		// The event fires here and not in deleteAuthorityById, so deleting by id or description
		// notifies no listeners.
		boolean result = deleteAuthorityById(authority.getId());

		if(result) {
			fireKBTypeAction(new KBTypeEvent(this, authority, null));
		}

		return result;
	}

	/**
	 * Delete an authority.
	 * @param authorityDescription String authority description for authority to be deleted.
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteAuthorityByDescription(String authorityDescription)
	throws DTSException {
		if (authorityDescription == null)
			throw new DTSException(	new IllegalArgumentException("String authorityDescription argument is null."));

		// No lookup and no event, unlike the other delete methods.
		return getAuthorityDao().deleteAuthorityByName(authorityDescription);
	}

	/**
	 * Delete an authority.
	 * @param authorityId int id for authority to be deleted.
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteAuthorityById(int authorityId) throws DTSException {
		return getAuthorityDao().deleteAuthorityById(authorityId);
	}


	/**
	 * Get an array of authorities
	 * @return Authority array of Authority objects for all known authorities.
	 * @throws DTSException
	 */
	public Authority[] getAuthorities() throws DTSException {
		String query = "";

		query += XML.createProlog("getAuthorities", "http://eltelor.com/dtd/dts/query/namespace.dtd", false);

		query += "<getAuthorities ";
		query += "/>";


		try {
			List<TAuthority> authorityList = getAuthorityDao().getAuthorities();
			ArrayList<Authority> resultList = new ArrayList<Authority>();
			for (int i = 0; i < authorityList.size(); i++) {
				TAuthority authority = authorityList.get(i);
				resultList.add(DataModelFactory.toAuthority(authority));
			}

			return resultList.toArray(new Authority[0]);

		} catch (Exception ex) {
			throw new DTSException("Error while fetching Authority List.", ex);
		}
	}

	/**
	 * Fetch the authority with the specified id, with its "extras" (properties)
	 * @param authorityId the authority id
	 * @param aasd the requested "extras"
	 * @return An Authority object populated according to the AuthorityAttributeSetDescriptor argument
	 */
	public Authority findAuthorityById(int authorityId, AuthorityAttributeSetDescriptor aasd) {
		return toAuthorityWithAttributes(getAuthorityDao().fetchAuthorityById(authorityId, DataModelFactory.toTAASD(aasd)));
	}

	/**
	 * Fetch the named authority, with its "extras" (properties)
	 * @param authorityName the authority name
	 * @param aasd the requested "extras"
	 * @return An Authority object populated according to the AuthorityAttributeSetDescriptor argument
	 */
	public Authority findAuthorityByName(String authorityName, AuthorityAttributeSetDescriptor aasd) {
		return  toAuthorityWithAttributes(getAuthorityDao().fetchAuthorityByName(authorityName, DataModelFactory.toTAASD(aasd)));
	}

	/**
	 * Returns null when the conversion yields null. Otherwise every server property is added to
	 * the authority.
	 */
	private Authority toAuthorityWithAttributes(TAuthority tAuthority) {
		Authority authority = DataModelFactory.toAuthority(tAuthority);
		if (authority == null) return authority;

		for (TProperty tProp : tAuthority.getProperties()) {
			authority.addProperty(DataModelFactory.toProperty(tProp));
		}
		return authority;
	}

	/** Returns the currently assigned default namespace.
	 *  Note:  Throws DTSException, if no default namespace assigned.
	 **/
	public static Namespace getDefaultNamespace() throws DTSException {
		// Callers that want a sentinel instead of an exception should use getDefaultNamespaceId,
		// which maps this case to -1.
		if(defaultNamespace == null)
			throw new DTSException("No default namespace set.");
		else
			return defaultNamespace;
	}

	/** Returns id of namespace set as default
	 *  If no default namespace is set, returns -1
	 **/
	public static int getDefaultNamespaceId(){
		// -1 stands for "no default set". getDefaultNamespace throws in that case; the exception
		// is logged here and never propagates.
		int defaultNamespaceId = -1;
		try{
			defaultNamespaceId = NamespaceQuery.getDefaultNamespace().getId();
		}catch(DTSException ex) {
			Categories.dataClient().info("WARNING:  No default namespace set.");
		}
		return defaultNamespaceId;
	}

	/**
	 * Passing null clears the default, after which getDefaultNamespace throws again.
	 */
	public static void setDefaultNamespace(Namespace namespace){
		defaultNamespace = namespace;
	}

	/** Returns whether the current user has write permission on the namespace. */
	public boolean hasPermission(int namespaceId) throws DTSException {
		// Checks write permission only; other permissions go through hasNamespacePermission.
		return hasNamespacePermission(namespaceId, TNamespacePermission.NAMESPACE_WRITE);
	}

	/**
	 * Check if the current server user has a specified permission on a namespace.
	 * @param namespaceId the id of the namespace to be checked for the user's permissions.
	 * @param permission the permission to be checked for.
	 * @return true if the user has the specified permission on the namespace.
	 */
	public boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission) {
		return namespaceDao.hasNamespacePermission(namespaceId, permission);
	}

	/**
	 * Check if the current server user has a specified permission on an authority.
	 * @param authorityId the id of the authority to be checked for the user's permissions.
	 * @param permission the permission to be checked for.
	 * @return true if the user has the specified permission on the authority.
	 */
	public boolean hasAuthorityPermission(int authorityId, TAuthorityPermission permission) {
		return getAuthorityDao().hasAuthorityPermission(authorityId, permission);
	}

	/**
	 * Get an array of namespaces which extend a specified namespace [i.e., the hierarchical children of a namespace]
	 * @param baseNamespaceId The id of the base namespace extended by the namespaces to be returned.
	 * @return Namespace[] array of namespaces extending the namespace with id equal to baseNamespaceId, each with its latest content version set.
	 * @throws DTSException
	 */
	public Namespace[] getExtendingNamespaces(int baseNamespaceId)
	throws DTSException {
		// Ids of zero or below are rejected before any server call. This is thrown as an unchecked
		// IllegalArgumentException, not wrapped in DTSException.
		if (baseNamespaceId <= 0)
			throw new IllegalArgumentException("Method called with invalid namespace id["+ baseNamespaceId+ "]");

		try {
			List<TNamespace> nsList = namespaceDao.getExtendingNamespaces(baseNamespaceId);
			ArrayList<Namespace> resultList = new ArrayList<Namespace>();
			for (int i = 0; i < nsList.size(); i++) {
				TNamespace ns = nsList.get(i);
				Namespace result = DataModelFactory.toNamespace(ns);
				// One getVersions round trip per namespace, so cost grows with the number of
				// extending namespaces.
				setLatestVersion(result);
				resultList.add(result);
			}
			return resultList.toArray(new Namespace[0]);
		} catch (Exception ex) {
			throw new DTSException("Error while fetching Extending Namespace List.", ex);
		}
	}

	/**
	 * Chooses the version with the highest id, ignoring any whose id equals Integer.MAX_VALUE. For
	 * ids 3, 7 and Integer.MAX_VALUE the namespace gets version 7. With no versions,
	 * setContentVersion is never called and the namespace keeps whatever version it already had.
	 */
	private void setLatestVersion(Namespace namespace) throws DTSException{
		if(namespace != null) {
			ContentVersion[] versions = getVersions(namespace.getId());
			ContentVersion latestVersion = null;
			for(int v=0; v<versions.length; v++){
				ContentVersion ver = versions[v];
				if(latestVersion == null) {
					if(ver != null && ver.getId()<Integer.MAX_VALUE)
						latestVersion = ver;
				}else {
					if(ver.getId() > latestVersion.getId() && ver.getId()<Integer.MAX_VALUE){
						latestVersion = ver;
					}
				}
				namespace.setContentVersion(latestVersion);
			}
		}
	}

	/**
	 * A no-op until a listener is registered. Listeners run synchronously on the calling thread,
	 * so their exceptions reach the operation that fired the event.
	 */
	public void fireNamespaceAction(NamespaceEvent event){
	     NamespaceListener listener = namespaceListener;
	     if (listener == null){
	    	 return;
	     }
	     LoggerForListeners.get().debug("FIRE NAMESPACE ACTION CALLED");
	     listener.namespaceActionOccurred(event);
	}

	public NamespaceListener getNamespaceListener(){
		return namespaceListener;
	}

	/**
	 * Registration goes through the multicaster, so several listeners are chained into this one
	 * field, each notified once per event.
	 */
	public synchronized void addNamespaceListener(NamespaceListener listener) {
	    namespaceListener = DTSEventMulticaster.add(namespaceListener, listener);
	}

    /**
     * Synchronized together with add so concurrent changes to the chained listener are not lost.
     */
    public synchronized void removeNamespaceListener(NamespaceListener listener) {
        namespaceListener = DTSEventMulticaster.remove(namespaceListener, listener);
    }

	/**
	 * Returns the namespace property types, not restricted to a single namespace.
     */
	public DTSPropertyType[] getAllNamespacePropertyTypes()
    throws DTSException{
		// -1 asks the server for the property types of all namespaces rather than of one
		// namespace.
		return buildPropertyTypes(namespaceDao.getNamespacePropertyTypes(-1));
    }


    /**
	 * Returns a list of all namespace property types related to this namespace.
     */
	public DTSPropertyType[] getNamespacePropertyTypes(int namespaceId)
    throws DTSException{
		return buildPropertyTypes(namespaceDao.getNamespacePropertyTypes(namespaceId));
    }



    /**
	 * Returns the version property types, not restricted to a single namespace.
     */
	public DTSPropertyType[] getAllVersionPropertyTypes() throws DTSException{
		// -1 means all namespaces, as in getAllNamespacePropertyTypes.
		return buildPropertyTypes(namespaceDao.getVersionPropertyTypes(-1));
    }


    /**
	 * Returns a list of the version property types for the specified namespace.
     */
	public DTSPropertyType[] getVersionPropertyTypes(int namespaceId) throws DTSException{
		return buildPropertyTypes(namespaceDao.getVersionPropertyTypes(namespaceId));
    }


	/**
	 * Add a property to namespace.
	 * @param namespace The namespace for property to be added.
	 * @param property The property to be added.
	 * @return namespace with new property added.
	 */
	public Namespace addProperty(Namespace namespace, DTSProperty property) {
		// The caller's namespace is changed in place with the server-returned property and then
		// returned, so the result is the same object that was passed in.
		TProperty tProperty = namespaceDao.addProperty(
				DataModelFactory.toTNamespace(namespace),
				DataModelFactory.toTProperty(property));
		namespace.addProperty(DataModelFactory.toProperty(tProperty));
		fireNamespaceAction(new NamespaceEvent(this, namespace, namespace));
		return namespace;
	}



	/**
	 * Update a property of a namespace.
	 * @param namespace The namespace for property to be updated.
	 * @param oldProp The old property value to be changed.
	 * @param newProp the new property value for Oldprop.
	 * @return namespace with updated property.
	 */
	public Namespace updateProperty(Namespace namespace, DTSProperty oldProp, DTSProperty newProp) {
		// The server result is not checked. The local copy always swaps oldProp for the returned
		// property and fires an event with the same namespace as old and new value.
		TProperty tProperty = namespaceDao.updateProperty(
				DataModelFactory.toTNamespace(namespace),
				DataModelFactory.toTProperty(oldProp),
				DataModelFactory.toTProperty(newProp));

		namespace.deleteProperty(oldProp);
		namespace.addProperty(DataModelFactory.toProperty(tProperty));
		fireNamespaceAction(new NamespaceEvent(this, namespace, namespace));
		return namespace;
	}



	/**
	 * Delete a property of a namespace.
	 * @param namespace The namespace for property to be deleted.
	 * @param property Property to be deleted.
	 * @return namespace with deleted property.
	 */
	public Namespace deleteProperty(Namespace namespace, DTSProperty property) {
		// The local namespace is only changed, and listeners only notified, when the server
		// reports success.
		boolean success = namespaceDao.deleteProperty(
								DataModelFactory.toTNamespace(namespace),
								DataModelFactory.toTProperty(property));
		if(success){
				namespace.deleteProperty(property);
				fireNamespaceAction(new NamespaceEvent(this, namespace, namespace));
	   }
	   return namespace;
	}



	/**
	 * Add a property to version.
	 * @param version The version for property to be added.
	 * @param property The property to be added.
	 * @return version with new property added.
	 */
	public ContentVersion addVersionProperty(ContentVersion version, DTSProperty property) {
		TProperty tProperty = namespaceDao.addVersionProperty(
				DataModelFactory.toTContentVersion(version),
				DataModelFactory.toTProperty(property));
		version.addProperty(DataModelFactory.toProperty(tProperty));
		fireKBTypeAction(new KBTypeEvent(this, version, version));
		return version;
	}



	/**
	 * Update a property of a version.
	 * @param version The version for property to be updated.
	 * @param oldProp The old property value to be changed.
	 * @param newProp the new property value for Oldprop.
	 * @return version with updated property.
	 */
	public ContentVersion updateVersionProperty(ContentVersion version, DTSProperty oldProp, DTSProperty newProp) {
		// Like updateProperty, this replaces the local property with the server's result without
		// checking for success.
		TProperty tProperty = namespaceDao.updateVersionProperty(
				DataModelFactory.toTContentVersion(version),
				DataModelFactory.toTProperty(oldProp),
				DataModelFactory.toTProperty(newProp));

		version.deleteProperty(oldProp);
		version.addProperty(DataModelFactory.toProperty(tProperty));
		fireKBTypeAction(new KBTypeEvent(this, version, version));
		return version;
	}



	/**
	 * Delete a property of a version.
	 * @param version The version for property to be deleted.
	 * @param property Property to be deleted.
	 * @return version with deleted property.
	 */
	public ContentVersion deleteVersionProperty(ContentVersion version, DTSProperty property) {
		// Local removal and the event only happen when the server reports success.
		boolean success = namespaceDao.deleteVersionProperty(
								DataModelFactory.toTContentVersion(version),
								DataModelFactory.toTProperty(property));
		if(success){
				version.deleteProperty(property);
				fireKBTypeAction(new KBTypeEvent(this, version, version));
	   }
	   return version;
	}





	/**
	 * Find a authority property type based on its name.
	 * @param name String name for authority property type to be found.
	 * @param authorityId int authority id for the AuthorityPropertyType to be found.
	 * @return DTSPropertyType that was found, or null if not found.
	 * @throws DTSException
	 */
	public DTSPropertyType findAuthorityPropertyTypeByName(String name, int authorityId) throws DTSException {
		if (name == null)
			throw new DTSException(	new IllegalArgumentException("String name argument is null."));

		return DataModelFactory.toPropertyType(
				getAuthorityDao().findAuthorityPropertyTypeByName(name, authorityId));
	}

	/**
	 * Find a authority property type based on its id.
	 * @param id int id for authority property type to be found.
	 * @param authorityId int authority id for the AuthorityPropertyType to be found.
	 * @return DTSPropertyType that was found, or null if not found.
	 * @throws DTSException
	 */
	public DTSPropertyType findAuthorityPropertyTypeById(int id, int authorityId) throws DTSException {
		return DataModelFactory.toPropertyType(
				getAuthorityDao().findAuthorityPropertyTypeById(id, authorityId));
	}


	/**
	 * Returns the authority property types, not restricted to a single authority.
     */
	public DTSPropertyType[] getAllAuthorityPropertyTypes() throws DTSException{
		// -1 means all authorities rather than a single authority id.
		return buildPropertyTypes(getAuthorityDao().getAllPropertyTypesOfAuthority(-1));
    }


    /**
	 * Returns a list of the AuthorityPropertyType associated with the specified authority.
     */
	public DTSPropertyType[] getAuthorityPropertyTypes(int authorityId) throws DTSException{
		return buildPropertyTypes(getAuthorityDao().getAuthorityPropertyTypes(authorityId));
    }



	/**
	 * Add a property to authority.
	 * @param authority The authority for property to be added.
	 * @param property The property to be added.
	 * @return authority with new property added.
	 */
	public Authority addAuthorityProperty(Authority authority, DTSProperty property) {
		TProperty tProperty = getAuthorityDao().addAuthorityProperty(
				DataModelFactory.toTAuthority(authority),
				DataModelFactory.toTProperty(property));
		authority.addProperty(DataModelFactory.toProperty(tProperty));
		fireKBTypeAction(new KBTypeEvent(this, authority, authority));
		return authority;
	}

	/**
	 * Update a property of a authority.
	 * @param authority The authority for property to be updated.
	 * @param oldProp The old property value to be changed.
	 * @param newProp the new property value for Oldprop.
	 * @return authority with updated property.
	 */
	public Authority updateAuthorityProperty(Authority authority, DTSProperty oldProp, DTSProperty newProp) {
		// Local replace and the event happen without checking the server result, as with namespace
		// and version properties.
		TProperty tProperty = getAuthorityDao().updateAuthorityProperty(
				DataModelFactory.toTAuthority(authority),
				DataModelFactory.toTProperty(oldProp),
				DataModelFactory.toTProperty(newProp));

		authority.deleteProperty(oldProp);
		authority.addProperty(DataModelFactory.toProperty(tProperty));
		fireKBTypeAction(new KBTypeEvent(this, authority, authority));
		return authority;
	}



	/**
	 * Delete a property of a authority.
	 * @param authority The authority for property to be deleted.
	 * @param property Property to be deleted.
	 * @return authority with deleted property.
	 */
	public Authority deleteAuthorityProperty(Authority authority, DTSProperty property) {
		// Local removal and the event only happen after a successful server delete.
		boolean success = getAuthorityDao().deleteAuthorityProperty(
								DataModelFactory.toTAuthority(authority),
								DataModelFactory.toTProperty(property));

		if(success){
				authority.deleteProperty(property);
				fireKBTypeAction(new KBTypeEvent(this, authority, authority));
	   }
	   return authority;
	}

	/**
	 * Get an array of <i>all</i> validators for the server.
	 * @return Validator[] array of Validator objects for all known validators.
	 * @throws DTSException
	 */
	public Validator[] getAllValidators() throws DTSException {
		try {
			// -1 asks for validators across all namespaces; getValidators passes a real namespace
			// id to the same call.
			List<TValidator> validatorList = getNamespaceDao().getAllValidators(-1);

			return returnValidators(validatorList);
		} catch (Exception ex) {
			throw new DTSException("Error while fetching Validator List.", ex);
		}
	}

	/**
	 * Get an array of validators for a given namespace.
	 * @param namespaceId the namespace id for which validators are desired.
	 * @return Validator[] array of Validator objects for the namespace.
	 * @throws DTSException
	 */
	public Validator[] getValidators(int namespaceId) throws DTSException {

		try {
			List<TValidator> validatorList = getNamespaceDao().getAllValidators(namespaceId);

			return returnValidators(validatorList);
		} catch (Exception ex) {
			throw new DTSException("Error while fetching Validator List.", ex);
		}
	}

	private Validator[] returnValidators(List<TValidator> validatorList)
	throws DTSException {
		// The array is sized to the list, so it maps one-to-one in order, and any null conversion
		// stays as a null slot.
		Validator[] validators = new Validator[validatorList.size()];
		for (int i = 0; i < validatorList.size(); i++) {
			validators[i] = DataModelFactory.toValidator(validatorList.get(i));
		}
		return validators;

	}

	/**
	 * Add a validator.
	 * @param validator Validator object to be added
	 * @return the added Validator, with its id set
	 * @throws DTSException
	 */
	public Validator addValidator(Validator validator) throws DTSException {
		if (validator == null)
			throw new DTSException(
					new IllegalArgumentException("Validator argument is null."));
		try {
			TValidator newValidator = getNamespaceDao().addValidator(DataModelFactory.toTValidator(validator));
			// The server-assigned id is written into the caller's validator, which is what gets
			// returned.
			validator.setId(newValidator.getId());
			fireKBTypeAction(new KBTypeEvent(this, null, validator));
			return validator;
		} catch (Exception e) {
			throw new DTSException(e.getMessage());
		}
	}

	/**
	 * Update a validator.
	 * @param newValidator Validator with new information for Validator
	 * @return Validator containing updated information.
	 * @throws DTSException
	 */
	public Validator updateValidator(Validator newValidator) throws DTSException {
		if (newValidator == null)
			throw new DTSException(new IllegalArgumentException(
					"Validator newValidator argument is null."));

		Validator result = DataModelFactory.toValidator(getNamespaceDao()
				.updateValidator(DataModelFactory.toTValidator(newValidator)));

		// A null server result means no event fires and null is returned to the caller.
		if (result != null) {
			// The same object is passed as both old and new value, so listeners cannot see the
			// previous state from the event.
			fireKBTypeAction(new KBTypeEvent(this, newValidator, newValidator));
		}

		return result;
	}

	/**
	 * Delete a validator.
	 * @param validator Validator to be deleted.
	 * @return true if deletion was sucessful
	 * @throws DTSException
	 */
	public boolean deleteValidator(Validator validator) throws DTSException {
		boolean result = getNamespaceDao().deleteValidator(
				DataModelFactory.toTValidator(validator));

		if (result) {
			fireKBTypeAction(new KBTypeEvent(this, validator, null));
		}

		return result;
	}

	/**
	 * Find a validator based on its id.
	 * @param validatorId int id for validator to be found.
	 * @param namespaceId the namespace in which the validator is defined
	 * @return Validator that was found
	 */
	public Validator findValidatorById(int validatorId, int namespaceId) {
		return DataModelFactory.toValidator(getNamespaceDao()
				.findValidatorById(validatorId,namespaceId));
	}

	/**
	 * Find a validator based on its name.
	 * @param validatorName
	 * @param namespaceId
	 * @return Validator that was found
	 */
	public Validator findValidatorByName(String validatorName, int namespaceId) {
		return DataModelFactory.toValidator(getNamespaceDao()
				.findValidatorByName(validatorName,namespaceId));
	}

	/**
	 * Get the Validator for a specified item
	 * @param item the validated item (namespace or property type)
	 * @return The validator for the specified validated item
	 */
	public Validator getValidatorForItem(ValidatedItem item) {
		// The item may be a namespace or a property type; null is returned as the factory converts
		// it.
		return DataModelFactory.toValidator(getNamespaceDao()
				.getValidatorForItem(DataModelFactory.toTValidatedItem(item)));
	}


	/**
	 * Assign a validator to an item
	 * @param item the validated item (namespace or property type)
	 * @param validator the validator
	 * @return true if the validator was successfully assigned
	 */
	public boolean assignValidator(ValidatedItem item, Validator validator) {
		// Assignment fires no event, unlike adding, updating or deleting a validator.
		return getNamespaceDao()
				.assignValidator(DataModelFactory.toTValidatedItem(item),
					DataModelFactory.toTValidator(validator));
	}

	/**
	 * Un-assign a validator from an item
	 * @param item the validated item (namespace or property type)
	 * @return true if the validator was successfully un-assigned
	 */
	public boolean unassignValidator(ValidatedItem item){
		return getNamespaceDao()
				.unassignValidator(DataModelFactory.toTValidatedItem(item));
	}

	/**
	 * Check if a validator is assigned to an item
	 * @param validator
	 * @return true if the provided validator is assigned to any item (namespace or property type)
	 */
	public boolean isValidatorUsed(Validator validator) {
		// True if the validator is assigned to any namespace or property type.
		return getNamespaceDao()
				.isValidatorUsed(DataModelFactory.toTValidator(validator));
	}
}
