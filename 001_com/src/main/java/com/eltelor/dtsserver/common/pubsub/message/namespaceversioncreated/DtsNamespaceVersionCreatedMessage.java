/*
 * Carries the data for a namespace-version-created notification, built from a namespace and one of
 * its content versions. Namespace fields are copied the same way as in DtsNamespaceCreatedMessage,
 * and the version's id, name, release date and revision date are added.
 * DtsNamespaceVersionCreatedMessageFactory.getMessage turns an instance into XML with
 * XmlTranslator and strips the package prefix, so renaming a field renames an element that
 * listeners see.
 */
package com.eltelor.dtsserver.common.pubsub.message.namespaceversioncreated;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;

import java.util.Calendar;
import java.util.List;

public class DtsNamespaceVersionCreatedMessage {
	private int authorityId;
	private String authorityName;
	private int namespaceId;
	private String namespaceName;
	/**
	 * namespaceType and eventType are not set by the constructor and stay null unless a setter is
	 * called.
	 */
	private String namespaceType;
	private List<TProperty> namespaceProperties;
	/**
	 * releaseDate comes from the namespace's own content version, not from the version argument;
	 * versionReleaseDate below holds the argument's date, and the two may differ.
	 */
	private Calendar releaseDate;
	private int versionId;
	private String versionName;
	private String eventType;
	private Calendar versionReleaseDate;
	private Calendar versionRevsionDate;

	public DtsNamespaceVersionCreatedMessage(TNamespace src, TContentVersion version) {
		this.namespaceId = src.getId();
		this.namespaceName = src.getName();
		this.namespaceProperties = src.getProperties();
		// If the namespace has no authority, authorityId stays 0 and authorityName stays null;
		// likewise, releaseDate stays null when the namespace has no content version.
		if (src.getAuthority() != null) {
			this.authorityId = src.getAuthority().getId();
			this.authorityName = src.getAuthority().getDescription();
		}

		if (src.getContentVersion() != null) {
			this.releaseDate = src.getContentVersion().getReleaseDate();
		}

		// version is dereferenced without a check, so a null version throws a NullPointerException
		// here.
		this.versionId = version.getId();
		this.versionName = version.getName();
		this.versionReleaseDate = version.getReleaseDate();
		this.versionRevsionDate = version.getRevisionDate();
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

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Calendar getVersionReleaseDate() {
		return versionReleaseDate;
	}

	public void setVersionReleaseDate(Calendar versionReleaseDate) {
		this.versionReleaseDate = versionReleaseDate;
	}

	public Calendar getVersionRevsionDate() {
		return versionRevsionDate;
	}

	public void setVersionRevsionDate(Calendar versionRevsionDate) {
		this.versionRevsionDate = versionRevsionDate;
	}

}
