/*
 * Local view of SearchCountDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.SearchCountDao;

public interface SearchCountDaoLocal extends SearchCountDao {

}
