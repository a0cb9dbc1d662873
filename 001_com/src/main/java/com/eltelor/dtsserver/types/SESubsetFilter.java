/*
 * Search filter that restricts to a subset by id and name, optionally at a snapshot date converted
 * through Adapter1, with an optional rebuild flag, on top of the SESearchFilter properties.
 */
package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "SESubsetFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "subsetId",
	    "subsetName",
	    "snapshotDate",
	    "rebuild"
    }
)
public class SESubsetFilter extends SESearchFilter {

    // subsetId is a primitive int and is written as 0 when never set.
    private int _subsetId;
    private String _subsetName;
    private Calendar _snapshotDate;
    // A boxed Boolean: null means unspecified and its element is omitted, unlike the primitive
    // flag in SESubsetExcludeFilter.
    private Boolean _rebuild;

    @XmlElement(name = "subsetId", namespace = "http://eltelor.com/dtsserver/types")
    public int getSubsetId() {
        return _subsetId;
    }
    
    public void setSubsetId(int param) {
        this._subsetId = param;
    }
    
    @XmlElement(name = "subsetName", namespace = "http://eltelor.com/dtsserver/types")
    public String getSubsetName() {
        return _subsetName;
    }
    
    public void setSubsetName(String param) {
        this._subsetName = param;
    }
    
    @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        return _snapshotDate;
    }
    
    public void setSnapshotDate(Calendar param) {
        this._snapshotDate = param;
    }
    
    @XmlElement(name = "rebuild", namespace = "http://eltelor.com/dtsserver/types")
    public Boolean getRebuild() {
        // May return null; unboxing the result into a boolean without a check throws
        // NullPointerException.
        return _rebuild;
    }
    
    public void setRebuild(Boolean param) {
        this._rebuild = param;
    }
    
}
