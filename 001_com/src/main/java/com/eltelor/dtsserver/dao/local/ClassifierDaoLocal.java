/*
 * Adds to ClassifierDao the calls that get a ClassifiableNamespace for a TNamespace and load data
 * into it. It also adds calls that read the namespace's concepts, role types and defining roles as
 * maps keyed by string, with defining roles grouped into sets.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.classifier.ClassifierConcept;
import com.eltelor.classifier.ClassifierRole;
import com.eltelor.classifier.ClassifierRoleType;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.types.TNamespace;

import java.util.Map;
import java.util.Set;

public interface ClassifierDaoLocal extends ClassifierDao {
	public ClassifiableNamespace getClassifiableNamespace(TNamespace name);
	public void loadData(ClassifiableNamespace src);
	public Map<String, ClassifierConcept> getConcepts(ClassifiableNamespace ns);
	public Map<String, ClassifierRoleType> getRoleTypes(ClassifiableNamespace ns);
	public Map<String, Set<ClassifierRole>> getDefiningRoles(ClassifiableNamespace ns);
}
