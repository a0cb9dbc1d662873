package com.eltelor.apps.dts.kbimport.gui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZip
{

   public UnZip()
   {
   } 

  /**
   * This class unzips files from a zip file
   *
   * @param  zipfile 
   * @param  directory 
   */
   public void unzip(File zipfile, File directory) throws IOException {
	      ZipInputStream in = null;
	      try{
	      zipfile.getName();
	      FileInputStream fis = new FileInputStream(zipfile);
	      BufferedInputStream bis = new BufferedInputStream(fis);
	      in = new ZipInputStream(bis);
	      ZipEntry entry = null;
	      // Directory entries are skipped. Their paths are created from the file entry names in
	      // the two-argument unzip.
	      while((entry = in.getNextEntry()) != null) {
	        if(!entry.isDirectory()) {
	          unzip(in, directory, entry.getName());
	        }
	      }
	      in.close();
	      }
	      catch (IOException e){
	  	  	e.printStackTrace();
	  	  	throw e;
	      }
	      finally {
	        if (in != null) {
	          in.close();
	        }
	      }
	} 
   /** 
    * Unzip it 
    * @param in input zip stream 
    * @param output output folder 
    * @param string name of the zip entry to write 
    */ 
   public static void unzip(ZipInputStream in, File output, String string) throws IOException { 
     System.out.println("unzipping " + string);
      // Reject entries that would be written outside the output folder.
      String outputPath = output.getCanonicalPath() + File.separator;
      // The separator is appended so a sibling such as "out2" does not pass as inside "out". An
      // entry "../x" under "/tmp/out" resolves to "/tmp/x" and is rejected.
      if(!new File(output, string).getCanonicalPath().startsWith(outputPath)){
          throw new IOException("Entry is outside the target directory: " + string);
      }
     int lastIndex = string.lastIndexOf("/");
      String sub = "";
      if(lastIndex >=0 && lastIndex+1 <= string.length()){
          // Keeps the prefix through the last slash: "a/b/c.txt" gives "a/b/".
          sub = string.substring(0,lastIndex + 1);
          if(!new File(output, sub).exists()){
              boolean created = new File(output, sub).mkdirs();
              if(!created){
                  throw new IOException("Cannot create directory" + sub);
              }
          }
      }

      File fileOut = new File(output, string);
      // Sometimes files don't show up in the folder listing; however the code
      // will know that a file with the same name already exists.
      if(!fileOut.exists()){
          boolean created = fileOut.createNewFile();
          if(!created){
              throw new IOException("Cannot create file" + fileOut);
          }
      }
      // An existing file is truncated and overwritten.
      FileOutputStream out = new FileOutputStream(fileOut);

      byte[] buf = new byte[512];
      int len;
      // read() returns -1 at the end of the current entry, so only this entry's bytes are copied.
      try {
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
      } finally {
      out.close();
      }
    } 

}
