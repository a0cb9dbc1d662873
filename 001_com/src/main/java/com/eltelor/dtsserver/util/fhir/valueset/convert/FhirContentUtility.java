package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.fhir.config.FhirConfig;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TContent;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TVersionedContent;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * General utility functions for FHIR content.
 * 
 */
public abstract class FhirContentUtility {

	 private static final Logger logger = LoggerForEjbs.get();
    
	public enum ResourceType {
		CODE_SYSTEM, VALUE_SET
	};
	
	public static final String PROFILE_PREFIX = "FHIR_Profile_";

	public static final String FHIR_AUTHORITY = "Eltelor FHIR Authority";

	static final TAttributeSetDescriptor VERSION_ASD = new TAttributeSetDescriptor();

	private static final boolean DEBUG = false;

    /**
     * Get the version of the content; this base implementation returns null.
     * 
     * @param content
     * @return
     */
    public TContentVersion getVersion(final TContent content)  {
    	return null;
    }
	public List<TContentVersion> getVersions(final TContent content) {
		return null;
    }
    /**
     * Given the FHIR version name, find the corresponding DTS version.
     * 
     * @param content
     * @param name
     * @return
     */
    public TContentVersion getVersionByFhirName(final TContent content, final String name) {
    	return null;
    }
    

    /**
     * Return the id of the specified contentVersion.
     * 
     * @param version
     * @return
     */
    static public String getIdForContentVersion(final TContentVersion version) throws Exception {
    	TProperty prop = FhirAttributeUtility.getProperty("FHIR_Id", version);
    	return (prop == null ? null : prop.getValue());
    }
    
    /**
     * Return the id of the specified subsetVersion.
     * 
     * @param subsetVersion
     * @return
     */
    static public String getIdForSubsetVersion(final SubsetVersion subsetVersion) {
    	try {
    		int contentId = subsetVersion.getVersion().getContentId();
    		int id = subsetVersion.getVersion().getId();
    		final String rtn = contentId + ":" + id;
    		return rtn;
		} catch (java.lang.NullPointerException exp) {
			return null;
		}
    }
    
    /**
     * Given the Content URI string, return the corresponding namespace name.
     * 
     * @param uriStr
     * @return
     */
    protected static String getNamespaceNameFromUri(final String uriStr) {
    	return getObjectNameFromUri(uriStr, FhirConfig.getCodeSystemPrefix());
    }    
    
    /**
     * Given the Content URI string, return the corresponding subset name.
     * 
     * @param uriStr
     * @return
     */
    protected static String getSubsetNameFromUri(final String uriStr) {
    	return getObjectNameFromUri(uriStr, FhirConfig.getValueSetPrefix());
    }
    
    
    /**
     * Get the last part of the URI as the name.
     * @param uriStr
     * @param prefix
     * @return
     */
    private static String getObjectNameFromUri(final String uriStr, final String prefix) {
	    	String name = "";
	    	if (uriStr.startsWith(prefix)) {
	    		name = uriStr.substring(prefix.length());
	    	} else {
	    		int idx = uriStr.lastIndexOf('/');
	    		if (idx >= 0 ) {
	    			name = uriStr.substring(idx + 1); 		
	    		}
	    	}
    
	    	if ("".equals(name)) {
    			name = uriStr;
    		} 	
        
   		return name;
    }

	public String getFhirNameForVersion(final TContentVersion version) {
		for (TProperty prop : version.getProperties()) {
			if (prop.getPropertyType().getName().equals("FHIR_Version")) {
				return prop.getValue();
			}
		}
		return null;
	}

	/**
	 * Return True if this is a valid FHIR resource (ValueSet or CodeSystem).
	 * If uriStr is null then do not check the URI.
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isValidFhirContent(final String uriStr, final TContent content) {
		TProperty prop = FhirAttributeUtility.getProperty("FHIR_Url", content);
		if (prop == null) {
			return false;
		}
		if (uriStr == null) {
			return true;
		}
		return prop.getValue().equals(uriStr);
	}
	
	
	/**
	 * Return True if this is a deleted FHIR resource (ValueSet or CodeSystem).
	 * If FHIR_Deleted is not present return false.
	 * 
	 * @param version
	 * @return
	 */
	public static boolean isDeletedResource(final TContentVersion version) {
		TProperty prop = FhirAttributeUtility.getProperty("FHIR_Deleted", version);
		return (prop != null);
	}

	/**
	 * Return true if all versions except the newest are marked as deleted.
	 * 
	 * @return
	 */
	protected boolean olderVersionsAreDeleted(List<TContentVersion> versions) {

		// Sort newest to oldest
		Collections.sort(versions, new Comparator<TContentVersion>() {
			public int compare(TContentVersion ver1, TContentVersion ver2) {
				return ver2.getReleaseDate().compareTo(ver1.getReleaseDate());
			}
		});
		
		for (int idx = 1; idx < versions.size(); ++idx) {
			if (!isDeletedResource(versions.get(idx))) {
				return false;
			}
		}

		return true;
	}

	public String getURLString(final TContent content) throws Exception {
		TProperty urlProp = FhirAttributeUtility.getProperty("FHIR_Url", content);
		if (urlProp == null) {
			String name = (content instanceof TNamespace) ? ( (TNamespace)content).getName() : ((TSubset)content).getName();
			throw new Exception("No URL attribute on Content '" + name + "'.");
		}
		
		return urlProp.getValue();
	}
    
    
    /**
     * Used for sorting.
     *  
     *
     */
    private class DatedVersion {
    	TContentVersion version;
    	Calendar date;
    	boolean working;
    	DatedVersion(TContentVersion version, Calendar date) {
    		this.version = version;
    		if (date == null) {
    			this.date = version.getReleaseDate();
    			this.working = isWorkingVersion(version);
    		} else {
    			this.date = date;
    			this.working = false;
    		}
    	}
    	public String toString() {
    		return version.getName() + " " + new SimpleDateFormat().format(date.getTime()) + (working ? " (working)" : "");
    	}
    }
    
    
    /**
     * Return the DTS version having the specified FHIR version name and/or effective at the specified date.
     * 
     * @param content
     * @param verName
     * @param date
     * @return
     * @throws Exception
     */
    protected TContentVersion getVersion(TVersionedContent content, String verName, Date date) throws Exception {
    	if (verName != null && verName.equals("")) {
    		verName = null;
    	}
    	TContentVersion verByName = (verName == null ? getVersion(content) : getVersionByFhirName(content, verName));
    	if (date != null) {
    		TContentVersion verByDate = getFhirVersionByDate(content, date);
    		if (verName != null && (verByName == null || verByDate == null)) {
    			return null;
    		}
    		if (verName != null && !verByName.getName().equals(verByDate.getName())) {
    			throw new Exception("Specified resource date is inconsistent with specified version name.");
    		} 
    		return verByDate;
    	} else {
    		return verByName;
    	}
    }
    
    /**
     * Find the FHIR version effective at the specified time.
     * Note: If date is null, return latest version.
     * 
     * @param content
     * @param date
     * @return
     */
    protected TContentVersion getFhirVersionByDate(TVersionedContent content, Date date) {
    	// Collect dated content versions 
    	List<DatedVersion> datedList = new ArrayList<DatedVersion>();
    	for (TContentVersion version : content.getContentVersions()) {
    		String dateStr = getVersionProperty(version, "FHIR_Date");
    		Calendar verDate = null;
    		if (dateStr == null) {
    			verDate = null;
    		} else {
    			try {
    				verDate = Calendar.getInstance();
    				verDate.setTime(FhirTimeUtil.getFhirTimeStampAsDate(dateStr));
    			} catch (Exception e) {
    				e.printStackTrace();
    				verDate = null;
    			}
    		}
    		datedList.add(new DatedVersion(version, verDate));
    	}

    	// Sort newest to oldest
    	Collections.sort(datedList, new Comparator<DatedVersion>() {
    		public int compare(DatedVersion dv1, DatedVersion dv2) {
    			return -dv1.date.compareTo(dv2.date);
    		}
    	});
    	
    	if (date == null || (datedList.size() == 1 && datedList.get(0).working)) {
    		return datedList.get(0).version;
    	}
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	DatedVersion lastVersion = datedList.get(0);
    	for (DatedVersion dv : datedList) {
    		if (!cal.before(dv.date)) {
    			return (lastVersion.working ? lastVersion.version : dv.version);
    		}
    		lastVersion = dv;
    	}
    	
    	return null;
    }

	public static String getVersionProperty(final TContentVersion version, final String propName) {
		
		for (TProperty prop : version.getProperties()) {
			if (prop.getPropertyType().getName().equals(propName)) {
				return prop.getValue();
			}
		}

		return null;
	}

	
	
	/**
	 * Find the next unused version name ("V1", "V2", "V3", etc.)
	 * 
	 * @param content
	 * @return
	 */
	protected String getNextVersionName(final TContent content) {
		
		List<TContentVersion> versions = getVersions(content);
		int n = versions.size();
		while (true) {
			boolean found = false;
			String name = "V" + n;
			for (TContentVersion version : versions) {
				if (version.getName().equals(name)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return name;
			}
			++n;
		}
	}

	/**
	 * Return True if this is the maximum time (i.e. working version).
	 * 
	 * @param version
	 * @return
	 */
	public static boolean isWorkingVersion(TContentVersion version) {
		if (version == null) {
			return true;
		}
		return DtsConstants.isWorkingVersion(version.getReleaseDate().getTimeInMillis());
	}
    
	/**
	 * Return the specified TAuthority if is exists.
	 * If it does not exist, then create it.
	 * 
	 * @param authorityDao the AuthorityDao
	 * @return
	 * @throws Exception
	 */
	public static TAuthority getFHIRAuthority(AuthorityDao authorityDao) throws Exception {
    	TAuthority auth = authorityDao.fetchAuthorityByName(FhirContentUtility.FHIR_AUTHORITY, new TAttributeSetDescriptor());
		if (auth == null) {
			auth = new TAuthority();
			auth.setDescription(FhirContentUtility.FHIR_AUTHORITY);
			auth = authorityDao.addAuthority(auth);
			if (auth == null) {
		        throw new Exception("Unable to create FHIR Authority '" + FhirContentUtility.FHIR_AUTHORITY + "'");
			} else {
				logger.info("FHIR authority '" + FhirContentUtility.FHIR_AUTHORITY + "' created (" + auth.getId() + ")");
			}
		}
		return auth;
 
	}
}
