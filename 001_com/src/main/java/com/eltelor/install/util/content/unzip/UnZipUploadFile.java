/*
 * Extracts an upload zip into a named folder beside it and returns that folder. The one-argument
 * form uses a fixed folder name. If the folder already exists, it is returned without being
 * checked. Otherwise the folder is created and filled by UnZip, and it is deleted again when
 * extraction fails or yields nothing. Any exception reaches the caller wrapped in
 * RuntimeException.
 */
package com.eltelor.install.util.content.unzip;

import com.eltelor.apps.dts.kbimport.gui.UnZip;
import com.eltelor.install.util.LoggerForInstall;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Logger;

public class UnZipUploadFile {

    private static final Logger logger = LoggerForInstall.get();


    public static File unzip( File zipFile ) {
        return unzip( zipFile, "PERFOMANCE_TEST" );
    }

    public static File unzip( File zipFile, String name ) {
        try {
            logger.debug( "Unzipping zip file...");

            // For /data/content.zip and name "X" this is /data/X; a zip path with no parent gives
            // a folder named "X" relative to the working directory.
            File unzippedData = new File( zipFile.getParent(), name );
            String unzippedDataFileName = unzippedData.getCanonicalPath();
            // Reuse depends only on the folder existing; an existing but incomplete folder is
            // returned as is.
            if ( !unzippedData.exists() ) {
                unzippedData.mkdir();
                UnZip unzip = new UnZip();
                // An empty folder is taken as a failure of UnZip too; a failed
                // extraction leaves no folder for a later run to reuse.
                try {
                    unzip.unzip( zipFile, unzippedData );
                    if ( unzippedData.list().length == 0 ) {
                        throw new IOException( "Nothing unzipped from " + zipFile );
                    }
                } catch ( Exception e ) {
                    FileUtils.deleteQuietly( unzippedData );
                    throw e;
                }
                logger.debug( "Zip file has been unzipped.");
            } else {
                logger.debug( "FOUND EXISTING UNZIPED DATA: " + unzippedDataFileName );
            }
            return unzippedData;
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

}
