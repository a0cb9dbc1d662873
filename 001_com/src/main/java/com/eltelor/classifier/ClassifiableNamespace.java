/*
 * Holds one namespace's concepts, role types and defining roles, runs them through a Snorocket
 * reasoner, and records progress, errors and timings. A caller supplies data with setData;
 * classify then runs the pre-checks, has AxiomFactory build axioms, and loads them into either a
 * new reasoner or the base namespace's reasoner. A local namespace is then classified, checked for
 * ontology errors and, if clean, mined for inferred supertypes and roles of this namespace. A
 * non-local namespace instead has its reasoner saved gzipped to disk so extensions can reload it.
 * cleanup then drops the input and intermediate data, leaving errors, inferred results and timings
 * for getClassifierResult and getClassifyStatus.
 */
package com.eltelor.classifier;

import au.csiro.ontology.Node;
import au.csiro.ontology.Ontology;
import au.csiro.ontology.model.Axiom;
import au.csiro.ontology.model.Concept;
import au.csiro.ontology.model.ConceptInclusion;
import au.csiro.ontology.model.Conjunction;
import au.csiro.ontology.model.Existential;
import au.csiro.ontology.model.NamedConcept;
import au.csiro.ontology.model.NamedRole;

import au.csiro.snorocket.core.SnorocketReasoner;
import com.eltelor.classifier.util.AxiomFactory;
import com.eltelor.classifier.util.ClassifierDataTypeUtil;
import com.eltelor.classifier.util.ClassifierProgress;
import com.eltelor.classifier.util.OntologyUtil;
import com.eltelor.classifier.util.ReasonerFileUtil;
import com.eltelor.common.util.Timer;
import com.eltelor.common.util.time.TimeUtil;
import com.eltelor.dtsserver.types.TClassifierError;
import com.eltelor.dtsserver.types.TClassifierErrorType;
import com.eltelor.dtsserver.types.TClassifierResult;
import com.eltelor.dtsserver.types.TClassifyStatus;
import com.eltelor.dtsserver.types.TContentVersion;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ClassifiableNamespace {

	/**
	 * The logger is static, so every constructor call resets this level for all instances.
	 */
	public static final Level CLASSIFIER_LOGGER_LEVEL = Level.FINEST;

	private int _namespaceId;

	private String _name;

	private TContentVersion _version;

	private boolean _isLocal;

	private ClassifiableNamespace _baseNamespace;

	/**
	 * Time strings come from TimeUtil.now; started and finished stay null until classify reaches
	 * those points.
	 */
	private String _timeQueued = null;

	private String _timeStarted = null;

	private String _timeFinished = null;

	private long _elapsedTime;

	/**
	 * Set at construction and replaced only by setClassifyStartTime; classify itself does not
	 * touch it.
	 */
	private Timestamp _classifyStartTime = new Timestamp(System
			.currentTimeMillis());

	private Map<String, Set<ClassifierRole>> _definingRoles;

	private Map<String, ClassifierRoleType> _roleTypes;

	private Map<String, ClassifierConcept> _concepts;

	/**
	 * Either created by classify, loaded from disk, or, for an extension, the very same object the
	 * base namespace holds.
	 */
	private SnorocketReasoner _reasoner = null;

	private Ontology _classifiedOntology = null;

	private Collection<Axiom> _inferredAxioms = null;

	private Collection<NamedRole> _namedRoles = null;

	/**
	 * Child gid to parent gids; stays null unless a local classify finishes with no errors.
	 */
	private Map<String, Set<String>> _inferredSupers = null;

	private Collection<ClassifierRole> _inferredRoles = null;

	/**
	 * A LinkedHashSet keeps errors in the order the checks add them and drops any entry equal to
	 * one already present.
	 */
	private Collection<TClassifierError> _classifierErrors = null;

	/**
	 * Read and written only inside this object's monitor so another thread can poll progress while
	 * classify runs.
	 */
	private ClassifierProgress _currentProgress = ClassifierProgress.QUEUED;

	private static Logger logger = Logger.getLogger(ClassifiableNamespace.class
			.getSimpleName());

	public ClassifiableNamespace(int namespaceId, String name) {
		// Shorthand for a local namespace with no version and no base, i.e. not an extension.
		this(namespaceId, name, null, true, null);
	}

	public ClassifiableNamespace(int namespaceId, String name,
			TContentVersion version, boolean isLocal,
			ClassifiableNamespace baseNamespace) {
		// Queue time is taken at construction, before any classify call.
		_timeQueued = TimeUtil.now();
		_namespaceId = namespaceId;
		_name = name;
		_version = version;
		_isLocal = isLocal;
		_baseNamespace = baseNamespace;

		_classifierErrors = new LinkedHashSet<TClassifierError>();

		logger.setLevel(CLASSIFIER_LOGGER_LEVEL);
	}

	public void setData(Map<String, ClassifierConcept> concepts,
			Map<String, ClassifierRoleType> roleTypes,
			Map<String, Set<ClassifierRole>> definingRoles) {
		// The maps are stored as given, not copied, so later changes by the caller show up here.
		_roleTypes = roleTypes;
		_definingRoles = definingRoles;
		_concepts = concepts;
	}

	/**
	 * Releases input and intermediate data, recursing down the base chain first. The reasoner,
	 * inferred supers, inferred roles and errors survive, so results stay readable after classify.
	 * Afterwards getDefinedConceptGids cannot run because _concepts is null.
	 */
	public void cleanup() {
		if (_baseNamespace != null) {
			_baseNamespace.cleanup();
		}

		_definingRoles = null;
		_roleTypes = null;
		_concepts = null;
		_classifiedOntology = null;
		_inferredAxioms = null;
		_namedRoles = null;
	}

	public boolean loadSavedReasoner() {
		// Looks up the file path ReasonerFileUtil assigns to this namespace.
		File reasonerFile = ReasonerFileUtil.getReasonerFile(this);
		return this.loadSavedReasoner(reasonerFile);
	}

	/**
	 * Returns whether a reasoner is held after the attempt. A missing file leaves any earlier
	 * reasoner in place, so true does not always mean a load happened. On any load failure the
	 * file is deleted, and a failed delete is only logged.
	 */
	public boolean loadSavedReasoner(File reasonerFile) {
		if (reasonerFile.exists()) {
			InputStream in;
			FileInputStream fin = null;

			try {
				fin = new FileInputStream(reasonerFile);
				in = new GZIPInputStream(fin);
				_reasoner = SnorocketReasoner.load(in);
				// Closing the GZIP stream also closes the file stream it wraps.
				in.close();
			} catch (Exception e) {
				// The GZIP stream may never have been created, so the file stream is closed
				// directly.
				closeQuietly(fin);
				logger.severe("There was a problem loading the reasoner from disk.");
				logger.info("Deleting the reasoner from disk...");
				if (!reasonerFile.delete()) {
					logger
							.severe("There was a problem deleting the reasoner file. The reasoner will be overwritten.");
				}
			}
		}

		return _reasoner != null;
	}

	/**
	 * Writes the reasoner gzipped; on failure it closes the stream, deletes the partial file if
	 * present and rethrows unchecked. classify therefore stops before cleanup and timing.
	 */
	private void saveReasoner() {
		File reasonerFile = ReasonerFileUtil.getReasonerFileForSave(this);

		OutputStream out;
		FileOutputStream fout = null;

		try {
			fout = new FileOutputStream(reasonerFile);
			out = new GZIPOutputStream(fout);
			_reasoner.save(out);
			out.close();
		} catch (Exception e) {
			closeQuietly(fout);
			logger.severe("There was a problem saving the reasoner to disk.");
			if (reasonerFile.exists()) {
				logger.info("Deleting the reasoner from disk...");
				if (!reasonerFile.delete()) {
					logger
							.severe("There was a problem deleting the reasoner file. "
									+ "The reasoner file must be manually deleted."
									+ "\nReasoner file: "
									+ ReasonerFileUtil
											.getReasonerFilename(this));
				}
			}

			throw new RuntimeException(e);
		}
	}
	
	public Timestamp getClassifyStartTime() {
		return _classifyStartTime;
	}
	
	public void setClassifyStartTime() {
		setClassifyStartTime(System.currentTimeMillis());
	}

	public void setClassifyStartTime(long time) {
		_classifyStartTime = new Timestamp(time);
	}
	
	public SnorocketReasoner getReasoner() {
		return _reasoner;
	}

	public Collection<Axiom> getInferredAxioms() {
		return _inferredAxioms;
	}

	public Collection<NamedRole> getNamedRoles() {
		return _namedRoles;
	}

	/**
	 * Copies into a LinkedHashSet, dropping duplicates and keeping order. populateInferredRoles
	 * iterates this, so it must be set before a local classify, and cleanup clears it.
	 */
	public void setNamedRoles(Collection<NamedRole> value) {
		_namedRoles = new LinkedHashSet<NamedRole>();
		for (NamedRole nr : value)
			_namedRoles.add(nr);
	}

	public boolean isExtension() {
		return _baseNamespace != null;
	}

	public boolean isLocal() {
		return _isLocal;
	}

	public Collection<TClassifierError> getClassifierErrors() {
		return _classifierErrors;
	}

	public boolean hasErrors() {
		// Null-safe: an empty or null error set counts as no errors.
		return _classifierErrors != null && _classifierErrors.size() > 0;
	}

	public ClassifiableNamespace getBaseNamespace() {
		return _baseNamespace;
	}

	public int getNamespaceId() {
		return _namespaceId;
	}

	public String getName() {
		return _name;
	}

	public TContentVersion getVersion() {
		return _version;
	}

	public Map<String, Set<ClassifierRole>> getDefiningRoles() {
		return _definingRoles;
	}

	public Map<String, ClassifierRoleType> getRoleTypes() {
		return _roleTypes;
	}

	public Map<String, ClassifierConcept> getConcepts() {
		return _concepts;
	}

	/**
	 * Needs the concepts from setData, so call it before cleanup.
	 */
	public Set<Long> getDefinedConceptGids() {
		Set<Long> definedConceptGids = new LinkedHashSet<Long>();
		for (ClassifierConcept concept : _concepts.values()) {
			if (concept.isDefined()) {
				definedConceptGids.add(concept.getGid());
			}
		}

		return definedConceptGids;
	}

	public Ontology getClassifiedOntology() {
		return _classifiedOntology;
	}

	public Collection<ClassifierRole> getInferredRoles() {
		return _inferredRoles;
	}

	public Map<String, Set<String>> getInferredSupers() {
		return _inferredSupers;
	}

	/**
	 * The steps must run in this order: errors come from the pre-checks and ontology check, the
	 * inferred results need the classified ontology, and cleanup runs last because it nulls fields
	 * the populate methods read. If the pre-check fails, _timeStarted is set but _timeFinished
	 * stays null and the elapsed time stays 0.
	 */
	public void classify() {
		_timeStarted = TimeUtil.now();

		Timer timer = new Timer();
		timer.start();

		if (preClassifyErrorCheck()) {
			setProgress(ClassifierProgress.BUILD_AXIOMS);
			Set<Axiom> axioms = AxiomFactory.buildAxioms(this);
			// An extension loads its axioms into its base's reasoner object, so the base must
			// already hold one, either loaded or classified.
			if (this.isExtension())
				_reasoner = this.getBaseNamespace().getReasoner();
			else
				_reasoner = new SnorocketReasoner();

			setProgress(ClassifierProgress.LOAD_AXIOMS);
			_reasoner.loadAxioms(axioms);

			// Non-local namespaces are not classified here; saving lets a later extension load
			// this reasoner.
			if (this.isLocal()) {
				setProgress(ClassifierProgress.CLASSIFY);
				_reasoner.classify();

				setProgress(ClassifierProgress.BUILD_ONTOLOGY);
				_classifiedOntology = _reasoner.getClassifiedOntology();

				setProgress(ClassifierProgress.GET_INFERRED);
				_inferredAxioms = _reasoner.getInferredAxioms();

				setProgress(ClassifierProgress.CHECKING_ERRORS);
				// Errors from the classified ontology are appended to the pre-check errors. If any
				// exist, both populate steps are skipped and their results stay null.
				_classifierErrors.addAll(OntologyUtil.getOntologyErrors(this));
				if (!this.hasErrors()) {
					setProgress(ClassifierProgress.POP_INF_HIERARCHY);
					populateInferredSupers();

					setProgress(ClassifierProgress.POP_INF_ROLES);
					populateInferredRoles();
				}
			} else {
				setProgress(ClassifierProgress.SAVING_BASE);
				saveReasoner();
			}

			setProgress(ClassifierProgress.CLEANUP);
			// Also cleans every base namespace through the recursion in cleanup.
			this.cleanup();

			timer.stop();
			_elapsedTime = timer.getElapsedTime();
			_timeFinished = TimeUtil.now();
		} else {
			logger
					.info("Pre-Classification Error Check failed. Aborting classification");
		}
	}

	/**
	 * Maps each concept gid to the gids of its direct parents in the classified ontology, skipping
	 * TOP, BOTTOM and any node whose gid is "0", both as child and as parent. For an extension, a
	 * pair is kept only if the child or the parent belongs to this namespace. For example, in
	 * extension namespace 5, a base child from namespace 3 keeps a parent from namespace 5 but
	 * drops a parent from namespace 3. A child with no kept parents gets no entry.
	 */
	private void populateInferredSupers() {
		_inferredSupers = new HashMap<String, Set<String>>();

		Ontology ontology = getClassifiedOntology();
		Collection<Node> nodes = ontology.getNodeMap().values();
		Node TOP = ontology.getTopNode();
		Node BOTTOM = ontology.getBottomNode();

		for (Node node : nodes) {
			// TOP and BOTTOM are compared by identity with the ontology's own node objects.
			if (node == TOP || node == BOTTOM
					|| "0".equals(OntologyUtil.getGidFromNode(node)))
				continue;

			String conceptGid = OntologyUtil.getGidFromNode(node);
			boolean isChildFromNamespace = true;
			if (this.isExtension()) {
				// a child is from this namespace if the child is not in the
				// base namespace
				isChildFromNamespace = ClassifierDataTypeUtil
						.namespaceIdFromGid(conceptGid) == _namespaceId;
			}

			for (Node parentNode : node.getParents()) {
				if (parentNode == TOP || parentNode == BOTTOM
						|| "0".equals(OntologyUtil.getGidFromNode(parentNode)))
					continue;

				String parentGid = OntologyUtil.getGidFromNode(parentNode);

				// if this is an extension namespace, only take relationships
				// involving the current namespace
				if (!isChildFromNamespace) {
					if (ClassifierDataTypeUtil.namespaceIdFromGid(parentGid) != _namespaceId) {
						// if neither child nor parent is from the current
						// namespace, skip this parent
						continue;
					}
				}

				// Entries are created only when a first parent is kept.
				if (!_inferredSupers.containsKey(conceptGid)) {
					_inferredSupers.put(conceptGid, new LinkedHashSet<String>());
				}
				_inferredSupers.get(conceptGid).add(parentGid);
			}
		}
	}

	/**
	 * Rebuilds the inferred roles from inferred inclusion axioms whose left side is a named
	 * concept that is both affected and in this namespace. A single existential on the right is
	 * wrapped as a one-item conjunction; any other right side is skipped. Each existential in the
	 * conjunction becomes one group. A conjunction filler yields its nested existentials whose
	 * role id is a named role, minus those OntologyUtil marks redundant. An existential filler
	 * yields one role, without the named-role check. Any other filler yields an empty group.
	 */
	private void populateInferredRoles() {
		_inferredRoles = new LinkedHashSet<ClassifierRole>();

		// cycle through the named roles
		Set<String> validRoleNames = new LinkedHashSet<String>();
		// Only roles inside role groups are filtered against these ids.
		for (NamedRole namedRole : _namedRoles) {
			validRoleNames.add(namedRole.getId());
		}

		// get the changed ontology nodes
		Set<String> affectedGids = getAffectedGids();

		// set roles
		Collection<Axiom> axioms = this.getInferredAxioms();
		for (Axiom axiom : axioms) {
			if (axiom instanceof ConceptInclusion) {
				ConceptInclusion ci = (ConceptInclusion) axiom;
				if (ci.getLhs() instanceof NamedConcept) {
					NamedConcept concept = (NamedConcept) ci.getLhs();
					// only consider the changed nodes
					if (affectedGids.contains(concept.getId())) {
						// Gids are parsed as longs, so a non-numeric concept id throws
						// NumberFormatException.
						long conceptGid = Long.parseLong(concept.getId());

						// only consider concepts from the current namespace
						if (ClassifierDataTypeUtil.namespaceIdFromGid(conceptGid) == _namespaceId) {
							Concept rhs = ci.getRhs();
							Conjunction conj = null;
							if (rhs instanceof Existential) {
								conj = new Conjunction(new Concept[] { rhs });
							} else if (rhs instanceof Conjunction) {
								conj = (Conjunction) rhs;
							} else {
								// axiom RHS is not a valid type, continue to
								// next RHS
								continue;
							}

							// populate roles into role groups
							Set<Set<ClassifierRole>> roleGroups = new LinkedHashSet<Set<ClassifierRole>>();
							Concept[] conjConcepts = conj.getConcepts();
							for (Concept conjConcept : conjConcepts) {
								if (conjConcept instanceof Existential) {
									Existential existential = (Existential) conjConcept;
									Set<ClassifierRole> inferredRoles = new LinkedHashSet<ClassifierRole>();
									Set<ClassifierRole> redundantRoles = new LinkedHashSet<ClassifierRole>();

									if (existential.getConcept() instanceof Conjunction) {
										// role group, populate roles
										Conjunction roleGroupConjunction = (Conjunction) existential
												.getConcept();
										for (Concept roleGroupConcept : roleGroupConjunction
												.getConcepts()) {
											if (roleGroupConcept instanceof Existential) {
												// only populate role if its
												// role type is "valid"
												if (validRoleNames
														.contains(((NamedRole) ((Existential) roleGroupConcept)
																.getRole())
																.getId())) {
													inferredRoles
															.add(new ClassifierRole(
																	conceptGid,
																	(Existential) roleGroupConcept));
												}
											}
										}

										// Redundant roles are collected first and removed
										// afterwards; removing inside this loop would throw
										// ConcurrentModificationException and would change the set
										// each later check compares against.
										for (ClassifierRole role : inferredRoles) {
											if (OntologyUtil.isRoleRedundant(
													role, inferredRoles, this)) {
												redundantRoles.add(role);
											}
										}

										inferredRoles.removeAll(redundantRoles);
									} else if (existential.getConcept() instanceof Existential) {
										inferredRoles
												.add(new ClassifierRole(
														conceptGid,
														(Existential) existential
																.getConcept()));
									}

									roleGroups.add(inferredRoles);
								}
							}

							// cycle through role groups and add non-redundant
							// roles
							int nextRoleGroupId = 1;
							for (Set<ClassifierRole> roleGroup : roleGroups) {
								// skip redundant role groups
								// note: roleGroups contains the inferred roles
								// and role groups, not defined roles/role
								// groups
								if (!OntologyUtil.isRoleGroupRedundant(
										roleGroup, roleGroups, this)) {
									int thisRoleGroupId = 0;

									if (roleGroup.size() > 1) {
										// increment the group ID, as this will
										// be a role group
										thisRoleGroupId = nextRoleGroupId;
										nextRoleGroupId++;
									}

									for (ClassifierRole r : roleGroup) {
										// set the role groupId
										r.setGroupId(thisRoleGroupId);
										_inferredRoles.add(r);
									}
								}
							}
						} // if this is a child in the current namespace
					} // if this concept is in the affected gids
				} // if the lhs is a named concept
			} // if this an inclusion axiom
		} // each axiom
	}

	/**
	 * Uses the ontology's affected nodes, or every node when none are reported. It returns their
	 * gids without TOP, BOTTOM and gid "0".
	 */
	private Set<String> getAffectedGids() {
		Set<String> affectedGids = new LinkedHashSet<String>();

		Collection<Node> nodes = this.getClassifiedOntology()
				.getAffectedNodes();
		Node TOP = this.getClassifiedOntology().getTopNode();
		Node BOTTOM = this.getClassifiedOntology().getBottomNode();

		// if the collection of affected nodes is empty, use all nodes
		if (nodes.size() == 0) {
			nodes = this.getClassifiedOntology().getNodeMap().values();
		}

		for (Node node : nodes) {
			if (node == TOP || node == BOTTOM
					|| "0".equals(OntologyUtil.getGidFromNode(node)))
				continue;

			affectedGids.add(OntologyUtil.getGidFromNode(node));
		}

		return affectedGids;
	}

	/**
	 * Non-local namespaces skip the checks, so they pass unless errors were already recorded. All
	 * three checks run and add their errors even when an earlier one failed.
	 */
	public boolean preClassifyErrorCheck() {
		// only local namespaces are checked
		if (this.isLocal()) {
			_classifierErrors.addAll(OntologyUtil.checkForCycles(this));

			_classifierErrors.addAll(OntologyUtil.checkForOrphans(this));

			_classifierErrors
					.addAll(OntologyUtil.checkForKindlessConcepts(this));
		}

		// return boolean indicating error-free or not
		return !this.hasErrors();
	}

	/**
	 * Success mirrors hasErrors; start and finish times are null for steps classify never reached.
	 */
	public TClassifierResult getClassifierResult() {
		TClassifierResult result = new TClassifierResult();
		result.setNamespaceId(_namespaceId);
		result.setNamespaceName(getName());
		result.setSuccess(!this.hasErrors());
		result.setTimeRequested(_timeQueued);
		result.setTimeStarted(_timeStarted);
		result.setTimeFinished(_timeFinished);
		result.setElapsedTime(_elapsedTime);

		return result;
	}

	public boolean hasCycleErrors() {
		return ClassifierDataTypeUtil.hasClassifierErrorType(
				this.getClassifierErrors(), TClassifierErrorType.CYCLE);
	}

	public boolean hasEquivalenceErrors() {
		return ClassifierDataTypeUtil.hasClassifierErrorType(
				this.getClassifierErrors(), TClassifierErrorType.EQUIVALENCE);
	}

	public boolean hasOrphanErrors() {
		return ClassifierDataTypeUtil.hasClassifierErrorType(
				this.getClassifierErrors(), TClassifierErrorType.ORPHAN);
	}

	public boolean hasKindErrors() {
		return ClassifierDataTypeUtil.hasClassifierErrorType(
				this.getClassifierErrors(), TClassifierErrorType.KIND);
	}

	/**
	 * Kind errors take priority, then orphans, then cycles. Any other error type maps to EQ_ERROR,
	 * not only equivalence errors. For example, orphan plus cycle errors give
	 * MISSING_DEFINING_CONCEPT_ERROR.
	 */
	public TClassifyStatus getClassifyStatus() {
		TClassifyStatus status = TClassifyStatus.SUCCESS;
		if (hasErrors()) {
			// prioritized list of errors
			if (hasKindErrors()) {
				status = TClassifyStatus.MISSING_KIND_ERROR;
			} else if (hasOrphanErrors()) {
				status = TClassifyStatus.MISSING_DEFINING_CONCEPT_ERROR;
			} else if (hasCycleErrors()) {
				status = TClassifyStatus.CYCLE_ERROR;
			} else {
				status = TClassifyStatus.EQ_ERROR;
			}
		}

		return status;
	}

	public ClassifierProgress getProgress() {
		synchronized (this) {
			return _currentProgress;
		}
	}

	public void setProgress(ClassifierProgress p) {
		synchronized (this) {
			_currentProgress = p;
		}

		logger.info(getName() + ": " + _currentProgress.toString());
	}

	/**
	 * Null-safe and swallows close failures so the caller's own error handling continues.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
