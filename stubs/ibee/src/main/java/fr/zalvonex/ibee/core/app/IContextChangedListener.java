// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * Listener of the changes of one context key.
 */
public interface IContextChangedListener<T> {

	void contextChanged(ContextValueChangedEvent<T> event);
}
