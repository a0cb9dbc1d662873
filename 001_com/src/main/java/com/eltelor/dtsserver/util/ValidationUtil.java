/*
 * Throws a validation exception naming the missing value whenever a required object is null.
 */
package com.eltelor.dtsserver.util;

import com.eltelor.dtsserver.ejb.DTSServerValidationException;

public class ValidationUtil
{
    public static void assertNotNull(Object o, String objectName)
    {
        if(o == null)
            throw new DTSServerValidationException(objectName + " value is missing.");
    }
}
