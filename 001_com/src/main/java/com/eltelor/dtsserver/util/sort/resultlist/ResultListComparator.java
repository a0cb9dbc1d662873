/*
 * Sorts rows that are object arrays by calling a named public no-argument method on the element at
 * one array position, then comparing the results as strings. Any failure becomes a
 * RuntimeException, which aborts the sort: a row that is not an array, a null element, a bad index
 * or a missing method.
 */
package com.eltelor.dtsserver.util.sort.resultlist;

import java.util.Comparator;

public class ResultListComparator implements Comparator<Object> {

    private int arrayIndex;
    private String methodName;

    /**
     * Constructor
     * @param arrayIndex
     */
    public ResultListComparator(int arrayIndex, String methodName) {
        this.arrayIndex = arrayIndex;
        this.methodName = methodName;
    }

    public int compare(Object o1, Object o2) {
        try {
            Object [] array1 = (Object [])o1;
            Object [] array2 = (Object [])o2;
            Object obj1 = array1[arrayIndex];
            Object obj2 = array2[arrayIndex];

            Class [] sig = new Class[0];
            Object [] params = new Object[0];
            Object rtn1 = obj1.getClass().getMethod(methodName, sig).invoke(obj1, params);
            Object rtn2 = obj2.getClass().getMethod(methodName, sig).invoke(obj2, params);

            // compare the string values returned by the method, null sorts as empty
            String str1 = (rtn1 == null) ? "" : rtn1.toString();
            String str2 = (rtn2 == null) ? "" : rtn2.toString();
            // The comparison is lexical and case-sensitive, so "B" sorts before "a" (66 minus 97
            // gives -31), and "10" sorts before "9".
            return str1.compareTo(str2);

        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

}
