/*
 * Declares the common accessors of a version row, so callers can read and set a version's
 * namespace, id, name and dates without knowing the entity class. VersionEntity implements it.
 */
package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * A version of a namespace or a subset.
 */
public interface VersionItem {

	int getContentId();

	void setContentId(int contentId);

	int getId();

	void setId(int id);

	String getName();

	void setName(String name);

	Timestamp getReleaseDate();

	void setReleaseDate(Timestamp releaseDate);

	Timestamp getRevisionDate();

	void setRevisionDate(Timestamp revisionDate);
}
