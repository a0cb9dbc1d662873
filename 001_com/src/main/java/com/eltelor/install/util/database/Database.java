/*
 * Base class around a JDBC Connection that subclasses supply, with helpers for parameterized
 * updates, single-integer queries and row fetches. Row fetches return maps from column label to
 * string value. Public methods convert checked exceptions to RuntimeException. The private workers
 * prepare a statement, bind each argument as a string by position, execute and close it. Commit
 * and close are left to the caller.
 */
package com.eltelor.install.util.database;

import com.eltelor.common.enums.DatabaseType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Database {

    /**
     * Assigned by subclasses; while it is null, getConnection returns null and close does nothing.
     */
    protected Connection connection;

    public Connection getConnection() {
        return connection;
    }

    public abstract DatabaseType getDatabaseType();

    public int update( String sqlString) {
        // The cast picks the List overload, where a null list means no bound parameters.
        return update( sqlString, (List<String>) null);
    }

    public int update( String sqlString, String param) {
        String[] params = { param };
        return update( sqlString, params);
    }

    public int update( String sqlString, String [] args) {
        try {
            return executeUpdate( sqlString, args);
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    /**
     * Copies the list into an array; a null list becomes an empty array, so no placeholders are
     * bound.
     */
    public int update( String sqlString, List<String> params) {
        String[] args = new String[] {};
        if ( params != null ) {
            args = new String[ params.size() ];
            for ( int i = 0; i < params.size(); i++ ) {
                args[ i] = params.get( i);
            }
        }
        try {
            return executeUpdate( sqlString, args);
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    /**
     * Runs each statement without parameters and returns the update counts in input order. A
     * failure stops the loop, but earlier statements have already executed; whether they persist
     * depends on the connection's commit mode.
     */
    public ArrayList<Integer> executeUpdates( ArrayList<String> sqlStrings) {
        try {
            return doExecuteUpdates( sqlStrings );
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    public int getInt( String sqlString, String[] args) {
        try {
            return doGetInt( sqlString, args);
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    public int getInt( String sqlString) {
        try {
            String[] args = new String[] {};
            return doGetInt( sqlString, args);
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    public List<Map<String, String>> getData( String sqlString) {
        String[] params = new String[] { };
        return getData( sqlString, params);
    }

    public List<Map<String, String>> getData( String sqlString, String param) {
        String[] params = new String[] { param };
        return getData( sqlString, params);
    }

    public List<Map<String, String>> getData( String sqlString, String[] params) {
        try {
            return doFetch( sqlString, params);
        } catch ( Exception exp ) {
            throw new RuntimeException( exp);
        }
    }

    /**
     * The table name is concatenated into the SQL text, so it must be a plain table name. The
     * result is the number of rows deleted.
     */
    public int truncate( String tableName) {
        String sqlString = "delete from " + tableName;
        return update( sqlString);
    }

    private int executeUpdate( String sqlString, String[] args)
            throws Exception {

        int rtn;
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement( sqlString);
            // JDBC indexes parameters from 1, so args[0] binds the first "?" and args[2] the
            // third.
            for ( int i = 0; i < args.length; i++ ) {
                ps.setString( i + 1, args[ i]);
            }
            rtn = ps.executeUpdate();
        } finally {
            if ( ps != null ) {
                ps.close();
            }
        }
        return rtn;
    }

    private ArrayList<Integer> doExecuteUpdates( ArrayList<String> sqlStrings) throws Exception {
        ArrayList<Integer> rtn = new ArrayList<Integer>();
        PreparedStatement ps = null;
        // One variable is reused across iterations, but each statement is closed in its own
        // finally before the next is prepared.
        for ( String sqlString : sqlStrings) {
            try {
                ps = connection.prepareStatement( sqlString);
                int cnt = ps.executeUpdate();
                rtn.add( new Integer( cnt));
            } finally {
                if ( ps != null ) {
                    ps.close();
                }
            }
        }

        return rtn;
    }

    /**
     * Reads only the first column of the first row; any further rows are ignored. The result set
     * closes with its statement. Unlike the other workers, this one is public and throws checked
     * exceptions directly.
     */
    public int doGetInt( String sqlString, String[] args) throws Exception {
        int rtn;
        PreparedStatement st = null;

        try {
            st = connection.prepareStatement( sqlString);
            for ( int i = 0; i < args.length; i++ ) {
                st.setString( i + 1, args[ i]);
            }
            ResultSet rs = st.executeQuery();
            rs.next();
            rtn = rs.getInt( 1);
        } finally {
            if ( st != null ) {
                st.close();
            }
        }
        return rtn;
    }

    /**
     * Returns one map per row, keyed by column label, so aliases become keys and duplicate labels
     * collapse to the last column's value. Values come from getString, so numbers arrive as text
     * and SQL NULL as null. A null params array binds nothing.
     */
    private List<Map<String, String>> doFetch( String sqlString, String[] params) throws Exception {
        List<Map<String, String>> rtn;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = connection.prepareStatement( sqlString);

            for ( int i = 0; params != null && i < params.length; i++ ) {
                st.setString( i + 1, params[ i]);
            }
            rs = st.executeQuery();
            rtn = new ArrayList<Map<String, String>>();
            int colCount = rs.getMetaData().getColumnCount();
            while ( rs.next() ) {
                Map<String, String> row = new HashMap<String, String>();
                for ( int i = 0; i < colCount; i++ ) {
                    row.put( rs.getMetaData().getColumnLabel( i + 1), rs.getString( i + 1));
                }
                rtn.add( row);
            }
        } finally {
            if ( rs != null ) {
                rs.close();
            }
            if ( st != null ) {
                st.close();
            }
        }
        return rtn;
    }

    /**
     * Commits the connection's current transaction; the helpers above never commit on their own.
     */
    public void commit() {
        try {
            connection.commit();
        } catch ( Exception exp ) {
            throw new RuntimeException( exp );
        }
    }

    // Closes the connection when one is set.
    public void close() {
        try {
            if ( connection != null ) {
                connection.close();
            }
        } catch ( Exception exp ) {
            throw new RuntimeException( exp );
        }
    }
}
