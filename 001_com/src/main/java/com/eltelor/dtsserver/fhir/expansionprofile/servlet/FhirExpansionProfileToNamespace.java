/*
 * Declares an empty deprecated class with no fields or methods.
 */
package com.eltelor.dtsserver.fhir.expansionprofile.servlet;

@Deprecated
public class FhirExpansionProfileToNamespace {

}
