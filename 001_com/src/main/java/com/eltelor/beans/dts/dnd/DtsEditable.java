package com.eltelor.beans.dts.dnd;

import com.eltelor.dts.client.namespace.Namespace;

/**
 * A DTS object (concept or term) carried with its namespace and the current user's write access.
 * Each implementation also has its own isEditable(flag) (the 001 wrappers take a DTSAttributeType,
 * the 002 OntylogConceptWithNamespace an int).
 */
public interface DtsEditable {

	/**
	 * The namespace of the object.
	 */
	Namespace getNamespace();

	/**
	 * Whether the object is writeable even if its namespace is read-only.
	 */
	boolean isWriteableByCurrentUser();

	/**
	 * Set flag if the object is writeable even if its namespace is read-only.
	 */
	void setIsWriteableByCurrentUser(boolean writeable);
}
