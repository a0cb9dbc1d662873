/*
 * Holds one version record of a content item for XML and Java serialization. JAXB reads and writes
 * each property through the annotated getters, in the element order given by propOrder, all in the
 * dtsserver types namespace. Setters store the value passed without checks. The two dates pass
 * through Adapter1 during binding, and the property list is created on its first read.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "TContentVersion", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"contentId",
		"id",
		"name",
		"revisionDate",
		"releaseDate",
		"attachesTo",
		"properties"
})

public class TContentVersion implements Serializable {
	// Both ids are ints and default to 0, so an unset content or version id is still written to
	// XML as 0 rather than left out.
	private int _contentId;
	private int _id;
	private String _name;
	private Calendar _revisionDate;
	private Calendar _releaseDate;
	private TContentType _attachesTo;
	private List<TProperty> _properties;

	@XmlElement(name="contentId", namespace="http://eltelor.com/dtsserver/types")
	public int getContentId() {
		return _contentId;
	}

	public void setContentId(int contentId) {
		_contentId = contentId;
	}

	@XmlElement(name="id", namespace="http://eltelor.com/dtsserver/types")
	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	@XmlElement(name="name", namespace="http://eltelor.com/dtsserver/types")
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	// Adapter1 converts this Calendar during binding; the setter accepts null, and a null date is
	// left out of the XML instead of getting a default.
	@XmlElement(name="revisionDate", namespace="http://eltelor.com/dtsserver/types")
	@XmlJavaTypeAdapter(Adapter1.class)
	public Calendar getRevisionDate() {
		return _revisionDate;
	}

	public void setRevisionDate(Calendar revisionDate) {
		_revisionDate = revisionDate;
	}

	@XmlElement(name="releaseDate", namespace="http://eltelor.com/dtsserver/types")
	@XmlJavaTypeAdapter(Adapter1.class)
	public Calendar getReleaseDate() {
		return _releaseDate;
	}

	public void setReleaseDate(Calendar releaseDate) {
		_releaseDate = releaseDate;
	}

	@XmlElement(name="attachesTo", namespace="http://eltelor.com/dtsserver/types")
	public TContentType getAttachesTo() {
		return _attachesTo;
	}

	public void setAttachesTo(TContentType attachesTo) {
		_attachesTo = attachesTo;
	}

	@XmlElement(name="properties", namespace="http://eltelor.com/dtsserver/types")
	public List<TProperty> getProperties() {
		// Creating the list on first read means callers and JAXB can add entries straight to the
		// returned list, which is the stored field itself. setProperties stores the caller's own
		// list instance without copying it, and after setProperties(null) the next read creates a
		// fresh empty list.
		if (_properties == null) {
			_properties = new ArrayList<TProperty>();
		}
		return _properties;
	}

	public void setProperties(List<TProperty> properties) {
		_properties = properties;
	}


}
