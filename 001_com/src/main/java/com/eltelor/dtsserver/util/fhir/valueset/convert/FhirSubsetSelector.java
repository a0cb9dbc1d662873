/*
 * Declares a class whose only member is a private constant debug flag.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

public class FhirSubsetSelector
{
    private static final boolean DEBUG = true;

}
