/*
 * Local view of ContentDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.ContentDao;

public interface ContentDaoLocal extends ContentDao {

}
