/*
 * Carries the criteria of a data-type query across XML and Java serialization: a filterBy string,
 * a name pattern, a content id and a snapshot date. They are read and written through the
 * annotated getters in propOrder order. Values are stored exactly as passed, and no code here
 * checks or parses them.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "TDataTypeFilter", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"filterBy",
		"namePattern",
		"contentId",
		"snapshotDate"
})

public class TDataTypeFilter implements Serializable {
	private String _filterBy;
	private String _namePattern;
	// Defaults to 0 when never set, and because it is a primitive it is always written to XML.
	private int _contentId;
	private Calendar _snapshotDate;

	@XmlElement(name="filterBy", namespace="http://eltelor.com/dtsserver/types")
	public String getFilterBy() {
		return _filterBy;
	}

	public void setFilterBy(String filterBy) {
		_filterBy = filterBy;
	}

	@XmlElement(name="namePattern", namespace="http://eltelor.com/dtsserver/types")
	public String getNamePattern() {
		return _namePattern;
	}

	public void setNamePattern(String namePattern) {
		_namePattern = namePattern;
	}

	@XmlElement(name="contentId", namespace="http://eltelor.com/dtsserver/types")
	public int getContentId() {
		return _contentId;
	}

	public void setContentId(int contentId) {
		_contentId = contentId;
	}

	// required = true marks this element as mandatory in the generated schema, and the date passes
	// through Adapter1 during binding.
	@XmlElement(name="snapshotDate", namespace="http://eltelor.com/dtsserver/types", required = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	public Calendar getSnapshotDate() {
		return _snapshotDate;
	}

	public void setSnapshotDate(Calendar snapshotDate) {
		_snapshotDate = snapshotDate;
	}


}
