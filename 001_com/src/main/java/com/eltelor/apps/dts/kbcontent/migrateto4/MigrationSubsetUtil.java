/*
 * Turns a subset expression, stored as a java.beans XML-encoded Swing tree, into a
 * TSubsetExpression, and can serialize that result to XML. The tree is decoded, its root and
 * single namespace child are checked, and addFilters then walks the remaining nodes depth first.
 * Each node's user object becomes an exclude filter, concept filter, bare concept or attribute
 * filter, which is attached to the filter built for its parent node. During conversion, each
 * namespace, concept, association type and property type the tree names is looked up again through
 * MigrationController. Namespace lookups are kept in two static maps shared by every call.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceDvoForMigrationWizard;
import com.eltelor.beans.dts.subset.builder.Status;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.SubsetUtil;
import com.eltelor.dts.common.subset.expression.AssociationFilter;
import com.eltelor.dts.common.subset.expression.AttributeFilter;
import com.eltelor.dts.common.subset.expression.ConceptNameFilter;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.NamespaceFilter;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;
import com.eltelor.dts.common.subset.expression.PropertyFilter;
import com.eltelor.dts.common.subset.expression.SynonymFilter;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Handles conversion of DTS 3.5 subset expressions to 'TSubsetExpression' objects.
 */

public class MigrationSubsetUtil {
    
    /**
     * User object the decoded root node must carry; both toDts4Expression and getNamespceForSubset
     * reject any other root.
     */
    private final static String ROOT_STRING = "DTS Concepts";
    /**
     * The only String user object accepted below the root; any other string makes
     * buildExcludeFilter throw.
     */
    private final static String EXCLUDE_STRING="EXCLUDE";
    /**
     * When true, each node visited during conversion is printed to standard output through
     * reportNode.
     */
    private final static boolean debug=true;
    
    /**
     * Cache keyed by namespace id. It is static, so entries persist across conversions and are
     * reused whatever connection a later call passes.
     */
    private static HashMap<Integer, Namespace> spaceIdMap =
        new HashMap<Integer, Namespace>();
    /**
     * Same cache keyed by namespace name. A lookup result is stored even when it is null, so that
     * name is not looked up again while the class is loaded.
     */
    private static HashMap<String, Namespace> spaceNameMap =
        new HashMap<String, Namespace>();
    
    
    /**
     * Decodes the XML string into a tree and converts it. Any decoding or validation problem
     * propagates as an Exception with an "Expression error" style message.
     */
    public static TSubsetExpression buildDts4Expression(
        Connection conn, Connection srcConn, 
        String dbType, String dts35expr,
        MessageWriterForDtsMigrators runPanel, Status status,
        List<NamespaceDvoForMigrationWizard> versionMappings)
        throws Exception {
        // A malformed or non-tree XML string fails here, either inside XMLDecoder or in the cast
        // to DefaultMutableTreeNode.
        DefaultMutableTreeNode node = to35ExpressionObject(dts35expr);
        TSubsetExpression expression = toDts4Expression(conn, srcConn, dbType,
                                                        node, runPanel,
                                                        status, versionMappings);
         return expression;
    }
    

    /**
     * Same conversion as buildDts4Expression, with the result serialized by
     * SubsetUtil.toExpressionXML so it can be stored as text.
     */
    public static String buildDts4ExpressionXML(
        Connection conn, Connection srcConn, String dbType, String dts35expr,
        MessageWriterForDtsMigrators runPanel, Status status,
        List<NamespaceDvoForMigrationWizard> versionMappings)
        throws Exception {
        TSubsetExpression expression = buildDts4Expression(conn, srcConn,
                dbType, dts35expr, runPanel, status, versionMappings);
        String rtn = SubsetUtil.toExpressionXML(expression);
        return rtn;
    }
    
    
    /**
     * Reads a subset's stored expression through MigrationController.getSourceSubset and reports
     * which namespace it is restricted to. It checks the tree the same way toDts4Expression does
     * but resolves nothing against a database. Any failure, including a missing subset, is
     * rethrown wrapped in a RuntimeException.
     */
    public static NamespaceDvoForMigrationWizard getNamespceForSubset
        (String subsetName, Connection conn,
         String dbType,
         List<NamespaceDvoForMigrationWizard> versionMappings) {
        try {
            MigrationController.Subset subset =
                MigrationController.getSourceSubset
                (conn, dbType, subsetName, versionMappings);
            String expr = subset.expression;
            DefaultMutableTreeNode node = to35ExpressionObject(expr);
            new TSubsetExpression();
            // The root must hold exactly ROOT_STRING and have one child, mirroring the checks in
            // toDts4Expression.
            Object userObj = node.getUserObject();
            if (!(userObj instanceof String) || !((String) userObj).equals(ROOT_STRING))
                throw new Exception("Expression error: improper root node.");
            if (node.getChildCount() != 1)
                throw new Exception("Expression error:multiple root children.");
    
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(0);
            userObj = childNode.getUserObject();
            
            if( !(userObj instanceof NamespaceFilter))
                throw new Exception("Expression error:missing Namespace filter.");
            
            // Id and name are copied as written in the stored expression, so the returned object
            // may refer to an id that differs in the database being migrated to.
            NamespaceFilter filter = (NamespaceFilter)userObj;
            String nsName = filter.getName();
            int nsId = filter.getId();
            NamespaceDvoForMigrationWizard rtn = new NamespaceDvoForMigrationWizard();
            rtn.setNamespaceId(nsId);
            rtn.setNamespaceName(nsName);
            return rtn;
        }catch(Exception exp) {
            // Wrapping lets callers use this without declaring checked exceptions; the original
            // cause is kept.
            throw new RuntimeException(exp);
        }
    }
    
    
    /**
     * Validates the tree shape and builds the result with one namespace filter, which becomes the
     * parent for all deeper filters. Expected shape: the ROOT_STRING node has one NamespaceFilter
     * child, and that child's descendants are the actual filters.
     */
    private static TSubsetExpression toDts4Expression(
        Connection conn, Connection srcConn, String dbType,
        DefaultMutableTreeNode node, MessageWriterForDtsMigrators runPanel,
        Status status, List<NamespaceDvoForMigrationWizard> versionMappings) throws Exception {
        TSubsetExpression texpr = new TSubsetExpression();
        if (debug)
            reportNode(node);
        
        Object userObj = node.getUserObject();
        
        if( !(userObj instanceof String) || !((String)userObj).equals(ROOT_STRING))
            throw new Exception("Expression error:improper root node.");
        
        if (node.getChildCount() != 1)
            throw new Exception("Expression error:multiple root children.");
        
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(0);
        if (debug)
            reportNode(childNode);
        
        userObj = childNode.getUserObject();
        
        if( !(userObj instanceof NamespaceFilter))
            throw new Exception("Expression error:missing Namespace filter.");
        
        // Only the namespace name from the old expression is used; its id is ignored, so the
        // namespace is matched by name in the database reached through conn.
        String nsName = ((NamespaceFilter)userObj).getName();
        SENamespaceFilter nsFilter = buildNamespaceFilter(conn, dbType,
                                                          nsName, status,
                                                          versionMappings);
        // The namespace filter is added before its children are converted; addFilters then fills
        // that same object in place.
        texpr.getNamespaceFilters().add(nsFilter);
        // This id comes from the resolved namespace, and addFilters stamps it onto every nested
        // exclude, concept and attribute filter.
        int namespaceId = nsFilter.getNamespaceId();
        addFilters(conn, srcConn, dbType, nsFilter, childNode, namespaceId,
                   nsName, runPanel, status);
        return texpr;
    }

    
    /**
     * Reads a single object from the XML bytes, encoded as UTF-8, and casts it to a tree node.
     * Only the first object in the stream is read.
     */
    private static DefaultMutableTreeNode to35ExpressionObject(String expr) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(expr.getBytes("UTF-8"));
        XMLDecoder dec = new XMLDecoder(new BufferedInputStream(bais));
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) dec.readObject();
        bais.close();
        return node;
    }

    
    /**
     * Recursive walker. Each child of node is converted according to its user object's type and
     * attached to parent. The built filter then becomes the parent for that child's own children.
     * Whether exclude variants are built depends only on the immediate parent being an
     * SEExcludeFilter, so the children of an EXCLUDE node produce SEConceptExcludeFilter and
     * SEAttributeExcludeFilter objects.
     */
    private static void addFilters(
        Connection conn, Connection srcConn, String dbType, Object parent,
        DefaultMutableTreeNode node, int nsId, String nsName,
        MessageWriterForDtsMigrators runPanel, Status status)
        throws Exception {
        // Holds the object built for the current child; it is passed as the parent in the
        // recursive call at the end of the loop.
        Object filter = null;
        boolean exclude = parent instanceof SEExcludeFilter;
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child =
                (DefaultMutableTreeNode) node.getChildAt(i);
            if (debug)
                reportNode(child);
            Object userObj = child.getUserObject();

            // A String child must be EXCLUDE. The exclude filter is set on the parent rather than
            // added to a list, so a second EXCLUDE under the same parent replaces the first.
            if (userObj instanceof String) {
                filter = buildExcludeFilter((String) userObj, nsId, nsName,
                                            exclude, status);
                ((SESearchFilter) parent).setExcludeFilter
                    ((SEExcludeFilter) filter);
            } else if (userObj instanceof OntylogConceptFilter) {
                filter =
                        buildConceptFilter(conn, srcConn, dbType,
                                           (OntylogConceptFilter) userObj, nsId,
                                           nsName, exclude, runPanel, status);
                // An ONLY modifier yields a bare SEConcept, which goes into the parent's concept
                // list. Every other modifier yields a concept filter, which goes into the
                // concept-filter list.
                if (filter instanceof SEConcept) {
                    if (exclude)
                        ((SEExcludeFilter) parent).getConcepts().add
                            ((SEConcept) filter);
                    else
                        ((SESearchFilter)parent).getConcepts().add
                            ((SEConcept)filter);
                } else if (exclude)
                    ((SEExcludeFilter) parent).getConceptFilters().add
                        ((SEConceptExcludeFilter) filter);
                else
                    ((SESearchFilter) parent).getConceptFilters().add
                        ((SEConceptFilter) filter);
            } else if (userObj instanceof ConceptNameFilter) {
                // A concept name filter's attribute is a plain string. Only the two exact values
                // below are accepted; any other value, such as a differently cased one, aborts the
                // conversion.
                String attr = (String)((ConceptNameFilter)userObj).getAttribute();
                if (attr.equals("CONCEPT NAME"))
                    filter = buildAttributeFilter
                        (conn, dbType, (ConceptNameFilter) userObj,
                         SESearchAttribute.CONCEPT_NAME, nsId, nsName,
                         exclude, status);
                else if (attr.equals("CONCEPT NAME OR SYNONYM"))
                    filter = buildAttributeFilter
                        (conn, dbType,
                         (ConceptNameFilter) userObj,
                         SESearchAttribute.CONCEPT_NAME_OR_SYNONYM,
                         nsId, nsName, exclude, status);
                else
                    throw new Exception
                        ("Expression error:unknown Concept Name Filter modifier '"+attr+"'.");
                // The cast must match the flag passed to buildAttributeFilter: exclude parents get
                // SEAttributeExcludeFilter, others get SEAttributeFilter.
                if (exclude)
                    ((SEExcludeFilter) parent).getAttributeFilters().add
                        ((SEAttributeExcludeFilter) filter);
                else
                    ((SESearchFilter) parent).getAttributeFilters().add
                        ((SEAttributeFilter) filter);
            } else if (userObj instanceof AssociationFilter) {
                // Association, synonym and property filters carry their type as a DefinedItem,
                // which buildAttributeFilter resolves to an SEKbType.
                filter = buildAttributeFilter
                    (conn, dbType, (AssociationFilter) userObj,
                     SESearchAttribute.ASSOCIATION,
                     nsId, nsName, exclude, status);
                if (exclude)
                    ((SEExcludeFilter) parent).getAttributeFilters().add
                        ((SEAttributeExcludeFilter) filter);
                else
                    ((SESearchFilter) parent).getAttributeFilters().add
                        ((SEAttributeFilter) filter);
            } else if (userObj instanceof SynonymFilter) {
                filter = buildAttributeFilter
                    (conn, dbType, (SynonymFilter) userObj,
                     SESearchAttribute.SYNONYM, nsId, nsName,
                     exclude, status);
                if (exclude)
                    ((SEExcludeFilter) parent).getAttributeFilters().add
                        ((SEAttributeExcludeFilter) filter);
                else
                    ((SESearchFilter) parent).getAttributeFilters().add
                        ((SEAttributeFilter) filter);
            } else if (userObj instanceof PropertyFilter) {
                filter =   buildAttributeFilter
                    (conn, dbType, (PropertyFilter) userObj,
                     SESearchAttribute.PROPERTY, nsId, nsName, exclude, status);
                if (exclude)
                    ((SEExcludeFilter) parent).getAttributeFilters().add
                        ((SEAttributeExcludeFilter) filter);
                else
                    ((SESearchFilter) parent).getAttributeFilters().add
                        ((SEAttributeFilter) filter);
            } else
                throw new Exception("Expression error:unknown node type.");

            // Depth-first recursion; a child with no children of its own just returns after the
            // loop runs zero times.
            addFilters(conn, srcConn, dbType, filter,
                       child, nsId, nsName,
                       runPanel, status);
        }
        
    }


    /**
     * Resolves the namespace by name and fixes the snapshot date. If
     * MigrationController.getVersion finds a version for the namespace, its release date is used;
     * otherwise the filter points at DtsConstants.WORKING_REVISION.
     */
    private static SENamespaceFilter buildNamespaceFilter(
        Connection conn, String dbType, String namespaceName,
        Status status,
        List<NamespaceDvoForMigrationWizard> versionMappings) throws Exception {

        // A null result throws here, so the getId call below works on a namespace already held in
        // spaceNameMap.
        Namespace space = getNamespaceByName(conn, dbType, namespaceName);
        if (space == null)
            throw new Exception("Expression error:no Namespace '" +
                                namespaceName + "'.");
        SENamespaceFilter filter = new SENamespaceFilter();
        int namespaceId =
            getNamespaceByName(conn, dbType, namespaceName).getId();
        ContentVersion version =
            MigrationController.getVersion
            (conn, dbType, namespaceId, versionMappings);
        // The calendar starts at the current time but is always overwritten by one of the two
        // setTime calls below.
        GregorianCalendar calendar = new GregorianCalendar();
        if (version != null)
            calendar.setTime(version.getReleaseDate());
        else
            calendar.setTime(DtsConstants.WORKING_REVISION);
        filter.setNamespaceId(space.getId());
        filter.setNamespaceName(space.getName());
        filter.setSnapshotDate(calendar);
        // The same Status argument is converted and applied to every filter built in this class,
        // so a single status covers the whole expression.
        filter.setStatus(Status.getTItemStatus(status));
        return filter;
    }


    /**
     * Accepts only the EXCLUDE keyword. The exclude flag is true when the parent is already an
     * exclude filter, so an EXCLUDE directly under an EXCLUDE is rejected.
     */
    private static Object buildExcludeFilter(String v3Filter, int nsId, String nsName,
                                             boolean exclude, Status status) throws Exception {
        if (!v3Filter.equals(EXCLUDE_STRING))
            throw new Exception("Expression error:unknown node '" + v3Filter + "'.");
        if (exclude)
            throw new Exception("Expression error:nested EXCLUDE node.");
        SEExcludeFilter filter = new SEExcludeFilter();
        filter.setNamespaceId(nsId);
        filter.setNamespaceName(nsName);
        filter.setStatus(Status.getTItemStatus(status));
        return filter;
    }


    /**
     * Builds either a bare concept or a concept filter. For example, modifier "ONLY" returns an
     * SEConcept, while "ONLY CHILDREN OF" under an exclude parent returns an
     * SEConceptExcludeFilter with modifier ONLY_CHILD_OF. ONLY is checked before the exclude flag,
     * so it yields a bare concept on both sides.
     */
    private static Object buildConceptFilter
        (Connection conn, Connection srcConn, String dbType,
         OntylogConceptFilter v3Filter, int nsId, String nsName, boolean exclude,
         MessageWriterForDtsMigrators runPanel, Status status) throws Exception {
        
        String mod = v3Filter.getModifier();
        if( mod.equals("ONLY"))
            { DefinedItem item = (v3Filter).getConcept();
              return convertConcept(conn, srcConn, dbType, item, runPanel);
            }
        else if (exclude) {
            SEConceptExcludeFilter filter = new SEConceptExcludeFilter();
            filter.setNamespaceId(nsId);
            filter.setNamespaceName(nsName);
            filter.setModifier(convertConceptModifier(v3Filter.getModifier()));
            filter.setConcept(convertConcept
                (conn, srcConn, dbType, v3Filter.getConcept(), runPanel));
            filter.setStatus(Status.getTItemStatus(status));
            return filter;
        } else {
            SEConceptFilter filter = new SEConceptFilter();
            filter.setNamespaceId(nsId);
            filter.setNamespaceName(nsName);
            filter.setModifier
                (convertConceptModifier(v3Filter.getModifier()));
            filter.setConcept(convertConcept
                (conn, srcConn, dbType, v3Filter.getConcept(), runPanel));
            filter.setStatus(Status.getTItemStatus(status));
            return filter;
        }
    }

    
    /**
     * Builds an exclude or include attribute filter with the same fields. When the old filter's
     * attribute is a String, such as "CONCEPT NAME", no type is set. Otherwise the attribute is a
     * DefinedItem and is resolved by convertAttribute.
     */
    private static Object
        buildAttributeFilter(Connection conn, String dbType, AttributeFilter v3Filter,
                             SESearchAttribute attr, int nsId, String nsName,
                             boolean exclude, Status status)
        throws Exception {
        
        if (exclude) {
            SEAttributeExcludeFilter filter = new SEAttributeExcludeFilter();
            
            filter.setNamespaceId(nsId);
            filter.setNamespaceName(nsName);
            filter.setAttribute(attr);
            if (!(v3Filter.getAttribute() instanceof String))
                filter.setType(convertAttribute(conn, dbType,
                                                (DefinedItem)v3Filter.getAttribute(),
                                                attr));
            filter.setOperator(convertOperator(v3Filter.getOperator()));
            filter.setValue(v3Filter.getValue());
            // Only a positive target namespace id is resolved and copied onto the filter. Zero or
            // a negative id leaves the value namespace fields unset.
            int valueId = v3Filter.getToNamespaceId();
            if (valueId > 0) {
                Namespace space = getNamespaceById(conn, dbType, valueId);
                if (space == null)
                    throw new Exception
                        ("Expression error:unknown Namespace id " + valueId + ".");
                filter.setValueNamespaceName(space.getName());
                filter.setValueNamespaceId(space.getId());
            }
            filter.setStatus(Status.getTItemStatus(status));
            return filter;
        } else {
            SEAttributeFilter filter = new SEAttributeFilter();
                
            filter.setNamespaceId(nsId);
            filter.setNamespaceName(nsName);
            filter.setAttribute(attr);
            if (!(v3Filter.getAttribute() instanceof String))
                filter.setType(convertAttribute(conn, dbType,
                                                (DefinedItem)v3Filter.getAttribute(),
                                                attr));
            filter.setOperator(convertOperator(v3Filter.getOperator()));
            filter.setValue(v3Filter.getValue());
            int valueId = v3Filter.getToNamespaceId();
            if (valueId > 0) {
                Namespace space = getNamespaceById(conn, dbType, valueId);
                if(space == null)
                    throw new Exception
                        ("Expression error:unknown Namespace id " + valueId + ".");
                filter.setValueNamespaceName(space.getName());
                filter.setValueNamespaceId(space.getId());
            }
            filter.setStatus(Status.getTItemStatus(status));
            return filter;
        }
    }

    
    /**
     * Resolves the concept in the database reached through conn. It first matches by name inside
     * the resolved namespace. If that fails, it reads the concept's code from srcConn using the
     * old concept id, then looks the code up in that namespace. For example, a concept renamed
     * between databases but keeping its code is still found, and the result carries the new name.
     */
    private static SEConcept convertConcept
        (Connection conn, Connection srcConn, String dbType, DefinedItem item,
         MessageWriterForDtsMigrators runPanel)
        throws Exception {
        String nsName = item.getNamespaceName();
        Namespace space;
        // The namespace name takes precedence; the id is only used when the name is absent.
        if (nsName == null){ 
            int nsId = item.getNamespaceId();
            space = getNamespaceById(conn, dbType, nsId);
            if (space == null)
                throw new Exception("Expression error: unknown Namespace id " + nsId + ".");
        }
        else{ 
        	space = getNamespaceByName(conn, dbType, nsName); 
        	if (space == null)
        		throw new Exception("Expression error: unknown Namespace name '" + nsName + "'.");       
        }
        // The returned concept uses the resolved namespace's name and id, not the values stored in
        // the old item.
        nsName = space.getName();
        int nsId = space.getId();
        String conceptName = item.getName();
        
        DTSConcept dtsConcept =
            MigrationController.getConcept(conn, dbType, nsId, conceptName);
        
        if (dtsConcept == null) {
          // The progress message is written before the fallback is tried, so it appears even when
          // the fallback then fails.
          runPanel.writeMessage("...Getting concept by namespace_id and concept_id->concept_code (rather than concept name)");
          int conceptId = item.getId();
          String conceptCode = MigrationController.getConceptCodeFromConceptId(srcConn,conceptId, nsId);
          if(conceptCode == null){ throw new Exception("Expression error: could not get code from source database for id ("+conceptId +")");}
          dtsConcept = MigrationController.getConceptByNamespaceIdAndConceptCode(conn,nsId,conceptCode);           
          
          if (dtsConcept ==null)
                { throw new Exception
                ("Expression error: unknown concept '" +
                        item.getName() + "[" + nsName + "]'.");
                }
        }
        // Id and name come from the concept found now, not from the old expression's item.
        SEConcept seConcept = new SEConcept();
        seConcept.setId(dtsConcept.getId());
        seConcept.setName(dtsConcept.getName());
        seConcept.setNamespaceId(nsId);
        seConcept.setNamespaceName(nsName);
        return seConcept;
    }

    
    /**
     * Looks up the type named by the item in its namespace and checks its kind. Association types
     * must connect concepts, and synonym types must connect a concept with a synonymous term. A
     * type with the right name but the other connection kind is reported as unknown.
     */
    private static SEKbType convertAttribute(
        Connection conn, String dbType, DefinedItem item,
        SESearchAttribute attrType) throws Exception {
        
        DTSObject type = null;

        String name = item.getName();
        String nsName = item.getNamespaceName();
        // As in convertConcept, a namespace name wins over an id; the id is used only when the
        // name is null.
        Namespace space = (nsName != null)
            ? getNamespaceByName(conn, dbType, nsName)
            : getNamespaceById(conn, dbType, item.getNamespaceId());
        if(space == null) throw new Exception("Error: \nRequired namespace not found: "+nsName);
        switch (attrType) {
        case ASSOCIATION:
            type = MigrationController.getAssociationTypeByName
                (conn, dbType, space.getId(), name);
            if (type == null ||
                ((AssociationType) type).getItemsConnected() != ItemsConnected.CONCEPTS)
                throw new Exception
                    ("Expression error:unknown Association Type '" +
                     item.getName() + "[" + nsName + "]'.");
            break;
        case SYNONYM:
            type = MigrationController.getAssociationTypeByName
                (conn, dbType, space.getId(), name);
            if (type == null ||
                ((AssociationType) type).getItemsConnected() != ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM)
                throw new Exception
                    ("Expression error:unknown Synonym Type '" +
                     item.getName() + "[" + nsName + "]'.");
            break;
        case PROPERTY:
            type = MigrationController.getPropertyTypeByName(conn, dbType, space.getId(), name);
            if (type == null)
                throw new Exception
                    ("Expression error:unknown Property Type '" +
                     item.getName() + "[" + nsName + "]'.");
            break;
        }
        // The SEKbType takes its id from the database lookup, its name from the old item, and its
        // namespace from the resolved namespace.
        SEKbType kbtype = new SEKbType();
        kbtype.setId(type.getId());
        kbtype.setName(name);
        kbtype.setNamespaceId(space.getId());
        kbtype.setNamespaceName(space.getName());
        return kbtype;
    }


    /**
     * Maps the old operator keyword: "MATCHING" becomes MATCHES and "NONE" becomes NONE. The
     * comparison is exact and case-sensitive, and any other keyword fails.
     */
    private static SEFilterOperator convertOperator(String v3Op) throws Exception {
        if (v3Op.equals("MATCHING"))
            return SEFilterOperator.MATCHES;
        else if (v3Op.equals("NONE"))
            return SEFilterOperator.NONE;
        else
            throw new Exception("Expression error:unknown operator '" + v3Op + "'.");
    }

    
    /**
     * Maps the three accepted hierarchy keywords. "ONLY" never reaches this method because
     * buildConceptFilter handles it first.
     */
    private static SEConceptFilterModifier convertConceptModifier(String v3Mod) throws Exception {
        if (v3Mod.equals("ALL"))
            return SEConceptFilterModifier.ALL;
        else if (v3Mod.equals("ONLY CHILDREN OF"))
            return SEConceptFilterModifier.ONLY_CHILD_OF;
        else if (v3Mod.equals("ONLY DESCENDANTS OF"))
            return SEConceptFilterModifier.ONLY_DESCENDANTS_OF;
        else
            throw new Exception
                ("Expression error:unknown operator '" + v3Mod + "'.");
    }

    
    // Namespace lookups are cached; a missing namespace 30 falls back to namespace 36.
    private static Namespace getNamespaceById(Connection conn, String dbType, int nsid) throws Exception {
        // Printed on every call, including cache hits, independently of the debug flag.
        System.out.println("getting namespace for "+nsid);
        if (!spaceIdMap.containsKey(nsid))
            spaceIdMap.put(nsid, MigrationController.getNamespace(conn, dbType, nsid));
        Namespace space = spaceIdMap.get(nsid);
        // The substitute namespace is fetched through the same cache and stored under its own id.
        // The entry for the missing id stays null, so this fallback runs again on every later
        // lookup of that id.
        if (space == null && nsid == 30)
            space = getNamespaceById(conn, dbType, 36);
        return space;
    }

    
    /**
     * Unlike getNamespaceById there is no fallback: an unknown name returns null, and callers turn
     * that into an "Expression error" exception.
     */
    private static Namespace getNamespaceByName(Connection conn, String dbType, String nsName) throws Exception {
        if (!spaceNameMap.containsKey(nsName))
            spaceNameMap.put(nsName, MigrationController.getNamespace(conn, dbType, nsName));
        Namespace space = spaceNameMap.get(nsName);
        return space;
    }
        


    /**
     * Prints the node's user object, whose toString decides the text; used only while debug is
     * true.
     */
    private static void reportNode (DefaultMutableTreeNode node) {
        System.out.println("processing node "+node.getUserObject());
    }
}
