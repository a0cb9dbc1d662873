/*
 * Carries the data for a namespace-created notification, taken from a TNamespace in the
 * constructor: id, name and properties always, and the authority id and description and the
 * current content version's release date when those parts exist. DtsNamespaceCreatedMessageFactory
 * passes an instance to XmlTranslator.toXml and strips the package prefix from the XML, so the
 * field names here shape the message that listeners receive.
 */
package com.eltelor.dtsserver.common.pubsub.message.namespacecreated;

import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;

import java.util.Calendar;
import java.util.List;

public class DtsNamespaceCreatedMessage {
	private int authorityId;
	private String authorityName;
	private int namespaceId;
	private String namespaceName;
	/**
	 * Neither namespaceType nor eventType is set by the constructor; they stay null unless a
	 * setter fills them.
	 */
	private String namespaceType;
	private List<TProperty> namespaceProperties;
	private Calendar releaseDate;
	private String eventType;

	public DtsNamespaceCreatedMessage(TNamespace src) {
		this.namespaceId = src.getId();
		this.namespaceName = src.getName();
		this.namespaceProperties = src.getProperties();
		// With no authority, authorityId keeps its default of 0 and authorityName stays null.
		if (src.getAuthority() != null) {
			this.authorityId = src.getAuthority().getId();
			this.authorityName = src.getAuthority().getDescription();
		}

		// Without a content version, releaseDate stays null.
		if (src.getContentVersion() != null) {
			this.releaseDate = src.getContentVersion().getReleaseDate();
		}
	}
	
	
	public int getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(int authorityId) {
		this.authorityId = authorityId;
	}

	public String getAuthorityName() {
		return authorityName;
	}

	public void setAuthorityName(String authorityName) {
		this.authorityName = authorityName;
	}

	public int getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}

	public String getNamespaceName() {
		return namespaceName;
	}

	public void setNamespaceName(String namespaceName) {
		this.namespaceName = namespaceName;
	}

	public String getNamespaceType() {
		return namespaceType;
	}

	public void setNamespaceType(String namespaceType) {
		this.namespaceType = namespaceType;
	}

	public List<TProperty> getNamespaceProperties() {
		return namespaceProperties;
	}

	public void setNamespaceProperties(List<TProperty> namespaceProperties) {
		this.namespaceProperties = namespaceProperties;
	}

	public Calendar getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Calendar releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

}
