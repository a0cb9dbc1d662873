/*
 * Local view of DtsListenerDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.DtsListenerDao;

public interface DtsListenerDaoLocal extends DtsListenerDao {

}
