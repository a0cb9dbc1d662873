/*
 * Adds a lookup of the TKind for a concept gid at a given time.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.types.TKind;

/*
 * Local interface to OntylogDao
 */
public interface OntylogDaoLocal extends OntylogDao {
	public TKind findKindByGidByTime(long conceptGid, long time);
}
