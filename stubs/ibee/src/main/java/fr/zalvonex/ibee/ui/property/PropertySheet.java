// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered properties of a property dialog.
 */
public class PropertySheet {

	private final List<IProperty<?>> properties = new ArrayList<>();

	public void addProperty(IProperty<?> property) {
		properties.add(property);
	}

	/** The properties in insertion order. */
	public List<IProperty<?>> getProperties() {
		return properties;
	}

	/** The first property with that name, or null. */
	public IProperty<?> getProperty(String name) {
		for (IProperty<?> p : properties)
			if (p.getName() != null && p.getName().equals(name))
				return p;
		return null;
	}
}
