// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

/**
 * Rectangle over the node box: filled with the node's back colour, outlined with its fore colour.
 */
public class Rect extends Symbol {
}
