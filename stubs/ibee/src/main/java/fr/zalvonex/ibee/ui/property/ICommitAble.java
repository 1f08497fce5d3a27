// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

/**
 * A property that writes its edited value to the model on {@link #commit()}.
 */
public interface ICommitAble {

	void commit();
}
