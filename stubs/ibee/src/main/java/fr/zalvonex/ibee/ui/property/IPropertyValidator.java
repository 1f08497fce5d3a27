// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

/**
 * Checks the value of a property.
 */
@FunctionalInterface
public interface IPropertyValidator<T> {

	boolean verify(IProperty<T> property);
}
