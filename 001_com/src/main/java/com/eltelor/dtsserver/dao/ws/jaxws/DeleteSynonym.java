package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSynonym;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding: JAXB uses the synonym field directly, so the accessors are not part of
 * marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteSynonym", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "synonym"
})
@XmlRootElement(name = "deleteSynonym", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteSynonym {

    // Stays null when the synonym element is absent from the request.
    @XmlElement(name = "synonym")
    protected TSynonym synonym;

    /**
     * Gets the value of the synonym property.
     * 
     * @return
     *     possible object is
     *     {@link TSynonym }
     *     
     */
    public TSynonym getSynonym() {
        return synonym;
    }

    /**
     * Sets the value of the synonym property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSynonym }
     *     
     */
    public void setSynonym(TSynonym value) {
        this.synonym = value;
    }

}
