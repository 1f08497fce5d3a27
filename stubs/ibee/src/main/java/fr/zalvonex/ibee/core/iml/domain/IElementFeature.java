// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import java.util.List;

/**
 * A single-valued feature holding a contained child or a reference.
 */
public interface IElementFeature extends IFeature {

	/** The declared types, in declaration order; may be empty. */
	List<IElementType> getTypes();

	boolean isContainment();

	/** True when an empty value is created on first read, from the first declared type. */
	boolean isAutoCreate();
}
