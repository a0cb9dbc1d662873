/*
 * Backs the namespace details page. showNamespace reads the request parameters, fetches the
 * namespace and passes it to setNamespace, which runs loadNamespaceData. That load replaces the
 * namespace with a copy fetched with its properties and versions. It then gathers the namespace's
 * property, association, qualifier, role and kind types, and builds one VersionBean per content
 * version holding that version's root concepts. Lists, properties, qualifiers and roots are all
 * sorted by name ignoring case. The results, the ontylog flag, the release date and the tab choice
 * stay in this session bean until the next load.
 */
package com.eltelor.dts.jsf.namespace;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dts.jsf.common.VersionBean;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

/**
 * The bean for the namespace details page, which displays all of the information about
 * a specific namespace
 */
@ManagedBean
@SessionScoped
public class NamespaceBean implements Serializable {

	/**
	 * JSF sets this from the contentBean managed bean through the public setter below.
	 */
	@ManagedProperty(value="#{contentBean}")
	ContentBean contentBean;

	/**
	 * NamespaceDao supplies the namespace, its types and its versions, ConceptNavDao supplies the
	 * root concepts, and OntylogDao supplies the role types and kinds.
	 */
	@EJB private NamespaceDao namespaceQuery;
	@EJB private ConceptNavDao navQuery;
	@EJB private OntylogDao ontylogQuery;

	private TNamespace namespace;
	/**
	 * Release date in epoch milliseconds. showNamespace takes it from the version's release
	 * Calendar, and it is exposed as releaseDate.
	 */
	private long specification;

	/**
	 * The type lists start empty rather than null, so the count getters return 0 before any load;
	 * loadNamespaceData replaces each one with the list the DAO returns.
	 */
	private List<TPropertyType> propertyTypes = new ArrayList<TPropertyType>();
	private List<TAssociationType> associationTypes = new ArrayList<TAssociationType>();
	private List<TQualifierType> qualifierTypes = new ArrayList<TQualifierType>();
	private List<TRoleType> roleTypes = new ArrayList<TRoleType>();
	private List<TKind> kindTypes = new ArrayList<TKind>();

	/**
	 * Render switches for the page; types start hidden and properties start shown.
	 */
	private boolean showTypes = false;
	private boolean showProperties = true;
	/**
	 * Stays false until a namespace is loaded, and keeps its last value if setNamespace is given
	 * null, because the load returns early in that case.
	 */
	private boolean ontylog = false;

	/**
	 * Null until the first non-null namespace loads; each load rebuilds it with one entry per
	 * content version.
	 */
	private List<VersionBean> versionList;
	
	/**
	 * Fixed tab identifiers exposed through getters; activeTab starts on the property types tab.
	 */
	private final String propTypeTab = "spacePropTypeTab";
	private final String assnTypeTab = "spaceAssnTypeTab";
	private final String qualTypeTab = "spaceQualTypeTab";
	private final String roleTypeTab = "spaceRoleTypeTab";
	private final String kindTypeTab = "spaceKindTypeTab";
	

	private String activeTab = propTypeTab;

	public TNamespace getNamespace() {
		return namespace;
	}

	/**
	 * Setting the namespace at once reloads all derived data through several remote queries;
	 * afterwards getNamespace returns the re-fetched copy, not the object passed in.
	 */
	public void setNamespace(TNamespace namespace) {
		this.namespace = namespace;
		System.out.println("NamespaceBean.setting namespace "+namespace);
		loadNamespaceData();
	}

	public long getReleaseDate() {
		return specification;
	}

	public void setReleaseDate(long spec) {
		specification = spec;
	}

	public ContentBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(ContentBean bean) {
		contentBean = bean;
	}

	public List<TPropertyType> getPropertyTypes() {
		return propertyTypes;
	}

	public int getPropertyTypeCount() {
		return propertyTypes.size();
	}

	public List<TAssociationType> getAssociationTypes() {
		return associationTypes;
	}

	public int getAssociationTypeCount() {
		return associationTypes.size();
	}

	public List<TQualifierType> getQualifierTypes() {
		return qualifierTypes;
	}

	public int getQualifierTypeCount() {
		return qualifierTypes.size();
	}

	public List<TRoleType> getRoleTypes() {
		return roleTypes;
	}

	public int getRoleTypeCount() {
		return roleTypes.size();
	}

	public List<TKind> getKinds() {
		return kindTypes;
	}

	public int getKindCount() {
		return kindTypes.size();
	}

	/**
	 * Requires a loaded namespace, since it reads the namespace's properties without a null check.
	 */
	public int getPropertyCount() {
		return namespace.getProperties().size();
	}

    public boolean isOntylog() {
    	return ontylog;
    }
	/**
	 * handles querying the DB and loading up all of the data
	 * for the current namespace and its versions.
	 */
	protected void loadNamespaceData() {
		System.out.println("NamespaceBean.loading namespace data for namespace "+namespace);
		// A null namespace leaves every list and flag from the previous load in place.
		if (namespace == null) {
			return;
		}

    // Ontylog is detected by a case-insensitive substring test on the constant's name (ONTYLOG or
    // ONTYLOG_EXTENSION); its text form is the one-letter code.
    ontylog = namespace.getNamespaceType().name().toLowerCase().contains("ontylog");
		System.out.println("Namespace '"+namespace.getName()+"' ontylog="+ontylog);
		// The other three property-type queries are appended to the list this first call returns,
		// so that list must accept additions. The merged list is then sorted by name ignoring
		// case, e.g. 'alias' comes before 'Code'.
		propertyTypes = namespaceQuery.getConceptPropertyTypes(namespace.getId());
		propertyTypes.addAll(namespaceQuery.getTermPropertyTypes(namespace.getId()));
		propertyTypes.addAll(namespaceQuery.getNamespacePropertyTypes(namespace.getId()));
		propertyTypes.addAll(namespaceQuery.getVersionPropertyTypes(namespace.getId()));
		Collections.sort(propertyTypes, new Comparator<TPropertyType>() {
			public int compare(TPropertyType o1, TPropertyType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}});

		associationTypes = namespaceQuery.getAssociationTypes(namespace.getId());
		Collections.sort(associationTypes, new Comparator<TAssociationType>() {
			public int compare(TAssociationType o1, TAssociationType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}});

		qualifierTypes = namespaceQuery.getAllNamespaceQualifierTypes(namespace.getId());
		Collections.sort(qualifierTypes, new Comparator<TQualifierType>() {
			public int compare(TQualifierType o1, TQualifierType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}});

		// Role types and kinds are fetched for every namespace, whatever the ontylog flag says.
		roleTypes = ontylogQuery.getRoleTypes(namespace.getId());
		Collections.sort(roleTypes, new Comparator<TRoleType>() {
			public int compare(TRoleType o1, TRoleType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}});

		kindTypes = ontylogQuery.getKinds(namespace.getId());
		Collections.sort(kindTypes, new Comparator<TKind>() {
			public int compare(TKind o1, TKind o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}});


		System.out.println("NamespaceBean.loading namespace content");
        // Specify the attributes we want and the amount we want them:
        // up to 100 of each kind of property, for the namespace and its versions.
		TConceptAttributeSetDescriptor rootAsd = new TConceptAttributeSetDescriptor();
        TContentAttributeSetDescriptor asd = new TContentAttributeSetDescriptor();
        asd.setAttributesLimit(100);		
        asd.setAllPropertyTypes(true);
        asd.setVersions(true);
        
		Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(specification);

		// vasd shapes the versions returned inside the namespace, and the fallback below passes it
		// to fetchVersionById, so both paths use the same limit of 100 attributes.
		TAttributeSetDescriptor vasd = new TAttributeSetDescriptor();
        vasd.setAttributesLimit(100);		
        vasd.setAllPropertyTypes(true);
        asd.setVersionAttributeSetDescriptor(vasd);

		namespace = namespaceQuery.findNamespaceById(namespace.getId(), asd);

		// From here on, namespace is the re-fetched copy. Its properties are sorted in place by
		// property type name, then by value, both ignoring case; e.g. (Code,'z') comes before
		// (Synonym,'A'), which comes before (Synonym,'b').
		Collections.sort(namespace.getProperties(), new Comparator<TProperty>()
		{
			public int compare(TProperty o1, TProperty o2)
			{
				int comp = o1.getPropertyType().getName().compareToIgnoreCase(o2.getPropertyType().getName());
				if (comp == 0)
				{
					comp = o1.getValue().compareToIgnoreCase(o2.getValue());
				}
				return comp;
			}
		});
        // Each property's qualifiers get the same two-level order: qualifier type name first, then
        // value.
        for (TProperty prop : namespace.getProperties())
        {
            Collections.sort(prop.getQualifiers(), new Comparator<TQualifier>()
            {
    			public int compare(TQualifier o1, TQualifier o2)
    			{
    				int comp = o1.getQualifierType().getName().compareToIgnoreCase(o2.getQualifierType().getName());
    				if (comp == 0)
    				{
    					comp = o1.getValue().compareToIgnoreCase(o2.getValue());
    				}
    				return comp;
    			}
            });
        }
		
		
		// A fresh list on each load, so entries never carry over from an earlier namespace.
		versionList = new ArrayList<VersionBean>();
		
		System.out.println("NamespaceBean.loading namespace versions");
		List<TContentVersion> versions = null;
		versions = namespace.getContentVersions();
		// When the fetched namespace carries no versions, getVersions lists them and each one is
		// re-fetched by id with vasd. The results refill the namespace's own version list at the
		// same positions, so the order from getVersions is kept.
		if ((versions == null) || (versions.size() == 0))
		{
			System.out.println("***** no versions returned from getContentVersions() *****");
			versions = namespaceQuery.getVersions(namespace.getId());
			namespace.getContentVersions().clear();
			for (int i=0; i<versions.size(); i++)
			{
				TContentVersion version = namespaceQuery.fetchVersionById(versions.get(i).getId(), namespace.getId(), vasd);
				namespace.getContentVersions().add(i, version);
			}
			versions = namespace.getContentVersions();
		}
		System.out.println("NamespaceBean.found "+versions.size()+" versions for namespace "+namespace);
		for (TContentVersion version : versions) {
			// An empty version name is only logged; the version is still processed and shown.
			if (version.getName().equals("")) {
				System.out.println("*** empty version name for version="+version);
			}
			// Version properties and their qualifiers are ordered exactly like the namespace's own
			// properties.
			Collections.sort(version.getProperties(), new Comparator<TProperty>()
            {
    			public int compare(TProperty o1, TProperty o2)
    			{
    				int comp = o1.getPropertyType().getName().compareToIgnoreCase(o2.getPropertyType().getName());
    				if (comp == 0)
    				{
    					comp = o1.getValue().compareToIgnoreCase(o2.getValue());
    				}
    				return comp;
    			}
            });
			for (TProperty prop : version.getProperties()) {
				Collections.sort(prop.getQualifiers(), new Comparator<TQualifier>()
		            {
		    			public int compare(TQualifier o1, TQualifier o2)
		    			{
		    				int comp = o1.getQualifierType().getName().compareToIgnoreCase(o2.getQualifierType().getName());
		    				if (comp == 0)
		    				{
		    					comp = o1.getValue().compareToIgnoreCase(o2.getValue());
		    				}
		    				return comp;
		    			}
		            });
			}
			// Roots are fetched as of each version's release date, so different versions can show
			// different root concepts; the roots are sorted by concept name ignoring case before
			// they are wrapped with their version.
			rootAsd.setSnapshotDate(version.getReleaseDate());
            List<TConceptNode> roots = navQuery.getConceptChildRoots(rootAsd, namespace.getId());
            Collections.sort(roots, new Comparator<TConceptNode>() {
            	public int compare(TConceptNode con1, TConceptNode con2)
            	{
            		return con1.getConcept().getName().compareToIgnoreCase(con2.getConcept().getName());
            	}
            });
			versionList.add(new VersionBean(version, roots));
		}
		
		System.out.println("NamespaceBean.returning from load");
	}

	/**
	 * Reads the id and time request parameters; an id that is missing or not numeric makes
	 * Integer.parseInt throw NumberFormatException. Only the presence of time matters. The release
	 * date comes from the version that getVersion returns for the namespace, converted from a
	 * Calendar to epoch milliseconds.
	 */
	public void showNamespace() {
		Map<String,String> map =
            FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String id = map.get("id");
		String time = map.get("time");

		System.out.println("NamespaceBean.fetching namespace id="+id+" time="+time);
		namespace = namespaceQuery.findNamespaceById(Integer.parseInt(id), new TContentAttributeSetDescriptor());
		if ((time != null) && (namespace != null))
		{
            TContentVersion ver = namespaceQuery.getVersion(namespace.getId());
            specification = ver.getReleaseDate().getTime().getTime();
			setReleaseDate(specification);
		}
		// If findNamespaceById returned null, this stores null and the load does nothing.
		setNamespace(namespace);
	}

	/**
	 * a method to determine whether to show the types or not. Used as a check
	 * on the rendering tags on the jsf page
	 * @return boolean whether to show types or not
	 */
	public boolean isShowTypes() {
		return showTypes;
	}

	/**
	 * a method that specifies if types are to be shown or not
	 * @param b whether to show types or not
	 */
	public void setShowTypes( boolean b ) {
		showTypes = b;
	}

	/**
	 * a method that returns this namespace's version beans
	 * @return List of some VersionBean objects
	 */
	public List<VersionBean> getContentVersions() {
		return versionList;
	}

	/**
	 * a method that checks whether to show the namespace's properties or not.
	 * This is used as a rendering tag on the page.
	 * @return boolean whether or not to show properties
	 */
	public boolean isShowProperties() {
		return showProperties;
	}

	/**
	 * sets the showProperties switch to show or hide properties
	 */
	public void setShowProperties(boolean showProperties) {
		this.showProperties = showProperties;
	}
	public String getPropTypeTab() {
		return propTypeTab;
	}
	public String getAssnTypeTab() {
		return assnTypeTab;
	}
	public String getQualTypeTab() {
		return qualTypeTab;
	}
	public String getRoleTypeTab() {
		return roleTypeTab;
	}
	public String getKindTypeTab() {
		return kindTypeTab;
	}

	public String getActiveTab()
	{
		return activeTab;
	}

	/**
	 * Accepts any string; the getters above supply the expected identifiers.
	 */
	public void setActiveTab(String activeTab)
	{
		this.activeTab = activeTab;
	}
}
