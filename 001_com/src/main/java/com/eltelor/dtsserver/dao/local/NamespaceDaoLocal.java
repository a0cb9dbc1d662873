/*
 * Adds to NamespaceDao queries that return sets of descendant concept gids. They search by
 * thesaurus association type, by Ontylog defined relations (optionally narrowed to one attribute
 * gid), or by Ontylog attribute id at a given time. It also adds a root-concept test and a
 * per-namespace maybeClassifyRequired call. The overloads with includeYourSelf let the caller
 * choose whether the starting concept belongs to the result.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;

import java.util.Set;

public interface NamespaceDaoLocal extends NamespaceDao {

	public Set<Long>getThesaurusDescendantConceptGids(long conceptGid, TAssociationType type);
	public Set<Long>getThesaurusDescendantConceptGids(long conceptGid, TAssociationType type, boolean includeYourSelf);
	
	public Set<Long>getOntylogDefinedDescendantConceptGids(long conceptGid);
	public Set<Long>getOntylogDefinedDescendantConceptGids(long conceptGid, int attributeGid);
	public Set<Long>getOntylogDefinedDescendantConceptGids(long conceptGid, int attributeGid, boolean includeYourSelf);
	
	public Set<Long>getOntylogDescendantConceptGids(long conceptGid, int attributeId, long time);
	public Set<Long>getOntylogDescendantConceptGids(long conceptGid, int attributeId, long time, boolean includeYourSelf);
	
	
	/*
	 *  Checks if a concept is a root concept.
	 */
	public boolean isRootConcept(long conceptGid);
	
	public void maybeClassifyRequired(int namespaceId);
}
