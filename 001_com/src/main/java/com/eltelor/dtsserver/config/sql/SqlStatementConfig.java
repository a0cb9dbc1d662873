package com.eltelor.dtsserver.config.sql;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Named SQL statements from XML property files: Oracle statements form the base, and the
 * database's own file overrides matching keys.
 */
public class SqlStatementConfig {
    private Properties properties = new Properties();
    private DBType dbType;
    protected static final String NO_OP = "";
    protected static final String SQL_LITERAL_ESCAPE = "'";

    /**
     * Package-private; instances come from SqlStatementConfigFactory, which calls initialize
     * before caching them.
     */
    SqlStatementConfig(DBType dbType){
        this.dbType = dbType;
    }
    
    /**
     * Order matters: the per-database file is loaded second, and putAll overwrites any key it
     * shares with the defaults. For Oracle the same file is simply loaded twice.
     */
    void initialize(){
        loadProperties(properties, getDefaultConfigName());
        Properties properties1 = new Properties();
        loadProperties(properties1, getConfigName(dbType));
        properties.putAll(properties1);
    }

    private void loadProperties(Properties properties, String fileName){
        try {
            // An IOException is only logged, so statements from an unreadable file stay unset and
            // getStatement returns an empty string for them.
            properties.loadFromXML(SqlStatementConfig.class.getResourceAsStream(fileName));
        } catch (IOException e) {
            Logger.getAnonymousLogger().warning(e.getMessage());
        }
    }
    
    protected String getDefaultConfigName(){
        return "sqlconfig-oracle.xml";
    }

    protected String getConfigName(DBType dbType){
        // Any type other than MYSQL or SQLSERVER, null included, uses the Oracle file.
        String configName = "sqlconfig-oracle.xml"; //default

        if (DBType.MYSQL.equals(dbType)){
            configName = "sqlconfig-mysql.xml";
        } else if (DBType.SQLSERVER.equals(dbType)){
            configName = "sqlconfig-sqlserver.xml";
        }
        return configName;
    }
    /**
     * get database type: mysql|oracle|sqlserver
     * @return the database type
     */
    public DBType getDbType() {
        return dbType;
    }

    /**
     * Get sql statement by key.
     * @param key
     * @return the statement, or an empty string if not configured
     */
    public String getStatement(String key) {
        // An unknown key yields NO_OP, the empty string.
        return properties.getProperty(key, NO_OP);
    }

    /**
     * Get statement by table and impl method name
     * @param table
     * @param key
     * @return the statement, or an empty string if not configured
     */
    public String getStatement(String table, String key) {
        // Keys take the form table.key, e.g. ("concept", "find") looks up "concept.find".
        return getStatement(table + "." + key);
    }

    /**
     * get sql statement and replace every "?index?" placeholder with the escaped value
     * @param statement
     * @param index
     * @param value
     * @return the statement with the value substituted
     */
    public String getStatement(String statement, int index, String value) {
        // An unconfigured statement is returned empty instead of being substituted into.
        if (statement.equals(SqlStatementConfig.NO_OP)){
            return SqlStatementConfig.NO_OP;
        }
        return stringReplace(statement, eltelorDAOStub(index), escapeSingleQuote(value));
    }

    private String eltelorDAOStub(int index) {

        // Placeholder form: index 2 gives "?2?".
        return "?" + index + "?";
    }
    /**
     * Replace all occurrences of the target string
     * @param target
     * @param torplc
     * @param rplc
     * @return the string with all occurrences replaced
     */
    private static String stringReplace(String target, String torplc, String rplc) {
        int idx = -1;
        String tmp= null;
        String str = null;
        String end = null;

        // Replaces each match in turn, searching on after the inserted text. "a ?1? b ?1?"
        // with "x" gives "a x b x".
        idx = target.indexOf(torplc);
        while (idx != -1){
            str = target.substring(0, idx);
            end = target.substring(idx + torplc.length());
            tmp = str + rplc + end;
            target = tmp;
            idx = target.indexOf(torplc, idx + rplc.length());
        }
        return target;
    }

    /**
     * replace all single quote char "'" with "''" string
     * @param source
     * @return the escaped string
     */
    protected static String escapeSingleQuote(String source) {
        String strValue = source;
        boolean hasSqlLiteral = false;
        String resultStr = "";
        
        //if string with sql scape, only escape value for single quote ('')
        if (source.length() > 1
            && source.startsWith(SQL_LITERAL_ESCAPE)
            && source.endsWith(SQL_LITERAL_ESCAPE)) {
            // A value already wrapped in single quotes keeps that outer pair, and only its inner
            // quotes are doubled: 'it's' becomes 'it''s', while it's becomes it''s.
            strValue = source.substring(1, source.length() - 1);
            hasSqlLiteral = true;
        }
      
        Pattern ptn = Pattern.compile("'");
        Matcher matcher = ptn.matcher(strValue);
        if (hasSqlLiteral) {
            // add back the scape single quote
            resultStr =
                    SQL_LITERAL_ESCAPE + matcher.replaceAll("''") + SQL_LITERAL_ESCAPE;
         } else {
             resultStr =  matcher.replaceAll("''");
         }
        return resultStr;
    }
}
