package com.eltelor.modules.version;

import com.eltelor.beans.apelversion.AbstractApelVersionMgr;
import com.eltelor.common.version.build.BuildNumber;

public class DTSCoreApelVersionMgr extends AbstractApelVersionMgr
{
    /** version id for dts core release version */
    public static final String DTSCORE_RELEASE = "dtscore.release";

    /** version id for dts core build (full) version */
    public static final String DTSCORE_VERSION = "dtscore.version";

    /** version id for dts core compatible schema version */
    public static final String DTSCORE_COMPATIBLE_SCHEMA_VERSION = "dtscore.compatible.schema.version";

    /**
     * Registers internal version ids associated with
     * desired version strings.
     */
    protected void loadVersions() {

        // Passed only with Implementation-Version, so the full version id follows the build number
        // rather than a fixed string.
        String build = BuildNumber.getBuildNumber();

        loadVersion(DTSCORE_RELEASE, "com/eltelor/dtscore",
                "Specification-Version", "4.1");
        loadVersion(DTSCORE_VERSION, "com/eltelor/dtscore",
                "Implementation-Version", build);
        // The schema value "4.0" differs from the release "4.1", so the two are changed
        // separately.
        loadVersion(DTSCORE_COMPATIBLE_SCHEMA_VERSION, "com/eltelor/dtscore",
                "Schema-Version", "4.0");

    }

}
