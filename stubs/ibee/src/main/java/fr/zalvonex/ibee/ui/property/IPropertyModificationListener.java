// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

/**
 * Called after each user edit of a property.
 */
@FunctionalInterface
public interface IPropertyModificationListener<T> {

	void propertyModified(IProperty<T> property);
}
