package com.eltelor.common.util.db;

/**
 * The manager DbCreate uses when the properties name none: it does nothing before or after.
 */
public class DefaultDbCreateMgr extends DbCreateMgr {
}
