/*
 * Lists the FHIR search parameters, both framework-wide and ValueSet-specific, each with the DTS
 * property type name that stores it and its search value type. xgetParameter resolves an incoming
 * parameter name to its enum constant.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.util.fhir.search.SearchHandler.ParameterType;

/** Map the FHIR parameter search names to database property type names from DTS.
 */
public class FhirParameterMap
{
    /**
     * A dtsName of null marks a parameter with no backing DTS property type.
     */
    enum Parameter
    {
        //From FHIR Search Framework
        _id(null, ParameterType.STRING),
        _content(null, ParameterType.STRING),
        _lastUpdated(null, ParameterType.DATE),
        _profile(null, ParameterType.URI),
        _query(null, ParameterType.STRING),
        _security(null, ParameterType.TOKEN),
        _tag(null, ParameterType.TOKEN),
        _text(null, ParameterType.STRING),
        _sort(null, ParameterType.INFO),
        _count(null, ParameterType.INFO),
        // ValueSet Params
        code(null, ParameterType.TOKEN),
        context(null, ParameterType.TOKEN),
        date("FHIR_Date", ParameterType.DATE),
        description(null, ParameterType.STRING),
        expansion(null, ParameterType.URI),
        identifier("FHIR_Identifier", ParameterType.TOKEN),
        name("FHIR_Name", ParameterType.STRING),
        publisher("FHIR_Publisher", ParameterType.STRING),
        reference(null, ParameterType.URI),
        status("FHIR_Status", ParameterType.TOKEN),
        system(null, ParameterType.URI),
        url("FHIR_Url", ParameterType.URI),
        version("FHIR_Version", ParameterType.STRING)
        ;
        
        String dtsName;
        ParameterType type;
        
        Parameter(String dtsName, ParameterType type)
        {
            this.dtsName = dtsName;
            this.type = type;
        }
        
        /**
         * Renders as name(type:dtsName), for example "date(" + the type's string form +
         * ":FHIR_Date)". A null dtsName is appended by StringBuffer as the text "null".
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer(name());
            sb.append("(");
            sb.append(type);
            sb.append(":");
            sb.append(dtsName);
            sb.append(")");
            return sb.toString();
        }
    }
    
    /**
     * A linear, case-insensitive scan over all constants, so "NAME" resolves to name. An unknown
     * or null name returns null, because equalsIgnoreCase(null) is false.
     */
    static Parameter xgetParameter(String name)
    {
        for (Parameter param: Parameter.values())
        {
            if (param.name().equalsIgnoreCase(name))
            {
                return param;
            }
        }
        return null;
    }

}
