package com.eltelor.install.util.file;

import com.eltelor.apps.dts.kbimport.gui.UnZip;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.util.LoggerForInstall;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

/**
 * Creates common files used for testing.
 * 
 *  This should be the only class allowed to build any of the common files used for testing. I.e., this should be the only place
 *  that defines the expected structure of the test files.  If the structure of any of the test files change (e.g., which directory they are located
 *  in), only this class should be updated.
 *  
 *  This class has separate methods for building files based on a root directory and the relative path of the file within the root.
 *  For example, the getBinDir() method returns the bin directory of the distribution. If the distribution is located in a different
 *  directory, then the user can invoke the "setBinFileDir(rootFile)" method to set the bin directory, and all subsequent files based on it
 *  will be built from that directory.
 *  By default, the bin directory is resolved relative to the "/" classpath location.
 *
 */

public class FileResourcesForTestingFactory {
	 
	private static final Logger logger = LoggerForInstall.get();
	
	//root common files
	private static File binFileDir = null;   //bin/windows or bin/linux
	
	
	/*
	 * Sets the bin directory that will be used for subsequent file creations.
	 * 
	 * Users who want files to be taken from a different directory can invoke this method.
	 * 
	 * Users can change the bin directory at any time, in which case all subsequent files will be built off of the new one.
	 */
	public static void setBinFileDir(File binFile) {
		// Static and shared by every caller. It is not checked, and it wins over the classpath
		// default until it is changed.
		binFileDir = binFile;
	}
	
	/*
	 * The tests usually assume that the code being compiled in Java is the same platform as the bin files.
	 * 
	 * If that is not the case, use the setBinFileDir(file) method.
	 */
	public static void setDefaultBinFileDir(){
		
		// getBinDir returns the user-set directory if there is one, so this can re-apply it
		// instead of the classpath default. It also points DBContentMgrConfig at bin/kb, the same
		// directory getKbConfigFileRoot returns.
		try{
			//get file
			File binDirFile = getBinDir();
			File kbDirFile = new File(binDirFile, "kb");
			logger.debug("\n\nBIN FILE: \n" + binDirFile.getCanonicalPath());
			logger.debug("\n\nKB FILE: \n" + kbDirFile.getCanonicalPath());
	
			
			//set
			FileResourcesForTestingFactory.setBinFileDir(binDirFile);
			
			//set the kb config file
			DBContentMgrConfig.setConfigFileRoot(kbDirFile);
			
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}
	

	
	/**
	 * Returns the file based on the specified classpath location (as you would pass to the java Class.getResource() method).
	 * @param classPathLocation
	 * @return
	 */
	public static File getFile(String classPathLocation){
		
		try{
			URL url = FileResourcesForTestingFactory.class.getResource(classPathLocation);
			// getResource returns null when nothing is at the location, so toURI then throws and
			// is rethrown wrapped. new File(uri) only accepts file: URIs, so a resource inside a
			// jar fails the same way.
			URI uri = url.toURI();
			File file = new File(uri);
			return file;
		}catch(Exception exp){
			logger.debug("Exception thrown looking for: " + classPathLocation);
			throw new RuntimeException(exp);
		}
	}
	
	public static File getFile(String classPathLocation, String file){
		File rtn = getFile(classPathLocation);
		// The child is only joined, not checked for existence.
		rtn = new File(rtn, file);
		return rtn;
	}
	
	public static File getTestFilesRoot(){
		try{

			File file = getWorkspaceRoot();
			file = new File(file, "_testing-resources");
			return file;
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}
	
	public static File getWorkspaceRoot(){
        // Fixed Windows path. All test-file lookups below resolve under it.
        String path = "C:\\_WORKSPACE";
		File file = new File(path);
		return file;
	}
	
	public static File getTestFile(String fileName){
		return new File(getTestFilesRoot(), fileName);
	}
	
	
	
	//=========================
	//
	// BIN FILES
	//
	//========================
	
	/**
	 * BinFile based on User-defined bin file, or application bin directory (where directory is relative to "/" classpath location)
	 * @return
	 */
	public static File getBinDir(){
		
		if(binFileDir != null){
			logger.debug("USING USER DEFINED BIN FILE: " + binFileDir);
			return binFileDir;
		}
		
		
		try{
			
			//file of classpath location "/"
			URL url = FileResourcesForTestingFactory.class.getResource("/");
			URI uri = url.toURI();
			File file = new File(uri);
			
			//path from classpath location
			file = new File(file, "../../../");
			file = new File(file, "distribution/package/windows/bin");
			logger.debug("USING DEFAULT BIN FILE: " + file.getCanonicalPath());
			return file;
		
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}

	public static File getKbConfigFileRoot(){
		File file = getBinDir();
		file = new File(file, "kb");
		return file;	
	}
	
	public static File getAuthConfigFile(){
		File file = getBinDir();
		file = new File(file, "auth.conf");
		return file;
	}
	public static String getAuthConfigFileName(){
		try{
			return getAuthConfigFile().getCanonicalPath();
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}
	
	
	//======================
	//
	//  TEST FILES
	//
	//======================

	
	
	
	
	public static String getFileAsString(String classpathLocation){
		
		try{
			InputStream in = FileResourcesForTestingFactory.class.getResourceAsStream(classpathLocation);
			StringBuffer sb = new StringBuffer(1024);
			BufferedReader br = null;
			try{
				br = new BufferedReader(new InputStreamReader(in));
				// Every line, including the last, gets "\n", so "a\r\nb" comes back as "a\nb\n".
				// The reader uses the platform default charset. A missing resource gives a null
				// stream and fails here.
				while(br.ready()){
					sb.append(br.readLine() + "\n");
				}
			}finally{
				if(br != null){
					br.close();
				}
			}
			return sb.toString();
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}	
		
	}
	
	public static String getFileAsString(File file){
		try{
			StringBuffer str = new StringBuffer(1024);
			BufferedReader br = null;
			try{
				br = new BufferedReader(new FileReader(file));
				while(br.ready()){
					// A "\n" is appended after each line, as in the classpath overload.
					str.append(br.readLine() + "\n");
				}
			}finally{
				if(br != null){
					br.close();
				}				
			}
			return str.toString();
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}
	
	
	//====================
	//
	// CONTENT XML FILES
	//
	//====================
	
	public static File getSnomedCanadianExtensionImportPluginXmlFile(){		
		
		try{
			String fileName = "functional-tests/import-content/import-content-plugin/SNOMED/Canadian Extensions (extends SNOMED CT 2013.07.13AA)/Canadian_Extension_20130819.zip";
			File file = getTestFile(fileName);
			File dir = file.getParentFile();
			File rtn = new File(dir, "Canadian_Extension_20130819.xml");
			// Unzips into the zip's own directory only when the xml is absent, so later calls
			// reuse the extracted file. rtn is returned whether or not the archive produced it.
			if(!rtn.exists()){
				new UnZip().unzip(file, dir);
			}
			return rtn;
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}	
	
	//==========================
	//
	// CONTENT ZIP FILES
	//
	//==========================
	
	public static File getAmtSubscriptionContentZipFile(){
		// Paths are relative to getTestFilesRoot(). Existence is not checked.
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/AMT/59000_full_v4_1.0_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getCptSubscrptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/CPT/20_full_v4_2014.1.13AA_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getCvxSubscrptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/CVX/5190_full_v4_2017.10.27_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getIcd9SubscrptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/ICD9/10_full-withGraph_v4_2014.1.13AA_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getIcd10PcsSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/ICD_10_PCS/5150_full_v4_2014.0.0.13AA_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getIcd10CmSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/ICD_10_CM/5140_full_v4_2014.0.0.13AA_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getIcd10RSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/ICD_10_R/1518_full_v4_2013.AB_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getMultumSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/MULTUM/60_full_v4_2016.09.16AA.227_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getLoincSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/LOINC/5102_full_v4_2.61.17AA_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getNciSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/NCI/1039_full_v4_2015.AB_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getNdfrtSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/NDF_RT/77_full_v4_2014.04.07.13AB_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	
	public static File getRxnormSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/RXNORM/1552_full_v4_2013.12.02.13AB_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getSnomedSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/SNOMED/30_full_v4_2015.01.14AB_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getSnomedToIcd9SubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/_MAPPINGS/SNOMED_TO_ICD9/10-36_fullMap_v4_2014.1.13AA-2013.09.13AA_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getStatesOfTheUnionSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/STATES_OF_THE_UNION/32777_full_v4b1_2011.02_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	
	public static File getTriadSubscriptionContentZipFile(){
		String fileName = "functional-tests/import-content/subscription-import-wizard/DTS_4_1/TRIAD/50_full_v4b1_withGraph_2010.02_bin.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	
	//==========================
	//
	// MIGRATION FILES
	//
	//==========================
	
	/*
	 * Files used for Oracle tests
	 */
	public static File getOracleDts35ZipFile(){					
		String fileName = "functional-tests/migration/DTS_3_5_DATA/oracle/dts352_oracle.zip";
		File file = getTestFile(fileName);
		return file;
	}
	
	public static File getOracleImportBatFile(){
		String classPathLocation = "/com/eltelor/developertools/install/oracle/dts35/load-dts35.bat";
		File file = getFileFromClasspathLocation(classPathLocation);
		return file;
	}
	
	
	/**
	 * Same lookup as getFile(String), without the debug log.
	 */
	public static File getFileFromClasspathLocation(String classPathLocation){
		
		try{
			URL url = FileResourcesForTestingFactory.class.getResource(classPathLocation);
			URI uri = url.toURI();
			File file = new File(uri);
			return file;
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}

		
	}
	
	public static void writeToFile(String str, File file){
		
		BufferedWriter writer = null;
		try{
			// Any existing file is replaced. The results of delete and createNewFile are ignored,
			// and the content is written in the platform default charset.
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();			
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(str);
			writer.flush();
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}finally{
			if(writer != null){
				try{
					// An exception thrown here replaces any exception already thrown in the try
					// block.
					writer.close();
				}catch(Exception exp){
					throw new RuntimeException(exp);
				}
			}
		}
		
	}
	
	public static List<File> getAllFiles(File dir){
		ArrayList<File> files = new ArrayList<File>();
		getAllFiles(dir, files);
		return files;
		
	}
	private static void getAllFiles(File dir, List<File> files){
		// listFiles returns null when dir is not a readable directory, which fails with a
		// NullPointerException. Only non-directory files are collected, depth first, in listFiles
		// order. An empty tree gives an empty list.
		for(File file : dir.listFiles()){	
			if(file.isDirectory()){
				getAllFiles(file, files);
			}else{
				files.add(file);
			}
		}
		
	}
	
	
	
}
