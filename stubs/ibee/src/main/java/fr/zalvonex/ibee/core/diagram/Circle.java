// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

/**
 * Ellipse inside the node box: filled with the node's back colour, outlined with its fore colour.
 */
public class Circle extends Symbol {
}
