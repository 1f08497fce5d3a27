// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.dialog;

/**
 * A toolkit-neutral dialog; handed to close handlers, which cast it back to its concrete class.
 */
public interface IDialog {
}
