package com.eltelor.beans.dts.plugin;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.HashMap;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton access to one DTSQuery per thread. Each DTSQuery maintains a connection to the DTS database.
 * 
 */

public class DTSAppManager
{
    private static final Logger logger = LoggerFactory.getLogger(DTSAppManager.class);
    public static final String EJB_HOST     = "ejbhost";
    public static final String EJB_PORT = "ejbport";
    public static final String EJB_USER     = "ejbuser";
    public static final String EJB_PASSWORD = "ejbpassword";
    public static final String EJB_INSTANCE = "ejbinstance";

    
    private static HashMap<String, DTSQuery> queryMap = new HashMap<String, DTSQuery>();
    /**
     * Shared by all threads. Hashtable synchronizes each call but not a sequence of calls, and it
     * rejects null keys and values.
     */
    private static Hashtable<Object,Object> attributes = new Hashtable<Object,Object>();
    private static DTSQuery INIT_QUERY;
    
    
    
    /**
     * Registers an already connected query. getDtsQuery() closes its EJB connection when it is called
     * from a thread whose query is a different one and the registered query has timed out.
     * @param query the already connected query
     */
    public static void setInitQuery(DTSQuery query) { INIT_QUERY = query; }

    /**
     * Each thread gets its own DTSQuery, built on that thread's first get(). After remove() the
     * next get() builds a fresh one, so get() here never returns null.
     */
    private static final ThreadLocal<DTSQuery> localQuery =  new ThreadLocal<DTSQuery>(){
        protected DTSQuery initialValue(){
            return new DTSQuery();
        }
    };

    /**
     * Returns this thread's query, trying to connect first if it is not open. A failed connection
     * is only logged, so the caller can get back a query that is still not open.
     */
    public static DTSQuery getDtsQuery()
    {
        DTSQuery query = localQuery.get();

        // The registered initial query loses its EJB connection when any other thread's query is
        // fetched after it has timed out, so a connection its own thread still uses stays open.
        if (INIT_QUERY != null && query != INIT_QUERY && INIT_QUERY.isTimedOut())
            INIT_QUERY.closeEjb();

        // Checked before the access time is refreshed below, so the check sees the previous
        // access.
        if (query.isTimedOut())
        {
            logger.info("CLOSING TIMED OUT CONNECTION");
            query.closeEjb();
        }

        query.setLastAccessed();

        if (!query.isOpen())
        {
            // A connection is only tried once a host is set. A missing port or one that is not an
            // Integer throws inside the try and is logged like any other connection failure.
            if (getAttribute(EJB_HOST) != null)
            {
                try
                {
                    query.setConnection( new ServerConnectionEJB(
                            (String)getAttribute(EJB_HOST),
                            ((Integer)getAttribute(EJB_PORT)).intValue(),
                            (String)getAttribute(EJB_INSTANCE),
                            (String)getAttribute(EJB_USER),
                            (String) getAttribute(EJB_PASSWORD) ));

                    Categories.uiController().info("Connection created.");
                }
                catch(Exception e)
                {
                    Categories.uiController().error("EJB connection failed.", e);
                }


            } // end if we have connection params
        } // end if not open connection
        return query;
    }

    /**
     * Same connection step as getDtsQuery(), but with no timeout check, no access stamp and no
     * closing of the initial query.
     */
    public static DTSQuery getQuery()
    {

        DTSQuery query = localQuery.get();

        if (!query.isOpen())
        {
            if (getAttribute(EJB_HOST) != null)
            {
                try
                {
                    query.setConnection( new ServerConnectionEJB(
                            (String)getAttribute(EJB_HOST),
                            ((Integer)getAttribute(EJB_PORT)).intValue(),
                            (String)getAttribute(EJB_INSTANCE),
                            (String)getAttribute(EJB_USER),
                            (String) getAttribute(EJB_PASSWORD) ));

                    Categories.uiController().info("Connection created.");
                }
                catch(Exception e)
                {
                    Categories.uiController().error("EJB connection failed.", e);
                }


            } // end if we have connection params
        } // end if not open connection
        return query;
    }

    /**
     * Drops this thread's query so the next get() on the thread creates a new, unconnected one.
     */
    public static void closeQuery()
    {
        DTSQuery query = localQuery.get();

        if (query == null) return;

        localQuery.remove();

        query.close();
    }

    private static void reportQuery(DTSQuery query)
    {
        logger.info("**** query for thread '"
                + Thread.currentThread().getName() + "'(" + Thread.currentThread().getId() + ") is " + (query.isOpen() ? "open" : "closed"));
    }

    public static String getUser()
    {
        return (String)getAttribute("dts.user");
    }

    public static Namespace getCurrentLocalNamespace()
    {
        return (Namespace)getAttribute("dtsapp.currentLocalNamespace");
    }

    /**
     * Same lookup as getCurrentLocalNamespace().
     */
    public static Namespace getCurrentLoacalNamespace()
    {
        return (Namespace)getAttribute("dtsapp.currentLocalNamespace");
    }

    /**
     * A null value removes the key, because Hashtable would throw on a null value. A null key
     * still throws.
     */
    public static void setAttribute(Object key, Object value)
    {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public static  Object getAttribute(Object key)
    {
        return attributes.get(key);
    }

    public static void setConnectionParameters(String host, int port, String inst, String user, String password)
    {
        setAttribute(EJB_HOST, host);
        setAttribute(EJB_PORT, new Integer(port));
        setAttribute(EJB_INSTANCE, inst);
        setAttribute(EJB_USER, user);
        setAttribute(EJB_PASSWORD, password);

        // The first open query seen on the calling thread becomes the initial query. Calling
        // localQuery.get() here also creates this thread's query if it has none.
        if (INIT_QUERY == null && localQuery.get() != null && localQuery.get().isOpen())
            INIT_QUERY = localQuery.get();
    }

}
