/*
 * Declares one operation: deleting a namespace by id with a reason string.
 */
package com.eltelor.dtsserver.dao.remote;

public interface NamespaceDeleteDao {
    void deleteNamespace(int id, String reason);
}
