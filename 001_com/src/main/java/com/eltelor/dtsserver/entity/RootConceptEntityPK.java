/*
 * Holds the three key values of RootConceptEntity. The field names and types must stay identical
 * to that entity's @Id fields for the @IdClass mapping to work.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Primary key of RootConceptEntity: namespace, hierarchy (type) and root concept.
 */
public class RootConceptEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer namespaceId;
	private long typeGid;
	private long conceptGid;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
	}

	public long getConceptGid() {
		return conceptGid;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
	}

	/**
	 * Compares namespaceId with Objects.equals, so two null namespaces count as equal, and
	 * compares the two gids by value; for example keys (null, 5, 7) and (null, 5, 7) are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RootConceptEntityPK)) {
			return false;
		}
		RootConceptEntityPK other = (RootConceptEntityPK) o;
		return Objects.equals(namespaceId, other.namespaceId)
				&& typeGid == other.typeGid
				&& conceptGid == other.conceptGid;
	}

	/**
	 * Hashes the same three fields that equals compares, so equal keys get equal hash codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(namespaceId, typeGid, conceptGid);
	}
}
