/*
 * Finds which concepts were added to and removed from a subset between two snapshots. compare
 * fetches every concept of the working and base subsets at their dates, sorts both arrays by
 * namespace name and then concept name, and walks them together to split off the concepts found on
 * only one side. The fetch options and a cache of namespace names are shared fields, and each
 * compare call overwrites the stored subsets, concept arrays and result lists.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.common.subset.Subset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * SubsetCompare: Class implemented to compare two subsets and return added and removed concept lists.
 *
 */

public class SubsetCompare  {

	private Subset workingSubset;
	private Subset baseSubset;
	private DTSConcept[] workingConcepts;
	private DTSConcept[] baseConcepts;
	private ArrayList<DTSConcept> addedList;
	private ArrayList<DTSConcept> removedList;
	private ConceptComparator conceptComparator;
	private DTSSearchOptions sopts;
	/**
	 * Maps a namespace id to its name so the comparator asks NamespaceManager for each id only
	 * once; it is cleared at the start of every compare.
	 */
	private HashMap<Integer, String> spaceMap = new HashMap<Integer, String>();
	
	/**
	 * One set of search options is reused for every fetch: subset search, a limit of
	 * Integer.MAX_VALUE and no concept attributes; only the content id and snapshot date change
	 * per call.
	 */
	public SubsetCompare(
			) {
		super();
		conceptComparator = new ConceptComparator();
		sopts = new DTSSearchOptions();
		sopts.setSubsetSearch(true);
		sopts.setLimit(Integer.MAX_VALUE);
		sopts.setAttributeSetDescriptor(ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
	}
	
	
	
	/**
	 * Returns a two-element list: index 0 holds the concepts in the working subset but not the
	 * base, and index 1 those in the base but not the working. Both arrays must be sorted with the
	 * same comparator before the merge walk, or matches would be missed.
	 */
	public List<List<DTSConcept>> compare(Subset working, Date workingDate, Subset base, Date baseDate) throws Exception {
		
		spaceMap.clear();
		 workingSubset	= working;
		 baseSubset	= base;
		 workingConcepts = getSubsetConcepts(workingSubset, workingDate);
		 baseConcepts = getSubsetConcepts(baseSubset, baseDate);
		 Arrays.sort(workingConcepts, conceptComparator);
		 Arrays.sort(baseConcepts, conceptComparator);
		 compareLists();
		 ArrayList<List<DTSConcept>> resultList = new ArrayList<List<DTSConcept>>();
		 resultList.add(addedList);
		 resultList.add(removedList);
		 return resultList;
	}



	/**
	 * Overwrites the content id and snapshot date in the shared options, so the working fetch must
	 * finish before the base fetch changes them.
	 */
	private DTSConcept[] getSubsetConcepts(Subset subset, Date date) throws Exception {
		sopts.setContentId(subset.getId());
		sopts.setSnapshotDate(date);
		DTSConcept[] cons = DTSAppManager.getDtsQuery().getSearchQuery().findConceptsWithNameMatching("*", sopts, false);
		return cons;
	}


	/**
	 * Walks both sorted concept arrays in step: concepts only in the working
	 * set are added, concepts only in the base set are removed.
	 */
	private void compareLists() {
		// Example: working [A,B,D] and base [B,C,D]. A<B adds A; B=B advances both; D>C removes C;
		// D=D advances both; both ends are reached, giving added [A] and removed [C].
		int i = 0;
		int j = 0;
		addedList = new ArrayList<DTSConcept>();
		removedList = new ArrayList<DTSConcept>();
		while (true) {
			// Once one array is used up, every remaining element of the other goes straight to its
			// list. The loop ends only when both indexes reach their lengths, which is at once if
			// both arrays are empty.
			if (i == workingConcepts.length) {
				if (j == baseConcepts.length)
					return;
				else 
					removedList.add(baseConcepts[j++]);
			}
			else if (j == baseConcepts.length) {
				addedList.add(workingConcepts[i++]);
			}
			else {
				DTSConcept con1 = workingConcepts[i];
				if (con1 == null)
					System.out.println("null concept at " + i + " in working");
				DTSConcept con2 = baseConcepts[j];
				if (con2 == null)
					System.out.println("null concept at " + j + " in base");
				int cmp = conceptComparator.compare(con1, con2);
				// Equal means the same namespace name and the same concept name, ignoring case, so
				// names differing only in case count as unchanged. If a concept appears twice in
				// one array but once in the other, the extra copy is reported.
				if (cmp == 0) {
					i++;
					j++;
				}
				else if (cmp < 0) {
					addedList.add(con1);
					i++;
				}
				else if (cmp > 0) {
					removedList.add(con2);
					j++;
				}
			}
		}
		
	}
	
 
    /**
     * Orders concepts by namespace name and then by concept name, both compared
     * case-insensitively.
     */
    private class ConceptComparator implements Comparator<DTSConcept> {
    	
		public int compare(DTSConcept con1, DTSConcept con2) {
			String space1;
			int nsid1 = con1.getNamespaceId();
			// Sorting calls this many times, so each namespace name is fetched once per id and
			// then served from spaceMap.
			space1 = spaceMap.get(nsid1);
			if (space1 == null) {
				space1 = NamespaceManager.findNamespaceById(nsid1).getName();
				spaceMap.put(nsid1, space1);
			}
			String space2;
			int nsid2 = con2.getNamespaceId();
			space2 = spaceMap.get(nsid2);
			if (space2 == null) {
				space2 = NamespaceManager.findNamespaceById(nsid2).getName();
				spaceMap.put(nsid2, space2);
			}
			int cmp = space1.compareToIgnoreCase(space2);
			if (cmp == 0)
				cmp = con1.getName().compareToIgnoreCase(con2.getName());
			return cmp;
		}
    	
    }
}
