/*
 * Extends AuthorityDao with one more lookup that returns the authorities matching an access-type
 * string.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.types.TAuthority;

import java.util.List;

public interface AuthorityDaoLocal extends AuthorityDao {
	public List<TAuthority> findAuthorities(String accessType);
}
