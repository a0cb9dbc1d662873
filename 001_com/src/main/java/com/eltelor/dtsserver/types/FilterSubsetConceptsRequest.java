package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="subsetId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="subsetSnapshotTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="concepts" type="{http://eltelor.com/dtsserver/types}TConcept" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "subsetId",
    "subsetSnapshotTime",
    "concepts"
})
@XmlRootElement(name = "FilterSubsetConceptsRequest", namespace = "http://eltelor.com/dtsserver/types")
public class FilterSubsetConceptsRequest
    implements Serializable
{

    // subsetId is a primitive int, so when the optional subsetId element is absent it unmarshals
    // as 0 and cannot be told apart from an explicit 0.
    private int subsetId;
    private Calendar subsetSnapshotTime;
    private List<TConcept> concepts;

    public FilterSubsetConceptsRequest() {
        super();
    }


    /**
     * Gets the value of the subsetId property.
     * 
     */
    @XmlElement(name = "subsetId", namespace = "http://eltelor.com/dtsserver/types")
    public int getSubsetId() {
        // JAXB takes the property name from this getter, so renaming it means the "subsetId" entry
        // in propOrder must change too. Otherwise creating the JAXBContext fails.
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    /**
     * Gets the value of the subsetSnapshotTime property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    @XmlElement(name = "subsetSnapshotTime", namespace = "http://eltelor.com/dtsserver/types", required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSubsetSnapshotTime() {
        return subsetSnapshotTime;
    }

    /**
     * Sets the value of the subsetSnapshotTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setSubsetSnapshotTime(Calendar value) {
        this.subsetSnapshotTime = value;
    }

    /**
     * Gets the value of the concepts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TConcept }
     * 
     * 
     */
    @XmlElement(name = "concepts", namespace = "http://eltelor.com/dtsserver/types")
    public List<TConcept> getConcepts() {
        // Returns the stored reference itself, with no copy and no lazy creation. It is null until
        // setConcepts or unmarshalling assigns a list, and callers who change it change this
        // request.
        return this.concepts;
    }

	// Keeps the caller's list as given, without copying it, so later changes made through the
	// caller's reference show up in this request.
	public void setConcepts(List<TConcept> concepts) {
		this.concepts = concepts;
	}

}
