package com.eltelor.classifier.util;

import au.csiro.ontology.Node;
import au.csiro.ontology.Ontology;
import au.csiro.ontology.model.Axiom;
import au.csiro.ontology.model.ConceptInclusion;
import au.csiro.ontology.model.Conjunction;
import au.csiro.ontology.model.NamedConcept;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.classifier.ClassifierConcept;
import com.eltelor.classifier.ClassifierRole;
import com.eltelor.classifier.ClassifierRoleType;
import com.eltelor.dtsserver.types.TClassifierCycleElement;
import com.eltelor.dtsserver.types.TClassifierError;
import com.eltelor.dtsserver.types.TClassifierErrorType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

/**
 * Utility methods for manipulating ontologies
 * 
 *
 */
public class OntologyUtil {

	protected static Logger logger = Logger.getLogger(OntologyUtil.class.getSimpleName());
	
	/**
	 * Get a string representation of the hierarchy
	 * 
	 * @param ontology
	 * @return
	 */
	public static String getInferredHierarchyString(Ontology ontology) {
		StringBuilder sb = new StringBuilder();
		Node top = ontology.getTopNode();
		Node bottom = ontology.getBottomNode();
        sb.append("Inferred Hierarchy:\n");
        sb.append("-----------------------\n");
        // The top node itself is not printed; its children start at indent 0.
        for (Node child : top.getChildren())
        	sb.append(taxonomyLevelToString(child, bottom, 0));
        sb.append("-----------------------\n\n");
        return sb.toString();
    }
	
	/**
	 * Get a string representation of a vertex with indentation related to its distance from the source vertex.
	 * 
	 * @param source
	 * @param num indentation
	 * @return
	 */
    private static String taxonomyLevelToString(Node source, Node bottom, int num) {
    	// Recursion stops at the bottom node, so it is never printed. A node with several parents
    	// is printed once under each parent.
    	if (source.equals(bottom))
    		return "";
    	
        StringBuilder sb = new StringBuilder();
        // Indent is two spaces per level below the top node's children, so num = 3 gives six
        // spaces.
        sb.append(spaces(num) + source.toString() + "\n");
        for (Node child : source.getChildren())
        	sb.append(taxonomyLevelToString(child, bottom, num + 1));
        return sb.toString();
    }
    
    private static String spaces(int num) {
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < num; i++)
    		sb.append("  ");
    	return sb.toString();		
    }

	public static String getEquivalenciesString(Ontology ontology) {
        StringBuilder sb = new StringBuilder();
        sb.append("Equivalencies:\n");
        sb.append("-----------------------\n");
		Collection<Node> nodes = ontology.getNodeMap().values();
		for (Node node : nodes) {
			int eqCount = node.getEquivalentConcepts().size();
			// Only nodes that merge more than one concept are listed; a node with a single concept
			// is not an equivalence.
			if (eqCount > 1) {
		        sb.append(node.toString() + ": " + eqCount + "\n");
		        Set<String> eqList = node.getEquivalentConcepts();
		        for (String eq : eqList)
			        sb.append("\t\t" + eq + "\n");
			}
		}
        sb.append("-----------------------\n\n");
        return sb.toString();
	}
	
	public static Collection<TClassifierError> getOntologyErrors(ClassifiableNamespace ns) {
		Set<TClassifierError> errors = new LinkedHashSet<TClassifierError>();
		Set<Long> gidsWithErrors = new LinkedHashSet<Long>();
		Collection<Node> nodes = ns.getClassifiedOntology().getAffectedNodes();
		// An empty affected-node set means the whole node map is checked instead.
		if (nodes.size() == 0)
			nodes = ns.getClassifiedOntology().getNodeMap().values();
		for (Node node : nodes) {
			Set<String> eqList = node.getEquivalentConcepts();
			if (eqList.size() > 1) {
				TClassifierError e = new TClassifierError();
				for (String eq : eqList)
					if (!eq.equals("0")) { //skip the "0" id
						long gid = Long.parseLong(eq);
						e.getGids().add(gid);
						// The error type is set only if at least one of these gids was not already
						// in an earlier equivalence error. gidsWithErrors is updated only after
						// the loop, so gids within this same node never suppress each other.
						if (!gidsWithErrors.contains(gid))
							e.setErrorType(TClassifierErrorType.EQUIVALENCE);
					}
				gidsWithErrors.addAll(e.getGids());
				errors.add(e);
			}
		}
		return errors;
	}

	/**
	 * Get any cycles in the taxonomy as classifier errors, each holding the elements of one cycle.
	 * All concepts in the namespace are checked.
	 * 
	 * @return
	 */
	public static Set<TClassifierError> checkForCycles(ClassifiableNamespace namespace) {
		Set<TClassifierError> errors = new LinkedHashSet<TClassifierError>();
		Set<Long> gidsProcessed = new LinkedHashSet<Long>();
		// check all concepts, including any disconnected from the main tree
		for (String conceptGid : namespace.getConcepts().keySet()) {
			Long gid = Long.parseLong(conceptGid);
			if (!gidsProcessed.contains(gid)) {
				// Each unprocessed start concept gets a fresh path stack.
				Stack<TClassifierCycleElement> cycleElements = new Stack<TClassifierCycleElement>();
				checkForCycles(namespace, gid, cycleElements, gidsProcessed, errors);
				gidsProcessed.add(gid);
			}
		}
		return errors;
	}

	/**
	 * Checks a specific concept for cycles. These may be detected via repeated parent links or repeated
	 * role links.
	 * Note: cycle elements must be popped once the cycle caused by this one has been confirmed
	 * or discarded.
	 * 
	 * @param namespace
	 * @param gid
	 * @param cycleElements
	 * @param gidsProcessed
	 * @param errors
	 */
	private static void checkForCycles(ClassifiableNamespace namespace, long gid, Stack<TClassifierCycleElement> cycleElements, Set<Long> gidsProcessed, Set<TClassifierError> errors) {
		String sGid = Long.toString(gid);
		ClassifierConcept concept = namespace.getConcepts().get(sGid);
		if (concept != null) {
			// The stack holds only the current descent path, so finding gid on it means this walk
			// has come back to a concept it is still inside.
			if (conceptVisited(gid, cycleElements)) { //cycle detected!
				TClassifierError error = new TClassifierError();
				error.setErrorType(TClassifierErrorType.CYCLE);
				TClassifierCycleElement culprit;
				// Elements are popped newest first until the one pushed by gid. For a path A -> B
				// -> C -> A, the error holds C, B, A.
				do {
					culprit = cycleElements.pop();
					error.getCycleElements().add(culprit);
				} while (gid != culprit.getConceptGid()); //looks for element that generated the cycle
				// Marking gid processed here keeps later parent and role links from re-entering
				// it.
				gidsProcessed.add(gid);
				errors.add(error);
			}
			//Check parents (isA)
			for (long superGid : concept.getParentGids())
				if (!gidsProcessed.contains(superGid)) {
					// Push before descending so that a revisit of gid is found by conceptVisited.
					cycleElements.push(createCycleElement(gid));
					checkForCycles(namespace, superGid, cycleElements, gidsProcessed, errors);
					if (!cycleElements.empty()) //may already be emptied in cycle detected
						cycleElements.pop();
				}
			//Check roles
			Collection<ClassifierRole> roles = namespace.getDefiningRoles().get(sGid);
			if (roles != null)
				for (ClassifierRole role : roles) {
					checkForRoleCycle(namespace, role, cycleElements, gidsProcessed, errors);
				}
		}
		// A gid with no concept in the namespace is still marked processed, so a dangling parent
		// or role value is followed only once.
		gidsProcessed.add(gid);
	}
	
	private static void checkForRoleCycle(ClassifiableNamespace namespace, ClassifierRole role, Stack<TClassifierCycleElement> cycleElements, Set<Long> gidsProcessed, Set<TClassifierError> errors) {
		long conceptGid = role.getConceptGidLong();
		long valueConceptGid = role.getValueConceptGidLong();
		// looking for cycles, only need to follow each relationship once
		if (!gidsProcessed.contains(valueConceptGid)) {
			// Role edges carry their role type gid, while is-a edges use -1, so a cycle report
			// shows which kind of link closed it.
			cycleElements.push(createCycleElement(conceptGid, role.getRoleTypeGidLong()));
			checkForCycles(namespace, valueConceptGid, cycleElements, gidsProcessed, errors);
			if (!cycleElements.empty()) //may already be emptied in cycle detected
				cycleElements.pop();
		}
	}

	
	
	/**
	 * Collects all concepts in the namespace with no parents.
	 * 
	 * @param namespace
	 */
	public static Collection<TClassifierError> checkForOrphans(ClassifiableNamespace namespace) {
		Collection<TClassifierError> errors = new LinkedHashSet<TClassifierError>();
		for (ClassifierConcept concept : namespace.getConcepts().values())
			if (!concept.hasParents() && !concept.isRoot()) {
				TClassifierError e = new TClassifierError();
				e.setErrorType(TClassifierErrorType.ORPHAN);
				e.getGids().add(concept.getGid());
				errors.add(e);
			}
		return errors;
	}
	
	/**
	 * Collects all concepts in the namespace with no kind type.
	 * 
	 * @param namespace
	 */
	public static Collection<TClassifierError> checkForKindlessConcepts(ClassifiableNamespace namespace) {
		Collection<TClassifierError> errors = new LinkedHashSet<TClassifierError>();
		// Extension namespaces are not checked, so the result is empty for them.
		if (!namespace.isExtension())
			for (ClassifierConcept concept : namespace.getConcepts().values())
				if (!concept.hasKind()) {
					TClassifierError e = new TClassifierError();
					e.setErrorType(TClassifierErrorType.KIND);
					e.getGids().add(concept.getGid());
					errors.add(e);
				}
		return errors;
	}
	
	public static void logInferredRoles(Collection<ClassifierRole> inferredRoles) {
		for (ClassifierRole role : inferredRoles)
			logger.info(role.toString());
	}
	
	public static void logAxioms(Collection<Axiom> axioms) {
		for (Axiom axiom : axioms)
			logger.info(axiom.toString());
	}
	
	public static void logAxioms(Collection<Axiom> axioms, Collection<String> affectedGids) {
		for (Axiom axiom : axioms) {
			if (axiom instanceof ConceptInclusion) {
                ConceptInclusion inclusion = (ConceptInclusion) axiom;
                // Only inclusions of the form named concept subsumed by a conjunction are logged,
                // and only when the named concept's id is in affectedGids.
                if (inclusion.getLhs() instanceof NamedConcept && inclusion.getRhs() instanceof Conjunction) {
                    NamedConcept concept = (NamedConcept) inclusion.getLhs();
                    if (affectedGids.contains(concept.getId()))
                    	logger.info(axiom.toString());
				}
			}
		}		
	}
      
	public static void logHierarchy(Ontology ontology) {
		StringBuilder sb = new StringBuilder();
		sb.append(getInferredHierarchyString(ontology));
		sb.append(getEquivalenciesString(ontology));
		logger.info(sb.toString());
	}

	public static String getGidFromNode(Node node) {
		// When a node merges several equivalent concepts, which gid is returned depends on the
		// set's iteration order. An empty set makes next() throw NoSuchElementException.
		return node.getEquivalentConcepts().iterator().next();
	}
		
    /**
     * Check subsumption between a concept and an ancestor.
     * @param superGid
     * @param subGid
     * @param ontology
     * @return true if Supergid subsumes Subgid, false otherwise
     */
	public static boolean checkSubsumption(String superGid, String subGid, Ontology ontology) {
		boolean isSubsumed = false;
		// Subsumption is reflexive: a gid subsumes itself.
		if (!subGid.equals(superGid)) {
			// Start with the concept in question and look for the superGid in its parent's ancestors
			Node child = ontology.getNode(subGid);
            // Ancestors are searched depth first through every parent; the first path reaching
            // superGid ends the search.
            for(Node parent : child.getParents()) {
            	if (checkSubsumption(superGid, getGidFromNode(parent), ontology)) {
            		isSubsumed = true;
            		break;
            	}
            }
		}
		else
			isSubsumed = true;
		
		return isSubsumed;
	}

	public static boolean isRoleRedundant(ClassifierRole thisRole, Collection<ClassifierRole> roleList, ClassifiableNamespace namespace) {
		String thisRoleTypeGid = thisRole.getRoleTypeGid();
		ClassifierRoleType thisRoleType = namespace.getRoleTypes().get(thisRoleTypeGid);
		// A role whose type is unknown in the namespace is never reported as redundant.
		if (thisRoleType == null) return false;
		String thisValueConceptGid = thisRole.getValueConceptGid();
		for (ClassifierRole otherRole : roleList) {
			// Only the same object is skipped; an equal but distinct role in the list is still
			// compared.
			if (thisRole == otherRole) continue;
			ClassifierRoleType otherRoleType = namespace.getRoleTypes().get(otherRole.getRoleTypeGid());
			// Check if thisRole exists in otherRole
			if (thisRole.getModifierId().equals(otherRole.getModifierId())) {
				// The other role must have the same type or a subtype of this role's type, and a
				// value equal to or below this role's value.
				if (otherRoleType != null && otherRoleType.isA(thisRoleType, namespace.getRoleTypes())) {
					//
					// Check if the otherRole's value concept is a child of this role's value concept
					//
					String otherValueConceptGid = otherRole.getValueConceptGid();
					if (checkSubsumption(thisValueConceptGid, otherValueConceptGid, namespace.getClassifiedOntology()))
						return true;
					//
					// Check if this concept has a right identity and if the matching otherRole's value
					// concept has that role to thisRole's value concept
					//
					if (thisRoleType.hasRightId()) {
						String rightIdRoleTypeGid = thisRoleType.getRightIdentityTypeGid(); 
						Set<ClassifierRole> otherConceptDefiningRoles = namespace.getDefiningRoles().get(otherValueConceptGid);
						if (otherConceptDefiningRoles != null) {
							for (ClassifierRole otherConceptRole : otherConceptDefiningRoles) {
								if (rightIdRoleTypeGid.equals(otherConceptRole.getRoleTypeGid()) && thisValueConceptGid.equals(otherConceptRole.getValueConceptGid()))
									return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	
	/**
	 * Check if a role group is redundant. A group is redundant if all its roles are redundant with another role group.
	 * @param thisRoleGroup
	 * @param roleGroups
	 * @param namespace
	 * @return true if this role group is redundant, otherwise false
	 */
	public static boolean isRoleGroupRedundant(Set<ClassifierRole> thisRoleGroup, Set<Set<ClassifierRole>> roleGroups, ClassifiableNamespace namespace) {
		boolean isRedundant = false;
		for (Set<ClassifierRole> otherRoleGroup : roleGroups) {
			// Groups are skipped by reference, so an equal but distinct copy of this group can
			// make it redundant.
			if (otherRoleGroup == thisRoleGroup) continue;
			// Every role of this group must be redundant against this one other group. An empty
			// group counts as redundant as soon as any other group exists. With no other group the
			// result is false.
			isRedundant = true;
			for (ClassifierRole role : thisRoleGroup) {
				if (!isRoleRedundant(role, otherRoleGroup, namespace)) {
					isRedundant = false;
					break;
				}
			}
			if (isRedundant)
				break;
		}
		return isRedundant;		
	}
	
	/**
	 * Linear scan of the current path; cost grows with path depth.
	 */
	private static boolean conceptVisited(long conceptGid, Stack<TClassifierCycleElement> cycleElements) {
		for (TClassifierCycleElement element : cycleElements)
			if (element.getConceptGid() == conceptGid)
				return true;
		return false;
	}
	
	private static TClassifierCycleElement createCycleElement(long conceptGid) {
		return createCycleElement(conceptGid, -1); //-1 distinguishes is-a relationship
	}
	
	private static TClassifierCycleElement createCycleElement(long conceptGid, long roleTypeGid) {
		TClassifierCycleElement e = new TClassifierCycleElement();
		e.setConceptGid(conceptGid);
		e.setRoleTypeGid(roleTypeGid);
		return e;
	}
}
