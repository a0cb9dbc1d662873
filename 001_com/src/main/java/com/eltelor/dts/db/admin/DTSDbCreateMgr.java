package com.eltelor.dts.db.admin;

import com.eltelor.common.util.db.DbCreateMgr;

/**
 * The DbCreateMgr of the DTS schema configurations. The DTS schema needs nothing before or after
 * its tables are built beyond what the tables' own statements do.
 */
public class DTSDbCreateMgr extends DbCreateMgr {
}
