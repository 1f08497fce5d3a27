package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;

/**
 * An event launched when a value of the page context changes
 */
public class ContextValueChangedEvent<T> extends Event {

	public static final String ID = "CONTEXT_VALUE_CHANGED_EVENT";

	private T oldValue;
	private T newValue;

	/**
	 * Every value change shares one ID, so listeners tell changes apart only by the carried
	 * values.
	 */
	public ContextValueChangedEvent(final String key, final T oldValue, final T newValue) {
		super(ID);
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	public T getNewValue() {
		return newValue;
	}

	public T getOldValue() {
		return oldValue;
	}


}
