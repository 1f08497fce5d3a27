/*
 * An empty public class that declares no fields or methods.
 */
package fr.zalvonex.pycatshoo.swig;

public class JPycatshoo {

}
