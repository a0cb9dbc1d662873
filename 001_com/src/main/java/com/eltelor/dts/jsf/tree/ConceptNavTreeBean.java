/*
 * Session-scoped JSF bean behind a lazily loaded concept tree. getRootNode builds the root on
 * first use: one node per namespace when "All Namespaces" is selected, or the root concepts of the
 * chosen namespace. Expanding a node fetches its children through the navigation DAO once, limited
 * to a snapshot date when a past release is chosen, sorts them by sortOption and keys them with a
 * counter. Selecting a concept node passes its concept to the selection bean. refreshTree drops
 * the cached root, so the next render rebuilds it with the current namespace, release and sort
 * settings.
 */
package com.eltelor.dts.jsf.tree;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dts.jsf.concept.ConceptSelectionBean;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.model.SelectItem;

import org.richfaces.component.UITree;
import org.richfaces.event.TreeSelectionChangeEvent;
import org.richfaces.event.TreeToggleEvent;

@ManagedBean
@SessionScoped
public class ConceptNavTreeBean implements Serializable {
	
	@EJB private NamespaceDao namespaceQuery;
	@EJB private ConceptNavDao navQuery;
	@EJB private ConceptDao assnTypeDao;
	
	@ManagedProperty("#{contentBean}")
	ContentBean contentBean;
	
	@ManagedProperty("#{conceptSelectionBean}")
	private ConceptSelectionBean conceptSelectionBean;
	
	private boolean showOptions = true;
	/**
	 * The switch in sortConcepts has no default, so any other value leaves lists in the order the
	 * server returned.
	 */
	private int sortOption = 3; // Sort 1 Code, 2 Concept Id, 3 Name;
	
	private ArrayList<SelectItem> namespaceItemList = new ArrayList<SelectItem>();
	/**
	 * -1 stands for "All Namespaces", matching the first select item built in initNodes;
	 * getRootNode treats any value up to 0 the same way.
	 */
	private Integer selectedNamespaceId = -1;
	
	private ItemNode rootNode;
	
	/**
	 * Shared by every node added in this session and not reset by refreshTree, so keys keep rising
	 * across rebuilds.
	 */
	private int nodeKey = 1;
	
	/**
	 * Thesaurus namespace id to its "Parent Of" association type; a concept whose namespace has an
	 * entry is expanded by following that association.
	 */
	private HashMap<Integer, TAssociationType> parentOfAssnTypeMap = 
		new HashMap<Integer, TAssociationType>(); 
	
	protected static Logger logger = Logger.getLogger(ConceptNavTreeBean.class.getName());
	
	/**
	 * Runs after injection, so contentBean is set. A thesaurus namespace without a "Parent Of"
	 * type gets no map entry and falls back to plain in-namespace navigation.
	 */
	@PostConstruct
	public void initNodes() {
		List<TNamespace> items = contentBean.getNamespaceList();
		namespaceItemList.clear();
		namespaceItemList.add( new SelectItem( -1, "All Namespaces" ) ); 
		for (TNamespace item : items) {
			namespaceItemList.add( new SelectItem (item.getId(), item.getName()));
			if (item.getNamespaceType() == TNamespaceType.THESAURUS){
				TAssociationType parentOfAssnType = 
					namespaceQuery.findAssociationTypeByName("Parent Of", item.getId());
				if (parentOfAssnType != null) {
					parentOfAssnTypeMap.put(item.getId(), parentOfAssnType);
				}
			}
				
		}
		logger.fine("NamespaceItem Count -> " + namespaceItemList.size() );
		
	}
	
	/**
	 * The tree's row key works as a cursor: it is moved to each newly selected row to read its
	 * data, the loop stops at the first concept node, and the original key is put back afterwards.
	 */
	public void processTreeSelectionChange(TreeSelectionChangeEvent event) {
		logger.fine("Process tree selection change.");
		UITree tree = (UITree)event.getComponent();
		Object storedRowKey = tree.getRowKey();
		for (Object rowKey: event.getNewSelection()) {
			tree.setRowKey(rowKey);
			Object rowData = tree.getRowData();
			logger.fine("Selected Node: " + rowData);
			if (rowData instanceof ConceptItemNode) {
				conceptSelectionBean.setConcept(((ConceptItemNode)tree.getRowData()).getConceptNode().getConcept());
				break;
			}
		}
		tree.setRowKey(storedRowKey);
	}
	
	/**
	 * Only expansion loads data; collapsing does nothing. Children are fetched once, and setting
	 * the expanded flag afterwards keeps a second expansion from adding them again.
	 */
	public void processTreeToggle(TreeToggleEvent event) {
		logger.fine("Process tree toggle.");
        if (event.isExpanded()) {           
        	UITree tree = (UITree) event.getComponent();
        	ItemNode modelNode = (ItemNode) tree.getRowData();
            logger.fine("Toggled Node: " + modelNode);
            if (modelNode.isExpanded()) return;

	        // The prefixes come from the node constructors: "namespace" from NamespaceNode and
	        // "concept..." from ConceptItemNode.
	        if (modelNode.getType().startsWith("namespace")) {
	        	addRootConceptNodes((NamespaceNode)modelNode);
	        } else if(modelNode.getType().startsWith("concept")){
	        	addConceptNodes((ConceptItemNode)modelNode);
	        }
	        modelNode.setExpanded(true);
        }
	}
	
	protected void addRootNamespaceNodes(ItemNode parentNode) {
		List<TNamespace> items = contentBean.getNamespaceList();
		for (TNamespace item : items) {
			NamespaceNode node = new NamespaceNode(item);
			parentNode.addChild(nodeKey++, node);		
		}
	}

	protected void addRootConceptNodes(NamespaceNode parentNode) {
		addRootConceptNodes(parentNode,parentNode.getNamespace());
	
	}
	
	protected void addRootConceptNodes(ItemNode parentNode, TNamespace ns) {
		TConceptAttributeSetDescriptor casd = getCasd();
		
		// The working revision is the default, so a snapshot date is only set when a past release
		// is chosen. The descriptor is new on each call, so the date does not carry over to later
		// queries.
		if (releaseDate != CURRENT_RELEASE_DATE) {
			Calendar calendar = Calendar.getInstance();
		    calendar.setTimeInMillis(releaseDate);
		    casd.setSnapshotDate(calendar);
		}
		
		List<TConceptNode> cons = navQuery.getConceptChildRoots(casd, ns.getId());	
		
		sortConcepts(cons);
		
		// Each root concept keeps ns as its branch namespace, which its descendants inherit in
		// addConceptNodes.
		for (TConceptNode con : cons) {
			ConceptItemNode node = new ConceptItemNode(con, ns);
			parentNode.addChild(nodeKey++, node);
		}

	}
	
	protected void addConceptNodes(ConceptItemNode parentNode) {
		TConceptAttributeSetDescriptor casd = getCasd();
		
		if (releaseDate != CURRENT_RELEASE_DATE) {
			Calendar calendar = Calendar.getInstance();
		    calendar.setTimeInMillis(releaseDate);
		    casd.setSnapshotDate(calendar);
		}
		
		TOntylogConcept parentCon = parentNode.getConceptNode().getConcept();
		TNamespace rootSpace = parentNode.getRootNamespace();
		TNamespaceType rootType = rootSpace.getNamespaceType();
		
		// Looked up by the parent concept's own namespace, not the branch namespace, so a
		// thesaurus concept shown under another branch still uses its "Parent Of" association.
		TAssociationType parentOfAssnType = parentOfAssnTypeMap.get(parentCon.getNamespaceId());
		
		TNavChildContext ctx;
		if (parentOfAssnType == null) {
			ctx = navQuery.getNavChildContextInNamespace(parentCon, casd, rootSpace);
		} else {
			ctx = navQuery.getAssociationNavChildContext(parentCon, casd, parentOfAssnType);
		}
		
		List<TConceptNode> cons = ctx.getChildrens();
		
		sortConcepts(cons);
		
		for (TConceptNode con : cons) {
			// In a plain Ontylog branch, children from other namespaces are dropped; extension
			// branches keep them. Every kept child inherits the branch namespace.
			if (rootType == TNamespaceType.ONTYLOG && con.getConcept().getNamespaceId() != rootSpace.getId()) continue;
			ConceptItemNode node = new ConceptItemNode(con, rootSpace);
			parentNode.addChild(nodeKey++, node);
		}

	}

	/**
	 * Sorts the list in place; codes and names are compared ignoring case, ids numerically.
	 */
	protected void sortConcepts(List<TConceptNode> cons) {
				
		switch (sortOption) {
			case 1: // Sort by Code
				Collections.sort(cons, new Comparator<TConceptNode>() {
										    public int compare(TConceptNode con1, TConceptNode con2) {
										      return con1.getConcept().getCode().compareToIgnoreCase(con2.getConcept().getCode());
										    }
							});
				break;
			case 2: // Sort by Concept Id
				Collections.sort(cons, new Comparator<TConceptNode>() {
										public int compare(TConceptNode con1, TConceptNode con2) {
											return ((Integer)con1.getConcept().getId()).compareTo(con2.getConcept().getId());
										 }
									});
				break;
			case 3:// Sort by Name
				Collections.sort(cons, new Comparator<TConceptNode>() {
												public int compare(TConceptNode con1, TConceptNode con2) {
													return con1.getConcept().getName().compareToIgnoreCase(con2.getConcept().getName());
												}
									});
				break;
			
		}

	}
	
	/**
	 * Builds a fresh descriptor with every bulk attribute group and sub/super concept lookup
	 * switched off.
	 */
	protected TConceptAttributeSetDescriptor getCasd(){
		TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
		
		casd.setAllAssociationTypes(false);
		casd.setAllInverseAssociationTypes(false);
		casd.setAllInverseRoleTypes(false);
		casd.setAllPropertyTypes(false);
		casd.setAllSynonymTypes(false);	
		casd.setQueryHasSubs(false);
		casd.setQueryHasSups(false);
		casd.setSubconcepts(false);
		casd.setSuperconcepts(false);
		
		return casd;
	}
	
	public List<SelectItem> getNamespaceItemList() {
		return namespaceItemList;
	}
	
	
	/**
	 * Built once and cached until refreshTree. An id that matches no namespace leaves the root
	 * without children.
	 */
	public ItemNode getRootNode() {
		if (rootNode == null) {
			rootNode = new ItemNode("Root");
			logger.fine("Tree getting root node. Selected Namespace -> " + selectedNamespaceId);
			if(selectedNamespaceId.intValue() > 0){
				TNamespace ns = contentBean.findNamespaceById(selectedNamespaceId);
				if (ns != null){
					addRootConceptNodes(rootNode, ns);
					logger.fine("Tree got root node for namespace -> " + ns.getName() );
				}
			} else{
				addRootNamespaceNodes(rootNode);
				logger.fine("Tree got root node for All Namespace");
			}
		}
		return rootNode;
	}
	/**
	 * The whole tree, including expanded branches, is rebuilt on the next getRootNode call.
	 */
	public void refreshTree() {
		rootNode = null;
	}

	public ContentBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(ContentBean bean) {
		this.contentBean = bean;
	}

	public Integer getSelectedNamespaceId() {
		return selectedNamespaceId;
	}

	public void setSelectedNamespaceId(Integer selectedNamespaceId) {
		this.selectedNamespaceId = selectedNamespaceId;
	}

	public ConceptSelectionBean getConceptSelectionBean() {
		return conceptSelectionBean;
	}

	public void setConceptSelectionBean(ConceptSelectionBean conceptSelectionBean) {
		this.conceptSelectionBean = conceptSelectionBean;
	}
	
	/**
	 * releaseDate starts equal to this value, which is how the expand methods recognise the
	 * current release.
	 */
	private static long CURRENT_RELEASE_DATE = DtsConstants.WORKING_REVISION.getTime();

	private long releaseDate = DtsConstants.WORKING_REVISION.getTime();

	/**
	 * @return the releaseDate
	 */
	public long getReleaseDate() {
		return releaseDate;
	}

	/**
	 * @param releaseDate the releaseDate to set
	 */
	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	/**
	 * With "All Namespaces" selected this getter also resets releaseDate to the current release.
	 * Otherwise each item's value is the version's release time, boxed as a Long, so the
	 * comparator's casts hold.
	 */
	public List<SelectItem> getContentVersionList(){
		ArrayList<SelectItem> verList = new ArrayList<SelectItem>();
		if (selectedNamespaceId.intValue() == -1) {
			releaseDate = CURRENT_RELEASE_DATE;
			verList.add(new SelectItem(CURRENT_RELEASE_DATE,"Current"));
		} else {
			List<TContentVersion> versions = namespaceQuery.getVersions(selectedNamespaceId);
			for (TContentVersion version : versions) {
				long time = version.getReleaseDate().getTimeInMillis();
				// A version named "Working" is listed by name alone; other versions whose time
				// counts as a working revision are left out, and the rest show name plus formatted
				// date.
				if ("Working".equals(version.getName())) {
					verList.add(new SelectItem(time, version.getName()));
				} else if (!DtsConstants.isWorkingVersion(time)) {
					String verRelDate = DateFormat.getDateTimeInstance().format(new Date(time));
					verList.add(new SelectItem(time, version.getName() + "(" + verRelDate + ")"));
				}
			}
			logger.fine("Got Content Versions for " + selectedNamespaceId + " Count -> " + versions.size());
			Collections.sort(verList, new Comparator<SelectItem>(){

				@Override
				public int compare(SelectItem o1, SelectItem o2) {
					// Comparing o2 to o1 puts the newest release first.
					return ((Long)o2.getValue()).compareTo((Long)o1.getValue());
				}
				
			});
		}
		return verList;
	}

	public boolean getShowOptions() {
		return showOptions;
	}

	public void setShowOptions(boolean show) {
		showOptions = show;
	}

	public int getSortOption() {
		return sortOption;
	}

	/**
	 * Only affects children loaded afterwards; nodes already in the tree keep their order until
	 * refreshTree.
	 */
	public void setSortOption(int n) {
		sortOption = n;
	}

}
