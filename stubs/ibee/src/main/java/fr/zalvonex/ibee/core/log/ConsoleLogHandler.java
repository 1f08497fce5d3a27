// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

/**
 * Writes each message on one line: ERROR to the standard error, the others to the standard output.
 * The streams are looked up at each call, so that a later redirection is followed.
 */
public class ConsoleLogHandler extends LogHandler {

	@Override
	public void log(String msg, LogLevel level) {
		if (level == LogLevel.ERROR)
			System.err.println("[" + level + "] " + msg);
		else
			System.out.println("[" + level + "] " + msg);
	}

	@Override
	public void log(Throwable e) {
		e.printStackTrace(System.err);
	}
}
