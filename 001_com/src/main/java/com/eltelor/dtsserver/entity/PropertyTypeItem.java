package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * A property type row, current or archived, of a namespace, subset or authority.
 */
public interface PropertyTypeItem {

	/** Archive rows carry no edit action. */
	default void setAction(String action) {
		throw new UnsupportedOperationException("setAction");
	}

	String getAttachesTo();

	void setAttachesTo(String attachesTo);

	int getContentId();

	void setContentId(int contentId);

	void setGid(long gid);

	String getName();

	void setName(String name);

	Timestamp getRevisionIn();

	void setRevisionIn(Timestamp revisionIn);

	Timestamp getRevisionOut();

	int getTypeId();

	void setTypeId(int typeId);
}
