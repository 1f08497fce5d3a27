// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IEnumType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Value type of a Java enum: stored as {@code name()}, parsed ignoring case.
 */
public class EnumTypeImpl<E extends Enum<E>> implements IEnumType<E> {

	private final List<E> enums = new ArrayList<>();

	public EnumTypeImpl() {
	}

	public void setEnums(E[] values) {
		enums.clear();
		enums.addAll(Arrays.asList(values));
	}

	@Override
	public List<E> getEnums() {
		return new ArrayList<>(enums);
	}

	@Override
	public E fromString(String s) {
		if (s == null)
			return null;
		for (E e : enums)
			if (e.name().equalsIgnoreCase(s))
				return e;
		return null;
	}

	@Override
	public String toString(E value) {
		return value == null ? null : value.name();
	}

	@Override
	public boolean isTypeValue(String s) {
		return fromString(s) != null;
	}
}
