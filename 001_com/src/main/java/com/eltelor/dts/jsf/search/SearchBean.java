package com.eltelor.dts.jsf.search;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermSearchOptions;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * <p>
 * Backing bean for Search View/Panel
 * </p>
 * 
 */
@ManagedBean
@SessionScoped
public class SearchBean implements Serializable {

    /* == Connections == */
    @EJB private SearchDao searchDao;          // Search API
    @EJB private NamespaceDao nsQuery;         // Namespace/Vocabulary/Scheme info and operation
    @EJB private SubsetDao ssQuery;            // Subset info and operation

    /**
     * JSF injects this through setContentBean before init runs, and init reads from it.
     */
    @ManagedProperty(value = "#{contentBean}")
    ContentBean contentBean; // data from other beans

    protected static Logger logger = Logger.getLogger(SearchBean.class.getName());

    /* == Component UI Fields - used by JSF pages == */
    // Component Visibility Flag - control display of second level UI components
    private boolean expandOptions = false; // display Search Options if true

    // Radio buttons
    private int searchFor = 0;             // Concepts by default
    private int searchIn = 0;              // Namespaces by default

    // Input fields
    private String pattern = "";           // search pattern
    private Integer contentId; // Namespace if 'searchIn'=namespace else a subset

    // Dropdown menu
    private ArrayList<SelectItem> namespaceItemList = new ArrayList<SelectItem>();
    private List<SelectItem> attributeNamespaceItemList = new ArrayList<SelectItem>();
    private ArrayList<SelectItem> subsetItemList = new ArrayList<SelectItem>();
    // Date field
    private Date snapshotDate = Calendar.getInstance().getTime(); // search at

    // Input field
    private Integer limit = 100;          // Max number of concepts to return

    // Search Options
    private String searchBy = SEARCH_BY_NAME;
    private int statusOption = 1;          // active only by default
    private String attributeTypeKey; // Synonym, property or relationship type name
    /**
     * -1 stands for all namespaces until getAttributeNamespaceItemList replaces it with the first
     * real namespace.
     */
    private Integer attributeNamespaceId = -1; // Namespace of the attribute type, ALL by default

    // Search Results
    private List<TOntylogConcept> conceptList;
    private List<TTerm> termList = new ArrayList<TTerm>();

    // Version selection
    private long releaseDate = System.currentTimeMillis();

    // Search 'at' date choice option
    private int timeOption = TIME_CURRENT; // current by default

    // Option constants
    private static final int SEARCH_FOR_CONCEPT = 0; // concept
    private static final int SEARCH_FOR_TERM = 1; // term
    private static final int SEARCH_IN_NAMESPACE = 0; // namespace (vocabulary)
    private static final int SEARCH_IN_SUBSET = 1; // subset
    private static final int TIME_CURRENT = 0; // current time
    private static final int TIME_VERSION = 1; // in release
    private static final int TIME_SNAPSHOT = 2; // snapshot
    private static final int TIME_HISTORY = 3; // history

    // Search choices
    public static final String SEARCH_BY_NAME = "Name";
    public static final String SEARCH_BY_NAME_AND_SYNONYM = "Name & Synonym";
    public static final String SEARCH_BY_PROPERTY = "Property";
    public static final String SEARCH_BY_ASSOCIATION = "Association";
    public static final String SEARCH_BY_SYNONYM = "Synonym";
    public static final String SEARCH_BY_INVERSE_ASSOCIATION = "Inverse Association";

    /**
     * The dropdown lists are built once per session. Namespaces or subsets added later in
     * contentBean do not show until a new session starts.
     */
    @PostConstruct
    public void init() {

        // Get namespace data from contentBean and create namespace dropdown item list
        List<TNamespace> nsList = contentBean.getNamespaceList();
        namespaceItemList.clear();
        // -1 is the "All" entry. getContentVersionList treats it as having no versions of its own.
        namespaceItemList.add(new SelectItem(Integer.valueOf(-1), "All Namespaces"));
        for (TNamespace ns : nsList) {
            namespaceItemList.add(new SelectItem(Integer.valueOf(ns.getId()), ns.getName()));
        }
        logger.fine("NamespaceItem Count -> " + namespaceItemList.size());
        // This is a copy of namespaceItemList that skips the "All Namespaces" entry at index 0,
        // so the attribute namespace dropdown always names one real namespace.
        attributeNamespaceItemList = new ArrayList<SelectItem>(namespaceItemList.subList(1, namespaceItemList.size()));

        // Get subset data from contentBean and create subset dropdown item list
        List<TSubset> ssList = contentBean.getSubsetList();
        subsetItemList.clear();
        subsetItemList.add(new SelectItem(Integer.valueOf(-1), "All Subsets"));
        for (TSubset ss : ssList) {
            subsetItemList.add(new SelectItem(Integer.valueOf(ss.getId()), ss.getName()));
        }
        logger.fine("Subset Item Count --> " + subsetItemList.size());

        // default content ID to -1
        contentId = -1;
    }

    /**
     * Get and Set the contentBean.
     */
    public ContentBean getContentBean() {
        return contentBean;
    }
    public void setContentBean(ContentBean bean) {
        this.contentBean = bean;
    }

    /**
     * Query and set the expand state of the options panel.
     */
    public boolean isExpandOptions() {
        return expandOptions;
    }
    public void setExpandOptions(boolean expandOptions) {
        this.expandOptions = expandOptions;
    }

    /**
     * Get and Set the searchFor radio.
     */
    public int getSearchFor() {
        return searchFor;
    }
    public void setSearchFor(int searchFor) {
        this.searchFor = searchFor;
    }

    /**
     * Query the searchFor state for concepts
     */
    public boolean isConceptSearch() {
        return searchFor == SEARCH_FOR_CONCEPT;
    }
    /**
     * Query the searchFor state for terms
     */
    public boolean isTermSearch() {
        return searchFor == SEARCH_FOR_TERM;
    }

    /**
     * Get and Set the searchIn radio.
     */
    public int getSearchIn() {
        return searchIn;
    }
    /**
     * Namespace ids and subset ids come from different lists, so the old choice is reset to -1
     * ("All"), which both lists contain. A contentId set earlier in the same request is lost if
     * this setter runs after setContentId.
     */
    public void setSearchIn(int searchIn) {
        // change the searchIn option
        this.searchIn = searchIn;
        // reset the content ID
        contentId = -1;
    }

    /**
     * Query the searchIn state for namespaces.
     */
    public boolean isNamespaceSearch() {
        return searchIn == SEARCH_IN_NAMESPACE;
    }
    /**
     * Query the searchIn state for subsets.
     */
    public boolean isSubsetSearch() {
        return searchIn == SEARCH_IN_SUBSET;
    }

    /**
     * Get and Set the search pattern input field.
     */
    public String getPattern() {
        return pattern;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Get and Set the vocabulary/subset dropdown menu.
     */
    public Integer getContentId() {
        return contentId;
    }
    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    /**
     * Get the list for the content (vocabulary or subset) dropdown menu.
     */
    public List<SelectItem> getContentItemList() {
        if (isNamespaceSearch()) {
            return namespaceItemList;
        }
        return subsetItemList;
    }

    /**
     * Get &amp; Set the status radio.
     */
    public int getStatusOption() {
        return statusOption;
    }
    public void setStatusOption(int status) {
        this.statusOption = status;
    }

    /**
     * Create and get the list of the status radio buttons.
     */
    public List<SelectItem> getStatusOptionList() {
        // The values 0 to 3 are the statusOption codes that searchConcept maps to TItemStatus.
        List<SelectItem> statusItems =
                Arrays.asList(new SelectItem(Integer.valueOf(0), "- ALL -"), new SelectItem(Integer.valueOf(1), TItemStatus.ACTIVE.toString()),
                        new SelectItem(Integer.valueOf(2), TItemStatus.INACTIVE.toString()),
                        new SelectItem(Integer.valueOf(3), TItemStatus.DELETED.toString()));

        return statusItems;
    }

    /**
     * Get &amp; Set the &quot;search by&quot; dropdown menu.
     */
    public String getSearchBy() {
        return searchBy;
    }
    public void setSearchBy(String searchBy) {
        this.searchBy = searchBy;
    }

    /**
     * Create and get the list of the searchBy dropdown menu.
     */
    public List<SelectItem> getSearchByList() {
        // The term menu leaves out the synonym choices. The concept menu offers all six.
        List<SelectItem> options =
                isTermSearch() ? Arrays.asList(new SelectItem(SEARCH_BY_NAME), new SelectItem(SEARCH_BY_PROPERTY),
                        new SelectItem(SEARCH_BY_ASSOCIATION), new SelectItem(SEARCH_BY_INVERSE_ASSOCIATION)) : Arrays.asList(
                        new SelectItem(SEARCH_BY_NAME), new SelectItem(SEARCH_BY_NAME_AND_SYNONYM),
                        new SelectItem(SEARCH_BY_SYNONYM), new SelectItem(SEARCH_BY_PROPERTY), new SelectItem(
                                SEARCH_BY_ASSOCIATION), new SelectItem(SEARCH_BY_INVERSE_ASSOCIATION));
        return options;
    }

    /**
     * Check if the search is by an attribute type
     */
    public boolean isSearchByAttributeType() {
        // Any choice other than the two name-based ones needs an attribute type. A null searchBy
        // counts as none.
        return searchBy != null && !SEARCH_BY_NAME.equals(searchBy) && !SEARCH_BY_NAME_AND_SYNONYM.equals(searchBy);
    }

    /**
     * Get the list for the attribute type namespace dropdown menu.
     */
    public List<SelectItem> getAttributeNamespaceItemList() {
        // This getter has a side effect. While the attribute namespace is still the -1 default, it
        // switches it to the first real namespace. Once the dropdown renders, getAttributeTypeList
        // normally takes its "> 0" single-namespace branches. The -1 value survives only when
        // there are no namespaces.
        if (attributeNamespaceId.intValue() < 0 && attributeNamespaceItemList.size() > 0) {
            attributeNamespaceId = (Integer) attributeNamespaceItemList.get(0).getValue();
        }
        return attributeNamespaceItemList;
    }

    /**
     * Get &amp; Set the namespace of the attribute type.
     */
    public Integer getAttributeNamespaceId() {
        return attributeNamespaceId;
    }
    public void setAttributeNamespaceId(Integer attributeNamespaceId) {
        this.attributeNamespaceId = attributeNamespaceId;
    }

    /**
     * Get and Set the attribute type dropdown menu.
     */
    public String getAttributeTypeKey() {
        return attributeTypeKey;
    }
    public void setAttributeTypeKey(String attributeType) {
        attributeTypeKey = attributeType;
    }

    private HashMap<String, TObject> attributeTypeMap = new HashMap<String, TObject>();
    /**
     * Create and get the dropdown list for attribute types.
     */
    public List<SelectItem> getAttributeTypeList() {
        // The map is rebuilt on every call, and searchConcept and searchTerm look up
        // attributeTypeKey in it. A type can be searched only if it appeared in the most recent
        // list built for the current searchBy and attribute namespace.
        attributeTypeMap.clear();
        ArrayList<SelectItem> typeItemList = new ArrayList<SelectItem>();
        if (SEARCH_BY_PROPERTY.equals(searchBy)) {
            List<TPropertyType> types = null;
            // Any id of zero or below, not just -1, goes to the all-namespaces branch.
            if (attributeNamespaceId.intValue() > 0) {
                if (isTermSearch()) {
                    types = nsQuery.getTermPropertyTypes(attributeNamespaceId);
                } else {
                    types = nsQuery.getConceptPropertyTypes(attributeNamespaceId);
                }

                for (TPropertyType type : types) {
                    String label = type.getName();
                    // property types are stored in the same map as the other attribute types
                    ((HashMap) attributeTypeMap).put(label, type);
                    typeItemList.add(new SelectItem(label, label));
                }
            } else {
                if (isTermSearch()) {
                    types = nsQuery.getTermPropertyTypes(-1);
                } else {
                    types = nsQuery.getConceptPropertyTypes(-1);
                }

                for (TPropertyType type : types) {
                    // Across all namespaces, type names can repeat. The label is also the map key,
                    // so it carries the namespace id, as in "Code[12]". Without the suffix, a
                    // later type with the same name would overwrite an earlier one.
                    String label = type.getName() + "[" + type.getNamespaceId() + "]";
                    ((HashMap) attributeTypeMap).put(label, type);
                    typeItemList.add(new SelectItem(label, label));
                }
            }
        } else if (SEARCH_BY_ASSOCIATION.equals(searchBy) || SEARCH_BY_INVERSE_ASSOCIATION.equals(searchBy)) {
            List<TAssociationType> types = null;
            if (attributeNamespaceId.intValue() > 0) {
                if (isTermSearch()) {
                    types = nsQuery.getTermAssociationTypes(attributeNamespaceId);
                } else {
                    types = nsQuery.getConceptAssociationTypes(attributeNamespaceId);
                }

                for (TAssociationType type : types) {
                    String label = type.getName();
                    attributeTypeMap.put(label, type);
                    typeItemList.add(new SelectItem(label, label));
                }
            } else {
                if (isTermSearch()) {
                    types = nsQuery.getAllTermAssociationTypes();
                } else {
                    types = nsQuery.getAllConceptAssociationTypes();
                }

                for (TAssociationType type : types) {
                    String label = type.getName() + "[" + type.getNamespaceId() + "]";
                    attributeTypeMap.put(label, type);
                    typeItemList.add(new SelectItem(label, label));
                }
            }
        } else if (SEARCH_BY_SYNONYM.equals(searchBy)) {
            List<TAssociationType> types = null;
            if (attributeNamespaceId.intValue() > 0) {
                types = nsQuery.getSynonymTypes(attributeNamespaceId);
                for (TAssociationType type : types) {
                    String label = type.getName();
                    attributeTypeMap.put(label, type);
                    typeItemList.add(new SelectItem(label, label));
                }
            } else {
                types = nsQuery.getAllSynonymTypes();
                for (TAssociationType type : types) {
                    String label = type.getName() + "[" + type.getNamespaceId() + "]";
                    attributeTypeMap.put(label, type);
                    typeItemList.add(new SelectItem(label, label));
                }
            }
        }

        Collections.sort(typeItemList, new Comparator<SelectItem>() {
            public int compare(SelectItem o1, SelectItem o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });

        // Each call resets the selected type to the first label after sorting, or to null when the
        // list is empty. A null key finds nothing in the map.
        if (typeItemList.size() > 0) {
            attributeTypeKey = typeItemList.get(0).getLabel();
        } else {
            attributeTypeKey = null;
        }

        return typeItemList;
    }

    /**
     * Get &amp; Set the snapshot date field.
     */
    public Date getSnapshotDate() {
        return snapshotDate;
    }

    public void setSnapshotDate(Date snapshotDate) {
        this.snapshotDate = snapshotDate;
    }

    /**
     * Get &amp; Set the limit field of the maximum concepts/terms to be returned.
     */
    public Integer getLimit() {
        return limit;
    }
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * Get the list of search result of concepts.
     */
    public List<TOntylogConcept> getConceptList() {
        // When no search has produced results, a new empty list is returned each time, so changes
        // made to it are not kept.
        if (conceptList == null)
            return new ArrayList<TOntylogConcept>();
        else
            return conceptList;
    }

    /**
     * Get the list of search result of terms.
     */
    public List<TTerm> getTermList() {
        if (termList == null)
            return new ArrayList<TTerm>();
        else
            return termList;
    }

    /**
     * Get and Set the releaseDate of the version drop down menu
     */
    public long getReleaseDate() {
        return releaseDate;
    }
    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Create the version dropdown menu of the selected content
     */
    public List<SelectItem> getContentVersionList() {
        ArrayList<SelectItem> verList = new ArrayList<SelectItem>();

        // -1 means "All". Only a single "Current" entry is offered, valued at the working revision
        // time.
        if (contentId == -1) {
            verList.add(new SelectItem(Long.valueOf(DtsConstants.WORKING_REVISION.getTime()), "Current"));
        } else {
            List<TContentVersion> versions;

            if (isNamespaceSearch()) {
                versions = nsQuery.getVersions(contentId);
            } else {
                versions = ssQuery.getSubsetVersions(contentId);
            }

            for (TContentVersion version : versions) {
                long time = version.getReleaseDate().getTimeInMillis();
                // An entry named "Working" is kept under its bare name. Other entries whose time
                // is a working-version time are dropped. Releases are labelled with their name and
                // formatted release date.
                if ("Working".equals(version.getName())) {
                    verList.add(new SelectItem(Long.valueOf(time), version.getName()));
                } else if (!DtsConstants.isWorkingVersion(time)) {
                    String verRelDate = DateFormat.getDateTimeInstance().format(new Date(time));
                    verList.add(new SelectItem(Long.valueOf(time), version.getName() + "(" + verRelDate + ")"));
                }
            }

            logger.fine("Got Content Versions for " + contentId + " Count -> " + versions.size());
        }

        // sort the version list by version date in descending order
        Collections.sort(verList, new Comparator<SelectItem>() {
            public int compare(SelectItem o1, SelectItem o2) {
                // Item values are Long release times. Sorting them newest first puts the latest
                // version at the top.
                return ((Long)o2.getValue()).compareTo((Long)o1.getValue());
            }
        });

        return verList;
    }

    /**
     * Get the size of the search result list of concepts.
     */
    public int getConceptResultCount() {
        return conceptList == null ? 0 : conceptList.size();
    }

    /**
     * Get the size of the search result list of terms.
     */
    public int getTermResultCount() {
        return termList == null ? 0 : termList.size();
    }

    /* == Operations == */

    /**
     * The main search call. Fill the conceptList or termList with the search results. No results if a pattern is not
     * defined or SearchDao is not available.
     */
    public void search() {

        // No pattern to search for
        if (pattern.trim().equals("")) return;

        // Initiate result lists
        conceptList = null;
        // The lists are cleared before the null checks below, so a missing DAO or content id ends
        // with empty results.
        termList = null;

        if (searchDao == null) {
            System.out.println("searchDao is null.");
            return;
        }

        if (contentId == null) {
            System.out.println("contentId is null.");
            return;
        }

        if (isConceptSearch()) {
            searchConcept();
        } else {
            searchTerm();
        }
    }

    /**
     * Search and populate the conceptList
     */
    private void searchConcept() {

        // Create SearchOption object to pass in various search options
        TConceptSearchOptions opt = new TConceptSearchOptions();
        // set the vocabulary/subset ID
        opt.setContentId(contentId);
        // set the subset flag
        opt.setSubsetSearch(isSubsetSearch());
        // set the max concept returned
        opt.setLimit(limit);

        // set status to search
        TItemStatus status = null;
        // The cases must match the values in getStatusOptionList. Option 0, and any value outside
        // 0 to 3, leave the status null.
        switch (statusOption) {
        case 0:
            status = null;
            break;
        case 1:
            status = TItemStatus.ACTIVE;
            break;
        case 2:
            status = TItemStatus.INACTIVE;
            break;
        case 3:
            status = TItemStatus.DELETED;
            break;
        default:
            break;
        }
        opt.setStatus(status);

        // set the snapshot date
        Calendar calendar = Calendar.getInstance();
        // TIME_CURRENT and TIME_HISTORY both fall through here and search as of the current time.
        if (timeOption == TIME_SNAPSHOT) {
            calendar.setTime(snapshotDate);
        } else if (timeOption == TIME_VERSION) {
            calendar.setTimeInMillis(releaseDate);
        }

        opt.setSnapshotDate(calendar);

        // perform the search
        List<TOntylogConcept> cons = null;
        // This local variable shadows the searchBy field; getSearchBy returns that same field.
        String searchBy = getSearchBy();
        if (searchBy.equals(SEARCH_BY_SYNONYM)) {
            // With no synonym type selected, the search runs over all synonym types. A selected
            // type that is not an association type leaves cons null.
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type == null) {
                cons = searchDao.findConceptsWithSynonymMatching(pattern, opt);
            } else if (type instanceof TAssociationType) {
                cons = searchDao.findConceptsWithSynonymMatching((TAssociationType)type, pattern, opt);
            }
        } else if (searchBy.equals(SEARCH_BY_PROPERTY)) {
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type != null && (Object) type instanceof TPropertyType) {
                cons = searchDao.findConceptsWithPropertyMatching((TPropertyType)(Object)type, pattern, opt);
            }
        } else if (searchBy.equals(SEARCH_BY_ASSOCIATION)) {
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type != null && type instanceof TAssociationType) {
                cons = searchDao.findConceptsWithConceptAssociationMatching((TAssociationType)type, pattern, opt);
            }
        } else if (searchBy.equals(SEARCH_BY_INVERSE_ASSOCIATION)) {
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type != null && type instanceof TAssociationType) {
                cons = searchDao.findConceptsWithInverseConceptAssociationMatching((TAssociationType)type, pattern, opt);
            }
        } else {
            cons = searchDao.findConceptsWithNameMatching(pattern, opt);
            if (searchBy.equals(SEARCH_BY_NAME_AND_SYNONYM)) {
                List<TOntylogConcept> synCons = searchDao.findConceptsWithSynonymMatching(pattern, opt);

                // A result of 0 or -1 forces a sort. Adjacent equal names (0) trigger it even when
                // the list is already in order.
                if (orderedList(cons) <= 0) {
                    System.out.println("name search (" + cons.size() + ") is not sorted");
                    Collections.sort(cons, new Comparator<TOntylogConcept>() {
                        public int compare(TOntylogConcept con1, TOntylogConcept con2) {
                            return con1.getName().compareTo(con2.getName());
                        }
                    });
                }
                if (orderedList(synCons) <= 0) {
                    System.out.println("syn search (" + synCons.size() + ") is not sorted");
                    Collections.sort(synCons, new Comparator<TOntylogConcept>() {
                        public int compare(TOntylogConcept con1, TOntylogConcept con2) {
                            return con1.getName().compareTo(con2.getName());
                        }
                    });
                }

                // merge the synonym matches into the sorted name matches
                for (TOntylogConcept con1 : synCons) {
                    boolean wrap = true;
                    for (TOntylogConcept con2 : cons) {
                        int comp = con1.getName().compareTo(con2.getName());
                        if (comp > 0) {
                            continue;
                        } else if (comp < 0 || con1.getNamespaceId() != con2.getNamespaceId()) {
                            cons.add(cons.indexOf(con2), con1);
                        }
                        wrap = false;
                        // The inner loop must stop right after an insert into cons. Continuing to
                        // iterate a list just modified would throw
                        // ConcurrentModificationException.
                        break;
                    }
                    if (wrap) {
                        cons.add(con1);
                    }
                }

                // Each search is capped at limit on its own, so the merged list can exceed it.
                // Example: limit 100, with 80 name matches and 50 new synonym matches, gives 130,
                // trimmed to the first 100.
                int size = cons.size();
                if (size > limit)
                    cons.subList(limit, size).clear();
            }
        }

        // set to the conceptList, the getter for conceptList
        if (cons != null) {
            // Every concept search branch ends sorted by name. Collections.sort is stable, so
            // equal names keep their merged order.
            Collections.sort(cons, new Comparator<TOntylogConcept>() {
                public int compare(TOntylogConcept con1, TOntylogConcept con2) {
                    return con1.getName().compareTo(con2.getName());
                }
            });
        }
        // cons stays null when the selected attribute type is missing or of the wrong kind. The
        // getters then report an empty list and a count of 0.
        conceptList = cons;
    }

    /**
     * Returns 1 when names are strictly ascending or the list has fewer than two entries. Returns
     * 0 at the first adjacent pair with equal names. Returns -1 at the first pair that descends.
     */
    private int orderedList(List<TOntylogConcept> cons) {
        if (cons.size() < 2)
            return 1;

        for (int i = 1; i < cons.size(); i++) {
            int n = cons.get(i).getName().compareTo(cons.get(i - 1).getName());
            if (n == 0)
                return 0;
            else if (n < 0) return -1;
        }
        return 1;
    }

    /**
     * Search and populate the termList
     */
    private void searchTerm() {

        // Create SearchOption object to pass in various search options
        TTermSearchOptions opt = new TTermSearchOptions();
        // Term options carry no subset and no status, so a search in a subset looks in all
        // namespaces (-1) rather than taking the subset id for a namespace id.
        opt.setNamespaceId(isSubsetSearch() ? -1 : contentId);
        opt.setLimit(limit);

        Calendar calendar = Calendar.getInstance();
        if (timeOption == TIME_SNAPSHOT) {
            calendar.setTime(snapshotDate);
        } else if (timeOption == TIME_VERSION) {
            calendar.setTimeInMillis(releaseDate);
        }

        opt.setSnapshotDate(calendar);

        // perform the search
        List<TTerm> terms = null;
        String searchBy = getSearchBy();
        // For terms, SEARCH_BY_SYNONYM and SEARCH_BY_NAME_AND_SYNONYM fall through to the plain
        // name search. This covers a searchBy left over from concept mode, since the term menu
        // does not offer those options.
        if (searchBy.equals(SEARCH_BY_PROPERTY)) {
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type != null && (Object) type instanceof TPropertyType) {
                terms = searchDao.findTermsWithPropertyMatching((TPropertyType)(Object)type, pattern, opt);
            }
        } else if (searchBy.equals(SEARCH_BY_ASSOCIATION)) {
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type != null && type instanceof TAssociationType) {
                terms = searchDao.findTermsWithTermAssociationMatching((TAssociationType)type, pattern, opt);
            }
        } else if (searchBy.equals(SEARCH_BY_INVERSE_ASSOCIATION)) {
            TObject type = attributeTypeMap.get(getAttributeTypeKey());
            if (type != null && type instanceof TAssociationType) {
                terms = searchDao.findTermsWithInverseTermAssociationMatching((TAssociationType)type, pattern, opt);
            }
        } else {
            terms = searchDao.findTermsWithNameMatching(pattern, opt);
        }

        // set to the termList, the getter for termList
        termList = terms;
    }

    /**
     * Get and Set the time option. No need to have a version-snapshot since version is a snapshot with constant date
     * (i.e. version release date).
     */
    public int getTimeOption() {
        return timeOption;
    }
    public void setTimeOption(int value) {
        timeOption = value;
    }
    public boolean isTimeOptionVersion() {
        return timeOption == TIME_VERSION;
    }
    public boolean isTimeOptionSnapshot() {
        return timeOption == TIME_SNAPSHOT;
    }
}
