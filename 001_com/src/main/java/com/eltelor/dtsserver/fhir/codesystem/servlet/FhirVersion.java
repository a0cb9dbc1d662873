/*
 * JAXB-bound value object that exposes a version's name and its DTS name as XML attributes of a
 * "version" element; both start as empty strings rather than null.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * XML object describing a version.
 * 
 * 
 */
@XmlType(name = "version")
public class FhirVersion
{
    private String name    = "";
    private String dtsName = "";

    @XmlAttribute
    public String getName()
    {
        return name;
    }

    public void setName(String iName)
    {
        name = iName;
    }

    @XmlAttribute
    public String getDtsName()
    {
        return dtsName;
    }

    public void setDtsName(String iName)
    {
        dtsName = iName;
    }

    @Override
    public String toString()
    {
        return "Version: '" + name + "' DTSName='" + dtsName + "'";
    }
}
