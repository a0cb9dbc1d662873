/*
 * Response wrapper whose single long field JAXB binds to a "return" element of
 * generateSubsetItemIdResponse; with field access, marshalling uses the field directly and the
 * accessors only serve Java callers.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateSubsetItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "generateSubsetItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateSubsetItemIdResponse { 
	// Named _retval because "return" is a Java keyword; propOrder refers to this field name, not
	// the XML name.
	@XmlElement(name = "return")
    protected long _retval;

    /**
     * Gets the value of the _return property.
     * 
     */
    public long getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     */
    public void setReturn(long value) {
        this._retval = value;
    }
}
