package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.TermDao;

/*
 * Local interface to TermDao
 */
public interface TermDaoLocal extends TermDao {

}
