package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * A Concept Item object represents a concept in the form of an Ontylog concept. 
 * This object is a generic concept object that can hold additional information 
 * from Concept, such as properties and associations.
 * </p>
 *
 */
@XmlSeeAlso({
    // Registers TConcept, so a context bound to TConceptItem also handles concept instances
    // carrying the extra lists.
    TConcept.class
})
@XmlType(name="TConceptItem", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "status",
    "snapshotDate"
})
public class TConceptItem extends TObject {

     /**
      * The status classifier.
      */
    private TItemStatus _status;

     /**
      * The snapshot date.
      */
    private Calendar _snapshotDate;

    /**
     * The status classifier.
     * 
     */
    @XmlElement(name="status", namespace="http://eltelor.com/dtsserver/types", required=true)
    public TItemStatus getStatus() {
        // Status is marked required in the generated schema, but nothing in this class prevents it
        // from being null.
        return _status;
    }

    /**
     * The status classifier.
     * 
     */
    public void setStatus(TItemStatus _status) {
        this._status = _status;
    }

    /**
     * The snapshot date.
     * 
     */
    @XmlElement(name="snapshotDate", namespace="http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        return _snapshotDate;
    }

    /**
     * The snapshot date.
     * 
     */
    public void setSnapshotDate(Calendar _snapshotDate) {
        this._snapshotDate = _snapshotDate;
    }

}
