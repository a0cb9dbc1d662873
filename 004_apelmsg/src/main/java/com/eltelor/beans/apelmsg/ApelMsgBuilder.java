/*
 * Parses a message-list XML document and pulls out one message by id through XPath, filling an
 * ApelMsg with its required text and optional info and title. A single shared instance creates its
 * DocumentBuilder on first use and caches it. Building it also creates and installs the entity
 * resolver. The DTD text is loaded only when the parser asks that resolver for a .DTD system id.
 * Parse and XPath failures are logged and turn into a null result.
 */
package com.eltelor.beans.apelmsg;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.xml.XML;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ApelMsgBuilder {
	
	private static ApelMsgBuilder instance = new ApelMsgBuilder();
	private DocumentBuilder docBuilder = null;
	private EntityResolver entityResolver = null;
	private String dtd;

	private ApelMsgBuilder() {
	}

	public static ApelMsgBuilder getInstance() {
		return instance;
	}

	/**
	 * Created once and reused; if configuration fails the error is logged, docBuilder stays null
	 * and the next call tries again.
	 */
	private DocumentBuilder getDocumentBuilder() {
		if (docBuilder == null) {
			try {
				DocumentBuilderFactory factory =
					DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);		
				docBuilder = factory.newDocumentBuilder();
				docBuilder.setEntityResolver(getEntityResolver());
			} catch (ParserConfigurationException e) {
				Categories.system().error("Error creating document builder.", e);
			}
		}
		return docBuilder;	
	}
	
	/**
	 * System ids ending in .XML (any case) are opened as file paths, ids ending in .DTD are served
	 * from the in-memory DTD text, and any other id returns null so the parser resolves it itself;
	 * exceptions are logged and also give null.
	 */
	private EntityResolver getEntityResolver() {
		if (entityResolver == null) {
			entityResolver = new EntityResolver() {

					public InputSource resolveEntity(String publicId,
							String systemId) {
						try {
							if (systemId.toUpperCase().endsWith(".XML")) {
								return new InputSource(new FileInputStream(systemId));
							} else if (systemId.toUpperCase().endsWith(".DTD")) {
								return new InputSource(new StringReader(getDtd()));
							}
						} catch (Exception e) {
							Categories.dataClient().error("Exception", e);
						}
						return null;
					}
			};
		}
		return entityResolver;
	}
	
	/**
	 * On IOException dtd stays null, so a later resolution retries the load.
	 */
	private String getDtd() {
		if (dtd == null) {
			try {
				// The conditional stores the Class in the static field so classForName runs only
				// on the first load.
				dtd = XML.getDTD(apelMsgDtdClass != null ? apelMsgDtdClass : (apelMsgDtdClass = classForName("com.eltelor.beans.apelmsg.ApelMsgDtd")), "apelmsg.dtd");
			} catch (IOException e) {
				Categories.system().error("Error creating dtd string.", e);				
			}						
		}		
		return dtd;
	}
	
	public ApelMsg getApelMsg(String id, InputSource inputSource) {
		try {
			Document doc = getDocumentBuilder().parse(inputSource);
			// For id "lib-1" this gives /msgList/msg[id='lib-1'], the msg element whose id child
			// equals the key; each field path appends a child name, e.g.
			// /msgList/msg[id='lib-1']/text.
			String idTagXPath = "/msgList/msg[id='" + id + "']";
			String textXPath = idTagXPath + "/text";
			String infoXPath = idTagXPath + "/info";
			String titleXPath = idTagXPath + "/title";
			
			Node textNode = XPathAPI.selectSingleNode(doc, textXPath);
			
			// Only the first child node's value is used; a missing or empty text element means no
			// message, so null is returned before anything is built.
			if (textNode == null || textNode.getFirstChild() == null) {
				return null;
			}
			
			ApelMsg apelMsg = new ApelMsg();
			apelMsg.setId(id);
			apelMsg.setText(textNode.getFirstChild().getNodeValue());

			Node infoNode = XPathAPI.selectSingleNode(doc, infoXPath);			
			// Info and title are optional and stay unset when absent or empty.
			if (infoNode != null && infoNode.getFirstChild() != null) {
				apelMsg.setInfo(infoNode.getFirstChild().getNodeValue());
			}
			
			Node titleNode = XPathAPI.selectSingleNode(doc, titleXPath);			
			if (titleNode != null && titleNode.getFirstChild() != null) {
				apelMsg.setTitle(titleNode.getFirstChild().getNodeValue());
			}			

			return apelMsg;
		} catch (SAXException e) {
			Categories.system().error("Error finding message.", e);
		} catch (IOException e) {
			Categories.system().error("Error finding message.", e);
		} catch (TransformerException e) {
			Categories.system().error("Error finding message.", e);			
		}
		return null;
	}
	static Class apelMsgDtdClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so callers need not handle a
	 * checked exception.
	 */
	static Class classForName(String name) { 
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

}
