/*
 * Converts objects to and from XML in two ways, and packs a namespace id and a local id into one
 * long. XStream handles generic objects: reading goes through a permission-limited instance, while
 * writing uses a default one. JAXB handles subset expressions and any other bound class, parsing
 * input through an XMLStreamReader with DTDs and external entities turned off. The id helpers work
 * in pairs, since each split method undoes a matching combine method.
 */
package com.eltelor.dtsserver.common;

import com.eltelor.dtsserver.types.DtsSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DtsDataUtil {

	/**
	 * A new restricted XStream is built on each call, so calls share no reader state; any type
	 * outside the permitted set makes fromXML throw.
	 */
	public static Object fromXML(String xml){
		XStream xStream = createReadingXStream();
		return xStream.fromXML(xml);
	}

	/**
	 * NONE comes first so the reader starts from no types. After it: null, primitives, every
	 * Collection and Map implementation, String, Date, and any class in com.eltelor or its
	 * subpackages ("**").
	 */
	private static XStream createReadingXStream(){
		XStream xStream = new XStream();
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypeHierarchy(Collection.class);
		xStream.allowTypeHierarchy(Map.class);
		xStream.allowTypes(new Class[] { String.class, Date.class });
		xStream.allowTypesByWildcard(new String[] { "com.eltelor.**" });
		return xStream;
	}
	
	/**
	 * Writing uses a default XStream with no type limits, so XML produced for a class outside the
	 * permitted set cannot be read back by fromXML.
	 */
	public static String toXML(Object o){
		XStream xStream = new XStream();
		return xStream.toXML(o);
	}
	
	
	public static String createSubsetExpressionXML(TSubsetExpression expression){
		DtsSubsetExpression dse = new DtsSubsetExpression();
		// The expression is wrapped in a DtsSubsetExpression so that JAXB can marshal it as the
		// root element.
		dse.setExpression(expression);
		return DtsDataUtil.createDtsSubsetExpressionXML(dse);	
	}
	
	public static TSubsetExpression buildSubsetExpression(String xml){
		// Input whose root element is the fully qualified TSubsetExpression class name is XStream
		// output and goes to fromXML; any other input is taken to be JAXB DtsSubsetExpression XML
		// and is unwrapped. A null xml throws NullPointerException here.
		if(xml.startsWith("<com.eltelor.dtsserver.types.TSubsetExpression>")){
			return (TSubsetExpression)fromXML(xml);
		}else{
			return DtsDataUtil.buildDtsSubsetExpression(xml).getExpression();
		}
	}
	
	
	public static String createDtsSubsetExpressionXML(DtsSubsetExpression expression){
		
		try {
			String xml = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    
		    JAXBContext jaxbContext = JAXBContext.newInstance(DtsSubsetExpression.class);
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
		 
			// Formatted output adds line breaks and indentation to the returned string.
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

		// Write to Stream
			jaxbMarshaller.marshal(expression, baos);

			xml = baos.toString();
	    
			try{
				baos.close();
			}catch (IOException e) {
				Logger.getAnonymousLogger().warning("Unable to close Input Stream.");
			}
		
			return xml;
		}catch (JAXBException e) {
			//REVISIT throw a more meaningful exception
			throw new RuntimeException("Unable to create subset expression XML.", e);
		}
		
	}
	
	public static DtsSubsetExpression buildDtsSubsetExpression(String xml){
		
		try {
			DtsSubsetExpression dtsSubsetExpression = null;
		    
			ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
		    
	    JAXBContext jaxbContext = JAXBContext.newInstance(DtsSubsetExpression.class);
		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
	 
		// The input is parsed through createSafeReader rather than given to the unmarshaller
		// directly, so no DTD or external entity is processed.
		dtsSubsetExpression = (DtsSubsetExpression)jaxbUnmarshaller.unmarshal(createSafeReader(bais));
	    
		try{
			bais.close();
		}catch (IOException e) {
			Logger.getAnonymousLogger().warning("Unable to close Input Stream.");
		}
		
		return dtsSubsetExpression;
		}catch (JAXBException e) {
			//REVISIT throw a more meaningful exception
			throw new RuntimeException("Unable to build subset expression.", e);
		}catch (XMLStreamException e) {
			throw new RuntimeException("Unable to build subset expression.", e);
		}
		
	}
	
	public static Object fromXMLJaxb(Class<? extends Object> clazz, String xml){
		
		try {
			
			// The string is encoded as UTF-8 before parsing, so the bytes match the encoding that
			// toXMLJaxb decodes.
			ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8")));
		    
			// The JAXB context is built from clazz, so the root element must map to that class or
			// to a class reachable from it.
			JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
	 
			Object object = jaxbUnmarshaller.unmarshal(createSafeReader(bais));
	  
			try{
				bais.close();
			}catch (IOException e) {
				Logger.getAnonymousLogger().warning("Unable to close Input Stream.");
			}
		
		return object;
		}catch (JAXBException e) {
			//REVISIT throw a more meaningful exception
			throw new RuntimeException("Unable to unmarshal " + clazz.getName()  + " : " + e.getMessage(), e);
		}catch (XMLStreamException e) {
			throw new RuntimeException("Unable to unmarshal " + clazz.getName()  + " : " + e.getMessage(), e);
		}
		
	}

	// XML reader with DTDs and external entities disabled
	private static XMLStreamReader createSafeReader(ByteArrayInputStream bais) throws XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// These properties must be set before createXMLStreamReader is called, because a reader
		// takes its settings from the factory when it is created.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		return factory.createXMLStreamReader(bais);
	}
	
	public static String toXMLJaxb(Object value){
		try {
			String xml = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    
		    // The context comes from the runtime class of value, so a null value throws
		    // NullPointerException here, before anything is marshalled.
		    JAXBContext jaxbContext = JAXBContext.newInstance(value.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
		 
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

		// Write to Stream
			jaxbMarshaller.marshal(value, baos);

			xml = new String(baos.toByteArray(), Charset.forName("UTF-8"));
	    
			try{
				baos.close();
			}catch (IOException e) {
				Logger.getAnonymousLogger().warning("Unable to close Input Stream.");
			}
		
			return xml;
		}catch (JAXBException e) {
			//REVISIT throw a more meaningful exception
			throw new RuntimeException("Unable to create subset expression XML.", e);
		}
		
		
	}
	
		// the namespace occupies the bits above bit 47 (2^47 = 140737488355328)
		public static long toIid(int namespaceId, long id) {
	  		long iid;
	  		// Multiplying by a long literal promotes namespaceId to long, so the product cannot
	  		// overflow int. Example: namespace 2, id 5 gives 2*140737488355328+5 =
	  		// 281474976710661.
	  		iid = namespaceId * 140737488355328L + id;
	  		return iid;
	}

	  // the namespace occupies the bits above bit 31 (2^31 = 2147483648)
	  public static long toGid(int namespaceId, int id) {
	    // Example: namespace 3, id 7 gives 3*2147483648+7 = 6442450951; the namespace lands above
	    // the id only while the id is non-negative.
	    long gid = namespaceId * 2147483648L + id;
	    return gid;
	  }

	  public static int idFromGid(int namespaceId, long gid) {
	    // Reverses toGid: 6442450951 - 3*2147483648 = 7.
	    return (int) (gid - namespaceId * 2147483648L);
	  }

	  public static int namespaceIdFromGid(long gid) {
	      long nspId = gid;
	      // The loop runs 31 times (num 1 through 31), so the result equals gid >> 31. Example:
	      // 6442450951 >> 31 = 3.
	      for(int num=1; num<32; num++)
	      {
	        nspId=nspId>>1;
	      }
	    return (int)nspId;
	  }

	  public static long idFromIid(int namespaceId, long iid) {
	    // Reverses toIid: 281474976710661 - 2*140737488355328 = 5.
	    return iid - namespaceId * 140737488355328L;
	  }
}
