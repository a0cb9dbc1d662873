/*
 * Builds a Profile that captures the type definitions already held by one named namespace or
 * subset on the DTS server, so that those definitions can later be reapplied elsewhere.
 * createProfile picks the builder from the profile type. The namespace builder resolves the
 * namespace id once, then asks the shared query object from DTSAppManager for association,
 * property, qualifier, kind, role and validator types, wrapping each result in its matching
 * attribute class. The subset builder collects only property and qualifier types.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

public class ProfileInitializer extends ProfileAttribute
{
    /**
     * Returns null for any profile type other than NAMESPACE or SUBSET. Exceptions from the name
     * lookup or the server queries are not caught here and reach the caller.
     */
    static Profile createProfile(String profileName, Profile.Type profileType, String contentName)
    throws Exception
    {
        switch (profileType)
        {
            case NAMESPACE:
                return createNamespaceProfile(profileName, contentName);
            case SUBSET:
                return createSubsetProfile(profileName, contentName);
            default:
                return null;
        }
    }

    private static Profile createNamespaceProfile(String profileName, String namespaceName)
    throws Exception
    {
        Profile profile = new Profile(profileName, Profile.Type.NAMESPACE);
        // The numeric id found here is the key for every query below; the name is not used again.
        Namespace namespace = NamespaceManager.findNamespaceByName(namespaceName);
        int nsid = namespace.getId();

        // A single query object serves every lookup in this method.
        DTSQuery query = DTSAppManager.getDtsQuery();

        // Association Types:

        for (AssociationType atype : query.getAssociationQuery().getConceptAssociationTypes(nsid))
        {
            profile.addAssociation(new AssociationAttribute(atype));
        }
        // Term association types and synonym types go into the same association list as concept
        // association types, in the order concept, term, synonym.
        for (AssociationType atype : query.getAssociationQuery().getTermAssociationTypes(nsid))
        {
            profile.addAssociation(new AssociationAttribute(atype));
        }
        for (AssociationType atype : query.getAssociationQuery().getSynonymTypes(nsid))
        {
            profile.addAssociation(new AssociationAttribute(atype));
        }

        // Property Types:

        for (DTSPropertyType ptype : query.getDTSConceptQuery().getConceptPropertyTypes(nsid))
        {
            profile.addProperty(new PropertyAttribute(ptype));
        }
        for (DTSPropertyType ptype : query.getTermQuery().getTermPropertyTypes(nsid))
        {
            profile.addProperty(new PropertyAttribute(ptype));
        }

        // Namespace-level and version-level property types join the concept and term property
        // types in one property list.
        for (DTSPropertyType ptype : query.getNamespaceQuery().getNamespacePropertyTypes(nsid))
        {
            profile.addProperty(new PropertyAttribute(ptype));
        }
        for (DTSPropertyType ptype : query.getNamespaceQuery().getVersionPropertyTypes(nsid))
        {
            profile.addProperty(new PropertyAttribute(ptype));
        }

        // Qualifier Types:

        for (QualifierType qtype : query.getNamespaceQuery().getNamespacePropertyQualifierTypes(nsid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }
        for (QualifierType qtype : query.getNamespaceQuery().getVersionPropertyQualifierTypes(nsid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }

        // Qualifier types for properties and for associations, at every level, all go into one
        // qualifier list.
        for (QualifierType qtype : query.getNamespaceQuery().getConceptPropertyQualifierTypes(nsid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }
        for (QualifierType qtype : query.getNamespaceQuery().getTermPropertyQualifierTypes(nsid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }

        for (QualifierType qtype : query.getNamespaceQuery().getConceptAssociationQualifierTypes(nsid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }
        for (QualifierType qtype : query.getNamespaceQuery().getTermAssociationQualifierTypes(nsid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }

        // Kinds:

        for (Kind kind : query.getOntylogConceptQuery().getKinds(nsid))
        {
            profile.addKind(new KindAttribute(kind));
        }

        // Role Types:

        for (DTSRoleType rtype : query.getOntylogConceptQuery().getRoleTypes(nsid))
        {
            // RoleAttribute is the only wrapper here that also receives the namespace id.
            profile.addRole(new RoleAttribute(rtype, nsid));
        }

        // Validators:

        for (Validator validator : query.getNamespaceQuery().getValidators(nsid))
        {
            profile.addValidator(new ValidatorAttribute(validator));
        }

        return profile;
    }

    /**
     * A subset profile holds only property and qualifier types. Loading it therefore never creates
     * associations, kinds, roles or validators.
     */
    private static Profile createSubsetProfile(String profileName, String subsetName)
    throws Exception
    {
        Profile profile = new Profile(profileName, Profile.Type.SUBSET);
        Subset subset = SubsetManager.findSubsetByName(subsetName);
        int ssid = subset.getId();

        DTSQuery query = DTSAppManager.getDtsQuery();

        // Property Types:

        for (DTSPropertyType ptype : query.getSubsetQuery().getSubsetPropertyTypes(ssid))
        {
            profile.addProperty(new PropertyAttribute(ptype));
        }
        for (DTSPropertyType ptype : query.getSubsetQuery().getSubsetVersionPropertyTypes(ssid))
        {
            profile.addProperty(new PropertyAttribute(ptype));
        }

        // Qualifier Types:

        for (QualifierType qtype : query.getSubsetQuery().getSubsetPropertyQualifierTypes(ssid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }
        for (QualifierType qtype : query.getSubsetQuery().getSubsetVersionPropertyQualifierTypes(ssid))
        {
            profile.addQualifier(new QualifierAttribute(qtype));
        }

        return profile;
    }
}
