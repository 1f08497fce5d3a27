// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.model;

import fr.zalvonex.ibee.core.resource.Context;

/**
 * An element known under an alias (only referenced from the project's Javadoc).
 */
public interface IAlias {

	String getAlias();

	String getAlias(Context context);

	void setAlias(String alias);
}
