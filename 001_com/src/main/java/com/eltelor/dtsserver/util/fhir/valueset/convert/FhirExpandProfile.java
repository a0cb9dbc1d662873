/*
 * Holds the options of one ValueSet expansion request, read once from a FhirResourceSetUrl, and
 * applies them to DTS concepts. satisfiesParameters decides whether a concept belongs in the
 * expansion, and fillConcept then writes the inactive flag, display and designations into a
 * ValueSetContains entry. The display falls back in this order: the concept name when
 * expandDisplay is "name", then a FHIR_Display property on the content version, then one on the
 * concept, then the first preferred synonym, then the concept name. System URL parameters are
 * resolved to namespaces in the constructor, and casdMap caches one descriptor per namespace id.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystem;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirEdition;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hl7.fhir.ValueSetContains;
import org.hl7.fhir.ValueSetDesignation;

public class FhirExpandProfile
{
    /**
     * Value of the expansion display parameter that makes the display the raw concept name.
     */
    public static final String CONCEPT_NAME = "name";
    //Simple attribute set descriptors to retrieve default info
    private static final TAttributeSetDescriptor VERSION_ASD;
    /**
     * Empty descriptor, used when only the namespace record itself is needed by id.
     */
    private static final TContentAttributeSetDescriptor NO_NAMESPACE_ASD;
    /**
     * Asks for every property type and for versions, with VERSION_ASD set as the descriptor for
     * each version.
     */
    private static final TContentAttributeSetDescriptor ALL_NAMESPACE_ASD;
    
    private static final boolean DEBUG = false;

    private FhirNamespaceUtility _namespaceUtility;
    /**
     * Keyed by namespace id; an entry is filled on the first concept seen from that namespace and
     * reused afterwards.
     */
    private HashMap<Integer, TConceptAttributeSetDescriptor> casdMap = new HashMap<Integer, TConceptAttributeSetDescriptor>();
    
    // Valueset specific parameters
    private String filter;
    private String expandDisplay = null;
    private boolean activeOnly;
    private boolean excludeNotForUI;
    private boolean includeDesignations;
    private String[] designations;
    private List<CanonicalUrl> excludeSystems;
    private List<CanonicalUrl> systemVersions;
    private List<CanonicalUrl> checkSystems;
    private List<CanonicalUrl> forceSystems;
    
	/**
	 * VERSION_ASD is created before it is attached to ALL_NAMESPACE_ASD, so the attached
	 * descriptor already requests all property types.
	 */
	static
    {
        NO_NAMESPACE_ASD = new TContentAttributeSetDescriptor();

        // Get attributes for namespace.
        ALL_NAMESPACE_ASD = new TContentAttributeSetDescriptor();
        ALL_NAMESPACE_ASD.setAllPropertyTypes(true);
        ALL_NAMESPACE_ASD.setVersions(true);
        // Get all attributes for version
        VERSION_ASD = new TAttributeSetDescriptor();
        VERSION_ASD.setAllPropertyTypes(true);
        // set to retrieve all version attrs.
        ALL_NAMESPACE_ASD.setVersionAttributeSetDescriptor(VERSION_ASD);
    }

    // Constructor
    FhirExpandProfile(FhirResourceSetUrl urlObj, FhirNamespaceUtility namespaceUtility) 
    {
        _namespaceUtility = namespaceUtility;
        filter = urlObj.getFilter();
        // An empty filter is turned into null, and any other filter is lowercased, so
        // satisfiesFilter can compare against lowercased names.
        if (filter == null || filter.equals(""))
        {
            filter = null;
        }
        else
        {
            filter = filter.toLowerCase();
        }
        expandDisplay = urlObj.getExpansionDisplay();
        activeOnly = urlObj.getActiveOnly();
        excludeNotForUI = urlObj.getExcludeNotForUI();
        includeDesignations = urlObj.getIncludeDesignations();
        designations = urlObj.getDesignations();
        // Each of these lists keeps only the URLs that resolve to a namespace with a non-negative
        // id; see getCanonicalUrls.
        excludeSystems = getCanonicalUrls(urlObj.getExcludeSystems());
        systemVersions = getCanonicalUrls(urlObj.getSystemVersions());
        checkSystems = getCanonicalUrls(urlObj.getCheckVersions());
        forceSystems = getCanonicalUrls(urlObj.getForceVersions());
    }
    
    // Get Concept attribute set descriptor for the namespace containing this concept.
    TConceptAttributeSetDescriptor getCASDForNamespace(TConcept con) 
    {
    	int nsid = con.getNamespaceId();
    	TConceptAttributeSetDescriptor casd = casdMap.get(nsid);
    	if (casd == null)
    	{
    		casd = new TConceptAttributeSetDescriptor();
    		casd.setAllSynonymTypes(true);
    		addPropertyTypeIfExists(casd.getPropertyTypes(), "FHIR_Display", nsid);   
    		if (includeDesignations)
            {
                addPropertyTypeIfExists(casd.getPropertyTypes(), "FHIR_Designation", nsid);   
            }
    		casdMap.put(nsid, casd);
    	}
    	// The snapshot date is overwritten on the shared cached descriptor at every call. The
    	// returned object therefore reflects the latest concept and should be used before the next
    	// call for the same namespace.
    	casd.setSnapshotDate(con.getSnapshotDate());
    	return casd;
    }
    
    //Check whether passed concept satisfies the expand parameters stored on this object.
    boolean satisfiesParameters(TConcept con, TContentVersion version, String spaceName) throws Exception
    {
        // Checks run in order and stop at the first rejection. Only a version mismatch throws;
        // every other failure just returns false.
        if (filter != null && !satisfiesFilter(con))
        {
            return false;
        }
        if (activeOnly && con.getStatus() != TItemStatus.ACTIVE)
        {
            return false;
        }
        if (excludeNotForUI)
        {
            if (getBooleanAttribute(con, "FHIR_ExcludeNotForUI"))
            {
                return false;
            }
        }
        if (matchesCanonical(con, excludeSystems))
        {
            return false;
        }
        CanonicalUrl cUrl;
        // A concept whose namespace is listed with a version other than the one in force at its
        // snapshot date aborts the whole expansion.
        if ((cUrl = checkCanonicalVersion(con, checkSystems)) != null)
        {
            throw new Exception("System Version mismatch on Expansion: '" + cUrl.url + "'.");
        }
        
        return true;
    }
    
    //Fill passed variable expansion entry (contains) with props from passed concept
    void fillConcept(ValueSetContains contains, TConcept con, TContentVersion version, String spaceName)
    {
        if (con.getStatus() == TItemStatus.INACTIVE)
        {
            contains.setInactive(FhirXmlUtil.createBoolean(true));
        }
        String display = getValueSetDisplayName(con, version, spaceName, expandDisplay);
        if (display != null)
        {
            contains.setDisplay(FhirXmlUtil.createString(display));
        }
        if (includeDesignations)
        {
        	List<ValueSetDesignation> allDesigs = getDesignations(con, version, spaceName);
        	List<ValueSetDesignation> finalDesigs;
        	// With target designations given, the output keeps the order of the targets, and a
        	// designation matching several targets is added once for each.
        	if (designations.length > 0)
        	{
        		finalDesigs = new ArrayList<ValueSetDesignation>();
        		for (String desigTarget: designations)
        		{
        			for (ValueSetDesignation desig:  allDesigs)
        			{
        				if (designationMatches(desig, desigTarget))
        				{
        					finalDesigs.add(desig);
        				}
        			}
        		}
        	}
        	else
        	{
        		finalDesigs = allDesigs;
        	}
            for (ValueSetDesignation desig: finalDesigs)
            {
                addDesignation(contains, desig);
            }
        }

    }
    
    private List<ValueSetDesignation> getDesignations(TConcept con, TContentVersion version, String spaceName)
    {
    	// Compose-supplied designations are keyed as name[namespace]; for example, concept "1234"
    	// in namespace "Lab" matches a property value "1234[Lab]". Each qualifier of a matching
    	// version property becomes one designation, and these come before the concept's own
    	// FHIR_Designation properties.
    	String key = con.getName() + "[" + spaceName + "]";
        List<ValueSetDesignation> desigList = new ArrayList<ValueSetDesignation>();
        // Add designations coming from compose.
        for (TProperty prop: version.getProperties())
        {
            if (prop.getPropertyType().getName().equals("FHIR_Designation") &&
            		prop.getValue().equals(key))
            {
                for (TQualifier qual: prop.getQualifiers())
                {
                    desigList.add(FhirAttributeUtility.vsdesignationToAttribute(qual.getValue()));
                }
            }
        }
        // Add designations from concept.
        for (TProperty prop: con.getProperties())
        {
            if (prop.getPropertyType().getName().equals("FHIR_Designation"))
            {
                desigList.add(FhirAttributeUtility.vsdesignationToAttribute(prop.getValue()));
            }
        }
        return desigList;
    }
    

    //Static method for name translation per Version.compose parameters
    public static String getValueSetDisplayName(TConcept concept, TContentVersion version, String namespaceName)
    {
        // Passing null for expandDisplay skips the "name" shortcut, so the fallback chain starts
        // at the version property.
        return getValueSetDisplayName(concept, version, namespaceName, null);
    }
    
    //Static method for name translation per Version.compose parameters
    public static String getValueSetDisplayName(TConcept concept, TContentVersion version, String namespaceName, String expandDisplay)
    {
    	String display = null;
        if (expandDisplay != null && expandDisplay.equals(CONCEPT_NAME))
        {
        	return concept.getName();
        }
        if (version != null)
        {
        	// A null version skips the compose lookup and goes straight to the code-system
        	// display.
        	display = getExplicitValueSetDisplayName(version, concept, namespaceName);
        }
        return display == null ? getCodeSystemDisplayName(concept) : display;
    }
    
    //Static method for name translation without Version.compose parameters
    public static String getCodeSystemDisplayName(TConcept concept)
    {
    	// A FHIR_Display property on the concept wins over synonyms; without one, the first
    	// preferred synonym in list order is used, and the concept name is the last resort.
    	String name = getExplicitCodeSystemDisplayName(concept);
    	if (name != null)
    	{
    		return name;
    	}
        List<TSynonym> synonyms = concept.getSynonyms();
        // Find a preferred term, if available
        for (TSynonym synonym: synonyms)
        {
            if (synonym.isPreferred())
            {
                return synonym.getTerm().getName();
            }
        }
        return concept.getName();
    }
    
    //Static method for value set name translation per Version.compose parameters
    public static String getExplicitValueSetDisplayName(TContentVersion version, TConcept concept, String namespaceName)
    {
    	if (version != null)
    	{
	    	// The same name[namespace] key format as in getDesignations. The first matching
	    	// FHIR_Display property wins, and its first qualifier holds the display text, so such
	    	// a property must carry at least one qualifier.
	    	String key = concept.getName() + "[" + namespaceName + "]";
	    	for (TProperty prop: version.getProperties())
	        {
	            if (prop.getPropertyType().getName().equals("FHIR_Display") &&
	        		prop.getValue().equals(key))
	            {
	                return prop.getQualifiers().get(0).getValue();
	            }
	        }
    	}
    	return null;
    }

    //Static method for code system name translation.
    public static String getExplicitCodeSystemDisplayName(TConcept concept)
    {
        // Returns the value of the first FHIR_Display property found, or null when the concept has
        // none.
        for (TProperty prop: concept.getProperties())
        {
            if (prop.getPropertyType().getName().equals("FHIR_Display"))
            {
                return prop.getValue();
            }
        }
        return null;
    }

    /**
     * A target matches either a language code exactly, such as "en", or a use coding written as
     * system|code. For example, system "S" with code "C" gives "S|C", and a missing system gives
     * "|C".
     */
    private boolean designationMatches(ValueSetDesignation desig, String value)
    {
    	if (desig.getLanguage() != null && desig.getLanguage().getValue().equals(value))
    	{
    		return true;
    	}
    	if (desig.getUse() != null)
    	{
    		String test = (desig.getUse().getSystem() == null ? "" : desig.getUse().getSystem().getValue()) + "|" +
    				(desig.getUse().getCode() == null ? "" : desig.getUse().getCode().getValue());
    		if (test.equals(value))
    		{
    			return true;
    		}
    	}
    	return false;
    }

    // Add designation to contains instance;
    private void addDesignation(ValueSetContains contains, ValueSetDesignation desig)
    {
        contains.getDesignation().add(desig);
    }

    private void addPropertyTypeIfExists(List<TPropertyType> ptypes, String name, int nsid)
    {
        // A type missing from the namespace is silently skipped, so the descriptor simply requests
        // less.
        TPropertyType ptype = _namespaceUtility.getNamespaceDao().findPropertyTypeByName(name, nsid);
        if (ptype != null)
        {
            ptypes.add(ptype);
        }
    }


    // Filter according to 'filter' parameter
    private boolean satisfiesFilter(TConcept con)
    {
        if (filter == null || filter.equals(""))
        {
            return true;
        }
        // Matching is a case-insensitive substring test on the concept name and then on each
        // synonym's term name; for example, filter "card" matches "Cardiac arrest".
        if (con.getName().toLowerCase().contains(filter))
        {
            return true;
        }
        for (TSynonym synonym: con.getSynonyms())
        {
            if (synonym.getTerm().getName().toLowerCase().contains(filter))
            {
                return true;
            }
        }
        if (activeOnly && con.getStatus() != TItemStatus.ACTIVE)
        {
            return false;
        }
        // Need to loop through designations from either Version.compose, or Property on concept
        return false;
    }

    private boolean getBooleanAttribute(TConcept con, String name)
    {
        for (TProperty prop: con.getProperties())
        {
            if (prop.getPropertyType().getName().equals(name))
            {
                // Only the first property with that type name counts, and its value is true when
                // it equals "true" ignoring case; a concept without the property reads as false.
                return (prop.getValue().equalsIgnoreCase("true") ? true : false);
            }
        }
        return false;
    }
    
    /**
     * One system URL parameter resolved to a DTS namespace and an optional version name. A
     * namespace left null means the URL could not be resolved.
     */
    private class CanonicalUrl
    {
        String url;
        TNamespace namespace;
        String vname;
        
        CanonicalUrl(String url)
        {
            this.url = url;
            this.namespace = null;
            vname = "";
            String urlStr = url;
            // The version follows the last '|', so "abc|2.1" gives url "abc" and vname "2.1". The
            // test is idx > 0, so a '|' in the first position is not treated as a separator.
            int idx = urlStr.lastIndexOf("|");
            if (idx > 0)
            {
                vname = url.substring(idx + 1);
                urlStr = urlStr.substring(0, idx);
            }
            // URIs listed in FhirPropertyMap are mapped through their edition to a namespace id.
            // Any other URI is looked up as a code system through the namespace utility, which
            // also replaces vname with the resolved version's name.
            FhirCodeSystem system = FhirPropertyMap.findCodeSystemByUri(urlStr);
            if (system == null)
            {
            	try
            	{
            		NamespaceVersion nsv = _namespaceUtility.getNamespaceVersion(urlStr, vname, null, true, FhirContentUtility.ResourceType.CODE_SYSTEM);
            		if (nsv != null)
            		{
            			this.namespace = nsv.getNamespace();
            			this.vname = nsv.getVersion().getName();
            		}
            	}
            	catch (Exception e)
                {
                    // On an exception the constructor returns early, keeping whatever namespace
                    // was set before the failure.
                    e.printStackTrace();
                    return;
                }
            }
            else
            {
            	// This is a known namespace. Get the DTS namespace id.
                FhirEdition edition = FhirPropertyMap.findEdition(system, vname);
                this.namespace = _namespaceUtility.getNamespaceDao().findNamespaceById(edition.getNamespaceId(), NO_NAMESPACE_ASD);
                // translate version name, if possible
            	if (!vname.equals(""))
            	{
            		// A given version name is translated to the DTS version name for that edition;
            		// an empty one is kept so that it means "any version".
            		vname = FhirPropertyMap.findDtsVersionName(urlStr, edition, vname);
            	}
            }

        }
    }
    
    private List<CanonicalUrl> getCanonicalUrls(String[] urls)
    {
        List<CanonicalUrl> list = new ArrayList<CanonicalUrl>();
        for (String url: urls)
        {
            CanonicalUrl curl = new CanonicalUrl(url);
            // Unresolved entries are dropped here, so later loops can call cUrl.namespace.getId()
            // without a null check.
            if (curl.namespace != null && curl.namespace.getId() >= 0)
            {
                list.add(curl);
            }
        }
        return list;
    }
    
    private boolean matchesCanonical(TConcept con, List<CanonicalUrl> cUrls) throws Exception
    {
        // Only the first entry for the concept's namespace decides the result. With no version
        // given, the concept is matched; otherwise the version in force at the concept's snapshot
        // date must have the same name.
        for (CanonicalUrl cUrl: cUrls)
        {
            if (con.getNamespaceId() == cUrl.namespace.getId())
            {
                if (cUrl.vname.equals(""))
                {
                    return true;
                }
                TContentVersion version = _namespaceUtility.getVersionForDate(cUrl.namespace, con.getSnapshotDate());
                return version.getName().equals(cUrl.vname);
            }
        }
        return false;
    }

    /**
     * Returns the first entry for the concept's namespace whose version differs from the one in
     * force at the concept's snapshot date. It returns null when there is no such entry, when the
     * entry has no version, or when the versions agree.
     */
    private CanonicalUrl checkCanonicalVersion(TConcept con, List<CanonicalUrl> cUrls) throws Exception
    {
        for (CanonicalUrl cUrl: cUrls)
        {
            if (con.getNamespaceId() == cUrl.namespace.getId())
            {
                if (cUrl.vname.equals(""))
                {
                    return null;
                }
                TContentVersion version = _namespaceUtility.getVersionForDate(cUrl.namespace.getId(), con.getSnapshotDate());
                if (version.getName().equals(cUrl.vname))
                {
                    return null;
                }
                return cUrl;
            }
        }
        return null;
    }

}
