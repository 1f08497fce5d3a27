// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * Event sent by {@link IContext#setValue(String, Object)} to the listeners of the changed key.
 */
public class ContextValueChangedEvent<T> extends Event {

	private static final String ID = "CONTEXT_VALUE_CHANGED";

	private final String key;
	private final T oldValue;
	private final T newValue;

	public ContextValueChangedEvent(String key, T oldValue, T newValue) {
		super(ID);
		this.key = key;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getKey() {
		return key;
	}

	public T getOldValue() {
		return oldValue;
	}

	public T getNewValue() {
		return newValue;
	}
}
