package com.eltelor.dtsserver.entity;

/**
 * A concept kind row, current or archived.
 */
public interface KindItem {

	String getName();

	Integer getNamespaceId();

	String getReference();

	int getTypeId();
}
