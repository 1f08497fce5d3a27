// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import fr.zalvonex.ibee.core.exception.IbeeException;

/**
 * A task run by {@code SwtUtil.run_in_gui}.
 */
public interface IRunnable {

	void run() throws IbeeException;
}
