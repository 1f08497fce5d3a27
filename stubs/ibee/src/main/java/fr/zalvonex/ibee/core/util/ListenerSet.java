// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered set of listeners that can be iterated while listeners are added.
 */
public class ListenerSet<T> {

	private final List<T> listeners = new CopyOnWriteArrayList<>();

	public ListenerSet() {
	}

	/** Adds the listener unless it is already there. */
	public void addListener(T listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** A snapshot of the listeners, in the order they were added. */
	public List<T> getListeners() {
		return new ArrayList<>(listeners);
	}
}
