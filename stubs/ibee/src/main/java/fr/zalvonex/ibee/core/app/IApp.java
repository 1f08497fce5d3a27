// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * An application: the part that holds the other parts and their shared context.
 */
public interface IApp extends IPart {

	/** Returns the first part added with this id, or null. */
	IPart getPart(String id);
}
