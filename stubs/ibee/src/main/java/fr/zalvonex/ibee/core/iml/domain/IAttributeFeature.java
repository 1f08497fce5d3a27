// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

/**
 * A string-valued feature of an element.
 */
public interface IAttributeFeature extends IFeature {

	/** The default value (the very instance that was set), or null. */
	String getDefaultValue();

	/** The value type (raw, as the callers use it). */
	@SuppressWarnings("rawtypes")
	IType getType();

	/** The optional description, or null. */
	String getDescription();
}
