// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * Key/value store shared by the parts of one application, with per-key change listeners.
 */
public interface IContext {

	/** Returns the value stored under {@code key}, or null. */
	<T> T getValue(String key);

	/** Stores the value, then notifies the listeners of {@code key} synchronously if it changed. */
	void setValue(String key, Object value);

	<T> void addListener(String key, IContextChangedListener<T> listener);
}
