/*
 * Declares an empty public class with no fields, constructors or methods beyond defaults.
 */
package com.eltelor.apps.dts.mcdeployment.images;

public class ImageGrabber {
}
