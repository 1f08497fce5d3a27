// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * Attribute feature: a name, a value type, an optional description and a default value.
 */
@SuppressWarnings("rawtypes")
public class AttributeFeatureImpl implements IAttributeFeature {

	private final String name;
	private final IType type;
	private final String description;
	private String defaultValue;

	public AttributeFeatureImpl(String name, IType type) {
		this(name, type, null);
	}

	public AttributeFeatureImpl(String name, IType type, String description) {
		this.name = name;
		this.type = type;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IType getType() {
		return type;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	/** Sets the default; the instance is kept as is (callers compare it by identity). */
	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}
}
