package com.eltelor.dts;

import com.eltelor.beans.apelversion.AbstractApelVersionMgr;
import com.eltelor.common.version.build.BuildNumber;

/**
 *	Keeps track of versions for DTS Server release.
 *
 */
public class DTSServerApelVersionMgr extends 
	AbstractApelVersionMgr
{
	public static final String DTSSERVER_RELEASE = "dtsserver.release";	// the release version
	public static final String DTSSERVER_VERSION = "dtsserver.version";	// the build number
	
	@Override
	protected void loadVersions()
	{
		// Release reads the Specification-Version entry and build the Implementation-Version
		// entry, both under the same com/eltelor/dtsserver path.
		loadVersion( DTSSERVER_RELEASE, "com/eltelor/dtsserver", "Specification-Version", "4.1" );  
		
		// The build number is passed as the last argument of the Implementation-Version load.
		String buildNumber = BuildNumber.getBuildNumber();
		loadVersion( DTSSERVER_VERSION, "com/eltelor/dtsserver", "Implementation-Version", buildNumber );
	}

}
