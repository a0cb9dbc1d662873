/*
 * Session-scoped JSF bean that shows one subset with its property and qualifier types, its
 * properties and its versions. showSubset reads the request's id and time parameters, fetches the
 * subset and hands it to setSubset. setSubset calls loadSubsetData, which re-fetches the full
 * subset through the descriptor built by initASD, sorts every list case-insensitively and wraps
 * each version in a VersionBean. The sorted lists, the held subset and versionList are session
 * state read by the page's getters, so a load must run before getPropertyCount or
 * getContentVersions give anything useful.
 */
package com.eltelor.dts.jsf.subset;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dts.jsf.common.VersionBean;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

@ManagedBean
@SessionScoped
public class SubsetBean implements Serializable {

	// bean variables
	@EJB
	private SubsetDao subsetQuery;

	@ManagedProperty("#{contentBean}")
	ContentBean contentBean;
	
	@ManagedProperty("#{expressionBean}")
	ExpressionBean expressionBean;
	
	/**
	 * Ids below zero, or at or above this value, count as local content in isLocal.
	 */
	public static int LOCAL_CONTENT_ID_THRESHOLD = 32768;
 
	private TSubset subset;
	private TSubsetAttributeSetDescriptor sasd;
	private long releaseDate;
	
	private List<TPropertyType> propertyTypes = new ArrayList<TPropertyType>();
	private List<TQualifierType> qualifierTypes = new ArrayList<TQualifierType>();
	private boolean showTypes = false;
	private boolean showProperties = true;
	
	// for tab-panel
	private List<VersionBean> versionList; // subset versions
	
	private final String propTypeTab = "subsetPropTypeTab";
	private final String qualTypeTab = "subsetQualTypeTab";

	private String activeTab = propTypeTab;	// default tab is the property type tab

	/**
	 * Runs once after injection and before any action, so sasd is ready when loadSubsetData
	 * re-fetches the subset; the nested descriptor gives each version the same 100-attribute limit
	 * and all-property-type setting.
	 */
	@PostConstruct
	public void initASD() {
		sasd = new TSubsetAttributeSetDescriptor();
		sasd.setAttributesLimit(100);
		sasd.setAllPropertyTypes(true);
		sasd.setVersions(true);
		sasd.setFetchExpression(true);
		sasd.setFetchConceptCount(true);
		TAttributeSetDescriptor vasd = new TAttributeSetDescriptor();
		vasd.setAttributesLimit(100);
		vasd.setAllPropertyTypes(true);
		sasd.setVersionAttributeSetDescriptor(vasd);
	}
	
	public ContentBean getContentBean() {
		return contentBean;
	}
	
	public void setContentBean(ContentBean bean) {
		contentBean = bean;
	}
	
	public ExpressionBean getExpressionBean() {
		return expressionBean;
	}
	
	public void setExpressionBean(ExpressionBean bean) {
		expressionBean = bean;
	}
	
	  // Bean getter methods 

	public TSubset getSubset() {
		return subset;
	}

	/**
	 * Setting the subset triggers a full reload, so the stored object is replaced by the
	 * re-fetched one and every derived list is rebuilt; passing null keeps the previous lists.
	 */
	public void setSubset(TSubset subset) {
		this.subset = subset;
		loadSubsetData();
	}
	
	public long getReleaseDate() {
		return releaseDate;
	}
	
	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public List<TPropertyType> getPropertyTypes() {
		return propertyTypes;
	}
	
	public int getPropertyTypeCount() {
		return propertyTypes.size();
	}
	
	public List<TQualifierType> getQualifierTypes() {
		return qualifierTypes;
	}
	
	public int getQualifierTypeCount() {
		return qualifierTypes.size();
	}
	
	/**
	 * Requires a non-null subset.
	 */
	public int getPropertyCount() {
		return subset.getProperties().size();
	}
	
	// Reloads the subset with its types, properties and versions, sorted by name
	protected void loadSubsetData() {
		if (subset == null)
			return;
		
		// Types from the subset and from its versions are merged into the list returned by the
		// first call; addAll keeps a type twice when both calls return it.
		propertyTypes = subsetQuery.getSubsetPropertyTypes(subset.getId());
		propertyTypes.addAll(subsetQuery.getSubsetVersionPropertyTypes(subset.getId()));
		Collections.sort(propertyTypes, new Comparator<TPropertyType>() {
			@Override
			public int compare(TPropertyType o1, TPropertyType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		qualifierTypes = subsetQuery.getAllSubsetQualifierTypes(subset.getId());
		Collections.sort(qualifierTypes, new Comparator<TQualifierType>() {
			@Override
			public int compare(TQualifierType o1, TQualifierType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});

		// The type lists above were read with the id of the subset as passed in; this call then
		// replaces the field with the fully populated subset, so the loops below see the complete
		// properties and versions.
		subset = subsetQuery.findSubsetById(subset.getId(),sasd);
		System.out.println("SubsetBean.found " + subset.getContentVersions().size() + " subset versions");

		// We need to sort the properties too :-)
		Collections.sort(subset.getProperties(), new Comparator<TProperty>() {
			@Override
			public int compare(TProperty o1, TProperty o2) {
				// Orders by property type name, then by value, both ignoring case; e.g. two
				// properties of one type with values "beta" and "Alpha" end up as Alpha, then
				// beta.
				int comp = o1.getPropertyType().getName().compareToIgnoreCase(
						o2.getPropertyType().getName());
				if (comp == 0) {
					comp = o1.getValue().compareToIgnoreCase(o2.getValue());
				}
				return comp;
			}
		});
		// Each property's qualifiers get the same two-level order: qualifier type name, then
		// value.
		for (TProperty prop : subset.getProperties()) {
			Collections.sort(prop.getQualifiers(), new Comparator<TQualifier>() {
				@Override
				public int compare(TQualifier o1, TQualifier o2) {
					int comp = o1.getQualifierType().getName().compareToIgnoreCase(
							o2.getQualifierType().getName());
					if (comp == 0) {
						comp = o1.getValue().compareToIgnoreCase(o2.getValue());
					}
					return comp;
				}
			});
		}
		
		// Now do the versions, and construct the VersionBeans while we're at it
		versionList = new ArrayList<VersionBean>();
		// versionList is rebuilt from scratch on every load, and each version's properties and
		// qualifiers are sorted by the same rules as the subset's before it is wrapped.
		for (TContentVersion version : subset.getContentVersions()) {
			Collections.sort(version.getProperties(), new Comparator<TProperty>() {
				@Override
				public int compare(TProperty o1, TProperty o2) {
					int comp = o1.getPropertyType().getName().compareToIgnoreCase(
							o2.getPropertyType().getName());
					if (comp == 0) {
						comp = o1.getValue().compareToIgnoreCase(o2.getValue());
					}
					return comp;
				}
			});
			for (TProperty prop : version.getProperties()) {
				Collections.sort(prop.getQualifiers(), new Comparator<TQualifier>() {
					@Override
					public int compare(TQualifier o1, TQualifier o2) {
						int comp = o1.getQualifierType().getName().compareToIgnoreCase(
								o2.getQualifierType().getName());
						if (comp == 0) {
							comp = o1.getValue().compareToIgnoreCase(o2.getValue());
						}
						return comp;
					}
				});
			}

			// Each VersionBean is paired with an expression string built from the re-fetched
			// subset and this version, with 10 as the last argument.
			versionList.add(new VersionBean(version, expressionBean
					.buildExpressionString(subset,version,10)));
		}
	}
	
	/**
	 * The id parameter must parse as an integer, or Integer.parseInt throws NumberFormatException;
	 * the time parameter acts only as a flag, since its value is never read.
	 */
	public void showSubset() {
		// retrieve parameters from faces context
		Map<String,String> map =  FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String id = map.get("id");
		String time = map.get("time");
		

		// This first fetch uses an empty descriptor; setSubset below loads the full data again.
		subset = subsetQuery.findSubsetById(Integer.parseInt(id), new TSubsetAttributeSetDescriptor());
		// When time is absent, releaseDate keeps whatever value the session last held.
		if (time != null) {
			if (subset != null) {		
				// The release date comes from the subset's version record and is converted from
				// Calendar to Date to epoch milliseconds.
				releaseDate = subsetQuery.getSubsetVersion(subset.getId()).getReleaseDate().getTime().getTime();
				setReleaseDate(releaseDate);
			}
		}
		setSubset(subset);
	}
	
	private String getDateString(Calendar cal) {
		return getDateString(cal.getTimeInMillis());
	}
	
	private String getDateString(long time) {
		return DateFormat.getDateTimeInstance().format(new Date(time));
	}

	/**
	 * With the threshold of 32768, id 100 is not local, while -5 and 40000 are.
	 */
	public boolean isLocal(TSubset subset) {
		if (subset == null)
			return false;
		return ((subset.getId() < 0) || (subset.getId() >= LOCAL_CONTENT_ID_THRESHOLD));
	}
	
	/**
	 * Logs the subset's three times, then returns true only when build and modified times both
	 * exist and the modification is not later than the build; e.g. modified at 10:00 and built at
	 * 11:00 gives true, and a missing build time gives false.
	 */
	public boolean isCurrent(TSubset subset) {
		if (subset != null) {
			System.out.println("Subset: " + subset.getName());
			System.out.println("  buildTime=" 
					+ (subset.getBuildTime()==null?"":getDateString(subset.getBuildTime())));
			System.out.println("  modifiedTime="
					+ (subset.getModifiedTime()==null?"":getDateString(subset.getModifiedTime())));
			System.out.println("  createdTime="
					+ (subset.getCreatedTime()==null?"":getDateString(subset.getCreatedTime())));
		} else {
			System.out.println("subset is null for current");
		}
		if ((subset != null) &&
				(subset.getBuildTime() != null) && (subset.getModifiedTime() != null)) {
			boolean res = (subset.getModifiedTime().getTimeInMillis() 
					<= subset.getBuildTime().getTimeInMillis());
			return res;
		}
		return false;
	}

	/**
	 * Sometimes, we need to show either the createdTime or the modifiedTime,
	 * depending on which is latest.  Here we return the appropriate value.
	 */
	public Calendar getResolvedModifiedTime(TSubset subset) {
		Calendar cal = null;
		if (	(subset != null) &&
				(subset.getModifiedTime() != null) &&
				(subset.getCreatedTime() != null)) {
			// Without a build time, the later of created and modified time is returned, and
			// created wins a tie; e.g. created 12:00 and modified 09:00 yields 12:00. With a build
			// time, the modified time is returned as is.
			if (subset.getBuildTime() == null) {
				if (subset.getModifiedTime().getTimeInMillis() <= 
						subset.getCreatedTime().getTimeInMillis()) {
					cal = subset.getCreatedTime();
				} else {
					cal = subset.getModifiedTime();
				}
			} else {
				cal = subset.getModifiedTime();
			}
			return cal;
		}
		// A missing subset, modified time or created time yields null.
		return null;
	}
	

	public boolean isShowTypes() {
		return showTypes;
	}
	
	public void setShowTypes(boolean b) {
		showTypes = b;
	}
	
	public List<VersionBean> getContentVersions() {
		return versionList;
	}
	
	public boolean isShowProperties() {
		return showProperties;
	}
	
	public void setShowProperties(boolean showProperties) {
		this.showProperties = showProperties;
	}

    public String getPropTypeTab() { return propTypeTab; }
    public String getQualTypeTab() { return qualTypeTab; }

	/**
	 * Holds one of the two tab ids above; setActiveTab stores any string without checking it.
	 */
	public String getActiveTab() {
		return activeTab;
	}

	public void setActiveTab(String activeTab) {
		this.activeTab = activeTab;
	}
}
