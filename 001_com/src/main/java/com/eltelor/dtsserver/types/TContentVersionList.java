/*
 * Root XML element that wraps a list of content versions. The anonymous type name "" means no
 * named schema type is produced, and each entry is written as a repeated versions element.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"versions"
})
@XmlRootElement(name="TContentVersionList", namespace="http://eltelor.com/dtsserver/types")
public class TContentVersionList implements Serializable {
	private List<TContentVersion> _versions;

	@XmlElement(name="versions", namespace="http://eltelor.com/dtsserver/types")
	public List<TContentVersion> getVersions() {
		// Returns null until setVersions is called, because nothing is created here, unlike the
		// lazy list getters on the item types.
		return _versions;
	}

	public void setVersions(List<TContentVersion> versions) {
		_versions = versions;
	}


}
