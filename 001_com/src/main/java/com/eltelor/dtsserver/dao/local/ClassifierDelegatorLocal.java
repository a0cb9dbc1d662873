/*
 * Extends ClassifierDelegator with a check, by namespace id, of whether a namespace is queued, and
 * with a classify call that can throw any Exception.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.dtsserver.dao.remote.ClassifierDelegator;
import com.eltelor.dtsserver.types.TClassifierResult;

public interface ClassifierDelegatorLocal extends ClassifierDelegator {
	public boolean isNamespaceQueued(int namespaceId);
	public TClassifierResult classify(ClassifiableNamespace ns) throws Exception;
}
