// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.exception;

/**
 * Thrown when the user cancelled a running task.
 */
public class ManualInteruptionException extends IbeeException {

	private static final long serialVersionUID = 1L;

	public ManualInteruptionException() {
		super("Execution cancelled");
	}
}
