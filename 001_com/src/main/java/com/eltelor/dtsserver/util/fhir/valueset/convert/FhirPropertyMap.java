/*
 * Loads FHIR code system settings once, in a static initializer, and answers lookups from the
 * results. The initializer reads FhirCodeSystems.xml, first from the working directory and
 * otherwise from this class's resource path, and unmarshals it with JAXB. It fills four shared
 * static maps: code systems by URI, code system URI by value set URI, editions by namespace id,
 * and per-namespace property mappings. The static methods use these maps to resolve editions and
 * version names from FHIR version strings and to turn DTS version names back into FHIR form.
 * getAttributeObject and getPropertyName map attribute names in both directions and fall back to
 * the NamespaceDao when no configured mapping matches. A load error is logged and leaves the maps
 * holding only what was added before it.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystem;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystems;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirEdition;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirProperty;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirVersion;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;

/**
 * Manage a mapping between the FHIR property and/or association names for a given namespace and the DTS property and type names for a given namespace.  The FHIR names are
 * looked up by their lowercase form.
 */
public class FhirPropertyMap
{
	/**
	 * getAttributeObject compares this name with a lower-cased attribute name, so it must stay
	 * lowercase.
	 */
	public static final String CONCEPT_NAME = "concept";
	public static final String PROPERTY_PROPERTY = "property";
	public static final String ASSOCIATION_PROPERTY = "association";
	public static final String SYNONYM_PROPERTY = "synonym";
	public static final String PARENT_PROPERTY = "parent";
	public static final String CHILD_PROPERTY = "child";
	
	/**
	 * getAttributeObject returns this one instance for the concept attribute, so every caller
	 * shares it; it has no value type, attribute type or type object.
	 */
	public static FhirPropertyObject CONCEPT_OBJECT = new FhirPropertyObject(CONCEPT_NAME, (FhirNamespaceUtility.ValueType) null, CONCEPT_NAME, null, null, false);
	
	/**
	 * Resolved first against the process working directory and, failing that, as a resource beside
	 * this class.
	 */
	public static final String PROP_FILE = "FhirCodeSystems.xml";

	private static final Logger logger = LoggerForEjbs.get();

	private static final boolean DEBUG = false;

	/**
	 * Keyed by code system URI; a later code system with the same URI replaces the earlier one.
	 */
	static HashMap<String, FhirCodeSystem> codesystemMap = new HashMap<String, FhirCodeSystem>();
	/**
	 * Maps a value set URI to its code system URI; filled from the file and by
	 * addCodeValueSetAndSystemUri.
	 */
	static HashMap<String, String> codeValueSetMap = new HashMap<String, String>();

	/**
	 * Keyed by edition namespace id; when two editions share an id, the last one read is kept.
	 */
	static HashMap<Integer,FhirEdition> editionMap = new HashMap<Integer,FhirEdition>();
	/**
	 * Per namespace id, the supported property mappings keyed by lowercase FHIR name.
	 */
	static HashMap<Integer,HashMap<String,FhirPropertyObject>> propertyMap = new HashMap<Integer,HashMap<String,FhirPropertyObject>>();

	static 
	{
		try
		{
			File propFile = new File(PROP_FILE);
			System.out.println("working path='" + propFile.getAbsolutePath() + "'");
			InputStream in = null;
			try
			{
				in = new FileInputStream(propFile);
			} catch (FileNotFoundException nfe)
			{
				in = null;
			}
			// A missing file falls back to the packaged resource; if that is also absent, the JAXB
			// unmarshal of a null stream throws and the outer catch logs it.
			if (in == null)
			{
				in = FhirPropertyMap.class.getResourceAsStream(PROP_FILE);
				System.out.println(PROP_FILE + " loaded from jar.");
			} else
			{
				System.out.println(PROP_FILE + " loaded from '" + propFile.getAbsolutePath() + "'");
			}

			FhirCodeSystems codeSystems;
			try
			{
				JAXBContext jaxbContext = JAXBContext.newInstance(FhirCodeSystems.class);
				Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				codeSystems = (FhirCodeSystems) jaxbUnmarshaller.unmarshal(in);
			} finally
			{
				// Closing in finally releases the stream even when unmarshalling throws.
				if (in != null)
					in.close();
			}
			
			int nsystems = 0;
			int neditions = 0;
			int nversions = 0;
			int nprops = 0;
			
			for (FhirCodeSystem codeSystem : codeSystems.getCodeSystems())
			{
				codesystemMap.put(codeSystem.getUri(), codeSystem);
				// Empty value set strings are skipped so they never become a lookup key.
				if (!codeSystem.getValueSet().equals(""))
				{
					codeValueSetMap.put(codeSystem.getValueSet(), codeSystem.getUri());
				}
				nsystems++;
				for (FhirEdition edition : codeSystem.getEditions())
				{
					editionMap.put(edition.getNamespaceId(), edition);
					// The map is registered even for an edition with no supported properties, so
					// getAttributeObject still reaches the DAO for that namespace instead of
					// returning null.
					HashMap<String,FhirPropertyObject> eMap = new HashMap<String,FhirPropertyObject>();
					propertyMap.put(edition.getNamespaceId(), eMap);
					neditions++;
					for (FhirProperty prop : edition.getProperties())
					{
						// Only dtstype names that match an AttributeType name, ignoring case, are
						// kept; for example "Association" gives ASSOCIATION, while an unknown name
						// drops the property.
						FhirPropertyObject.AttributeType dtsAttrType = FhirPropertyObject.getAttributeTypeByName(prop.getDtstype());
						if (dtsAttrType == null)
						{
							// No supported mapping found for this property/association type in the DTS
						} else
						{
							// Only the text "true", in any case, turns on explicit export; any
							// other value means false.
							boolean explicitExport = prop.getExplicit().toLowerCase().equals("true");
							// The key is lower-cased for lookup, while the stored FHIR name keeps
							// its case for output.
							eMap.put(prop.getFhirname().toLowerCase(), new FhirPropertyObject(prop.getFhirname(), prop.getFhirtype(), prop.getDtsname(),
									dtsAttrType, null, explicitExport));
							if (prop.getName().equalsIgnoreCase("system"))
							{
								System.out.println(eMap.get(prop.getName().toLowerCase()));
							}
							nprops++;
						}
					}
					// Versions are counted only for the summary line.
					nversions += edition.getVersions().size();
				}
			}
			System.out.println(nsystems + " Fhir CodeSystems registered with " + neditions + " Editions, " + nversions + " Versions and " + nprops + " Properties");

		} catch (Exception e)
		{
			// Catching every exception keeps class initialization from failing, so the maps stay
			// usable with whatever was loaded.
			e.printStackTrace();
			logger.error("Error processing CodeSystem Property file.", e);
		}

	}

	/**
	 * Maps the generic names to search attributes ignoring case; synonym maps to ASSOCIATION, and
	 * any other name, including parent or child, gives null.
	 */
	public static SESearchAttribute getPropertyType(String name)
	{
		if (name.equalsIgnoreCase(PROPERTY_PROPERTY))
			return SESearchAttribute.PROPERTY;
		if (name.equalsIgnoreCase(ASSOCIATION_PROPERTY))
			return SESearchAttribute.ASSOCIATION;
		if (name.equalsIgnoreCase(SYNONYM_PROPERTY))
			return SESearchAttribute.ASSOCIATION;
		return null;
	}

	public static FhirCodeSystem[] getCodeSystems()
	{
		// Each call builds a new array from the map's values and sorts it by code system name,
		// ignoring case.
		FhirCodeSystem[] sortedList = codesystemMap.values().toArray(new FhirCodeSystem[0]);
		Arrays.sort(sortedList, new Comparator<FhirCodeSystem>()
		{
			@Override
			public int compare(FhirCodeSystem cs1, FhirCodeSystem cs2) {
				return cs1.getName().compareToIgnoreCase(cs2.getName());
			}
		});
		return sortedList;
	}

	/**
	 * The empty version string selects the edition named "" or else the default edition; gives -1
	 * for an unknown URI or a code system with no editions.
	 */
	public static int getNamespaceIdForUri(String uri)
	{
		FhirCodeSystem codeSys = codesystemMap.get(uri);
		if (codeSys == null)
		{
			return -1;
		}
		FhirEdition edition = findEdition(codeSys, "");
		return edition == null ? -1 : edition.getNamespaceId();
	}

	public static FhirCodeSystem findCodeSystemByUri(String uri)
	{
		if (codesystemMap.containsKey(uri))
			return codesystemMap.get(uri);
		return null;
	}

	public static final String SNOMED_VERSION_KEY="/version/";

	public static FhirEdition findEdition(FhirCodeSystem cs, String strVersion)
	{
		// Finds FHIR Edition with within a Code System, based on a URI-encoded Version string
		// URI version encoded like: http://snomed.info/sct/version/731000124108 where the first URI part is the FHIR CodeSystem uri
		String editionStr = "";
		if (strVersion.startsWith(cs.getUri()))
		{
			if (strVersion.contains(SNOMED_VERSION_KEY))
				editionStr = strVersion.substring(0, strVersion.indexOf(SNOMED_VERSION_KEY));
			else
				editionStr = strVersion;
		}
		FhirEdition defaultEdition = null;
		for (FhirEdition edition : cs.getEditions())
		{
			if (edition.getName().equals(editionStr))
				return edition;
			// A name match returns at once; otherwise the last edition flagged default wins, and
			// if none is flagged, the first edition is used.
			if (editionStr.equals(""))
			{	// Identify the default edition, if no edition is found matching an empty edition name
				if (edition.isDefault())
					defaultEdition = edition;
				else if (defaultEdition == null)
					defaultEdition = edition;
			}
		}
		// Null when a non-empty edition name matches nothing, or when the code system has no
		// editions.
		return defaultEdition;
	}

	public static String findDtsVersionName(String uri, FhirEdition edition, String uriVersion)
	{
		// If the version is not URI-encoded, the entire uriVersion becomes the name
		String strVersion = uriVersion;
		if (uriVersion.startsWith(uri))
		{
			if (uriVersion.contains(SNOMED_VERSION_KEY))
				strVersion = uriVersion.substring(uriVersion.indexOf(SNOMED_VERSION_KEY) + SNOMED_VERSION_KEY.length());
			else
				strVersion = "";
		}
		System.out.println("uri-encoded version name='" + strVersion + "'");
		if (strVersion.equals(""))
			return null;
		// A version with a matching FHIR name is translated to its DTS name; an unmatched name is
		// returned unchanged.
		for (FhirVersion version : edition.getVersions())
		{
			if (version.getName().equals(strVersion))
				return version.getDtsName();
		}
		return strVersion;
	}

	public static String getFhirVersionName(FhirEdition edition, String name)
	{
		String versionName = name;
		if (edition != null)
		{
			for (FhirVersion version : edition.getVersions())
			{
				if (version.getDtsName().equals(name))
				{
					versionName = "";
					if (!edition.getName().equals(""))
						versionName = edition.getName() + SNOMED_VERSION_KEY;
					versionName += version.getName();
					break;
				}
			}
		}
		return versionName;
	}

	public static String getFhirVersionName(int nsid, TContentVersion version)
	{
		FhirEdition edition = editionMap.get(nsid);
		// A namespace with no configured edition keeps the DTS version name.
		if (edition == null)
			return version.getName();
		return getFhirVersionName(edition, version.getName());
	}

	public static void addNamespaceUriAndId(String uri, int nsid)
	{
	}

	/**
	 * Scans in hash order and returns the URI of the first code system with an edition using this
	 * namespace id, or null if there is none.
	 */
	public static String findUriById(int nsid)
	{
		for (String uri : codesystemMap.keySet())
		{
			FhirCodeSystem codeSystem = codesystemMap.get(uri);
			for (FhirEdition edition : codeSystem.getEditions())
			{
				if (edition.getNamespaceId() == nsid)
					return codeSystem.getUri();
			}
		}
		return null;
	}

	public static String findCodeSystemByValueSetUri(String vsUri)
	{
		if (codeValueSetMap.containsKey(vsUri))
			return codeValueSetMap.get(vsUri);
		return null;
	}

	public static void addCodeValueSetAndSystemUri(String vsUri, String csUri)
	{
		// The first mapping for a value set URI wins; later calls cannot replace it.
		if (codeValueSetMap.containsKey(vsUri))
			return;
		codeValueSetMap.put(vsUri, csUri);
	}


	/**
	 * Resolves an attribute name for a namespace: "concept" in any case gives the shared concept
	 * object, and a namespace missing from propertyMap gives null. Otherwise a configured mapping
	 * supplies the DTS name, FHIR name and value type, and the DAO is asked for the matching type
	 * object; an unmapped name is looked up under its own name.
	 */
	public static FhirPropertyObject getAttributeObject(TNamespace namespace, String attrName, NamespaceDao nsDao)
	{
		TObject obj = null;

		namespace.getName();

		String lowerName = attrName.toLowerCase();

		if (lowerName.equals(CONCEPT_NAME))
			return CONCEPT_OBJECT;

		HashMap<String,FhirPropertyObject>propMap = propertyMap.get(namespace.getId());
		if (propMap == null)
			return null;
		FhirPropertyObject propObj = propMap.get(lowerName);
		String name = propObj == null ? attrName : propObj.getDTSName();
		FhirNamespaceUtility.ValueType fhirType = propObj == null ? null : propObj.getFhirValueType();
		String fhirName = propObj == null ? name : propObj.getFHIRName(); 
		// An unmapped name or a PROPERTY mapping tries property types first; a hit replaces
		// propObj with a PROPERTY object, which skips the association lookup below.
		if (propObj == null || propObj.getDtsAttributeType() == FhirPropertyObject.AttributeType.PROPERTY)
		{
			obj = nsDao.findPropertyTypeByName(name, namespace.getId());
			if (obj != null)
			{
				propObj = new FhirPropertyObject(fhirName, fhirType, name, FhirPropertyObject.AttributeType.PROPERTY, obj, true);
			}
		}
		// An association type connecting a concept with a synonymous term is reported as SYNONYM,
		// any other association type as ASSOCIATION.
		if (propObj == null || propObj.getDtsAttributeType() == FhirPropertyObject.AttributeType.ASSOCIATION || propObj.getDtsAttributeType() == FhirPropertyObject.AttributeType.SYNONYM)
		{
			obj = nsDao.findAssociationTypeByName(name, namespace.getId());
			if (obj != null)
			{
				FhirPropertyObject.AttributeType attrType;
				if (((TAssociationType) obj).getItemsConnected() == TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM)
					attrType = FhirPropertyObject.AttributeType.SYNONYM;
				else
					attrType = FhirPropertyObject.AttributeType.ASSOCIATION;
				propObj = new FhirPropertyObject(fhirName, fhirType, name, attrType, obj, true);
			}
		}
		if (propObj != null && propObj.getDtsAttributeType() == FhirPropertyObject.AttributeType.ROLE)
		{
		}			
		// A configured mapping whose type the DAO does not find comes back without a type object;
		// an unmapped name the DAO does not know gives null; objects rebuilt from DAO hits are
		// always marked explicit.
		return propObj;

	}

	/**
	 * Reverse lookup: returns the FHIR name of the first mapping, in hash order, whose DTS name
	 * equals the type's name exactly; otherwise returns the type's own name if the DAO knows it
	 * under the given search attribute, and null if not.
	 */
	public static String getPropertyName(SESearchAttribute searchAttribute, SEKbType seType, NamespaceDao nsDao)
	{
		if (seType.getName().equals(CONCEPT_NAME))
			return CONCEPT_NAME;
		HashMap<String,FhirPropertyObject>nsMap = propertyMap.get(seType.getNamespaceId());
		if (nsMap != null)
		{
			for (String mPropName : nsMap.keySet())
			{
				if (nsMap.get(mPropName).getDTSName().equals(seType.getName()))
				{
					String mappingName = nsMap.get(mPropName).getFHIRName(); 
					return mappingName;
				}
			}

		}
		TObject tObject = isDTSTypeName(searchAttribute, seType, nsDao);
		if (tObject != null)
			return seType.getName();
		return null;
	}

	private static TObject isDTSTypeName(SESearchAttribute searchAttribute, SEKbType seType, NamespaceDao nsDao)
	{
		TObject tObject = null;
		switch (searchAttribute)
		{
		case PROPERTY:
			tObject = nsDao.findPropertyTypeByName(seType.getName(), seType.getNamespaceId());
			break;
		case ASSOCIATION:
		case SYNONYM:
			tObject = nsDao.findAssociationTypeByName(seType.getName(), seType.getNamespaceId());
			break;
		// Other search attributes find nothing, so getPropertyName returns null for them.
		default:
			break;
		}
		return tObject;
	}

	public static HashMap<String,FhirPropertyObject> getFhirPropertyObjectsForNamespace(int nsid)
	{
		// Returns the shared map itself, not a copy, so a caller's changes affect later lookups;
		// null for a namespace with no configured edition.
		return propertyMap.get(nsid);
	}

}
