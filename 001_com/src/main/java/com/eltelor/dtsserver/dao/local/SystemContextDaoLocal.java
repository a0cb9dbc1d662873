/*
 * Local view of SystemContextDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.SystemContextDao;

public interface SystemContextDaoLocal extends SystemContextDao {

}
