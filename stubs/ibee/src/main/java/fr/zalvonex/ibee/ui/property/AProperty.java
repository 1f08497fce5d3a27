// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common state of the properties: name, label, value, validators, modification listeners, data
 * flags, modifiable (default true) and critical (default false).
 */
public abstract class AProperty<T> implements IProperty<T> {

	private final String name;
	private final String label;
	private T value;
	private final List<IPropertyValidator<T>> validators = new ArrayList<>();
	private final List<IPropertyModificationListener<T>> modificationListeners = new ArrayList<>();
	private final Map<String, Object> data = new HashMap<>();
	private boolean modifyable = true;
	private boolean critical;

	protected AProperty(String name, String label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		this.value = value;
	}

	public void addValidation(IPropertyValidator<T> validator) {
		validators.add(validator);
	}

	@Override
	public boolean isValid() {
		for (IPropertyValidator<T> v : validators)
			if (!v.verify(this))
				return false;
		return true;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	@Override
	public boolean isCritical() {
		return critical;
	}

	public void setModifyable(boolean modifyable) {
		this.modifyable = modifyable;
	}

	@Override
	public boolean isModifyable() {
		return modifyable;
	}

	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	public void addModificationListener(IPropertyModificationListener<T> listener) {
		modificationListeners.add(listener);
	}

	@Override
	public void fireModified() {
		for (IPropertyModificationListener<T> l : new ArrayList<>(modificationListeners))
			l.propertyModified(this);
	}
}
