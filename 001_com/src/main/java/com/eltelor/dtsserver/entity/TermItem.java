package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * A term row, current or archived.
 */
public interface TermItem {

	String getCode();

	String getName();

	Integer getNamespaceId();

	Timestamp getRevisionIn();

	Timestamp getRevisionOut();

	String getStatus();

	int getTypeId();
}
