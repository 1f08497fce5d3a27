// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static, thread-safe logger that hands each message to the registered handlers whose level accepts it.
 */
public final class Logger {

	private static final List<LogHandler> handlers = new CopyOnWriteArrayList<>();

	private Logger() {
	}

	public static void addHandler(LogHandler h) {
		if (h != null && !handlers.contains(h))
			handlers.add(h);
	}

	public static void removeHandler(LogHandler h) {
		handlers.remove(h);
	}

	public static void log(String msg, LogLevel level) {
		for (LogHandler h : handlers)
			if (level.compareTo(h.getLogLevel()) >= 0)
				h.log(msg, level);
	}

	public static void log(String msg) {
		log(msg, LogLevel.INFO);
	}

	public static void log(Throwable e) {
		for (LogHandler h : handlers)
			if (LogLevel.ERROR.compareTo(h.getLogLevel()) >= 0)
				h.log(e);
	}

	public static void error(String msg) {
		log(msg, LogLevel.ERROR);
	}

	public static void info(String msg) {
		log(msg, LogLevel.INFO);
	}

	public static void warning(String msg) {
		log(msg, LogLevel.WARNING);
	}
}
