/*
 * Local view of SubsetDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.SubsetDao;

public interface SubsetDaoLocal extends SubsetDao {

}
