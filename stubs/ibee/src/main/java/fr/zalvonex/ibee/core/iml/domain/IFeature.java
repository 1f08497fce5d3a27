// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

/**
 * Common supertype of attribute, element and list features.
 */
public interface IFeature {

	/** The feature name, also used as its name in the XML files. */
	String getName();
}
