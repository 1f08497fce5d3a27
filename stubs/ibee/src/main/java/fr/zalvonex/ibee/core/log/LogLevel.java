// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.log;

/**
 * Severity of a log message, in ascending order.
 */
public enum LogLevel {
	DEBUG, INFO, WARNING, ERROR
}
