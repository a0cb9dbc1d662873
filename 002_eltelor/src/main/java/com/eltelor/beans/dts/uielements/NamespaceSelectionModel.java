package com.eltelor.beans.dts.uielements;

import com.eltelor.dts.client.namespace.NamespaceType;

/**
 * Plain settings holder. Filter changes take effect on the next refresh() or setModel().
 */
public class NamespaceSelectionModel {

	// if the namespace combo box is to be filtered based on a set of
	// namespace types.
	private NamespaceType[] namespaceTypes = new NamespaceType[0];

	// if there should be the concept of "ALL" namespaces in the combo box
	private boolean showAllAsOption = false;

	// Show only local namespaces.
	private boolean localOnly = false;
	// Show only subscriptions. Mutually exclusive with localOnly.
	private boolean subscriptionOnly = false;

	// Only namespaces that can be updated with new content are in the combo box.
	private boolean writableOnly = false;
	// Show only namespaces that cannot be written.
	private boolean readOnly = false;

	/**
	 * Read on every toString, so toggling it changes labels without a refresh once linked
	 * namespaces are set.
	 */
	private boolean displayLinkedNamespace = false;

	public NamespaceType[] getNamespaceTypes() {
		return namespaceTypes;
	}

	/**
	 * Must not be null: refresh() reads its length. An empty array means all types.
	 */
	public void setNamespaceTypes(NamespaceType[] namespaceTypes) {
		this.namespaceTypes = namespaceTypes;
	}

	public boolean isShowAllAsOption() {
		return showAllAsOption;
	}

	public void setShowAllAsOption(boolean showAllAsOption) {
		this.showAllAsOption = showAllAsOption;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public void setLocalOnly(boolean localOnly) {
		this.localOnly = localOnly;
	}

	public boolean isSubscriptionOnly() {
		return subscriptionOnly;
	}

	public void setSubscriptionOnly(boolean subscriptionOnly) {
		this.subscriptionOnly = subscriptionOnly;
	}

	public boolean isWritableOnly() {
		return writableOnly;
	}

	public void setWritableOnly(boolean writableOnly) {
		this.writableOnly = writableOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isDisplayLinkedNamespace() {
		return displayLinkedNamespace;
	}

	public void setDisplayLinkedNamespace(boolean displayLinkedNamespace) {
		this.displayLinkedNamespace = displayLinkedNamespace;
	}
}
