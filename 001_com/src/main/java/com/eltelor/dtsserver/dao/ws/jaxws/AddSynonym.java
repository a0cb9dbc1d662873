package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSynonym;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds synonym directly. The getter and setter are plain accessors and do not affect
 * the XML.
 */
@XmlRootElement(name = "addSynonym", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSynonym", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "synonym"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSynonym {

    // An absent synonym element unmarshals as null, so readers must handle a null synonym.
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
