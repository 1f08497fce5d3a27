// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import java.util.List;

/**
 * An ordered, multi-valued feature holding contained children or references.
 */
public interface IListFeature extends IFeature {

	boolean isContainment();

	/** The declared item types (metadata only: adds are not checked against them). */
	List<IElementType> getTypes();
}
