/*
 * Answers a CodeSystem subsumption question for two codes and returns a Parameters resource
 * holding a single "outcome" code. The subsumes method first resolves the code system from a
 * resource id, a system URI, or both. When both are given, they must agree. It then sets the
 * concept snapshot to that version's release date and looks up codes A and B, each in its own
 * system. Ontylog-type namespaces ask OntylogDao for the relation directly. Other namespaces walk
 * parent links of the hierarchy association through isThesaurusSubConcept and the recursive
 * isAncestorOf. The urlObj field is replaced on every call, so an instance holds per-request
 * state.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirDeletedResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirMissingResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;

import java.util.Map;

import org.hl7.fhir.Code;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

/**
 * This class implements the Basic REST $subsumes operation for CodeSystem. 
 * 
 * The method can be called as follows:
 * 
 * 
 * http://[DTS URL]/fhir/DSTU2/$subsumes?system=http://snomed.info/sct&codeA=129743006&codeB=447370005
 * 
 * where system is the URI of a system defined in CodeSystem resources (optional when an id is given), and codeA/codeB
 * are codes in the system that are part of a hierarchy. This search returns an outcome parameter indicating if codeA
 * is subsumed by (nested under), subsumes (contains), is equivalent to or not subsumed by codeB.
 * 
 * 
 */
public class FhirSubsumes
{
   /**
    * Shared empty descriptor used for every parent-navigation call in isAncestorOf; unlike casd in
    * subsumes, it never gets a snapshot date.
    */
   private static final TConceptAttributeSetDescriptor NO_CONCEPT_ASD = new TConceptAttributeSetDescriptor();

   /**
    * Built in the constructor; it also supplies the ConceptDao used for both code lookups through
    * getConceptDao.
    */
   private FhirNamespaceUtility namespaceUtility;
   private ConceptNavDao        navDao;
   private OntylogDao           ontylogDao;
   
   /**
    * Parsed form of the current request; it is overwritten at the start of each subsumes call and
    * read throughout it.
    */
   private FhirResourceSetUrl   urlObj; 

   /**
    * Constructor.
    * 
    * @param namespaceDao
    * @param searchDao
    * @param conceptDao
    * @param navDao
    * @param ontylogDao
    */
   public FhirSubsumes(NamespaceDao namespaceDao, SearchDao searchDao, ConceptDao conceptDao, ConceptNavDao navDao, 
         OntylogDao ontylogDao)
   {
      // The conceptDao argument reaches later code only through this utility, not through a field
      // of its own.
      this.namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null); 

      this.navDao = navDao; 
      this.ontylogDao = ontylogDao; 
   }

   /**
    * Implementation of a $subsumes operation for the Basic REST interface.
    * 
    * @param request
    * @param xml
    * @param paramMap
    * @return parameters result
    * @throws Exception
    */
   public Parameters subsumes(String request, String xml, Map<String, String[]> paramMap) throws Exception
   {
      String systemName = null; 
      String versionName = null;//release name 
      TNamespace space = null;
      TContentVersion version = null; 
      // The snapshot date is set once the version is known, and this same descriptor is reused for
      // both code lookups.
      TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
      
      // Yields the resource id, system URI and version, codes A and B, and optional per-code
      // systems, all read below.
      this.urlObj = new FhirResourceSetUrl("CodeSystem", request, xml, paramMap); 

      NamespaceVersion nsv = null;
      // The system can be named by resource id, by system URI, or both; a request with neither is
      // rejected in the else branch.
      if(urlObj.getResourceId() != null)
      {
         // Make sure id matches valid resource
         nsv = namespaceUtility.getNamespaceVersionByFhirId(urlObj.getResourceId());
         if(nsv == null)
         {
            throw new DtsFhirMissingResourceException("Unknown CodeSystem with id '" + urlObj.getResourceId() + "'.");
         }
         // Reject deleted resources
         if(FhirContentUtility.isDeletedResource(nsv.getVersion()))
         {
            throw new DtsFhirDeletedResourceException("CodeSystem with id '" + urlObj.getResourceId() + "' has been deleted.");
         }
         space = nsv.getNamespace();
         version = nsv.getVersion();
      }
      else
      {
         if(urlObj.getSystemUri() == null)
         {
            throw new Exception("Missing system uri in subsumes request.");
         }
      }
      
      // When an id was also given, the URI lookup serves only as a consistency check; otherwise
      // its result becomes the subsumption system.
      if(urlObj.getSystemUri() != null)
      {
         // Interpret system and validate
         NamespaceVersion xnsv = namespaceUtility.getNamespaceVersion(urlObj.getSystemUri(), urlObj.getSystemVersion(), null, true,
               FhirContentUtility.ResourceType.CODE_SYSTEM);
         
         if(nsv != null)
         {
            // Both namespace and content version must match, so a URI naming the same namespace
            // with another version fails the second check.
            if(!space.equals(xnsv.getNamespace()))
            {
               throw new Exception("Explicit system '" + urlObj.getSystemUri() + "' is inconsistent with specified id '" + 
                    urlObj.getResourceId() + "'.");
            }
            if(!version.equals(xnsv.getVersion()))
            {
               throw new Exception("Explicit version '" + urlObj.getSystemVersion() + "' is inconsistent with specified id '" + 
                     urlObj.getResourceId() + "'.");
            }
         }
         else
         {
            nsv = xnsv;
            space = xnsv.getNamespace();
            version = xnsv.getVersion();
         }
      }
      
      // Set snapshot date for concept retrieval.
      casd.setSnapshotDate(nsv.getVersion().getReleaseDate());
      
      String subCode = urlObj.getSubCode();
      String supCode = urlObj.getSupCode();
      
      // Blank or whitespace-only codes count as missing, but non-blank codes are not trimmed, so a
      // leading space stays part of the code passed to lookup.
      if(subCode == null || subCode.trim().length() == 0 )
      {
         throw new Exception("Missing code A in subsumes request.");
      }
      if(supCode == null || supCode.trim().length() == 0)
      {
         throw new Exception("Missing code B in subsumes request.");
      }

      // systemName is used in the not-found messages and in the source text for the hierarchy
      // error; that text falls back to the resource id only when it is null.
      systemName = nsv.getUrl();
      versionName = nsv.getVersionName();
 
      
      // Allow for cross system subsumption. Here we'll allow combinations of this system, ontylog, and 
      // an extension of this system.
      NamespaceVersion nsvA = null;
      NamespaceVersion nsvB = null;
      
      // An empty systemA means code A belongs to the subsumption system; getSystemA must not
      // return null, since equals is called on it directly.
      if(urlObj.getSystemA().equals(""))
      {
         nsvA = nsv;
      }
      else
      {
         // A separate system for code A is accepted only when isCompatible allows it against the
         // main system, such as an Ontylog namespace paired with its linked extension.
         nsvA = namespaceUtility.getNamespaceVersion(urlObj.getSystemA(), urlObj.getVersionA(), null, true, 
               FhirContentUtility.ResourceType.CODE_SYSTEM);
         if(!this.isCompatible(nsv, nsvA))
         {
            throw new Exception("Explicit systemA '" + urlObj.getSystemA() + "' is incompatible with subsumption system.");
         }
      }
      // Code B follows the same rule as code A, with its own optional system and version.
      if(urlObj.getSystemB().equals(""))
      {
         nsvB = nsv;
      }
      else
      {
         nsvB = namespaceUtility.getNamespaceVersion(urlObj.getSystemB(), urlObj.getVersionB(), null, true, 
               FhirContentUtility.ResourceType.CODE_SYSTEM);
         if(!this.isCompatible(nsv, nsvB))
         {
            throw new Exception("Explicit systemB '" + urlObj.getSystemB() + "' is incompatible with subsumption system.");
         }
      }
      
      // Both lookups use the same casd, so codes are read as of the main version's release date
      // even when nsvA or nsvB names another version.
      TOntylogConcept subCon = namespaceUtility.getConceptDao().findConceptByCode(subCode, nsvA.getNamespace().getId(),
            casd);

      if(subCon == null)
      {
         throw new Exception("Unknown A code '" + subCode + "' in CodeSystem '" + 
            (urlObj.getSystemA().equals("") ? systemName : urlObj.getSystemA()) + ".");
      }
      TOntylogConcept supCon = namespaceUtility.getConceptDao().findConceptByCode(supCode, nsvB.getNamespace().getId(),
            casd);

      if(supCon == null)
      {
         throw new Exception("Unknown B code '" + supCode + "' in CodeSystem '" + 
               (urlObj.getSystemB().equals("") ? systemName : urlObj.getSystemB()) + ".");
      }
      // Find context     
      String result = "not-subsumed"; 
      // Identical concept ids give "equivalent" with no hierarchy check; otherwise the result
      // stays "not-subsumed" unless one direction is proved below.
      if(subCon.getId() == supCon.getId())
      {
         result = "equivalent";
      }
      else
      {
         String source = " in system " + (systemName == null ? "with id '" + urlObj.getResourceId() + "'" :
            "'" + systemName + "'");
         if(versionName != null)
         {
            source += " and version '" + versionName + "'"; 
         }
         // The relation is decided by the main system's namespace type alone, not by the types of
         // nsvA or nsvB.
         TNamespaceType type = nsv.getNamespace().getNamespaceType();

         // A is tested as a subconcept of B first, and the reverse is tried only if that fails.
         if(type == TNamespaceType.ONTYLOG || type == TNamespaceType.ONTYLOG_EXTENSION)
         {
            // Ontylog just query with dao 
            if(this.ontylogDao.isSubConcept(subCon, supCon))
            {
               result = "subsumed-by"; 
            }
            else if(this.ontylogDao.isSubConcept(supCon, subCon))
            {
               result = "subsumes"; 
            }
         }
         else
         {
            // Same order as the Ontylog branch; a failed check may walk every ancestor of the
            // starting concept.
            if(this.isThesaurusSubConcept(subCon, supCon, source))
            {
               result = "subsumed-by"; 
            }
            else if(this.isThesaurusSubConcept(supCon, subCon, source))
            {
               result = "subsumes"; 
            }
         }
      }
      
      // The response holds exactly one parameter, outcome, with one of four codes: equivalent,
      // subsumed-by, subsumes or not-subsumed.
      Parameters params = new Parameters(); 
      
      this.addCodeParameter("outcome", result, params);
      return params;
   }
   
   /**
    * Example: a base of type ONTYLOG with id 10 and a target ONTYLOG_EXTENSION whose linked
    * namespace id is 10 are compatible. Two different ONTYLOG namespaces fail the same-type check.
    * A non-Ontylog base whose id differs from the target's always fails.
    */
   private boolean isCompatible(NamespaceVersion baseNsv, NamespaceVersion targetNsv) throws Exception
   {
      TNamespace baseSpace = baseNsv.getNamespace(); 
      TNamespace targetSpace = targetNsv.getNamespace(); 
      
      if(baseSpace.getId() == targetSpace.getId())
      {
         return true;
      }
      boolean ontylog = baseSpace.getNamespaceType() == TNamespaceType.ONTYLOG || 
            baseSpace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION;
      if(!ontylog)
      {
         return false;
      }
      // A matching type with a different id rules out the base/extension pairing tested below.
      if(targetSpace.getNamespaceType() == baseSpace.getNamespaceType())
      {
         return false; 
      }
      boolean tontylog = targetSpace.getNamespaceType() == TNamespaceType.ONTYLOG || 
            targetSpace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION;
      if(!tontylog)
      {
         return false; 
      }
      
      // The extension side carries the link, so which namespace's linked id is compared depends on
      // which side is plain Ontylog.
      if(baseSpace.getNamespaceType() == TNamespaceType.ONTYLOG)
      {
         // Check for target ontylog extension
         return targetSpace.getLinkedNamespaceId() == baseSpace.getId();         
      }
      else
      {
         // Check for base ontylog extension
         return baseSpace.getLinkedNamespaceId() == targetSpace.getId(); 
      }
   }

   /**
    * Looks up the parent association type for subCon's namespace and checks whether supCon can be
    * reached through subCon's parents; it throws when no such association exists.
    */
   private boolean isThesaurusSubConcept(TOntylogConcept subCon, TOntylogConcept supCon, String sourceMess) throws Exception
   {
      TAssociationType atype = this.namespaceUtility.getNamespaceParentAssociationType(subCon.getNamespaceId());
      if(atype == null)
      {
         throw new Exception("No hierarchy association'" + sourceMess + "'.");
      }
      // The argument order flips here, because isAncestorOf takes the candidate ancestor first.
      return this.isAncestorOf(supCon, subCon, atype);
   }
   
   // Walks the direct parents recursively looking for the candidate ancestor.
   private boolean isAncestorOf(TConcept supCon, TConcept subCon, TAssociationType atype)
   {
      // Makes one navigation call per visited concept, so a concept reachable by several paths is
      // fetched once per path; the search stops as soon as any path reaches supCon.
      TNavParentContext ctx = navDao.getAssociationNavParentContext(subCon, NO_CONCEPT_ASD, atype);
      
      for(TConceptNode node : ctx.getParents())
      {
         // A direct parent match ends the search before any deeper recursion on that branch.
         if(node.getConcept().getId() == supCon.getId())
         {
            return true; 
         }
         else if(this.isAncestorOf(supCon, node.getConcept(), atype))
         {
            return true; 
         }
      }
      return false;
   }
   
   /**
    * Appends a parameter whose value is a FHIR code; it is added to the list before its fields are
    * set, and the fields set afterwards still show in the list because it holds the same object.
    */
   private void addCodeParameter(String name, String value, Parameters params)
   {
      ParametersParameter param = new ParametersParameter();

      params.getParameter().add(param);
      param.setName(FhirXmlUtil.createString(name));
      Code code = new Code();

      code.setValue(value);
      param.setValueCode(code);
   }
}
