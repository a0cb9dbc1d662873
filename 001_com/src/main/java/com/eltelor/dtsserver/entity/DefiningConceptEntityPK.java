/*
 * Serves as the identifier class for DefiningConceptEntity, so the persistence provider can
 * compare and hash the three key parts when it looks up and caches rows.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Primary key of DefiningConceptEntity: namespace, concept and defining superconcept.
 */
public class DefiningConceptEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer namespaceId;
	private long conceptGid;
	private long superconceptGid;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public long getConceptGid() {
		return conceptGid;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
	}

	public long getSuperconceptGid() {
		return superconceptGid;
	}

	public void setSuperconceptGid(long superconceptGid) {
		this.superconceptGid = superconceptGid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DefiningConceptEntityPK)) {
			return false;
		}
		DefiningConceptEntityPK other = (DefiningConceptEntityPK) o;
		// namespaceId goes through Objects.equals because it is a boxed Integer that may be null,
		// while the two gids are primitives compared directly.
		return Objects.equals(namespaceId, other.namespaceId)
				&& conceptGid == other.conceptGid
				&& superconceptGid == other.superconceptGid;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal keys always give equal
		// hashes.
		return Objects.hash(namespaceId, conceptGid, superconceptGid);
	}
}
