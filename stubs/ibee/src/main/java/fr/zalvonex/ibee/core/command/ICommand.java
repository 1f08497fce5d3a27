// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.command;

import java.io.Serializable;

/**
 * A command: the single method {@link #execute()}.
 */
@FunctionalInterface
public interface ICommand extends Serializable {

	void execute() throws ExecutionException;
}
