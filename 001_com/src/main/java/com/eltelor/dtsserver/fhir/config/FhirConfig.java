package com.eltelor.dtsserver.fhir.config;

import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;

/**
 * Retrieves the Fhir config from xml.
 */
public class FhirConfig {
	
	public static final String CONFIG_FILE = "FhirConfiguration.xml";
	
	// all the params
	private static final String DEF_COUNT_NAME = "defaultExpansionCount";
	private static final String MAX_COUNT_NAME = "maximumExpansionCount";
	private static final String MAX_SEARCH_NAME = "maximumSearchCount";
	private static final String SEARCH_OPT_LIMIT_NAME = "searchOptimizationLimit";
	private static final String CS_PREFIX_NAME = "codeSystemPrefix";
	private static final String VS_PREFIX_NAME = "valueSetPrefix";

	/**
	 * The logger is declared above the static block because the block's catch uses it. Static
	 * initialisers run in text order.
	 */
	private static final Logger logger = LoggerForEjbs.get();
	
	private static final boolean DEBUG = true;
	
	// all the params
	private static int defExpansionCount = 1000;
	/**
	 * These defaults are assigned before the static block runs, so the block's loaded values
	 * replace them. Moving the initialisers below the block would make the defaults overwrite the
	 * file.
	 */
	private static int maxExpansionCount = 10000;
	private static int maxSearchCount = 50;
	private static int searchOptLimit = 0;
	private static String codeSystemPrefix = "http://www.terminology.example/CodeSystem/";
	private static String valueSetPrefix = "http://www.terminology.example/ValueSet/";
	
	static {
		// Any failure here is logged and swallowed. The class still loads, and every getter
		// returns its default.
		try {
			// find working directory location
			File file = new File(CONFIG_FILE);
			if(DEBUG)System.out.println("config working path='" + file.getAbsolutePath() + "'");
			
			InputStream stream = null;
			try {
				// look for it in the working dir
				stream = new FileInputStream(file);
			} catch (FileNotFoundException nfe) {
				// continue
			}
			
			if (stream == null) {
				// not found just check in the jar
				stream = FhirConfig.class.getResourceAsStream(CONFIG_FILE);
				if(DEBUG)System.out.println("FhirConfiguration.xml loaded from jar.");
			} else {
				if(DEBUG)System.out.println("FhirConfiguration.xml loaded from '" + file.getAbsolutePath() + "'");
			}

			FhirConfiguration config;
			try {
				JAXBContext jaxbContext = JAXBContext.newInstance(FhirConfiguration.class);
				Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				config = (FhirConfiguration)jaxbUnmarshaller.unmarshal(stream);
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
			int nparams = 0;
			// Names are matched exactly and case-sensitively. Unknown names are ignored, and
			// absent names keep their defaults. A repeated name is applied in order, so the last
			// one wins, and nparams counts each repeat.
			for (FhirConfigParameter param : config.getParameters()) {
				if (param.getName().equals(DEF_COUNT_NAME)) {
					defExpansionCount = getIntegerParameter(param);
					nparams ++;
				} else if (param.getName().equals(MAX_COUNT_NAME)) {
					maxExpansionCount = getIntegerParameter(param);
					nparams ++;
				} else if (param.getName().equals(MAX_SEARCH_NAME)) {
					maxSearchCount = getIntegerParameter(param);
					nparams ++;
				} else if (param.getName().equals(SEARCH_OPT_LIMIT_NAME)) {
					searchOptLimit = getIntegerParameter(param);
					nparams ++;
				} else if (param.getName().equals(CS_PREFIX_NAME)) {
					codeSystemPrefix = getStringParameter(param);
					nparams ++;
				} else if (param.getName().equals(VS_PREFIX_NAME)) {
					valueSetPrefix = getStringParameter(param);
					nparams ++;
				}
			}
			
			if(DEBUG)System.out.println(nparams + " FHIR Configuration Parameters loaded");
			
			if(DEBUG)System.out.println(DEF_COUNT_NAME + "=" + getDefaultExpansionCount());
			if(DEBUG)System.out.println(MAX_COUNT_NAME + "=" + getMaximumExpansionCount());
			if(DEBUG)System.out.println(MAX_SEARCH_NAME + "=" + getMaximumSearchCount());
			if(DEBUG)System.out.println(SEARCH_OPT_LIMIT_NAME + "=" + getSearchOptimizationLimit());
			if(DEBUG)System.out.println(CS_PREFIX_NAME + "=" + getCodeSystemPrefix());
			if(DEBUG)System.out.println(VS_PREFIX_NAME + "=" + getValueSetPrefix());
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error processing " + CONFIG_FILE + '.', e);
		}
	}

	/**
	 * Static get method for returning the default expansion count.
	 * 
	 * @return int - the default expansion count.
	 */
	public static int getDefaultExpansionCount() {
		return defExpansionCount;
	}
	
	/**
	 * Static get method for returning the max expansion count.
	 * 
	 * @return int - the maximum expansion count.
	 */
	public static int getMaximumExpansionCount() {
		return maxExpansionCount;
	}
	
	/**
	 * Static get method for returning the max number of search concepts.
	 * 
	 * @return int - the maximum search count.
	 */
	public static int getMaximumSearchCount() {
		return maxSearchCount;
	}

	/**
	 * Static get method for returning the search optimization limit.
	 * 
	 * @return int - the search optimization limit.
	 */
	public static int getSearchOptimizationLimit() {
		return searchOptLimit;
	}

	/**
	 * Static get method for returning the code system prefix.
	 * 
	 * @return String - the code system prefix.
	 */
	public static String getCodeSystemPrefix() {
		return codeSystemPrefix;
	}

	/**
	 * Static get method for returning the value set prefix.
	 * 
	 * @return String - the value set prefix.
	 */
	public static String getValueSetPrefix() {
		return valueSetPrefix;
	}

	/**
	 * Builds a new map on every call, with the integers rendered as text. Changing the map does
	 * not change the configuration.
	 */
	public static HashMap<String,String> getConfigurationParameters() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(DEF_COUNT_NAME, getDefaultExpansionCount() + "");
		map.put(MAX_COUNT_NAME, getMaximumExpansionCount() + "");
		map.put(MAX_SEARCH_NAME, getMaximumSearchCount() + "");
		map.put(SEARCH_OPT_LIMIT_NAME, getSearchOptimizationLimit() + "");
		map.put(CS_PREFIX_NAME, getCodeSystemPrefix());
		map.put(VS_PREFIX_NAME, getValueSetPrefix());
		return map;
	}
	
	/**
	 * A value that is not an integer, such as "10k" or " 50" with a space, becomes 0 rather than
	 * keeping the default.
	 */
	private static int getIntegerParameter(FhirConfigParameter param) {
		try {
			return Integer.parseInt(param.getValue());
		} catch (NumberFormatException nfe) {
			// just return 0
			return 0;
		}
	}

	private static String getStringParameter(FhirConfigParameter param) {
		return param.getValue();
	}

}
