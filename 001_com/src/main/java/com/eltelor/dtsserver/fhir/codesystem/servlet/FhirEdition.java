/*
 * JAXB type for one edition of a code system. Name, description, default flag and namespace id are
 * XML attributes, and versions and properties are repeated elements. The constructor leaves
 * description null while the other fields get defaults; toString leaves description out, so it
 * never prints.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class holds a List of FhirVersion objects and a List of FhirProperty
 * objects for one edition of a CodeSystem.
 */
@XmlType(name="edition")
public class FhirEdition {
	private String name;
	private String description;
	private int namespaceId;
	private boolean isDefault;
	private List<FhirVersion> versions;
	private List<FhirProperty> properties;
	
	public FhirEdition() {
		name = "";
		// -1 is the value until a namespace id is set, and toString shows it as nsid='-1'.
		namespaceId = -1;
		isDefault = false;
		versions = new ArrayList<>();
		properties = new ArrayList<>();
	}
	
	@XmlAttribute
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@XmlAttribute
	public String getDescription() {
		return description;
	}
	public void setDescription(String desc) {
		this.description = desc;
	}
	/**
	 * By JavaBeans naming, this is-prefixed getter and setDefault form the default attribute.
	 */
	@XmlAttribute
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean b) {
		this.isDefault = b;
	}
	@XmlAttribute
	public int getNamespaceId() {
		return namespaceId;
	}
	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}
	public List<FhirVersion> getVersions() {
		return versions;
	}
	@XmlElement(name = "version")
	public void setVersions(List<FhirVersion> list) {
		this.versions = list;
	}
	public void addVersion(FhirVersion version) {
		versions.add(version);
	}
	
	public List<FhirProperty> getProperties() {
		return properties;
	}
	@XmlElement(name = "property")
	public void setProperties(List<FhirProperty> list) {
		this.properties = list;
	}
	public void addProperty(FhirProperty property) {
		properties.add(property);
	}
	
	@Override
	public String toString() {
		// Versions print before properties, each on its own line and indented deeper than the
		// edition line, so they nest under the code system's output.
		StringBuffer sb = new StringBuffer("Edition: '"+name+"' nsid="+"'"+namespaceId+"' default="+isDefault);
		for (FhirVersion version:versions) {
			sb.append("\n      ");
			sb.append(version.toString());
		}
		for (FhirProperty property:properties) {
			sb.append("\n      ");
			sb.append(property.toString());
		}
		return sb.toString();
	}
}
