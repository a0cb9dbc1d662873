/*
 * Local view of SystemConfigReportDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.SystemConfigReportDao;

public interface SystemConfigReportDaoLocal extends SystemConfigReportDao {

}
