/*
 * Keeps an open-or-closed flag for each attribute type in the details tree, reading each flag from
 * an ApelConfig boolean property and writing it back when the user expands or collapses a node.
 * One shared instance is built when the class loads. As a TreeExpansionListener, treeExpanded and
 * treeCollapsed route through setState, which updates the in-memory flag and stores the property.
 * expandTree walks the tree depth first and opens or closes each ConceptAttribute node from its
 * type's flag. For some container types it also forces the children open when a related flag is
 * set. Types mapped to an empty key are always expanded and are never stored.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Manages automatic expansion of nodes within the detailspanel. Expansion is based
 * on persistent property settings.
 */
public class  AutoExpandMgr implements TreeExpansionListener
{
    /**
     * Property names used as ApelConfig keys; a key may serve more than one attribute type, as the
     * qualifiers key does.
     */
    private static final String AUTOEXPAND_DEF_CONCEPTS = 	"autoExpandDefConcepts";
    private static final String AUTOEXPAND_INVERSE_DEF_CONCEPTS = 	"autoExpandInverseDefConcepts";
    private static final String AUTOEXPAND_DEF_ROLES = 	"autoExpandDefRoles";
    private static final String AUTOEXPAND_SYNONYMS =	"autoExpandSynonyms";
    private static final String AUTOEXPAND_INVERSE_SYNS =	"autoExpandInverseSynonyms";
    private static final String AUTOEXPAND_CONCEPT_PROPERTIES= 	"autoExpandConceptProperties";
    private static final String AUTOEXPAND_TERM_PROPERTIES=	"autoExpandTermProperties";
    private static final String AUTOEXPAND_NAMESPACE_ROOTS=	"autoExpandNamespaceRoots";
    private static final String AUTOEXPAND_NAMESPACE_PROPERTIES= "autoExpandNamespaceProperties";
    private static final String AUTOEXPAND_VERSION_PROPERTIES= 	"autoExpandVersionProperties";
    private static final String AUTOEXPAND_VERSION_EXPRESSION= 	"autoExpandVersionExpression";
    private static final String AUTOEXPAND_VERSIONS=	"autoExpandVersions";
    private static final String AUTOEXPAND_VERSION_NAME=	"autoExpandVersionName";
    private static final String AUTOEXPAND_VERSION_ROOTS=	"autoExpandVersionRoots";
    private static final String AUTOEXPAND_AUTHORITY_PROPERTIES= 	"autoExpandAuthorityProperties";
    private static final String AUTOEXPAND_SUBSET_VERSION_PROPERTIES= 	"autoExpandSubsetVersionProperties";
    private static final String AUTOEXPAND_SUBSET_PROPERTIES= 	"autoExpandSubsetProperties";
    private static final String AUTOEXPAND_SUPS=	"autoExpandSups";
    private static final String AUTOEXPAND_SUBS=	"autoExpandSubs";
    private static final String AUTOEXPAND_ROLES=	"autoExpandRoles";
    private static final String AUTOEXPAND_INVERSE_ROLES=	"autoExpandInverseRoles";
    private static final String AUTOEXPAND_CONCEPT_ASSOCIATIONS=	"autoExpandConceptAssociations";
    private static final String AUTOEXPAND_INVERSE_CONCEPT_ASSOCS=	"autoExpandInverseConceptAssociations";
    private static final String AUTOEXPAND_TERM_ASSOCIATIONS= 	"autoExpandTermAssociations";
    private static final String AUTOEXPAND_INVERSE_TERM_ASSOCS= 	"autoExpandInverseTermAssociations";
    private static final String AUTOEXPAND_QUALIFIERS=	"autoExpandQualifiers";
    private static final String AUTOEXPAND_SUBSETS=	"autoExpandSubsets";
    
    /**
     * Maps each DTSAttributeType to its ExpandInfo; the constructor replaces it, and every
     * instance reads and writes this one static map.
     */
    private static HashMap expandMap = new HashMap();    
    /**
     * Must stay below expandMap: static initializers run in text order, so if this came first,
     * expandMap's initializer would then replace the map the constructor had just filled with an
     * empty one.
     */
    private static AutoExpandMgr manager = new AutoExpandMgr();
    /**
     * Taken once in the constructor and used both to read the flags and to store changes.
     */
    private ApelConfig config;
    
    public static AutoExpandMgr getInstance()
    {
        return manager;
    }
    
    private AutoExpandMgr()
    {
        // Runs during static initialization of this class, so BeanContext must already supply its
        // ApelConfig the first time AutoExpandMgr is touched.
        config = BeanContext.getInstance().getApelConfig();
        
        expandMap = new HashMap();
	expandMap.put(DTSAttributeType.CONCEPT_NAME, createExpandInfo(""));
	expandMap.put(DTSAttributeType.TERM_NAME, createExpandInfo(""));
	expandMap.put(DTSAttributeType.NAMESPACE_NAME, createExpandInfo(""));	 
	expandMap.put(DTSAttributeType.AUTHORITY_NAME, createExpandInfo(""));	 
	expandMap.put(DTSAttributeType.SUBSET_NAME, createExpandInfo(""));	 
	expandMap.put(DTSAttributeType.VERSION_NAME, createExpandInfo(AUTOEXPAND_VERSIONS));
	expandMap.put(DTSAttributeType.SYNONYMS, createExpandInfo(AUTOEXPAND_SYNONYMS));
	expandMap.put(DTSAttributeType.INVERSE_SYNONYMS, createExpandInfo(AUTOEXPAND_INVERSE_SYNS));
	expandMap.put(DTSAttributeType.ROLES, createExpandInfo(AUTOEXPAND_ROLES));
	expandMap.put(DTSAttributeType.INVERSE_ROLES, createExpandInfo(AUTOEXPAND_INVERSE_ROLES));
	expandMap.put(DTSAttributeType.CONCEPT_PROPERTIES, createExpandInfo(AUTOEXPAND_CONCEPT_PROPERTIES));
	expandMap.put(DTSAttributeType.TERM_PROPERTIES, createExpandInfo(AUTOEXPAND_TERM_PROPERTIES));
	expandMap.put(DTSAttributeType.VERSIONS, createExpandInfo(AUTOEXPAND_VERSIONS));
	// Replaces the earlier VERSION_NAME entry, so this key is the one read and stored for that
	// type.
	expandMap.put(DTSAttributeType.VERSION_NAME, createExpandInfo(AUTOEXPAND_VERSION_NAME));
	expandMap.put(DTSAttributeType.VERSION_ROOTS, createExpandInfo(AUTOEXPAND_NAMESPACE_ROOTS));
	expandMap.put(DTSAttributeType.VERSION_EXPRESSION, createExpandInfo(AUTOEXPAND_VERSION_EXPRESSION));
	expandMap.put(DTSAttributeType.NAMESPACE_PROPERTIES, createExpandInfo(AUTOEXPAND_NAMESPACE_PROPERTIES));
	expandMap.put(DTSAttributeType.VERSION_PROPERTIES, createExpandInfo(AUTOEXPAND_VERSION_PROPERTIES));
	expandMap.put(DTSAttributeType.SUBSET_VERSION_PROPERTIES, createExpandInfo(AUTOEXPAND_SUBSET_VERSION_PROPERTIES));
	expandMap.put(DTSAttributeType.AUTHORITY_PROPERTIES, createExpandInfo(AUTOEXPAND_AUTHORITY_PROPERTIES));
	expandMap.put(DTSAttributeType.SUBSET_PROPERTIES, createExpandInfo(AUTOEXPAND_SUBSET_PROPERTIES));
	expandMap.put(DTSAttributeType.PROPERTY_QUALIFIERS, createExpandInfo(AUTOEXPAND_QUALIFIERS));
	expandMap.put(DTSAttributeType.CONCEPT_ASSOCIATIONS, createExpandInfo(AUTOEXPAND_CONCEPT_ASSOCIATIONS));
	expandMap.put(DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS, createExpandInfo(AUTOEXPAND_INVERSE_CONCEPT_ASSOCS));
	expandMap.put(DTSAttributeType.TERM_ASSOCIATIONS, createExpandInfo(AUTOEXPAND_TERM_ASSOCIATIONS));
	expandMap.put(DTSAttributeType.INVERSE_TERM_ASSOCIATIONS, createExpandInfo(AUTOEXPAND_INVERSE_TERM_ASSOCS));
	expandMap.put(DTSAttributeType.SUPERCONCEPTS, createExpandInfo(AUTOEXPAND_SUPS));
	expandMap.put(DTSAttributeType.SUBCONCEPTS, createExpandInfo(AUTOEXPAND_SUBS));
	// Gets its own ExpandInfo even though it shares the qualifiers key with PROPERTY_QUALIFIERS,
	// so a change made through one type is stored under that key but does not change the other's
	// in-memory flag.
	expandMap.put(DTSAttributeType.ASSOCIATION_QUALIFIERS, createExpandInfo(AUTOEXPAND_QUALIFIERS));
	expandMap.put(DTSAttributeType.DEFINING_CONCEPTS, createExpandInfo(AUTOEXPAND_DEF_CONCEPTS));
	expandMap.put(DTSAttributeType.INVERSE_DEFINING_CONCEPTS, createExpandInfo(AUTOEXPAND_INVERSE_DEF_CONCEPTS));
	expandMap.put(DTSAttributeType.DEFINING_ROLES, createExpandInfo(AUTOEXPAND_DEF_ROLES));
	expandMap.put(DTSAttributeType.ROLE_GROUP, createExpandInfo(""));	
	expandMap.put(DTSAttributeType.SUBSET_ATTR, createExpandInfo(AUTOEXPAND_SUBSETS));	
    }
    
    /**
     * An empty name gives a flag that is always true; otherwise the stored property is read, with
     * false when it is absent, so an unset "autoExpandRoles" leaves ROLES closed.
     */
    private ExpandInfo createExpandInfo(String propName)
    {
        boolean expand;
        if (propName.equals(""))
            expand = true;
        else
	    expand = config.getBooleanProperty(propName, false);
            
        return new ExpandInfo(propName, expand);
    }
    
    public void treeCollapsed(TreeExpansionEvent tee)
    {
        setState(tee.getPath(), false);
    }
    
    public void treeExpanded(TreeExpansionEvent tee)
    {
        setState(tee.getPath(), true);
    }
    
    /**
     * Expects the last path component to be an ApelTreeNode whose user object is a
     * ConceptAttribute; the casts throw otherwise.
     */
    private void setState(TreePath path, boolean expand)
    {
        Object[] pathArray = path.getPath();
        DTSAttributeType nodeType = ((ConceptAttribute)((ApelTreeNode) pathArray[pathArray.length-1]).getUserObject()).getAttributeType();        

        // Types without an entry, such as CONCEPT_CODE, only print a message and change nothing.
        ExpandInfo info = (ExpandInfo)expandMap.get((Object)nodeType);
        if (info == null)
            System.out.println("null info for nodeType=" +nodeType);
        else
        {        
            // Empty-key types stay permanently expanded, because their flag is neither changed nor
            // stored.
            if (!info.getKey().equals(""))
	    {
                // The flag is set before storing, so the next expandTree call uses it even if
                // storing fails.
                info.setExpand(expand);
                try
                {
                    // Stored as the text "true" or "false"; a failure is printed and swallowed so
                    // tree event handling goes on.
                    config.storeProperty(info.getKey(), (new Boolean(expand)).toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
	    }
        }
    }
    
    public void expandTree(JTree tree)    
    {
        TreeNode root = (TreeNode)tree.getModel().getRoot();
	// Starts with no inherited force-open flag; the root's own type decides the rest.
	expandSubTree(tree, new TreePath(root), false);
    }
    
    /**
     * Works post-order, handling the children before this node. JTree.expandPath also expands a
     * path's ancestors, so the open-or-close call at the end is what finally decides this node's
     * state.
     */
    private void expandSubTree(JTree tree, TreePath parent, boolean expandQ)    
    {
        boolean expand = false;
        ApelTreeNode node = (ApelTreeNode)parent.getLastPathComponent();
        // Returns before any expand or collapse call, so such a node and everything below it keep
        // their current state.
        if(!(node.getUserObject() instanceof ConceptAttribute))
        {
            return;
        }
        DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();

        ExpandInfo info = (ExpandInfo)expandMap.get((Object)type);
        // An unmapped type keeps expand false, but it can still be opened when an ancestor passed
        // down expandQ as true.
        if (info != null)
	{
            expand = info.isExpand();
            
            //for an expanded container node, check whether its children
            //should be expanded as well
	    if (expand && ((ConceptAttribute)node.getUserObject()).getNewAttributeObject() == null)
	    {            
		// Only container nodes reach here, those whose new attribute object is null. The checkbox
		// builder creates them with ConceptAttribute(null, type).
		switch (type)
		{
			//determine whether to expand the children of this node
			case CONCEPT_PROPERTIES:
			case TERM_PROPERTIES:
			case NAMESPACE_PROPERTIES:
			case VERSION_PROPERTIES:
			case SUBSET_VERSION_PROPERTIES:
			case AUTHORITY_PROPERTIES:
			case SUBSET_PROPERTIES:
   		 	    // Example: CONCEPT_PROPERTIES is open and the PROPERTY_QUALIFIERS flag is true, so
   		 	    // expandQ becomes true and every property node below opens, whatever its own flag.
   		 	    info = (ExpandInfo)expandMap.get((Object)
				DTSAttributeType.PROPERTY_QUALIFIERS);
   			    if (info.isExpand())
			    {
   			        expandQ = true;
			    }
			    break;
			case CONCEPT_ASSOCIATIONS:
			case INVERSE_CONCEPT_ASSOCIATIONS:
			case TERM_ASSOCIATIONS :
			case INVERSE_TERM_ASSOCIATIONS :
   		 	    info = (ExpandInfo)expandMap.get((Object)
				DTSAttributeType.ASSOCIATION_QUALIFIERS);
   			    if (info.isExpand())
			    {
   			        expandQ = true;
			    }
			    break;
			// Role containers use the association qualifiers flag, not a roles-specific one.
			case ROLES:
			case DEFINING_ROLES:
   		 	    info = (ExpandInfo)expandMap.get((Object)
				DTSAttributeType.ASSOCIATION_QUALIFIERS);
   			    if (info.isExpand())
			    {
   			        expandQ = true;
			    }
			    break;
			// A versions container forces its children open when VERSION_NAME's flag is set.
			case VERSIONS:
   		 	    info = (ExpandInfo)expandMap.get((Object)
				DTSAttributeType.VERSION_NAME);
   			    if (info.isExpand())
			    {
   			        expandQ = true;
			    }
			    break;
			// VERSION_NAME defers to VERSION_ROOTS, whose flag is read from the namespace-roots
			// key.
			case VERSION_NAME:
   		 	    info = (ExpandInfo)expandMap.get((Object)
				DTSAttributeType.VERSION_ROOTS);
   			    if (info.isExpand())
			    {
   			        expandQ = true;
			    }
			    break;
			default:
			    break;
	        }
	    }
	}
	
        if (node.getChildCount() >= 0) 
        {
            Enumeration e = node.children();
            while (e.hasMoreElements()) 
            {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                // expandQ is passed down unchanged, so once set it holds for the whole subtree
                // below that container.
                expandSubTree(tree, path, expandQ);
            }
	}
                         
                   
        // Either this node's own flag or an inherited or just-set force flag opens it; otherwise
        // it is collapsed.
        if (expand || expandQ)
        {
            tree.expandPath(parent);
        }
        else
        {
            tree.collapsePath(parent);
        }
    }
    
    
    /**
     * Pairs a property key with the current flag; the key never changes after construction, while
     * the flag is updated by setState.
     */
    private class ExpandInfo
    {
        private String typeKey;
        private boolean expand;
        
        ExpandInfo(String key, boolean expand)
        {
            typeKey = key;
            this.expand = expand;
        }
        
        String getKey() {return typeKey;}
        boolean isExpand() {return expand;}
        void setExpand(boolean b) {expand = b;}
    }
}
