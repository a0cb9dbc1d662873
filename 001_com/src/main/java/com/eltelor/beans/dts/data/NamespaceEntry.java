package com.eltelor.beans.dts.data;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.ResourceBundle;

/**
 * Namespace Entry provides a wrapper for a DTS Namespace object.
 */
public class NamespaceEntry implements Comparable {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String ALL = resourceBundle.getString("Common.Option.All");
    private Namespace namespace;
    private Namespace linkedNamespace;
    private int id;

    /**
     * Sentinel with id -1, so ALL_ENTRY equals any other entry whose namespace id is -1.
     */
    private static final Namespace ALL_NAMESPACES = new Namespace(ALL, -1, null, null, null, false, false);

	public static final NamespaceEntry ALL_ENTRY = new NamespaceEntry(ALL_NAMESPACES);

	/**
	 * Constructor.
	 */
	public NamespaceEntry(int namespaceId) {
		// If the lookup yields null, the delegated constructor throws NullPointerException at
		// getId.
		this(NamespaceManager.findNamespaceById(namespaceId));
	}

	/**
	 * Constructor.
	 */
	public NamespaceEntry(Namespace namespace) {
		this.namespace = namespace;
		// The id is captured once; equals and hashCode use only this id, so a linked namespace
		// never affects equality.
		this.id = namespace.getId();
		linkedNamespace = null;
	}

	/**
	 * Returns the associated namespace.
	 */
	public Namespace getNamespace() {
		return namespace;
	}

	/**
	 * Returns the associated linked namespace (may be null).
	 */
	public Namespace getLinkedNamespace() {
		return linkedNamespace;
	}

	/**
	 * Affects only the displayed text and therefore the sort order.
	 */
	public void setLinkedNamespace(Namespace namespace) {
		linkedNamespace = namespace;
	}

	/**
	 * Compares the Namespace Entry object by the namespace Id.
	 * @param comparisonObject object for comparison.
	 */
	public boolean equals(Object comparisonObject) {
		if (this == comparisonObject)
			return true;
		if (!(comparisonObject instanceof NamespaceEntry))
			return false;
		NamespaceEntry entry = (NamespaceEntry)comparisonObject;
		if (id != entry.id)
			return false;
		return true;
	}

    /**
     * Returns the hash value of this namespace based on the namespace Id.
     */
    public int hashCode() {
		return id;
	}

	/**
	 * Returns a string value of the namespace object.  If there is
	 * a linked namespace, display -- "NSLinkedName / NSName".
	 */
	public String toString() {
		if (namespace == null)
			return ALL;
    	if (linkedNamespace == null) {
    		return namespace.getName();
    	} else {
    		return linkedNamespace.getName() + " / " + namespace.getName();
    	}
	}

	public int compareTo(Object object) {
		NamespaceEntry entry = (NamespaceEntry)object;
		// Case-insensitive on the displayed text, so entries with a linked namespace sort by the
		// linked name. compareTo can return 0 for entries that equals treats as different.
		return toString().toUpperCase().compareTo(entry.toString().toUpperCase());
	}

}
