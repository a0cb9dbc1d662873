/*
 * Declares classification work keyed by namespace id: classify starts a run and returns a
 * TClassifyStatus, and the other per-namespace methods read its details, cycle and equivalence
 * errors, and the concepts lacking a kind or a parent. getClassifierStatus and
 * getClassifierHistory take no namespace.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TClassifierHistory;
import com.eltelor.dtsserver.types.TClassifierStatus;
import com.eltelor.dtsserver.types.TClassifyCycleError;
import com.eltelor.dtsserver.types.TClassifyDetail;
import com.eltelor.dtsserver.types.TClassifyEquivError;
import com.eltelor.dtsserver.types.TClassifyStatus;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

public interface ClassifierDao {
    
    public TClassifyStatus classify(int namespaceId);
    
    public TClassifyDetail getClassifyDetail(int namespaceId);

    public List<TClassifyCycleError> getCycleErrors(int namespaceId);

    public List<TClassifyEquivError> getEqErrors(int namespaceId);
    
    /**
     * The boolean checks here pair with getNoKindConcepts and getNoParentConcepts below, which
     * return the concepts themselves.
     */
    public boolean hasNoKindConcepts(int namespaceId);
    
    public boolean hasNoParentConcepts(int namespaceId);

    public List<TOntylogConcept> getKindOrParentErrorConcepts(int namespaceId);

    public TClassifierStatus getClassifierStatus();

    public TClassifierHistory getClassifierHistory();

    public boolean isNamespaceQueued(int namespaceId);

    public List<TOntylogConcept> getNoKindConcepts(int namespaceId);

    public List<TOntylogConcept> getNoParentConcepts(int namespaceId);

}
