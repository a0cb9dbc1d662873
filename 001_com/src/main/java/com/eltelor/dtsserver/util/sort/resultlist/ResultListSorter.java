package com.eltelor.dtsserver.util.sort.resultlist;

import java.util.Collections;
import java.util.List;

public class ResultListSorter {

    /**
     * Sort the given result list.
     *
     * @param list to sort
     * @param arrayIndex assumes each element in the list is an array. The given array index is used to get the array element.
     * @param methodName to call for sort. Must return a String.
     */
    public static void sort(List list, int arrayIndex, String methodName ) {
        ResultListComparator comp = new ResultListComparator(arrayIndex, methodName);
        // Sorts in place and stably, so the list must be modifiable and equal keys keep their
        // order.
        Collections.sort(list, comp);
    };

}
