/*
 * Holds one server connection and a set of query objects that all use it. Each getter builds its
 * query object on first call from the current connection and the XML validation flag, then returns
 * the same object until reset or close clears the cache. Changing the connection pushes the new
 * one into every query object already built, so cached and newly built objects stay on the same
 * connection. getConnection throws when no connection is set, so the getters need a connection
 * from setConnection or a constructor first. The last access time drives a fixed five-minute idle
 * timeout.
 */
package com.eltelor.dts.client;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.common.util.time.TimeUtil;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.util.HashMap;

import org.apache.logging.log4j.Logger;

/**
 * DTS Query objects. <br> This class, DTSQuery is a wrapper class to hold several
 * DTS Query classes. They are lazily created, and the same connection that is
 * passed to this class is passed on down.
 */
public class DTSQuery {
    private static final Logger logger = LoggerForListeners.get();

    /**
     * Null means closed: getConnection refuses to hand it out, and isOpen reports false.
     */
    private ServerConnection fConnection;

    /**
     * Read only when a query object is first built, so changing it later leaves objects already in
     * the cache with the old setting.
     */
    private boolean fXmlParserValidationActive;

    private com.eltelor.dts.client.namespace.NamespaceQuery fNamespaceQuery;
    private com.eltelor.dts.client.concept.NavQuery fNavQuery;
    private com.eltelor.dts.client.concept.OntylogClassQuery fClassQuery;
    private com.eltelor.dts.client.association.AssociationQuery fAssociationQuery;
    private com.eltelor.dts.client.concept.ThesaurusConceptQuery fThesaurusQuery;
    private com.eltelor.dts.client.term.TermQuery fTermQuery;
    private com.eltelor.dts.client.term.TermSearchQuery fTermSearchQuery;
    private com.eltelor.dts.client.concept.DTSConceptQuery fDTSConceptQuery;
    private com.eltelor.dts.client.concept.SearchQuery fSearchQuery;
    private com.eltelor.dts.client.concept.OntylogConceptQuery fOntylogConceptQuery;
    private com.eltelor.dts.client.concept.OntylogExtConceptQuery fOntylogExtConceptQuery;
    private com.eltelor.dts.client.classifier.ClassifyQuery fClassifyQuery;
    private com.eltelor.dts.client.classifier.ClassifyDetailsQuery fClassifyDetailsQuery;
    private com.eltelor.dts.client.common.DTSCommonQuery fDTSCommonQuery;
    private com.eltelor.dts.client.subset.SubsetQuery fSubsetQuery;
    private com.eltelor.dts.client.common.UserManagementQuery fUserManagementQuery;
    /**
     * Milliseconds from TimeUtil.nowInMills, set only by setLastAccessed; zero means never set,
     * which isTimedOut treats as not timed out.
     */
    private long lastAccessed;
    /**
     * Keyed by query server class; a second put for the same class replaces the earlier array.
     */
    private java.util.HashMap serverArgsMap = new HashMap();

    /**
     * With no connection, every query getter throws IllegalStateException until setConnection
     * supplies one.
     */
    public DTSQuery() {
        this(null, false);
    }

    public DTSQuery(ServerConnection newSrvrConn) {
        this(newSrvrConn, false);
    }

    public DTSQuery(ServerConnection newSrvrConn, boolean xmlParserVal) {
        // At construction no query object exists yet, so setConnections only logs and the
        // connection is simply stored.
        setConnection(newSrvrConn);
        setXmlParserValidationActive(xmlParserVal);
    }

    /**
     * Stores server arguments for a specific QueryServer class.
     * @param queryServerClass Class the class of a QueryServer that this argument array is for
     * @param args String[]
     */
    public void putQueryServerArgs(java.lang.Class queryServerClass, String[] args) {
        this.serverArgsMap.put(queryServerClass, args);
    }

    public boolean isOpen() {
        return (fConnection != null);
    }


    /**
     * Like the other getters, creation calls getConnection first, so without a connection this
     * throws IllegalStateException and nothing is cached.
     */
    public com.eltelor.dts.client.common.DTSCommonQuery getDTSCommonQuery() {
        if (fDTSCommonQuery == null) {
            fDTSCommonQuery =
                    com.eltelor.dts.client.common.DTSCommonQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fDTSCommonQuery;
    }

    public com.eltelor.dts.client.common.UserManagementQuery getUserManagementQuery() {
        if (fUserManagementQuery == null) {
            // Built from the connection alone; the XML validation flag is not passed to this
            // factory.
            fUserManagementQuery =
                    com.eltelor.dts.client.common.UserManagementQuery.createInstance(getConnection());
        }
        return fUserManagementQuery;
    }

    public com.eltelor.dts.client.concept.OntylogClassQuery getClassQuery() {
        if (fClassQuery == null) {
            fClassQuery =
                    com.eltelor.dts.client.concept.OntylogClassQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fClassQuery;
    }

    public com.eltelor.dts.client.namespace.NamespaceQuery getNamespaceQuery() {
        if (fNamespaceQuery == null) {
            fNamespaceQuery =
                    com.eltelor.dts.client.namespace.NamespaceQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fNamespaceQuery;
    }

    /**
     * Reports only whether the namespace query has been built, without building one as
     * getNamespaceQuery would.
     */
    public boolean namespaceQueryIsNull() {
        return (fNamespaceQuery == null);
    }

    public com.eltelor.dts.client.concept.NavQuery getNavQuery() {
        if (fNavQuery == null) {
            fNavQuery =
                    com.eltelor.dts.client.concept.NavQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fNavQuery;
    }

    public com.eltelor.dts.client.association.AssociationQuery getAssociationQuery() {
        if (fAssociationQuery == null) {
            fAssociationQuery =
                    com.eltelor.dts.client.association.AssociationQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fAssociationQuery;
    }

    public com.eltelor.dts.client.concept.ThesaurusConceptQuery getThesaurusQuery() {
        if (fThesaurusQuery == null) {
            fThesaurusQuery =
                    com.eltelor.dts.client.concept.ThesaurusConceptQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fThesaurusQuery;
    }

    public com.eltelor.dts.client.term.TermQuery getTermQuery() {
        if (fTermQuery == null) {
            fTermQuery =
                    com.eltelor.dts.client.term.TermQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fTermQuery;
    }

    public com.eltelor.dts.client.term.TermSearchQuery getTermSearchQuery() {
        if (fTermSearchQuery == null) {
            fTermSearchQuery =
                    com.eltelor.dts.client.term.TermSearchQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fTermSearchQuery;
    }

    public com.eltelor.dts.client.concept.DTSConceptQuery getDTSConceptQuery() {
        if (fDTSConceptQuery == null) {
            fDTSConceptQuery =
                    com.eltelor.dts.client.concept.DTSConceptQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fDTSConceptQuery;
    }

    public com.eltelor.dts.client.concept.SearchQuery getSearchQuery() {
        if (fSearchQuery == null) {
            fSearchQuery =
                    com.eltelor.dts.client.concept.SearchQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fSearchQuery;
    }

    public com.eltelor.dts.client.concept.OntylogConceptQuery getOntylogConceptQuery() {
        if (fOntylogConceptQuery == null) {
            fOntylogConceptQuery =
                    com.eltelor.dts.client.concept.OntylogConceptQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fOntylogConceptQuery;
    }

    public com.eltelor.dts.client.concept.OntylogExtConceptQuery getOntylogExtConceptQuery() {
        if (fOntylogExtConceptQuery == null) {
            fOntylogExtConceptQuery =
                    com.eltelor.dts.client.concept.OntylogExtConceptQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fOntylogExtConceptQuery;
    }

    public com.eltelor.dts.client.classifier.ClassifyQuery getClassifyQuery() {
        if (fClassifyQuery == null) {
            fClassifyQuery =
                    com.eltelor.dts.client.classifier.ClassifyQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fClassifyQuery;
    }

    public com.eltelor.dts.client.classifier.ClassifyDetailsQuery getClassifyDetailsQuery() {
        if (fClassifyDetailsQuery == null) {
            fClassifyDetailsQuery =
                    com.eltelor.dts.client.classifier.ClassifyDetailsQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fClassifyDetailsQuery;
    }

    public com.eltelor.dts.client.subset.SubsetQuery getSubsetQuery() {
        if (fSubsetQuery == null) {
            fSubsetQuery =
                    com.eltelor.dts.client.subset.SubsetQuery.createInstance(getConnection(),
                            isXmlParserValidationActive());
        }
        return fSubsetQuery;
    }

    public boolean isXmlParserValidationActive() {
        return fXmlParserValidationActive;
    }

    /**
     * Affects only query objects built after this call; call reset first to have existing ones
     * rebuilt with the new setting.
     */
    public void setXmlParserValidationActive(boolean b) {
        fXmlParserValidationActive = b;
    }


    /**
     * Discards all cached query objects.
     */
    public void reset() {
        // Only the cache is cleared and the connection stays open; each getter afterwards builds a
        // fresh object on that same connection.
        logger.debug("resetting query classes");

        //reset all query class
        fNamespaceQuery = null;
        fNavQuery = null;
        fClassQuery = null;
        fAssociationQuery = null;
        fTermQuery = null;
        fTermSearchQuery = null;
        fThesaurusQuery = null;
        fDTSConceptQuery = null;
        fSearchQuery = null;
        fOntylogConceptQuery = null;
        fOntylogExtConceptQuery = null;
        fClassifyQuery = null;
        fClassifyDetailsQuery = null;
        fDTSCommonQuery = null;
        fSubsetQuery = null;
        fUserManagementQuery = null;

    }

    //reset connections of all query classes
    private void setConnections(ServerConnection conn) {
        // Only objects already built are updated; null ones are skipped because a later getter
        // picks up fConnection when it builds them.
        logger.debug((conn == null ? "closing" : "setting") + " query class connections");

        if (fNamespaceQuery != null) {
            fNamespaceQuery.setServerConnection(conn);
        }
        if (fNavQuery != null) {
            fNavQuery.setServerConnection(conn);
        }
        if (fClassQuery != null) {
            fClassQuery.setServerConnection(conn);
        }
        if (fAssociationQuery != null) {
            fAssociationQuery.setServerConnection(conn);
        }
        if (fTermQuery != null) {
            fTermQuery.setServerConnection(conn);
        }
        if (fTermSearchQuery != null) {
            fTermSearchQuery.setServerConnection(conn);
        }
        if (fThesaurusQuery != null) {
            fThesaurusQuery.setServerConnection(conn);
        }
        if (fDTSConceptQuery != null) {
            fDTSConceptQuery.setServerConnection(conn);
        }
        if (fSearchQuery != null) {
            fSearchQuery.setServerConnection(conn);
        }
        if (fOntylogConceptQuery != null) {
            fOntylogConceptQuery.setServerConnection(conn);
        }
        if (fOntylogExtConceptQuery != null) {
            fOntylogExtConceptQuery.setServerConnection(conn);
        }
        if (fClassifyQuery != null) {
            fClassifyQuery.setServerConnection(conn);
        }
        if (fClassifyDetailsQuery != null) {
            fClassifyDetailsQuery.setServerConnection(conn);
        }

        if (fDTSCommonQuery != null) {
            fDTSCommonQuery.setServerConnection(conn);
        }
        if (fSubsetQuery != null) {
            fSubsetQuery.setServerConnection(conn);
        }
        if (fUserManagementQuery != null) {
            fUserManagementQuery.setServerConnection(conn);
        }
    }


    /*
    Discards all query objects and closes the connection.
    */
    public void close() {
        // Clearing the cache first means the setConnections(null) inside closeConnection finds no
        // query objects to update.
        reset();
        closeConnection();
    }

    public void closeConnection() {
        try {
            if (fConnection != null) {
                // close runs before the field is cleared; if it throws, fConnection keeps the old
                // connection and the failure surfaces wrapped in an unchecked RuntimeException.
                fConnection.close();
                fConnection = null;
                // Passing null detaches any query object still cached, so none keeps holding the
                // closed connection.
                setConnections(null);
            }
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Closes and drops the connection as closeConnection does, but skips setConnections, so cached
     * query objects keep their reference to the closed connection.
     */
    public void closeEjb() {
        try {
            if (fConnection != null) {
                fConnection.close();
                fConnection = null;
            }
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }


    public void setConnection(ServerConnection connection) {
        // Null is accepted. The previous connection is replaced here without close being called on
        // it, and every cached query object is switched to the new value.
        fConnection = connection;
        setConnections(connection);
    }

    protected ServerConnection getConnection() {
        if (fConnection == null) {
            throw new IllegalStateException("Server Connection is not available.");
        }
        return fConnection;
    }

    public ServerConnectionEJB getEjbConnection() {
        // Throws ClassCastException when the stored connection is another ServerConnection type,
        // and IllegalStateException when there is none.
        return (ServerConnectionEJB)getConnection();

    }

    public void setLastAccessed() {
        this.lastAccessed =TimeUtil.nowInMills();
    }

    public boolean isTimedOut() {
        //timeout is in millisecs
        long max = 1000 * 60 * 5L;  //5 min
        long now = TimeUtil.nowInMills();
        long elapsed = now - lastAccessed;
        // Example: with lastAccessed 1000 and now 301001, elapsed is 300001, which is over 300000,
        // so the result is true. At now 301000, elapsed equals max and the result is false. With
        // lastAccessed 0, the result is always false.
        if ((lastAccessed != 0) && (elapsed > max)) {
            return true;
        }
        return false;
    }
}
