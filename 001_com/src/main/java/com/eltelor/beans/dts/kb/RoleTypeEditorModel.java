/*
 * Backs a role type editor form by keeping Swing text documents and combo box models for the name,
 * id, code, namespace, domain and range kinds, right identity and parent role, and filling them
 * from the DTS query services. newRoleType or modifyRoleType loads the form. After that,
 * namespaceOptionChanged refills the kind lists and kindOptionChanged refills the right identity
 * and parent lists, both only while editingRoleType is true. save checks the selections and builds
 * a new DTSRoleType, then adds it when editedRoleType is null or updates the edited one otherwise.
 * save and delete each clear the form when they succeed. The nested option classes give combo
 * entries their display text and compare equal by the object they wrap.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.MaxLengthDocument;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.OntylogConceptQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSDataLimits;
import com.eltelor.dts.common.DTSValidationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

public class RoleTypeEditorModel
{

	/**
	 * The bundle and every message string below are resolved once, when the class loads, so a
	 * missing key makes class initialization fail instead of failing later at the point of use.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	private static String ROLE_TYPE = resourceBundle.getString("Common.RoleType");
	private static String IDENTITY_MESSAGE = resourceBundle.getString("RoleType.Message.RightIdentity");
	private static String PARENT_MESSAGE = resourceBundle.getString("RoleType.Message.ParentRole");
	private static String UNKNOWN_REFERENCES_MESSAGE = resourceBundle.getString("RoleType.Message.UnknownReferences");

	private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
	private static String NAME_LENGTH_ERROR = resourceBundle.getString("Common.Error.NameLength");

	private static String NO_NAMESPACE_ERROR = resourceBundle.getString("RoleType.Error.NoNamespace");
	private static String NULL_TYPE_ERROR = resourceBundle.getString("RoleType.Error.NullType");
	private static String NULL_DOMAIN_ERROR = resourceBundle.getString("RoleType.Error.NullDomain");
	private static String NULL_RANGE_ERROR = resourceBundle.getString("RoleType.Error.NullRange");

	/**
	 * Typical empty option, use this when needed across the system.
	 */
	public static final String EMPTY_OPTION = "";

	/**
	 * false (default) when the role type properties are only displayed for
	 * viewing.
	 */
	private boolean editingRoleType;

	/**
	 * null when new role type is being created.
	 */
	private DTSRoleType editedRoleType;

	// Text components and option models
	private MaxLengthDocument nameDoc = new MaxLengthDocument(DTSDataLimits.LEN_NAME);
	/**
	 * The id text is only ever set from String.valueOf of an int, which is at most 11 characters,
	 * so this limit never cuts it short.
	 */
	private MaxLengthDocument idDoc = new MaxLengthDocument(32);
	private MaxLengthDocument codeDoc = new MaxLengthDocument(DTSDataLimits.LEN_CODE);
	private DefaultComboBoxModel namespaceCboModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel domainCboModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel rangeCboModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel rightIdCboModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel parentCboModel = new DefaultComboBoxModel();

	public RoleTypeEditorModel()
	{
	}

	public MaxLengthDocument getNameDoc()
	{
		return nameDoc;
	}

	public MaxLengthDocument getIdDoc()
	{
		return idDoc;
	}

	public MaxLengthDocument getCodeDoc()
	{
		return codeDoc;
	}

	public ComboBoxModel getNamespaceCboModel()
	{
		return namespaceCboModel;
	}

	public ComboBoxModel getDomainCboModel()
	{
		return domainCboModel;
	}

	public ComboBoxModel getRangeCboModel()
	{
		return rangeCboModel;
	}

	public ComboBoxModel getRightIdCboModel()
	{
		return rightIdCboModel;
	}

	public ComboBoxModel getParentCboModel()
	{
		return parentCboModel;
	}

	public boolean isEditingRoleType()
	{
		return editingRoleType;
	}

	public DTSRoleType getEditedRoleType()
	{
		return editedRoleType;
	}

	/**
	 * Puts the model back in view mode with no edited type and empties every document and list.
	 * newRoleType calls it first, and save and delete call it after they succeed.
	 */
	public void clear()
	{
		editingRoleType = false;
		editedRoleType = null;
		replaceText(nameDoc, EMPTY_OPTION);
		replaceText(idDoc, EMPTY_OPTION);
		replaceText(codeDoc, EMPTY_OPTION);
		replaceOptions(namespaceCboModel, new NamespaceOption[] {});
		replaceOptions(domainCboModel, new KindOption[] {});
		replaceOptions(rangeCboModel, new KindOption[] {});
		replaceOptions(rightIdCboModel, new RoleTypeEditorModel[] {});
		replaceOptions(parentCboModel, new RoleTypeEditorModel[] {});
	}

	/**
	 * @param selectedId
	 *            <code>-1</code> - all manageable namespaces are listed and the
	 *            current local namespace is selected if available.
	 *            <code>!= -1</code> - only the namespace with this id is
	 *            listed and selected.
	 */
	public void newRoleType(int selectedId) throws DTSException
	{
		// clear must run before the flag is set, because clear turns editing off.
		clear();
		editingRoleType = true;
		// Collect namespaces
		NamespaceQuery nsQuery = DTSAppManager.getDtsQuery().getNamespaceQuery();
		Namespace[] nss = nsQuery.getNamespaces();
		// Maps each ONTYLOG namespace by id so that an extension namespace can find its base
		// through getLinkedNamespaceId in the next loop.
		HashMap ontyNsMap = new HashMap();
		for (int i = 0; i < nss.length; i++)
		{
			Namespace ns = nss[i];
			if (ns.getNamespaceType().equals(NamespaceType.ONTYLOG))
			{
				ontyNsMap.put(new Integer(ns.getId()), ns);
			}
		}

		Namespace clnNS = NamespaceManager.getCurrentLocalNamespace();
		NamespaceOption defaultNSOption = null;
		ArrayList list = new ArrayList();
		// The second pass offers only namespaces the user may manage. An extension option carries
		// its base, or null when the linked id is not an ONTYLOG namespace in the list.
		for (int i = 0; i < nss.length; i++)
		{
			Namespace ns = nss[i];
			NamespaceOption nsOption = null;
			if (ns.getNamespaceType().equals(NamespaceType.ONTYLOG))
			{
				if (NamespaceManager.isManagePermissibleNamespace(ns))
					nsOption = new NamespaceOption(ns, null);
			}
			else if (ns.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION))
			{
				if (NamespaceManager.isManagePermissibleNamespace(ns))
				{
					Integer baseId = new Integer(ns.getLinkedNamespaceId());
					nsOption =
						new NamespaceOption(ns, (Namespace) ontyNsMap.get(baseId));
				}
			}
			if (nsOption != null)
			{
				// For example, with manageable namespaces 3 and 7 and current local namespace 7,
				// passing -1 lists both and selects 7, while passing 3 lists only 3 and selects
				// it.
				if (selectedId == -1)
				{
					list.add(nsOption);
					if(clnNS != null && ns.getId() == clnNS.getId())
						defaultNSOption = nsOption;
				}
				else
				{
					if (ns.getId() == selectedId)
					{
						list.add(nsOption);
						defaultNSOption = nsOption;
					}
				}
			}
		}

		// This is also reached when selectedId names a namespace that is not manageable or does
		// not exist.
		if (list.size() == 0)
			throw new DTSException(NO_NAMESPACE_ERROR);

		NamespaceOption[] namespaceOptions =
			(NamespaceOption[]) list.toArray(new NamespaceOption[0]);
		replaceOptions(namespaceCboModel, namespaceOptions);
		// Without a default the first entry is selected, which is the first by name, because
		// replaceOptions sorts the list.
		if (defaultNSOption != null)
			namespaceCboModel.setSelectedItem(defaultNSOption);
		else if (namespaceCboModel.getSize() > 0)
			namespaceCboModel.setSelectedItem(namespaceCboModel.getElementAt(0));
	}

	public void modifyRoleType(DTSRoleType editedRoleType) throws DTSException
	{
		if (editedRoleType == null)
			throw new IllegalArgumentException(NULL_TYPE_ERROR);

		// A loaded role type starts read-only and becomes editable below only when its namespace
		// is writable.
		editingRoleType = false;
		this.editedRoleType = editedRoleType;
		NamespaceQuery nsQuery = DTSAppManager.getDtsQuery().getNamespaceQuery();
		Namespace ns = nsQuery.findNamespaceById(editedRoleType.getNamespaceId());
		boolean extType = ns.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION;
		// The base namespace is looked up only for an extension namespace, so nsOption.base stays
		// null for a plain namespace.
		Namespace base = extType ? nsQuery.findNamespaceById(ns.getLinkedNamespaceId()) : null;
		NamespaceOption nsOption = new NamespaceOption(ns, base);

		KindOption domainOption = new KindOption(editedRoleType.getDomainKind());
		KindOption rangeOption = new KindOption(editedRoleType.getRangeKind());

		RoleTypeOption riOption = null;
		DTSRoleType ri = editedRoleType.getRightIdentity();
		if (ri != null)
		{
			riOption = new RoleTypeOption(ri);
		}

		RoleTypeOption parentOption = null;
		DTSRoleType parent = editedRoleType.getParentRoleType();
		if (parent != null)
		{
			parentOption = new RoleTypeOption(parent);
		}

		if (ns.isWritable())
			editingRoleType = true;

		// assign loaded values to form
		replaceText(nameDoc, editedRoleType.getName());
		replaceText(idDoc, String.valueOf(editedRoleType.getId()));
		replaceText(codeDoc, editedRoleType.getCode());

		replaceOptions(namespaceCboModel, new NamespaceOption[] { nsOption });

		// In this branch only the selections are set, and the current option lists are kept. In
		// the other branch each list is replaced by the single loaded value, which is a null entry
		// when the type has no right identity or parent.
		if (editingRoleType && isRoleTypeUsed())
		{
			domainCboModel.setSelectedItem(domainOption);
			rangeCboModel.setSelectedItem(rangeOption);
			rightIdCboModel.setSelectedItem((riOption == null) ? EMPTY_OPTION : riOption);
			parentCboModel.setSelectedItem((parentOption == null) ? EMPTY_OPTION : parentOption);
		}
		else
		{
			replaceOptions(domainCboModel, new KindOption[] { domainOption });
			replaceOptions(rangeCboModel, new KindOption[] { rangeOption });
			replaceOptions(rightIdCboModel, new RoleTypeOption[] { riOption });
			replaceOptions(parentCboModel, new RoleTypeOption[] { parentOption });
		}
	}

	/**
	 * Replaces the whole content of the document. A BadLocationException is logged and not passed
	 * on, so the caller cannot tell that the text was left unchanged.
	 */
	private void replaceText(AbstractDocument doc, String text)
	{
		try
		{
			doc.replace(0, doc.getLength(), text, null);
		}
		catch (BadLocationException e)
		{
			Categories.ui().error( "Error while replacing text." , e );
		}
	}

	private void replaceOptions(DefaultComboBoxModel cboModel, Object[] options)
	{
		replaceOptions(cboModel, options, false);
	}

	/**
	 * Sorts the caller's array in place, ignoring case, by toString, so "beta" and "Alpha" end up
	 * as Alpha, beta. The empty option is added before the sorted entries, so it is always first.
	 */
	private void replaceOptions(DefaultComboBoxModel cboModel, Object[] options, boolean emptyOption)
	{
		Arrays.sort(options, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
		});

		// After removeAllElements there is no selection, so DefaultComboBoxModel.addElement
		// selects the first element added. That is the empty option when one is added, otherwise
		// the first sorted entry.
		cboModel.removeAllElements();
		if (emptyOption)
			cboModel.addElement(EMPTY_OPTION);
		for (int i = 0; i < options.length; i++)
		{
			Object option = options[i];
			cboModel.addElement(option);
		}
	}


	/**
	 * Meant to be called when the namespace selection changes. It refills the domain and range
	 * kinds, which then affect the role type lists.
	 */
	public void namespaceOptionChanged() throws DTSException
	{
		reloadKindOptions();
	}

	private void reloadKindOptions() throws DTSException
	{
		if (!editingRoleType)
			return;

		NamespaceOption namespaceOption = (NamespaceOption) namespaceCboModel.getSelectedItem();
		if (namespaceOption != null)
		{
			OntylogConceptQuery ontyConQuery = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
			// For an extension the kinds come from its base namespace. For example, extension 12
			// linked to base 5 queries getKinds(5).
			int nsid = namespaceOption.base == null ? namespaceOption.namespace.getId() : namespaceOption.base.getId();
			Kind[] kinds = ontyConQuery.getKinds(nsid);
			KindOption[] kindOptions = new KindOption[kinds.length];
			for( int i=0; i<kinds.length; i++ )
			{
				Kind kind = kinds[i];
				kindOptions[i] = new KindOption(kind);
			}

			// The same array goes to both lists, so the domain and range lists get identical
			// entries and each one starts with the first kind selected.
			replaceOptions(domainCboModel, kindOptions);
			replaceOptions(rangeCboModel, kindOptions);
		}
	}

	public void kindOptionChanged() throws DTSException
	{
		reloadRoleTypeOptions();
	}

	private void reloadRoleTypeOptions() throws DTSException
	{
		if (!editingRoleType)
			return;

		NamespaceOption namespaceOption = (NamespaceOption) namespaceCboModel.getSelectedItem();
		KindOption domainOption = (KindOption) domainCboModel.getSelectedItem();
		KindOption rangeOption = (KindOption) rangeCboModel.getSelectedItem();

		// The right identity and parent lists depend on both kinds, so nothing is reloaded until
		// both are selected.
		if (domainOption == null || rangeOption == null)
			return;

		OntylogConceptQuery ontyConQuery = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
		// roleType options
		ArrayList riList = new ArrayList();
		ArrayList parentList = new ArrayList();
		// Role types are collected from the selected namespace and from its base. A null base, as
		// for a plain namespace, is skipped.
		Namespace[] nss = new Namespace[] { namespaceOption.namespace, namespaceOption.base };
		for (int i = 0; i < nss.length; i++)
		{
			Namespace ns = nss[i];
			if (ns != null)
			{
				DTSRoleType[] rts = ontyConQuery.getRoleTypes(ns.getId());
				for (int j = 0; j < rts.length; j++)
				{
					DTSRoleType rt = rts[j];
					// Leaves out the type being edited, so it can never be offered as its own
					// right identity or parent.
					if (editedRoleType == null || !rt.equals(editedRoleType))
					{
						// A right identity candidate must have the same kind as both domain and
						// range, and that kind must equal the selected range. For example, with
						// range K, a role type from K to K qualifies and one from J to K does not.
						if (rt.getDomainKind().equals(rt.getRangeKind()))
							if (rt.getDomainKind().equals(rangeOption.kind))
							{
								riList.add(new RoleTypeOption(rt));
							}
						// A parent candidate must have exactly the selected domain and range
						// kinds.
						if (rt.getDomainKind().equals(domainOption.kind))
						{
							if (rt.getRangeKind().equals(rangeOption.kind))
							{
								parentList.add(new RoleTypeOption(rt));
							}
						}
					}
				}
			}
		}

		// Both lists begin with the empty option, which becomes selected, so neither relation is
		// set until the user picks one.
		replaceOptions(rightIdCboModel, (RoleTypeOption[]) riList.toArray(new RoleTypeOption[0]), true);
		replaceOptions(parentCboModel, (RoleTypeOption[]) parentList.toArray(new RoleTypeOption[0]), true);
	}

	public DTSRoleType save() throws Exception
	{
		// getText can throw BadLocationException, which is one reason save declares Exception.
		String name = nameDoc.getText(0,nameDoc.getLength());
		if (name != null)
		{
			name = name.trim();
			// The trimmed name is written back to the document, so the form shows what will be
			// saved.
			replaceText(nameDoc, name);
			if( name.length() == 0 )
			{
				throw new DTSValidationException( MessageFormat.format( NAME_BLANK_ERROR, new Object[]{ROLE_TYPE} ) );
			}

			// When doNameCheck fails, the message is reported as a length error with 255 as the
			// limit, whatever check actually failed.
			if (!WriteManager.getInstance().doNameCheck(name, WriteManager.Entity.TYPE, false, ROLE_TYPE))
			{
				throw new DTSValidationException(MessageFormat.format( NAME_LENGTH_ERROR, new Object[]{ROLE_TYPE,new Integer( 255 ) } ));
			}
		}

		NamespaceOption namespaceOption = (NamespaceOption) namespaceCboModel.getSelectedItem();
		if (namespaceOption == null)
			throw new DTSValidationException(MessageFormat.format(NO_NAMESPACE_ERROR, new Object[]{ROLE_TYPE} ));
		KindOption domainOption = (KindOption) domainCboModel.getSelectedItem();
		if (domainOption == null)
			throw new DTSValidationException(NULL_DOMAIN_ERROR);
		KindOption rangeOption = (KindOption) rangeCboModel.getSelectedItem();
		if (rangeOption == null)
			throw new DTSValidationException(NULL_RANGE_ERROR);

		// The new type is built with id -1 and a null code. When updating, both the edited and the
		// new objects go to updateRoleType.
		DTSRoleType newRoleType =
			new DTSRoleType(
				name,
				-1,
				null,
				namespaceOption.namespace.getId(),
				domainOption.kind,
				rangeOption.kind);

		Object rightIdOption = rightIdCboModel.getSelectedItem();
		// The instanceof test sends the empty string option down the same path as no selection,
		// leaving the relation unset.
		if (rightIdOption != null && rightIdOption instanceof RoleTypeOption)
			newRoleType.setRightIdentity(((RoleTypeOption) rightIdOption).roleType);

		Object parentOption = parentCboModel.getSelectedItem();
		if (parentOption != null && parentOption instanceof RoleTypeOption)
			newRoleType.setParentRoleType(((RoleTypeOption) parentOption).roleType);

		OntylogConceptQuery ontyConQuery = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
		boolean saved = false;
		if (editedRoleType == null)
		{
			saved = ontyConQuery.addRoleType(newRoleType);
		}
		else
		{
			saved = ontyConQuery.updateRoleType(editedRoleType, newRoleType);
		}

		// The form is cleared only on success. On failure the entries stay for another try, and
		// null is returned instead of the type.
		if (saved)
			clear();

		return (saved ? newRoleType : null);
	}

	public boolean isRoleTypeUsed()
	{
		// Returns false when there is no edited type, or when the query throws, in which case the
		// error is logged. Otherwise it returns the opposite of the query's isRoleTypeUsed result.
		if (editedRoleType == null)
			return false;

		OntylogConceptQuery ontyConQuery = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
		try
		{
			return !ontyConQuery.isRoleTypeUsed(editedRoleType);
		}
		catch (DTSException e)
		{
			Categories.uiModel().error( "Error while finding whether Role Type can be deleted." );
		}

		return false;
	}

	/**
	 * For each reference kind that has matches, appends a heading and then one tab-indented line
	 * per referencing role type. Returns true if any were found. On a query error it logs, says so
	 * in the message and returns true.
	 */
	public boolean hasReferences(StringBuffer msgBuf)
	{
		// With no edited type nothing is appended to the buffer.
		if (editedRoleType == null)
			return false;

		boolean referenced = false;
		OntylogConceptQuery ontyConQuery = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
		try
		{
			DTSRoleType[] refRoleTypes = ontyConQuery.fetchRightIdentityReferences(editedRoleType);
			if (refRoleTypes.length > 0)
			{
				referenced = true;
				msgBuf.append(IDENTITY_MESSAGE);
				for (int i = 0; i < refRoleTypes.length; i++)
				{
					DTSRoleType refRoleType = refRoleTypes[i];
					msgBuf.append("\n\t").append(new RoleTypeOption(refRoleType).toString());
				}
				// This newline separates the right identity block from the parent heading. The
				// parent block gets no trailing newline.
				msgBuf.append("\n");
			}

			refRoleTypes = ontyConQuery.fetchParentReferences(editedRoleType);
			if (refRoleTypes.length > 0)
			{
				referenced = true;
				msgBuf.append(PARENT_MESSAGE);
				for (int i = 0; i < refRoleTypes.length; i++)
				{
					DTSRoleType refRoleType = refRoleTypes[i];
					msgBuf.append("\n\t").append(new RoleTypeOption(refRoleType).toString());
				}
			}
		}
		catch (DTSException e)
		{
			Categories.uiModel().error( "Error while finding whether Role Type has references.", e );
			// A failed lookup is reported as referenced, with the unknown references message, and
			// never as free of references.
			referenced = true;
			msgBuf.append(UNKNOWN_REFERENCES_MESSAGE);
		}

		return referenced;
	}

	/**
	 * Returns false without querying when nothing is being edited. It clears the form only when
	 * the type is gone, either deleted here or already missing.
	 */
	public boolean delete() throws Exception
	{
		if (editedRoleType == null)
			return false;

		OntylogConceptQuery ontyConQuery = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
		boolean deleted = ontyConQuery.deleteRoleType(editedRoleType, true);
		if (!deleted)
		{
			// check if deleted from this or outside this editor
			DTSRoleType rt =
				ontyConQuery.findRoleTypeById(
					editedRoleType.getId(),
					editedRoleType.getNamespaceId());
			if (rt == null)
				deleted = true;
		}

		if (deleted)
			clear();

		return deleted;
	}

	// Helper classes

	public static class NamespaceOption
	{
		/**
		 * namespace is the entry shown and the id that is saved. base is the linked ONTYLOG
		 * namespace of an extension, used for kind and role type lookups, and is null otherwise.
		 */
		public final Namespace namespace;
		public final Namespace base;
		public NamespaceOption(Namespace namespace, Namespace base )
		{
			this.namespace = namespace;
			this.base = base;
		}
		public String toString()
		{
			return namespace.getName();
		}

		/**
		 * Equality and hashCode use only namespace, so two options for the same namespace match
		 * even if one has a base and the other does not.
		 */
		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			if ((o == null) || (getClass() != o.getClass()))
				return false;

			final NamespaceOption that = (NamespaceOption) o;

			if (namespace != null ? !namespace.equals(that.namespace) : that.namespace != null)
				return false;

			return true;
		}

		public int hashCode()
		{
			return (namespace != null ? namespace.hashCode() : 0);
		}
	}

	/**
	 * Wraps a Kind for the domain and range lists, labelled with the name of the namespace that
	 * owns it.
	 */
	public static class KindOption
	{
		public final Kind kind;
		public String namespaceName;
		public KindOption(Kind kind)
		{
			this.kind = kind;
			// The namespace name is looked up once, when the option is built, and is not refreshed
			// afterwards.
			this.namespaceName =
				NamespaceManager.findNamespaceById(kind.getNamespaceId()).getName();
		}

		public String toString()
		{
			// A kind K in namespace N shows as "K [ N ]", and this text is the key that
			// replaceOptions sorts on.
			return kind.getName() + " [ " + namespaceName + " ]";
		}

		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			if ((o == null) || (this.getClass() != o.getClass()))
				return false;

			final KindOption that = (KindOption) o;

			// Only kind decides equality and namespaceName is ignored, so an option built fresh in
			// modifyRoleType equals a listed option that wraps the same kind.
			if (this.kind != null ? !this.kind.equals(that.kind) : that.kind != null)
				return false;

			return true;
		}

		public int hashCode()
		{
			return (this.kind != null ? this.kind.hashCode() : 0);
		}
	}

	/**
	 * Wraps a DTSRoleType for the right identity and parent lists, and for the reference lines in
	 * hasReferences.
	 */
	public static class RoleTypeOption
	{
		public final DTSRoleType roleType;
		public String namespaceName;
		public RoleTypeOption(DTSRoleType roleType)
		{
			this.roleType = roleType;
			this.namespaceName =
				NamespaceManager.findNamespaceById(roleType.getNamespaceId()).getName();
		}

		public String toString()
		{
			// Role type R in namespace N shows as "R [ N ] ", with a trailing space that the
			// KindOption label does not have.
			return roleType.getName() + " [ " + namespaceName + " ] ";
		}

		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			if ((o == null) || (this.getClass() != o.getClass()))
				return false;

			final RoleTypeOption that = (RoleTypeOption) o;

			// Equality and hashCode follow roleType only, so the name and namespace label play no
			// part in matching.
			if (this.roleType != null
				? !this.roleType.equals(that.roleType)
				: that.roleType != null)
				return false;

			return true;
		}

		public int hashCode()
		{
			return (this.roleType != null ? this.roleType.hashCode() : 0);
		}
	}

}
