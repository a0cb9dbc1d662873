/*
 * Session-scoped JSF bean that holds one term for display and reloads it in the mode chosen by
 * detailOption: 0 is the current term, 1 the version at versionDate, 2 the snapshot at
 * snapshotDate, and 3 makes isShowHistory true while fetchTerm loads it like the current term.
 * showTerm takes the term's id and namespace id from the request, and refresh and setTerm re-fetch
 * the held term. All three go through fetchTerm, which sorts the term's lists for display or
 * builds a placeholder when the chosen version has no such term. The show flags and dates are
 * plain session state toggled by the page.
 */
package com.eltelor.dts.jsf.term;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dts.jsf.option.TermASDBean;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.TermDao;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;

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

@ManagedBean
@SessionScoped
public class TermBean implements Serializable {

    protected static Logger logger = Logger.getLogger(TermBean.class.getName());
    
	// bean variables
	@EJB
	private TermDao termQuery;

	@EJB
	private NamespaceDao nsQuery;
	
	@ManagedProperty("#{termASDBean}")
	private TermASDBean asdBean;
	
	@ManagedProperty("#{contentBean}")
	private ContentBean contentBean;
 
	private int detailOption = 0;
 
	/**
	 * Starts at the working revision's time, so version mode points there until the page sets
	 * another date.
	 */
	private long versionDate = DtsConstants.WORKING_REVISION.getTime();
	/**
	 * Defaults to the moment the bean was created for the session.
	 */
	private Date snapshotDate = new Date();
	
	private boolean showOptions = true;
	private boolean showProperties = true;
	private boolean showSynonyms = true;
	private boolean showAssociations = true;
	private boolean showInverseAssociations = true;

	private TTerm term;

	/**
	 * Both id and nid are parsed with Integer.parseInt, which throws NumberFormatException if
	 * either is missing or not numeric.
	 */
	public void showTerm() {
		// retrieve parameters from faces context
		Map<String,String> map =  FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String id = map.get("id");
		String nid = map.get("nid");

		logger.fine("Set Term id=" + id + ";nid=" + nid);
		// Only version mode is left; snapshot (2) and history (3) stay selected for the new term.
		if (detailOption == 1) {	// leave version view when a new term is shown
			detailOption = 0;
		}
		term = fetchTerm(Integer.parseInt(id), Integer.parseInt(nid));
	}	

	public void refresh() {
		if (term != null) {
			term = fetchTerm(term.getId(), term.getNamespaceId());
		}
	}

	/**
	 * In every mode, the attribute set descriptor from asdBean decides which parts of the term are
	 * fetched.
	 */
	protected TTerm fetchTerm(int termId, int namespaceId) {
		TTerm result = null;
		if (isShowVersion()) {
			result = termQuery.findTermVersionById(termId, namespaceId, versionDate, asdBean.getAttributeSetDescriptor());
			logger.fine("Fetched term for version at " + new Date(versionDate));
		} else if (isShowSnapshot()) {
			result = termQuery.findTermVersionById(termId, namespaceId, snapshotDate.getTime(),
					asdBean.getAttributeSetDescriptor());
			logger.fine("Fetched term for snapshot at " + snapshotDate);
		} else {
			result = termQuery.findTermById(termId, namespaceId, asdBean.getAttributeSetDescriptor());
			logger.fine("Fetched current term");
		}
		// When nothing is found and the held term does not have the requested ids, null is
		// returned. Otherwise the placeholder copies from the term already held. Status is
		// cleared, not copied.
		if (result == null && (term == null || term.getId() != termId || term.getNamespaceId() != namespaceId)) {
			return null;
		}
		if (result == null) {	// nothing found: build a placeholder from the current term
			// Example: term 5 in namespace 1 is held and version mode picks a date at which it
			// does not exist; the placeholder keeps its name, ids, code and revision range.
			result = new TTerm();
			result.setName(term.getName());
			result.setId(term.getId());
			result.setNamespaceId(term.getNamespaceId());
			result.setCode(term.getCode());
			result.setStatus(null);
			result.setRevisionIn(term.getRevisionIn());
			result.setRevisionOut(term.getRevisionOut());
		} else {
			// sort the properties, associations, synonyms and their qualifiers
			Collections.sort(result.getProperties(), new Comparator<TProperty>() {
				@Override
				public int compare(TProperty o1, TProperty o2) {
					// Properties are ordered by type name, then by value, ignoring case; the
					// qualifier loops below use the same rule.
					int comp = o1.getPropertyType().getName()
							.compareToIgnoreCase(o2.getPropertyType().getName());
					if (comp == 0) {
						comp = o1.getValue().compareToIgnoreCase(o2.getValue());
					}
					return comp;
				}
			});
			for (TProperty prop : result.getProperties()) {
				Collections.sort(prop.getQualifiers(), new Comparator<TQualifier>() {
					@Override
					public int compare(TQualifier o1, TQualifier o2) {
						int comp = o1.getQualifierType().getName()
							.compareToIgnoreCase(o2.getQualifierType().getName());
						if (comp == 0) {
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						}
						return comp;
					}
				});
			}
			// Associations are ordered by association type name, then by the name of the term
			// returned by getToTerm.
			Collections.sort(result.getAssociations(), new Comparator<TTermAssociation>() {
				@Override
				public int compare(TTermAssociation o1, TTermAssociation o2) {
					int comp = o1.getAssociationType().getName().compareToIgnoreCase
						(o2.getAssociationType().getName());
					if (comp == 0) {
						comp = o1.getToTerm().getName().compareToIgnoreCase(o2.getToTerm().getName());
					}
					return comp;
				}
			});
			for (TTermAssociation assn : result.getAssociations()) {
				Collections.sort(assn.getQualifiers(), new Comparator<TQualifier>() {
					@Override
					public int compare(TQualifier o1, TQualifier o2) {
						int comp = o1.getQualifierType().getName()
							.compareToIgnoreCase(o2.getQualifierType().getName());
						if (comp == 0) {
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						}
						return comp;
					}
				});
			}
			// Inverse associations are ordered by type name, then by the name of the term returned
			// by getFromTerm.
			Collections.sort(result.getInverseAssociations(), new Comparator<TTermAssociation>() {
				@Override
				public int compare(TTermAssociation o1, TTermAssociation o2) {
					int comp = o1.getAssociationType().getName().compareToIgnoreCase
						(o2.getAssociationType().getName());
					if (comp == 0) {
						comp = o1.getFromTerm().getName().compareToIgnoreCase
							(o2.getFromTerm().getName());
					}
					return comp;
				}
			});
			for (TTermAssociation assn : result.getInverseAssociations()) {
				Collections.sort(assn.getQualifiers(), new Comparator<TQualifier>() {
					@Override
					public int compare(TQualifier o1, TQualifier o2) {
						int comp = o1.getQualifierType().getName()
							.compareToIgnoreCase(o2.getQualifierType().getName());
						if (comp == 0) {
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						}
						return comp;
					}
				});
			}
			// Synonyms are ordered by association type name, then by concept name; their
			// qualifiers are left in the order returned.
			Collections.sort(result.getSynonyms(), new Comparator<TSynonym>() {
				@Override
				public int compare(TSynonym o1, TSynonym o2) {
					int comp = o1.getAssociationType().getName().compareToIgnoreCase
						(o2.getAssociationType().getName());
					if (comp == 0) {
						comp = o1.getConcept().getName().
							compareToIgnoreCase(o2.getConcept().getName());
					}
					return comp;
				}
			});
		}
		return result;
	}

	/**
	 * Requires a held term and a namespace id that contentBean can resolve.
	 */
	public String getTermNamespaceName() {
		return contentBean.findNamespaceById(term.getNamespaceId()).getName();
	}
	
	// General supporting getters/setters

	public ContentBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(ContentBean bean) {
		contentBean = bean;
	}

	public TermASDBean getAsdBean() {
		return asdBean;
	}

	public void setAsdBean(TermASDBean asdBean) {
		this.asdBean = asdBean;
	}

	// Bean getter methods 
	
	public boolean isTermAvailable() {
		return term != null;
	}

	public TTerm getTerm() {
		return term;
	}
	
	/**
	 * Because refresh re-fetches by the new term's own ids, the stored term is replaced by the
	 * fetched one, or by a placeholder when the current mode finds nothing; it is null only when
	 * null was passed.
	 */
	public void setTerm(TTerm term) {
		this.term = term;
		refresh();
	}

	public int getDetailOption() {
		return detailOption;
	}

	public void setDetailOption(int detailOption) {
		this.detailOption = detailOption;
	}

	public boolean isShowVersion() {
		return detailOption == 1;
	}

	public long getVersionDate() {
		return versionDate;
	}

	public void setVersionDate(long versionDate) {
		this.versionDate = versionDate;
	}
	
	/**
	 * Builds the version selector's choices from the namespace's versions on every call, each
	 * valued by its release time in milliseconds; without a held term the list is empty.
	 */
	public List<SelectItem> getTermVersionList() {
		List <SelectItem> verList = new ArrayList<SelectItem>();
		if (term != null) {
			logger.fine("Loading term versions.");
			List<TContentVersion> versions = nsQuery.getVersions(term.getNamespaceId());
			logger.fine(" Versions found: " + versions.size());
			for (TContentVersion version : versions) {
				long time = version.getReleaseDate().getTimeInMillis();
				// A version named "Working" is listed by name alone; any other version whose time
				// DtsConstants.isWorkingVersion accepts is skipped, and the rest are labelled with
				// their name and formatted release date.
				if ("Working".equals(version.getName())) {
					verList.add(new SelectItem(time, version.getName()));
				} else if (! DtsConstants.isWorkingVersion(time)) {
					String verRelDate = 
							DateFormat.getDateTimeInstance().format(new Date(time));
					verList.add(new SelectItem(time, version.getName() + "(" + verRelDate + ")"));
				}
			}
		}
		Collections.sort(verList, new Comparator<SelectItem>() {
			@Override
			public int compare(SelectItem o1, SelectItem o2) {
				// Values are boxed longs, so the cast holds; comparing o2 to o1 puts the newest
				// release first.
				return ((Long) o2.getValue()).compareTo((Long) o1.getValue()); 
			}
		});
		return verList;
	}
	
	public boolean isShowSnapshot() {
		return detailOption == 2;
	}
	
	public Date getSnapshotDate() {
		return snapshotDate;
	}

	public void setSnapshotDate(Date snapshotDate) {
		this.snapshotDate = snapshotDate;
	}

	public boolean isShowHistory() {
		return detailOption == 3;
	}
	
	public boolean isShowOptions() {
		return showOptions;
	}
	
	public void setShowOptions(boolean showOptions) {
		this.showOptions = showOptions;
	}
	
	public boolean isShowProperties() {
		return showProperties;
	}
	
	public void setShowProperties(boolean showProperties) {
		this.showProperties = showProperties;
	}

	public boolean isShowSynonyms() {
		return showSynonyms;
	}
	
	public void setShowSynonyms(boolean showSynonyms) {
		this.showSynonyms = showSynonyms;
	}
	
	public boolean isShowAssociations() {
		return showAssociations;
	}
	
	public void setShowAssociations(boolean showAssociations) {
		this.showAssociations = showAssociations;
	}
	
	public boolean isShowInverseAssociations() {
		return showInverseAssociations;
	}
	
	public void setShowInverseAssociations(boolean showInverseAssociations) {
		this.showInverseAssociations = showInverseAssociations;
	}
	
	/**
	 * This and the three count getters below require a held term.
	 */
	public int getPropertyCount() {
		return term.getProperties().size();
	}
	
	public int getSynonymCount() {
		return term.getSynonyms().size();
	}
	
	public int getAssociationCount() {
		return term.getAssociations().size();
	}
	
	public int getInverseAssociationCount() {
		return term.getInverseAssociations().size();
	}
}
