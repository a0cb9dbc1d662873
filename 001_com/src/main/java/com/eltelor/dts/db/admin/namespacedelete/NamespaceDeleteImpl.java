/*
 * Deletes a namespace by name: it looks up the namespace's id, refuses to go on while other
 * namespaces name it as their base, and otherwise hands the id to NamespaceDeleteUtil, passing
 * this object as the NamespaceDeleter. The public executeUpdate and getCount run SQL written with
 * ":key" placeholders against the one shared connection. Auto-commit is turned on only around the
 * NamespaceDeleteUtil call and set to false afterwards, so the connection's commit mode changes as
 * a side effect. JDBC failures are rethrown wrapped in RuntimeException, and an unknown name
 * becomes IllegalArgumentException.
 */
package com.eltelor.dts.db.admin.namespacedelete;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.namespace.NamespaceDeleteUtil;
import com.eltelor.common.util.db.namespace.NamespaceDeleter;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class NamespaceDeleteImpl implements NamespaceDeleter {
             private static final Logger logger = LoggerForListeners.get();
             /**
              * Every query and update here runs on this connection; the caller supplies it, and
              * nothing in this class closes it.
              */
             private Connection conn;
             /**
              * Not read here except to pass on to NamespaceDeleteUtil.
              */
             private String databaseType;
             public NamespaceDeleteImpl(Connection conn, String databaseType) {
                             this.conn = conn;
                             this.databaseType = databaseType;
             }
             /**
              * The id lookup runs first, so an unknown name throws IllegalArgumentException before
              * anything is checked or deleted.
              */
             public void deleteNamespace(String namespaceName) {
                             int namespaceId = getNamespaceId(namespaceName);
                             deleteNamespace(namespaceId, namespaceName);

             }
             /**
              * The extension check must come first: any namespace whose base_namespace_id is this
              * id cancels the delete, and the cancellation is logged at info level rather than
              * thrown, so the caller returns normally.
              */
             private void deleteNamespace(int namespaceId, String namespaceName) {
                             ArrayList<String> extensionNames = fetchExtensionNames(namespaceId);
                             // fetchExtensionNames never returns null, since queryForAll always
                             // builds a list; an empty list means the namespace has no extensions.
                             if (extensionNames != null && extensionNames.size() > 0) {
                                             Categories.app().info("DELETE CANCELED :: " + extensionNames.size() + " namespace extensions found.  Delete all extension namespaces before deleting.");
                                             for (String extensionName : extensionNames) {
                                                             Categories.app().info("    " + namespaceName + " has extension: " + extensionName + ".");
                                             }
                                             return;
                             }
                             // With auto-commit on, each statement NamespaceDeleteUtil runs
                             // commits as it completes; afterwards the mode is set to false
                             // whatever it was before the call.
                             setAutoCommit(true);
                             (new NamespaceDeleteUtil(this, "'", databaseType)).deleteNamespace(namespaceId, namespaceName);
                             setAutoCommit(false);
             }
            /**
             * Wraps the checked SQLException so that callers need not declare it.
             */
            private void setAutoCommit(boolean autoCommit) {
                            try {
                                            conn.setAutoCommit(autoCommit);
                            }
                            catch (Exception exp) {
                                            throw new RuntimeException(exp);
                            }

            }
            /**
             * Returns the id from the first row the driver returns; the id column is read as a
             * string and parsed, so a value that is not an integer throws NumberFormatException.
             */
            private int getNamespaceId(String namespaceName) {
                            // the name is bound as a parameter rather than spliced into the SQL text
                            String idString = null;
                            try (PreparedStatement ps = conn.prepareStatement("select id from dts_namespace where name = ?")) {
                                            ps.setString(1, namespaceName);
                                            try (ResultSet rs = ps.executeQuery()) {
                                                            if (rs.next()) {
                                                                            idString = rs.getString(1);
                                                            }
                                            }
                            } catch (Exception exp) {
                                            throw new RuntimeException(exp);
                            }
                            // No matching row leaves idString null, which is reported as an
                            // unknown namespace rather than parsed.
                            if (idString == null) {
                                            throw new IllegalArgumentException("Namespace not found: " + namespaceName);
                            }
                            int namespaceId = Integer.parseInt( idString );
                            return namespaceId;
            }
            /**
             * Returns the first column of the first row, or null when the query yields no rows;
             * later rows are ignored.
             */
            private String queryForFirst(String sqlString) {
                            Statement st = null;
                            ResultSet rs = null;
                            try {
                                            st = conn.createStatement();
                                            rs = st.executeQuery(sqlString);
                                            if (rs.next()) {
                                                            String rtn = rs.getString(1);
                                                            return rtn;
                                            }
                                            return null;
                            }catch (Exception exp) {
                                            throw new RuntimeException(exp);
                            }
                            finally {
                                            // Closing is attempted only when the statement was
                                            // created; the result set is closed before its
                                            // statement.
                                            if (st != null) {
                                                            try {
                                                                            if (rs != null) {
                                                                                            rs.close();
                                                                            }
                                                                            st.close();
                                                            }catch (Exception exp) {
                                                                            throw new RuntimeException(exp);
                                                            }
                                            }
                            }

            }
            /**
             * Collects the first column of every row in result order; with no rows the result is
             * an empty list, never null.
             */
            private ArrayList<String> queryForAll(String sqlString) {
                            Statement st = null;
                            ResultSet rs = null;
                            ArrayList<String> rtn = new ArrayList<String>();
                            try {
                                            st = conn.createStatement();
                                            rs = st.executeQuery(sqlString);
                                            while (rs.next()) {

                                                            String name = rs.getString(1);
                                                            rtn.add(name);
                                            }

                            }catch (Exception exp) {
                                            throw new RuntimeException(exp);
                            }
                            finally {
                                            if (st != null) {
                                                            try {
                                                                            if (rs != null) {
                                                                                            rs.close();
                                                                            }
                                                                            st.close();
                                                            }catch (Exception exp) {
                                                                            throw new RuntimeException(exp);
                                                            }
                                            }
                            }
                            return rtn;
            }
             /**
              * Each ":key" in the SQL is replaced, every occurrence, by the map value as literal
              * text before execution. For example "delete from t where id = :nsId" with nsId
              * mapped to "42" runs as "delete from t where id = 42". A null or empty map leaves
              * the SQL unchanged.
              */
             public int executeUpdate(String sqlString, Map<String, String> params) {
                             if (params != null && params.size() > 0) {
                                             for (String key : params.keySet()) {
                                                             String param = params.get(key);
                                                             sqlString = sqlString.replace(":" + key, param);
                                             }
                             }

                             return executeUpdate(sqlString);
             }

             /**
              * Returns the row count that JDBC reports for the statement.
              */
             private int executeUpdate(String sqlString) {
                             Statement st = null;
                             try {
                                             st = conn.createStatement();
                                             int rtn = st.executeUpdate(sqlString);
                                             return rtn;
                             }catch (Exception exp) {
                                             throw new RuntimeException(exp);
                             }
                             finally {
                                             if (st != null) {
                                                             try {
                                                                             st.close();
                                                             }catch (Exception exp) {
                                                                             throw new RuntimeException(exp);
                                                             }
                                             }
                             }
             }

             /**
              * Placeholders are filled with each value's toString(), so a number 7 becomes the
              * text 7. The first column of the first row must parse as an int; a query with no
              * rows makes queryForFirst return null, and parseInt then throws
              * NumberFormatException.
              */
             public int getCount(String sqlString, Map<String, Object> params) {
                             if (params != null && params.size() > 0) {
                                             for (String key : params.keySet()) {
                                                             Object param = params.get(key);
                                                             sqlString = sqlString.replace(":" + key, param.toString());
                                             }
                             }

                             String result = this.queryForFirst(sqlString);
                             int rtn = Integer.parseInt(result);
                             return rtn;
             }

             /**
              * Returns the names of namespaces whose base_namespace_id is the given id; the int id
              * is written into the SQL directly.
              */
             private ArrayList<String> fetchExtensionNames(int namespaceId) {
                            String sqlString = "select name from dts_namespace where base_namespace_id = " +  namespaceId;
                            ArrayList<String> rtn = queryForAll(sqlString);
                            return rtn;
             }
}
