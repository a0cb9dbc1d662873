/*
 * Maps concept rows as an immutable entity that holds its kind only as a nullable kindGid. Two SQL
 * result set mappings let native queries return this entity together with extra computed columns.
 * Because the class is marked Immutable, Hibernate does not write changes made through its setters
 * back to the table.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.EntityResult;
import javax.persistence.Id;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Read-only second mapping of DTS_CONCEPT without the kind relationship.
 */
@Entity
@Immutable
@Table(name = "dts_concept")
@SqlResultSetMappings({
	// A native query using navChildContext must select the concept columns plus con_revision_out,
	// revision_in, revision_out, child_count and parent_count. Each result row is an Object array
	// holding the entity followed by those five values in that order. conceptSearchResult adds
	// only rank, converted to Integer.
	@SqlResultSetMapping(name = "navChildContext",
			entities = @EntityResult(entityClass = BasicConceptEntity.class),
			columns = { @ColumnResult(name = "con_revision_out"), @ColumnResult(name = "revision_in"),
					@ColumnResult(name = "revision_out"), @ColumnResult(name = "child_count"),
					@ColumnResult(name = "parent_count") }),
	@SqlResultSetMapping(name = "conceptSearchResult",
			entities = @EntityResult(entityClass = BasicConceptEntity.class),
			columns = @ColumnResult(name = "rank", type = Integer.class)) })
public class BasicConceptEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "gid")
	private long gid;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	// typeId maps to the id column and is separate from the gid key.
	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;

	// kindGid is a Long, so a concept without a kind reads as null rather than 0.
	@Column(name = "kind_gid")
	private Long kindGid;

	@Column(name = "primitive")
	private String primitive;

	@Column(name = "status")
	private String status;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getKindGid() {
		return kindGid;
	}

	public void setKindGid(Long kindGid) {
		this.kindGid = kindGid;
	}

	public String getPrimitive() {
		return primitive;
	}

	public void setPrimitive(String primitive) {
		this.primitive = primitive;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Timestamp getRevisionIn() {
		return revisionIn;
	}

	public void setRevisionIn(Timestamp revisionIn) {
		this.revisionIn = revisionIn;
	}
}
