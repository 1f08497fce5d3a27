// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A long task reporting to a progress monitor; also usable with JFace's ProgressMonitorDialog.
 */
public interface IRunnableWithProgress extends org.eclipse.jface.operation.IRunnableWithProgress {

	/** Runs the task; declares no checked exception. */
	@Override
	void run(IProgressMonitor monitor);
}
