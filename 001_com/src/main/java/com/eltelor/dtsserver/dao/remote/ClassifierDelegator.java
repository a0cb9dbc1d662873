/*
 * Exposes just the two namespace-independent classifier reads that ClassifierDao also declares:
 * status and history.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TClassifierHistory;
import com.eltelor.dtsserver.types.TClassifierStatus;

public interface ClassifierDelegator {

    public TClassifierHistory getClassifierHistory();

    public TClassifierStatus getClassifierStatus();

}
