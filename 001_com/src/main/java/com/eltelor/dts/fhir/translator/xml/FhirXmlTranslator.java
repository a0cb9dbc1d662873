package com.eltelor.dts.fhir.translator.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Translates the FHIR R4 resources (org.hl7.fhir) to and from XML. A resource is written as an
 * element of the FHIR namespace named after its class, e.g. "ValueSet".
 */
public class FhirXmlTranslator {

	public static final String FHIR_NAMESPACE = "http://hl7.org/fhir";

	private static FhirXmlTranslator instance = null;

	private final JAXBContext context;

	private FhirXmlTranslator() {
		try {
			context = JAXBContext.newInstance(org.hl7.fhir.ObjectFactory.class);
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized FhirXmlTranslator getInstance() {
		if (instance == null) {
			instance = new FhirXmlTranslator();
		}
		return instance;
	}

	/**
	 * Writes the resource as an element named after its own class.
	 * @throws IllegalArgumentException if the resource cannot be written
	 */
	public String toXml(Object resource) {
		return toXml(resource, resource.getClass());
	}

	/**
	 * @throws IllegalArgumentException if the resource cannot be written
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String toXml(Object resource, Class cls) {
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			StringWriter writer = new StringWriter();
			marshaller.marshal(new JAXBElement(new QName(FHIR_NAMESPACE, cls.getSimpleName()), cls, resource), writer);
			return writer.toString();
		} catch (JAXBException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @return the resource of that class the XML holds
	 * @throws IllegalArgumentException if the XML cannot be read as such a resource
	 */
	public Object getResourceFromXml(String xml, Class<?> cls) {
		try {
			JAXBElement<?> element = context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), cls);
			if (!element.getName().getLocalPart().equals(cls.getSimpleName())) {
				throw new IllegalArgumentException("The XML holds a " + element.getName().getLocalPart() + ", not a " + cls.getSimpleName());
			}
			return element.getValue();
		} catch (JAXBException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @param list pairs of FHIR id and value set name
	 * @return &lt;ValueSets&gt; with one &lt;ValueSet id="…" name="…"/&gt; per pair
	 */
	public String valueSetListToXml(List<String[]> list) {
		StringBuilder rtn = new StringBuilder("<ValueSets>\n");
		for (String[] row : list) {
			rtn.append("  <ValueSet id=\"").append(escape(row[0])).append("\" name=\"").append(escape(row[1])).append("\"/>\n");
		}
		return rtn.append("</ValueSets>\n").toString();
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
