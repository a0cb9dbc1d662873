package com.eltelor.dtsserver.ejb.jaxws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault bean of DTSServerException: the message sent to a SOAP client.
 */
@XmlRootElement(name = "DTSServerException", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DTSServerException", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = { "message" })
public class DTSServerExceptionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
