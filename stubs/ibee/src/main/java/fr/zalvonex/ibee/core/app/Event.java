// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * Base of every event: an event carries an id. Equality stays identity; subclasses that want
 * id-equality override {@code equals} themselves.
 */
public class Event {

	private final String id;

	public Event(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
