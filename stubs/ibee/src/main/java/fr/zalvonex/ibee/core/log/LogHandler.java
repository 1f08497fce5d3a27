// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A log handler registered with {@link Logger}; it receives the messages at or above its level.
 */
public abstract class LogHandler implements ILogHandler {

	private volatile LogLevel logLevel = LogLevel.INFO;

	public LogHandler() {
	}

	@Override
	public abstract void log(String msg, LogLevel level);

	/**
	 * Logs the message and the stack trace of the exception at the ERROR level.
	 */
	@Override
	public void log(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		log(sw.toString(), LogLevel.ERROR);
	}

	public void setLogLevel(LogLevel level) {
		this.logLevel = level;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}
}
