package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

/**
 * This implements the model used by {@link AttributeEditor} for adding and editing
 * association filters.
 *
 */
public class AssociationFilterEditorModel extends AttributeEditorModel {

	private static final String ASSOCIATION_TYPE = resourceBundle.getString("Common.AssociationType");
	private static final String ADD_ASSOCIATION_FILTER = resourceBundle.getString("Subset.Filter.AddAssociation");
	private static final String EDIT_ASSOCIATION_FILTER = resourceBundle.getString("Subset.Filter.EditAssociation");
	private static final String ASSOCIATIONS_ERROR = resourceBundle.getString("Subset.Error.Associations");
	private static final String NAMESPACE_ERROR = resourceBundle.getString("Namespace.Error.Load");

	/**
	* Constructor.
	*
	* @param parentFilter  an existing filter, or <code>null</code> if adding a new filter.
	* If a filter is specified, all options are pre-filled using the information in this filter.
	*
	* @param namespaceId  the default namespace to use if not specified in <i>parentFilter</i>
	*
	* @param parentStatus the default status to use if not specified in <i>parentFilter</i>
	*
	* @param exclude <code>true</code> means a new filter will exclude matching coded concepts,
	* <code>false</code> means it will include matching coded concepts
	*
	* @param settings  editor settings to use, such as default matching operators
	*
	* @throws DTSValidationException if a problem occurs
	*/
	public AssociationFilterEditorModel(Object parentFilter, int namespaceId, TItemStatus parentStatus,
	                                    boolean exclude, EditorSettings settings) throws DTSValidationException {
		 super(parentFilter, namespaceId, parentStatus, exclude, settings);
	}

	public String getAttributeLabel() {
		return ASSOCIATION_TYPE;
	}

	public SESearchAttribute getAttributeType() {
		return SESearchAttribute.ASSOCIATION;
	}

	public String getEditorTitle() {
		// A null old filter means a new filter is being added, so the title says add; otherwise it
		// says edit.
		if (getOldFilter() == null) {
			return ADD_ASSOCIATION_FILTER;
		}
		return EDIT_ASSOCIATION_FILTER;
	}

	public SEFilterOperator getDefaultOperator() {
		return settings.getAssociationOp();
	}

	public boolean showNamespaceOption() {
		return true;
	}

	/**
	 * With both options true, AttributeEditor lays out and fills the target namespace and target
	 * status rows; it fills them only when the namespace option is also on.
	 */
	public boolean showTargetNamespaceOption() {
		return true;
	}

	/**
	 * Loads every concept association type and groups them into namespace entries for the
	 * type-namespace combo. An empty result is reported as a validation error, so the editor never
	 * opens with an empty namespace list.
	 */
	public NamespaceEntry[] getNamespaceEntries() throws DTSValidationException {

		try {
			AssociationType[] types = DTSAppManager.getDtsQuery().getAssociationQuery().getAllConceptAssociationTypes();
			NamespaceEntry[] entries = getNamespaceEntries(types);

			if (entries.length == 0) {
				throw new DTSValidationException(ASSOCIATIONS_ERROR);
			}

			return entries;

		} catch (DTSException ex) {
			// Any query failure becomes a namespace load error; the original exception and its
			// message are not carried along.
			throw new DTSValidationException(NAMESPACE_ERROR);
		}
	}

}
