package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Returns a license String for the given resource.
 * 
 * @param source The source you would like to get the to retrieve the license for (e.g. system, opengrid)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLicense", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "source"
})
@XmlRootElement(name = "getLicense", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetLicense {

    // Field access binds this element directly. A request without a source element leaves this
    // null, so the service gets null rather than an empty string.
    @XmlElement(name = "source")
    protected String source;

    /**
     * Gets the value of the source property.
     * 
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     */
    public void setSource(String value) {
        this.source = value;
    }

}
