/*
 * Static helpers over classifier error records: filtering by error type, counting the gids they
 * carry, expanding equivalence errors into gid pairs, and extracting a namespace id from a gid.
 */
package com.eltelor.classifier.util;

import com.eltelor.dtsserver.types.TClassifierError;
import com.eltelor.dtsserver.types.TClassifierErrorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClassifierDataTypeUtil
{
    public static List<TClassifierError> filterClassifierErrors(Collection<TClassifierError> allErrors,
                                                                TClassifierErrorType type)
    {
        List<TClassifierError> filteredErrors = new ArrayList<TClassifierError>();
        for (TClassifierError error : allErrors)
        {
            if (error.getErrorType() == type)
                filteredErrors.add(error);
        }
        return filteredErrors;
    }

    public static int getGidCount(Collection<TClassifierError> errors)
    {
        int count = 0;

        for (TClassifierError error : errors)
        {
            // Counts both listed gids and cycle elements, so an error with 3 gids and 2 cycle
            // elements adds 5.
            count += error.getGids().size();
            count += error.getCycleElements().size();
        }

        return count;
    }

    public static boolean hasClassifierErrorType(Collection<TClassifierError> errors, TClassifierErrorType type)
    {
        return filterClassifierErrors(errors, type).size() > 0;
    }

    public static Collection<long[]> getEquivalenceErrorGidPairs(TClassifierError error)
    {
        Collection<long[]> pairs = new ArrayList<long[]>();
        // Non-equivalence errors yield no pairs. Every unordered pair is listed once: gids [a, b,
        // c] give (a,b), (a,c) and (b,c), which is n(n-1)/2 pairs.
        if (error.getErrorType() == TClassifierErrorType.EQUIVALENCE)
        {
            if (error.getGids().size() >= 2)
            {
                for (int i = 0; i < error.getGids().size() - 1; i++)
                    for (int j = i + 1; j < error.getGids().size(); j++)
                        pairs.add(new long[] {error.getGids().get(i), error.getGids().get(j)});
            }
            else
                pairs.add(new long[] {error.getGids().get(0), error.getGids().get(0)});
        }

        return pairs;
    }

    public static Collection<long[]> getEquivalenceErrorGidPairs(Collection<TClassifierError> errors)
    {
        Collection<long[]> pairs = new ArrayList<long[]>();

        for (TClassifierError error : errors)
            pairs.addAll(getEquivalenceErrorGidPairs(error));

        return pairs;
    }

    public static int namespaceIdFromGid(long gid)
    {
        long nspId = gid;
        // The loop runs 31 times, so the result equals gid >> 31 with the sign kept; e.g. gid
        // 5·2^31 + 7 gives 5. The int cast keeps the low 32 bits of that value.
        for (int num = 1; num < 32; num++)
            nspId = nspId >> 1;
        return (int) nspId;
    }

    public static int namespaceIdFromGid(String gid)
    {
        return namespaceIdFromGid(Long.parseLong(gid));
    }
}
