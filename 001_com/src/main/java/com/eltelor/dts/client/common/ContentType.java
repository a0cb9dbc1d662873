package com.eltelor.dts.client.common;

/**
 * The kinds of content that types, versions and properties can belong to.
 */
public enum ContentType {
    NAMESPACE,
    SUBSET,
    AUTHORITY
}
