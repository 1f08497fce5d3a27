// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource;

/**
 * Evaluation context of an attribute read; the framework reads the raw stored value in any context.
 */
public class Context {
}
