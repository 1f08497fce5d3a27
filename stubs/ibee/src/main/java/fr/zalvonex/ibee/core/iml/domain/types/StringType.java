// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.types;

import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * String values: both conversions are the identity.
 */
public class StringType implements IType<String> {

	public static final StringType instance = new StringType();

	public StringType() {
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
		return true;
	}
}
