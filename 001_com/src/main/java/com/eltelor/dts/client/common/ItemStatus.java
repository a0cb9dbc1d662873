package com.eltelor.dts.client.common;

/**
 * Status of a concept or term at its current revision.
 */
public enum ItemStatus {
    ACTIVE,
    INACTIVE,
    DELETED
}
