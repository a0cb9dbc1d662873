/*
 * Applies a stored Profile to an existing namespace or subset on the DTS server, creating each
 * type the profile lists unless a matching one is already there. testNamespaceFromProfile checks
 * beforehand whether a namespace can take the profile. The two load methods resolve the target's
 * id, then call one private load helper for each attribute. A failure is counted and the loop goes
 * on, so one bad attribute does not stop the rest. Each helper returns true when it creates the
 * type or finds a matching one, and false otherwise, and writes the details through log. The
 * public methods return null on success, or else a message built from the "dtseditor" resource
 * bundle.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.Purpose;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.concept.OntylogConceptQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.subset.Subset;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ProfileLoader
{
    /**
     * The bundle and the message strings are read when the class is initialized. ResourceBundle
     * throws MissingResourceException if the bundle or any key is missing, so class initialization
     * fails in that case.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String NOT_ONTYLOG_ERROR
        = resourceBundle.getString("Profile.Error.NotOntylog");
    private static String NOT_EXTENSION_ERROR
        = resourceBundle.getString("Profile.Error.NotExtension");
    private static String NO_KIND_ERROR
        = resourceBundle.getString("Profile.Error.NoKind");
    private static String TYPE_ERROR
        = resourceBundle.getString("Profile.Error.Type");
    private static String NAMESPACE_ERROR
        = resourceBundle.getString("Profile.Error.Namespace");
    private static String SUBSET_ERROR
        = resourceBundle.getString("Profile.Error.Subset");
    private static String PROFILE_LOAD_ERROR
        = resourceBundle.getString("Profile.Error.Load");

    private static final boolean DEBUG = false;

	//--------------------------------------------------------------------------

	public static String testNamespaceFromProfile(Namespace namespace, Profile profile)
	{
        // A null profile counts as having nothing to check, so it returns null (no error).
        if (profile == null)
        {
            return null;
        }
        if (profile.getType() != Profile.Type.NAMESPACE)
        {
            return MessageFormat.format(TYPE_ERROR, new Object[] {Profile.Type.NAMESPACE.toString()});
        }
        try
        {
            // Kinds take priority. When a profile has kinds, only the namespace type is checked,
            // and the profile's roles are not examined at all.
            if (profile.getKinds().size() > 0)
            {
                if (namespace.getNamespaceType() != NamespaceType.ONTYLOG)
                {
                    return NOT_ONTYLOG_ERROR;
                }
                else
                {
                    return null;
                }
            }
            else if (profile.getRoles().size() > 0)
            {
                // A profile with roles but no kinds must target an ONTYLOG_EXTENSION namespace.
                // The domain and range of every role must name kinds that exist in that
                // namespace's linked namespace.
                if (namespace.getNamespaceType() != NamespaceType.ONTYLOG_EXTENSION)
                {
                    return NOT_EXTENSION_ERROR;
                }
                Kind[] kinds = DTSAppManager.getDtsQuery().getOntylogConceptQuery()
                    .getKinds(namespace.getLinkedNamespaceId());

                // The check stops at the first role whose domain or range names no known kind, and
                // reports that kind name.
                for (RoleAttribute role : profile.getRoles())
                {
                    if (!isKind(role.getDomain(), kinds))
                    {
                        return MessageFormat.format(NO_KIND_ERROR, new Object[] {role.getDomain()});
                    }
                    if (!isKind(role.getRange(), kinds))
                    {
                        return MessageFormat.format(NO_KIND_ERROR, new Object[] {role.getRange()});
                    }
                }
                return null;
            }
        }
        catch (Exception e)
        {
            // Any exception during the check is reported as a namespace error carrying the
            // namespace's name.
            e.printStackTrace();
            return MessageFormat.format(NAMESPACE_ERROR, new Object[] {namespace.getName()});
        }
        // Reached when the profile has neither kinds nor roles, which always passes.
        return null;
    }

	//--------------------------------------------------------------------------

	public static String loadNamespaceFromProfile(String namespaceName, Profile profile)
	{
        if (profile.getType() != Profile.Type.NAMESPACE)
        {
            return MessageFormat.format(TYPE_ERROR, new Object[] {Profile.Type.NAMESPACE.toString()});
        }
        Namespace namespace;
        try
        {
            namespace = DTSAppManager.getDtsQuery().getNamespaceQuery()
                .findNamespaceByName(namespaceName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return MessageFormat.format(NAMESPACE_ERROR, new Object[] {namespaceName});
        }

        // For a namespace profile, all attributes are created under this id.
        int namespaceId = namespace.getId();

        // errors counts the attributes that failed. The public result depends only on this count.
        int errors = 0;
        int success = 0;

        // Order matters. Validators come first so that property and qualifier types loaded later
        // can find them by name. Kinds come before roles so that a role whose kinds come from this
        // namespace can find them.
        for (ValidatorAttribute attr : profile.getValidators())
        {
            if (!loadValidator(attr, namespaceId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }
        for (AssociationAttribute attr : profile.getAssociations())
        {
            if (!loadAssociationType(attr, namespaceId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }
        for (PropertyAttribute attr : profile.getProperties())
        {
            if (!loadPropertyType(attr, namespaceId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }
        for (QualifierAttribute attr : profile.getQualifiers())
        {
            if (!loadQualifierType(attr, namespaceId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }
       for (KindAttribute attr : profile.getKinds())
        {
            if (!loadKind(attr, namespaceId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }

        // loadRoleType treats a negative linked id as "no linked namespace" and then looks for
        // kinds in this namespace instead.
        int linkedId = namespace.getLinkedNamespaceId();
        for (RoleAttribute attr : profile.getRoles())
        {
            if (!loadRoleType(attr, namespaceId, linkedId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }

        // Now, assign Parent and Right Identity Role types.
        for (RoleAttribute attr : profile.getRoles())
        {
            // This second pass runs only after every role has had a chance to be created, so
            // parent and right-identity references between roles in the same profile resolve
            // whatever their order. A role that failed in the first pass is not found here either,
            // so it adds a second error.
            if (!updateRoleType(attr, namespaceId, linkedId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }

        if (errors == 0)
        {
            return null;
        }
        else
        {
            // The count is passed as a String, so MessageFormat inserts the digits exactly as they
            // are and does not apply number formatting. For example, 2 failed attributes inserts
            // "2".
            return MessageFormat.format(PROFILE_LOAD_ERROR, new Object[] {errors+""});
        }
    }

	//--------------------------------------------------------------------------

	public static String loadSubsetFromProfile(String subsetName, Profile profile)
	{
        if (profile.getType() != Profile.Type.SUBSET)
        {
            return MessageFormat.format(TYPE_ERROR, new Object[] {Profile.Type.SUBSET.toString()});
        }
        Subset subset;
        try
        {
            // Subsets are looked up by name through fetch on the subset query.
            subset = DTSAppManager.getDtsQuery().getSubsetQuery()
                .fetch(subsetName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return MessageFormat.format(SUBSET_ERROR, new Object[] {subsetName});
        }

        // The subset id is passed as the contentId to the same property and qualifier helpers used
        // for namespaces. Their lookups, creation and validator search all run against this id.
        int subsetId = subset.getId();

        int errors = 0;
        int success = 0;

        for (PropertyAttribute attr : profile.getProperties())
        {
            if (!loadPropertyType(attr, subsetId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }
        for (QualifierAttribute attr : profile.getQualifiers())
        {
            if (!loadQualifierType(attr, subsetId))
            {
                errors++;
            }
            else
            {
                success++;
            }
        }

        if (errors == 0)
        {
            return null;
        }
        else
        {
            return MessageFormat.format(PROFILE_LOAD_ERROR, new Object[] {errors+""});
        }
    }

    /**
     * True when getKind finds a kind with exactly this name.
     */
    private static boolean isKind(String kindName, Kind[] kinds)
    {
        return (getKind(kindName, kinds) != null);
    }

    /**
     * Linear search with a case-sensitive, exact name match that returns the first match. A null
     * kindName matches nothing, because equals(null) is false.
     */
    private static Kind getKind(String kindName, Kind[] kinds)
    {
        for (Kind k : kinds)
        {
            if (k.getName().equals(kindName))
            {
                return k;
            }
        }
        return null;
    }

    private static void log(String mess)
    {
        log(mess, null);
    }

    /**
     * Each message is printed to standard output with a "ProfileLoader." prefix and also written
     * to the ui log category. It goes out at info level when there is no exception, and at error
     * level with the exception attached when there is one.
     */
    private static void log(String mess, Exception ex)
    {
        System.out.println("ProfileLoader." + mess);
        if (ex == null)
        {
            Categories.ui().info(mess);
        }
        else
        {
            Categories.ui().error(mess, ex);
        }
    }

    /**
     * Always asks the server to add a new validator. Nothing checks first whether a validator with
     * the same name already exists.
     */
    private static boolean loadValidator(ValidatorAttribute attr, int namespaceId)
    {
        try
        {
            Validator validator = new Validator(attr.getName(), -1, namespaceId);
            validator.setValidatorMethod(attr.getMethod());
            // With the LIST method, only the permitted values are set. Every other method uses
            // only the regex.
            if (attr.getMethod() == Validator.ValidatorMethod.LIST)
            {
                for (String value : attr.getValueList())
                {
                    validator.addPermittedValue(value);
                }
            }
            else
            {
                validator.setRegex(attr.getRegex());
            }
            validator.setToolTipText(attr.getToolTip());
            validator.setErrorMessage(attr.getErrorText());

            DTSAppManager.getDtsQuery().getNamespaceQuery().addValidator(validator);

            log("Validator '" + attr.getName() + "' created.");
        }
        catch (Exception e)
        {
            log("Error creating Validator '" + attr.getName() + "'.", e);
            return false;
        }
        return true;
    }

    /**
     * Builds a candidate type with Purpose.ARBITRARY. If a type with the same name already exists
     * in the namespace, it must match the candidate's items connected, purpose and inverse name to
     * count as success. Any mismatch returns false and leaves the existing type unchanged.
     */
    private static boolean loadAssociationType(AssociationAttribute attr, int namespaceId)
    {
        AssociationType atype;
        try
        {
            atype = new AssociationType(attr.getName(),
                namespaceId, attr.getItemsConnected(), Purpose.ARBITRARY, attr.getInverse());

            AssociationType type = DTSAppManager.getDtsQuery().getAssociationQuery()
                .findAssociationTypeByName(attr.getName(), namespaceId);

            if (type != null)
            {
                if (!type.getItemsConnected().equals(atype.getItemsConnected()))
                {
                    log("AssociationType '" + attr.getName()
                        + "' exists with mismatched ItemsConnected.");
                    return false;
                }
                if (!type.getPurpose().equals(atype.getPurpose()))
                {
                    log("AssociationType '" + attr.getName()
                        + "' exists with mismatched Purpose.");
                    return false;
                }
                if (!type.getInverseName().equals(atype.getInverseName()))
                {
                    log("AssociationType '" + attr.getInverse()
                        + "' exists with mismatched Inverse Name.");
                    return false;
                }
                log("AssociationType '" + attr.getName() + "' exists.");
                return true;
            }
        }
        catch (Exception e)
        {
            log(e.getMessage(), e);
            return false;
        }
        // Reached only when no type with this name exists, so nothing is ever added twice.
        try
        {
            DTSAppManager.getDtsQuery().getAssociationQuery().addAssociationType(atype);
            log("AssociationType '" + attr.getName() + "' created.");
        }
        catch (Exception e)
        {
            log("Error creating AssociationType '" + attr.getName() + "'.", e);
            return false;
        }
        return true;
    }

    /**
     * contentId is either a namespace id or a subset id. The caller decides which, and this method
     * treats both alike.
     */
    private static boolean loadPropertyType(PropertyAttribute attr, int contentId)
    {
        DTSPropertyType ptype;
        try
        {
            ptype = new DTSPropertyType(attr.getName(),
                -1, null, contentId, attr.getModifiesItemType());

            DTSPropertyType type = DTSAppManager.getDtsQuery().getThesaurusQuery()
                .findPropertyTypeByName(attr.getName(), contentId);

            // An existing type counts as a match only when its attaches-to value equals the one
            // the profile specifies. In that case the method returns before the validator step, so
            // only newly created types get a validator assigned.
            if (type != null)
            {
                if (!type.getAttachesTo().equals(ptype.getAttachesTo()))
                {
                    log("PropertyType '" + attr.getName()
                        + "' exists with mismatched Modifies.");
                    return false;
                }
                log("PropertyType '" + attr.getName() + "' exists.");
                return true;
            }
        }
        catch (Exception e)
        {
            log(e.getMessage(), e);
            return false;
        }
        try
        {
            // ptype is replaced with the object returned by the add call, and that object is what
            // the validator is later assigned to.
            ptype = DTSAppManager.getDtsQuery().getThesaurusQuery().addPropertyType(ptype);
            log("PropertyType '" + attr.getName() + "' created.");
        }
        catch (Exception e)
        {
            log("Error creating PropertyType '" + attr.getName() + "'.", e);
            return false;
        }
        String validatorName = attr.getValidator();
        // An empty validator name means the property has no validator.
        if (validatorName.equals(""))
        {
            return true;
        }
        try
        {
            Validator validator = DTSAppManager.getDtsQuery().getNamespaceQuery().
                findValidatorByName(validatorName, contentId);
            // If no validator with this name is found, nothing is assigned and the method still
            // returns true.
            if (validator != null)
            {
                DTSAppManager.getDtsQuery().getNamespaceQuery().assignValidator(ptype, validator);
            }
        }
        catch (Exception e)
        {
            log("Error assigning Validator '" + validatorName + "' to PropertyType '" + attr.getName() + "'.", e);
            return false;
        }
        return true;
    }

    /**
     * Follows the same steps as loadPropertyType: it compares an existing type on its qualifies
     * value, and otherwise creates the type and optionally assigns a validator by name.
     */
    private static boolean loadQualifierType(QualifierAttribute attr, int contentId)
    {
        QualifierType qtype;
        try
        {
            qtype = new QualifierType(attr.getName(), contentId, attr.getQualifiesItemType());

            QualifierType type = DTSAppManager.getDtsQuery().getThesaurusQuery()
                .findQualifierTypeByName(attr.getName(), contentId);

            if (type != null)
            {
                if (!type.getQualifies().equals(qtype.getQualifies()))
                {
                    log("QualifierType '" + attr.getName()
                        + "' exists with mismatched Qualifies.");
                    return false;
                }
                log("QualifierType '" + attr.getName() + "' exists.");
                return true;
            }
        }
        catch (Exception e)
        {
            log(e.getMessage(), e);
            return false;
        }
        try
        {
            qtype = DTSAppManager.getDtsQuery().getThesaurusQuery().addQualifierType(qtype);
            log("QualifierType '" + attr.getName() + "' created.");
        }
        catch (Exception e)
        {
            log("Error creating QualifierType '" + attr.getName() + "'.", e);
            return false;
        }
        String validatorName = attr.getValidator();
        if (validatorName.equals(""))
        {
            return true;
        }
        try
        {
            Validator validator = DTSAppManager.getDtsQuery().getNamespaceQuery().
                findValidatorByName(validatorName, contentId);
            if (validator != null)
            {
                DTSAppManager.getDtsQuery().getNamespaceQuery().assignValidator(qtype, validator);
            }
        }
        catch (Exception e)
        {
            log("Error assigning Validator '" + validatorName + "' to PropertyType '" + attr.getName() + "'.", e);
            return false;
        }
        return true;
    }

    /**
     * An existing kind is matched by name alone, and no other field is compared.
     */
    private static boolean loadKind(KindAttribute attr, int namespaceId)
    {
        Kind kind;
        try
        {
            Kind type = DTSAppManager.getDtsQuery().getOntylogConceptQuery()
                .findKindByName(attr.getName(), namespaceId);

            if (type != null)
            {
                log("Kind '" + attr.getName() + "' exists.");
                return true;
            }
            kind = new Kind(attr.getName(), -1, null, namespaceId, false);
        }
        catch (Exception e)
        {
            log(e.getMessage(), e);
            return false;
        }
        try
        {
            DTSAppManager.getDtsQuery().getOntylogConceptQuery().addKind(kind);
            log("Kind '" + attr.getName() + "' created.");
        }
        catch (Exception e)
        {
            log("Error creating Kind '" + attr.getName() + "'.");
            return false;
        }
        return true;
    }

    private static boolean loadRoleType(RoleAttribute attr, int namespaceId, int linkedId)
    {
        DTSRoleType rtype;
        try
        {
            // Kinds come from the linked namespace when linkedId is zero or more, and otherwise
            // from this namespace. For example, linkedId -1 with namespaceId 7 searches the kinds
            // of namespace 7.
            int kindId = (linkedId >= 0) ? linkedId : namespaceId;
            Kind[] kinds = DTSAppManager.getDtsQuery().getOntylogConceptQuery()
                .getKinds(kindId);
            Kind domainKind = getKind(attr.getDomain(), kinds);
            if (domainKind == null)
            {
                log("No such domain Kind '" + attr.getDomain() + "'.");
                return false;
            }
            Kind rangeKind = getKind(attr.getRange(), kinds);
            if (rangeKind == null)
            {
                log("No such range Kind '" + attr.getRange() + "'.");
                return false;
            }
            // No parent or right-identity role is set at creation. updateRoleType sets them in the
            // second pass.
            rtype = new DTSRoleType(attr.getName(), -1, null,
                namespaceId, domainKind, rangeKind);

            DTSRoleType type = DTSAppManager.getDtsQuery().getOntylogConceptQuery()
                .findRoleTypeByName(attr.getName(), namespaceId);

            if (type != null)
            {
                if (!type.getDomainKind().equals(rtype.getDomainKind()))
                {
                    log("RoleType '" + attr.getName()
                        + "' exists with mismatched Domain Kind.");
                    return false;
                }
                if (!type.getRangeKind().equals(rtype.getRangeKind()))
                {
                    log("RoleType '" + attr.getName()
                        + "' exists with mismatched Range Kind.");
                    return false;
                }
                // For an existing role with a parent, the parent's name must equal the profile's
                // parent name. An existing role without a parent is compared with the candidate's
                // parent instead.
                boolean mismatch;
                if (type.getParentRoleType() == null)
                {
                    mismatch = (rtype.getParentRoleType() != null);
                }
                else
                {
                    mismatch = !type.getParentRoleType().getName().equals(attr.getParent());
                }
                if (mismatch)
                {
                    log("RoleType '" + attr.getName()
                        + "' exists with mismatched Parent Role.");
                    return false;
                }
                // The right-identity role is checked in the same way as the parent: by name when
                // the existing role has one, and otherwise against the candidate.
                if (type.getRightIdentity() == null)
                {
                    mismatch = (rtype.getRightIdentity() != null);
                }
                else
                {
                    mismatch = !type.getRightIdentity().getName().equals(attr.getRightIdentity());
                }
                if (mismatch)
                {
                    log("RoleType '" + attr.getName()
                        + "' exists with mismatched Right Identity Role.");
                    return false;
                }
                log("RoleType '" + attr.getName() + "' exists.");
                return true;
            }
        }
        catch (Exception e)
        {
            log(e.getMessage(), e);
            return false;
        }
        try
        {
            DTSAppManager.getDtsQuery().getOntylogConceptQuery().addRoleType(rtype);
            log("RoleType '" + attr.getName() + "' created.");
        }
        catch (Exception e)
        {
            log("Error creating RoleType '" + attr.getName() + "'.");
            return false;
        }
        return true;
    }

    /**
     * Expects the role to exist already, normally because loadRoleType created or matched it in
     * the first pass.
     */
    private static boolean updateRoleType(RoleAttribute attr, int namespaceId, int linkedId)
    {
        try
        {
            OntylogConceptQuery query = DTSAppManager.getDtsQuery().getOntylogConceptQuery();
            DTSRoleType rtype = query.findRoleTypeByName(attr.getName(), namespaceId);
            if (rtype == null)
            {
                log("RoleType '" + attr.getName() + "' is missing.");
                return false;
            }

            // An empty parent name means no parent is set, and any parent the role already has is
            // left as it is.
            if (!attr.getParent().equals(""))
            {
                // An empty parent namespace means the parent lives in this namespace. Any other
                // value means the parent is looked up in the linked namespace.
                boolean isLocal = attr.getParentNamespace().equals("");
                int nsid = (isLocal) ? namespaceId : linkedId;
                DTSRoleType parentType = query.findRoleTypeByName(
                    attr.getParent(), nsid);
                if (parentType == null)
                {
                    log("Parent RoleType '" + attr.getParent() + "' is missing.");
                    return false;
                }
                rtype.setParentRoleType(parentType);
            }
            // The right-identity role follows the same rules as the parent: an empty name skips
            // it, and an empty namespace means this namespace.
            if (!attr.getRightIdentity().equals(""))
            {
                boolean isLocal = attr.getRightIdentityNamespace().equals("");
                int nsid = (isLocal) ? namespaceId : linkedId;
                DTSRoleType identityType = query.findRoleTypeByName(
                    attr.getRightIdentity(), nsid);
                if (identityType == null)
                {
                    log("RightIdentity RoleType '" + attr.getRightIdentity() + "' is missing.");
                    return false;
                }
                rtype.setRightIdentity(identityType);
            }

            // rtype, already changed in place by the setters above, is passed as both arguments to
            // the update call.
            DTSAppManager.getDtsQuery().getOntylogConceptQuery().updateRoleType(rtype, rtype);
            log("RoleType '" + attr.getName() + "' updated.");
        }
        catch (Exception e)
        {
            log("Error updating RoleType '" + attr.getName() + "'.");
            return false;
        }
        return true;
    }
}
