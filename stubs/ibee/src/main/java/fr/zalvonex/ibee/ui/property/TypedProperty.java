// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import java.util.ArrayList;
import java.util.List;

import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * A property whose value is typed by an {@link IType}; shown as a text field, or as a combo of
 * {@link #getEnums()} when that list is not empty.
 */
public class TypedProperty<T> extends AProperty<T> {

	private final IType<?> type;
	private List<String> enums = new ArrayList<>();

	public TypedProperty(String name, String label, IType<?> type) {
		super(name, label);
		this.type = type;
	}

	public IType<?> getType() {
		return type;
	}

	/** The allowed values (shown as a combo when not empty); never null. */
	public List<String> getEnums() {
		return enums;
	}

	public void setEnums(List<String> values) {
		enums = values;
	}

	/** Every validator accepts the value, and a non-empty String value is a value of the type. */
	@Override
	public boolean isValid() {
		if (!super.isValid())
			return false;
		T value = getValue();
		if (type != null && value instanceof String && !((String) value).isEmpty())
			return type.isTypeValue((String) value);
		return true;
	}
}
