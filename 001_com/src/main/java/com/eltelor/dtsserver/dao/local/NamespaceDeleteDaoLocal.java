/*
 * Local view of NamespaceDeleteDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.NamespaceDeleteDao;

public interface NamespaceDeleteDaoLocal extends NamespaceDeleteDao {

}
