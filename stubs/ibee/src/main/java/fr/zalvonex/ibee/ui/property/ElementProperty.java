// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import java.util.Objects;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * A property bound to an attribute of an element. Its value is the attribute String; {@link #commit()}
 * writes it back to the element when it changed.
 */
public class ElementProperty<T> extends TypedProperty<T> implements ICommitAble {

	private final IElement element;
	private final IAttributeFeature feature;

	/** The initial value is the element's attribute, or null when it cannot be read. */
	@SuppressWarnings("unchecked")
	public ElementProperty(String label, IElement element, IAttributeFeature feature) {
		super(label, label, feature.getType());
		this.element = element;
		this.feature = feature;
		T value = null;
		try {
			value = (T) element.giGetAttribute(feature);
		} catch (RuntimeException e) {
			// The feature may not belong to the element's type.
		}
		setValue(value);
	}

	@Override
	public void commit() {
		Object value = getValue();
		String text = value == null ? null : value.toString();
		if (!Objects.equals(text, element.giGetAttribute(feature)))
			element.giSetAttribute(feature, text);
	}
}
