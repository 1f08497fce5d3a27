// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

/**
 * An {@link IRunnable} that declares no exception.
 */
public interface IRunnableWithoutError extends IRunnable {

	@Override
	void run();
}
