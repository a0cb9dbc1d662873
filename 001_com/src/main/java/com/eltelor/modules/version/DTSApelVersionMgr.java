package com.eltelor.modules.version;

import java.util.jar.Attributes;

import com.eltelor.beans.apelversion.AbstractApelVersionMgr;
import com.eltelor.common.version.build.BuildNumber;

/**
 * Loads DTS version information.
 */
public class DTSApelVersionMgr extends AbstractApelVersionMgr {

    /** Logical name for DTS Release. */
    public static final String DTS_RELEASE = "dts.release";
    /** Logical name for DTS version */
    public static final String DTS_VERSION = "dts.version";

    protected void loadVersions() {

        // Build number from BuildNumber, passed with the Implementation-Version attribute below.
        String buildMessage = BuildNumber.getBuildNumber();

        //  All DTS logical names are in the same package so use one resource to find version
        //  information for all of them.

        loadVersion(DTS_RELEASE, "com/eltelor/dtsapps",
                    Attributes.Name.SPECIFICATION_VERSION.toString(), "4.1");
        // Same package resource as the release entry, but reads Implementation-Version instead of
        // Specification-Version.
        loadVersion(DTS_VERSION, "com/eltelor/dtsapps",
                    Attributes.Name.IMPLEMENTATION_VERSION.toString(), buildMessage);
    }
}
