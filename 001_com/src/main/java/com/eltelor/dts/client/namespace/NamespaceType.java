package com.eltelor.dts.client.namespace;

/**
 * The kinds of namespace.
 */
public enum NamespaceType {
    THESAURUS,
    ONTYLOG,
    ONTYLOG_EXTENSION,
    CONNECTION
}
