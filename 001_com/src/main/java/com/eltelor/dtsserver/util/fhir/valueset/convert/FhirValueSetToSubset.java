/*
 * Turns a FHIR ValueSet, as XML or already parsed, into a subset: a new subset, a new version of
 * the subset matching its URL, or a rewrite of a working version found by FHIR id.
 * convertValueSetToSubset checks ids, URLs and version names against existing content.
 * processIncludes and processExcludes then fill instance maps keyed by a system's "url|version"
 * canonical, plus lists for clauses naming only value sets. Once the subset version exists,
 * buildIncludeExcludeFilters turns that state into the namespace and subset filters of an
 * expression. The expression is saved, and built asynchronously when it holds any filter.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.parser.valueset.ValueSetParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.util.fhir.valueset.convert.operator.FhirOperatorFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.hl7.fhir.Canonical;
import org.hl7.fhir.Uri;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetCompose;
import org.hl7.fhir.ValueSetConcept;
import org.hl7.fhir.ValueSetFilter;
import org.hl7.fhir.ValueSetInclude;
import org.slf4j.Logger;

public class FhirValueSetToSubset {
  private static final TContentAttributeSetDescriptor NO_CONTENT_ASD = new TContentAttributeSetDescriptor();
  private static final TContentAttributeSetDescriptor ALL_CONTENT_ASD = new TContentAttributeSetDescriptor();
  static {
    ALL_CONTENT_ASD.setAllPropertyTypes(true);
  }
  private static final boolean DEBUG = true;

  private final Logger logger = LoggerForEjbs.get();
  /**
   * Value-set-only clauses from compose.include; each entry heads a chain of AND'd filters linked
   * through setFilter.
   */
  private List<ConvertFilter> includeSubsetList;
  /**
   * Same as includeSubsetList but for compose.exclude; each entry later goes under the exclude
   * filter of every namespace filter and every include subset filter.
   */
  private List<ConvertFilter> excludeSubsetList;
  // Concepts and filters arranged by Canonical URL of include system
  private HashMap<String, List<ComposeConcept>> includeConceptMap;
  /**
   * Per canonical, the heads of filter chains from include clauses; the filters and value sets
   * named in one clause are AND'd into a single chain.
   */
  private HashMap<String, List<ConvertFilter>> includeFilterMap;
  private HashMap<String, List<ComposeConcept>> excludeConceptMap;
  private HashMap<String, List<ConvertFilter>> excludeFilterMap;
  /**
   * Canonical to resolved namespace and version, for includes and excludes alike; its keys decide
   * which namespace filters are built, and a null namespace marks an unknown system that the build
   * step creates.
   */
  private HashMap<String, NamespaceVersion> spaceVersionMap;

  private NamespaceDao namespaceDao;
  private ConceptDao conceptDao;
  private SubsetDao subsetDao;
  private FhirNamespaceUtility namespaceUtility;
  private FhirSubsetUtility subsetUtility;
  private TAuthority fhirAuthority;

  /**
   * Resolves the FHIR authority once and hands it to both utilities; the include/exclude state
   * starts empty.
   */
  public FhirValueSetToSubset(AuthorityDao authorityDao, NamespaceDao namespaceDao, SearchDao searchDao,
      ConceptNavDao navDao, ConceptDao conceptDao, SubsetDao subsetDao) throws Exception {

    this.namespaceDao = namespaceDao;
    this.conceptDao = conceptDao;
    this.subsetDao = subsetDao;
    this.includeSubsetList = new ArrayList<ConvertFilter>();
    this.excludeSubsetList = new ArrayList<ConvertFilter>();
    this.includeConceptMap = new HashMap<String, List<ComposeConcept>>();
    this.includeFilterMap = new HashMap<String, List<ConvertFilter>>();
    this.excludeConceptMap = new HashMap<String, List<ComposeConcept>>();
    this.excludeFilterMap = new HashMap<String, List<ConvertFilter>>();
    this.spaceVersionMap = new HashMap<String, NamespaceVersion>();

    fhirAuthority = FhirSubsetUtility.getFHIRAuthority(authorityDao);
    namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, navDao, conceptDao, fhirAuthority);
    subsetUtility = new FhirSubsetUtility(subsetDao, namespaceDao, searchDao, fhirAuthority);
  }

  /**
   * Updates by FHIR id: a ValueSet id, when present, must equal the request id. With no subset
   * version under that id, the ValueSet is converted as new; otherwise only a working version may
   * be written. Returns the id produced by convertValueSetToSubset.
   */
  public String updateSubsetWithValueSet(String id, String xml, FhirValueSetDao dao) throws Exception {
    logger.info("update, reading valueset xml ...");
    ValueSet valueSet = (ValueSet) FhirXmlTranslator.getInstance().getResourceFromXml(xml,
        org.hl7.fhir.ValueSet.class);

    if (valueSet.getId() != null && !valueSet.getId().getValue().equals(id))
      throw new Exception("Request id does not equal ValueSet id.");

    SubsetVersion ssv = subsetUtility.getVersionByFhirId(id);

    if (ssv == null) {
      return convertValueSetToSubset(valueSet, null);
    } else {
      if (!FhirSubsetUtility.isWorkingVersion(ssv.getVersion()))
        throw new Exception("Only latest version of a Namespace can be updated.");

      return convertValueSetToSubset(valueSet, ssv);
    }
  }

  /**
   * Parses the XML and converts it with no existing version, so the URL lookup decides between a
   * new subset and a new version.
   */
  public String convertValueSetToSubset(String xml) throws Exception {
    System.out.println("save, reading valueset xml ...");
    ValueSet valueSet = (ValueSet) FhirXmlTranslator.getInstance().getResourceFromXml(xml,
        org.hl7.fhir.ValueSet.class);
    return convertValueSetToSubset(valueSet, null);
  }

  /**
   * Works in four stages: validate against existing content, collect the compose clauses, create
   * or publish the subset version, then build and save its expression. With ssv null, the subset
   * is found by URL, if any; with ssv set, it is the one being updated. Every exception, checked
   * ones included, leaves as a RuntimeException wrapping it. Returns the FHIR id of the resulting
   * content version.
   */
  public String convertValueSetToSubset(ValueSet valueSet, SubsetVersion ssv) throws Exception {
    TSubset subset = null;
    TSubset oldSubset = null;
    boolean noPublish = false;
    try {
      ValueSetParser parser = new ValueSetParser(valueSet);
      String id = parser.getId();
      String name = parser.getName();
      System.out.println(
          "converting valueset='" + id + "(name: " + name + ") ' with" + (ssv==null?"out":"") + " update");

      if (ssv == null) {
        subset = null;
        // Checks if update to subset made without subset version
        oldSubset = valueSet.getUrl() == null ? null : subsetUtility.getSubset(valueSet.getUrl(), false);
        if (oldSubset == null) {
          System.out.println("converting to new subset");
        } else {
          System.out.println("converting to new subset version");
          if (valueSet.getVersion() != null) {
            TContentVersion version = subsetUtility
                .getVersionByFhirName(oldSubset, valueSet.getVersion().getValue());
            // A version name already on the subset may be reused only when the version holding it
            // is deleted.
            if (version != null && !FhirSubsetUtility.isDeletedResource(version))
              throw new Exception("Submitted version '" + valueSet.getVersion().getValue() +
                  "' already exists on Subset.");
          }
        }
      } else {
        // Setting both means the id check below treats this as an update, not as a new version.
        subset = oldSubset = ssv.getSubset();

        if (valueSet.getUrl() != null && !valueSet.getUrl().getValue().equals(subsetUtility.getURLString(subset)))
          throw new Exception("Update URL does not match requested ValueSet URL.");

        if (valueSet.getVersion() != null) {
          TContentVersion version = subsetUtility
              .getVersionByFhirName(subset, valueSet.getVersion().getValue());
          // In an update, the version name may also belong to the working version itself, which is
          // the one being rewritten.
          if (version != null && !FhirSubsetUtility.isDeletedResource(version) &&
              !FhirSubsetUtility.isWorkingVersion(version))
            throw new Exception("Submitted version '" + valueSet.getVersion().getValue() +
                "' already exists on ValueSet in non-Working Subset Version.");
        }
      }

      // Id check against the found subset. Example: a new submission whose id names a live version
      // fails. One that names a deleted version passes, and if that deleted version is the working
      // one, noPublish keeps the subset from being published first. In an update, the id may only
      // point to the working version.
      if (oldSubset != null && valueSet.getId() != null && !valueSet.getId().getValue().equals("")) {
        String idName = valueSet.getId().getValue();
        TContentVersion ver = subsetUtility.getVersionByFhirId(oldSubset, idName);
        if (ver != null) {
          if (subset == null) {
            // check if no update to old subset
            if (!FhirSubsetUtility.isDeletedResource(ver)) {
              throw new Exception("Submitted id '" + idName + "' already exists on ValueSet.");
            } else {
              noPublish = FhirSubsetUtility.isWorkingVersion(ver);
            }
          } else {
            if(!FhirSubsetUtility.isWorkingVersion(ver))
              throw new Exception("Cannot write to non-Working Subset Version.");
          }
        }
      }

      ValueSetCompose compose = valueSet.getCompose();
      if (compose != null) {
        Date date = null;
        // The locked date is applied only to includes that give no system version.
        if (compose.getLockedDate() != null)
          date = FhirTimeUtil.getFhirTimeStampAsDate(compose.getLockedDate().getValue());

        processIncludes(compose.getInclude(), date);
        processExcludes(compose.getExclude(), date);
      }

      // For a new version of an existing subset, the current one is published first and the result
      // is passed on; for a brand new subset, subset stays null and createSubset makes one.
      if (subset == null) {
        if (oldSubset != null) {
          if (!noPublish)
            subset = subsetUtility.publishVersion(oldSubset);
          else
            subset = oldSubset;
        }
      }

      ssv = subsetUtility.createSubset(valueSet, subset);
      System.out.println("SubsetVersion " + ssv + " returned from create");

      // Removes any FHIR_Display property from the version just created or updated.
      cleanVersion(ssv.getVersion());

      TSubsetExpression expression = new TSubsetExpression();
      if (compose != null) // no expression without compose clause
        buildIncludeExcludeFilters(ssv, expression);
      System.out.println("subset expression created");

      // The expression is saved even when it is empty, as for a ValueSet without compose.
      subsetDao.saveSubsetExpression(ssv.getSubset().getId(), expression);
      System.out.println("SubsetVersion " + ssv + " updated with expression");
      // A build runs only when there is at least one namespace or subset filter to evaluate.
      if (expression.getNamespaceFilters().size() > 0 || expression.getSubsetFilters().size() > 0) {
        subsetDao.buildSubsetAsync(ssv.getSubset().getId());
        System.out.println("returned from async subset build");
      }

      TContentVersion subsetVersion = ssv.getVersion();
      String rtn = FhirSubsetUtility.getIdForContentVersion(subsetVersion);
      return rtn;

    } catch (Exception e) {
      // The stack trace is printed, then the cause is wrapped, so the validation errors thrown
      // above reach callers as RuntimeException.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Includes and excludes share processIncludeExclude and differ only in which maps and list they
   * fill.
   */
  private void processIncludes(List<ValueSetInclude> includeList, Date date) throws Exception {
    System.out.println("processing includes");
    for (ValueSetInclude include : includeList) {
      processIncludeExclude(include, date, includeConceptMap, includeFilterMap, includeSubsetList, true);
    }
  }

  /**
   * The false flag only changes the wording of the error for a clause with neither system nor
   * value set.
   */
  private void processExcludes(List<ValueSetInclude> excludeList, Date date) throws Exception {
    System.out.println("processing excludes");
    for (ValueSetInclude exclude : excludeList) {
      processIncludeExclude(exclude, date, excludeConceptMap, excludeFilterMap, excludeSubsetList, false);
    }
  }

  /**
   * Records one include or exclude clause. With a system, it resolves the namespace version and
   * files concepts and filter chains under the canonical "url|version"; for example, url abc with
   * no version gives the key "abc|". Without a system, the clause must list value sets, and their
   * chain goes to subsetList. Throws when a known system lacks the named version or concept, or
   * when an unknown system is given filters or a version.
   */
  private void processIncludeExclude(ValueSetInclude include,
                                     Date lockedDate,
                                     HashMap<String, List<ComposeConcept>> conceptMap,
                                     HashMap<String, List<ConvertFilter>> filterMap,
                                     List<ConvertFilter> subsetList,
                                     boolean isInclude) throws Exception {
    NamespaceVersion nsv;
    Uri system = include.getSystem();
    if (system != null) {
      String urlName = system.getValue();
      String verName = include.getVersion() == null ? "" : include.getVersion().getValue();
      String canonical = urlName + "|" + verName;
      // A locked date picks the namespace version only when the clause names none.
      Date date = verName.equals("") ? lockedDate : null;
      System.out.println("processing includes/excludes for system='" + system.getValue() +
          "' version='" + verName + "' date=" + date);

      nsv = namespaceUtility.getNamespaceVersion(urlName, verName, date, false,
          FhirContentUtility.ResourceType.CODE_SYSTEM);

      System.out.println("found namespace '" + (nsv.getNamespace() == null ? "" : nsv.getNamespace().getName()) +
          "' version='" + (nsv.getVersion() == null ? "" : nsv.getVersion().getName()) + "'");
      TNamespace space = nsv.getNamespace();
      TContentVersion version = nsv.getVersion();

      // check for unknown space (or version)
      if (space == null) {
        if (include.getFilter().size() > 0)
          throw new Exception("Filters not permitted for unknown system '" + urlName + "'");
        if (!verName.equals(""))
          throw new Exception("Version cannot be specified for unknown system '" + urlName + "'");

        // An empty-named placeholder version means unversioned downstream: it yields a null
        // release date here and in the build step.
        version = new TContentVersion();
        version.setName("");

      } else {
        if (verName.equals("")) {
          version = new TContentVersion();
          version.setName("");
        } else {
          if (version == null) throw new Exception("Unknown version '" + verName + "' of system '" + urlName + "'");
        }
      }
      nsv.setVersion(version);
      // A canonical seen in two clauses keeps the later resolution here, while its concept and
      // filter lists are created once and then added to.
      spaceVersionMap.put(canonical, nsv);

      // Concepts in a versioned system are looked up as of that version's release date.
      Calendar cal = version.getName().equals("") ? null : version.getReleaseDate();

      if (conceptMap.get(canonical) == null)
        conceptMap.put(canonical, new ArrayList<>());
      if (filterMap.get(canonical) == null)
        filterMap.put(canonical, new ArrayList<>());

      for (ValueSetConcept vsConcept : include.getConcept()) {
        System.out.println("processing vsConcept='" + vsConcept.getCode().getValue() + "'");
        ComposeConcept comCon = new ComposeConcept(vsConcept);
        // check if unknown space
        if (space != null) {
          // Only concepts of a known system are verified; for an unknown system every code is
          // accepted as given.
          if (namespaceUtility.findConcept(comCon, space, cal) != null)
            conceptMap.get(canonical).add(comCon);
          else
            throw new Exception("Unknown concept '" + vsConcept.getCode().getValue() + "' in canonical '" + canonical + "'");
        } else {
          conceptMap.get(canonical).add(comCon);
        }
      }
      ConvertFilter parentFilter = null;    // keeps track of AND'd filters
      for (ValueSetFilter vsfilter : include.getFilter()) {
        ConvertFilter filter = FhirOperatorFactory.convertFilter(vsfilter, space, namespaceDao, conceptDao);
        // The first filter heads the chain in the map and each later one hangs off the previous,
        // so filters A, B, C give one entry, A, linked to B linked to C.
        if (parentFilter == null) {
          filterMap.get(canonical).add(filter);
        } else {
          parentFilter.setFilter(filter);
        }
        parentFilter = filter;
      }

      if (include.getValueSet() != null && include.getValueSet().size() > 0) {
        // we AND include-by-system with include-by-valueset
        for (Canonical vsuri : include.getValueSet()) {
          // Value sets extend the same chain, so a clause with filter F and value set V yields F
          // linked to V, and both are required.
          SubsetVersion ssv = getSubsetVersionByCanonicalUri(vsuri);
          ConvertFilter filter = new ConvertFilter(ssv);
          if (parentFilter == null) {
            filterMap.get(canonical).add(filter);
          } else {
            parentFilter.setFilter(filter);
          }
          parentFilter = filter;
        }
      }
    } else {
      // A clause needs a system or at least one value set.
      if (include.getValueSet() == null || include.getValueSet().size() == 0)
        throw new Exception("Cannot have " + (isInclude ? "include" : "exclude") +
            " without either system and valueSet.");
      ConvertFilter topFilter = null; // Will be added to top-level of include/exclude
      ConvertFilter parentFilter = null; // keeps track of AND'd filters
      for (Canonical vsuri : include.getValueSet()) {
        SubsetVersion ssv = getSubsetVersionByCanonicalUri(vsuri);
        ConvertFilter filter = new ConvertFilter(ssv);
        if (topFilter == null) {
          topFilter = filter;
        } else {
          parentFilter.setFilter(filter);
        }
        parentFilter = filter;
      }
      // topFilter is non-null here because the value set list was checked as non-empty.
      subsetList.add(topFilter);
    }
  }

  private SubsetVersion getSubsetVersionByCanonicalUri(Canonical vsuri) throws Exception {
    SubsetVersion ssv = subsetUtility.getSubsetVersionByCanonicalUri(vsuri);
    return ssv;
  }

  /**
   * Deletes each property of the version whose type name is FHIR_Display.
   */
  private void cleanVersion(TContentVersion version) throws Exception {
    // Delete Display property if exists
    for (TProperty prop : version.getProperties()) {
      if (prop.getPropertyType().getName().equals("FHIR_Display")) {
        subsetDao.deleteSubsetVersionProperty(version, prop);
      }
    }
  }

  /**
   * Builds one namespace filter per canonical. Includes are added to it directly, and excludes go
   * under a single exclude filter attached to it. Excluded value sets go under the exclude filter
   * of every namespace and value set filter.
   */
  private void buildIncludeExcludeFilters(SubsetVersion ssv, TSubsetExpression expression)
    throws Exception {
    System.out.println("building include/exclude expression");

    // Process includes/excludes of ValueSets
    System.out.println("building include valueset elements");
    // Each value-set-only include chain becomes one subset filter.
    for (ConvertFilter filter : includeSubsetList) {
      SESubsetFilter ssfilter = subsetUtility.buildSubsetFilters(filter);
      expression.getSubsetFilters().add(ssfilter);
    }
    System.out.println("building exclude valueset elements");
    // Each excluded value set goes under the exclude filter of every subset filter built above;
    // that exclude filter is created on first use.
    for (ConvertFilter filter : excludeSubsetList) {
      for (SESubsetFilter ssfilter : expression.getSubsetFilters()) {
        if (ssfilter.getExcludeFilter() == null) ssfilter.setExcludeFilter(new SEExcludeFilter());
        subsetUtility.addConvertFilterToExcludeFilter(ssfilter.getExcludeFilter(), filter);
      }
    }

    // Process includes/excludes on CodeSystem (namespace)
    for (String canonName : spaceVersionMap.keySet()) {
      System.out.println("processing namespace/version for '" + canonName + "'");

      // Exclude-only systems are keys here too, so each such system also gets its own namespace
      // filter.
      NamespaceVersion nsv = spaceVersionMap.get(canonName);
      TNamespace space = nsv.getNamespace();
      TContentVersion version = nsv.getVersion();

      // if namespace is unknown, make a new namespace based on URI
      if (space == null) {
        System.out.println("creating include/exclude namespace for '" + canonName + "'");

        // The new namespace is stored in the map entry and used below for concepts that have no
        // DTS concept.
        space = namespaceUtility.createFhirNamespace(canonName);
        nsv.setNamespace(space);
      }

      // Unversioned canonicals filter the namespace without a date.
      Calendar date = version.getName().equals("") ? null : version.getReleaseDate();
      SENamespaceFilter nsfilter = subsetUtility.buildNamespaceFilter(space, date);
      expression.getNamespaceFilters().add(nsfilter);  // adds the namespace filter to the subset expression

      // add includes to namespace filter to expression
      if (includeFilterMap.get(canonName) != null)
        for (ConvertFilter filter : includeFilterMap.get(canonName))
          subsetUtility.addConvertFilterToSearchFilter(nsfilter, filter);
      // A concept with no DTS concept is first added to the namespace, then referenced by the
      // filter like any other.
      if (includeConceptMap.get(canonName) != null) {
        for (ComposeConcept comCon : includeConceptMap.get(canonName)) {
          if (comCon.getDtsConcept() != null) {
            subsetUtility.addConceptToNamespaceFilter(ssv, nsfilter, comCon);
          } else {
            namespaceUtility.addFhirConceptToNamespace(comCon, space);
            subsetUtility.addConceptToNamespaceFilter(ssv, nsfilter, comCon);
          }
        }
      }

      // add excludes to namespace filter to expression
      if (excludeFilterMap.get(canonName) != null || excludeConceptMap.get(canonName) != null || excludeSubsetList.size() > 0) {
        // One exclude filter per namespace filter, created when this canonical has exclude filters
        // or concepts, or when any value set is excluded; excluded value sets thus apply to every
        // namespace filter.
        SEExcludeFilter excludeFilter = subsetUtility.addExcludeToNamespaceFilter(nsfilter);
        for (ConvertFilter filter : excludeSubsetList)
          subsetUtility.addConvertFilterToExcludeFilter(excludeFilter, filter);
        if (excludeFilterMap.get(canonName) != null)
          for (ConvertFilter filter : excludeFilterMap.get(canonName))
            subsetUtility.addConvertFilterToExcludeFilter(excludeFilter, filter);
        if (excludeConceptMap.get(canonName) != null) {
          for (ComposeConcept comCon : excludeConceptMap.get(canonName)) {
            if (comCon.getDtsConcept() != null) {
              subsetUtility.addConceptToExcludeFilter(ssv, excludeFilter, comCon);
            } else {
              namespaceUtility.addFhirConceptToNamespace(comCon, space);
              subsetUtility.addConceptToExcludeFilter(ssv, excludeFilter, comCon);
            }
          }
        }
      }
    } // end of namespace version iteration (each namespace placed in include/exclude)
  }
}
