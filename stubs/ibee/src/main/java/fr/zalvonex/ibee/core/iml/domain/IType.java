// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

/**
 * Converter between a value of type T and the String stored in an element. Conversions are
 * null-safe: null gives null, and input that does not parse gives null without throwing.
 */
public interface IType<T> {

	T fromString(String s);

	String toString(T value);

	/** True when the text parses as a value of this type. */
	boolean isTypeValue(String s);
}
