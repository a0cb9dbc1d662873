package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TSystemConfigReportDvo;

/**
 * Management interface to retrieve a configuration report for the system.
 *
 */
public interface SystemConfigReportDao {

    /**
     * Retrieves a configuration report for the system.
     *
     * @return The configuration report.
     */
    public TSystemConfigReportDvo getReport();
}
