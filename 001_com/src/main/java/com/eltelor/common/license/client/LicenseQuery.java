package com.eltelor.common.license.client;

/**
 * Reads content licence texts from the server.
 */
public interface LicenseQuery {

    /**
     * @param source the name of the licensed content
     * @return the licence text of the content
     */
    String getLicense(String source) throws Exception;

    /**
     * @param condition selects the licences
     * @return the licence texts that match
     */
    String[] getAllLicenses(String condition) throws Exception;
}
