package com.eltelor.dts.util.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

/**
 * A test utility class for getting access to files.
 */
 
public class DtsFileUtil {

	/**
	 * @param classPathLocation
	 *            Prepend forward slash if relative to
	 *            root of classpath. Can leave off forward
	 *            slash if relative to classpath
	 *            referrer.
	 *            getFileAsString( "./Foo.txt" );
	 */
	public static File getFile(String classPathLocation) {
		try {
			URL url = DtsFileUtil.class.getResource(classPathLocation);
			URI uri = url.toURI();
			File file = new File(uri);
			return file;
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}
	}

	public static String getFileAsString(InputStream in) {
		try {
			StringBuffer xml = new StringBuffer(1024);
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(in));
				String line;
				while ((line = br.readLine()) != null) {
					xml.append(line + "\n");
				}
			} finally {
				if (br != null) {
					br.close();
				}
			}
			return xml.toString();
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}
	}

	public static String getFileAsString(File file) {
		try {
			StringBuffer xml = new StringBuffer(1024);
			BufferedReader br = null;
			try {
				InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
				br = new BufferedReader(isr);
				while (br.ready()) {
					xml.append(br.readLine() + "\n");
				}
			} finally {
				if (br != null) {
					br.close();
				}
			}
			return xml.toString();
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}
	}

	public static String getFileAsString(String classPathLocation) {
		File file = getFile(classPathLocation);
		String rtn = getFileAsString(file);
		return rtn;
	}


	/**
	 * @param dir
	 *            the directory to search
	 * @param suffix
	 *            the suffix to use to filter with
	 *            
	 *  @return directory listing filtered for the given suffix, ignoring case
	 */
	public static ArrayList<File> listFilesEndingWith( File dir, String suffix ){
		if( dir == null || dir.listFiles() == null || dir.listFiles().length == 0 )
			return new ArrayList<File>();
		
	  final String theSuffix = suffix;
	  File[] files = dir.listFiles();
	  ArrayList <File> fileList = new ArrayList();
	  
	  for(File file : files ) {
		 if( file.getName().toUpperCase().endsWith(theSuffix.toUpperCase() ) ) {	
		    fileList.add( file );
		 }
	  }
	  return fileList;
	}
	
	/**
	 * @param dir
	 *            the directory to search
	 * @param ignore
	 *            name of file or folder to ignore
	 *            
	 *  @return directory listing of all files
	 */
   public static ArrayList<File> getAllFiles( File dir, String ignore ){
	   ArrayList <String> ignoreList = new ArrayList();
	   ignoreList.add(ignore);
	   return getAllFiles(dir, ignoreList);
  }
	
	/**
	 * @param dir
	 *            the directory to search
	 * @param ignore
	 *            list of file or folder names to ignore
	 *            
	 *  @return directory listing of all files
	 */
   public static ArrayList<File> getAllFiles( File dir, ArrayList<String> ignore ){
	   ArrayList <File> rtn = new ArrayList();
	   getAllFiles(dir, ignore, rtn);
	   return rtn;
  }
   

	public static void writeStringToFile(String str, File dir, String fileName) {
		File file = new File(dir, fileName);
		writeStringToFile(str,file);
	}
	
	public static void writeStringToFile(String str, File file) {
	  try {
	    PrintWriter writer = new PrintWriter(file);
	    writer.println(str);
	    writer.close();
	  } catch (Exception exp) {
	    throw new RuntimeException(exp);
	  }
	}
   
   private static void getAllFiles(File dir, ArrayList<String> ignore,  ArrayList<File>list){
	   for( File file : dir.listFiles() ){
		   if( !ignoreFile(file, ignore) ) {
	            if( ! file.isDirectory() ) {
	            	list.add(file);
	            } else {
	            	getAllFiles(file, ignore, list);
	            }
		   }
	   } 
   }

   private static boolean ignoreFile( File file, ArrayList<String> ignore) {
	  for( String str: ignore ) {
		  if( file.getName().equals(str) )
			  return true;
	   }
	 return false;   
   }
}
