package com.eltelor.dts.client.common;

import com.eltelor.apelonserver.client.BasicQuery;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.apelversion.ApelVersion;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.dao.remote.CommonDao;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.modules.version.DTSCoreApelVersionMgr;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Server-wide queries: the server version and database schema, content licences, admin
 * permissions and the user and system context properties (the settings kept on the server).
 * It also hands out ids for long requests, whose status is kept on this side.
 * Instances come from createInstance.
 */
public abstract class DTSCommonQuery extends BasicQuery {

    private static final AtomicLong lastRequestId = new AtomicLong(System.currentTimeMillis());
    private static final Map<Long, String> requestStatus = new ConcurrentHashMap<Long, String>();

    /** Lazily created in getCommonDao() */
    private CommonDao commonDao;

    public static DTSCommonQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("DTSCommonQuery.createInstance() called with null argument");
        }
        DTSCommonQuery newQuery = new DTSCommonQueryImpl(sc);
        newQuery.setVersion("DTS:015");
        return newQuery;
    }

    protected CommonDao getCommonDao() {
        if (commonDao == null) {
            ServerConnection sc = getServerConnection();
            if (!(sc instanceof ServerConnectionEJB)) {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
            commonDao = ((ServerConnectionEJB) sc).getClient().createCommonDao();
        }
        return commonDao;
    }

    public String getServerVersion() {
        return getCommonDao().getServerVersion();
    }

    /**
     * Checks that the server's database schema is the one this client works with or a later
     * one.
     * @throws DTSValidationException if the schema is unknown or older than the compatible one
     */
    public void checkDTSSchema() throws DTSValidationException, DTSException {
        String schema;
        try {
            schema = getCommonDao().getSchemaVersion("dts");
        } catch (RuntimeException e) {
            throw new DTSException(e);
        }
        String compatible = getCompatibleSchemaVersion();
        if (schema == null || !schema.matches("\\d+(\\.\\d+)*") || compareVersions(schema, compatible) < 0) {
            throw new DTSValidationException("DTS schema version '" + schema
                    + "' is not compatible with the required schema version " + compatible);
        }
    }

    private static String getCompatibleSchemaVersion() throws DTSException {
        try {
            ApelVersion ver = ApelVersion.getInstance();
            ver.addApelVersionMgrClass(DTSCoreApelVersionMgr.class);
            return ver.getVersion(DTSCoreApelVersionMgr.DTSCORE_COMPATIBLE_SCHEMA_VERSION);
        } catch (Exception e) {
            throw new DTSException("Unable to read the compatible schema version.", e);
        }
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * @return the licence text of the named content, or null or empty if it has none
     */
    public String getLicense(String name) {
        return getCommonDao().getLicense(name);
    }

    public boolean getAdminPermission(TAdminPermission permission) {
        return getCommonDao().hasAdminPermission(permission);
    }

    public String getUserContextProperty(String name, String defaultValue) {
        return getCommonDao().getUserContextProperty(name, defaultValue);
    }

    public List<String> getUserContextPropertyKeys() {
        return getCommonDao().getUserContextPropertyKeys();
    }

    public void setUserContextProperty(String name, String value) {
        getCommonDao().saveUserContextProperty(name, value);
    }

    public void deleteUserContextProperty(String name) {
        getCommonDao().deleteUserContextProperty(name);
    }

    public String getSystemContextProperty(String name, String defaultValue) {
        return getCommonDao().getSystemContextProperty(name, defaultValue);
    }

    public List<String> getSystemContextPropertyKeys() {
        return getCommonDao().getSystemContextPropertyKeys();
    }

    public void setSystemContextProperty(String name, String value) {
        getCommonDao().saveSystemContextProperty(name, value);
    }

    public void deleteSystemContextProperty(String name) {
        getCommonDao().deleteSystemContextProperty(name);
    }

    /**
     * @return a new id, unique in this JVM, under which a long request reports its status
     */
    public long generateRequestId() throws DTSException {
        long id = lastRequestId.incrementAndGet();
        requestStatus.put(id, "Running");
        return id;
    }

    /**
     * @return the status of the request, or null for an unknown id
     */
    public String fetchStatus(long requestId) throws DTSException {
        return requestStatus.get(requestId);
    }

    /**
     * Marks the request cancelled; the server is not told.
     */
    public void cancelRequest(long requestId) throws DTSException {
        requestStatus.replace(requestId, "Cancelled");
    }
}
