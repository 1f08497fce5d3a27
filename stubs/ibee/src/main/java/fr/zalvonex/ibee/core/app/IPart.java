// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * A UI part with an id and its own event bus.
 */
public interface IPart {

	String getId();

	/** Registers a listener for the events of this part whose class is {@code eventClass} or a subclass. */
	<E extends Event> void addEventListener(Class<? super E> eventClass, EventListener<E> listener);
}
