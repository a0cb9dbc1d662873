/*
 * Finds the files of one unpacked subscription-content test set under a root directory.
 * SubscriptionContentDataFileRoot.get turns the root into a data directory. Its first entry is
 * taken as the namespace directory: its name gives the namespace id, and the import config XML
 * inside it supplies the namespace name. The root must be set through the constructor or setter
 * before any getter runs.
 */
package com.eltelor.install.util.file.subscriptionimportwizardfiles;

import com.eltelor.install.util.file.subscriptionimportwizardfiles.datafile.SubscriptionContentDataFileRoot;
import com.eltelor.util.xml.DomXmlParser;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubscriptionImportWizardTestFiles {
	
	
	private File rootDir;
	

	public void setRootDir(File rootDir){
		this.rootDir = rootDir;
	}
	public File getRootDir(){
		return this.rootDir;
	}


	public SubscriptionImportWizardTestFiles(){
		
	}
	public SubscriptionImportWizardTestFiles(File rootDir){
		this.rootDir = rootDir;
	}
	
	
	public File getDataFile(){
		File root = getRootDir();
		File dataFileRoot = SubscriptionContentDataFileRoot.get(root);
		return dataFileRoot;
	}
	
	public File getConfigFile(){   
		File root  = getDataFile();
		// File.listFiles gives no fixed order, so index 0 names the namespace only when exactly
		// one entry exists.
		File contentDir = root.listFiles()[0];  //only 1 namespace
		File rtn = new File(contentDir, "kbcontent-import-full.xml");
		// Falls back to the first .xml whose name starts with "kbmap-import", ignoring case (e.g.
		// "KbMap-Import-a.XML"); if none matches, the missing full-import file is returned.
		if(rtn.exists() == false){
			 File[]files = contentDir.listFiles();
			 for(File file : files){
				 String fileName = file.getName();
				 if((fileName.toLowerCase().endsWith(".xml") == true) && (fileName.toLowerCase().startsWith("kbmap-import") == true)
						 ){
				     return file;
				 }
			 }
		}
        return rtn;
	}
	
	
	
	public int getNamespaceId(){
		File dataFileRoot = getDataFile();
		// The directory name must be an integer, e.g. "5102" gives 5102; otherwise parseInt throws
		// NumberFormatException.
		String dirName = dataFileRoot.list()[0];
		int namespaceId = Integer.parseInt(dirName);
		return namespaceId;
	}
	
	public String getNamespaceName(){
		
		File configFile = getConfigFile();
		//reads the name attribute of an element like <namespace name="..." .../>
		Document doc = new DomXmlParser().parse(configFile);
		Element root = doc.getDocumentElement();
		NodeList children = root.getChildNodes();
		int len = children.getLength();
		Node node = null;
		for(int i = 0; i < len; i++){
			node = children.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE){
				String name = node.getNodeName();
				if("namespace".equals(name)){
					break;
				}
			}
		}
		NamedNodeMap attributes = node.getAttributes();
		Node nameNode = attributes.getNamedItem("name");
		String value = nameNode.getNodeValue();
		return value;
	}

}
