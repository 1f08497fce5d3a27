/*
 * Declares a utility class that has no fields or methods.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.util;

public class GeomUtil {
}
