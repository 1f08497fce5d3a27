// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.command;

import fr.zalvonex.ibee.core.exception.IbeeException;

/**
 * Unchecked failure of a command.
 */
public class ExecutionException extends IbeeException {

	private static final long serialVersionUID = 1L;

	public ExecutionException(String message) {
		super(message);
	}

	public ExecutionException(Throwable cause) {
		super(cause);
	}
}
