// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.exception;

/**
 * Unchecked exception of the framework.
 */
public class IbeeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IbeeException() {
	}

	public IbeeException(String message) {
		super(message);
	}

	public IbeeException(Throwable cause) {
		super(cause);
	}
}
