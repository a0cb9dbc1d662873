package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchSubsetConceptCount complex type.
 * 
 */
@XmlRootElement(name = "fetchSubsetConceptCount", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchSubsetConceptCount", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subset"
})
public class FetchSubsetConceptCount {

    // subset is the only element, and propOrder must name this field. A null subset is omitted
    // from the message.
    @XmlElement(name = "subset")
    protected TSubset subset;

    /**
     * Gets the value of the subset property.
     * 
     * @return
     *     possible object is
     *     {@link TSubset }
     *     
     */
    public TSubset getSubset() {
        return subset;
    }

    /**
     * Sets the value of the subset property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubset }
     *     
     */
    public void setSubset(TSubset value) {
        // Stores the caller's TSubset reference without copying.
        this.subset = value;
    }

}
