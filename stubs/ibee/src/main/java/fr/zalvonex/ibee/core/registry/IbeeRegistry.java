// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global key/value store (for example the parent shell of the dialogs).
 */
public class IbeeRegistry {

	private static final IbeeRegistry instance = new IbeeRegistry();

	private final Map<String, Object> values = new ConcurrentHashMap<>();

	public static IbeeRegistry getInstance() {
		return instance;
	}

	/** Stores the value under the key; null removes it. */
	public void setValue(String key, Object value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	/** The value stored under the key, or null. */
	public Object getValue(String key) {
		return values.get(key);
	}
}
