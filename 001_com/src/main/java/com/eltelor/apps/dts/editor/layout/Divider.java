package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a separator between two panels in a MultiPanel object.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Divider")
public class Divider implements Serializable {

    /**
     * Empty marker class; it marshals as a bare Divider element with no attributes or content.
     */
    private static final long serialVersionUID = 1L;

}
