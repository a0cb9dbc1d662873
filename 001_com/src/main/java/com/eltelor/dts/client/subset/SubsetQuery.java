package com.eltelor.dts.client.subset;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.PropertyTypeQuery;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSConceptWithProperties;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.VersionSearchOptions;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.PreviewOptions;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.common.subset.SubsetUpdate;
import com.eltelor.dts.common.subset.SubsetUtil;
import com.eltelor.dts.dtd.result.DTD;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptWithProperties;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetPermission;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

public abstract class SubsetQuery extends PropertyTypeQuery {

    /** Listeners */
    private SubsetListener subsetListener;

    private SubsetDao subsetDao;

    private SearchDao searchDao;

    /**
     * Default protected constructor. Used by factory method createInstance().
     */
    protected SubsetQuery() {
        // The no-argument form always validates.
        this(true);
    }

    /**
     * Default protected constructor. Used by factory method createInstance().
     */
    protected SubsetQuery(boolean isValidating) {
        initializeDtds("http://eltelor.com/dtd/dts/query/ping.dtd", DTD.class, "http://eltelor.com/dtd/dts/result/commonresult.dtd", "commonresult.dtd", isValidating);
    }

    /**
     * Client use factory method to create an instance of this class.
     */
    public static SubsetQuery createInstance(ServerConnection sc) throws IllegalArgumentException {
        // A null connection is rejected here rather than failing later, on first DAO use.
        if (sc == null) {
            throw new IllegalArgumentException("SubsetQuery.createInstance() called with null argument");
        }
        SubsetQuery newQuery = new SubsetQueryImpl(sc);
        // Both factory methods set the same version string after construction, so every instance
        // they create carries it.
        newQuery.setVersion("DTS:020");
        return newQuery;
    }

    public static SubsetQuery createInstance(ServerConnection sc, boolean isValidating) throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("SubsetQuery.createInstance() called with null argument");
        }
        SubsetQuery newQuery = new SubsetQueryImpl(sc, isValidating);
        newQuery.setVersion("DTS:020");
        return newQuery;
    }

    protected SubsetDao getSubsetDao() {
        // The DAO is created on first use and cached for the life of this query object. Only
        // ServerConnectionEJB connections can supply one. For any other type, nothing is cached,
        // so every call throws again.
        if (subsetDao == null) {
            ServerConnection sc = this.getServerConnection();
            if (sc instanceof ServerConnectionEJB) {
                subsetDao = ((ServerConnectionEJB) sc).getClient().createSubsetDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
        }
        return subsetDao;
    }

    protected SearchDao getSearchDao() {
        // Lazily created and cached on the same terms as the subset DAO. It is a separate DAO
        // because the property-matching searches go through it.
        if (searchDao == null) {
            ServerConnection sc = this.getServerConnection();
            if (sc instanceof ServerConnectionEJB) {
                searchDao = ((ServerConnectionEJB) sc).getClient().createSearchDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
        }
        return searchDao;
    }

    /**
     * @return Returns the subset listener.
     */
    public SubsetListener getSubsetListener() {
        return subsetListener;
    }

    /**
     * Add a SubsetListener listener, which will receive subset events.
     */
    public void addSubsetListener(SubsetListener sl) {
        // The multicaster returns a new chain, which replaces the field, so adding and removing
        // listeners never modify the existing chain in place.
        subsetListener = DTSEventMulticaster.add(subsetListener, sl);
    }

    /**
     * Remove a SubsetListener listener from this instance.
     */
    public void removeSubsetListener(SubsetListener sl) {
        subsetListener = DTSEventMulticaster.remove(subsetListener, sl);
    }

    /**
     * Notify all listeners that have registered interest for notification on
     * this event type.
     */
    public void fireSubsetEvent(SubsetEvent se) {
        // The debug line is logged even when no listener is registered.
        LoggerForListeners.get().debug("Firing subset event");
        // The field is null until the first listener is added. With several listeners, the
        // multicaster delivers the event to each of them.
        SubsetListener listener = subsetListener;
        if (listener != null) {
            listener.subsetActionOccurred(se);
        }
    }

    /**
     * Retrieve a set of Subsets for a given descriptor.
     * 
     * @param descriptor
     * @return Array of Subsets.
     * @throws DTSException
     */
    public Subset[] findAll(SubsetDescriptor descriptor) throws DTSException {
        Subset[] rtn = findAll(descriptor, null);
        return rtn;
    }

    public Subset[] findSubsetsForSubsetName(String subsetName) throws DTSException {
        List<TSubset> list = getSubsetDao().findSubsetListWithCountsForSubsetName(subsetName);
        Subset[] rtn = toSubsets(list);
        return rtn;
    }

    public Subset[] findSubsetsForNamespace(Integer namespaceId) throws DTSException {
        List<TSubset> list = getSubsetDao().findSubsetListWithCounts(namespaceId);
        Subset[] rtn = toSubsets(list);
        return rtn;
    }

    /**
     * Retrieve a set of Subsets for a given descriptor. Optional SubsetEvent
     * parameter can optimize performance by allowing cached DB lookups to be
     * passed instead of accessing the server again.
     * 
     * @param descriptor
     * @return Array of Subsets.
     * @throws DTSException
     */
    public Subset[] findAll(SubsetDescriptor descriptor, SubsetEvent event) throws DTSException {
        List<TSubset> list = null;

        // The list held by the event is reused only when the event is initialised and does not ask
        // for a refresh. In every other case, including a null event, the server is queried.
        // Unlike find(), the fresh list is not stored back into the event.
        if (event != null && !event.getRefreshSubsets() && event.getIsInit()) {
            LoggerForListeners.get().debug("USING EXISTING SUBSET LIST");
            list = event.getSubsetList();
        } else {
            LoggerForListeners.get().debug("Getting subset list from the database...");
            list = getSubsetDao().findAllSubsets(DataModelFactory.toTSASD(descriptor));
            LoggerForListeners.get().debug("Done getting subset list from the database.");
        }
        return toSubsets(list);
    }

    public Subset[] findAllWithCounts() throws DTSException {
        List<TSubset> list = null;

        list = getSubsetDao().findSubsetListWithCounts(null);

        Subset[] rtn = toSubsets(list);
        return rtn;
    }

    /**
     * Retrieve a set of Subsets based on a data type filter expression
     * (Concept, Property, Description, Qualifier)
     * 
     * @param filter
     * @param descriptor
     * @return Array of Subsets
     * @throws DTSException
     */
    public Subset[] find(DataTypeFilter filter, SubsetDescriptor descriptor) throws DTSException {
        Subset[] rtn = find(filter, descriptor, null);
        return rtn;
    }

    public Subset[] findSimpleList(Integer namespaceId) throws DTSException {
        SubsetDao dao = getSubsetDao();
        List<TSubset> list = dao.findSubsetList(namespaceId);
        Subset[] rtn = toSubsets(list);
        return rtn;
    }

    /**
     * Retrieve a set of Subsets based on a data type filter expression
     * (Concept, Property, Description, Qualifier).
     * 
     * Optional SubsetEvent parameter can optimize performance by allowing cached
     * DB lookups to be passed instead of accessing the DTS server again.
     *
     * @param filter
     * @param descriptor
     * @return Array of Subsets
     * @throws DTSException
     */
    public Subset[] find(DataTypeFilter filter, SubsetDescriptor descriptor, SubsetEvent event) throws DTSException {
        List<TSubset> list;

        TDataTypeFilter tDataTypeFilter = DataModelFactory.toTDataTypeFilter(filter);
        TSubsetAttributeSetDescriptor tsasd = DataModelFactory.toTSASD(descriptor);

        SubsetDao dao = getSubsetDao();

        // Same reuse rule as findAll(). The filter and descriptor are converted before this point
        // even when the cached list ends up being used.
        if (event != null && !event.getRefreshSubsets() && event.getIsInit()) {
            list = event.getSubsetList();
        } else {
            LoggerForListeners.get().debug("GETTING SUBSETS FROM THE DATABASE (WILL TAKE SOME TIME FOR LARGER DATABASES)");
            list = dao.findSubset(tDataTypeFilter, tsasd);
            // The fresh list is stored in the event so that a later call given the same event can
            // skip the server round trip, once the event is initialised.
            if (event != null) {
                event.setSubsetList(list);
            }
        }

        LoggerForListeners.get().debug("Got subset");
        Subset[] rtn = toSubsets(list);
        return rtn;
    }

    /**
     * @return subset matched by given database ID.
     * @throws DTSException
     */
    public Subset fetch(int subsetId) throws DTSException {
        // The full-attribute descriptor is used, so this fetch returns every attribute the factory
        // maps.
        return findSubsetById(subsetId, SubsetDescriptor.ALL_SUBSET_DESCRIPTOR);
    }

    /**
     * @return subset matched by given name.
     * @throws DTSException
     */
    public Subset fetch(String subsetName) throws DTSException {
        return findSubsetByName(subsetName, SubsetDescriptor.ALL_SUBSET_DESCRIPTOR);
    }

    /**
     * Find subset by id and use the SubsetDescriptor's attribute set to return
     * more fields.
     */
    public Subset findSubsetById(int id, SubsetDescriptor descriptor) {
        return DataModelFactory.toSubsetWithAttributes(getSubsetDao().findSubsetById(id, DataModelFactory.toTSASD(descriptor)));
    }

    /**
     * Find subset by name and use the SubsetDescriptor's attribute set to
     * return more fields.
     */
    public Subset findSubsetByName(String name, SubsetDescriptor descriptor) {
        return DataModelFactory.toSubsetWithAttributes(getSubsetDao().findSubsetByName(name, DataModelFactory.toTSASD(descriptor)));
    }

    /**
     * Return array of Subsets with properties whose value matches a given
     * string pattern.
     * 
     * @param typeName
     *            Name of property type.
     * @param pattern
     *            String pattern.
     * @param options
     *            SubsetSearchOptions used to change behavior of database search.
     * @return Array of matching Subsets.
     * @throws DTSException
     */
    public Subset[] findSubsetsWithPropertyMatching(String typeName, String pattern, SubsetSearchOptions options) throws DTSException {

        // Arguments are checked before the search DAO is touched, and each failure is wrapped in a
        // DTSException.
        if (typeName == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType name argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("SubsetSearchOptions options argument is null."));
        }

        return toSubsets(getSearchDao().findSubsetsWithPropertyMatching(typeName, pattern, DataModelFactory.toTSubsetSearchOptions(options)));
    }

    /**
     * Return array of Subsets with properties whose value matches a given
     * string pattern.
     * 
     * @param propType
     *            Property type.
     * @param pattern
     *            String pattern.
     * @param options
     *            SubsetSearchOptions used to change behavior of database search.
     * @return Array of matching Subsets.
     * @throws DTSException
     */
    public Subset[] findSubsetsWithPropertyMatching(DTSPropertyType propType, String pattern, SubsetSearchOptions options) throws DTSException {
        // Same checks as the name-based overload. The property type is converted only after all
        // three arguments pass.
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("SubsetSearchOptions options argument is null."));
        }

        return toSubsets(getSearchDao().findSubsetsWithPropertyMatching(DataModelFactory.toTPropertyType(propType), pattern,
                        DataModelFactory.toTSubsetSearchOptions(options)));
    }

    /**
     * @return An array of Subsets that a concept is a member of.
     * @throws DTSException
     */
    public Subset[] fetchConceptSubsets(int conceptId, int conceptNamespaceId) throws DTSException {

        return toSubsets(getSubsetDao().fetchConceptSubsets(conceptId, conceptNamespaceId));
    }

    /**
     * Add a new Subset based on expression in the Subset object. Does not
     * build the subset.
     * 
     * @return Subset object and subset id.
     * @throws DTSException
     */
    public Subset add(Subset subset) throws DTSException {
        // A null subset is rejected before any server call, and the error is wrapped in a
        // DTSException.
        if (subset == null) {
            throw new DTSException(new IllegalArgumentException("Subset is not valid!"));
        }

        try {
            TSubset newTSubset = getSubsetDao().addSubset(DataModelFactory.toTSubset(subset));

            // The id is written into the caller's Subset, and an event is fired, only when the
            // server returns a subset. If it returns null, the caller gets back its own object
            // unchanged.
            if (newTSubset != null) {
                subset.setId(newTSubset.getId());
                // Event code ACTION_ADD is fired after an add. Code ACTION_MODIFY is fired after
                // expression, descriptor and property changes, and code ACTION_DELETE after a
                // delete.
                fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_ADD, subset.getId()));
            }

            return subset;
        } catch (Exception ex) {
            throw asDTDException(ex);
        }
    }

    /**
     * Fetch a preview of the concepts for the subset expression in the given
     * options.
     * 
     * @return array of DTSConcepts
     * @throws DTSException
     */
    public DTSConcept[] fetchPreview(PreviewOptions options) throws DTSException {
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("PreviewOptions is not valid!"));
        }
        if (options.getSubsetExpressionObject() == null) {
            throw new DTSException(new IllegalArgumentException("Subset expression is not valid!"));
        }
        // preview types 1 and 2 compare against an existing subset
        if (options.getPreviewType() == 1 || options.getPreviewType() == 2) {
            int subsetId = options.getSubsetId();
            if (subsetId <= 0) {
                throw new DTSException(new IllegalArgumentException("Preview differences require subset id to be set in the PreviewOptions!"));
            }
        }

        List<TConcept> conceptList = getSubsetDao().fetchSubsetPreview(DataModelFactory.toTPreviewOptions(options));
        DTSConcept[] dtsConcepts = new DTSConcept[conceptList.size()];

        for (int count = 0; count < conceptList.size(); count++) {
            TConcept concept = conceptList.get(count);
            dtsConcepts[count] = DataModelFactory.toDTSConcept(concept);
        }

        return dtsConcepts;
    }

    /**
     * Save the subset expression into the subset. After this step, the subset
     * is ready to be built.
     */
    public void saveSubsetExpression(int subsetId, TSubsetExpression expression) {
        getSubsetDao().saveSubsetExpression(subsetId, expression);
        // Listeners are told about the change only after the server call returns without throwing.
        fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_MODIFY, subsetId));
    }

    /**
     * Build subset with specified database id. Long built times will occur for
     * large subsets or large number of subsets.
     * 
     * @return result of the build.
     * @throws DTSException
     */
    public boolean build(int subsetId) throws DTSException {
        return getSubsetDao().buildSubset(subsetId);
    }

    /**
     * Update the subset descriptors.
     * 
     * @return true on success.
     * @throws DTSException
     */
    public boolean update(SubsetUpdate subsetUpdate) throws DTSException {
        LoggerForListeners.get().debug("CALLING SUBSET UPDATE");

        if (subsetUpdate == null) {
            throw new DTSException(new IllegalArgumentException("Subset update is not valid!"));
        }

        // This lookup uses an empty descriptor only to confirm that the subset exists, and the
        // result is passed to the server as the old state. A missing id fails here, before any
        // server update is attempted.
        TSubset oldSubset = getSubsetDao().findSubsetById(subsetUpdate.getId(), new TSubsetAttributeSetDescriptor());

        if (oldSubset == null) {
            throw new DTSException("Subset not found for ID: " + subsetUpdate.getId());
        }

        // Only name, description, authority and the writable flag are copied into the new server
        // object. Any other field of the SubsetUpdate does not reach updateSubset() from this
        // method.
        TSubset newTSubset = new TSubset();
        newTSubset.setName(subsetUpdate.getName());
        newTSubset.setDescription(subsetUpdate.getDescription());
        newTSubset.setAuthority(DataModelFactory.toTAuthority(subsetUpdate.getAuthority()));
        newTSubset.setWritable(subsetUpdate.isWritable());

        getSubsetDao().updateSubset(oldSubset, newTSubset);
        SubsetEvent event = new SubsetEvent(this, SubsetEvent.ACTION_MODIFY, subsetUpdate.getId());
        // Refresh is turned off so that listeners passing this event back into findAll() or find()
        // reuse the subset list the event already holds, provided the event is initialised,
        // instead of querying the server again.
        event.setRefreshSubsets(false);
        fireSubsetEvent(event);
        LoggerForListeners.get().debug("DONE WITH SUBSET UPDATE (EXCEPT THERE ARE STILL A BUNCH OF THREADS THAT NEED TO FINISH UP)");
        // The method either returns true or throws; it never returns false.
        return true;
    }

    public boolean delete(int subsetId) throws DTSException {
        // An event is fired only when the server reports that the subset was actually deleted.
        boolean deleted = getSubsetDao().deleteSubset(subsetId);
        if (deleted) {
            fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_DELETE, subsetId));
        }

        return deleted;
    }

    /**
     * Fetch concepts that belong at a specified point in time to a subset.
     * @param snapshotTime Date. May be null.
     * @param casd ConceptAttributeSetDescriptor. May be null.
     * @throws DTSException
     */
    public DTSConcept[] fetchConcepts(int subsetId, Date snapshotTime, ConceptAttributeSetDescriptor casd) throws DTSException {
        // A null snapshot time is passed to the server as null rather than converted.
        Calendar time = snapshotTime != null ? DataModelFactory.toDateTime(snapshotTime) : null;
        List<TConcept> conList = getSubsetDao().fetchSubsetConcepts(subsetId, time, DataModelFactory.toTCASD(casd));
        DTSConcept[] cons = new DTSConcept[conList.size()];
        for (int count = 0; count < conList.size(); count++) {
            TConcept tConcept = conList.get(count);
            cons[count] = DataModelFactory.toDTSConcept(tConcept);
        }
        return cons;
    }

    /**
     * @return Array of DTSConcepts that belong to a single subset.
     * @param casd
     *            ConceptAttributeSetDescriptor. May be null.
     * @throws DTSException
     */
    public DTSConcept[] fetchConcepts(int subsetId, ConceptAttributeSetDescriptor casd) throws DTSException {
        LoggerForListeners.get().debug("Fetching concepts for subset");
        List<TConcept> conList = getSubsetDao().fetchSubsetConcepts(subsetId, null, DataModelFactory.toTCASD(casd));
        DTSConcept[] cons = new DTSConcept[conList.size()];
        for (int count = 0; count < conList.size(); count++) {
            TConcept tConcept = conList.get(count);
            cons[count] = DataModelFactory.toDTSConcept(tConcept);
        }
        return cons;
    }

    public List<Map<String, String>> fetchSubsetConceptsForPropertyThatHaveAtLeastOneChildUsingNativeQuery(int[] gidList, int[] namespaceIdList, String propertyName) {
        SubsetDao dao = getSubsetDao();
        List<Map<String, String>> rtn = dao.fetchSubsetConceptsForPropertyThatHaveAtLeastOneChildUsingNativeQuery(gidList, namespaceIdList, propertyName);
        return rtn;
    }

    /**
     * Fetch the concepts of a subset, with their properties, using a native
     * database query.
     * @param subsetId Build from specified subset id.
     * @return Array of DTSConceptWithProperties.
     * @param casd
     *            ConceptAttributeSetDescriptor; its snapshot date is used
     *            when given. May be null.
     * @throws DTSException
     */
    public DTSConceptWithProperties[] fetchConceptsUsingNativeQuery(int subsetId, ConceptAttributeSetDescriptor casd) throws DTSException {
        LoggerForListeners.get().debug("Getting concepts using native query");

        // The snapshot date comes only from the descriptor, so a null casd means a null snapshot
        // date.
        Date snapshotDate = null;
        if (casd != null) {
            snapshotDate = casd.getSnapshotDate();
        }

        SubsetDao dao = getSubsetDao();
        List<TConceptWithProperties> conList = dao.fetchSubsetConceptsUsingNativeQuery(subsetId, snapshotDate, DataModelFactory.toTCASD(casd));

        LoggerForListeners.get().debug("Got " + conList.size() + " concepts.");

        DTSConceptWithProperties[] cons = new DTSConceptWithProperties[conList.size()];
        for (int count = 0; count < conList.size(); count++) {
            TConceptWithProperties tConcept = conList.get(count);
            cons[count] = DataModelFactory.toDTSConceptWithProperties(tConcept);
        }
        return cons;
    }

    /**
     * @return Array of DTSConcepts that belong to a single subset without any
     *         required attributes loaded.
     * @throws DTSException
     */
    public DTSConcept[] fetchConcepts(int subsetId) throws DTSException {
        // Delegates with NO_ATTRIBUTES, so the concepts come back without their optional
        // attributes.
        return fetchConcepts(subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
    }

    /**
     * @return number of concepts in a subset.
     * @throws DTSException
     */
    public int fetchConceptCount(Subset subset) throws DTSException {
        if (subset == null) {
            throw new DTSException(new IllegalArgumentException("Subset is not valid!"));
        }

        // A fresh descriptor with only the count flag set keeps the lookup limited to what this
        // method needs.
        TSubsetAttributeSetDescriptor asd = new TSubsetAttributeSetDescriptor();
        asd.setFetchConceptCount(true);
        // Only the id of the given Subset is used. The concept count is fetched fresh from the
        // server because the descriptor requests it.
        TSubset tSubset = getSubsetDao().findSubsetById(subset.getId(), asd);
        return tSubset.getConceptCount();
    }

    /**
     * @return Array of namespace ids that exist in a given subset.
     * @throws DTSException
     */
    public int[] fetchNamespaces(int subsetId) throws DTSException {

        List<Integer> idList = getSubsetDao().fetchSubsetNamespaces(subsetId);
        int[] ids = new int[idList.size()];
        // Each Integer is unboxed into the primitive array, keeping the server's order.
        for (int count = 0; count < idList.size(); count++) {
            ids[count] = idList.get(count);
        }
        return ids;
    }

    /**
     * Return true/false if logged in user has permission.
     * 
     * @param permission
     *            TSubsetPermission.
     */
    public boolean hasSubsetPermission(int subsetId, TSubsetPermission permission) {
        return getSubsetDao().hasSubsetPermission(subsetId, permission);
    }

    /**
     * Export a subset by subset id and namespace id. Not implemented.
     * 
     * @deprecated use exportSubsetExpression
     */
    @Deprecated
    public boolean export(int subsetId, int namespaceId, long requestId) throws DTSException {

        // The existence check still runs, so an unknown id raises DTSException rather than
        // UnsupportedOperationException.
        Subset subset = fetch(subsetId);
        if (subset == null) {
            throw new DTSException(new IllegalArgumentException("Subset with subsetId [" + subsetId + "] was not found in the knowledgebase!"));
        }

        throw new UnsupportedOperationException("This feature is not implemented.");
    }

    /**
     * 
     * Import subset expression from input stream using Reader.
     * 
     * @param in
     *            Reader.
     * @throws DTSException
     * @throws IOException
     */
    public void importSubsetExpression(int subsetId, Reader in) throws DTSException, IOException {
        // The subset's existence is checked before the Reader, so an unknown id fails with the
        // "not found" DTSException even when the Reader is null.
        Subset subset = fetch(subsetId);
        if (subset == null) {
            throw new DTSException(new IllegalArgumentException("Subset with subsetId [" + subsetId + "] was not found in the knowledgebase!"));
        }
        if (in == null) {
            throw new DTSException(new IllegalArgumentException("Reader argument is null"));
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(in);
            StringBuffer expr = new StringBuffer(100);

            // Reading continues until the end of the input. readLine() strips line terminators,
            // so a line break is put back between lines to keep tokens apart.
            String line;
            while ((line = reader.readLine()) != null) {
                if (expr.length() > 0) {
                    expr.append('\n');
                }
                expr.append(line);
            }

            // The text is the expression's XML, as saved on the server; the subset's other
            // fields are left as they are.
            saveSubsetExpression(subsetId, getSubsetDao().getSubsetExpressionForXml(expr.toString()));

        } finally {
            // Closing the BufferedReader also closes the Reader the caller passed in, whether or
            // not the update succeeded.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Export a subset by subset id to a given Writer. The Writer is closed
     * when done.
     * 
     * @param out
     *            Writer.
     * @throws DTSException
     * @throws IOException
     */
    public void exportSubsetExpression(int subsetId, Writer out) throws DTSException, IOException {
        Subset subset = fetch(subsetId);
        if (subset == null) {
            throw new DTSException(new IllegalArgumentException("Subset with subsetId [" + subsetId + "] was not found in the knowledgebase!"));
        }
        if (out == null) {
            throw new DTSException(new IllegalArgumentException("Writer argument is null"));
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(out);
            String expr = SubsetUtil.toExpressionXML(subset.getExpressionObject());
            writer.write(expr);
            writer.flush();

        } finally {
            // Closing the BufferedWriter also closes the caller's Writer, even when the write
            // throws, so the caller must not reuse it afterwards.
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Get all SubsetPropertyQualifierTypes in the KB.
     * 
     * @return QualifierType array, empty if qualifier types don't exist.
     * @throws DTSException
     */
    public QualifierType[] getAllSubsetQualifierTypes() throws DTSException {
        // -1 is passed as the subset id here so that all subset qualifier types are fetched.
        return buildQualifierTypes(getSubsetDao().getAllSubsetQualifierTypes(-1));
    }

    /**
     * Return all subset property types in the knowledgebase.
     * 
     * @return Array of PropertyType objects in the database.
     * @throws DTSException
     */
    public DTSPropertyType[] getAllSubsetPropertyTypes() throws DTSException {
        // -1 indicates all property types are to be fetched.
        return buildPropertyTypes(getSubsetDao().getSubsetPropertyTypes(-1));
    }

    /**
     * Get the SubsetPropertyTypes for a given subsetId.
     * 
     * @return DTSPropertyType array for the specified subsetId.
     * @throws DTSException
     */
    public DTSPropertyType[] getSubsetPropertyTypes(int subsetId) throws DTSException {
        return buildPropertyTypes(getSubsetDao().getSubsetPropertyTypes(subsetId));
    }

    /**
     * Return all subset version property types in the knowledgebase.
     * 
     * @return Array of PropertyType objects in the database.
     * @throws DTSException
     */
    public DTSPropertyType[] getAllSubsetVersionPropertyTypes() throws DTSException {
        // -1 indicates all property types are to be fetched.
        return buildPropertyTypes(getSubsetDao().getSubsetVersionPropertyTypes(-1));
    }

    /**
     * Get the SubsetVersionPropertyTypes for a given subsetId.
     * 
     * @return DTSPropertyType array for the specified subsetId.
     * @throws DTSException
     */
    public DTSPropertyType[] getSubsetVersionPropertyTypes(int subsetId) throws DTSException {
        return buildPropertyTypes(getSubsetDao().getSubsetVersionPropertyTypes(subsetId));
    }

    /**
     * Find a property type for a given property type name.
     * 
     * @return PropertyType or null if doesn't exist.
     * @throws DTSException
     */
    public DTSPropertyType findSubsetPropertyTypeByName(String name, int subsetId) throws DTSException {
        if (name == null) {
            throw new DTSException(new IllegalArgumentException("String name argument is null."));
        }

        return DataModelFactory.toPropertyType(getSubsetDao().findSubsetPropertyTypeByName(name, subsetId));
    }

    /**
     * Find a property type for a given id.
     * 
     * @param id
     *            id value.
     * @throws DTSException
     */
    public DTSPropertyType findSubsetPropertyTypeById(int id, int subsetId) throws DTSException {
        return DataModelFactory.toPropertyType(getSubsetDao().findSubsetPropertyTypeById(id, subsetId));
    }

    /**
     * Add a property to the subset. Assumption is that the property type has
     * already been set for this subset.
     * 
     * @param property
     *            DTSProperty object with required PropertyType object set.
     * @return Subset with locally updated properties.
     */
    public Subset addProperty(Subset subset, DTSProperty property) {
        TProperty tProperty = getSubsetDao().addSubsetProperty(DataModelFactory.toTSubset(subset), DataModelFactory.toTProperty(property));
        // The property added locally is the one returned by the server, not the argument passed
        // in.
        subset.addProperty(DataModelFactory.toProperty(tProperty));
        fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_MODIFY, subset.getId()));
        return subset;
    }

    /**
     * Update the value of a subset's property.
     * 
     * @param newProp
     *            DTSProperty object with required PropertyType object set.
     * @return Subset with the updated property.
     */
    public Subset updateProperty(Subset subset, DTSProperty oldProp, DTSProperty newProp) {
        TProperty tProperty = getSubsetDao().updateSubsetProperty(DataModelFactory.toTSubset(subset), DataModelFactory.toTProperty(oldProp),
                DataModelFactory.toTProperty(newProp));
        // The local copy is changed only after the server call returns: the old property is
        // removed and the server's version of the new one is added in its place.
        subset.deleteProperty(oldProp);
        subset.addProperty(DataModelFactory.toProperty(tProperty));
        fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_MODIFY, subset.getId()));
        return subset;
    }

    /**
     * Delete a DTSProperty instance.
     */
    public Subset deleteProperty(Subset subset, DTSProperty property) {
        boolean success = getSubsetDao().deleteSubsetProperty(DataModelFactory.toTSubset(subset), DataModelFactory.toTProperty(property));
        // The local Subset and the listeners are touched only when the server reports success.
        // Otherwise the subset is returned unchanged.
        if (success) {
            subset.deleteProperty(property);
            fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_MODIFY, subset.getId()));
        }
        return subset;
    }

    /**
     * Get the SubsetPropertyQualifierTypes for all KB SubsetPropertyTypes.
     * 
     * @return QualifierType array, empty if qualifier types don't exist for
     *         any subset property type in the KB.
     * @throws DTSException
     */
    public QualifierType[] getAllSubsetPropertyQualifierTypes() throws DTSException {
        // -1 is passed so that qualifier types for every subset property type are fetched.
        return buildQualifierTypes(getSubsetDao().getSubsetPropertyQualifierTypes(-1));
    }

    /**
     * Get the SubsetPropertyQualifierTypes for a given subsetId.
     * 
     * @return QualifierType array, empty if qualifier types don't exist for
     *         the specified subsetId.
     * @throws DTSException
     */
    public QualifierType[] getSubsetPropertyQualifierTypes(int subsetId) throws DTSException {
        return buildQualifierTypes(getSubsetDao().getSubsetPropertyQualifierTypes(subsetId));
    }

    /**
     * Get the SubsetVersionPropertyQualifierTypes for all KB
     * SubsetVersionPropertyTypes.
     * 
     * @return QualifierType array, empty if qualifier types don't exist for
     *         any subset version property type in the KB.
     * @throws DTSException
     */
    public QualifierType[] getAllSubsetVersionPropertyQualifierTypes() throws DTSException {
        // -1 is passed so that qualifier types for every subset version property type are fetched.
        return buildQualifierTypes(getSubsetDao().getSubsetVersionPropertyQualifierTypes(-1));
    }

    /**
     * Get the SubsetVersionPropertyQualifierTypes for a given subsetId.
     * 
     * @return QualifierType array, empty if qualifier types don't exist for
     *         the specified subsetId.
     * @throws DTSException
     */
    public QualifierType[] getSubsetVersionPropertyQualifierTypes(int subsetId) throws DTSException {
        return buildQualifierTypes(getSubsetDao().getSubsetVersionPropertyQualifierTypes(subsetId));
    }

    private QualifierType[] buildQualifierTypes(List<TQualifierType> types) {
        // An empty server list yields an empty array, never null.
        QualifierType[] qualTypes = new QualifierType[types.size()];
        for (int count = 0; count < types.size(); count++) {
            TQualifierType type = types.get(count);
            qualTypes[count] = DataModelFactory.toQualifierType(type);
        }
        return qualTypes;
    }

    /**
     * Find a qualifier type for a given name.
     * 
     * @return QualifierType or null if doesn't exist.
     * @throws DTSException
     */
    public QualifierType findSubsetQualifierTypeByName(String typeName, int subsetId) throws DTSException {
        if (typeName == null) {
            throw new DTSException(new IllegalArgumentException("String termName argument is null."));
        }

        return DataModelFactory.toQualifierType(getSubsetDao().findSubsetQualifierTypeByName(typeName, subsetId));
    }

    /**
     * Find a qualifier type for a given id.
     * 
     * @param typeId
     * @param subsetId
     * @throws DTSException
     */
    public QualifierType findSubsetQualifierTypeById(int typeId, int subsetId) throws DTSException {
        return DataModelFactory.toQualifierType(getSubsetDao().findSubsetQualifierTypeById(typeId, subsetId));
    }

    public ContentVersion getContentVersion(int subsetId) {
        return DataModelFactory.toContentVersion(getSubsetDao().getSubsetVersion(subsetId));
    }

    public ContentVersion getContentVersion(int subsetId, Date snapshotDate) {
        // snapshotDate must not be null. It is passed to the server as epoch milliseconds.
        return DataModelFactory.toContentVersion(getSubsetDao().getSubsetVersionByTime(subsetId, snapshotDate.getTime()));
    }

    /**
     * @return Array of all versions for a given subset.
     * @throws DTSException
     */
    public ContentVersion[] getVersions(int subsetId) throws DTSException {
        try {
            List<TContentVersion> cvList = getSubsetDao().getSubsetVersions(subsetId);

            ArrayList<ContentVersion> resultList = new ArrayList<ContentVersion>();

            for (int i = 0; i < cvList.size(); i++) {
                TContentVersion cv = cvList.get(i);
                ContentVersion result = DataModelFactory.toContentVersion(cv);
                resultList.add(result);
            }
            return resultList.toArray(new ContentVersion[0]);

        } catch (Exception ex) {
            // Any failure, including one in conversion, is rethrown as a DTSException that carries
            // the subset id.
            throw new DTSException("Error while fetching content version list for namespace -" + subsetId, ex);
        }
    }

    /**
     * Find a version by name. The VersionAttributeSetDescriptor parameter is
     * used to set which attributes will be retrieved. Note that listeners are
     * not notified when this method is called.
     */
    public ContentVersion findVersionByName(String versionName, int subsetId, VersionAttributeSetDescriptor asd) {
        return toContentVersionWithAttributes(getSubsetDao().findSubsetVersionByName(versionName, subsetId, DataModelFactory.toTASD(asd)));
    }

    /**
     * Find version by id and use the VersionAttributeSetDescriptor to return
     * more fields. Note that listeners are not notified when this method is
     * called.
     */
    public ContentVersion findVersionById(int versionId, int subsetId, VersionAttributeSetDescriptor asd) {
        return toContentVersionWithAttributes(getSubsetDao().findSubsetVersionById(versionId, subsetId, DataModelFactory.toTASD(asd)));
    }

    /**
     * Return array of ContentVersions that have properties whose value matches
     * a given string pattern.
     * 
     * @param typeName
     *            Name of property type.
     * @param pattern
     *            String pattern.
     * @param options
     *            VersionSearchOptions used to change behavior of database search.
     * @return Array of ContentVersions containing properties matching the name
     *         and pattern.
     * @throws DTSException
     */
    public ContentVersion[] findVersionsWithPropertyMatching(String typeName, String pattern, VersionSearchOptions options) throws DTSException {
        // Arguments are validated before any server call. A null value fails with a DTSException,
        // not with IllegalArgumentException.
        if (typeName == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType name argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("VersionSearchOptions options argument is null."));
        }

        return toContentVersionsWithAttributes(getSearchDao().findSubsetVersionsWithPropertyMatching(typeName, pattern, DataModelFactory.toTVersionSearchOptions(options)));
    }

    /**
     * Return array of ContentVersions that have properties whose value matches
     * a given string pattern.
     * 
     * @param propType
     *            DTSPropertyType.
     * @param pattern
     *            String pattern.
     * @param options
     *            VersionSearchOptions used to change behavior of database search.
     * @return Array of ContentVersions containing properties matching the type
     *         and pattern.
     * @throws DTSException
     */
    public ContentVersion[] findVersionsWithPropertyMatching(DTSPropertyType propType, String pattern, VersionSearchOptions options) throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("VersionSearchOptions options argument is null."));
        }

        return toContentVersionsWithAttributes(getSearchDao().findSubsetVersionsWithPropertyMatching(DataModelFactory.toTPropertyType(propType), pattern,
                        DataModelFactory.toTVersionSearchOptions(options)));
    }

    private ContentVersion toContentVersionWithAttributes(TContentVersion tVersion) {
        ContentVersion version = DataModelFactory.toContentVersion(tVersion);

        // Properties are copied only onto a non-null conversion. A null result is returned as is.
        if (version == null) {
            return version;
        }

        // Properties are added one by one to the converted version, in the server's order.
        List<TProperty> props = tVersion.getProperties();

        if (props.size() > 0) {
            for (TProperty prop : props) {
                version.addProperty(DataModelFactory.toProperty(prop));
            }
        }

        return version;
    }

    private ContentVersion[] toContentVersionsWithAttributes(List<TContentVersion> tVersionList) {
        List<ContentVersion> cvList = new ArrayList<ContentVersion>();
        for (TContentVersion tCV : tVersionList) {
            ContentVersion cv = toContentVersionWithAttributes(tCV);
            // Entries that convert to null are dropped, so the result can be shorter than the
            // server's list.
            if (cv != null) {
                cvList.add(cv);
            }
        }
        return cvList.toArray(new ContentVersion[cvList.size()]);
    }

    /**
     * Create a new version.
     * 
     * @param version
     *            ContentVersion to store in database.
     * @return ContentVersion after it is added to the database.
     * @throws DTSException
     */
    public ContentVersion addVersion(ContentVersion version) throws DTSException {
        if (version == null) {
            throw new DTSException(new IllegalArgumentException("Content Version argument is null."));
        }

        TContentVersion tVersion = DataModelFactory.toTContentVersion(version);
        tVersion = getSubsetDao().addSubsetVersion(tVersion);
        ContentVersion newVersion = DataModelFactory.toContentVersion(tVersion);

        // The event carries the version as passed in, with no old value, and the version returned
        // by the server as the new value.
        fireKBTypeAction(new KBTypeEvent(version, null, newVersion));
        return newVersion;
    }

    /**
     * Modify an existing version in the database. The value for
     * <code>oldVersion</code> should come from a previous call to
     * findVersionByName() or findVersionById(). The <code>newVersion</code> 
     * ContentVersion provides the modifications to <code>oldVersion</code>.
     * 
     * @param oldVersion  ContentVersion pulled for a previous find call.
     * @param newVersion  modifications to oldVersion.
     * @return the given newVersion.
     * @throws DTSException
     */
    public ContentVersion updateVersion(ContentVersion oldVersion, ContentVersion newVersion) throws DTSException {
        if (oldVersion == null) {
            throw new DTSException(new IllegalArgumentException("Content Version oldVersion argument is null."));
        }
        if (newVersion == null) {
            throw new DTSException(new IllegalArgumentException("Content Version newVersion argument is null."));
        }

        TContentVersion tVersion = getSubsetDao().updateSubsetVersion(DataModelFactory.toTContentVersion(oldVersion), DataModelFactory.toTContentVersion(newVersion));
        ContentVersion newContentVersion = DataModelFactory.toContentVersion(tVersion);

        fireKBTypeAction(new KBTypeEvent(oldVersion, oldVersion, newContentVersion));
        // The caller's newVersion is returned, not the version the server sent back. The event
        // carries the server's result instead.
        return newVersion;
    }

    /**
     * Delete a version by its name.
     * 
     * @param name
     *            Name of version to delete.
     * @throws DTSException
     */
    public boolean deleteVersionByName(String name, int subsetId) throws DTSException {
        if (name == null) {
            throw new DTSException(new IllegalArgumentException("String Content Version argument is null."));
        }

        // The version is looked up first so that an unknown name returns false without calling the
        // server delete, and so that the event can carry the version as it was before deletion.
        ContentVersion oldVersion = findVersionByName(name, subsetId, VersionAttributeSetDescriptor.NO_ATTRIBUTES);
        if (oldVersion == null) {
            return false;
        }

        boolean deleted = getSubsetDao().deleteSubsetVersionByName(name, subsetId);
        if (deleted) {
            fireKBTypeAction(new KBTypeEvent(oldVersion, oldVersion, null));
        }

        return deleted;
    }

    /**
     * Delete a version by its database identifer.
     * 
     * @param id
     *            Primary identifier for version in DB.
     * @throws DTSException
     */
    public boolean deleteVersionById(int id, int subsetId) throws DTSException {
        // Looked up first for the same reasons as in deleteVersionByName(): an unknown id returns
        // false without a server delete, and the event carries the old version.
        ContentVersion oldVersion = findVersionById(id, subsetId, VersionAttributeSetDescriptor.NO_ATTRIBUTES);
        if (oldVersion == null) {
            return false;
        }

        boolean deleted = getSubsetDao().deleteSubsetVersionById(id, subsetId);
        if (deleted) {
            fireKBTypeAction(new KBTypeEvent(oldVersion, oldVersion, null));
        }

        return deleted;
    }

    /**
     * Add a property to a version object.
     * 
     * @param version
     *            ContentVersion associated with property.
     * @param property
     *            DTSProperty to add/create.
     * @return ContentVersion containing passed in property instance.
     */
    public ContentVersion addVersionProperty(ContentVersion version, DTSProperty property) {
        // The property added locally is the one returned by the server, so it reflects what was
        // actually stored.
        TProperty tProperty = getSubsetDao().addSubsetVersionProperty(DataModelFactory.toTContentVersion(version), DataModelFactory.toTProperty(property));
        version.addProperty(DataModelFactory.toProperty(tProperty));
        fireKBTypeAction(new KBTypeEvent(this, version, version));
        return version;
    }

    /**
     * Update the value of a version object's property.
     * 
     * @param version
     *            ContentVersion object that property is associated with.
     * @param oldProp
     *            Old property in KB.
     * @param newProp
     *            New property data.
     * @return ContentVersion containing updated property object.
     */
    public ContentVersion updateVersionProperty(ContentVersion version, DTSProperty oldProp, DTSProperty newProp) {
        TProperty tProperty = getSubsetDao().updateSubsetVersionProperty(DataModelFactory.toTContentVersion(version), DataModelFactory.toTProperty(oldProp),
                        DataModelFactory.toTProperty(newProp));
        // The old property is removed locally and replaced by the property object the server
        // returned, not by newProp itself.
        version.deleteProperty(oldProp);
        version.addProperty(DataModelFactory.toProperty(tProperty));
        // The version itself is passed as both the old and the new value, because it has been
        // modified in place.
        fireKBTypeAction(new KBTypeEvent(this, version, version));
        return version;
    }

    /**
     * Delete a DTSProperty instance.
     */
    public ContentVersion deleteVersionProperty(ContentVersion version, DTSProperty property) {
        boolean success = getSubsetDao().deleteSubsetVersionProperty(DataModelFactory.toTContentVersion(version), DataModelFactory.toTProperty(property));
        // The local version and the listeners are touched only when the server reports success.
        if (success) {
            version.deleteProperty(property);
            fireKBTypeAction(new KBTypeEvent(this, version, version));
        }
        return version;
    }

    /**
     * Convert a list of TSubset objects to Subsets
     * 
     * @param tSubsets
     *            List of TSubsets
     * @return Subset[]
     */
    private Subset[] toSubsets(List<TSubset> tSubsets) {
        // Converts one-to-one in the server's order. Null entries are not filtered out here.
        Subset[] subsets = new Subset[tSubsets.size()];
        for (int i = 0; i < subsets.length; i++) {
            subsets[i] = DataModelFactory.toSubsetWithAttributes(tSubsets.get(i));
        }
        return subsets;
    }

    /**
     * Exception types are tested in order and the first match sets the message. Any other
     * exception is wrapped with no extra message.
     */
    private DTSException asDTDException(Exception e) {
        if (e instanceof IOException) {
            return new DTSException("Error open/close request.", e);
        }
        if (e instanceof TransformerException) {
            return new DTSException("Error building request.", e);
        }
        if (e instanceof EltelorException) {
            return new DTSException("Error executing XML query.", e);
        }
        return new DTSException(e);
    }
}
