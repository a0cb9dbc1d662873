package com.eltelor.beans.dts.plugin;

import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.Hashtable;

/**
 * This class is a utility facility that provides a set of services for a beans 
 * environment that has been surfaced by DTS client software.
 *
 */
public class DTSAppManager {

    /**
     * Created once at class load and shared by every caller through getQuery, so all components
     * use the same query object.
     */
    private static DTSQuery query = new DTSQuery(null);
    /**
     * A single process-wide store shared by all callers. Hashtable rejects null keys and values,
     * which is why setAttribute turns null into a removal.
     */
    private static Hashtable attributes = new Hashtable();

    /**
     * Get the handle to the DTSQuery object that provides the primary
     * query mechanism by this application as well as all the plug-able 
     * components that can be used by the application.
     */
    public static DTSQuery getQuery() {
        return query;
    }

    /**
     * Convenience method to extract the user that is currently logged into the server.
     */
    public static String getUser() {
        // Returns null when nothing is stored under this key.
        return (String) getAttribute("dts.user");
    }

    /**
     * Convenience method to extract the current active local namespace for this
     * application.
     */
    public static Namespace getCurrentLoacalNamespace() {
        // Throws ClassCastException if something other than a Namespace was stored under this key.
        return (Namespace) getAttribute("dtsapp.currentLocalNamespace");
    }

    /**
     * <p>Set a generic attribute that will be accessible during the life time of the 
     * application. A <code>null</code> value removes the attribute.</p>
     *
     * @param key An Object instance that identifies this attribute.
     * @param value An Object instance.
     */
    public static void setAttribute(Object key, Object value) {
        // A null value becomes a removal because Hashtable would throw on put. A null key throws
        // in either branch.
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    /**
     * <p>Get the attribute that has been previously set, specified by it's
     * key.</p>
     *
     * @param key An Object instance that identifies this attribute.
     *
     * @return An Object instance that is the attribute, or <code>null</code> if
     *   one was not previously set.
     */
    public static Object getAttribute(Object key) {
        return attributes.get(key);
    }

}
