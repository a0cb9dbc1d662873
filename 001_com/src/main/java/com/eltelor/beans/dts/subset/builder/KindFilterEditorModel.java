package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

/**
 * The KindFilterEditorModel controls interaction with the attribute filter editor when the
 * user has specified a kind filter.
 */

public class KindFilterEditorModel extends AttributeEditorModel
{
	private static final String KIND =
		resourceBundle.getString("Common.Kind");
	private static final String ADD_KIND_FILTER =
		resourceBundle.getString("Subset.Filter.AddKind");
	private static final String EDIT_KIND_FILTER =
		resourceBundle.getString("Subset.Filter.EditKind");
	private static final String KINDS_ERROR =
		resourceBundle.getString("Subset.Error.Kinds");
	private static final String NAMESPACE_ERROR =
		resourceBundle.getString("Namespace.Error.Load");

	public KindFilterEditorModel(Object filter, int namespaceId,
							TItemStatus parentStatus, boolean exclude,
							EditorSettings settings)
		throws DTSValidationException
	{
		super(filter, namespaceId, parentStatus, exclude, settings);
	}

	public String getAttributeLabel()
	{
		return KIND;
	}

	public SESearchAttribute getAttributeType()
	{
		return SESearchAttribute.KIND;
	}

	public String getEditorTitle()
	{
		// A null old filter means a new filter is being added rather than an existing one edited.
		if (getOldFilter() == null) {
			return ADD_KIND_FILTER;
		}
		return EDIT_KIND_FILTER;
	}

	/**
	 * Returns MATCHES for the Kind attribute.
	 */
	public SEFilterOperator getDefaultOperator()
	{
		return SEFilterOperator.MATCHES;
	}

	/**
	 * Does not allow the operator to be specified - this is always MATCHES.
	 * @see AttributeEditorModel#enableOperator()
	 */
	public boolean enableOperator()
	{
		return false;
	}

	/**
	 * Allows the namespace to be specified for this type.
	 */
	public boolean showNamespaceOption()
	{
		return true;
	}

	/**
	 * Returns false for the Kind attribute.
	 */
	public boolean isValueRequired()
	{
		return false;
	}

	/**
	 * Returns the kinds of the filter namespace, or all kinds when no namespace is set.
	 * @see AttributeEditorModel#getNamespaceEntries()
	 */
	public NamespaceEntry[] getNamespaceEntries()
		throws DTSValidationException
	{
		int filterId = getNamespaceId();
		try {
			Kind[] types;
			// A namespace id of zero or less means no namespace is set, so kinds from every
			// namespace are offered.
			if (filterId <= 0) {
				types =
					(DTSAppManager.getDtsQuery().getOntylogConceptQuery()).getAllKinds();
			}
			else {
				int nsid = filterId;
				Namespace space = NamespaceManager.findNamespaceById(filterId);
				// an extension namespace takes its kinds from the linked namespace
				if (space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION) {
					nsid = space.getLinkedNamespaceId();
				}
				types = (DTSAppManager.getDtsQuery().getOntylogConceptQuery()).getKinds(nsid);
			}
			// An empty kind list is treated as an error rather than returning an empty entry
			// array, so the editor never offers an empty choice.
			if (types.length == 0) {
				throw new DTSValidationException(KINDS_ERROR);
			}
			NamespaceEntry[] entries = getNamespaceEntries(types);
			return entries;
		}
		catch (DTSException e) {
			// Any client failure while loading kinds is reported as a namespace load error. The
			// original exception is not attached, so its message and cause are lost here.
			throw new DTSValidationException(NAMESPACE_ERROR);
		}
	}
}
//end of file
