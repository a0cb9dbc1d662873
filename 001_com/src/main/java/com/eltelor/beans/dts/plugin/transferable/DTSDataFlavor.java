/*
 * Holds one DataFlavor constant for each kind of DTS object that the transferables and
 * DTSMultiData offer. Each constant is built from the object's class and a readable name.
 * createConstant swallows creation failures, so a constant may end up null instead of stopping
 * class loading.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.awt.datatransfer.DataFlavor;

public final class DTSDataFlavor
{
    /**
     * Flavor for a DTSMultiData bundle of mixed selected items.
     */
    public static final DataFlavor multiFlavor = createConstant(DTSMultiData.class, "DTSMultiData");
    public static final DataFlavor conceptWithContextFlavor = createConstant(ConceptWithContext.class, "ConceptWithContext");
    public static final DataFlavor conceptFlavor = createConstant(DTSConcept.class, "Concept");
    public static final DataFlavor propertyFlavor = createConstant(DTSProperty.class, "Property");
    public static final DataFlavor roleFlavor = createConstant(DTSRole.class, "Role");
    public static final DataFlavor definingConceptFlavor = createConstant(DefiningConcept.class, "Defining Concept");
    public static DataFlavor subsetFlavor = createConstant(Subset.class,"Subset");
    public static final DataFlavor synonymFlavor = createConstant(Synonym.class, "Synonym");
    public static final DataFlavor conceptAssociationFlavor = createConstant(ConceptAssociation.class, "ConceptAssociation");
    public static final DataFlavor inverseConceptAssociationFlavor = createConstant(InverseConceptAssociation.class, "InverseConceptAssociation");
    public static final DataFlavor termAssociationFlavor = createConstant(TermAssociation.class, "TermAssociation");
    public static final DataFlavor inverseTermAssociationFlavor = createConstant(InverseTermAssociation.class, "InverseTermAssociation");
    public static final DataFlavor termFlavor = createConstant(Term.class, "Term");
    public static final DataFlavor namespaceFlavor = createConstant(Namespace.class, "Namespace");
    public static final DataFlavor versionFlavor = createConstant(ContentVersion.class, "Version");
    public static final DataFlavor authorityFlavor = createConstant(Authority.class, "Authority");
    /**
     * Built like DataFlavor.stringFlavor, from String.class, so DataFlavor.equals, which compares
     * MIME type and representation class, treats it as equal to that flavor.
     */
    public static final DataFlavor moduleFlavor = createConstant(java.lang.String.class, "Module");
    
    
    /**
     * Builds a serialized-object flavor for the given representation class, with prn as its
     * human-presentable name. Any exception turns into a null return instead of propagating.
     */
    private static DataFlavor createConstant(Class rc, String prn)
    {
        try
        {
            return new DataFlavor(rc, prn);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
