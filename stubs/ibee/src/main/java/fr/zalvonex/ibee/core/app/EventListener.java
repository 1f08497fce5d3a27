// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener of events of type T. It can be destroyed; destroying it notifies its dispose listeners.
 */
public abstract class EventListener<T extends Event> {

	/** Callback run once when the listener is destroyed. */
	public interface DisposeListener {
		void dispose();
	}

	private final List<DisposeListener> disposeListeners = new ArrayList<>();

	public abstract void handleEvent(T event);

	/**
	 * Dispatch entry used by buses that only know the event as an {@link Event}: casts it to T and
	 * calls the typed {@code handleEvent(T)}.
	 */
	@SuppressWarnings("unchecked")
	public void handleEvent(Object event) {
		handleEvent((T) event);
	}

	public void addDisposeListener(DisposeListener listener) {
		synchronized (disposeListeners) {
			disposeListeners.add(listener);
		}
	}

	/** Runs every dispose listener once (on a copy, since callbacks may mutate other lists). */
	public void destroy() {
		List<DisposeListener> copy;
		synchronized (disposeListeners) {
			copy = new ArrayList<>(disposeListeners);
			disposeListeners.clear();
		}
		for (DisposeListener l : copy)
			l.dispose();
	}
}
