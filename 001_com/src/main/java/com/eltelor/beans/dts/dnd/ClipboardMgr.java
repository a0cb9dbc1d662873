/*
 * Turns DTS objects into plain text for the clipboard, one make method per kind of object. Each
 * make method reads a MessageFormat pattern from the application config under its own key, with a
 * class default as fallback. It fills an argument array of names and namespace names for that
 * object and hands both to makeValue. makeValue formats the text, or returns one chosen name when
 * the pattern cannot be used. makeObjectString picks the right make method from the runtime type,
 * and the private helpers resolve namespace, authority and subset ids to display names.
 */
package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptWithContext;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Builds clipboard text for DTS objects from configurable MessageFormat patterns.
 */
public class ClipboardMgr {
    /**
     * Resource used to retrieve text strings.
     */
    private static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("dtseditor");
    
    /**
     * Loaded once, when the class is initialised. If the bundle or this key is missing,
     * ResourceBundle throws and the class cannot be loaded at all. The text fills the last slot of
     * the synonym argument arrays when the synonym is preferred.
     */
    private static String PREFERRED = resourceBundle.getString("Common.Preferred");
    
    /**
     * Config keys read by the make methods. Each key can hold a MessageFormat pattern whose {n}
     * indexes refer to positions in that method's argument array.
     */
    final static String AUTHORITY_FORMAT_PROP = "authorityCopyFormat";
    final static String NAMESPACE_FORMAT_PROP = "namespaceCopyFormat";
    final static String CONCEPT_WITH_CONTEXT_FORMAT_PROP = "conceptWithContextCopyFormat";
    final static String CONCEPT_FORMAT_PROP = "conceptCopyFormat";
    final static String TERM_FORMAT_PROP = "termCopyFormat";
    final static String SYNONYM_FORMAT_PROP = "synonymCopyFormat";
    final static String INV_SYNONYM_FORMAT_PROP = "inverseSynonymCopyFormat";
    final static String PROPERTY_FORMAT_PROP = "propertyCopyFormat";
    final static String CONCEPT_ASSOCIATION_FORMAT_PROP =
            "conceptAssociationCopyFormat";
    final static String INV_CONCEPT_ASSOCIATION_FORMAT_PROP =
            "inverseConceptAssociationCopyFormat";
    final static String TERM_ASSOCIATION_FORMAT_PROP =
            "termAssociationCopyFormat";
    final static String INV_TERM_ASSOCIATION_FORMAT_PROP =
            "inverseTermAssociationCopyFormat";
    final static String ROLE_FORMAT_PROP = "roleCopyFormat";
    final static String DEFINING_CONCEPT_FORMAT_PROP = "definingConceptCopyFormat";
    final static String SUBSET_FORMAT_PROP = "subsetCopyFormat";

    /**
     * Fallback patterns passed alongside the keys above. Each index selects one argument of its
     * method. For example, SYNONYM_DEFAULT "{4}" selects the term name, and INV_SYNONYM_DEFAULT
     * "{2}" selects the concept name.
     */
    final static String AUTHORITY_DEFAULT = "{0}";
    final static String NAMESPACE_DEFAULT = "{0}";
    /**
     * The quoted braces are literal in MessageFormat. A concept "Heart" whose own namespace is
     * "Anatomy" therefore formats as "Heart{Anatomy}".
     */
    final static String CONCEPT_WITH_CONTEXT_DEFAULT = "{0}'{'{1}'}'";
    final static String CONCEPT_DEFAULT = "{0}";
    final static String TERM_DEFAULT = "{0}";
    final static String SYNONYM_DEFAULT = "{4}";
    final static String INV_SYNONYM_DEFAULT = "{2}";
    final static String PROPERTY_DEFAULT = "{2}";
    final static String CONCEPT_ASSOCIATION_DEFAULT = "{4}";
    final static String INV_CONCEPT_ASSOCIATION_DEFAULT = "{2}";
    final static String TERM_ASSOCIATION_DEFAULT = "{4}";
    final static String INV_TERM_ASSOCIATION_DEFAULT = "{2}";
    final static String ROLE_DEFAULT = "{2}";
    final static String DEFINING_CONCEPT_DEFAULT = "{0}";
    final static String SUBSET_DEFAULT = "{0}";


    public static String makeAuthorityString (Authority authority) {
        // The authority description is the only argument, so a pattern index above {0} is printed
        // as literal text rather than a value.
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (AUTHORITY_FORMAT_PROP,
                                                                                         AUTHORITY_DEFAULT);
        String[] arguments = 
            {authority.getDescription()};
        return makeValue(formatString,arguments,authority.getDescription());
    }

    public static String makeNamespaceString (Namespace space)  {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (NAMESPACE_FORMAT_PROP,
                                                                                         NAMESPACE_DEFAULT);
        String[] arguments = 
            {space.getName()};
        return makeValue(formatString,arguments,space.getName());
    }

    public static String makeConceptWithContextString (ConceptWithContext conceptWithContext) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (CONCEPT_WITH_CONTEXT_FORMAT_PROP,
                                                                                         CONCEPT_WITH_CONTEXT_DEFAULT);
        // Slot {0} is the concept name and {1} is the namespace the concept belongs to, looked up
        // by id. Slot {2} is the namespace of the surrounding context, which only a custom pattern
        // can use.
        String[] arguments = 
            {conceptWithContext.getConcept().getName(),
            getNamespaceName(conceptWithContext.getConcept().getNamespaceId()),
            conceptWithContext.getNamespace().getName()};
        return makeValue(formatString,arguments,conceptWithContext.getConcept().getName());
    }
                                        
    public static String makeConceptString (DTSConcept concept) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (CONCEPT_FORMAT_PROP,
                                                                                         CONCEPT_DEFAULT);
        // Slot {0} is the name and {1} is the home namespace name. The namespace lookup runs even
        // when the pattern only uses {0}.
        String[] arguments = 
            {concept.getName(),
            getNamespaceName(concept.getNamespaceId())};
        return makeValue(formatString,arguments,concept.getName());
    }

    public static String makeDefiningConceptString (DTSConcept concept) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (DEFINING_CONCEPT_FORMAT_PROP,
                                                                                         DEFINING_CONCEPT_DEFAULT);
        // Uses the same argument layout as makeConceptString but its own config key, so defining
        // concepts can be copied in a different form.
        String[] arguments = 
            {concept.getName(),
            getNamespaceName(concept.getNamespaceId())};
        return makeValue(formatString,arguments,concept.getName());
    }

    public static String makeTermString (Term term) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (TERM_FORMAT_PROP,
                                                                                         TERM_DEFAULT);
        // Slot {0} is the term name and {1} is the name of the term's namespace.
        String[] arguments = 
            {term.getName(),
            getNamespaceName(term.getNamespaceId())};
        return makeValue(formatString,arguments,term.getName());
    }

    public static String makeSynonymString (Synonym syn) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (SYNONYM_FORMAT_PROP,
                                                                                         SYNONYM_DEFAULT);
        // Slots hold, in pairs, the name and namespace name of the association type, the concept
        // and the term. Slot {6} is the preferred text or an empty string. With the pattern "{4}
        // {6}", a non-preferred term therefore ends in a trailing space.
        String[] arguments = 
            {syn.getAssociationType().getName(),
            getNamespaceName(syn.getAssociationType().getNamespaceId()),
            syn.getConcept().getName(),
            getNamespaceName(syn.getConcept().getNamespaceId()),
            syn.getTerm().getName(),
            getNamespaceName(syn.getTerm().getNamespaceId()),
            syn.isPreferred()?PREFERRED:""};
        // If the pattern cannot be built or applied, the raw term name is copied instead.
        return makeValue(formatString,arguments,syn.getTerm().getName());
    }

    public static String makeInverseSynonymString (Synonym syn)  {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (INV_SYNONYM_FORMAT_PROP,
                                                                                         INV_SYNONYM_DEFAULT);
        // Same layout as the forward synonym. The default {2} and the fallback on a bad pattern
        // both copy the concept.
        String[] arguments = 
            {syn.getAssociationType().getName(),
            getNamespaceName(syn.getAssociationType().getNamespaceId()),
            syn.getConcept().getName(),
            getNamespaceName(syn.getConcept().getNamespaceId()),
            syn.getTerm().getName(),
            getNamespaceName(syn.getTerm().getNamespaceId()),
            syn.isPreferred()?PREFERRED:""};
        return makeValue(formatString,arguments,syn.getConcept().getName());
    }

    public static String makePropertyString (DTSProperty prop) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (PROPERTY_FORMAT_PROP,
                                                                                         PROPERTY_DEFAULT);
        // Stays empty when the property type attaches to a kind not tested below. A pattern using
        // {1} then prints nothing for it.
        String attachType = "";
            ModifiesItemType attach = prop.getPropertyType().getAttachesTo();
            // For these attachment kinds, the property type's content id is treated as a namespace
            // id. That makes the namespace name the attachment label.
            if (attach == ModifiesItemType.NAMESPACE
                || attach == ModifiesItemType.VERSION
                || attach == ModifiesItemType.CONCEPT
                || attach == ModifiesItemType.TERM) {
                attachType = getNamespaceName(prop.getPropertyType().getContentId());
            } 
            // The checks are on one value and their kinds do not overlap, so at most one
            // assignment runs. For an authority attachment, the content id is an authority id.
            if (attach == ModifiesItemType.AUTHORITY) {
                attachType = getAuthorityName(prop.getPropertyType().getContentId());
            }
            // Both subset kinds resolve the content id through the subset query. A failed fetch
            // yields "unknown" rather than an exception.
            if (attach == ModifiesItemType.SUBSET
                || attach == ModifiesItemType.SUBSET_VERSION) {
                attachType = getSubsetName(prop.getPropertyType().getContentId());
            }

        String[] arguments = 
            {prop.getPropertyType().getName(),
            attachType,
            prop.getValue()};
        // Slot {0} is the property type name, {1} the attachment label and {2} the value. A bad
        // pattern copies the bare value.
        return makeValue(formatString,arguments,prop.getValue());
    }
    
    public static String makeConceptAssociationString (ConceptAssociation assoc) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (CONCEPT_ASSOCIATION_FORMAT_PROP,
                                                                                         CONCEPT_ASSOCIATION_DEFAULT);
        // Slots hold, in pairs, the name and namespace name of the association type, the from
        // concept and the to concept. The inverse method builds the same array.
        String[] arguments = 
            {assoc.getAssociationType().getName(),
            getNamespaceName(assoc.getAssociationType().getNamespaceId()),
            assoc.getFromConcept().getName(),
            getNamespaceName(assoc.getFromConcept().getNamespaceId()),
            assoc.getToConcept().getName(),
            getNamespaceName(assoc.getToConcept().getNamespaceId())};
        // The forward direction copies the target concept: the default {4} and the fallback both
        // give the to concept's name.
        return makeValue(formatString,arguments,assoc.getToConcept().getName());
    }

    public static String makeInverseConceptAssociationString (ConceptAssociation assoc) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (INV_CONCEPT_ASSOCIATION_FORMAT_PROP,
                                                                                         INV_CONCEPT_ASSOCIATION_DEFAULT);
        String[] arguments = 
            {assoc.getAssociationType().getName(),
            getNamespaceName(assoc.getAssociationType().getNamespaceId()),
            assoc.getFromConcept().getName(),
            getNamespaceName(assoc.getFromConcept().getNamespaceId()),
            assoc.getToConcept().getName(),
            getNamespaceName(assoc.getToConcept().getNamespaceId())};
        // The inverse direction copies the source concept instead: the default {2} and the
        // fallback both give the from concept's name.
        return makeValue(formatString,arguments,assoc.getFromConcept().getName());
    }

    public static String makeTermAssociationString (TermAssociation assoc) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (TERM_ASSOCIATION_FORMAT_PROP,
                                                                                         TERM_ASSOCIATION_DEFAULT);
        // Same six-slot layout as concept associations, using the from term and the to term.
        String[] arguments = 
            {assoc.getAssociationType().getName(),
            getNamespaceName(assoc.getAssociationType().getNamespaceId()),
            assoc.getFromTerm().getName(),
            getNamespaceName(assoc.getFromTerm().getNamespaceId()),
            assoc.getToTerm().getName(),
            getNamespaceName(assoc.getToTerm().getNamespaceId())};
        // The forward direction copies the target term, and the inverse below copies the source
        // term.
        return makeValue(formatString,arguments,assoc.getToTerm().getName());
    }

    public static String makeInverseTermAssociationString (TermAssociation assoc) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (INV_TERM_ASSOCIATION_FORMAT_PROP,
                                                                                         INV_TERM_ASSOCIATION_DEFAULT);
        String[] arguments = 
            {assoc.getAssociationType().getName(),
            getNamespaceName(assoc.getAssociationType().getNamespaceId()),
            assoc.getFromTerm().getName(),
            getNamespaceName(assoc.getFromTerm().getNamespaceId()),
            assoc.getToTerm().getName(),
            getNamespaceName(assoc.getToTerm().getNamespaceId())};
        return makeValue(formatString,arguments,assoc.getFromTerm().getName());
    }

    public static String makeRoleString (DTSRole role) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (ROLE_FORMAT_PROP,
                                                                                         ROLE_DEFAULT);
        // Four slots: the role type name and its namespace, then the value concept name and its
        // namespace. The default {2} copies the value concept.
        String[] arguments = 
            {role.getRoleType().getName(),
            getNamespaceName(role.getRoleType().getNamespaceId()),
            role.getValueConcept().getName(),
            getNamespaceName(role.getValueConcept().getNamespaceId())};
        return makeValue(formatString,arguments,role.getValueConcept().getName());
    }

    public static String makeSubsetString (Subset subset) {
        String formatString = BeanContext.getInstance().getApelConfig().getProperty (SUBSET_FORMAT_PROP,
                                                                                         SUBSET_DEFAULT);
        String[] arguments = 
            {subset.getName()};
        return makeValue(formatString,arguments,subset.getName());
    }


    /**
     * Checks run in this order and the first match wins, so an object matching several types is
     * formatted by the earliest one. The inverse, context and defining-concept forms are never
     * chosen here. A null or unrecognised object yields an empty string.
     */
    public static String makeObjectString (Object object) {
        if (object instanceof DTSConcept) {
            return makeConceptString ((DTSConcept)object);
        }
        if (object instanceof DTSProperty) {
            return makePropertyString ((DTSProperty)object);
        }
        if (object instanceof DTSRole) {
            return makeRoleString ((DTSRole)object);
        }
        if (object instanceof ConceptAssociation) {
            return makeConceptAssociationString ((ConceptAssociation)object);
        }
        if (object instanceof Synonym) {
            return makeSynonymString ((Synonym)object);
        }
       if (object instanceof TermAssociation) {
            return makeTermAssociationString ((TermAssociation)object);
        }
        if (object instanceof Term) {
            return makeTermString ((Term)object);
        }
        if (object instanceof Authority) {
            return makeAuthorityString((Authority)object);
        }
        if (object instanceof Namespace) {
            return makeNamespaceString((Namespace)object);
        }
        if (object instanceof Subset) {
            return makeSubsetString((Subset)object);
        }
        return "";
    }

    private static String getNamespaceName(int namespaceId) {
        // The found namespace is used directly. Nothing here catches exceptions, so a failed
        // lookup propagates out of whichever make method called it.
        return NamespaceManager.findNamespaceById(namespaceId).getName();
    }
        
   /**
    * Any failure, including a null result leading to a NullPointerException on getDescription, is
    * printed as a stack trace. The label then becomes "unknown" instead of aborting the copy.
    */
   private static String getAuthorityName(int authId) {
        Authority ret = null;
        try {
            ret = DTSAppManager.getDtsQuery().getNamespaceQuery().findAuthorityById(authId, AuthorityAttributeSetDescriptor.NO_ATTRIBUTES);
            return ret.getDescription();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "unknown";
    }
    
    /**
     * Same recovery as getAuthorityName: any exception during the fetch or getName is printed, and
     * "unknown" is returned.
     */
    private static String getSubsetName (int subsetId) {
        try {
            return DTSAppManager.getDtsQuery().getSubsetQuery().fetch(subsetId).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }
        
        
    /**
     * Building a MessageFormat from a malformed pattern, such as an unclosed brace, throws
     * IllegalArgumentException. The catch turns that into defaultResult. An index beyond the array
     * is not an error: MessageFormat writes it back literally, so "{9}" with three arguments
     * yields "{9}". A null argument is printed as the text "null".
     */
    private static String makeValue (String format,String values[],String defaultResult) {
        try {
            return new MessageFormat(format).format(values,new StringBuffer(),null).toString();
        } catch (Exception e) {
            return defaultResult;
        }
    }




}
