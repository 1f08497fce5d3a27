/*
 * Declares an empty palette class with no fields or methods.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

public class Palette {

}
