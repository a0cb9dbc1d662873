package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes a element of concept hierarchy cycle on classification.
 * Classifier error has communicated by this class.
 * 
 * 
 * <p>Java class for TClassifierCycleElement complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TClassifierCycleElement">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="conceptGid" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="roleTypeGid" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TClassifierCycleElement", propOrder = {
    "conceptGid",
    "roleTypeGid"
})
public class TClassifierCycleElement
	implements Serializable
{

    // Serialization identity. Changing it makes previously serialized cycle elements fail to load.
    private final static long serialVersionUID = 1L;
    // Both ids are primitive longs and both elements are mandatory in the schema. They are never
    // null; a value never set reads as 0.
    protected long conceptGid;
    protected long roleTypeGid;

    /**
     * Gets the value of the conceptGid property.
     * 
     */
    public long getConceptGid() {
        return conceptGid;
    }

    /**
     * Sets the value of the conceptGid property.
     * 
     */
    public void setConceptGid(long value) {
        this.conceptGid = value;
    }

    /**
     * Gets the value of the roleTypeGid property.
     * 
     */
    public long getRoleTypeGid() {
        return roleTypeGid;
    }

    /**
     * Sets the value of the roleTypeGid property.
     * 
     */
    public void setRoleTypeGid(long value) {
        this.roleTypeGid = value;
    }

}
