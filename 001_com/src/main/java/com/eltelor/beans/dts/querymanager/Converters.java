/*
 * Formats concepts and terms as readable text, and converts lists of type references to and from
 * the text form "(id,nsid)(id,nsid)...". The parse methods decode that text with parseKBTypeKeys,
 * look up each pair through the open DTSQuery from DTSAppManager, and keep only types that match
 * the requested kind and content id. mergeTypesStrings edits an encoded list for one content id,
 * and makeKBTypesString writes lists in the same form the parser reads. The error texts come from
 * the "dtseditor" resource bundle, loaded once when the class initializes.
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
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.client.term.Term;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class Converters {
    /**
     * ResourceBundle.getBundle and getString throw MissingResourceException when the bundle or a
     * key is absent, so a missing bundle or key makes initialization of this class fail.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle( "dtseditor" );

    private static String PROP_TYPE_ERROR = resourceBundle.getString("Property.Error.Load");
    private static String QUAL_TYPE_ERROR = resourceBundle.getString("Qualifier.Error.Load");

    /**
     * A null concept yields fixed text instead of an exception; for example, name Heart, code H1,
     * id 42 and namespace 7 give "Heart ( H1, 42, 7 )".
     */
    public static String conceptToString( DTSConcept theConcept ) {
        if( theConcept == null )
            return "null concept";

        String conceptString = theConcept.getName() + " ( ";
        conceptString += theConcept.getCode() + ", ";
        conceptString += theConcept.getId() + ", ";
        conceptString += theConcept.getNamespaceId() + " )";
        return conceptString;
    }

    public static String termToString( Term theTerm ) {
        if( theTerm == null )
            return "null term";

        String termString = theTerm.getName() + " ( ";
        termString += theTerm.getCode() + ", ";
        termString += theTerm.getId() + ", ";
        termString += theTerm.getNamespaceId() + " )";
        return termString;
    }


    /**
     * A negative contentId returns insertString alone and discards startString. Otherwise every
     * pair in startString whose second number equals contentId is dropped, and insertString is
     * appended; e.g. start "(5,1)(6,2)", contentId 2, insert "(8,2)" gives "(5,1)(8,2)".
     */
    public static String mergeTypesStrings( String startString, String insertString, int contentId ) {
        if( contentId < 0 ) {
            return insertString;
        }

        ArrayList<KBTypeKey> keyList = parseKBTypeKeys( startString );

        // Walking from the end lets remove(idx) run without shifting the entries that have not
        // been checked yet.
        for( int idx = (keyList.size() - 1); idx >= 0; --idx ) {
            if( keyList.get( idx ).referenceId == contentId ) {
                keyList.remove( idx );
            }
        }

        String result = makeKBTypesString( keyList ) + insertString;
        // All three strings are printed to standard output on every call that gets past the
        // negative-id check.
        System.out.println( "startString=" + startString );
        System.out.println( "insertString=" + insertString );
        System.out.println( "resultString=" + result );
    	return result;
    }




    /**
     * This and the next two wrappers differ only in the array type they accept; each encodes
     * through the DTSObject overload.
     */
    public static String makeAssocTypesString(AssociationType[] assocTypeArray) {
    	return makeKBTypesString(assocTypeArray);
    }

    public static String makePropTypesString(DTSPropertyType[] propTypeArray) {
        return makeKBTypesString(propTypeArray);
    }

    public static String makeQualTypesString(QualifierType[] qualTypeArray) {
        return makeKBTypesString(qualTypeArray);
    }

    /**
     * Each non-null element becomes "(id,namespaceId)" and null elements are skipped, so types id
     * 3 and 4 in namespace 10 give "(3,10)(4,10)". A null or empty array gives "".
     */
    public static String makeKBTypesString(DTSObject[] kbTypeArray) {
    	String kbTypesString = "";

        if (kbTypeArray != null) {
        	for (int i = 0; i < kbTypeArray.length; i++) {
        		if (kbTypeArray[i] != null) {
        			kbTypesString += "(";
        			kbTypesString += kbTypeArray[i].getId() + ",";
        			kbTypesString += kbTypeArray[i].getNamespaceId() + ")";
        		}
        	}
        }
    	return kbTypesString;
    }

    /**
     * Writes the parsed pairs back in their original order and values, so parsing and re-encoding
     * a well-formed string gives the same pairs.
     */
    private static String makeKBTypesString( List<KBTypeKey> typeList ) {
    	StringBuffer sb = new StringBuffer();
    	for( KBTypeKey type : typeList ) {
    		sb.append( "(" );
    		sb.append( type.id );
    		sb.append( "," );
    		sb.append( type.referenceId );
    		sb.append( ")" );
    	}
    	return sb.toString();
    }



    /**
     * Returns an empty array when the query is closed. Each pair is looked up by id and
     * referenceId, and a type is kept only if it exists, connects the requested kind of items, and
     * id is negative or equals its content id.
     */
    public static AssociationType[] parseAssociationTypes(
        String assnTypesStr,
        ItemsConnected itemsConnected, int id ) {

        AssociationType[] assnTypes = new AssociationType[0];

        DTSQuery query = DTSAppManager.getDtsQuery();
        if( !query.isOpen() ) {
            return assnTypes;
        }

        try {
            AssociationQuery assnQuery =
                query.getAssociationQuery();
            ArrayList<KBTypeKey> keyList = parseKBTypeKeys(assnTypesStr);
            ArrayList<AssociationType> assnTypesList =
                new ArrayList<AssociationType>(keyList.size());
            for (int i=0; i<keyList.size(); i++) {
                KBTypeKey kbTypeKey = keyList.get(i);
                AssociationType assnType =
                    assnQuery.findAssociationTypeById(
                            kbTypeKey.id,
                            kbTypeKey.referenceId);
                if ((assnType != null) &&
					(assnType.getItemsConnected() == itemsConnected) &&
                    (id < 0 || id == assnType.getContentId())) {
                    assnTypesList.add( assnType );
                }
            }
            // The result array is assigned only after the whole loop, so a DTSException on any
            // lookup reports through BeanContext and returns an empty array, not a partial one.
            assnTypes =
				assnTypesList.toArray(new AssociationType[0]);
		}
		catch (DTSException e) {
			BeanContext.handleException( "Error while fetching Association Type.", e );
		}
    	return assnTypes;
    }

    /**
     * Works like parseAssociationTypes, but the lookup depends on what the property attaches to,
     * and matches must have the same attachesTo value.
     */
    public static DTSPropertyType[] parsePropertyTypes(
        String propTypesStr,
		ModifiesItemType  attachesTo, int id ) {

        DTSPropertyType[] propTypes = new DTSPropertyType[0];

        DTSQuery query = DTSAppManager.getDtsQuery();
        if( !query.isOpen() ) {
            return propTypes;
        }

		try {
            DTSConceptQuery conQuery = query.getDTSConceptQuery();
            ArrayList<KBTypeKey> keyList = parseKBTypeKeys(propTypesStr);
            ArrayList<DTSPropertyType> propTypeList =
                new ArrayList<DTSPropertyType>(keyList.size());

            for (int i=0; i<keyList.size(); i++) {
                KBTypeKey externalId = keyList.get(i);
                DTSPropertyType propType;

                // attachesTo must not be null, because a switch on a null enum throws
                // NullPointerException before any lookup.
                switch (attachesTo) {
                case CONCEPT:
                case TERM:
                    propType = conQuery.findPropertyTypeById(
                                       externalId.id, externalId.referenceId);
                    break;

                case NAMESPACE:
                case VERSION:
                    propType = query.getNamespaceQuery().findPropertyTypeById(
                                    externalId.id, externalId.referenceId);
                    break;

                case SUBSET:
                case SUBSET_VERSION:
                    propType = query.getSubsetQuery().findSubsetPropertyTypeById(
                                    externalId.id, externalId.referenceId);
                    break;

                // Any kind not listed above, including authority properties, is looked up as an
                // authority property type.
                default:
                    propType = query.getNamespaceQuery().findAuthorityPropertyTypeById(
                                    externalId.id, externalId.referenceId);
                }

                if ((propType != null) &&
					(propType.getAttachesTo() == attachesTo) &&
					(id < 0 || id == propType.getContentId())) {
                    propTypeList.add( propType );
                }
            }
            propTypes =
				propTypeList.toArray(new DTSPropertyType[0]);
		}
		catch (DTSException e) {
			BeanContext.handleException( PROP_TYPE_ERROR, e );
		}
    	return propTypes;
    }

    /**
     * Works like parsePropertyTypes for qualifiers. The concept, namespace and subset query
     * objects are fetched once before the loop and reused for every pair.
     */
    public static QualifierType[] parseQualfierTypes(
        String qualTypesStr,
        QualifiesItemType  qualifies, int id ) {

        QualifierType[] qualTypes = new QualifierType[0];

        DTSQuery query = DTSAppManager.getDtsQuery();
        if( !query.isOpen() ) {
            return qualTypes;
        }

		try {
            DTSConceptQuery conQuery = query.getDTSConceptQuery();
            NamespaceQuery spaceQuery = query.getNamespaceQuery();
            SubsetQuery subsetQuery = query.getSubsetQuery();

            ArrayList<KBTypeKey> keyList = parseKBTypeKeys(qualTypesStr);
            ArrayList<QualifierType> qualTypeList =
                new ArrayList<QualifierType>(keyList.size());
            for (int i=0; i<keyList.size(); i++) {
                KBTypeKey externalId = keyList.get(i);
                QualifierType qualType;
                switch (qualifies) {
                case NAMESPACE_PROPERTY:
                case VERSION_PROPERTY:
                    qualType = spaceQuery.findQualifierTypeById(
                            externalId.id, externalId.referenceId);
                    break;

                case SUBSET_PROPERTY:
                case SUBSET_VERSION_PROPERTY:
                    qualType = subsetQuery.findSubsetQualifierTypeById(
                            externalId.id, externalId.referenceId);
                    break;

                case AUTHORITY_PROPERTY:
                    qualType = spaceQuery.findAuthorityQualifierTypeById(
                            externalId.id, externalId.referenceId);
                    break;

                // Kinds not listed above are looked up through the concept query; the later
                // getQualifies check still drops any type whose kind differs from the requested
                // one.
                default:
                    qualType = conQuery.findQualifierTypeById(
                            externalId.id, externalId.referenceId);
                }

                if ((qualType != null) &&
					(qualType.getQualifies() == qualifies) &&
					(id < 0 || id == qualType.getContentId())) {
                    qualTypeList.add( qualType );
                }
            }
            qualTypes =
				qualTypeList.toArray(new QualifierType[0]);
		}
		catch (DTSException e) {
			BeanContext.handleException( QUAL_TYPE_ERROR, e );
		}
    	return qualTypes;
    }

    /**
     * Null or empty input gives an empty list. Integer.parseInt throws NumberFormatException on a
     * non-numeric token, and the callers catch only DTSException, so that exception reaches their
     * callers.
     */
    private static ArrayList<KBTypeKey> parseKBTypeKeys(String kbTypesStr) {
        ArrayList<KBTypeKey> keyList = new ArrayList<KBTypeKey>();
        if (kbTypesStr == null || kbTypesStr.length() == 0)
            return keyList;

        // the following turns this:
        //   kbTypesStr = "(id,nsid)(id,nsid)(id,nsid)..."
        // into this:
        //   str = ",id,nsid,,id,nsid,,id,nsid,..."
        // later we can use a StringTokenizer to easily
        // parse out the values
        String str = kbTypesStr.replaceAll("[()]", ",");
        // StringTokenizer skips empty tokens between adjacent commas, so "(3,10)(4,10)" becomes
        // ",3,10,,4,10," and yields exactly 3, 10, 4, 10.
        StringTokenizer st = new StringTokenizer(str, ",");
        // Tokens must come in pairs. An odd count is logged as a warning and returns an empty
        // list, so no pairs are kept even if some were well formed.
        if (st.countTokens() % 2 != 0) {
            Categories.ui().warn("Unexpected configuration data: " + kbTypesStr);
            return keyList;
        }

        while (st.hasMoreTokens()) {
            int id = Integer.parseInt(st.nextToken());
            int namespaceId = Integer.parseInt(st.nextToken());
            keyList.add(new KBTypeKey(id, namespaceId));
        }
        return keyList;
    }




    /**
     * An immutable pair holding the two numbers of one "(a,b)" entry. The constructor stores its
     * namespaceId argument as referenceId, which is the value mergeTypesStrings compares with a
     * content id.
     */
    public static class KBTypeKey {
        public final int id;
        public final int referenceId;

        public KBTypeKey(int id, int namespaceId) {
            this.id = id;
            this.referenceId = namespaceId;
        }
    }
}
