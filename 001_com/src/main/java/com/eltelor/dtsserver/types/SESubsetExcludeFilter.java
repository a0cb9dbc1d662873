/*
 * Exclusion by subset: a subset id and name, a snapshot date converted by Adapter1, and a rebuild
 * flag, added to the SEExcludeFilter properties. It mirrors SESubsetFilter, except that rebuild is
 * a primitive boolean here.
 */
package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "SESubsetExcludeFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "subsetId",
	    "subsetName",
	    "snapshotDate",
	    "rebuild"
    }
)
public class SESubsetExcludeFilter extends SEExcludeFilter {

    // An int id, so 0 is written when it is unset.
    private int _subsetId;
    private String _subsetName;
    private Calendar _snapshotDate;
    // A primitive boolean: it defaults to false and is always emitted, so an exclude filter cannot
    // leave rebuild unspecified the way SESubsetFilter can.
    private boolean _rebuild;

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
    
    // A null date leaves the element out.
    @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        return _snapshotDate;
    }
    
    public void setSnapshotDate(Calendar param) {
        this._snapshotDate = param;
    }
    
    @XmlElement(name = "rebuild", namespace = "http://eltelor.com/dtsserver/types")
    public boolean getRebuild() {
        return _rebuild;
    }
    
    public void setRebuild(boolean param) {
        this._rebuild = param;
    }
    
}
