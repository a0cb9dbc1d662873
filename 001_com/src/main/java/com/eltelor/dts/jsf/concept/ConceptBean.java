/*
 * Session-scoped JSF bean that holds one concept for the detail page, together with the switches
 * that say which parts of it to show. showConcept reads the concept from the id and nid request
 * parameters, and setConcept and refresh re-read the held concept; each load goes through
 * fetchConcept. fetchConcept sets flags on the shared ASD bean for the current view, then runs a
 * current, version or snapshot query chosen by detailOption. For a found concept it loads its
 * subsets and sorts every attribute list by name. The count getters, getPrimitive, getKind and
 * isOntylog read the held concept, so they need one to be loaded; getConceptVersionList builds
 * dated choices for a version selector.
 */
package com.eltelor.dts.jsf.concept;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dts.jsf.option.ConceptASDBean;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptNav;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSynonym;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

/**
 * Concept detail is rendered from this bean.
 */
@ManagedBean
@SessionScoped
public class ConceptBean implements Serializable
{

	protected static Logger logger = Logger.getLogger(ConceptBean.class.getName());

	/**
	 * Container-injected lookup that fetchConcept uses for both the current concept and a concept
	 * as of a point in time.
	 */
	@EJB
	private ConceptDao conceptQuery;

	/**
	 * Used only to load the subsets of a concept the server actually returned.
	 */
	@EJB
	private SubsetDao subsetQuery;

	/**
	 * Used only by getConceptVersionList, to read the namespace's content versions.
	 */
	@EJB
	private NamespaceDao nsQuery;

	/**
	 * Session bean whose flags fetchConcept overwrites before every query; the flags stay set
	 * after the fetch returns.
	 */
	@ManagedProperty(value = "#{conceptASDBean}")
	private ConceptASDBean asdBean;

	/**
	 * Resolves a namespace id to its namespace for isOntylog and getConceptNamespaceName.
	 */
	@ManagedProperty(value = "#{contentBean}")
	ContentBean contentBean;

	/**
	 * Compared with equals against inverse association names, so only this exact, case-sensitive
	 * text hides an entry.
	 */
	private static final String NOT_DISPLAYABLE = "NOT DISPLAYABLE";
	/**
	 * 1 means a version at versionDate and 2 a snapshot at snapshotDate; 0 and any other value
	 * make fetchConcept ask for the current concept.
	 */
	private int detailOption = 0;
	/**
	 * 0 is the inferred view and 1 the defined view; any other value makes both isInferredView and
	 * isDefinedView false.
	 */
	private int viewOption = 0;
	/**
	 * Epoch milliseconds; it starts at the working revision time, so version mode with no choice
	 * made queries that revision.
	 */
	private long versionDate = DtsConstants.WORKING_REVISION.getTime();
	/**
	 * Starts as the time the session bean was created.
	 */
	private Date snapshotDate = new Date();
	// Show flags
	private boolean showOptions = true;
	private boolean showProperties = true;
	private boolean showSynonyms = true;
	private boolean showAssociations = true;
	private boolean showInverseAssociations = true;
	private boolean showSubconcepts = true;
	private boolean showSuperconcept = true;
	private boolean showRoles = true;
	private boolean showInverseRoles = true;
	private boolean showDefiningConcepts = true;
	private boolean showInverseDefiningConcepts = true;
	private boolean showDefiningRoles = true;
	private boolean showSubsets = true;

	/**
	 * Null until a concept is loaded, and set back to null when a lookup finds nothing for new
	 * ids; the count getters need it non-null.
	 */
	private TOntylogConcept concept;
	/**
	 * Null until the first fetch, so getSubsetCount needs a fetch first; a concept the server did
	 * not return gets an empty list.
	 */
	private List<TSubset> subsets;

	public ContentBean getContentBean()
	{
		return contentBean;
	}

	public void setContentBean(ContentBean contentBean)
	{
		this.contentBean = contentBean;
	}

	public ConceptASDBean getAsdBean()
	{
		return asdBean;
	}

	public void setAsdBean(ConceptASDBean asdBean)
	{
		this.asdBean = asdBean;
	}

	public boolean isConceptAvailable()
	{
		return concept != null;
	}

	public TOntylogConcept getConcept()
	{
		return concept;
	}

	public void setConcept(TOntylogConcept concept)
	{
		// refresh then swaps the passed object for the server's copy. If the server has no match
		// in the current mode, it becomes a bare copy of the passed concept with an empty subset
		// list. Passing null stores null and fetches nothing.
		this.concept = concept;
		refresh();
	}

	public int getDetailOption()
	{
		return detailOption;
	}

	/**
	 * The mode setters do not refetch; a change takes effect on the next showConcept or refresh.
	 */
	public void setDetailOption(int option)
	{
		this.detailOption = option;
	}

	public int getViewOption()
	{
		return viewOption;
	}

	public void setViewOption(int option)
	{
		this.viewOption = option;
	}

	public boolean isShowVersion()
	{
		return detailOption == 1;
	}

	public long getVersionDate()
	{
		return versionDate;
	}

	public void setVersionDate(long date)
	{
		versionDate = date;
	}

	public boolean isShowSnapshot()
	{
		return detailOption == 2;
	}

	public Date getSnapshotDate()
	{
		return snapshotDate;
	}

	public void setSnapshotDate(Date date)
	{
		snapshotDate = date;
	}

	public boolean isShowOptions()
	{
		return showOptions;
	}

	public void setShowOptions(boolean showOptions)
	{
		this.showOptions = showOptions;
	}

	public boolean isShowProperties()
	{
		return showProperties;
	}

	public void setShowProperties(boolean showProperties)
	{
		this.showProperties = showProperties;
	}

	public boolean isShowSynonyms()
	{
		return showSynonyms;
	}

	public void setShowSynonyms(boolean showSynonyms)
	{
		this.showSynonyms = showSynonyms;
	}

	public boolean isShowAssociations()
	{
		return showAssociations;
	}

	public void setShowAssociations(boolean showAssociations)
	{
		this.showAssociations = showAssociations;
	}

	public boolean isShowInverseAssociations()
	{
		return showInverseAssociations;
	}

	public void setShowInverseAssociations(boolean showInverseAssociations)
	{
		this.showInverseAssociations = showInverseAssociations;
	}

	public boolean isShowSubconcepts()
	{
		return showSubconcepts;
	}

	public void setShowSubconcepts(boolean showSubconcepts)
	{
		this.showSubconcepts = showSubconcepts;
	}

	public boolean isShowSuperconcepts()
	{
		return showSuperconcept;
	}

	public void setShowSuperconcepts(boolean showSuperconcept)
	{
		this.showSuperconcept = showSuperconcept;
	}

	public boolean isShowRoles()
	{
		return showRoles;
	}

	public void setShowRoles(boolean showRoles)
	{
		this.showRoles = showRoles;
	}

	public boolean isShowInverseRoles()
	{
		return showInverseRoles;
	}

	public void setShowInverseRoles(boolean showInverseRoles)
	{
		this.showInverseRoles = showInverseRoles;
	}

	public boolean isShowDefiningConcepts()
	{
		return showDefiningConcepts;
	}

	public void setShowDefiningConcepts(boolean showDefiningConcepts)
	{
		this.showDefiningConcepts = showDefiningConcepts;
	}

	public boolean isShowInverseDefiningConcepts()
	{
		return showInverseDefiningConcepts;
	}

	public void setShowInverseDefiningConcepts(boolean showInverseDefiningConcepts)
	{
		this.showInverseDefiningConcepts = showInverseDefiningConcepts;
	}

	public boolean isShowDefiningRoles()
	{
		return showDefiningRoles;
	}

	public void setShowDefiningRoles(boolean showDefiningRoles)
	{
		this.showDefiningRoles = showDefiningRoles;
	}

	public boolean isShowSubsets()
	{
		return showSubsets;
	}

	public void setShowSubsets(boolean showSubsets)
	{
		this.showSubsets = showSubsets;
	}

	public int getPropertyCount()
	{
		// This and the count getters below read lists of the held concept directly, so each needs
		// a concept to be loaded.
		return concept.getProperties().size();
	}

	public int getSynonymCount()
	{
		return concept.getSynonyms().size();
	}

	public int getAssociationCount()
	{
		return concept.getAssociations().size();
	}

	public int getInverseAssociationCount()
	{
		return concept.getInverseAssociations().size();
	}

	public int getSubsCount()
	{
		return concept.getSubconcepts().size();
	}

	public int getSupsCount()
	{
		return concept.getSuperconcepts().size();
	}

	public int getRolesCount()
	{
		return concept.getRoles().size();
	}

	public int getInverseRolesCount()
	{
		return concept.getInverseRoles().size();
	}

	public int getDefiningConceptsCount()
	{
		return concept.getDefiningConcepts().size();
	}

	public int getInverseDefiningConceptsCount()
	{
		return concept.getInverseDefiningConcepts().size();
	}

	public int getDefiningRolesCount()
	{
		return concept.getDefiningRoles().size();
	}

	public int getSubsetCount()
	{
		return subsets.size();
	}

	public List<TSubset> getSubsets()
	{
		return subsets;
	}

	public String getPrimitive()
	{
		// The concept's primitive flag is shown as one of two fixed labels.
		return (concept.isPrimitive() ? "Primitive" : "Defined");
	}

	public String getKind()
	{
		TKind kind = concept.getKind();
		// A concept with no kind shows the fixed label below instead of a name.
		if (kind == null)
			return "No_Kind";
		return kind.getName();
	}

	public boolean isOntylog()
	{
		// The namespace is looked up by id on every call; it counts as Ontylog only for the
		// ONTYLOG and ONTYLOG_EXTENSION types.
		TNamespace conceptNamespace = contentBean
				.findNamespaceById(concept.getNamespaceId());
		return (conceptNamespace.getNamespaceType() == TNamespaceType.ONTYLOG
				|| conceptNamespace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION);
	}

	public boolean isOntylogDefined()
	{
		// Needs both an Ontylog-type namespace and viewOption 1; isOntylog runs first, so the
		// namespace lookup happens even in the inferred view.
		return isOntylog() && isDefinedView();
	}

	public boolean isInferredView()
	{
		return viewOption == 0;
	}

	public boolean isDefinedView()
	{
		return viewOption == 1;
	}

	/**
	 * Determine concept from request parameters and then set the detail view.
	 */
	public void showConcept()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		Map<String, String> params = fc.getExternalContext().getRequestParameterMap();
		String id = params.get("id");
		String nid = params.get("nid");
		logger.fine("Set Concept id=" + id + ";nid=" + nid);
		// A concept opened from a request leaves version mode for current mode, while snapshot
		// mode (2) is kept.
		if (detailOption == 1)
			detailOption = 0;
		System.out.println("ConceptBean.show concept " + id + ":" + nid);
		// Integer.parseInt throws NumberFormatException when id or nid is missing or not numeric.
		// The concept field still holds the previous concept here, which fetchConcept uses for its
		// fallback.
		concept = fetchConcept(Integer.parseInt(id), Integer.parseInt(nid));
	}

	/**
	 * Refresh the currently cached concept from the server.
	 */
	public void refresh()
	{
		// Re-reads with the current detail and view options; with no concept held it does nothing.
		if (concept != null)
			concept = fetchConcept(concept.getId(), concept.getNamespaceId());
	}

	public String getConceptNamespaceName()
	{
		// Needs a held concept and a namespace that contentBean can resolve.
		return contentBean.findNamespaceById(concept.getNamespaceId()).getName();
	}

	/**
	 * Fetch the concept for the given id and namespace using the current ASD,
	 * load its subsets and sort its attributes.
	 */
	protected TOntylogConcept fetchConcept(int conceptId, int namespaceId)
	{
		TOntylogConcept fetched = null;
		// The ASD bean and the descriptor it returns get the same flags; only the descriptor is
		// passed to the queries below.
		asdBean.setDefinedViewAttributes(isDefinedView());
		asdBean.getAttributeSetDescriptor().setDefinedViewAttributes(isDefinedView());
		asdBean.setAllInverseConceptAssociationTypes(true);
		asdBean.getAttributeSetDescriptor().setAllInverseAssociationTypes(true);

		// Version and snapshot modes call the same query and differ only in where the time comes
		// from: the long versionDate or the Date snapshotDate.
		if (isShowVersion())
		{
			fetched = conceptQuery.findConceptVersionById(conceptId, namespaceId,
					versionDate, asdBean.getAttributeSetDescriptor());
			logger.fine("Fetched concept for version at " + new Date(versionDate));
		}
		else if (isShowSnapshot())
		{
			fetched = conceptQuery.findConceptVersionById(conceptId, namespaceId,
					snapshotDate.getTime(),	asdBean.getAttributeSetDescriptor());
			logger.fine("Fetched concept for snapshot at " + snapshotDate);
		}
		else
		{
			// Mode 0 and any unrecognised detailOption end up here.
			fetched = conceptQuery.findConceptById(conceptId, namespaceId,
					asdBean.getAttributeSetDescriptor());
			logger.fine("Fetched current concept");
		}

		// When nothing is found and the held concept does not have the requested ids, null is
		// returned. Otherwise the branch below reads the held concept field to build the copy. The
		// copy has no status, and subsets is reset so getSubsetCount does not report the previous
		// concept's list.
		if (fetched == null && (concept == null || concept.getId() != conceptId
				|| concept.getNamespaceId() != namespaceId))
		{
			subsets = new ArrayList<TSubset>();
			return null;
		}
		// Reached only when the held concept already has the requested ids, for example when
		// refresh re-reads it in version mode and the query returns null.
		if (fetched == null)
		{
			// Not found for the requested version: fall back to a bare copy of the current concept
			fetched = new TOntylogConcept();
			fetched.setName(concept.getName());
			fetched.setId(concept.getId());
			fetched.setNamespaceId(concept.getNamespaceId());
			fetched.setCode(concept.getCode());
			fetched.setStatus(null);
			fetched.setRevisionIn(concept.getRevisionIn());
			fetched.setRevisionOut(concept.getRevisionOut());
			// No subset lookup is made for a copy that the server did not return.
			subsets = new ArrayList<TSubset>();
		}
		else
		{
			// Set before the sorting below, which sorts this list last.
			subsets = subsetQuery.fetchConceptSubsets(conceptId, namespaceId);
			
			// Remove inverse associations whose inverse name marks them as not displayable
			for (int idx = fetched.getInverseAssociations().size() - 1; idx >= 0; idx--)
			{
				// Walking from the end means remove(idx) only shifts entries already checked. For
				// example, with three entries where index 1 matches, the entry at index 2 moves
				// down after it has already been visited.
				TConceptAssociation assn = fetched.getInverseAssociations().get(idx);
				// An inverse name of null never matches, so that entry stays.
				if (assn.getAssociationType().getInverseName() != null &&
						assn.getAssociationType().getInverseName().equals(NOT_DISPLAYABLE))
					fetched.getInverseAssociations().remove(idx);
			}
			
			//Sort Properties and their qualifiers
			Collections.sort(fetched.getProperties(), new Comparator<TProperty>() {
				public int compare(TProperty o1, TProperty o2)
				{
					// Sorts by property type name and then by value, both ignoring case:
					// "code"/"b" and "Code"/"a" have equal types, so "a" comes first.
					int comp = o1.getPropertyType().getName().compareToIgnoreCase(o2.getPropertyType().getName());
					if (comp == 0)
						comp = o1.getValue().compareToIgnoreCase(o2.getValue());
					return comp;
				}
				
			});
			// The qualifiers of each property are sorted by the same two keys, qualifier type name
			// then value.
			for (TProperty prop : fetched.getProperties())
			{
				Collections.sort(prop.getQualifiers(), new Comparator<TQualifier>() {
					public int compare(TQualifier o1, TQualifier o2)
					{
						int comp = o1.getQualifierType().getName().compareToIgnoreCase(o2.getQualifierType().getName());
						if (comp == 0)
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						return comp;
					}
					
				});
			}
			//Sort forward association and their qualifiers
			Collections.sort(fetched.getAssociations(), new Comparator<TConceptAssociation>() {
				public int compare(TConceptAssociation o1, TConceptAssociation o2)
				{
					// Forward associations are ordered by association type name and then by the
					// target concept's name.
					int comp = o1.getAssociationType().getName().compareToIgnoreCase(o2.getAssociationType().getName());
					if (comp == 0)
						comp = o1.getToConcept().getName().compareToIgnoreCase(o2.getToConcept().getName());
					return comp;
				}
				
			});
			// The qualifiers of each association are sorted by qualifier type name and then by
			// value.
			for (TConceptAssociation assn : fetched.getAssociations())
			{
				Collections.sort(assn.getQualifiers(), new Comparator<TQualifier>() {
					public int compare(TQualifier o1, TQualifier o2)
					{
						int comp = o1.getQualifierType().getName().compareToIgnoreCase(o2.getQualifierType().getName());
						if (comp == 0)
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						return comp;
					}
					
				});
			}
			// Inverse Associations and their qualifiers
			Collections.sort(fetched.getInverseAssociations(), new Comparator<TConceptAssociation>() {
				public int compare(TConceptAssociation o1, TConceptAssociation o2)
				{
					// Inverse associations break ties on the source concept's name, because here
					// the held concept is the target.
					int comp = o1.getAssociationType().getName().compareToIgnoreCase(o2.getAssociationType().getName());
					if (comp == 0)
						comp = o1.getFromConcept().getName().compareToIgnoreCase(o2.getFromConcept().getName());
					return comp;
				}
				
			});
			for (TConceptAssociation assn : fetched.getInverseAssociations())
			{
				Collections.sort(assn.getQualifiers(), new Comparator<TQualifier>() {
					public int compare(TQualifier o1, TQualifier o2)
					{
						int comp = o1.getQualifierType().getName().compareToIgnoreCase(o2.getQualifierType().getName());
						if (comp == 0)
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						return comp;
					}
					
				});
			}
			// Synonyms
			Collections.sort(fetched.getSynonyms(), new Comparator<TSynonym>() {
				public int compare(TSynonym o1, TSynonym o2)
				{
					// Synonyms are ordered by association type name and then by term name.
					int comp = o1.getAssociationType().getName().compareToIgnoreCase(o2.getAssociationType().getName());
					if (comp == 0)
						comp = o1.getTerm().getName().compareToIgnoreCase(o2.getTerm().getName());
					return comp;
				}
				
			});
			// Collections.sort is stable, so entries whose concept names are equal ignoring case
			// keep the order the server gave them.
			Collections.sort(fetched.getSubconcepts(), new Comparator<TConceptNav>() {
				public int compare(TConceptNav o1, TConceptNav o2)
				{
					return o1.getConcept().getName().compareToIgnoreCase(o2.getConcept().getName());
				}
				
			});
			Collections.sort(fetched.getSuperconcepts(), new Comparator<TConceptNav>() {
				public int compare(TConceptNav o1, TConceptNav o2)
				{
					return o1.getConcept().getName().compareToIgnoreCase(o2.getConcept().getName());
				}
				
			});
			// Roles, inverse roles and defining roles all sort by role type name and then by value
			// concept name.
			Collections.sort(fetched.getRoles(), new Comparator<TRole>() {
				public int compare(TRole o1, TRole o2)
				{
					int comp = o1.getRoleType().getName().compareToIgnoreCase(o2.getRoleType().getName());
					if (comp == 0)
						comp = o1.getValueConcept().getName().compareToIgnoreCase(o2.getValueConcept().getName());
					return comp;
				}
				
			});
			Collections.sort(fetched.getInverseRoles(), new Comparator<TRole>() {
				public int compare(TRole o1, TRole o2)
				{
					int comp = o1.getRoleType().getName().compareToIgnoreCase(o2.getRoleType().getName());
					if (comp == 0)
						comp = o1.getValueConcept().getName().compareToIgnoreCase(o2.getValueConcept().getName());
					return comp;
				}
				
			});
			Collections.sort(fetched.getDefiningConcepts(), new Comparator<TConceptNav>() {
				public int compare(TConceptNav o1, TConceptNav o2)
				{
					return o1.getConcept().getName().compareToIgnoreCase(o2.getConcept().getName());
				}
				
			});
			Collections.sort(fetched.getInverseDefiningConcepts(), new Comparator<TConceptNav>() {
				public int compare(TConceptNav o1, TConceptNav o2)
				{
					return o1.getConcept().getName().compareToIgnoreCase(o2.getConcept().getName());
				}
				
			});
			Collections.sort(fetched.getDefiningRoles(), new Comparator<TRole>() {
				public int compare(TRole o1, TRole o2)
				{
					int comp = o1.getRoleType().getName().compareToIgnoreCase(o2.getRoleType().getName());
					if (comp == 0)
						comp = o1.getValueConcept().getName().compareToIgnoreCase(o2.getValueConcept().getName());
					return comp;
				}
				
			});
			// Sorted only here; the other branches leave an empty list.
			Collections.sort(subsets, new Comparator<TSubset>() {
				public int compare(TSubset o1, TSubset o2)
				{
					return o1.getName().compareToIgnoreCase(o2.getName());
				}
				
			});
		}
		// Either the sorted server concept or the bare fallback copy; null is returned only by the
		// earlier branch.
		return fetched;
	}

	/**
	 * Get the concept version list for the current concept's namespace,
	 * most recent first. "Working" is included; other working versions are not.
	 */
	public List<SelectItem> getConceptVersionList()
	{
		// Stays empty when no concept is held, and the sort below then has nothing to do.
		List<SelectItem> verList = new ArrayList<SelectItem>();
		if (concept != null)
		{
			logger.fine("Loading concept versions.");
			// Each call to this getter queries the server again for the namespace's versions.
			List<TContentVersion> versions = nsQuery.getVersions(concept.getNamespaceId());
			logger.fine(" Versions found: " + versions.size());
			for (TContentVersion version : versions)
			{
				// The release time in milliseconds becomes the item's value as a boxed Long, which
				// the comparator below casts back.
				long time = version.getReleaseDate().getTimeInMillis();
				// Only a version named exactly "Working" is kept with its bare name. Other
				// versions whose time counts as a working version are dropped, and the rest are
				// labelled name(date time) in the default locale format.
				if ("Working".equals(version.getName()))
				{
					verList.add(new SelectItem(time, version.getName()));
				}
				else if (!DtsConstants.isWorkingVersion(time))
				{
					String verRelDate = 
						DateFormat.getDateTimeInstance().format(new Date(time));
					verList.add(new SelectItem(time, version.getName() + "(" + verRelDate + ")"));
				}
			}
		}
		//Sort descending by date
		Collections.sort(verList, new Comparator<SelectItem>() {
			public int compare(SelectItem o1, SelectItem o2)
			{
				// Comparing o2 with o1 puts the latest release first. Every value added above is a
				// Long, so the casts hold.
				return ((Long)o2.getValue()).compareTo((Long)o1.getValue());
			}
			
		});
		return verList;
	}
}
