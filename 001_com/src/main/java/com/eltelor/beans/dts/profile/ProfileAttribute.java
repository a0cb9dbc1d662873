package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.namespace.Namespace;

/**
 * Base of the profile attributes: a named type definition of a profile.
 */
public class ProfileAttribute
{
    private String name;

    public ProfileAttribute()
    {
        this(null);
    }

    public ProfileAttribute(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name.
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name; ProfileIO's reader sets it from the attribute element's name.
     * @param name String
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name of the namespace with the given id, or "" if there is none.
     */
    static String getNamespaceName(int namespaceId)
    {
        Namespace namespace = NamespaceManager.findNamespaceById(namespaceId);
        return (namespace == null) ? "" : namespace.getName();
    }
}
