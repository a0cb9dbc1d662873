package com.eltelor.beans.apelmsg;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.modules.ModuleLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads the ApelMsgConfig modules and maps each message type to its resource path.
 * An example message package structure:
 *  com.acme.mymessage
 *    ApelMsgConfigImpl - impl class of ApelMsgConfig
 *    resources
 *      my-messages.xml - my messages defined in apelmsg dtd
 *  
 *  ApelMsgConfigImpl implementation would look like:
 *  
 *  public class ApelMsgConfigImpl implements ApelMsgConfig {
 *  	
 *  	public ApelMsgConfigImpl() {
 *  	}
 *  	
 *  	public String[] getSupportedMsgTypes() {
 *  		String[] tempTypes = { "mylib" };
 *  		return tempTypes;
 *  	}
 *  	
 *  	public String getResourcePath(String type) {
 *  		return "/resources/my-messages.xml";
 *  	}
 *  
 *  	public String getExternalResourcePath(String type) {
 *  		return null;
 *  	}
 *  }
 * 
 * @see ApelMsgHandler
 * @see com.eltelor.common.modules.ModuleLoader
 */
public class ApelMsgConfigLoader extends ModuleLoader {

	/**
	 * Maps each message type to the resource path chosen for it.
	 */
	private HashMap resourceMap = new HashMap();
	
	/**
	 * Created eagerly, so the module scan in the constructor runs when this class is first loaded.
	 */
	private static ApelMsgConfigLoader instance = new ApelMsgConfigLoader();
	
	private ApelMsgConfigLoader() {
		populateResourceMap();
	}
	
	public static ApelMsgConfigLoader getInstance() {
		return instance;
	}
	
	/**
	 * Null when no module declared the type or none of its paths could be opened.
	 */
	public String getResourcePath(String type) {
		return (String) resourceMap.get(type);
	}
	
	protected String modulePackage() {
		return "com.eltelor.modules.apelmsg";
	}

	protected String interfaceName() {
		return "ApelMsgConfig";
	}

	/**
	 * For each ApelMsgConfig module, an external path wins over the packaged one when it can be
	 * opened. Paths go through getResourceAsStream on this class, so they are classpath resources,
	 * not file names. For example, "/resources/my-messages.xml" is looked up from the classpath
	 * root.
	 */
	private void populateResourceMap() {
		Iterator iter = classIterator();
		while(iter.hasNext()) {
			ApelMsgConfig msgBundle = getModule((String)iter.next());			
			if (msgBundle == null) {
				continue;
			}
			String[] supportedTypes = msgBundle.getSupportedMsgTypes();
			
			// check externals first
			for (int i=0; i<supportedTypes.length; i++) {
				// external resource 
				String path = msgBundle.getExternalResourcePath(supportedTypes[i]);
				if (path != null) {
					// Opened only to check that the path exists. The stream is closed right after.
					InputStream is = this.getClass().getResourceAsStream(path);
					if (is != null) {
						resourceMap.put(supportedTypes[i], path);											
					}
					closeIS(is, path);
				}
			}

			// check packaged resource
			for (int i=0; i<supportedTypes.length; i++) {
				// Skips types that already have a path, including ones set by an earlier module.
				if (resourceMap.get(supportedTypes[i]) == null) {
					String path = msgBundle.getResourcePath(supportedTypes[i]);
					InputStream is = this.getClass().getResourceAsStream(path);
					if (is != null) {
						resourceMap.put(supportedTypes[i], path);											
					} else {
						// A type with no readable resource stays unmapped, so handler lookups for
						// it return null.
						Categories.system().warn(
							new StringBuffer()
								.append("Unable to open the resource path ")
								.append(path)
								.append(" for message type ")
								.append(supportedTypes[i])
								.toString()
						);
					}
					closeIS(is, path);
				}
			}
		}		
	}
	
	private void closeIS(InputStream is, String path) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Categories.system().warn(							
					new StringBuffer()
						.append("Unable to close the resource ")
						.append(path)
						.toString()
				);					
			}
		}				
	}
	
	/**
	 * Returns null for an unknown class name. Other instantiation failures, including a class that
	 * does not implement ApelMsgConfig, are passed to handleError and then return null.
	 */
	protected ApelMsgConfig getModule(String className) {
		Class ApelMsgProcessorClass = null;
		try {
			ApelMsgProcessorClass = Class.forName(className);	
		} catch (ClassNotFoundException nf) {
			return null;
		}
		try {
			return (ApelMsgConfig) ApelMsgProcessorClass.newInstance();
		} catch (IllegalAccessException e) {
			handleError(ApelMsgProcessorClass, e); 
		} catch (InstantiationException e) {
			handleError(ApelMsgProcessorClass, e);
		} catch (ClassCastException e) {
			handleError(ApelMsgProcessorClass, e);			
		}
		return null;
	}

}
