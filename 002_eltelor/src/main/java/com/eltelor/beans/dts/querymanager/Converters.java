/*
 * Turns DTS concepts, terms and type arrays into readable strings, and turns stored type-key
 * strings back into type objects. makeKBTypesString writes a type array as a run of
 * "(id,namespaceId)" pairs. parseKBTypeKeys splits such a string into KBTypeKey pairs, and each
 * parse...Types method looks every pair up through the DTS query from DTSAppManager, keeping only
 * types that fit the requested kind of item. Lookups need an open query; when it is closed the
 * parse methods return an empty array without querying.
 */
package com.eltelor.beans.dts.querymanager;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSConceptQuery;
import com.eltelor.dts.client.term.Term;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class provides type functions for String conversion
 * 
 */

public class Converters {


    /**
     * Convert Concept into String
     */
    public static String conceptToString(DTSConcept concept) {
       // A null concept yields a fixed marker text instead of failing. Otherwise the result reads
       // "name ( code, id, namespaceId )", for example "Heart ( C12, 42, 7 )".
       if (null == concept)
           return "null concept";
       String s = "";
       s += concept.getName() + " ( ";
       s += concept.getCode() + ", ";
       s += concept.getId() + ", ";
       s += concept.getNamespaceId()  + " )";
       return s;
    }
    /**
     * Convert Term into String
     */
    public static String termToString(Term term) {
       // Same layout and null handling as conceptToString, applied to a term.
       if (null == term)
           return "null term";
       String s = "";
       s += term.getName() + " ( ";
       s += term.getCode() + ", ";
       s += term.getId() + ", ";
       s += term.getNamespaceId()  + " )";
       return s;
    }
    

    public static String makeAssocTypesString(AssociationType[] types) {
        return makeKBTypesString(types);
    }
    public static String makePropTypesString(DTSPropertyType[] types) {
        return makeKBTypesString(types);
    }        
    public static String makeQualTypesString(QualifierType[] types) {
        // The cast passes through Object so the compiler accepts the QualifierType array as a
        // DTSObject[] for the shared builder.
        return makeKBTypesString((DTSObject[]) (Object) types);
    }
    
    
    
    /**
     * Output - "(id,namespaceId)(id,namespaceId)" 
     */
    public static String makeKBTypesString(DTSObject[] types) {
       // A null array gives an empty string, and null entries are skipped. For ids 12 and 45 in
       // namespace 3 the result is "(12,3)(45,3)", the layout parseKBTypeKeys reads back.
       String assocs = "";
       if (null != types) {
           for(int i = 0 ; i < types.length; i++) {
               if (null != types[i]) {
                   assocs += "(";
                   assocs += types[i].getId() + ",";
                   assocs += types[i].getNamespaceId();
                   assocs += ")";
               }
           }
       }
       return assocs;
    }
    /**
     * input is string with format: "(id,namespaceId)(id,namespaceId)"
     */
    public static AssociationType[] parseAssociationTypes(String assocStr, ItemsConnected ic) {
       // Starts as an empty array, so the closed-query exit and the exception path both return an
       // empty result rather than null.
       AssociationType[] assoc = new AssociationType[0];
       
       DTSQuery dtsQuery = DTSAppManager.getQuery();
       if (!dtsQuery.isOpen()) return assoc;
       try {
           AssociationQuery q = dtsQuery.getAssociationQuery();
           ArrayList keys = parseKBTypeKeys(assocStr);
           ArrayList assocList = new ArrayList(keys.size());
           for(int i = 0; i < keys.size(); i++) {
               KBTypeKey k = (KBTypeKey) keys.get(i);
               AssociationType assocT = q.findAssociationTypeById(k.id, k.namespaceId);
               // Ids that resolve to no type, and types connecting a different kind of item than
               // ic, are dropped; the kind is compared by identity.
               if (null != assocT && assocT.getItemsConnected() == ic)
                   assocList.add(assocT);
           }
           assoc = (AssociationType[]) assocList.toArray(new AssociationType[0]);
       } catch(DTSException e) {
           // The error goes to BeanContext and the method returns the empty array; any partly
           // built list is discarded.
           BeanContext.handleException("Error while fetching Association Type.", e);
       }
       return assoc;
    }
    /**
     * input is string with format: "(id,namespaceId)(id,namespaceId)"
     */
    public static DTSPropertyType[] parsePropertyTypes(String propStr, ModifiesItemType mt) {
       DTSPropertyType[] props = new DTSPropertyType[0];
       
       DTSQuery dtsQuery = DTSAppManager.getQuery();
       if (!dtsQuery.isOpen()) return props;
       try {
           DTSConceptQuery q = dtsQuery.getDTSConceptQuery();
           ArrayList keys = parseKBTypeKeys(propStr);
           ArrayList propList = new ArrayList(keys.size());
           for(int i = 0; i < keys.size(); i++) {
               KBTypeKey k = (KBTypeKey) keys.get(i);
               DTSPropertyType propT = q.findPropertyTypeById(k.id, k.namespaceId);
               // Keeps only property types attached to the same kind of item as mt; unknown ids
               // are dropped.
               if (null != propT && propT.getAttachesTo() == mt)
                   propList.add(propT);
           }
           props = (DTSPropertyType[]) propList.toArray(new DTSPropertyType[0]);
       } catch(DTSException e) {
           BeanContext.handleException("Error while fetching Property Type.", e);
       }
       return props;
    }
    /**
     * input is string with format: "(id,namespaceId)(id,namespaceId)"
     */
    public static QualifierType[] parseQualfierTypes(String qualStr, ModifiesItemType mt) {
       QualifierType[] props = new QualifierType[0];
       
       DTSQuery dtsQuery = DTSAppManager.getQuery();
       if (!dtsQuery.isOpen()) return props;
       // enum all allowed objects
       ArrayList allowedQualifiesType = new ArrayList(); // QualifiesItemType
       // A qualifier type is accepted when it qualifies an association or a property of the item
       // kind mt. For any other mt the allowed list stays empty, so every found type is dropped.
       if (mt == ModifiesItemType.CONCEPT) {
           allowedQualifiesType.add(QualifiesItemType.CONCEPT_ASSOCIATION);
           allowedQualifiesType.add(QualifiesItemType.CONCEPT_PROPERTY);
       } else if (mt == ModifiesItemType.TERM) {
           allowedQualifiesType.add(QualifiesItemType.TERM_ASSOCIATION);
           allowedQualifiesType.add(QualifiesItemType.TERM_PROPERTY);
       }
       try {
           DTSConceptQuery q = dtsQuery.getDTSConceptQuery();
           ArrayList keys = parseKBTypeKeys(qualStr);
           ArrayList propList = new ArrayList(keys.size());
           for(int i = 0; i < keys.size(); i++) {
               KBTypeKey k = (KBTypeKey) keys.get(i);
               QualifierType propT = q.findQualifierTypeById(k.id, k.namespaceId);
               if (null != propT && allowedQualifiesType.contains(propT.getQualifies()))
                   propList.add(propT);
           }
           props = (QualifierType[]) propList.toArray(new QualifierType[0]);
       } catch(DTSException e) {
           BeanContext.handleException("Error while fetching Qualifier Type.", e);
       }
       return props;
    }
    /**
     * input is string with format: "(id,namespaceId)(id,namespaceId)"
     */
    public static ArrayList parseKBTypeKeys(String str) {
        ArrayList list = new ArrayList();
        // Null or empty input yields an empty list without a warning.
        if (null == str || str.length() == 0) return list;
       // Format: "(id,namespaceId)(id,namespaceId)"
       String keysStr = str.replaceAll("[()]", ",");
       StringTokenizer st = new StringTokenizer(keysStr, ",");
       // An odd token count cannot be paired into ids and namespace ids, so the whole string is
       // rejected with a warning and an empty list.
       if (0 != st.countTokens() % 2) {
           Categories.ui().warn("Unexpected configuration data: " + str);
           return list;
       }
       while(st.hasMoreTokens()) {
           // Tokens are read in pairs, id first, giving keys (12,3) and (45,6) for the example
           // above. A token that is not a plain integer, such as " 3", makes Integer.parseInt
           // throw NumberFormatException. The parse...Types callers catch only DTSException, so
           // that exception reaches their callers.
           int id = Integer.parseInt(st.nextToken());
           int ns = Integer.parseInt(st.nextToken());
           list.add(new KBTypeKey(id, ns));
       }
       return list;
    }

    /**
     * Helper class
     */
    public static class KBTypeKey {
       /**
        * Immutable pair of a type's id and namespace id, as read from a key string.
        */
       public final int id, namespaceId;
       public KBTypeKey(int id, int namespaceId) {
           this.id          = id;
           this.namespaceId = namespaceId;
       }
        
    }


}
