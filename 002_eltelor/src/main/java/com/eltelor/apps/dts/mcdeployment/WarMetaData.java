/*
 * Holds one classifier's deployment settings: its NamespaceInfo, a deserialization type that the
 * shown panels set to one of the two constants, and a file location that those panels set only for
 * the file type.
 */
package com.eltelor.apps.dts.mcdeployment;

/**
 * WarMetaData holds metadata for the war file
 * 
 */
public class WarMetaData {

	
	/**
	 * The panels compare against these values with equalsIgnoreCase.
	 */
	public static final String DESERIALIZE_DATABASE = "Database";
	public static final String DESERIALIZE_FILE = "File";
	
	private NamespaceInfo  fNamespaceInfo;
	private String   fFileLocation;
	private String   fDeSerializationType;
	
	public String getFileLocation() {
		return fFileLocation;
	}
	
	/**
	 * This constructor leaves fFileLocation null.
	 */
	public WarMetaData( NamespaceInfo info, String  fDeSerializationType) {
		fNamespaceInfo = info;
		this.fDeSerializationType = fDeSerializationType;
	}
	
	public WarMetaData( NamespaceInfo info, String  fDeSerializationType, String fFileLocation) {
		fNamespaceInfo = info;
		this.fDeSerializationType = fDeSerializationType;
		this.fFileLocation = fFileLocation;
	}
	
	public void setFileLocation(String fileLocation ) {
		fFileLocation = fileLocation;
	}
	
	public NamespaceInfo getNamespaceInfo() {
		return fNamespaceInfo;
	}
	public void setNamespaceInfo(NamespaceInfo info) {
		fNamespaceInfo = info;
	}
	public String getDeSerializationType() {
		return fDeSerializationType;
	}
	public void setDeSerializationType(String DeSerializationType) {
		fDeSerializationType = DeSerializationType;
	}
	
	
}
