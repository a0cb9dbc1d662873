/*
 * Finds the namespace named FHIR Concept Maps, or creates it on first use, to hold concept map
 * content. When it is absent, a local, writable thesaurus namespace is created under the FHIR
 * authority. Nineteen concept property types and one Parent Of / Child Of association type are
 * then registered in it. getPropertyType looks the namespace up by the same name, so
 * getOrCreateFhirConceptMapNamespace must have run before it.
 */
package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts.impl;

import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TPurpose;
import com.eltelor.dtsserver.util.fhir.dts.authority.FhirDtsAuthorityUtil;

public class ConceptMapNamespaceFactory {

   public static TNamespace getOrCreateFhirConceptMapNamespace(AuthorityDao authorityDao, NamespaceDao namespaceDao) {
      TNamespace namespace = namespaceDao.findNamespaceByName("FHIR Concept Maps",
                                                              new TContentAttributeSetDescriptor());
      // Creation is triggered only by a null lookup result; a namespace that is found is returned
      // unchanged.
      if (namespace == null) {
         TAuthority fhirAuthority = FhirDtsAuthorityUtil.getFhirAuthority(authorityDao);
         namespace = new TNamespace();
         namespace.setName("FHIR Concept Maps");
         namespace.setAuthority(fhirAuthority);
         namespace.setNamespaceType(TNamespaceType.THESAURUS);
         namespace.setLocal(true);
         namespace.setWritable(true);
         namespace = namespaceDao.addNamespace(namespace);
         // The id comes from the namespace returned by addNamespace, which replaced the local
         // object above. Types are registered only in this creation branch, so a name later added
         // to this list is never registered in a namespace that already exists.
         int namespaceId = namespace.getId();

         // Property types
         addPropertyType(namespaceId, "FHIR_Id", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Url", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Text", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Identifier", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Version", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Name", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Status", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Experimental", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Publisher", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Date", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Description", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Copyright", namespaceDao);
         addPropertyType(namespaceId, "FHIR_SourceUri", namespaceDao);
         addPropertyType(namespaceId, "FHIR_TargetUri", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Contact", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Jurisdiction", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Purpose", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Title", namespaceDao);
         addPropertyType(namespaceId, "FHIR_Meta", namespaceDao);

         // Association types
         addAssociationType(namespaceId, "Parent Of", "Child Of", namespaceDao);
      }
      return namespace;
   }

   /**
    * Looks the namespace up by name again on every call instead of taking an id, then finds the
    * property type by name within it and returns whatever the DAO gives for that name.
    */
   public static TPropertyType getPropertyType(String name, NamespaceDao namespaceDao) {
      TNamespace namespace = namespaceDao.findNamespaceByName("FHIR Concept Maps",
                                                              new TContentAttributeSetDescriptor());
      int namespaceId = namespace.getId();
      TPropertyType rtn = namespaceDao.findPropertyTypeByName(name, namespaceId);
      return rtn;
   }

   /**
    * Builds a property type that attaches to concepts and passes it to the DAO. It makes no
    * duplicate check of its own, so repeated names are left to the DAO.
    */
   public static void addPropertyType(int namespaceId, String name, NamespaceDao namespaceDao) {
      TPropertyType type = new TPropertyType();
      type.setNamespaceId(namespaceId);
      type.setName(name);
      type.setAttachesTo(TModifiesItemType.CONCEPT);
      namespaceDao.addPropertyType(type);
   }

   /**
    * Defines a concept-to-concept association type with purpose ARBITRARY, where name is the
    * forward label and inverseName the reverse one, so Parent Of read backwards is Child Of.
    */
   private static void addAssociationType
         (int namespaceId, String name, String inverseName, NamespaceDao namespaceDao) {
      TAssociationType type = new TAssociationType();
      type.setNamespaceId(namespaceId);
      type.setName(name);
      type.setInverseName(inverseName);
      type.setItemsConnected(TItemsConnected.CONCEPTS);
      type.setPurpose(TPurpose.ARBITRARY);
      namespaceDao.addAssociationType(type);
   }
}
