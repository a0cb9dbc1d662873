/*
 * Parses XML from a file or stream into a DOM Document, using the JAXP default factory settings.
 * Parse warnings and errors go to the ErrorCollector field, which acts as the builder's error
 * handler, and every external entity resolves to empty content. Any exception is rethrown wrapped
 * in a RuntimeException.
 */
package com.eltelor.util.xml;

import com.eltelor.common.xml.ErrorCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DomXmlParser {
 private  ErrorCollector errors = new ErrorCollector(); 

	/**
	 * @return Returns the errors.
	 */
	public ErrorCollector getErrors() {
		return errors;
	}

	/**
	 * @param errors The errors to set.
	 */
	public void setErrors(ErrorCollector errors) {
		// getXmlDoc reads this field on each call, so a replacement applies to all later parses.
		this.errors = errors;
	}
	
	public Document parse(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			Document doc = getXmlDoc(in);
			return doc;
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		} finally {
			// The stream opened here is closed here, and a failure to close is wrapped the same
			// way.
			if (in != null) {
				try {
					in.close();
				} catch (Exception exp) {
					throw new RuntimeException(exp);					
				}
			}
		}
	}
	
	public Document getXmlDoc(InputStream in) {
		try {		
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			configParser(builder);
			
			// Collects reported problems on the same collector across parses, unless it is
			// replaced.
			builder.setErrorHandler(errors);
			Document rtn = builder.parse(in);
			return rtn;
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}
	
	}
	// resolve every external entity to empty content
	private void configParser(DocumentBuilder builder) {
    	try {	
    	builder.setEntityResolver(new EntityResolver() {
    		public InputSource resolveEntity(String publicId, String systemId)
    				{
    			// An empty source stops the parser from reading any external DTD or entity.
    			return new InputSource(new StringReader(""));
    		}
    	});		
    	} catch (Exception exp) {
    		throw new RuntimeException(exp);
    	}
    }
		
}
