/*
 * Adds to CommonDao a caller-admin check and an int subset preview id generator.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.CommonDao;

public interface CommonDaoLocal extends CommonDao {
	public boolean isCallerAdmin();	

	public int generateSubsetPreviewId(); 
}
