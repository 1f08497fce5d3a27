// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import fr.zalvonex.ibee.core.iml.domain.types.StringType;

/**
 * A free text property.
 */
public class StringProperty extends TypedProperty<String> {

	public StringProperty(String name, String label) {
		super(name, label, StringType.instance);
	}
}
