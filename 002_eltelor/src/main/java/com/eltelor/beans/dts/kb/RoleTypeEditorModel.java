package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

/**
 * Model supporting Add New Role Type and Edit Role Type.
 */
public class RoleTypeEditorModel
{
    /**
     * Placeholder for "none" in the Right Identity and Parent lists. save() tells it apart from
     * real options by type.
     */
    public static final String EMPTY_OPTION = "";

    private MaxLengthDocument nameDoc;
    private MaxLengthDocument idDoc;
    private MaxLengthDocument codeDoc;
    private DefaultComboBoxModel namespaceCboModel;
    private DefaultComboBoxModel domainCboModel;
    private DefaultComboBoxModel rangeCboModel;
    private DefaultComboBoxModel rightIdCboModel;
    private DefaultComboBoxModel parentCboModel;

    private boolean editingRoleType;
    private DTSRoleType editedRoleType;


	/**
	 * Constructor.
	 */
	public RoleTypeEditorModel()
	{
        nameDoc = new MaxLengthDocument(DTSDataLimits.LEN_NAME);
        idDoc = new MaxLengthDocument(32);
        codeDoc = new MaxLengthDocument(DTSDataLimits.LEN_CODE);
        namespaceCboModel = new DefaultComboBoxModel();
        domainCboModel = new DefaultComboBoxModel();
        rangeCboModel = new DefaultComboBoxModel();
        rightIdCboModel = new DefaultComboBoxModel();
        parentCboModel = new DefaultComboBoxModel();
	}


    /**
     * Get Name document for Name text field.
     * @return MaxLengthDocument
     */
    public MaxLengthDocument getNameDoc()
    {
        return nameDoc;
    }

    /**
     * Get Id document for Id text field.
     * @return MaxLengthDocument
     */
    public MaxLengthDocument getIdDoc()
    {
        return idDoc;
    }

    /**
     * Get Code document for Code text field.
     * @return MaxLengthDocument
     */
    public MaxLengthDocument getCodeDoc()
    {
        return codeDoc;
    }

    /**
     * Get model for Namespace option combo box.
     * @return ComboBoxModel
     */
    public ComboBoxModel getNamespaceCboModel()
    {
        return namespaceCboModel;
    }

    /**
     * Get model for Domain option combo box.
     * @return ComboBoxModel
     */
    public ComboBoxModel getDomainCboModel()
    {
        return domainCboModel;
    }

    /**
     * Get model for Range option combo box.
     * @return ComboBoxModel
     */
    public ComboBoxModel getRangeCboModel()
    {
        return rangeCboModel;
    }

    /**
     * Get model for Right Identity option combo box.
     * @return ComboBoxModel
     */
    public ComboBoxModel getRightIdCboModel()
    {
        return rightIdCboModel;
    }

    /**
     * Get model for Parent option combo box.
     * @return ComboBoxModel
     */
    public ComboBoxModel getParentCboModel()
    {
        return parentCboModel;
    }

    /**
     * Return whether we are adding or editing a role type.
     * @return boolean
     */
    public boolean isEditingRoleType()
    {
        return editingRoleType;
    }

    /**
     * Get the edited role type.
     * @return DTSRoleType
     */
    public DTSRoleType getEditedRoleType()
    {
        return editedRoleType;
    }

    /**
     * Clear the role type.
     */
    public void clear()
    {
        // Resets to the not-editing state with empty fields and empty option lists.
        editingRoleType = false;
        editedRoleType = null;
        replaceText(nameDoc, "");
        replaceText(idDoc, "");
        replaceText(codeDoc, "");
        replaceOptions(namespaceCboModel, new NamespaceOption[0]);
        replaceOptions(domainCboModel, new KindOption[0]);
        replaceOptions(rangeCboModel, new KindOption[0]);
        replaceOptions(rightIdCboModel, new RoleTypeEditorModel[0]);
        replaceOptions(parentCboModel, new RoleTypeEditorModel[0]);
    }

    /**
     * Clear the role type and make it a New one.
     * @throws DTSException
     */
    public void newRoleType() throws DTSException
    {
        clear();

        // Set after clear(), because clear() resets it and the reload methods do nothing while it
        // is false.
        editingRoleType = true;

        // Layout the option for the Namespace combo box.
        Namespace[] namespaces = DTSAppManager.getQuery().getNamespaceQuery().getNamespaces();

        // Construct table base namespaces.
        HashMap base = new HashMap();
        // Maps the id of each ONTYLOG namespace to the namespace, so each extension can be paired
        // with its linked base below. If the linked id is not in this map, the base comes out
        // null.
        for (int i = 0; i < namespaces.length; i++)
        {
            Namespace namespace = namespaces[i];
            if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG))
            {
                base.put(new Integer(namespace.getId()), namespace);
            }
        }

        Namespace currentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
        NamespaceOption localOption = null;
        ArrayList namespaceOptions = new ArrayList();
        for (int i = 0; i < namespaces.length; i++)
        {
            Namespace namespace = namespaces[i];
            // Only writable extension namespaces are offered, so a new role type can only be
            // placed in one of them.
            if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)
                && namespace.isWritable())
            {
                NamespaceOption namespaceOption = new NamespaceOption(namespace,
                    (Namespace) base.get(new Integer(namespace.getLinkedNamespaceId())));
                namespaceOptions.add(namespaceOption);
                // getId is called on the current local namespace without a check, so it must be
                // non-null whenever a writable extension exists.
                if (namespace.getId() == currentLocalNamespace.getId())
                {
                    localOption = namespaceOption;
                }
            }
        }

        NamespaceOption[] options = (NamespaceOption[]) namespaceOptions.toArray(new NamespaceOption[0]);
        replaceOptions(namespaceCboModel, options);

        // Set initial selection.
        namespaceCboModel.setSelectedItem(localOption);

        // Namespace option changed will handle other options.
    }

    /**
     * Modify the given role type.
     * @param roleType DTSRoleType to modify
     * @throws DTSException
     */
    public void modifyRoleType(DTSRoleType roleType) throws DTSException
    {
        // Handle the null case.
        if (roleType == null)
        {
            throw new IllegalArgumentException("Edited Role Type cannot be null");
        }

        // Starts as read-only. Only a writable extension namespace, checked below, turns editing
        // on. While it is false, the reload methods return without touching the option lists.
        editingRoleType = false;
        this. editedRoleType = roleType;

        // Determine whether to allow editing.
        NamespaceQuery namespaceQuery = DTSAppManager.getQuery().getNamespaceQuery();
        Namespace roleTypeNamespace = namespaceQuery.findNamespaceById(roleType.getNamespaceId());
        // The role type's own namespace links to the base namespace, which NamespaceOption carries
        // for kind lookups.
        Namespace namespace = namespaceQuery.findNamespaceById(roleTypeNamespace.getLinkedNamespaceId());
        NamespaceOption namespaceOption = new NamespaceOption(roleTypeNamespace, namespace);
        KindOption domainOption = new KindOption(roleType.getDomainKind());
        KindOption rangeOption = new KindOption(roleType.getRangeKind());

        // Construct right identity option.
        RoleTypeOption rightIdOption = null;
        DTSRoleType rightIdentity = roleType.getRightIdentity();
        if (rightIdentity != null)
        {
            rightIdOption = new RoleTypeOption(rightIdentity);
        }

        // Construct parent option.
        RoleTypeOption parentOption = null;
        DTSRoleType parentRoleType = roleType.getParentRoleType();
        if (parentRoleType != null)
        {
            parentOption = new RoleTypeOption(parentRoleType);
        }

        // Allow editing in the case of ontylog-extension (localid).
        if (roleTypeNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)
            && roleTypeNamespace.isWritable())
        {
            editingRoleType = true;
        }

        // Update GUI components.
        replaceText(nameDoc, roleType.getName());
        replaceText(idDoc, String.valueOf(roleType.getId()));
        replaceText(codeDoc, roleType.getCode());
        // After removeAllElements the selection is null, and addElement then selects the first
        // element added. So a one-option list comes out already selected without a setSelectedItem
        // call.
        replaceOptions(namespaceCboModel, new NamespaceOption[] {namespaceOption});

        // Enable the domain, range, right identity, and parent if editing.
        if (editingRoleType && isRoleTypeUsed())
        {
            domainCboModel.setSelectedItem(domainOption);
            rangeCboModel.setSelectedItem(rangeOption);
            // EMPTY_OPTION stands for "none". save() only takes a RoleTypeOption, so this
            // selection saves no right identity.
            rightIdCboModel.setSelectedItem(rightIdOption == null ? EMPTY_OPTION : rightIdOption);
            parentCboModel.setSelectedItem(parentOption == null ? EMPTY_OPTION : parentOption);
        }
        else
        {
            replaceOptions(domainCboModel, new KindOption[] {domainOption});
            replaceOptions(rangeCboModel, new KindOption[] {rangeOption});
            // rightIdOption may be null here, giving a one-element array holding null. Sorting a
            // single element never calls the comparator, so toString is not reached.
            replaceOptions(rightIdCboModel, new RoleTypeOption[] {rightIdOption});
            replaceOptions(parentCboModel, new RoleTypeOption[] {parentOption});
        }
    }


    /**
     * Replace text with given text in given document.
     */
    private void replaceText(AbstractDocument doc, String text)
    {
        try
        {
            // Replaces the whole content from offset 0 to the current length, so any earlier text
            // is gone afterwards.
            doc.replace(0, doc.getLength(), text, null);
        }
        catch (BadLocationException e)
        {
            Categories.ui().error( "Error while replacing text.", e);
        }
    }


    /**
     * Replace options given by a ComboBoxModel with the given new options.
     */
    private void replaceOptions(DefaultComboBoxModel combo, Object[] options)
    {
        replaceOptions(combo, options, false);
    }

    /**
     * Replace options given by a ComboBoxModel with the given new options.
     * @param combo ComboBoxModel to replace options in
     * @param options New options (replacing old ones)
     * @param addEmptyOption Add an empty option
     */
    private void replaceOptions(DefaultComboBoxModel combo, Object[] options, boolean addEmptyOption)
    {
        // Sort the options.
        Arrays.sort(options, new Comparator()
        {
            public int compare(Object obj1, Object obj2)
            {
                return obj1.toString().compareToIgnoreCase(obj2.toString());
            }
        });

        // Replace the options.
        combo.removeAllElements();
        if (addEmptyOption)
        {
            combo.addElement(EMPTY_OPTION);
        }
        for (int i = 0; i < options.length; i++)
        {
            combo.addElement(options[i]);
        }
    }


    /**
     * React to selection of option in Namespace combo box.
     * @throws DTSException
     */
    public void namespaceOptionChanged() throws DTSException
    {
        reloadKindOptions();
    }

    /**
     * Reload model for the Domain and Range option combo boxes.
     * @throws DTSException
     */
    private void reloadKindOptions() throws DTSException
    {
        // Reject if not editing role type.
        if (!editingRoleType)
        {
            return;
        }

        // Get the selected namespace option.
        NamespaceOption namespaceOption = (NamespaceOption) namespaceCboModel.getSelectedItem();

        // Get kinds from the query
        if (namespaceOption != null)
        {
            OntylogConceptQuery query = DTSAppManager.getQuery().getOntylogConceptQuery();
            // Kinds are looked up in the base namespace, not the extension itself.
            Kind[] kinds = query.getKinds(namespaceOption.base.getId());

            // Construct the options.
            KindOption[] options = new KindOption[kinds.length];
            for (int i = 0; i < kinds.length; i++)
            {
                Kind kind = kinds[i];
                options[i] = new KindOption(kind);
            }

            // Replace the Domain and Range option lists.
            replaceOptions(domainCboModel, options);
            replaceOptions(rangeCboModel, options);
        }
    }


    /**
     * React to selection of option in Domain or Range combo box.
     * @throws DTSException
     */
    public void kindOptionChanged() throws DTSException
    {
        reloadRoleTypeOptions();
    }

    /**
     * Show options in the Right Identity, and Parent combo boxes.
     * @throws DTSException
     */
    private void reloadRoleTypeOptions() throws DTSException
    {
        // Reject if not editing role type.
        if (!editingRoleType)
        {
            return;
        }

        // Get the selected namespace option.
        NamespaceOption namespaceOption = (NamespaceOption) namespaceCboModel.getSelectedItem();
        // The casts assume the Domain and Range models hold only KindOption values.
        KindOption domainOption = (KindOption) domainCboModel.getSelectedItem();
        KindOption rangeOption = (KindOption) rangeCboModel.getSelectedItem();

        if (domainOption != null && rangeOption != null)
        {
            OntylogConceptQuery query = DTSAppManager.getQuery().getOntylogConceptQuery();

            ArrayList ridRoleTypes = new ArrayList();
            ArrayList containingRoleTypes = new ArrayList();
            // Role types from both the extension namespace and its linked base namespace are
            // candidates.
            Namespace[] namespaces = new Namespace[]
            {
                namespaceOption.namespace, namespaceOption.base
            };
            for (int m = 0; m < namespaces.length; m++)
            {
                DTSRoleType[] roleTypes = query.getRoleTypes(namespaces[m].getId());
                for (int n = 0; n < roleTypes.length; n++)
                {
                    DTSRoleType roleType  = roleTypes[n];

                    // Filter out "this" role type.
                    if (editedRoleType == null || (!roleType.equals(editedRoleType)))
                    {
                        // Right identity candidates must have domain and range both equal to the
                        // selected range kind. With range kind K selected, a role type K to K
                        // qualifies and K to L does not.
                        if (roleType.getDomainKind().equals(roleType.getRangeKind())
                            && roleType.getDomainKind().equals(rangeOption.kind))
                        {
                            ridRoleTypes.add(new RoleTypeOption(roleType));
                        }
                        // Parent candidates must have exactly the selected domain and range kinds.
                        if (roleType.getDomainKind().equals(domainOption.kind)
                            && roleType.getRangeKind().equals(rangeOption.kind))
                        {
                            containingRoleTypes.add(new RoleTypeOption(roleType));
                        }
                    }
                }
            }

            // Passing true puts EMPTY_OPTION ahead of the sorted candidates. DefaultComboBoxModel
            // selects the first element added to an empty model, so "no right identity" and "no
            // parent" start out selected.
            replaceOptions(rightIdCboModel, (RoleTypeOption[]) ridRoleTypes.toArray(new RoleTypeOption[0]), true);
            replaceOptions(parentCboModel, (RoleTypeOption[]) containingRoleTypes.toArray(new RoleTypeOption[0]), true);
        }
    }


    /* *************
     *** ACTIONS ***
     ************* */

    /**
     * Saving the edited role type.
     * @return success of save operation.
     * @throws Exception
     */
    public boolean save() throws Exception
    {
        // Check user input.
        String name = nameDoc.getText(0, nameDoc.getLength());
        if (name != null)
        {
            name = name.trim();
            replaceText(nameDoc, name);
            if (name.length() == 0)
            {
                throw new DTSValidationException("Role Type name must be entered.");
            }
        }
        NamespaceOption namespaceOption = (NamespaceOption) namespaceCboModel.getSelectedItem();
        if (namespaceOption == null)
        {
            throw new DTSValidationException("A Namespace option must be selected.");
        }
        KindOption domainOption = (KindOption) domainCboModel.getSelectedItem();
        if (domainOption == null)
        {
            throw new DTSValidationException("A Domain Kind option must be selected.");
        }
        KindOption rangeOption = (KindOption) rangeCboModel.getSelectedItem();
        if (rangeOption == null)
        {
            throw new DTSValidationException("A Range Kind option must be selected.");
        }

        // Construct a role type using data from editor components.
        DTSRoleType roleType = new DTSRoleType(
            name, -1, null, namespaceOption.namespace.getId(),
            domainOption.kind, rangeOption.kind);

        Object rightIdOption = rightIdCboModel.getSelectedItem();
        // The instanceof test skips EMPTY_OPTION, leaving the right identity unset.
        if (rightIdOption != null && rightIdOption instanceof RoleTypeOption)
        {
            roleType.setRightIdentity(((RoleTypeOption) rightIdOption).roleType);
        }

        Object parentOption = parentCboModel.getSelectedItem();
        if (parentOption != null && parentOption instanceof RoleTypeOption)
        {
            roleType.setParentRoleType(((RoleTypeOption) parentOption).roleType);
        }

        // Perform the save operation via query.
        OntylogConceptQuery query = DTSAppManager.getQuery().getOntylogConceptQuery();
        boolean success;
        // With no edited role type this adds a new one; otherwise the edited one is replaced by
        // the newly built one.
        if (editedRoleType == null)
        {
            success = query.addRoleType(roleType);
        }
        else
        {
            success = query.updateRoleType(editedRoleType, roleType);
        }

        // Clear the editor after a successful save.
        if (success)
        {
            // On failure the editor is not cleared, so the user's input stays for another attempt.
            clear();
        }

        return success;
    }


    /**
     * Return true if edited role type is not used (referenced), so it may be changed.
     * @return boolean
     */
    public boolean isRoleTypeUsed()
    {
        // Handle the non-editing case.
        if (editedRoleType == null)
        {
            return false;
        }

        // Returns true only when a role type is being edited, the query reports it unused, and no
        // exception occurs. A query failure returns false, the same as "in use", which keeps the
        // editor on fixed single options.
        boolean success = true;
        OntylogConceptQuery query = DTSAppManager.getQuery().getOntylogConceptQuery();
        try
        {
            // Check usages of the role type.
            if (query.isRoleTypeUsed(editedRoleType))
            {
                success = false;
            }
        }
        catch (DTSException e)
        {
            // Eat it.
            Categories.uiModel().error("Error while finding whether Role Type can be deleted.");
            success = false;
        }

        return success;
    }


    /**
     * Return true if edited role type is referenced.
     * @param message StringBuffer for messaging user of references.
     * @return boolean
     */
    public boolean hasReferences(StringBuffer message)
    {
        // Handle the non-editing case.
        if (editedRoleType == null)
        {
            return false;
        }

        boolean referenced = false;

        OntylogConceptQuery query = DTSAppManager.getQuery().getOntylogConceptQuery();
        try
        {
            // Check for right identity references.
            DTSRoleType[] rightIdRefs = query.fetchRightIdentityReferences(editedRoleType);
            // Lines are appended to the caller's buffer. If the parent lookup fails after right
            // identity references were found, the method returns true with only the first section
            // written.
            if (rightIdRefs.length > 0)
            {
                referenced = true;
                message.append("Role Type is Right Identity in these Role Types:");
                for (int i = 0; i < rightIdRefs.length; i++)
                {
                    DTSRoleType roleType = rightIdRefs[i];
                    RoleTypeOption option = new RoleTypeOption(roleType);
                    message.append("\n\t").append(option.toString());
                }
                message.append("\n");
            }

            // Check for parent references.
            DTSRoleType[] parentRefs = query.fetchParentReferences(editedRoleType);
            if (parentRefs.length > 0)
            {
                referenced = true;
                message.append("Role Type is Parent of these Role Types:");
                for (int i = 0; i < parentRefs.length; i++)
                {
                    DTSRoleType roleType = parentRefs[i];
                    RoleTypeOption option = new RoleTypeOption(roleType);
                    message.append("\n\t").append(option.toString());
                }
            }
        }
        catch (DTSException e)
        {
            // Treat a failed lookup as referenced, so the caller warns before the role type is deleted.
            Categories.uiModel().error("Error while finding whether Role Type has references.", e);
            referenced = true;
            message.append("Unable to determine whether Role Type is referenced.\n");
        }

        return referenced;
    }

    /**
     * Delete the edited role type.
     * @return success of delete operation.
     * @throws Exception
     */
    public boolean delete() throws Exception
    {
        // Handle the non-editing case.
        if (editedRoleType == null)
        {
            return false;
        }

        boolean success;
        OntylogConceptQuery query = DTSAppManager.getQuery().getOntylogConceptQuery();

        // Delete the role type.
        success = query.deleteRoleType(editedRoleType, true);

        // Make sure the role type is gone.
        if (!success)
        {
            // A false result from deleteRoleType still counts as success when the role type can no
            // longer be found by its id and namespace id.
            if (query.findRoleTypeById(editedRoleType.getId(),
                editedRoleType.getNamespaceId()) == null)
            {
                success = true;
            }
        }

        // Clear the editor after a successful delete.
        if (success)
        {
            clear();
        }

        return success;
    }


    /**
     * Class holding a RoleType and particulars to be used as an option.
     */
    public static class RoleTypeOption
    {
        public final DTSRoleType roleType;
        public String namespaceName;

        public RoleTypeOption(DTSRoleType roleType)
        {
            this.roleType = roleType;

            // Cache the name of the namespace so call is not made on every toString() call.
            this.namespaceName = NamespaceManager.findNamespaceById(roleType.getNamespaceId()).getName();
        }

        public String toString()
        {
            return roleType.getName() + " [ " + namespaceName + " ] ";
        }

        public boolean equals(Object object)
        {
            if (this == object)
            {
                return true;
            }
            if (object == null || getClass() != object.getClass())
            {
                return false;
            }

            RoleTypeOption that = (RoleTypeOption) object;

            // Equality uses only the role type, so an option built in modifyRoleType matches the
            // same role type in a reloaded list.
            if (roleType != null ? !roleType.equals(that.roleType) : that.roleType != null)
            {
                return false;
            }

            return true;
        }

        public int hashCode()
        {
            return (roleType != null ? roleType.hashCode() : 0);
        }

    }


    /**
     * Class holding a Kind and particulars to be used as an option.
     */
    public static class KindOption
    {
        public final Kind kind;
        public String namespaceName;

        public KindOption(Kind kind)
        {
            this.kind = kind;

            this.namespaceName = NamespaceManager.findNamespaceById(kind.getNamespaceId()).getName();
        }

        public String toString()
        {
            return kind.getName() + " [ " + namespaceName + " ]";
        }

        public boolean equals(Object object)
        {
            if (this == object)
            {
                return true;
            }
            if (object == null || getClass() != object.getClass())
            {
                return false;
            }

            KindOption that = (KindOption) object;

            // Equality uses only the kind, not the cached namespace name.
            if (kind != null ? !kind.equals(that.kind) : that.kind != null)
            {
                return false;
            }

            return true;
        }

        public int hashCode()
        {
            return (kind != null ? kind.hashCode() : 0);
        }

    }


    /**
     * Class holding a Namespace and particulars to be used as an option.
     */
    public static class NamespaceOption
    {
        public final Namespace namespace;
        public final Namespace base;

        public NamespaceOption(Namespace namespace, Namespace base)
        {
            this.namespace = namespace;
            this.base = base;
        }

        public String toString()
        {
            return namespace.getName();
        }

        public boolean equals(Object object)
        {
            if (this == object)
            {
                return true;
            }
            if (object == null || getClass() != object.getClass())
            {
                return false;
            }

            NamespaceOption that = (NamespaceOption) object;

            // Equality uses only the namespace. Two options for the same namespace are equal
            // whatever base they carry.
            if (namespace != null ? !namespace.equals(that.namespace) : that.namespace != null)
            {
                return false;
            }

            return true;
        }

        public int hashCode()
        {
            return (namespace != null ? namespace.hashCode() : 0);
        }
    }


}
