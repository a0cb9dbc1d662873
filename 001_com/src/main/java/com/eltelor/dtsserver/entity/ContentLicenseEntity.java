/*
 * Maps the licence text stored for one namespace, keyed by the namespace id itself, so each
 * namespace has at most one licence row.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * The licence text of a namespace's content (DTS_CONTENT_LICENSE).
 */
@Entity
@Table(name = "dts_content_license")
public class ContentLicenseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "namespace_id")
	private int namespaceId;

	/**
	 * A read-only view of the namespace_id key column, fetched lazily rather than together with
	 * the licence.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "namespace_id", insertable = false, updatable = false)
	private NamespaceEntity namespace;

	/**
	 * Returned as raw bytes with no decoding here, so callers must choose the character set.
	 */
	@Lob
	@Column(name = "license_text")
	private byte[] licenseText;

	public byte[] getLicenseText() {
		return licenseText;
	}
}
