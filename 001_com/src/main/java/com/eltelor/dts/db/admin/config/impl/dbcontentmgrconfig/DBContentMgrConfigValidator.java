/*
 * Checks a client's property map and loads its values into DTSBaseTable's static, process-wide
 * properties. Stored properties are cleared first, then known keys are validated and stored
 * through dedicated setters, and finally each remaining String-valued key not yet set is copied
 * over. A bad value throws IllegalArgumentException partway through, leaving the settings made
 * before it in place.
 */
package com.eltelor.dts.db.admin.config.impl.dbcontentmgrconfig;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

/**
 * DBContentMgrConfigValidator 
 * 
 * Class to validate the properties set by the 
 * client to init the Dictionary Client.
 * 
 *
 * 
 */
public class DBContentMgrConfigValidator {
	
	/**
	 * Perform checks to validate the user-specified input.
	 * 
	 * @throws IllegalArgumentException if an invalid or missing argument is
	 *             found.
	 */
	public void validateInput(Map propertyMap ){
		// ACTION must be present because it is dereferenced below without a null check. Clearing
		// the stored properties first keeps values from an earlier call from leaking into this
		// one.
		String action = (String) propertyMap.get("ACTION");
		
		// Clear properties held in DTSBaseTable.
		DTSBaseTable.clearProperties();
				
		//extractorFormatClass
		String extractorFormat = (String) propertyMap.get("extractorFormatClass");
		if (extractorFormat != null) {
			DTSBaseTable.setExtractorFormatClass(extractorFormat);
		}
				
		//allowImportWithoutGraph
		String allowImportWithoutGraph = (String) propertyMap.get("allowImportWithoutGraph");
		if (allowImportWithoutGraph != null) {
			DTSBaseTable.setAllowImportWithoutGraph(allowImportWithoutGraph);
		}
		
		//extractDelimiter
		String extractDelimiter = (String) propertyMap.get("extractDelimiter");
		if (extractDelimiter != null) {
			// The literal word TAB, matched case-sensitively, becomes a tab character; any other
			// value is used as given.
			if(extractDelimiter.equals("TAB")){
				DTSBaseTable.setExtractDelimiter("\t");
			}else{
				DTSBaseTable.setExtractDelimiter(extractDelimiter);
			}
		}
		
		//extractDirectory
		String extractDir = (String) propertyMap.get("extractDirectory");
		if (extractDir != null) {
			DTSBaseTable.setExtractDirectory(extractDir);
		}
		
		//importType
		String importType = (String) propertyMap.get("importType");
		if (importType != null) {
			DTSBaseTable.setImportType(importType);
		}

		//fileExtension
		String fileExtension = (String) propertyMap.get("fileExtension");
		if (fileExtension != null) {
			DTSBaseTable.setFileExtension(fileExtension);
		}
		
		String contentType = (String) propertyMap.get("contentType");		
		if (contentType != null ) {
			// The value is compared, ignoring case, against five content-type constants; anything
			// else throws, and an accepted value is stored as given.
			if(!contentType.equalsIgnoreCase(DTSBaseTable.FULL_CONTENT) &&
				!contentType.equalsIgnoreCase(DTSBaseTable.FULL_NOT_RETIRED_CONTENT) &&
				!contentType.equalsIgnoreCase(DTSBaseTable.DIFF_CONTENT) &&
				!contentType.equalsIgnoreCase(DTSBaseTable.FULL_MAP_CONTENT) &&
				!contentType.equalsIgnoreCase(DTSBaseTable.DIFF_MAP_CONTENT)){				
				throw new IllegalArgumentException("Expecting '" + DTSBaseTable.FULL_CONTENT + "' or '"
							+ DTSBaseTable.DIFF_CONTENT + "' or '" + DTSBaseTable.FULL_NOT_RETIRED_CONTENT  
							+ "' or '" + DTSBaseTable.FULL_MAP_CONTENT + "' or '" + DTSBaseTable.DIFF_MAP_CONTENT + "' or '' for property 'contentType'");
			}
					
			DTSBaseTable.setProperty("contentType", contentType);
			Categories.system().debug("Processing contentType -> " + contentType);	
		}

		String newContent = (String) propertyMap.get("newContent");		
		// A difference export also needs newContent; for other actions newContent is optional and
		// is stored only when present.
		if (action.equalsIgnoreCase("export")) {
			if (contentType != null && contentType.equalsIgnoreCase(DTSBaseTable.DIFF_CONTENT)) {
				if (newContent == null ) {
					throw new IllegalArgumentException("Property 'contentType' with value of '" + DTSBaseTable.DIFF_CONTENT 
										+ "' requires the property 'newContent' to be specified.");
				}
			}
		}
		if (newContent != null) {
			DTSBaseTable.setProperty("newContent", newContent);
		}

		//versionIn
		String versionInStr = (String) propertyMap.get("versionIn");
		
		//versionOut is always required
		String versionOutStr = (String) propertyMap.get("versionOut");
		// Unlike versionIn, which may be null, versionOut is required for every action.
		if (versionOutStr == null) {
			throw new IllegalArgumentException(
					"version_out is not specified");
		}
		
		
		String newVersionIn = (String) propertyMap.get("newVersionIn");

		// Only an exact, case-sensitive "import" action suppresses newVersionIn, here and in the
		// final copy loop.
		if (newVersionIn != null && !action.equals("import")){		
			DTSBaseTable.setProperty("newVersionIn", newVersionIn);			
		}		

		String versionNumStr = (String) propertyMap.get(DTSBaseTable.VERSION_NUM_STR);
		// The version number is required only for publish_namespace; when given it must parse as
		// an int, so "12" is stored as the string "12" while "1.5" throws.
		if (versionNumStr == null ) { 
			if(action.equals("publish_namespace")){				
				throw new IllegalArgumentException("'" + DTSBaseTable.VERSION_NUM_STR + "' is required. Please add one and retry.");
			}
		}
		else {
			try {
				Integer.parseInt(versionNumStr);
				DTSBaseTable.setProperty(DTSBaseTable.VERSION_NUM_STR,versionNumStr);
			} catch (Exception ex) {
				throw new IllegalArgumentException("Property '" + DTSBaseTable.VERSION_NUM_STR + "' expects a numeric value");
			 }
		}	
		
		
		DTSBaseTable.setVersionIn(versionInStr);
		DTSBaseTable.setVersionOut(versionOutStr);
		
		// Each count must parse as an int, so values such as "1e6" or anything above 2147483647
		// are rejected.
		String numSourceRecords = (String) propertyMap.get("numSourceRecords");
		if (numSourceRecords != null) {
			try {
				 int value = Integer.parseInt(numSourceRecords);
				 DTSBaseTable.setNumSourceRecords(value);
			} catch (Exception ex) {
				throw new IllegalArgumentException("Property 'numSourceRecords' expects a numeric value");
			}
		}
		
		String numTargetRecords = (String) propertyMap.get("numTargetRecords");
		if (numTargetRecords != null) {
			try {
				 int value = Integer.parseInt(numTargetRecords);
				 DTSBaseTable.setNumTargetRecords(value);
			} catch (Exception ex) {
				throw new IllegalArgumentException("Property 'numTargetRecords' expects a numeric value");
			}
		}
		
		String dropIndexLimit = (String) propertyMap.get("dropIndexLimit");
		if (dropIndexLimit != null) {
			try {
				 int value = Integer.parseInt(dropIndexLimit);
				 DTSBaseTable.setDropIndexLimit(value);
			} catch (Exception ex) {
				throw new IllegalArgumentException("Property 'dropIndexLimit' expects a numeric value");
			}
		}
		
		// Retrieve source and target connections from Map
		Connection sourceConn = (Connection)propertyMap.get(DTSBaseTable.getSourceConKey());
		Connection targetConn = (Connection)propertyMap.get(DTSBaseTable.getTargetConKey());
		
		// Copies the remaining entries, such as custom keys; every key must be a String or the
		// cast fails.
		Iterator it = propertyMap.keySet().iterator();
		while (it.hasNext()) {
			// read property value from Map
			String key = (String)it.next();
			Object rawValue = propertyMap.get(key);
			// Non-String values such as the Connection objects are skipped, but a null value still
			// passes and is stored as null.
			if (rawValue != null && !(rawValue instanceof String)) {
				continue;
			}
			String value = (String) rawValue;
			
			// Keys that already hold a property, such as contentType or the version number set
			// above, keep that value instead of being overwritten.
			if (DTSBaseTable.getProperty(key) == null && !(key.equals("newVersionIn") && action.equals("import"))){
				DTSBaseTable.setProperty(key, value);
				Categories.system().debug("Read config property [key=" + key + ", value=" + value + "]");
			}
		}
	}
}
