// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A sink for log messages.
 */
public interface ILogHandler {

	/**
	 * Logs one message at the given level.
	 */
	void log(String msg, LogLevel level);

	/**
	 * Logs the exception's stack trace at the ERROR level.
	 */
	default void log(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		log(sw.toString(), LogLevel.ERROR);
	}
}
