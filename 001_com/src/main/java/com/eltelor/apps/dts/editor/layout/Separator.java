package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a separator in a menu or tool bar.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Separator")
public class Separator implements Serializable {

    /**
     * Empty marker class; it marshals as a bare Separator element inside a menu or tool bar.
     */
    private static final long serialVersionUID = 1L;

}
