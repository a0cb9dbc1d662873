/*
 * Request body for filterSubsetConcepts, sending a subset id, a snapshot time and a list of
 * TConcept values, bound field by field in that order. The matching response returns a list of the
 * same TConcept type.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConcept;

import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterSubsetConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "subsetSnapshotTime",
    "concepts"
})
@XmlRootElement(name = "filterSubsetConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FilterSubsetConcepts {

    // The field is a primitive, so a missing subsetId element reads as 0.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // JAXB maps Calendar to an xs:dateTime value. A null value leaves the element out.
    @XmlElement(name = "subsetSnapshotTime")
    protected Calendar subsetSnapshotTime;
    // Each list entry is written as its own repeated concepts element, so a list of three concepts
    // yields three sibling concepts elements. The setter keeps the caller's list instance, so
    // later changes to that list show up here.
    @XmlElement(name = "concepts")
    protected List<TConcept> concepts;

    public int getSubsetId() {
        return subsetId;
    }

    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    public Calendar getSubsetSnapshotTime() {
        return subsetSnapshotTime;
    }

    public void setSubsetSnapshotTime(Calendar value) {
        this.subsetSnapshotTime = value;
    }

    // Returns the stored list itself, not a copy.
    public List<TConcept> getConcepts() {
        return concepts;
    }

    public void setConcepts(List<TConcept> value) {
        this.concepts = value;
    }

}
