package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SENamespaceFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "snapshotDate"
    }
)
public class SENamespaceFilter extends SESearchFilter {

    // Kept as raw text and null when absent. No date format is parsed or checked here.
    private String _snapshotDate;

    @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types")
    public String getSnapshotDate() {
        return _snapshotDate;
    }
    
    public void setSnapshotDate(String param) {
        this._snapshotDate = param;
    }
    
}
