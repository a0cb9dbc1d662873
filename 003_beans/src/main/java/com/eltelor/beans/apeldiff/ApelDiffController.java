/*
 * Declares an empty public class in this package, with no members.
 */
package com.eltelor.beans.apeldiff;

public class ApelDiffController {

}
