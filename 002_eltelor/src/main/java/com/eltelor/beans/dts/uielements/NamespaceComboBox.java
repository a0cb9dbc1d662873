/*
 * Shows namespaces from NamespaceManager in a combo box, sorted and filtered by the flags of a
 * NamespaceSelectionModel, with an optional "ALL" string as the first item. setModel always calls
 * refresh, which rebuilds the items and nsEntryMap, the id lookup that selection by id depends on.
 * Items are inner NamespaceEntry objects that read the current model when they build their labels.
 */
package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/*
* This combo box will contain ALL available namespaces
* of a given set of types. If specific namespace types are not
* set, then all namespaces will be in the combo box.
*/
public class NamespaceComboBox extends JPanel {

	/**
	 * A plain string item, not an entry, so getSelectedNamespace returns null while it is
	 * selected.
	 */
	private static final String ALL_NAMESPACE = "ALL";
	private JComboBox namespaceCbo = new JComboBox();
	/**
	 * Maps each Integer id to the entry shown for it; only refresh rebuilds it, and clear()
	 * empties the combo box but not this map.
	 */
	private HashMap nsEntryMap = new HashMap();
	private NamespaceSelectionModel model;

	public NamespaceComboBox() {
		this(new NamespaceSelectionModel());
	}


	public NamespaceComboBox(NamespaceSelectionModel model) {
		setLayout(new GridBagLayout());
		this.add(namespaceCbo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		setModel(model);
	}

	public void setModel(NamespaceSelectionModel model) {
		this.model = model;
		refresh();
	}

	public boolean isAllOptionSelected() {
		return ALL_NAMESPACE.equals(namespaceCbo.getSelectedItem());
	}

	public void setSelectedNamespace(int namespaceId) {
		// Id 0 selects "ALL" when that option is shown, but the lookup below still runs, so an
		// entry with id 0 would take the selection instead. An unknown id leaves the selection as
		// it was.
		if (model.isShowAllAsOption() && namespaceId == 0) {
			namespaceCbo.setSelectedItem(ALL_NAMESPACE);
		}
		NamespaceEntry ne = (NamespaceEntry) nsEntryMap.get(new Integer(namespaceId));
		if (ne != null)
			namespaceCbo.setSelectedItem(ne);
	}

	public void setSelectedNamespace(Namespace namespace) {
		// A null namespace is treated as id 0.
		setSelectedNamespace(namespace == null ? 0 : namespace.getId());
	}

	public Object getSelectedItem() {
		return namespaceCbo.getSelectedItem();
	}

	public void clear() {
		namespaceCbo.removeAllItems();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		namespaceCbo.setEnabled(enabled);
	}

	public Namespace getSelectedNamespace() {
		Object ns = namespaceCbo.getSelectedItem();
		if (ns instanceof NamespaceEntry)
			return ((NamespaceEntry) ns).getNamespace();
		else
			return null;
	}

	/*
	* Allows views to refresh the combobox and update
	* their display of it when a change has been made
	* to a namespace.
	*/
	public void refresh() {

		ArrayList limitToTypes = new ArrayList();
		// An empty type array means no type filter; otherwise a namespace must have one of the
		// listed types.
		boolean limitByTypes = model.getNamespaceTypes().length > 0;
		if (limitByTypes)
			limitToTypes.addAll(Arrays.asList(model.getNamespaceTypes()));

		NamespaceManager nm = NamespaceManager.getInstance();
		Namespace[] nss = new Namespace[0];
		try {
			nss = nm.getNamespaces();
			Sorter.sort(nss);
		} catch (DTSException de) {
			BeanContext.handleException("Unable to get namespace list", de);
			return;
		}

		// Place all namespaces in a map so that we can get to any namespace by id
		// when linked namespaces need to be added.
		HashMap nsMap = new HashMap();
		ArrayList nsEntryList = new ArrayList();
		// nsMap takes every fetched namespace, filtered or not, so a link to an excluded namespace
		// still resolves.
		for (int i = 0; i < nss.length; i++) {
			Namespace ns = nss[i];
			nsMap.put(new Integer(ns.getId()), ns);

			// Each set flag must pass. For example, localOnly with writableOnly keeps only local,
			// writable namespaces, while localOnly with subscriptionOnly, or writableOnly with
			// readOnly, keeps none.
			if ((!limitByTypes || limitToTypes.contains(ns.getNamespaceType())) &&
					(!model.isLocalOnly() || ns.isLocal()) &&
					(!model.isSubscriptionOnly() || !ns.isLocal()) &&
					(!model.isWritableOnly() || ns.isWritable()) &&
					(!model.isReadOnly() || !ns.isWritable())) {
				nsEntryList.add(new NamespaceEntry(ns));
			}
		}

		nsEntryMap.clear();
		namespaceCbo.removeAllItems();
		if (model.isShowAllAsOption())
			namespaceCbo.addItem(ALL_NAMESPACE);
		for (int i = 0; i < nsEntryList.size(); i++) {
			NamespaceEntry ne = (NamespaceEntry) nsEntryList.get(i);

			int lnId = ne.getNamespace().getLinkedNamespaceId();
			// -1 means no link; an id that is not among the fetched namespaces leaves the link
			// null.
			if (lnId != -1)
				ne.setLinkedNamespace((Namespace) nsMap.get(new Integer(lnId)));

			nsEntryMap.put(new Integer(ne.getNamespace().getId()), ne);
			namespaceCbo.addItem(ne);


		}

		nsMap.clear();
	}


	/**
	 * An inner class, so every entry reads the enclosing combo box's model when it is labelled.
	 */
	public class NamespaceEntry extends com.eltelor.beans.dts.data.NamespaceEntry {

		private int id;
		private Namespace namespace;
		private Namespace linkedNamespace;

		public NamespaceEntry(Namespace namespace) {
			super(namespace);
			this.id = namespace.getId();
			this.namespace = namespace;
		}

		public Namespace getNamespace() {
			return namespace;
		}

		public Namespace getLinkedNamespace() {
			return linkedNamespace;
		}

		public void setLinkedNamespace(Namespace linkedNamespace) {
			this.linkedNamespace = linkedNamespace;
		}

		/**
		 * With linked display on and a link found, the label is "linked / own", for example "A /
		 * B"; otherwise it is the namespace's own name.
		 */
		public String toString() {
			if (!model.isDisplayLinkedNamespace())
				return namespace.getName();

			if (linkedNamespace == null)
				return namespace.getName();

			return linkedNamespace.getName() + " / " + namespace.getName();
		}

		/**
		 * Equality and hash use the id alone, so entries built by separate refreshes for the same
		 * namespace are equal, which lets setSelectedItem match them.
		 */
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof NamespaceEntry)) return false;

			final NamespaceEntry namespaceEntry = (NamespaceEntry) o;

			if (id != namespaceEntry.id) return false;

			return true;
		}

		public int hashCode() {
			return id;
		}
	}
}
