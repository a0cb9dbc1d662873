/*
 * Pairs each FHIR ConceptMap equivalence code with the label DTS uses for it, and looks entries up
 * by either form. fhirName is the name of the matching ConceptMapEquivalenceList constant, so FHIR
 * names such as EQUIVALENT match exactly and case-sensitively.
 */
package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.equivalence;

import org.hl7.fhir.ConceptMapEquivalenceList;

public enum Equivalence {

   EQUIVALENT(ConceptMapEquivalenceList.EQUIVALENT.name(), "One to one"),
   EQUAL(ConceptMapEquivalenceList.EQUAL.name(), "One to one"),
   WIDER(ConceptMapEquivalenceList.WIDER.name(), "Narrow to Broad"),
   SUBSUMES(ConceptMapEquivalenceList.SUBSUMES.name(), "Subsumes"),
   NARROWER(ConceptMapEquivalenceList.NARROWER.name(), "Broad to Narrow"),
   SPECIALIZES(ConceptMapEquivalenceList.SPECIALIZES.name(), "specializes"),
   INEXACT(ConceptMapEquivalenceList.INEXACT.name(), "Partial overlap"),
   UNMATCHED(ConceptMapEquivalenceList.UNMATCHED.name(), "Unmatched"),
   DISJOINT(ConceptMapEquivalenceList.DISJOINT.name(), "Disjoint");

   ConceptMapEquivalenceList list;

   private String fhirName;
   private String dtsName;

   public String getFhirName() {
      return fhirName;
   }

   public void setFhirName(String fhirName) {
      this.fhirName = fhirName;
   }

   public String getDtsName() {
      return dtsName;
   }

   public void setDtsName(String dtsName) {
      this.dtsName = dtsName;
   }

   Equivalence(String fhirName, String dtsName) {
      this.fhirName = fhirName;
      this.dtsName = dtsName;
   }

   /**
    * Scans the constants in declaration order; a null or unknown name gives null rather than an
    * exception.
    */
   public static Equivalence getForFhirName(String fhirName) {
      if (fhirName == null) {
         return null;
      }
      Equivalence[] values = values();
      for (Equivalence value : values) {
         if (fhirName.equals(value.getFhirName())) {
            return value;
         }
      }
      return null;
   }

   /**
    * EQUIVALENT and EQUAL share the label One to one, and the scan returns the first match. So
    * getForDtsName("One to one") yields EQUIVALENT, never EQUAL.
    */
   public static Equivalence getForDtsName(String dtsName) {
      if (dtsName == null) {
         return null;
      }
      Equivalence[] values = values();
      for (Equivalence value : values) {
         if (dtsName.equals(value.getDtsName())) {
            return value;
         }
      }
      return null;
   }
}
