/*
 * Brings the database schema up to the newest update script found on the classpath for the given
 * database type. processUpdates reads the stored schema.version and lists the prev_to_x.y.z.sql
 * scripts in ascending order. It runs each script newer than the stored version through
 * schemaUpdate, re-reading the version after each one. A script is split at a marker comment into
 * chunks that are plain SQL, a conditional select-then-update pair, or the name of a Java update
 * class, all run through the injected EntityManager. VersionNumber parses both the stored version
 * and the script file names so they can be compared.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.config.sql.DBType;
import com.eltelor.dtsserver.util.schemaupdate.DBSchemaUpdateOperation;

import eu.lormetia.annotation.ClassPathScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.security.PermitAll;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * EJB3 Stateless bean for updating schema.
 */
@Stateless
@PermitAll
public class DBSchemaUpdateBean
{
    @PersistenceContext
    private EntityManager entityManager;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private VersionNumber readVersion(DBType type) throws Exception
    {
        logger.info("Getting schema version reported by the database.");
        // Only the first row of the result is used; if there is no such row, list.get(0) throws
        // IndexOutOfBoundsException.
        String sqlString = "select context_value from dts_system_context where context_key='schema.version'";

        Query query = entityManager.createNativeQuery(sqlString);

        List list = query.getResultList();
        // Concatenation turns whatever object the driver returns into its string form before
        // parsing.
        String result = list.get(0) + "";
        logger.info("Database now reports a schema version of " + result);
        VersionNumber vn = new VersionNumber(result);
        return vn;
    }


    private void schemaUpdate(DBType type, String toVersion) throws Exception
    {
        logger.info("Upgrading Schema Version to " + toVersion + " for " + type);

        ArrayList<String> queriesToRun = new ArrayList<String>();
        String queryString = readUpdateFile(type, toVersion);
        // A missing or empty script runs no statements and only logs that no update was needed.
        if ((queryString != null) && (queryString.length() > 0))
        {
            String[] temp = queryString.split("/\\*\\*\\*MAGIC_SPLIT_TOKEN\\*\\*\\*/");
            if (temp.length > 1)
            {
                logger.info("Query file was split into " + temp.length + " queries");
            }
            int i = 0;
            for (String sourceString : temp)
            {
                i++;
                logger.info("Found query " + i);
                logger.fine("Found query " + i + "'" + sourceString + "'");
                queriesToRun.add(sourceString);
            }
            // Run queries here.
            int cnt = 0;
            for (String sqlString : queriesToRun)
            {
                cnt++;
                logger.info("Running query " + cnt + " of " + queriesToRun.size());


                if (sqlString.contains("/***MAGIC_UPDATE_CLASS***/")) {
                    String className = sqlString.substring(sqlString.indexOf("***/")+4).trim();
                    if (!className.contains("."))
                        className = "com.eltelor.dtsserver.util.schemaupdate."+className;
                    logger.info("Running Java class " + className);

                    Class c = Class.forName(className);
                    DBSchemaUpdateOperation op = (DBSchemaUpdateOperation) c.newInstance();
                    op.runUpdate(entityManager);
                }
                else if (sqlString.contains("/***MAGIC_IF_HAS_RESULT***/") &&
                        sqlString.contains("/***MAGIC_THEN***/")) {

                    String select = sqlString.substring(0,sqlString.indexOf("/***MAGIC_THEN***/"));
                    String update = sqlString.substring(sqlString.indexOf("/***MAGIC_THEN***/")+18);

                    logger.info("Running if-then test select");
                    Query query = entityManager.createNativeQuery(select);

                    // getSingleResult throws unless exactly one row comes back. The update runs
                    // only for a Number greater than zero, so a count of 0 or a non-numeric value
                    // skips it.
                    Object result = query.getSingleResult();
                    if ((result instanceof Number) && (((Number)result).intValue()>0)) {
                        logger.info("Nonzero result, running update");
                        query = entityManager.createNativeQuery(update);
                        query.executeUpdate();
                    }
                }
                else {
                    // Any other chunk is executed as a single update statement.
                    Query query = entityManager.createNativeQuery(sqlString);
                    query.executeUpdate();
                }
            }
            logger.info("Schema Upgrade to " + toVersion + " complete");
        }
        else {
            logger.info("No update was required to be consistent with schema " + toVersion + ".");
        }
    }


    private String readUpdateFile(DBType type, String toVersion) throws IOException
    {
        // The leading slash makes Class.getResourceAsStream resolve from the classpath root; for
        // example MySQL and 5.0.0 give /schemaUpdateScripts/mySQL/prev_to_5.0.0.sql.
        String resourceName = "/schemaUpdateScripts/" +
                (type == DBType.MYSQL ? "mySQL" :
                        (type == DBType.ORACLE ? "oracle" :
                                (type == DBType.SQLSERVER ? "sqlServer" : "unknown"))) + "/prev_to_" + toVersion + ".sql";

        logger.fine("Looking for schema update file " + resourceName);

        InputStream in = DBSchemaUpdateBean.class.getResourceAsStream(resourceName);
        if (in != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length = 0;
            while ((length = in.read(buffer)) != -1)
            {
                baos.write(buffer, 0, length);
            }
            // Decodes the bytes with the platform default charset.
            String result = baos.toString();
            in.close();
            logger.fine("Read the update file: " + result);
            return result;
        }
        else
        {
            logger.fine("Update file not found");
            // null tells schemaUpdate that no script exists for this version.
            return null;
        }
    }


    /**
     * Three numeric parts and an optional text fourth part, parsed from either a version string or
     * a script file name; parts not present stay 0 or empty.
     */
    private class VersionNumber implements Comparable {
        int ver1 = 0;
        int ver2 = 0;
        int ver3 = 0;
        String ver4 = "";

        public VersionNumber(String versionString) {
            String[] pieces = versionString.split("\\.");
            // Taken when an underscore appears after position 0. Example: prev_to_4.9.8.sql splits
            // into prev_to_4, 9, 8 and sql, so ver1 is 4 (the digits after the last underscore)
            // and ver2 and ver3 are 9 and 8. Each length test is one higher than in the plain
            // branch, which keeps the sql extension out of ver4.
            if (pieces[0].indexOf('_') > 0) { // like "prev_to_4.9.8.sql"
                ver1 = Integer.parseInt(pieces[0].substring(pieces[0].lastIndexOf('_')+1));
                if (pieces.length > 2) ver2 = Integer.parseInt(pieces[1]);
                if (pieces.length > 3) ver3 = Integer.parseInt(pieces[2]);
                if (pieces.length > 4) ver4 = pieces[3];
            }
            else { // like "4.9.8"
                ver1 = Integer.parseInt(pieces[0]);
                if (pieces.length > 1) ver2 = Integer.parseInt(pieces[1]);
                if (pieces.length > 2) ver3 = Integer.parseInt(pieces[2]);
                if (pieces.length > 3) ver4 = pieces[3];
            }
        }

        public String toFilename() {
            // ver4 is left out, so this only names three-part scripts.
            return "prev_to_" + ver1 + "." + ver2 + "." + ver3 + ".sql";
        }


        public String toVersion() {
            if ((ver4 == null) || (ver4.isEmpty()))
                return "" + ver1 + "." + ver2+ "." + ver3;
            else
                return "" + ver1 + "." + ver2 + "." + ver3 + "."+ver4;
        }

        @Override
        public String toString() {
            return toVersion();
        }

        /**
         * Compares the numbers part by part, then ver4 as text, so 4.10.0 sorts after 4.9.0 but a
         * fourth part of 10 sorts before 9.
         */
        public int compareTo(VersionNumber o) {
            int result = (ver1-o.ver1);
            if (result == 0) result = ver2 - o.ver2;
            if (result == 0) result = ver3 - o.ver3;
            if (result == 0) result = ver4.compareTo(o.ver4);
            return result;
        }

        @Override
        public int compareTo(Object o) {
            // Reparses the other side from its toString, so either a VersionNumber or a string
            // such as 9.0.0 is accepted; a string that does not parse throws.
            return compareTo(new VersionNumber(o.toString()));
        }

        @Override
        public boolean equals(Object o) {
            // Equality means a zero comparison, so a version parsed from prev_to_4.9.8.sql equals
            // one parsed from 4.9.8.
            return (compareTo(o) == 0);
        }
    }


    private List<VersionNumber> getAvailableUpdates(DBType type) {
        try {
            // No leading slash here because ClassLoader.getResource takes names relative to the
            // classpath root.
            String resourcePath = "schemaUpdateScripts/" +
                    (type == DBType.MYSQL ? "mySQL" :
                            (type == DBType.ORACLE ? "oracle" :
                                    (type == DBType.SQLSERVER ? "sqlServer" : "unknown")));
            logger.fine("Scanning for .sql files in resource path " + resourcePath);

            ClassPathScanner cps = null;
            try {
                // First scans the directory on disk that the resource URL points to. If that
                // throws, for instance when getResource returns null, it falls back to the
                // name-based scanner.
                cps = new ClassPathScanner
                		(new File[] {new File(this.getClass().getClassLoader().getResource(resourcePath).getFile())},
                				new String[] {resourcePath}, ".sql");
            }
            catch (Exception e) {
                cps = new ClassPathScanner(new String[] {resourcePath}, ".sql");
            }

            List<VersionNumber> versions = new ArrayList<VersionNumber>();
            String filename = cps.nextName();
            logger.fine("- Found filename " + filename);
            while (filename != null) {
                try {
                    // Names that do not parse as a version are skipped.
                    versions.add(new VersionNumber(filename));
                } catch (NumberFormatException e) {
                }
                filename = cps.nextName();
                logger.fine("- Found filename " + filename);
            }

            // Ascending order lets processUpdates apply scripts in sequence and treat the last
            // entry as the newest.
            Collections.sort(versions);
            return versions;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null instead of a list.
            return null;
        }
    }


    private List<VersionNumber> getAvailableUpdatesKludge(DBType type) {
        try {
            String resourcePath = "/schemaUpdateScripts/" +
                    (type == DBType.MYSQL ? "mySQL" :
                            (type == DBType.ORACLE ? "oracle" :
                                    (type == DBType.SQLSERVER ? "sqlServer" : "unknown")));
            logger.fine("Scanning for prev_to_x.y.z.sql files in resource path " + resourcePath);
            // Finds scripts by probing file names from 4.0.1 upward while below 9.0.0.
            VersionNumber vn = new VersionNumber("4.0.1");

            List<VersionNumber> versions = new ArrayList<VersionNumber>();
            // Comparing with a String goes through compareTo(Object), which parses it.
            while (vn.compareTo("9.0.0") < 0) {
                String filename = vn.toFilename();
                logger.fine("- Checking filename " + filename);
                boolean found = false;
                try {
                    InputStream in =DBSchemaUpdateBean.class.getResourceAsStream(resourcePath+"/"+filename);
                    found = (in!=null);
                    if (found) {
                        versions.add(new VersionNumber(filename));
                        in.close();
                    }
                }
                catch (Exception e) {}

                // Example: with only 4.0.1 and 4.0.2 present, the probes are 4.0.1, 4.0.2, 4.0.3
                // (missing), 4.1.0 (missing, so the major changes), 5.0.0 and so on. A gap in the
                // numbering ends that series.
                if (found) { // File is there, try the next third digit
                    vn.ver3 ++;
                }
                else { // not found, move on to the next second or first digit
                    if (vn.ver3 > 0) {
                        vn.ver3 = 0;
                        vn.ver2 ++;
                    }
                    else {
                        vn.ver3 = 0;
                        vn.ver2 = 0;
                        vn.ver1 ++;
                    }
                }
            }

            return versions;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * Run to process updates.
     *
     * @param type the database type
     */
    public void processUpdates(DBType type) throws Exception
    {
        // Examine current version and process all required up to it

        VersionNumber currentVersion = readVersion(type);

        List<VersionNumber> availableUpdates = getAvailableUpdates(type);

        // An empty scan result switches to probing file names.
        if (availableUpdates.size() < 1)
            availableUpdates = getAvailableUpdatesKludge(type);

        // Example: stored 4.9.7 and scripts 4.9.6, 4.9.8 and 5.0.0: 4.9.6 is skipped, 4.9.8 runs,
        // and if the database then reports 4.9.8, the 5.0.0 script runs too.
        for (VersionNumber updateVersion : availableUpdates) {
            logger.info("Checking if current version " + currentVersion + " needs update to " + updateVersion);

            // Scripts at or below the stored version are skipped.
            if (currentVersion.compareTo(updateVersion)>=0)
                continue;

            schemaUpdate(type, updateVersion.toVersion());
            // The version is read back from the database, so a script has to store its own new
            // schema.version. Otherwise the loop stops and no later script runs.
            currentVersion = readVersion(type);
            if (!currentVersion.equals(updateVersion))
                break;
        }

        if (availableUpdates.isEmpty())
            logger.warning("No database schema updates found");
        else {
            // The last list entry is the highest version, so equality means the schema reached the
            // newest script.
            if (currentVersion.equals(availableUpdates.get(availableUpdates.size() - 1)))
                logger.info("Database schema up to date");
            else
                logger.warning("Database schema could not be updated to latest - please send log file to support");
        }
    }
}
