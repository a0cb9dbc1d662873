/*
 * Command-line entry that uploads subscription content from a zip file into a database. It reads
 * the zip path, a bin directory, a database type name and an optional post-analyze process from
 * positional arguments, then builds default client params for that type. It points the test-file
 * factory at the bin directory and the content manager config at its "kb" subfolder before handing
 * off to ImportSubscriptionContentUtil.uploadDataFromZipFile, which reads those settings back
 * during the upload.
 */
package com.eltelor.install.util.content.importcontent;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;

import java.io.File;

import org.apache.logging.log4j.Logger;

public class ImportSubscriptionContent {

    private static final Logger logger = LoggerForInstall.get();

    public static void main( String[] args) throws Exception {
        logger.debug( "* * * STARTING SUBSCRIPTION CONTENT UPLOAD * * *" );
        logArgs( args);
        // At least three arguments are required; with fewer, indexing here throws
        // ArrayIndexOutOfBoundsException before any work starts.
        String zipFilePath = args[ 0];
        String binDir = args[ 1];
        String databaseTypeName = args[ 2];
        // With no fourth argument the post-analyze process stays an empty string and is passed on
        // that way to the import options.
        String postProcess = "";
        if ( args.length > 3) {
            postProcess = args[ 3];
        }

        logger.debug( "Looking for file: " + zipFilePath);
        logger.debug( "Using database: " + databaseTypeName);
        logger.debug( "Using kbConfig: " + binDir);

        // The resolved type in these params later decides which Database subclass DatabaseFactory
        // builds for the connection.
        DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams( DatabaseType.getDatabaseType( databaseTypeName));

        File zipFile = new File( zipFilePath);
        File binDirFile = new File( binDir);
        File kbDirFile = new File( binDirFile, "kb");
        logger.debug( "\n\n------------------------" );
        logger.debug( "\n\nDATABASE: \n" + params.getDatabaseType() );
        logger.debug( "\n\nZIP FILE: \n" + zipFile.getCanonicalPath() + "\n\n" );
        logger.debug("\n\nBIN FILE: \n" + binDirFile.getCanonicalPath() );
        logger.debug("\n\nKB FILE: \n" + kbDirFile.getCanonicalPath() );
        logger.debug("------------------------\n\n" );

        // Both settings must be in place before the upload, because doUpload reads the kb config
        // root from this factory and sets DBContentMgrConfig from it again.
        FileResourcesForTestingFactory.setBinFileDir( binDirFile);
        DBContentMgrConfig.setConfigFileRoot( kbDirFile);

        ImportSubscriptionContentUtil.uploadDataFromZipFile( zipFile, params, postProcess);
    }

    /**
     * Writes each argument on its own tab-indented debug line, or "[]" when there are none.
     */
    private static void logArgs( String[] args ) {
        if ( args == null ) {
            logger.debug( "ARGS: null");
        }
        if ( args.length == 0 ) {
            logger.debug( "ARGS: []");
        } else {
            for ( String arg : args) {
                logger.debug( "\t" + arg);
            }
        }
    }

}
