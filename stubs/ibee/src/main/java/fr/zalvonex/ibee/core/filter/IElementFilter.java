// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.filter;

/**
 * A filter over displayed items.
 */
public interface IElementFilter<T> {

	/** True to keep (show) the element. */
	boolean filter(T element);
}
