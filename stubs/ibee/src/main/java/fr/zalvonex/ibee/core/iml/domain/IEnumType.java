// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import java.util.List;

/**
 * Value type with a fixed list of allowed values.
 */
public interface IEnumType<T> extends IType<T> {

	/** The allowed values, in declaration order. */
	List<T> getEnums();
}
