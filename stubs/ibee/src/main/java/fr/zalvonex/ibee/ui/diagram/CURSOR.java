// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

/**
 * Mouse cursors of the diagram panel.
 */
public enum CURSOR {
	DEFAULT, CROSS, HAND, MOVE, WAIT
}
