/*
 * Turns a namespace's defining roles, concept parents and role types into a set of
 * description-logic axioms for the classifier. buildAxioms first groups each concept's existential
 * restrictions by role group and collects each concept's superconcepts. It then emits role
 * inclusions for every role type and supported modifier, and finally an inclusion per concept,
 * plus the reverse inclusion for defined concepts. The static caches _concepts and _roles map each
 * gid to a single NamedConcept or NamedRole instance during one build; they are cleared at the
 * start and end of buildAxioms and are shared by all calls. _currentAction is updated as the build
 * moves on, so getStatus can report it.
 */
package com.eltelor.classifier.util;

import au.csiro.ontology.model.Axiom;
import au.csiro.ontology.model.Concept;
import au.csiro.ontology.model.ConceptInclusion;
import au.csiro.ontology.model.Conjunction;
import au.csiro.ontology.model.Existential;
import au.csiro.ontology.model.NamedConcept;
import au.csiro.ontology.model.NamedRole;
import au.csiro.ontology.model.Role;
import au.csiro.ontology.model.RoleInclusion;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.classifier.ClassifierRole;
import com.eltelor.classifier.ClassifierRoleModifier;
import com.eltelor.classifier.ClassifierRoleType;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class AxiomFactory
{
    private static Logger logger = Logger.getLogger(AxiomFactory.class.getSimpleName());
    /**
     * Keyed by gid so that every reference to the same gid within a build yields the same
     * instance, which keeps the NamedConcept-keyed maps below consistent.
     */
    private static HashMap<String, NamedConcept> _concepts = new HashMap<String, NamedConcept>();
    private static HashMap<String, NamedRole> _roles = new HashMap<String, NamedRole>();
    private static final String IDLE = "Idle";
    /**
     * Text returned by getStatus; it is reset to IDLE when buildAxioms finishes, which also
     * suppresses the percentage.
     */
    private static String _currentAction = IDLE;
    /**
     * Read only by getStatus; a percentage is shown only while _totalProgress is above zero.
     */
    private static long _totalProgress = 0L;
    private static long _currentProgress = 0L;

    public static final String ROOT_GID = "0";

    /**
     * Builds the axiom set for one namespace. The caches are cleared first so nothing from an
     * earlier build is reused, and the namespace receives the roles created here before they are
     * cleared again.
     */
    @SuppressWarnings("unused")

    public static Set<Axiom> buildAxioms(ClassifiableNamespace namespace)
    {
        logger.setLevel(ClassifiableNamespace.CLASSIFIER_LOGGER_LEVEL);
        _currentAction = "Retrieving Data for " + namespace.getName();
        Map<String, Set<ClassifierRole>> definingRoles = namespace.getDefiningRoles();

        // shorthand variables that are needed
        Collection<ClassifierRoleType> roleTypes = namespace.getRoleTypes().values();
        Set<Long> definedConceptGids = namespace.getDefinedConceptGids();

        _concepts.clear();
        _roles.clear();

        // BUILDING AXIOMS

        _currentAction = "Loading Data for " + namespace.getName();
        // For each cgid, keep map of existentials with gid keys (each key is a role group).
        HashMap<NamedConcept, HashMap<String, Set<Existential>>> existentials =
                new HashMap<NamedConcept, HashMap<String, Set<Existential>>>();

        logger.finest("Create existentials for Defining Roles");
        for (Set<ClassifierRole> roles : definingRoles.values())
        {
            for (ClassifierRole definingRole : roles)
            {
                // Only process roles with a supported modifier ID
                if (ClassifierRoleModifier.isSupported(definingRole.getModifierId()))
                {
                    NamedConcept concept = createNamedConcept(definingRole.getConceptGid());
                    NamedRole role = createNamedRole(definingRole.getEncodedRoleId());
                    NamedConcept filler = createNamedConcept(definingRole.getValueConceptGid());
                    // Group "0" holds ungrouped roles; every other group id collects roles that
                    // belong together in one role group, as handled below.
                    String groupId = definingRole.getGroupId();

                    // Nested maps are created lazily, so a concept appears in existentials only if
                    // it has at least one role with a supported modifier.
                    if (!existentials.containsKey(concept))
                        existentials.put(concept, new HashMap<String, Set<Existential>>());

                    HashMap<String, Set<Existential>> groups = existentials.get(concept);
                    if (!groups.containsKey(groupId))
                        groups.put(groupId, new LinkedHashSet<Existential>());

                    groups.get(groupId).add(new Existential(role, filler));
                }
            }
        }

        // Concepts flagged as root get this gid-"0" concept as their only superconcept.
        NamedConcept ROOT = createNamedConcept(ROOT_GID);

        // Loops through the defining view of all concepts in the namespace to build map of data

        HashMap<NamedConcept, Set<Concept>> supers = new HashMap<NamedConcept, Set<Concept>>();

        // Collect superconcepts from concepts
        logger.finest("Load map of Defining Concepts");
        for (String cGid : namespace.getConcepts().keySet())
        {
            NamedConcept concept = createNamedConcept(cGid);

            if (namespace.getConcepts().get(cGid).isRoot())
            {
                supers.put(concept, new LinkedHashSet<Concept>());
                supers.get(concept).add(ROOT);
            }
            else
            {
                // A non-root concept with no parent gids gets no entry in supers at all.
                for (long sGid : namespace.getConcepts().get(cGid).getParentGids())
                {
                    NamedConcept superConcept = createNamedConcept(Long.toString(sGid));
                    if (!supers.containsKey(concept))
                        supers.put(concept, new LinkedHashSet<Concept>());
                    supers.get(concept).add(superConcept);
                }
            }
        }

        _currentAction = "Building Classifier Axioms for " + namespace.getName();
        Set<Axiom> axioms = new LinkedHashSet<Axiom>();

        // The shared "roleGroup" role wraps every existential below and sits in the middle of each
        // right-identity chain.
        NamedRole roleGroup = createNamedRole("roleGroup");

        logger.finest("Create Role Inclusion Axioms");
        Collection<Integer> supportedModifierIds = ClassifierRoleModifier.getAllSupportedIds();
        for (ClassifierRoleType role : roleTypes)
        {
            for (int modifierId : supportedModifierIds)
            {
                // Each role type expands to one encoded role per supported modifier, so the role
                // hierarchy is repeated per modifier; e.g. two modifiers and a role type with a
                // parent yield two parent RoleInclusion axioms.
                Role r = createNamedRole(ClassifierRole.encodeRoleId(role.getTypeGid(), modifierId));
                if (role.hasParent())
                {
                    // Child and parent are encoded with the same modifier, so roles with different
                    // modifiers are never related here.
                    Role p = createNamedRole(ClassifierRole.encodeRoleId(role.getParentRoleTypeGid(), modifierId));
                    axioms.add(new RoleInclusion(new Role[] {r}, p));
                }
                if (role.hasRightId())
                {
                    Role ri = createNamedRole(ClassifierRole.encodeRoleId(role.getRightIdentityTypeGid(), modifierId));
                    // Chain r ∘ roleGroup ∘ ri ⊑ r: reaching the right-identity role through a
                    // role group after r still counts as r.
                    axioms.add(new RoleInclusion(new Role[] {r, roleGroup, ri}, r));
                }
            }
        }

        // Generate axioms from the existentials
        logger.finest("Create Axioms for Existentials");
        for (NamedConcept concept : existentials.keySet())
        {
            HashMap<String, Set<Existential>> roleGroups = existentials.get(concept);

            Set<Concept> rhsConcepts = new LinkedHashSet<Concept>();

            for (String groupId : roleGroups.keySet())
            {
                // Each ungrouped existential gets its own roleGroup wrapper, while a numbered
                // group becomes one roleGroup over the conjunction of its members; e.g. group "0"
                // {a} and group "2" {b, c} give roleGroup.a and roleGroup.(b ⊓ c).
                if (groupId.equals("0"))
                {
                    for (Existential e : roleGroups.get(groupId))
                        rhsConcepts.add(new Existential(roleGroup, e));
                }
                else
                    rhsConcepts.add(new Existential(roleGroup, new Conjunction(roleGroups.get(groupId))));
            }

            // concatenate with superConcepts, so we don't lose any existing subsumptions
            Set<Concept> sups = supers.get(concept);
            if (sups != null)
            {
                rhsConcepts.addAll(sups);
                // Removing the entry marks this concept as handled, so the later loop over supers
                // deals only with concepts that have no existentials.
                supers.remove(concept);
            }

            // A single conjunct is used directly rather than wrapped in a one-element Conjunction;
            // with no conjuncts no axiom is emitted.
            Concept rhs = null;
            if (rhsConcepts.size() == 1)
                rhs = rhsConcepts.iterator().next();
            else if (rhsConcepts.size() > 1)
                rhs = new Conjunction(rhsConcepts);

            if (rhs != null)
            {
                axioms.add(new ConceptInclusion(concept, rhs));
                // Defined concepts also get the reverse inclusion, which makes concept and rhs
                // equivalent; the id is parsed as a long, so concept gids reaching here must be
                // numeric.
                if (definedConceptGids.contains(Long.parseLong(concept.getId())))
                    axioms.add(new ConceptInclusion(rhs, concept));
            }

        }

        logger.finest("Create Axioms for Defining Concepts not created with Existentials");
        // Left with only superConcept relationships remaining
        for (NamedConcept concept : supers.keySet())
        {
            // Applies the same rhs and equivalence rules as the existential loop, for concepts
            // that only have superconcepts.
            if (!existentials.containsKey(concept))
            {
                Set<Concept> rhsConcepts = supers.get(concept);

                Concept rhs = null;
                if (rhsConcepts.size() == 1)
                    rhs = rhsConcepts.iterator().next();
                else if (rhsConcepts.size() > 1)
                    rhs = new Conjunction(rhsConcepts);

                if (rhs != null)
                {
                    axioms.add(new ConceptInclusion(concept, rhs));
                    if (definedConceptGids.contains(Long.parseLong(concept.getId())))
                        axioms.add(new ConceptInclusion(rhs, concept));
                }
            }
        }

        namespace.setNamedRoles(_roles.values());
        logger.finest("Clear cache of concepts and roles");
        _concepts.clear();
        _roles.clear();

        _currentAction = IDLE;
        return axioms;
    }

    /**
     * Returns the cached concept for gid, creating and caching it on first use.
     */
    private static NamedConcept createNamedConcept(String gid)
    {
        NamedConcept concept = _concepts.get(gid);
        if (concept == null)
        {
            concept = new NamedConcept(gid);
            _concepts.put(gid, concept);
        }
        return concept;
    }

    /**
     * Same lookup-or-create as createNamedConcept, over the role cache; every role created this
     * way is later passed to setNamedRoles.
     */
    private static NamedRole createNamedRole(String gid)
    {
        NamedRole role = _roles.get(gid);
        if (role == null)
        {
            role = new NamedRole(gid);
            _roles.put(gid, role);
        }
        return role;
    }

    public static String getStatus()
    {
        String status = _currentAction;
        // Outside a build, or while no total is set, only the action text is returned.
        if (!_currentAction.equals(IDLE) && _totalProgress > 0)
            status += " (" + (_currentProgress / _totalProgress) * 100 + "%)";
        return status;
    }

}
