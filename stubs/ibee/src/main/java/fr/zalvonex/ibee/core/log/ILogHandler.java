// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

/**
 * A sink for log messages.
 */
public interface ILogHandler {

	/**
	 * Logs one message at the given level.
	 */
	void log(String msg, LogLevel level);

	/**
	 * Logs an exception at the ERROR level.
	 */
	default void log(Throwable e) {
		log(String.valueOf(e.getMessage() != null ? e.getMessage() : e), LogLevel.ERROR);
	}
}
