/*
 * Keeps a Swing tree model of a subset expression in step with the editor and tells Observers
 * about every change. The tree is built from the subset's stored expression, or as an empty
 * ExpressionNode, and it is rebuilt after each save. Each add, modify and remove method edits
 * nodes through the DefaultTreeModel, so tree listeners get events. Added nodes are marked ADD and
 * changed nodes MODIFY, validity and consistency come from ExpressionHandler, and the modified
 * flag is raised, which notifies observers. Namespace filter nodes sit at the front of the root's
 * children, and a concept dropped on the root is routed to a namespace node for its namespace and
 * version, which is created if none matches.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.subset.builder.item.SEOntylogConceptFilter;
import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.beans.dts.subset.builder.node.AssociationFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptNameFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExcludeFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExpressionNode;
import com.eltelor.beans.dts.subset.builder.node.KindFilterNode;
import com.eltelor.beans.dts.subset.builder.node.NamespaceFilterNode;
import com.eltelor.beans.dts.subset.builder.node.PropertyFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SubsetFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SynonymFilterNode;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.NavQuery;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.modules.version.VersionSelectPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * 
 * Data Model class for the editor. The editor's editing of the subset 
 * expression tree is reflected in this class with regards to tree structure modification.
 * An observer or mediator class would need to perform interactions with this class in order to 
 * observe changes made. 
 * 
 */
public class SETreeEditorModel extends Observable
{
    /**
     * Loaded when the class is initialised, so a missing "dtseditor" bundle or a missing key below
     * fails class loading rather than a later call.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    
    /**
     * Message of the DTSValidationException thrown by validateSubConcept when a concept's
     * namespace is not allowed under the parent filter.
     */
    private static final String NAMESPACE_DROP_ERROR =
        resourceBundle.getString("Subset.Error.NamespaceDrop");

    /**
     * May be null; initialize then builds an empty expression root named with an empty string.
     * saveExpression can replace it.
     */
    private Subset selectedSubset;
    private ContentVersion selectedVersion;
    private boolean isEditable;
    /**
     * Both the tree model and its root are replaced by every initialize call, so holders of an
     * older model must fetch getTreeModel again after a save.
     */
    private DefaultTreeModel treeModel;
    private DefaultMutableTreeNode rootNode;

    /**
     * Raised by every add, modify and remove path and cleared by initialize; drives canSave and
     * whether saveExpression writes anything.
     */
    private boolean modified;
    
    private boolean batchEdit = false;
    /**
     * While true, canPreview is false, and so are canSaveTo and canBuild.
     */
    private boolean taskInProgress = false;
    
    /**
     * Constructor for this class.
     * 
     */
    public SETreeEditorModel(Subset subset, ContentVersion version, 
                             boolean editable)
    {
        selectedSubset = subset;
        selectedVersion = version;
        isEditable = editable;
        // The tree is built at construction. A failure in initialize is thrown, so no model is
        // made without its tree.
        initialize();
    }

    public Subset getSubset()
    {
        return selectedSubset;
    }

    public ContentVersion getVersion()
    {
        return selectedVersion;
    }

    public boolean isEditable()
    {
        return isEditable;
    }

    /**
     * Initialization helper method.
     * 
     */
    private void initialize()
    {
        try
        {
            //Load tree model for Subset expression, or create a blank one if
            //the Subset does not yet have an expression.
            if(selectedSubset != null &&
               selectedSubset.getExpressionObject() != null)
            {
                rootNode = ExpressionHandler.buildTree(selectedSubset,
                                                       selectedVersion); 
            }
            else
                rootNode = new ExpressionNode(selectedSubset != null ? selectedSubset.getName() : "",
                                                 new TSubsetExpression());
            
            // The tree model is created fresh here rather than updated, which is what discards
            // unsaved node states after a save. setModified(false) then also notifies observers.
            treeModel = new DefaultTreeModel(rootNode);
            treeModel.reload();
            setModified(false);
        }
        catch(Exception e)
        {
            // Any failure while building the tree, checked or not, leaves as an unchecked
            // exception with the cause kept, so the constructor and saveExpression cannot return
            // with no tree.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns the tree model for this class.
     */
    public DefaultTreeModel getTreeModel()
    {
        return treeModel;
    }
    
    /**
     * Returns the root node of the tree for this model.
     */
    public DefaultMutableTreeNode getRootNode()
    {
    	return rootNode;
    }
    
    public boolean isTaskInProgress()
    {
    	return taskInProgress;
    }
    
    /**
     * Returns whether or not the underlying data of this tree model has been
     * modified.
     */
    public boolean isModified()
    {
        return modified;
    }


    /**
     * Sets the modified state for this model.
     */
    void setModified(boolean b)
    {
        // Notifies observers on every call, even when the value does not change, so observers
        // re-read the can* methods after each edit.
        modified = b;
        notifyChange();
    }

    /**
     * Notify any observers that the data model has changed.
     */
    private void notifyChange()
    {
        // Observable.notifyObservers does nothing unless the changed flag is set first, so
        // setChanged must come before it.
        setChanged();
        notifyObservers();
    }

    public boolean canPreview()
    {
        // An expression with no children under the root gives nothing to preview, and all the can*
        // checks except canSave depend on this.
        return !taskInProgress &&
            rootNode.getChildCount() > 0;
    }
    
    public boolean canSave()
    {
        // Saving needs unsaved changes, while canSaveTo and canBuild below need only a non-empty
        // expression and no running task.
        return isEditable && isModified();
    }

    public boolean canSaveTo()
    {
        // Same condition as canBuild: the model must be editable and canPreview must hold.
        return isEditable && canPreview();
    }

    public boolean canBuild()
    {
        return isEditable && canPreview();
    }

/** Public modify methods. **/

    /**
     * Adds a SEAttributeFilter node to the given parent.
     */
    public void addAttributeFilter(AbstractFilterNode parent, SEAttributeFilter filter)
    {
        AbstractFilterNode node = null;

        // The node class is chosen by the filter's attribute kind; CONCEPT_NAME and
        // CONCEPT_NAME_OR_SYNONYM both give a ConceptNameFilterNode.
        switch(filter.getAttribute())
        {
            case PROPERTY :
                node = new PropertyFilterNode(filter);
                break;
            case ASSOCIATION : 
                node = new AssociationFilterNode(filter);
                break;
            case SYNONYM : 
                node = new SynonymFilterNode(filter);
                break;
            case CONCEPT_NAME :
                node = new ConceptNameFilterNode(filter);
                break;
            case CONCEPT_NAME_OR_SYNONYM :
                node = new ConceptNameFilterNode(filter);
                break;
            case KIND  :
                node = new KindFilterNode(filter);
                break;
            default : 
                // An unknown attribute leaves node null; addChildNodeAsLast then returns without
                // adding anything or raising the modified flag.
                System.out.println("SETReeEditorModel.unknown filter type:"
                                   +filter.getAttribute());
                break;
        }

        addChildNodeAsLast(parent, node);
    }

    /**
     * Adds a SEAttributeExcludeFilter node to the given parent.
     */
    public void addAttributeFilter(AbstractFilterNode parent, SEAttributeExcludeFilter filter)
    {
        AbstractFilterNode node = null;

        // Same attribute-to-node mapping as the include overload above, applied to an exclude
        // filter.
        switch(filter.getAttribute())
        {
            case PROPERTY :
                node = new PropertyFilterNode(filter);
                break;
            case ASSOCIATION : 
                node = new AssociationFilterNode(filter);
                break;
            case SYNONYM : 
                node = new SynonymFilterNode(filter);
                break;
            case CONCEPT_NAME :
                node = new ConceptNameFilterNode(filter);
                break;
            case CONCEPT_NAME_OR_SYNONYM :
                node = new ConceptNameFilterNode(filter);
                break;
            case KIND  :
                node = new KindFilterNode(filter);
                break;
            default : 
                System.out.println("SETReeEditorModel.unknown filter type:"
                                   +filter.getAttribute());
                break;
        }

        addChildNodeAsLast(parent, node);
    }

    /**
     * Modifies a SEAttributeFilter node.
     */
    public void modifyAttributeFilter(AbstractFilterNode node, SEAttributeFilter filter)
    {
        // The node's new filter is replaced before modifyNode, which recomputes validity and
        // consistency from that new filter.
        node.setNewFilter(filter);
        modifyNode(node);
    }

    /**
     * Modifies a SEAttributeExcludeFilter node.
     */
    public void modifyAttributeFilter(AbstractFilterNode node, SEAttributeExcludeFilter filter)
    {
        node.setNewFilter(filter);
        modifyNode(node);
    }

    /**
     * Adds a Concept Filter node to the given parent.
     */
    public void addConceptFilter(AbstractFilterNode parent,
                                 Object filter) 
        throws DTSException, DTSValidationException
    {
        ConceptFilterNode child;

        // Accepts an SEConcept, an SEConceptFilter or an SEConceptExcludeFilter; any other object
        // reaches the last cast and throws ClassCastException.
        if(filter instanceof SEConcept)
            child = new ConceptFilterNode((SEConcept) filter);
        else if(filter instanceof SEConceptFilter)
            child = new ConceptFilterNode((SEConceptFilter) filter);
        else
            child = new ConceptFilterNode((SEConceptExcludeFilter) filter);

        addChildNodeAsLast(parent, child);
    }

    /**
     * Adds a Concept Filter node to the given parent.
     */
    public void addConceptFilter(AbstractFilterNode parent,
                                 DTSConcept con, EditorSettings settings) 
        throws DTSException, DTSValidationException
    {
        ConceptFilterNode child;

		// A concept dropped on the root cannot be a direct child, so it is placed under the
		// namespace filter node whose namespace id and version match the concept.
		if(parent instanceof ExpressionNode)
		{
			//find appropriate namespace for this parent
			parent = getNamespaceNode((ExpressionNode) parent, con);
			
			//If no namespace filter exists which specifies ns and version,
			//add a namespace filter node for ns and version.
			if(parent == null)
			{
				LoggerForListeners.get().debug("Adding namespace filter");
				SENamespaceFilter namespaceFilter = buildNamespaceFilter(con);
				// The new namespace node is inserted after the existing namespace nodes and
				// becomes the concept's parent.
				parent = addNamespaceFilter(namespaceFilter);
			}
		}
		
        // Runs after the parent is resolved, so a drop on the root is checked against the matching
        // or new namespace node; a mismatch throws before anything is added.
        validateSubConcept(parent, con.getNamespaceId());

        SEConcept seConcept = new SEConcept();
        seConcept.setId(con.getId());
        seConcept.setName(con.getName());
        seConcept.setNamespaceId(con.getNamespaceId());
		// The namespace name is looked up by id because the concept supplies only the id.
		seConcept.setNamespaceName(NamespaceManager.findNamespaceById(con.getNamespaceId()).getName());

        Object parentFilter = parent.getNewFilter();

        // An include (search) parent gets an SEConceptFilter child and any other parent is treated
        // as an exclude filter and gets an SEConceptExcludeFilter. The child's namespace is copied
        // from the parent filter, not from the concept.
        if(parentFilter instanceof SESearchFilter)
        {
			int nsId = ((SESearchFilter) parentFilter).getNamespaceId();
			String nsName = ((SESearchFilter)parentFilter).getNamespaceName();
						
            SEConceptFilter filter = new SEConceptFilter();
            filter.setModifier(settings.getDropModifier());
            filter.setStatus(convertStatus(con));
            filter.setNamespaceId(nsId);
            filter.setNamespaceName(nsName);
            filter.setConcept(seConcept);
            // This second setStatus replaces the one from convertStatus, so the child ends up with
            // the parent filter's status.
            filter.setStatus(((SESearchFilter)parentFilter).getStatus());

            child = new ConceptFilterNode(filter);
        }
        else
        {
			int nsId = ((SEExcludeFilter) parentFilter).getNamespaceId();
			String nsName = ((SEExcludeFilter)parentFilter).getNamespaceName();
			
            SEConceptExcludeFilter filter = new SEConceptExcludeFilter();
            filter.setModifier(settings.getDropModifier());
            filter.setStatus(convertStatus(con));
            filter.setNamespaceId(nsId);
            filter.setNamespaceName(nsName);
            filter.setConcept(seConcept);
            // As in the include branch, the parent's status replaces the concept's status.
            filter.setStatus(((SEExcludeFilter)parentFilter).getStatus());

            child = new ConceptFilterNode(filter);
        }

        addChildNodeAsLast(parent, child);

    }

    private TItemStatus convertStatus(DTSConcept con)
    {
        // ACTIVE and INACTIVE map directly; any other concept status maps to DELETED.
        switch(con.getStatus())
        {
            case ACTIVE :
                return TItemStatus.ACTIVE;
            case INACTIVE :
                return TItemStatus.INACTIVE;
            default :
                return TItemStatus.DELETED;
        }
    }

    /**
     * Modifies a Concept Filter node.
     */
    public void modifyConceptFilter(ConceptFilterNode node, Object filter)
    {
        // A replaced filter moves an ORIG node to MODIFY inside modifyNode; a node still in ADD
        // stays ADD.
        node.setNewFilter(filter);
        modifyNode(node);
    }

    /**
     * Validates that given concept is a "local" concept of parent node.
     */
    static void validateSubConcept(AbstractFilterNode parent, 
                                   int conceptNsId)
    throws DTSException, DTSValidationException
    {
        int nsId;
        Object filter = parent.getNewFilter();

        // Reads the namespace id from the parent's filter; a filter that is not an SESearchFilter
        // is cast to SEExcludeFilter.
        if(filter instanceof SESearchFilter)
            nsId = ((SESearchFilter) filter).getNamespaceId();
        else
            nsId = ((SEExcludeFilter) filter).getNamespaceId();

        validateSubConcept(nsId, conceptNsId);
    }

    /**
     * Rules: a parent namespace id of zero or below accepts any concept; equal ids are accepted;
     * otherwise the parent namespace's linked namespace must be the concept's.
     */
    static void validateSubConcept(int parentNsId, int conceptNsId)
    throws DTSException, DTSValidationException
    {
        // any ns is allowed if ns id is <= 0
        
        if(parentNsId <= 0)
            ;
        else if(parentNsId == conceptNsId)
            ; // valid
        else
        {   
            // valid if parent namespace links to concept namespace.
            Namespace parentNs =
                DTSAppManager.getDtsQuery().getNamespaceQuery().findNamespaceById(parentNsId);

            // For example, parent 5 linked to 3 accepts a concept from namespace 3, while a
            // concept from namespace 7 throws with NAMESPACE_DROP_ERROR.
            if(parentNs.getLinkedNamespaceId() != conceptNsId)
                throw new DTSValidationException(NAMESPACE_DROP_ERROR);
        }
    }
    
    /**
     * Builds subconcepts one level below a given concept.
     */
    private void buildSubConcepts(SETreeNode parent, OntylogConcept concept)
    {
        ConceptChild[] subs = null;
    
        NavChildContext navContext = null;

        try
        {
            // The concept is fetched again with all attributes before asking for its navigation
            // children.
            NavQuery nq = DTSAppManager.getDtsQuery().getNavQuery();
            concept = (OntylogConcept) nq.findConceptById(concept.getId(), 
                                                          concept.getNamespaceId(),
                                                          ConceptAttributeSetDescriptor.ALL_ATTRIBUTES);
            navContext = nq.getNavChildContext(concept,
                                               ConceptAttributeSetDescriptor.NO_ATTRIBUTES); 
        }
        catch(DTSException ex)
        {
            // A query failure is reported through BeanContext and the method returns without
            // touching the tree.
            BeanContext.handleException("Exception in buildSubConcepts",ex);
            return;
        }

        subs =  navContext.getChildren();
        // Children are sorted before they are walked, so they are visited in Sorter order.
        Sorter.sort(subs);
  
        for(int i = 0 ; i < subs.length; i++)
        {   
            new SEOntylogConceptFilter(subs[i]);
        }
        
        treeModel.reload(parent);
    }

    /**
     * Gets topmost namespace node.
     */
    public SETreeNode getNamespaceNode()
    {
        int count = rootNode.getChildCount();

        // Returns the root's child only when it is the sole child; with zero or two or more
        // children the result is null.
        if(count == 1)
            return (SETreeNode) rootNode.getChildAt(0);
        
        return null;
    }

    /**
     * Adds a namespace filter node.
     */
    public NamespaceFilterNode addNamespaceFilter(SENamespaceFilter filter)
    {
        NamespaceFilterNode node = new NamespaceFilterNode(filter);
        // Marked ADD like every other added node, so the saved expression treats it as new.
        node.setState(AbstractFilterNode.State.ADD);
        int idx = 0;

        // find the position after the leading namespace nodes in the child list
        while(idx < rootNode.getChildCount() &&
            (DefaultMutableTreeNode) rootNode.getChildAt(idx) instanceof NamespaceFilterNode)
        {
            idx++;
        }
        // idx stops at the first child that is not a namespace node, keeping namespace nodes
        // grouped at the front. With children [Namespace, Namespace, Exclude] the new node goes to
        // index 2.
        treeModel.insertNodeInto(node, rootNode, idx);

        // Namespace nodes are inserted by position here instead of through addChildNodeAsLast, so
        // this node's validity is not computed on insert.
        setModified(true);
        
        return node;
    }

    /**
     * Modifies a namespace filter node.
     */
    public void modifyNamespaceFilter(NamespaceFilterNode node, SENamespaceFilter filter)
    {      
		node.setNewFilter(filter);
		modifyNode(node);
    }

    /**
     * Returns a list of all namespaces(ns-ids) in this tree.
     */
    public List<Integer> getExpressionNamespaceIds()
    {
        ArrayList<Integer> idList = new ArrayList<Integer>();

        // Only direct children of the root are scanned, and an id appears once per namespace node,
        // so two nodes for the same namespace at different versions give that id twice.
        for(int idx = 0; idx < rootNode.getChildCount(); idx++)
        {
            if((DefaultMutableTreeNode) rootNode.getChildAt(idx) instanceof NamespaceFilterNode)
            {
                SENamespaceFilter filter = (SENamespaceFilter)
                    ((NamespaceFilterNode) (DefaultMutableTreeNode) rootNode.getChildAt(idx)).getNewFilter();
                idList.add(Integer.valueOf(filter.getNamespaceId()));
            }
        }

        return idList;
    }

    /**
     * Returns a list of  namespace versions(ns-version-ids) for the given namespace.
     */
    public List<Integer> getExpressionNamespaceVersionIds(int nsid) throws Exception
    {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        ContentVersion [] versions = null;

        for(int idx = 0; idx < rootNode.getChildCount(); idx++)
        {
            if((DefaultMutableTreeNode) rootNode.getChildAt(idx) instanceof NamespaceFilterNode)
            {
                SENamespaceFilter filter = (SENamespaceFilter)
                    ((NamespaceFilterNode) (DefaultMutableTreeNode) rootNode.getChildAt(idx)).getNewFilter();
                if(filter.getNamespaceId() == nsid)
                {
                    // A filter without a snapshot date is reported as version -1.
                    Calendar cal = filter.getSnapshotDate();
                    if(cal == null)
                        idList.add(Integer.valueOf(-1));
                    else
                    {
                        // Versions are fetched from the server at most once per call, and only
                        // when a dated filter for nsid is found.
                        if(versions == null)
                            versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(nsid);
                        idList.add(Integer.valueOf(getVersionIdByDate(versions, cal.getTime())));
                    }
                }
            }
        }

        return idList;
    }

    private int getVersionIdByDate(ContentVersion [] versions, Date date)
    {
        for(int idx = 0; idx < versions.length; idx++)
        {
            // Returns the first version in array order whose release date is on or before the
            // date. With versions released in March and then January and a February date, March
            // fails and January's id is returned.
            if(date.compareTo(versions[idx].getReleaseDate()) >= 0)
                return versions[idx].getId();
        }

        // 0 means no version was released on or before the date.
        return 0;//error
    }

    /**
     * Builds namespace filter based on ns and date of the given concept.
     */
    private SENamespaceFilter buildNamespaceFilter(DTSConcept concept)
    {
    	Namespace space = NamespaceManager.findNamespaceById(concept.getNamespaceId());
    	
    	Date snapshotDate = concept.getSnapshotDate();
    	// The filter's snapshot date is set to the release date of the version that holds the
    	// concept's snapshot date, not to the concept's own date.
    	ContentVersion version = getContentVersion(space.getId(), snapshotDate);
        Calendar cal = new GregorianCalendar();
        cal.setTime(version.getReleaseDate());
    
        SENamespaceFilter filter = NamespaceSubsetEditor.buildNamespaceFilter(space, cal, TItemStatus.ACTIVE);
		return filter;    	
    }
    
    /**
     * Gets namespacenode that contains the given concepts namespace and version.
     */
    private NamespaceFilterNode getNamespaceNode(ExpressionNode exprNode, DTSConcept concept)
    {
        for(int idx = 0; idx < exprNode.getChildCount(); idx++)
        {
      		AbstractFilterNode node = (AbstractFilterNode)exprNode.getChildAt(idx);

            if(node instanceof NamespaceFilterNode)
            {
                // A namespace node matches only when both the namespace id and the version for the
                // snapshot date are equal. A filter without a snapshot date does not match.
                SENamespaceFilter filter = (SENamespaceFilter)node.getNewFilter();
                if(filter.getNamespaceId() == concept.getNamespaceId() &&
                   filter.getSnapshotDate() != null)
                {
                	//check to see if version matches
                    ContentVersion conceptVersion = 
                    	VersionSelectPanel.getNamespaceVersionForDate(concept.getNamespaceId(),
                    			concept.getSnapshotDate());
                    ContentVersion filterVersion = 
                    	VersionSelectPanel.getNamespaceVersionForDate(filter.getNamespaceId(), 
                    			filter.getSnapshotDate().getTime());
                    // Versions are compared, not dates, so a filter and a concept with different
                    // dates match when getNamespaceVersionForDate yields equal versions for both.
                    if(conceptVersion.equals(filterVersion))
                    	return (NamespaceFilterNode) node;
                }
            }
        }
        
        return null;
    }

	ContentVersion getContentVersion(int nsid, Date snapshotDate)
	{
		// Delegates to VersionSelectPanel; buildNamespaceFilter resolves the concept's version
		// through this method.
		return VersionSelectPanel.getNamespaceVersionForDate(nsid, snapshotDate);
	}
    
    /**
     * Adds subsetfilter node to a given parent.
     */
    public void addSubsetFilter(AbstractFilterNode parent, SESubsetFilter filter)
    {
		SubsetFilterNode node = new SubsetFilterNode(filter);  
		
		// Unlike concept drops, subset filters are added with no namespace check.
		addChildNodeAsLast(parent, node);
    }

    /**
     * Adds subsetfilter exclude node to a given parent.
     */
    public void addSubsetFilter(AbstractFilterNode parent, SESubsetExcludeFilter filter)
    {
		SubsetFilterNode node = new SubsetFilterNode(filter);          

		addChildNodeAsLast(parent, node);

    }

    /**
     * Modifies a subsetfilter node.
     */
    public void modifySubsetFilter(SubsetFilterNode node, SESubsetFilter filter)
    {
		node.setNewFilter(filter);
		modifyNode(node);
    }

    /**
     * Modifies a subsetfilter exclude node.
     */
    public void modifySubsetFilter(SubsetFilterNode node, SESubsetExcludeFilter filter)
    {
		node.setNewFilter(filter);
		modifyNode(node);
    }
 
    /**
     * Returns a list of filters of type subsetfilter(ss-ids) among the
     * direct children of the given node.
     */
    public List<Integer> getExpressionSubsetIds(AbstractFilterNode node)
    {
        ArrayList<Integer> subsetList = new ArrayList<Integer>();

        // Only direct children are scanned, so subset filters deeper in the tree are not listed.
        for(int idx = 0; idx < node.getChildCount(); idx++)
        {
            if((DefaultMutableTreeNode) node.getChildAt(idx) instanceof SubsetFilterNode)
            {
                Object filter = (
                 (SubsetFilterNode) (DefaultMutableTreeNode) 
                    node.getChildAt(idx)).getNewFilter();
                if(filter instanceof SESubsetFilter)
                {
                    subsetList.add(Integer.valueOf(((SESubsetFilter)filter).
                                       getSubsetId()));
                }
                else if(filter instanceof SESubsetExcludeFilter)
                {
                    subsetList.add(Integer.valueOf(
                                       ((SESubsetExcludeFilter)filter).
                                       getSubsetId()));
                }
            }
            // NEED TO Recursively search
        }

        return subsetList;
    }

    /**
     * Returns a list of versions in filters of type subsetfilter(ss-version-ids)
     * among the direct children of the given node.
     */
    public List<Integer> getExpressionSubsetVersionIds(AbstractFilterNode node, int ssid) throws Exception
    {
        Calendar cal = null;
        int id = 0;
        ArrayList<Integer> idList = new ArrayList<Integer>();
        ContentVersion [] versions = null;

        for(int idx = 0; idx < node.getChildCount(); idx++)
        {
            if((DefaultMutableTreeNode) node.getChildAt(idx) instanceof SubsetFilterNode)
            {
                Object filter = (
                 (SubsetFilterNode) (DefaultMutableTreeNode) 
                    node.getChildAt(idx)).getNewFilter();
                if(filter instanceof SESubsetFilter)
                {
                    id = ((SESubsetFilter)filter).getSubsetId();
                    cal = ((SESubsetFilter)filter).getSnapshotDate();
                }
                else if(filter instanceof SESubsetExcludeFilter)
                {
                    id = ((SESubsetExcludeFilter)filter).getSubsetId();
                    cal = ((SESubsetExcludeFilter)filter).getSnapshotDate();
                }

                // A child whose subset id matches contributes one entry: -1 without a snapshot
                // date, otherwise the version id found by date.
                if(id == ssid)
                {          
                    if(cal == null)
                        idList.add(Integer.valueOf(-1));
                    else
                    {
                        // Subset versions are queried at most once per call, on the first dated
                        // match.
                        if(versions == null)
                            versions = DTSAppManager.getDtsQuery().getSubsetQuery().getVersions(ssid);
                        idList.add(Integer.valueOf(getVersionIdByDate(versions, cal.getTime())));
                    }
                }
            }
        }

        return idList;
    }

    /**
     * Adds an exclude filter node to a given parent.
     */
    public ExcludeFilterNode addExcludeFilter(AbstractFilterNode parent, SEExcludeFilter filter)
    { 
        ExcludeFilterNode node = new ExcludeFilterNode(filter);          

        // The new node is returned so callers can add filters under it.
        addChildNodeAsLast(parent, node);

		return node;
    }

    /**
     * Adds a child node to a given parent as the last child.
     */
    private void addChildNodeAsLast(AbstractFilterNode parent, AbstractFilterNode child)
    {
		// A null parent or child is ignored silently: no insert, no state change and no
		// notification.
		if(parent == null || child == null)
			return;
		
    	child.setState(AbstractFilterNode.State.ADD);
		// Validity is computed from the child's filter before insertion, so renderers see it when
		// the insert event arrives.
		child.setValid(ExpressionHandler.isValidNode(child.getNewFilter()));
		int idx = parent.getChildCount();
		// Inserting through the tree model, not the node, fires the nodesWereInserted event that
		// views rely on.
		treeModel.insertNodeInto(child, parent, idx);
		setModified(true);
    }
        
    /**
     * Sets state of node to modified, and reflects changes in tree.
     */
    private void modifyNode(AbstractFilterNode node)
    {
        // Only original nodes change to MODIFY; a node still in ADD keeps that state so the change
        // is not mistaken for an edit of saved content.
        if(node.getState() == AbstractFilterNode.State.ORIG)
            node.setState(AbstractFilterNode.State.MODIFY);

        node.setValid(ExpressionHandler.isValidNode(node.getNewFilter()));
		// Consistency depends on the node and its children, so both are recomputed after the
		// filter changes.
		setConsistency(node);
		
		treeModel.nodeChanged(node);
		// nodeChanged refreshes the node's own display; nodeStructureChanged makes views re-read
		// the subtree, whose consistency marks may have changed.
		treeModel.nodeStructureChanged(node);
    	setModified(true);
    }
    
    /**
     * Sets consistency of a given node and of its direct children. 
     * See ExpressionHandler.isConsistent javadocs for more info on consistency.
     */
    private void setConsistency(AbstractFilterNode node)
    {
		node.setConsistent(ExpressionHandler.isConsistent(node));
		// Only the node and its direct children are refreshed; grandchildren keep their earlier
		// consistency flag.
		for(int i=0; i < node.getChildCount(); i++)
		{
			AbstractFilterNode child = (AbstractFilterNode)node.getChildAt(i);
			child.setConsistent(ExpressionHandler.isConsistent(child));
		}
    }

    /**
     * Removes a node from the tree.
     */ 
    public void removeNode(AbstractFilterNode node)
    {
        if(! batchEdit)
        {

        }
        // The node must have a parent, so the root cannot be removed this way.
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        int index = parent.getIndex(node);

        // The child index is recorded before removal so that undo can reinsert the node at the
        // same place.
        DeleteNodeEditAction dna = new DeleteNodeEditAction(node, parent, index);

        dna.redo();

        setModified(true);
    }

    /**
     * Saves expression by building TSubsetExpression object from the
     * data in the treemodel.
     */
    public void saveExpression(Subset subset)
        throws Exception
    {
        // A null subset keeps the current one, whose id is used for the save.
        if(subset != null)
            selectedSubset = subset;

		SubsetQuery sq = DTSAppManager.getDtsQuery().getSubsetQuery();
		
        // An unmodified tree is not written, but the tree is still rebuilt and observers notified.
        if(isModified())
        {   
            TSubsetExpression expr =
                    ExpressionHandler.buildSubsetExpression(
                                     (ExpressionNode) rootNode);
			// The expression is built from the whole tree below the root, which must be an
			// ExpressionNode.
			sq.saveSubsetExpression(selectedSubset.getId(), expr);
        }

        // initialize replaces treeModel and rootNode, so views must switch to the new getTreeModel
        // result.
        initialize(); //removes "italics" from nodes indicating unsaved mods.

        // Observers are notified again after the rebuild, in addition to the notice from
        // setModified(false) inside initialize.
        notifyChange();
    }
    
    /**
     * Deletes a node.
     */
    private class DeleteNodeEditAction implements EditAction
    { 
        /**
         * Holds the node, its old parent and its old index so that removal and reinsertion can be
         * replayed.
         */
        private MutableTreeNode nodeDeleted;
        private MutableTreeNode parent;
        int index;

        public DeleteNodeEditAction(MutableTreeNode nodeDeleted, MutableTreeNode parent, int index)
        {
            this.nodeDeleted = nodeDeleted;
            this.parent = parent;
            this.index = index;
        }
        
        public void undo()
        {
            // Reinsertion is correct only while the parent still has at least index children, as
            // it did at removal.
            treeModel.insertNodeInto(nodeDeleted, parent, index);

        }

        public void redo()
        {
            // Removal goes through the tree model so views receive a nodesWereRemoved event.
            treeModel.removeNodeFromParent(nodeDeleted);

        }

        public void finish()
        {

        }

    }

	/**
	 * Modifies a node.
	 */
	private class ModifyNodeEditAction implements EditAction
	{
		private SETreeNode nodeModified;
		private Object oldUserObject;
		private Object newUserObject;

		public ModifyNodeEditAction(SETreeNode nodeModified, Object oldUserObject, Object newUserObject)
		{
			this.nodeModified = nodeModified;
			this.oldUserObject = oldUserObject;
			this.newUserObject = newUserObject;
		}

		public void undo()
		{
			// Undo clears the italic mark and restores the old user object before the view is told
			// of the change.
			nodeModified.setItalics(false);
			nodeModified.setUserObject(oldUserObject);

			treeModel.nodeChanged(nodeModified);
		}

		public void redo()
		{
			// Redo shows the node in italics with the new user object; finish clears the italics
			// once the change is kept.
			nodeModified.setItalics(true);
			nodeModified.setUserObject(newUserObject);
			treeModel.nodeChanged(nodeModified);
		}

		public void finish()
		{
			nodeModified.setItalics(false);
			treeModel.nodeChanged(nodeModified);
		}
	}
  
	/**
	 * Adds a node.
	 */
	private class AddNodeEditAction implements EditAction
	{
		private SETreeNode nodeAdded;
		private SETreeNode parent;
		private int index;

		public AddNodeEditAction(SETreeNode nodeAdded, SETreeNode parent, int index)
		{
			this.nodeAdded = nodeAdded;
			this.parent = parent;
			this.index = index;
		}

		public void undo()
		{
			// Undo removes the node through the tree model, which also fires the removal event.
			treeModel.removeNodeFromParent(nodeAdded);
		}

		public void redo()
		{
			// The italic mark is set before insertion so the inserted node is first drawn in
			// italics; finish turns it off.
			nodeAdded.setItalics(true);
			treeModel.insertNodeInto(nodeAdded, parent, index);
		}

		public void finish()
		{
			nodeAdded.setItalics(false);
			treeModel.nodeChanged(nodeAdded);
		}	
	}
	
	/**
	 * Sets/unsets the allows children property of node.
	 */
	private class NodeAllowsChildrenAction implements EditAction
	{
		private SETreeNode node;

		public NodeAllowsChildrenAction(SETreeNode node)
		{
			this.node = node;
		}

		public void undo()
		{
			// The flag is changed only when the node has no children, so a node that has children
			// is never made childless.
			if(node.getChildCount() == 0)
				node.setAllowsChildren(false);
		}

		public void redo()
		{
			if(node.getChildCount() == 0)
				node.setAllowsChildren(true);
		}

		public void finish()
		{ 

		}
	}
}
