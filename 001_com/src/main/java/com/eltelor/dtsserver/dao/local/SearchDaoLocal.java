/*
 * Local view of SearchDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.SearchDao;

public interface SearchDaoLocal extends SearchDao {

}
