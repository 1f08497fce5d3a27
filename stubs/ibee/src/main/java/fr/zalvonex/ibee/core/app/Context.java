// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The framework's {@link IContext}: a map of values and, per key, listeners in registration order.
 */
public class Context implements IContext {

	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, List<IContextChangedListener<?>>> listeners = new HashMap<>();

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key) {
		return (T) values.get(key);
	}

	/** Notifies only on a real change; listeners may set other keys (re-entrant). */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setValue(String key, Object value) {
		Object old = values.get(key);
		values.put(key, value);
		if (Objects.equals(old, value))
			return;
		List<IContextChangedListener<?>> list = listeners.get(key);
		if (list == null)
			return;
		ContextValueChangedEvent<Object> event = new ContextValueChangedEvent<>(key, old, value);
		for (IContextChangedListener l : new ArrayList<>(list))
			l.contextChanged(event);
	}

	@Override
	public <T> void addListener(String key, IContextChangedListener<T> listener) {
		listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
	}
}
