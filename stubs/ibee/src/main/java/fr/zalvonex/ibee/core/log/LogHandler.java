// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

/**
 * A log handler registered with {@link Logger}; it receives the messages at or above its level.
 */
public abstract class LogHandler implements ILogHandler {

	private volatile LogLevel logLevel = LogLevel.INFO;

	public LogHandler() {
	}

	@Override
	public abstract void log(String msg, LogLevel level);

	public void setLogLevel(LogLevel level) {
		this.logLevel = level;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}
}
