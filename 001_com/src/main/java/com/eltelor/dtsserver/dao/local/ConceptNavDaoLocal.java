/*
 * Local view of ConceptNavDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.ConceptNavDao;

public interface ConceptNavDaoLocal extends ConceptNavDao {

}
