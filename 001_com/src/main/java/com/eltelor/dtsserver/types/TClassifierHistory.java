package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This represents response of the History method.
 * 
 * 
 * <p>Java class for TClassifierHistory complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TClassifierHistory">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="classifierResult" type="{urn:ihtsdo.org}TClassifierResult" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TClassifierHistory", propOrder = {
    "classifierResults"
})
public class TClassifierHistory
	implements Serializable
{

    // Serialization identity. Changing it makes previously serialized histories fail to load.
    private final static long serialVersionUID = 1L;
    // Each result marshals as a repeated singular classifierResult element with no wrapper.
    // propOrder uses the Java field name, classifierResults.
    @XmlElement(name = "classifierResult")
    protected List<TClassifierResult> classifierResults;

    /**
     * Gets the value of the classifierResults property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the classifierResults property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getClassifierResults().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TClassifierResult }
     * 
     * 
     */
    public List<TClassifierResult> getClassifierResults() {
        // Created on first access, so callers never get null and can add results in place. An
        // empty history marshals with no child elements.
        if (classifierResults == null) {
            classifierResults = new ArrayList<TClassifierResult>();
        }
        return this.classifierResults;
    }

}
