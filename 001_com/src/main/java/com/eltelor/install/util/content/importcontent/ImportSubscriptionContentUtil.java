/*
 * Imports unzipped subscription content into a database by running DbContentMgr.
 * uploadDataFromZipFile unzips the file, or reuses an existing extraction folder, and wraps the
 * folder in SubscriptionImportWizardTestFiles. uploadData opens a Database from the client params,
 * and doUpload builds the manager options from the test files and runs the import on that
 * connection. The options tell the manager not to close the connection, so uploadData's finally
 * block is what closes it. Checked exceptions are rethrown wrapped in RuntimeException.
 */
package com.eltelor.install.util.content.importcontent;

import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.db.admin.DTSBaseTable;
import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.DbContentMgrOptions;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.util.content.unzip.UnZipUploadFile;
import com.eltelor.install.util.database.Database;
import com.eltelor.install.util.database.DatabaseFactory;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;
import com.eltelor.install.util.file.subscriptionimportwizardfiles.SubscriptionImportWizardTestFiles;

import java.io.File;
import java.sql.Connection;

public class ImportSubscriptionContentUtil {

    public static void uploadDataFromZipFile( File zipFile,  DtsServiceClientParams params, String postProcess )  {
        Database database = null;
        File unzippedData = null;
        String unzippedDataFileName = null;
        try {
            // The extraction folder sits beside the zip; if it already exists its contents are
            // reused as they are, so a later run imports the earlier extraction.
            unzippedData = UnZipUploadFile.unzip( zipFile );
            SubscriptionImportWizardTestFiles testFiles = new SubscriptionImportWizardTestFiles( unzippedData);
            uploadData( testFiles, params, postProcess );
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Opens a fresh Database for each call and closes it in finally even when the import throws;
     * if DatabaseFactory rejects the type, nothing was opened and database stays null.
     */
    public static void uploadData( SubscriptionImportWizardTestFiles testFiles, DtsServiceClientParams params,
            String postProcess )  {
        Database database = null;
        try {
            database = getDatabase(params);
            Connection conn = database.getConnection();
            doUpload( testFiles, conn, postProcess );
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    private static void doUpload( SubscriptionImportWizardTestFiles testFiles, Connection conn, String postProcess )  {
        try {
            File kbConfigFileRoot = FileResourcesForTestingFactory.getKbConfigFileRoot();
            // Resets the manager's config root from the factory's kb root, so the bin directory
            // must already have been given to FileResourcesForTestingFactory, as main does.
            DBContentMgrConfig.setConfigFileRoot( kbConfigFileRoot);

            File configFile = testFiles.getConfigFile();
            String config = FileResourcesForTestingFactory.getFileAsString( configFile);
            int namespaceId = testFiles.getNamespaceId();
            String namespaceName = testFiles.getNamespaceName();

            // The config text read above is passed in here, while the options themselves take the
            // config file's path.
            DbContentMgrOptions options = getContentMgrOptions( conn, testFiles, config, postProcess);

            DbContentMgr mgr = new DbContentMgr( options, namespaceId, namespaceName, true);

            // The namespace id and name go to DTSBaseTable through static calls, set from the same
            // test files right before run.
            DTSBaseTable.setNamespaceId( testFiles.getNamespaceId());
            DTSBaseTable.setNamespace( testFiles.getNamespaceName());

            mgr.run();
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    /**
     * Builds options for an "import" action, using the config file's canonical path and the
     * extraction root as the data folder. It sets constraints to "no", leaves pre- and
     * post-process file names empty and passes the caller's post-analyze process through.
     * setCloseConnAfter(false) leaves closing to uploadData.
     */
    private static DbContentMgrOptions getContentMgrOptions( Connection conn, SubscriptionImportWizardTestFiles testFiles,
            String xmlFile, String postProcess ) {
        try {
            File configFile = testFiles.getConfigFile();
            String dataFolder = testFiles.getRootDir().getCanonicalPath();

            DbContentMgrOptions options = new DbContentMgrOptions( conn);
            options.setActionType( "import");
            options.setConfigFileName( configFile.getCanonicalPath());
            options.setCloseConnAfter( false);
            options.setConstraints( "no");
            options.setDataFolder( dataFolder);
            options.setPostAnalyzeProcess( postProcess);
            options.setPostProcessFileName( "");
            options.setPreProcessFileName( "");
            options.setSysConfigClass( "com.eltelor.dts.db.admin.config.DBContentMgrConfig");

            return options;
        } catch ( Exception exp ) {
            throw new RuntimeException( exp );
        }
    }

    /**
     * Each call yields a new Database from DatabaseFactory, so callers own and must close what
     * they get.
     */
    private static Database getDatabase( DtsServiceClientParams params ) {
        return DatabaseFactory.getDatabase( params);
    }

}
