package com.eltelor.dts.client.attribute;

import com.eltelor.apelonserver.client.BasicQuery;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dtd.result.DTD;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

/**
 *  QualifierTypeQuery provides the queries for QualifierType.
 *
 */
public abstract class QualifierTypeQuery extends BasicQuery {

    /**
     * KBTypeListener.
     */
    protected transient KBTypeListener kbtypeListener = null;

    /**
     * These three are created on first use from the server connection and then kept for the life
     * of this query object.
     */
    private DtsServiceClient client;
    private NamespaceDao namespaceDao;
    private AuthorityDao authorityDao;

    /**
     * Default constructor.
     */
    protected QualifierTypeQuery() {
    }

    /**
     * Allow setting of validating mode
     *
     * @param isValidating determines if validation is done or not
     */
    protected QualifierTypeQuery(boolean isValidating) {
        initializeDtds(
                "http://eltelor.com/dtd/dts/query/ping.dtd",
                DTD.class,
                "http://eltelor.com/dtd/dts/result/commonresult.dtd",
                "commonresult.dtd",
                isValidating);
    }

    /**
     * The server connection must be a ServerConnectionEJB. Any other kind throws RuntimeException
     * instead of DTSException.
     */
    protected DtsServiceClient getClient() {
        if(client == null) {
            final ServerConnection sc = getServerConnection();
            if(sc instanceof ServerConnectionEJB){
                client = ((ServerConnectionEJB) sc).getClient();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - "+sc.getClass().getSimpleName());
            }
        }
        return client;
    }

    /**
     * This is created once from the connection's client and reused by every namespace and
     * qualifier call below.
     */
    protected NamespaceDao getNamespaceDao() {
        if(namespaceDao == null) {
            final ServerConnection sc = getServerConnection();
            if(sc instanceof ServerConnectionEJB){
                ServerConnectionEJB sc1 = (ServerConnectionEJB)sc;
                namespaceDao = sc1.getClient().createNamespaceDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - "+sc.getClass().getSimpleName());
            }
        }
        return namespaceDao;
    }

    /**
     * This is used only by the authority queries; otherwise it is the same as getNamespaceDao.
     */
    protected AuthorityDao getAuthorityDao() {
        if(authorityDao == null) {
            final ServerConnection sc = getServerConnection();
            if(sc instanceof ServerConnectionEJB){
                ServerConnectionEJB sc1 = (ServerConnectionEJB)sc;
                authorityDao = sc1.getClient().createAuthorityDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - "+sc.getClass().getSimpleName());
            }
        }
        return authorityDao;
    }

    /**
     * Adds the specified QualifierType.
     *
     * @param newQualifierType the QualifierType to be added.
     * @return the updated QualifierType.
     * @throws DTSException if a connection error occured or an error executing this command
     */
    public QualifierType addQualifierType(QualifierType newQualifierType) throws DTSException {
        // A null argument is wrapped in DTSException so callers see the same exception type as for
        // server errors.
        if (newQualifierType == null) throw new DTSException(new IllegalArgumentException("QualifierType newQualifierType argument is null."));
        try {
            // The argument is converted to the server type, and the server's reply is converted
            // back. The returned object comes from the reply, not from the argument.
            TQualifierType tQualType = this.getNamespaceDao().addQualifierType(DataModelFactory.toTQualifierType(newQualifierType));
            QualifierType type = DataModelFactory.toQualifierType(tQualType);
            // The event fires only after the add has succeeded, with null as the old type and the
            // server's type as the new one.
            fireKBTypeAction(new KBTypeEvent(this, null, type));
            return type;

        } catch (Exception ae) {
            // Anything thrown inside the try, including by a listener, reaches the caller as a
            // DTSException.
            throw new DTSException(ae);
        }
    }

    /**
     * Deletes the specified QualifierType.
     *
     * @param qualifierType the QualifierType to be deleted.
     * @return true if deleted, false otherwise.
     * @throws DTSException if a connection error occured or an error executing this command
     */
    public boolean deleteQualifierType(QualifierType qualifierType) throws DTSException {
        if (qualifierType == null) throw new DTSException(new IllegalArgumentException("QualifierType qualifierType argument is null."));
        // Unlike add and update, this call is not inside a try, so exceptions from the DAO or a
        // listener reach the caller as thrown.
        boolean result = this.getNamespaceDao().deleteQualifierType(DataModelFactory.toTQualifierType(qualifierType));

        // Listeners hear only of deletions the server reports as done; the new type in the event
        // is null.
        if (result) fireKBTypeAction(new KBTypeEvent(this, qualifierType, null));
        return result;
    }

    /**
     * Updates the specified QualifierType.
     *
     * @param oldQualifierType the QualifierType to be removed.
     * @param newQualifierType the QualifierType to be added.
     * @return the updated QualifierType.
     * @throws DTSException if a connection error occured or an error executing this command
     */
    public QualifierType updateQualifierType(QualifierType oldQualifierType, QualifierType newQualifierType) throws DTSException {
        if (oldQualifierType == null) throw new DTSException(new IllegalArgumentException("QualifierType oldQualifierType argument is null."));
        if (newQualifierType == null) throw new DTSException(new IllegalArgumentException("QualifierType newQualifierType argument is null."));
        try {
            // The server receives both the old and the new type. The event carries the caller's
            // old object and the server's returned type.
            final TQualifierType tQualType = this.getNamespaceDao().updateQualifierType(DataModelFactory.toTQualifierType(oldQualifierType), DataModelFactory.toTQualifierType(newQualifierType));
            QualifierType type = DataModelFactory.toQualifierType(tQualType);
            fireKBTypeAction(new KBTypeEvent(this, oldQualifierType, type));
            return type;

        } catch (Exception ae) {
            throw new DTSException(ae);
        }
    }

    /**
     * Gets all QualifierTypes in all namespaces.
     *
     * @return the QualifierType array of all QualifierTypes
     * @throws DTSException if a connection error occured or an error executing this command
     */
    public QualifierType[] getAllQualifierTypes() throws DTSException {
        // -1 asks for every namespace. Each getAll method below passes -1 to the matching
        // per-namespace call.
        return buildQualifierTypes(this.getNamespaceDao().getAllNamespaceQualifierTypes(-1));
    }


    /**
     * Gets all QualifierTypes that qualify concept properties for all namespaces.
     *
     * @return the QualifierType array of all concept property QualifierTypes
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllConceptPropertyQualifierTypes() throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getConceptPropertyQualifierTypes(-1));
    }

    /**
     * Gets all QualifierTypes that qualify concept properties for the given namespace id.
     *
     * @return the QualifierType array of all concept property QualifierTypes for the namespace id.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getConceptPropertyQualifierTypes(int namespaceId) throws DTSException {
        // namespaceId is passed through unchanged, so -1 here returns the same as
        // getAllConceptPropertyQualifierTypes.
        return buildQualifierTypes(this.getNamespaceDao().getConceptPropertyQualifierTypes(namespaceId));
    }

    /**
     * Gets all QualifierTypes that qualify term properties for all namespaces
     *
     * @return the QualifierType array of all term property QualifierTypes
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllTermPropertyQualifierTypes() throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getTermPropertyQualifierTypes(-1));
    }

    /**
     * Gets all QualifierTypes that qualify term properties for the given namespace id
     *
     * @return the QualifierType array of all term property QualifierTypes for the namespace id.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getTermPropertyQualifierTypes(int namespaceId) throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getTermPropertyQualifierTypes(namespaceId));
    }

    /**
     * Gets all QualifierTypes that qualify namespace properties for all namespaces.
     *
     * @return the QualifierType array of all namespace property QualifierTypes
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllNamespacePropertyQualifierTypes() throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getNamespacePropertyQualifierTypes(-1));
    }

    /**
     * Gets all QualifierTypes that qualify namespace properties for the given namespace id.
     *
     * @return the QualifierType array of all namespace property QualifierTypes for the namespace id.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getNamespacePropertyQualifierTypes(int namespaceId) throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getNamespacePropertyQualifierTypes(namespaceId));
    }

    /**
     * Gets all QualifierTypes that qualify version properties for all namespaces.
     *
     * @return the QualifierType array of all version property QualifierTypes.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllVersionPropertyQualifierTypes() throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getVersionPropertyQualifierTypes(-1));
    }

    /**
     * Gets all QualifierTypes that qualify version properties for the given namespace id.
     *
     * @return the QualifierType array of all version property QualifierTypes for the namespace id.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getVersionPropertyQualifierTypes(int namespaceId) throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getVersionPropertyQualifierTypes(namespaceId));
    }

    /**
     * Gets all QualifierTypes that qualify concept associations for all namespaces.
     *
     * @return the QualifierType array of all concept associationQualifierTypes.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllConceptAssociationQualifierTypes() throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getConceptAssociationQualifierTypes(-1));
    }

    /**
     * Gets all QualifierTypes that qualify concept associations for the given namespace id.
     *
     * @return the QualifierType array of all concept associationQualifierTypes for the namespace id.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getConceptAssociationQualifierTypes(int namespaceId) throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getConceptAssociationQualifierTypes(namespaceId));
    }

    /**
     * Gets all QualifierTypes that qualify term associations for all namespaces.
     *
     * @return the QualifierType array of all term associationQualifierTypes.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllTermAssociationQualifierTypes() throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getTermAssociationQualifierTypes(-1));
    }

    /**
     * Gets all QualifierTypes that qualify term associations for the given namespace id.
     *
     * @return the QualifierType array of all term associationQualifierTypes for the namespace id.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getTermAssociationQualifierTypes(int namespaceId) throws DTSException {
        return buildQualifierTypes(this.getNamespaceDao().getTermAssociationQualifierTypes(namespaceId));
    }

    // -----------------------------------------------------------------------
    //  Find single QualifierType
    // -----------------------------------------------------------------------

    /**
     * Finds QualifierType object from the qualifierTypeName, and the namespaceId to which the qualifier type belongs to.
     *
     * @return a single QualifierType object.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType findQualifierTypeByName(String typeName, int namespaceId) throws DTSException {
        // A null name is rejected before any server call is made.
        if (typeName == null) throw new DTSException(new IllegalArgumentException("String termName argument is null."));
        return DataModelFactory.toQualifierType(this.getNamespaceDao().findQualifierTypeByName(typeName, namespaceId));
    }

   /**
    * Finds QualifierType object from the qualifierTypeId, and the namespaceId to which the qualifier type belongs to.
    *
    * @return a single QualifierType object.
    * @throws DTSException if a connection error occurred or an error executing this command
    */
    public QualifierType findQualifierTypeById(int typeId, int namespaceId) throws DTSException {
        return DataModelFactory.toQualifierType(this.getNamespaceDao().findQualifierTypeById(typeId, namespaceId));
    }

    /**
     * Lookup of a QualifierType by code; currently always returns null.
     *
     * @return null
     * @throws DTSException if termCode is null
     */
    public QualifierType findQualifierTypeByCode(String termCode, int namespaceId) throws DTSException {
        if (termCode == null) throw new DTSException(new IllegalArgumentException("String termCode argument is null."));
        return null;
    }

    /**
     * Makes a QualifierType array from the server types.
     *
     * @param types The qualifier types obtained from the server.
     * @return The QualifierType array.
     */
    private QualifierType[] buildQualifierTypes(List<TQualifierType> types) {
        // The array has the list's size and keeps its order, so an empty list gives an empty
        // array.
        QualifierType[] qualTypes = new QualifierType[types.size()];
        for (int i=0;i<types.size();i++) {
            TQualifierType type = types.get(i);
            qualTypes[i] = DataModelFactory.toQualifierType(type);
        }
        return qualTypes;
    }

    //------------------------------------------------------------------------
    //  Authority  Property QualifierType
    //------------------------------------------------------------------------

    /**
     * Gets all QualifierTypes that qualify authority properties for all authorities
     *
     * @return the QualifierType array of all qualifier types that qualify authority properties.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAllAuthorityPropertyQualifierTypes() throws DTSException {
        // Authority qualifier types come from AuthorityDao, not NamespaceDao. Here -1 asks for all
        // authorities.
        return buildQualifierTypes(this.getAuthorityDao().getAuthorityPropertyQualifierTypes(-1));
    }


    /**
     * Gets all QualifierTypes that qualify authority properties for a given authority.
     *
     * @return the QualifierType array of QualifierTypes for a given authority.
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType[] getAuthorityQualifierTypes(int authorityId) throws DTSException {
        return buildQualifierTypes(this.getAuthorityDao().getAuthorityPropertyQualifierTypes(authorityId));
    }

    /**
     * Finds the authority QualifierType by name for the given authority
     *
     * @param name the name of the authority QualifierType to find
     *
     * @return a single QualifierType object
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType findAuthorityQualifierTypeByName(String name, int authorityId) throws DTSException {
        if (name == null) throw new DTSException(new IllegalArgumentException("String name argument is null."));
        return DataModelFactory.toQualifierType(this.getAuthorityDao().findAuthorityQualifierTypeByName(name, authorityId));
    }

    /**
     * Check if a QualifierType is used by any content (concept, namespace, etc)
     *
     * @param qualType the QualType object to check
     *
     * @return true if the type is used, false if not
     * @throws DTSException if a connection error occured or an error executing this command
     */
    public boolean isQualifierTypeUsed(QualifierType qualType) throws DTSException {
        // This method throws IllegalArgumentException directly rather than wrapping it in
        // DTSException as the other methods do.
        if (qualType == null) throw new IllegalArgumentException("QualifierType cannot be null.");
        return this.getNamespaceDao().isQualifierTypeUsed(DataModelFactory.toTQualifierType(qualType));
    }

    /**
     * Finds the authority QualifierType by id for the given authority
     *
     * @param id the id of the authority QualifierType to find
     *
     * @return a single QualifierType object
     * @throws DTSException if a connection error occurred or an error executing this command
     */
    public QualifierType findAuthorityQualifierTypeById(int id, int authorityId) throws DTSException {
        return DataModelFactory.toQualifierType(this.getAuthorityDao().findAuthorityQualifierTypeById(id, authorityId));
    }


    //------------------------------------------------------------------------
    //  Listener
    //------------------------------------------------------------------------

    /**
     * Fires the specified KBTypeEvent to KBTypeListener.
     * <P>
     * This method is used internally to notify the create, delete, and modify action that occurs.
     *
     * @param event The event to be fired.
     * @see com.eltelor.dts.client.events.KBTypeListener
     * @see com.eltelor.dts.client.events.KBTypeEvent
     */
    public void fireKBTypeAction(KBTypeEvent event) {
        // With no listener registered, events are dropped without notice.
        final KBTypeListener listener = kbtypeListener;
        if (listener == null) return;
        listener.kbtypeActionOccurred(event);
    }

    /**
     * Gets KBTypeListener.
     *
     * @return KBTypeListener.
     * @see com.eltelor.dts.client.events.KBTypeListener
     */
    public KBTypeListener getKBTypeListener() {
        return kbtypeListener;
    }

    /**
     * Requests notification of KBTypeEvent.
     *
     * @param listener KBTypeListener.
     * @see com.eltelor.dts.client.events.KBTypeListener
     */
    public synchronized void addKBTypeListener(KBTypeListener listener) {
        // The field holds whatever DTSEventMulticaster.add returns, and fireKBTypeAction calls
        // only that one object.
        kbtypeListener = DTSEventMulticaster.add(kbtypeListener, listener);
    }

    /**
     * Removes notification of KBTypeEvent.
     * The listener should have already been added.
     *
     * @param listener KBTypeListener.
     * @see com.eltelor.dts.client.events.KBTypeListener
     */
    public synchronized void removeKBTypeListener(KBTypeListener listener) {
       // This is synchronized with add so that concurrent add and remove calls do not overwrite
       // each other's result.
       kbtypeListener = DTSEventMulticaster.remove(kbtypeListener, listener);
    }
}
