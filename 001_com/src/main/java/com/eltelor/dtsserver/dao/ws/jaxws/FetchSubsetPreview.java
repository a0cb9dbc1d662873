package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPreviewOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchSubsetPreview complex type.
 * 
 */
@XmlRootElement(name = "fetchSubsetPreview", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchSubsetPreview", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "options"
})
public class FetchSubsetPreview {

    // options is the only element, and propOrder must name this field. A null value omits the
    // element.
    @XmlElement(name = "options")
    protected TPreviewOptions options;

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link TPreviewOptions }
     *     
     */
    public TPreviewOptions getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPreviewOptions }
     *     
     */
    public void setOptions(TPreviewOptions value) {
        // Stores the caller's TPreviewOptions reference without copying.
        this.options = value;
    }

}
