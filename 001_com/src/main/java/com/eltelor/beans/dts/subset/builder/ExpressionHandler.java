/*
 * Converts between a stored subset expression (a TSubsetExpression holding nested namespace,
 * subset, attribute, concept and exclude filters) and a tree of AbstractFilterNode objects, and
 * renders an expression as indented text. buildTree fetches a subset at a version's release date,
 * and buildTreeNode recursively wraps each filter in a node, marking it valid through server
 * lookups in isValid and consistent when its status matches its parent's. buildSubsetExpression
 * walks such a tree back, copying each node's filter into a fresh object and refilling its child
 * lists from the tree's children. buildExpressionString does a similar walk with a line budget.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.beans.dts.subset.builder.node.AssociationFilterNode;
import com.eltelor.beans.dts.subset.builder.node.AttributeFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptNameFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExcludeFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExpressionNode;
import com.eltelor.beans.dts.subset.builder.node.KindFilterNode;
import com.eltelor.beans.dts.subset.builder.node.NamespaceFilterNode;
import com.eltelor.beans.dts.subset.builder.node.PropertyFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SubsetFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SynonymFilterNode;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.util.Date;

/**
 * Handles TSubsetExpressions 
 */
public class ExpressionHandler
{

  /**
   * Builds a TSubsetExpression from the Subset tree
   * 
   * @param rootNode
   * @return TSubsetExpression built from SubsetEditor tree
   * @throws Exception
   */
  static TSubsetExpression buildSubsetExpression(ExpressionNode rootNode)
    throws Exception
  {
    // The result is filled only from direct children of rootNode; children that are neither
    // namespace nor subset filter nodes are passed over, and nested levels are produced by the
    // build methods below.
    TSubsetExpression expr = new TSubsetExpression();
    AbstractFilterNode child;
    
    for (int i=0; i<rootNode.getChildCount(); i++)
    {
      child = (AbstractFilterNode) rootNode.getChildAt(i);
      // Removed and invalid top-level children are left out of the result; deeper down,
      // fillSESearchFilter and fillSEExcludeFilter skip only removed nodes, so a nested node
      // marked invalid is still written out.
      if (child.isRemoved())
      {
        //child has been removed
      }
      else if (child.isValid() == false)
      {
        //child is invalid
      }
      else if (child instanceof NamespaceFilterNode)
      {
        expr.getNamespaceFilters()
            .add(buildNamespaceFilter((NamespaceFilterNode) child));
      }
      else if (child instanceof SubsetFilterNode)
      {
        expr.getSubsetFilters()
            .add(buildSubsetFilter((SubsetFilterNode) child));
      }
    }
    
    return expr;
  }  
  
  
  /**
   * Copies status, namespace id and name, and snapshot date from the node's filter into a new
   * SENamespaceFilter; the nested attribute, concept, subset and exclude entries come from the
   * node's current tree children, not from the lists of the stored filter.
   */
  private static SENamespaceFilter buildNamespaceFilter(NamespaceFilterNode spaceNode)
  {  
    // The node must hold an SENamespaceFilter; any other filter type raises ClassCastException
    // here.
    SENamespaceFilter spaceFilter = (SENamespaceFilter) spaceNode.getNewFilter();
    
    SENamespaceFilter filter = new SENamespaceFilter();
    filter.setStatus(spaceFilter.getStatus());
    filter.setNamespaceId(spaceFilter.getNamespaceId());
    filter.setNamespaceName(spaceFilter.getNamespaceName());
    filter.setSnapshotDate(spaceFilter.getSnapshotDate());  
    
    fillSESearchFilter(filter, spaceNode);
    
    return filter;
  }
  
  
  /**
   * Same pattern as buildNamespaceFilter with the subset id and name added; used for subset nodes
   * at top level and under a search filter.
   */
  private static SESubsetFilter buildSubsetFilter(SubsetFilterNode subsetNode)
  {
    SESubsetFilter subsetFilter = (SESubsetFilter) subsetNode.getNewFilter();
    
    SESubsetFilter filter = new SESubsetFilter();
    filter.setStatus(subsetFilter.getStatus());
    filter.setNamespaceId(subsetFilter.getNamespaceId());
    filter.setNamespaceName(subsetFilter.getNamespaceName());
    filter.setSubsetId(subsetFilter.getSubsetId());
    filter.setSubsetName(subsetFilter.getSubsetName());
    filter.setSnapshotDate(subsetFilter.getSnapshotDate());
    
   
    fillSESearchFilter(filter, subsetNode);
    
    return filter;
  }
  
  
  /**
   * Exclude-side twin of buildSubsetFilter, reached only from fillSEExcludeFilter, so the node
   * must hold an SESubsetExcludeFilter, as buildTreeNode gives it for subsets under an exclude
   * filter; its children are filled with exclude variants.
   */
  private static SESubsetExcludeFilter buildSubsetExcludeFilter(SubsetFilterNode subsetNode)
  {
    SESubsetExcludeFilter subsetFilter = (SESubsetExcludeFilter) subsetNode.getNewFilter();
    
    SESubsetExcludeFilter filter = new SESubsetExcludeFilter();
    filter.setStatus(subsetFilter.getStatus());
    filter.setNamespaceId(subsetFilter.getNamespaceId());
    filter.setNamespaceName(subsetFilter.getNamespaceName());
    filter.setSubsetId(subsetFilter.getSubsetId());
    filter.setSubsetName(subsetFilter.getSubsetName());
    filter.setSnapshotDate(subsetFilter.getSnapshotDate());
   
    fillSEExcludeFilter(filter, subsetNode);

    return filter;
  }
  
  
  /**
   * Copies the attribute kind, type, operator, value and the value's namespace and status; any
   * children are added by fillSESearchFilter.
   */
  private static SEAttributeFilter buildAttributeFilter(AttributeFilterNode node)
  {
    SEAttributeFilter attrFilter = (SEAttributeFilter) node.getNewFilter();
    
    SEAttributeFilter filter = new SEAttributeFilter();
    filter.setStatus(attrFilter.getStatus());
    filter.setNamespaceId(attrFilter.getNamespaceId());
    filter.setNamespaceName(attrFilter.getNamespaceName());
    filter.setAttribute(attrFilter.getAttribute());
    filter.setType(attrFilter.getType());
    filter.setOperator(attrFilter.getOperator());
    filter.setValue(attrFilter.getValue());
    filter.setValueNamespaceId(attrFilter.getValueNamespaceId());
    filter.setValueNamespaceName(attrFilter.getValueNamespaceName());
    filter.setValueStatus(attrFilter.getValueStatus());
    
    fillSESearchFilter(filter, node);
    
    return filter;
  }
  
  
  /**
   * Same copy as buildAttributeFilter for a node under an exclude branch, so the node's filter
   * must be an SEAttributeExcludeFilter.
   */
  private static SEAttributeExcludeFilter buildAttributeExcludeFilter(AttributeFilterNode node)
  {
    SEAttributeExcludeFilter attrFilter = (SEAttributeExcludeFilter) node.getNewFilter();
    
    SEAttributeExcludeFilter filter = new SEAttributeExcludeFilter();
    filter.setStatus(attrFilter.getStatus());
    filter.setNamespaceId(attrFilter.getNamespaceId());
    filter.setNamespaceName(attrFilter.getNamespaceName());
    filter.setAttribute(attrFilter.getAttribute());
    filter.setType(attrFilter.getType());
    filter.setOperator(attrFilter.getOperator());
    filter.setValue(attrFilter.getValue());
    filter.setValueNamespaceId(attrFilter.getValueNamespaceId());
    filter.setValueNamespaceName(attrFilter.getValueNamespaceName());
    filter.setValueStatus(attrFilter.getValueStatus());
    
    fillSEExcludeFilter(filter, node);
    
    return filter;
  }
  
  
  /**
   * One node class holds three filter shapes, so the return type is Object and callers sort the
   * result by instanceof: an SEConcept is copied by buildConcept, an SEConceptFilter gets search
   * children, and anything else is treated as an SEConceptExcludeFilter.
   */
  private static Object buildConceptFilter(ConceptFilterNode node)
  {
    Object origFilter = node.getNewFilter();
    // A bare concept has no modifier, status or children, so it takes the shorter copy.
    if (origFilter instanceof SEConcept)
    {
      return buildConcept(node);
    }
    
    if (origFilter instanceof SEConceptFilter)
    {
      SEConceptFilter conceptFilter = (SEConceptFilter) origFilter;
      
      SEConceptFilter filter = new SEConceptFilter();
      filter.setNamespaceId(conceptFilter.getNamespaceId());
      filter.setNamespaceName(conceptFilter.getNamespaceName());
      filter.setModifier(conceptFilter.getModifier());
      filter.setConcept(conceptFilter.getConcept());  
      filter.setStatus(conceptFilter.getStatus());
      
      fillSESearchFilter(filter, node);
      
      return filter;
    }
    else //SEConceptExcludeFilter
    {
      // Any filter that is neither an SEConcept nor an SEConceptFilter is cast here, so a
      // different type fails with ClassCastException.
      SEConceptExcludeFilter conceptFilter = (SEConceptExcludeFilter) origFilter;
      
      SEConceptExcludeFilter filter = new SEConceptExcludeFilter();
      filter.setNamespaceId(conceptFilter.getNamespaceId());
      filter.setNamespaceName(conceptFilter.getNamespaceName());
      filter.setModifier(conceptFilter.getModifier());
      filter.setConcept(conceptFilter.getConcept());
      filter.setStatus(conceptFilter.getStatus());
      
      fillSEExcludeFilter(filter, node);
      
      return filter;
    }
  }

  
  /**
   * Copies only namespace id and name, concept name and id; concepts carry no children, so no fill
   * step follows.
   */
  private static SEConcept buildConcept(ConceptFilterNode node)
  {
    SEConcept concept = (SEConcept) node.getNewFilter();
    
    SEConcept filter = new SEConcept();
    filter.setNamespaceId(concept.getNamespaceId());
    filter.setNamespaceName(concept.getNamespaceName());
    filter.setName(concept.getName());
    filter.setId(concept.getId());
    
    return filter;
  }
  
  
  /**
   * Only the namespace fields are copied; the concept, attribute and subset parts of the exclusion
   * are rebuilt from the node's children.
   */
  private static SEExcludeFilter buildExcludeFilter(ExcludeFilterNode node)
  {
    SEExcludeFilter excludeFilter = (SEExcludeFilter) node.getNewFilter();
    
    SEExcludeFilter filter = new SEExcludeFilter();
    filter.setNamespaceId(excludeFilter.getNamespaceId());
    filter.setNamespaceName(excludeFilter.getNamespaceName());
    
    fillSEExcludeFilter(filter, node);
    
    return filter;
  }
  
  
  /**
   * Appends one entry per non-removed child of baseNode to the matching list of baseFilter,
   * recursing through the build methods so the whole subtree below is converted. Child types other
   * than the four tested are ignored.
   */
  private static void fillSESearchFilter(SESearchFilter baseFilter, AbstractFilterNode baseNode)
  {
    AbstractFilterNode node;
    for (int idx=0; idx<baseNode.getChildCount(); idx++)
    {
      node = (AbstractFilterNode) baseNode.getChildAt(idx);
      if (node.isRemoved())
      {
        continue;
      }
      if (node instanceof AttributeFilterNode)
      {
        baseFilter.getAttributeFilters().add(buildAttributeFilter((AttributeFilterNode) node));
      }
      else if (node instanceof ConceptFilterNode)
      {
        Object filter = buildConceptFilter((ConceptFilterNode) node);
        if (filter instanceof SEConcept)
        {
          baseFilter.getConcepts().add((SEConcept) filter);
        }
        else
        {
          // Under a search filter a non-concept result is cast to SEConceptFilter, so concept
          // nodes here must hold an SEConcept or an SEConceptFilter.
          baseFilter.getConceptFilters().add((SEConceptFilter) filter);        
        }
      }
      else if (node instanceof ExcludeFilterNode)
      {
        // The exclusion is a single value set through a setter rather than a list entry; it is the
        // only child kind here that is not appended to a list.
        baseFilter.setExcludeFilter(buildExcludeFilter((ExcludeFilterNode) node));
      }
      else if (node instanceof SubsetFilterNode)
      {
        baseFilter.getSubsetFilters().add(buildSubsetFilter((SubsetFilterNode) node));
      }  
    }
  }
  
  
  /**
   * Exclude-side counterpart of fillSESearchFilter: attribute and subset children become their
   * exclude variants, and there is no branch for an ExcludeFilterNode, so such a child under an
   * exclusion is not carried into the result.
   */
  private static void fillSEExcludeFilter(SEExcludeFilter baseFilter, AbstractFilterNode baseNode)
  {
    AbstractFilterNode node;
    for (int idx=0; idx<baseNode.getChildCount(); idx++)
    {
      node = (AbstractFilterNode) baseNode.getChildAt(idx);
      if (node.isRemoved())
      {
        continue;
      }
      if (node instanceof AttributeFilterNode)
      {
        baseFilter.getAttributeFilters().add(buildAttributeExcludeFilter((AttributeFilterNode) node));
      }
      else if (node instanceof ConceptFilterNode)
      {
        Object filter = buildConceptFilter((ConceptFilterNode) node);
        if (filter instanceof SEConcept)
        {
          baseFilter.getConcepts().add((SEConcept) filter);
        }
        else
        {
          // Here the non-concept result is cast to SEConceptExcludeFilter, matching what
          // buildConceptFilter returns from its last branch.
          baseFilter.getConceptFilters().add((SEConceptExcludeFilter) filter);
        }
      }
      else if (node instanceof SubsetFilterNode)
      {
        baseFilter.getSubsetFilters().add(buildSubsetExcludeFilter((SubsetFilterNode) node));
      }  
    }
  }
  
  
  /**
   * Creates an ExpressionNode tree from a subset object
   * 
   * @param subset
   * @param version
   * @return ExpressionNode tree representing subset
   * @throws Exception
   */
  public static ExpressionNode buildTree(Subset subset, ContentVersion version) throws Exception
  {
    // The subset is fetched again by id rather than read from the argument, with the snapshot date
    // set to the version's release date, so the tree shows the expression as of that release.
    SubsetDescriptor sd = new SubsetDescriptor(true, false);
    sd.setSnapshotDate(version.getReleaseDate());
    Subset ss = DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetById(subset.getId(), sd);
    // Root label is the subset name and the version name joined by a colon, e.g. Drugs and 2 give
    // Drugs:2; the root's filter is the fetched expression, which buildTreeNode then expands.
    ExpressionNode root = new ExpressionNode(subset.getName()+":"+version.getName(), ss.getExpressionObject());
    buildTreeNode(root);
    return root;
  }        
  
  
  /**
   * Reads node's filter, adds one child node per nested filter and recurses into each child, so
   * the whole expression is expanded depth first. Exceptions from the server lookups in isValid
   * propagate to the caller.
   */
  private static void buildTreeNode(AbstractFilterNode node) throws Exception
  {
    AbstractFilterNode newNode = null;
    
    Object obj = node.getNewFilter();
    
    // SENamespaceFilter, SESubsetFilter, SEAttributeFilter and SEConceptFilter are all passed as
    // SESearchFilter in this class, so their nodes take the second branch; the exclude variants
    // take the third.
    if (obj instanceof TSubsetExpression)
    {
      for (SENamespaceFilter filter : ((TSubsetExpression) obj).getNamespaceFilters())
      {
        newNode = new NamespaceFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        // isConsistent compares with node.getParent(), so the node is added to its parent before
        // its consistency is computed.
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SESubsetFilter filter : ((TSubsetExpression) obj).getSubsetFilters())
      {
        newNode = new SubsetFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);   
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
    }
    
    else if (obj instanceof SESearchFilter)
    {
      // Children are added in a fixed order: concept filters, bare concepts, attribute filters,
      // subset filters, then the single exclude filter; the tree's child order follows it.
      for (SEConceptFilter filter : ((SESearchFilter) obj).getConceptFilters())
      {
        newNode = new ConceptFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SEConcept filter : ((SESearchFilter) obj).getConcepts())
      {
        newNode = new ConceptFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SEAttributeFilter filter : ((SESearchFilter) obj).getAttributeFilters())
      {
        // The attribute kind picks the node class; CONCEPT_NAME and CONCEPT_NAME_OR_SYNONYM share
        // ConceptNameFilterNode.
        switch (filter.getAttribute())
        {
          case CONCEPT_NAME:
          case CONCEPT_NAME_OR_SYNONYM:
            newNode = new ConceptNameFilterNode(filter);
          break;
          
          case ASSOCIATION:
            newNode = new AssociationFilterNode(filter);
          break;
          
          case PROPERTY:
            newNode = new PropertyFilterNode(filter);
          break;
          
          case SYNONYM:
            newNode = new SynonymFilterNode(filter);
          break;
          
          case KIND:
            newNode = new KindFilterNode(filter);
          break;
        }
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SESubsetFilter filter : ((SESearchFilter) obj).getSubsetFilters())
      {
        newNode = new SubsetFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      // The exclude node is given no validity flag here; only its consistency is set before its
      // children are expanded.
      SEExcludeFilter filter = ((SESearchFilter) obj).getExcludeFilter();
      if (filter != null)
      {
        newNode = new ExcludeFilterNode(filter);
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
    }
    
    else if (obj instanceof SEExcludeFilter)
    {
      // Under an exclusion the same layout is built from the exclude variants, without a nested
      // exclude filter.
      for (SEConceptExcludeFilter filter : ((SEExcludeFilter) obj).getConceptFilters())
      {
        newNode = new ConceptFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SEConcept filter : ((SEExcludeFilter) obj).getConcepts())
      {
        newNode = new ConceptFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SEAttributeExcludeFilter filter : ((SEExcludeFilter) obj).getAttributeFilters())
      {
        switch (filter.getAttribute())
        {
          case CONCEPT_NAME:
          case CONCEPT_NAME_OR_SYNONYM:
            newNode = new ConceptNameFilterNode(filter);
          break;
          
          case ASSOCIATION:
            newNode = new AssociationFilterNode(filter);
          break;
          
          case PROPERTY:
            newNode = new PropertyFilterNode(filter);
          break;
          
          case SYNONYM:
            newNode = new SynonymFilterNode(filter);
          break;
          
          case KIND:
            newNode = new KindFilterNode(filter);
          break;
        }
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
      
      for (SESubsetExcludeFilter filter : ((SEExcludeFilter) obj).getSubsetFilters())
      {
        newNode = new SubsetFilterNode(filter);
        newNode.setValid(isValid(filter));
        node.add(newNode);
        newNode.setConsistent(isConsistent(newNode));
        buildTreeNode(newNode);
      }
    }
  }
  
  
  /**
   * Package-level wrapper for callers that do not handle exceptions: a failure during the lookup
   * is printed and the filter counts as valid, so a failed lookup never marks a node invalid.
   */
  static boolean isValidNode(Object filter)
  {
    try
    {
      return isValid(filter);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return true;
    }
  }
  
  
  /**
   * Checks that what a filter refers to can be found through the DTS query, testing types in order
   * and returning at the first match. Entries with no reference set (negative namespace id, null
   * type, wildcard value, negative value namespace) pass without a lookup. An unrecognised type is
   * logged and raises an exception.
   */
  private static boolean isValid(Object filter) throws Exception
  {
    DTSQuery query = DTSAppManager.getDtsQuery();   
    
    if (filter instanceof SENamespaceFilter)
    {
      int id = ((SENamespaceFilter) filter).getNamespaceId();
      // A negative namespace id counts as unset and is valid without a query, e.g. -1 returns
      // true, while 5 is valid only if namespace 5 is found.
      return (id < 0 || query.getNamespaceQuery()
          .findNamespaceById(id) != null);
    }
    if (filter instanceof SESubsetFilter)
    {
      int id = ((SESubsetFilter) filter).getSubsetId();
      // Subset filters are checked by subset id alone; the namespace fields are not consulted.
      return query.getSubsetQuery().fetch(id) != null;
    }
    if (filter instanceof SESubsetExcludeFilter)
    {
      int id = ((SESubsetExcludeFilter) filter).getSubsetId();
      return query.getSubsetQuery().fetch(id) != null;
    }
    if (filter instanceof SEAttributeFilter)
    {      
      SESearchAttribute attribute = ((SEAttributeFilter) filter).getAttribute();
      SEKbType type = ((SEAttributeFilter) filter).getType();
      // No type selected means nothing to look up, so the filter passes.
      if (type == null)
      {
        return true;
      }
      int id = type.getId();
      int nsid = type.getNamespaceId();
       
      if (!isValid(attribute, id, nsid))
      {
        return false;
      }
      
      // With operator NONE the value is not used, so only the type check above applies.
      if (((SEAttributeFilter) filter).getOperator() == SEFilterOperator.NONE)
      {
        return true;
      }
      
      switch (attribute)
      {
        case ASSOCIATION:
          String name = ((SEAttributeFilter) filter).getValue();
          nsid = ((SEAttributeFilter) filter).getValueNamespaceId(); 
          // A value containing * is a pattern and a negative value namespace is unset; neither can
          // be looked up as an exact name, so both pass. For example abc* passes at once, while
          // abc in namespace 3 passes only if a concept of that exact name exists there.
          if (name.contains("*") || nsid < 0)
          {
            return true;
          }
          return query.getDTSConceptQuery().findConceptByName(name, 
              nsid, 
              ConceptAttributeSetDescriptor.NO_ATTRIBUTES) != null;
        
        case SYNONYM:
          name = ((SEAttributeFilter) filter).getValue();
          nsid = ((SEAttributeFilter) filter).getValueNamespaceId(); 
          if (name.contains("*") || nsid < 0)
          {
            return true;
          }
          // For SYNONYM the value is looked up as a term name, and at least one matching term must
          // exist.
          return query.getTermQuery().findTermsByName(name, 
              nsid, 
              TermAttributeSetDescriptor.NO_ATTRIBUTES).length > 0;
          
        default:
          return true;
      }      
    }
    // Same checks as the SEAttributeFilter branch, applied to the exclude variant.
    if (filter instanceof SEAttributeExcludeFilter)
    {
      SESearchAttribute attribute = ((SEAttributeExcludeFilter) filter).getAttribute();
      SEKbType type = ((SEAttributeExcludeFilter) filter).getType();
      if (type == null)
      {
        return true;
      }
      int id = type.getId();
      int nsid = type.getNamespaceId();
       
      if (!isValid(attribute, id, nsid))
      {
        return false;
      }
      
      if (((SEAttributeExcludeFilter) filter).getOperator() == SEFilterOperator.NONE)
      {
        return true;
      }
      
      switch (attribute)
      {
        case ASSOCIATION:
          String name = ((SEAttributeExcludeFilter) filter).getValue();
          nsid = ((SEAttributeExcludeFilter) filter).getValueNamespaceId(); 
          if (name.contains("*") || nsid < 0)
          {
            return true;
          }
          return query.getDTSConceptQuery().findConceptByName(name, 
              nsid, 
              ConceptAttributeSetDescriptor.NO_ATTRIBUTES) != null;
        
        case SYNONYM:
          name = ((SEAttributeExcludeFilter) filter).getValue();
          nsid = ((SEAttributeExcludeFilter) filter).getValueNamespaceId(); 
          if (name.contains("*") || nsid < 0)
          {
            return true;
          }
          return query.getTermQuery().findTermsByName(name, 
              nsid, 
              TermAttributeSetDescriptor.NO_ATTRIBUTES).length > 0;
          
        default:
          return true;
      }      
    }
    // Any SEExcludeFilter not matched by an earlier test lands here and passes without a lookup.
    if (filter instanceof SEExcludeFilter)
    {
      return true;
    }
    // Concept filters are unwrapped to their SEConcept so the one lookup below serves all three
    // concept shapes.
    if (filter instanceof SEConceptFilter)
    {
      filter = ((SEConceptFilter) filter).getConcept();
    }
    if (filter instanceof SEConceptExcludeFilter)
    {
      filter = ((SEConceptExcludeFilter) filter).getConcept();
    }
    // A concept is valid when it is found by id within its namespace.
    if (filter instanceof SEConcept)
    {
      int id = ((SEConcept) filter).getId();
      int nsid = ((SEConcept) filter).getNamespaceId();
      return query.getDTSConceptQuery().findConceptById(id, 
          nsid, 
          ConceptAttributeSetDescriptor.NO_ATTRIBUTES) != null;
    }
    
    // Reached for a null filter or any type not tested above; the message goes both to the data
    // log category and to standard output before the exception is thrown.
    Categories.data().error("Unknown subset filter");
    System.out.println("filter="+filter);
    throw new Exception("Unknown filter");
  }
  
    
  /**
   * Checks the attribute's type reference: associations and synonyms are looked up as association
   * types, properties as property types, and other attribute kinds need no check.
   */
  private static boolean isValid(SESearchAttribute attribute, int id, int nsid)
    throws Exception
  {
    if (nsid < 0)
    {
      //if namespace is not set, return
      return true;
    }
    
    switch (attribute)
    {
      case ASSOCIATION:
      case SYNONYM:
        return DTSAppManager.getDtsQuery().getAssociationQuery()
          .findAssociationTypeById(id, nsid) != null;
            
      case PROPERTY:
        return DTSAppManager.getDtsQuery().getDTSConceptQuery()
          .findPropertyTypeById(id, nsid) != null;
        
      default:
        return true;     
    }   
  }
  
  
  /**
   * Flags a node whose status differs from its parent's. A missing status on either side counts as
   * consistent: a namespace filter under the root expression, which has no status, always passes,
   * while a child whose status differs from a parent that has one does not.
   */
  static boolean isConsistent(AbstractFilterNode node)
  {
    TItemStatus parentStatus = getStatus((AbstractFilterNode) node.getParent());
    TItemStatus status = getStatus(node);
    
    return (parentStatus == null || status == null) ? true : parentStatus == status;
  }
  
  
  /**
   * Returns the status a node's filter carries, or null when there is none: the root expression
   * and bare concepts have none, and an exclude filter takes its parent's status by recursing
   * upward.
   */
  private static TItemStatus getStatus(AbstractFilterNode node)
  {
    if (node == null)
    {
      return null;
    }
    
    Object filter = node.getNewFilter();
    if (filter == null)
    {
      return null;
    }
    
    if (filter instanceof TSubsetExpression)
    {
      return null;
    }
    if (filter instanceof SENamespaceFilter)
    {
      return ((SENamespaceFilter) filter).getStatus();
    }
    if (filter instanceof SESubsetFilter)
    {
      return ((SESubsetFilter) filter).getStatus();
    }
    if (filter instanceof SESubsetExcludeFilter)
    {
      return ((SESubsetExcludeFilter) filter).getStatus();
    }
    if (filter instanceof SEAttributeFilter)
    {
      return ((SEAttributeFilter) filter).getStatus();
    }
    if (filter instanceof SEAttributeExcludeFilter)
    {
      return ((SEAttributeExcludeFilter) filter).getStatus();
    }
    // Any SEExcludeFilter not caught by an earlier test reports its parent's status, so in
    // isConsistent it cannot differ from its parent.
    if (filter instanceof SEExcludeFilter)
    {
      return getStatus((AbstractFilterNode) node.getParent());
    }
    if (filter instanceof SEConceptFilter)
    {
      return ((SEConceptFilter) filter).getStatus();
    }
    if (filter instanceof SEConceptExcludeFilter)
    {
      return ((SEConceptExcludeFilter) filter).getStatus();
    }
    if (filter instanceof SEConcept)
    {
      return null;
    }
    
    // An unrecognised filter type is logged and printed but, unlike isValid, does not throw; it
    // simply has no status.
    Categories.data().error("Unknown subset filter");
    System.out.println("filter="+filter);
    return null;
  }
  
  
  
  /**
   * Create a string representation of the subset expression.
   * 
   * @param subset
   * @return String representation of subset
   */
  public static String buildExpressionString(Subset subset, Date date, int maxLines)
    throws Exception
  {
    // The subset is fetched again by id at the given snapshot date, so the text shows the
    // expression as of that date rather than what the passed Subset holds.
    StringBuffer buf = new StringBuffer();
    SubsetDescriptor descriptor = new SubsetDescriptor(true, false);
    descriptor.setSnapshotDate(date);
    Subset sub = DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetById(subset.getId(), descriptor);
    TSubsetExpression expr = sub.getExpressionObject();
    // When the walk reports the line budget spent, a last line is added through appendNode with a
    // null node, which writes just a newline and the marker text passed as the prefix.
    if (buildExpressionString(buf, expr, "", maxLines))
    {
      appendNode(buf, null, " . . . (more)");
    }
    // Every line begins with a newline from appendNode, so dropping the first character removes
    // the leading one; an empty buffer yields an empty string.
    return buf.substring(buf.length() == 0 ? 0 : 1);
  }
  
  
  /**
   * Indent added per nesting level; each recursive call receives prefix plus INSET.
   */
  private static String INSET = "  ";
  
  
  /**
   * Appends one line per nested filter of obj at the given indent, recursing into each, and
   * returns true once the line budget has run out. maxLines drops by one per sibling and the
   * reduced value goes to that sibling's subtree; lines written inside a subtree do not reduce the
   * caller's count, so the total can exceed maxLines. Leaf objects such as SEConcept match no
   * branch and return false.
   */
  private static boolean buildExpressionString(StringBuffer buf, 
                                               Object obj, 
                                               String prefix, 
                                               int maxLines)
  {    
    AbstractFilterNode node = null;
    boolean overMax = false;
    
    // The check runs on entry, after the caller has already written this object's line, so the
    // line that spends the budget is still shown. Example: maxLines 2 at the root with three
    // childless namespace filters writes the first (its call gets 1, returns false), writes the
    // second (its call gets 0, returns true), then stops with two lines and the more marker.
    if (maxLines <= 0)
    {
      return true;
    }
    
    if (obj instanceof TSubsetExpression)
    {
      for (SENamespaceFilter filter : ((TSubsetExpression) obj).getNamespaceFilters())
      {
        if (overMax)
        {
          break;
        }
        appendNode(buf, new NamespaceFilterNode(filter), prefix);
        // Pre-decrement: this child's subtree sees one less than this level's count, and the next
        // sibling sees one less again.
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SESubsetFilter filter : ((TSubsetExpression) obj).getSubsetFilters())
      {
        if (overMax)
        {
          return overMax;
        }
        appendNode(buf, new SubsetFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
    }
    
    else if (obj instanceof SESearchFilter)
    {
      for (SEConceptFilter filter : ((SESearchFilter) obj).getConceptFilters())
      {
        if (overMax)
        {
          break;
        }
        appendNode(buf, new ConceptFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SEConcept filter : ((SESearchFilter) obj).getConcepts())
      {
        if (overMax)
        {
          break;
        }
        appendNode(buf, new ConceptFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SEAttributeFilter filter : ((SESearchFilter) obj).getAttributeFilters())
      {
        if (overMax)
        {
          break;
        }
        switch (filter.getAttribute())
        {
          case CONCEPT_NAME:
          case CONCEPT_NAME_OR_SYNONYM:
            node = new ConceptNameFilterNode(filter);
          break;
          
          case ASSOCIATION:
            node = new AssociationFilterNode(filter);
          break;
          
          case PROPERTY:
            node = new PropertyFilterNode(filter);
          break;
          
          case SYNONYM:
            node = new SynonymFilterNode(filter);
          break;
          
          case KIND:
            node = new KindFilterNode(filter);
          break;
        }
        appendNode(buf, node, prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SESubsetFilter filter : ((SESearchFilter) obj).getSubsetFilters())
      {
        if (overMax)
        {
          break;
        }
        appendNode(buf, new SubsetFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      SEExcludeFilter filter = ((SESearchFilter) obj).getExcludeFilter();
      // The exclude line is written only if the budget has not already run out among the earlier
      // children.
      if (filter != null && !overMax)
      {
        appendNode(buf, new ExcludeFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
    }
    
    else if (obj instanceof SEExcludeFilter)
    {
      for (SEConceptExcludeFilter filter : ((SEExcludeFilter) obj).getConceptFilters())
      {
        if (overMax)
        {
          break;
        }
        appendNode(buf, new ConceptFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SEConcept filter : ((SEExcludeFilter) obj).getConcepts())
      {
        if (overMax)
        {
          break;
        }
        appendNode(buf, new ConceptFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SEAttributeExcludeFilter filter : ((SEExcludeFilter) obj).getAttributeFilters())
      {
        if (overMax)
        {
          break;
        }
        switch (filter.getAttribute())
        {
          case CONCEPT_NAME:
          case CONCEPT_NAME_OR_SYNONYM:
            node = new ConceptNameFilterNode(filter);
          break;
          
          case ASSOCIATION:
            node = new AssociationFilterNode(filter);
          break;
          
          case PROPERTY:
            node = new PropertyFilterNode(filter);
          break;
          
          case SYNONYM:
            node = new SynonymFilterNode(filter);
          break;
          
          case KIND:
            node = new KindFilterNode(filter);
          break;
        }
        appendNode(buf, node, prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
      
      for (SESubsetExcludeFilter filter : ((SEExcludeFilter) obj).getSubsetFilters())
      {
        if (overMax)
        {
          return overMax;
        }
        appendNode(buf, new SubsetFilterNode(filter), prefix);
        overMax = buildExpressionString(buf, filter, prefix + INSET, --maxLines);
      }
    }
    
    return overMax;
  }
  
  
  /**
   * Writes a newline, the indent and the node's display text; with a null node only the newline
   * and prefix are written, which is how the more marker is emitted.
   */
  private static void appendNode(StringBuffer buf, AbstractFilterNode node, String prefix)
  {
    if (node == null)
    {
      buf.append("\n")
       .append(prefix);
    }
    else
    {
      buf.append("\n")
       .append(prefix)
       .append(node.getDisplayString(false));
    }
  }

}
