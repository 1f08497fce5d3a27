// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.types;

import fr.zalvonex.ibee.core.iml.domain.IEnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * String enumeration built at run time: a value is valid when it is one of the given strings.
 */
public class EnumType implements IEnumType<String> {

	private final List<String> values;

	public EnumType(List<String> values) {
		this.values = new ArrayList<>(values);
	}

	@Override
	public List<String> getEnums() {
		return new ArrayList<>(values);
	}

	@Override
	public String fromString(String s) {
		return s;
	}

	@Override
	public String toString(String value) {
		return value;
	}

	@Override
	public boolean isTypeValue(String s) {
		return values.contains(s);
	}
}
