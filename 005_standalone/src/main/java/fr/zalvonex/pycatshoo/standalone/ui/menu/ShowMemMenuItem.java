/*
 * Shows JVM heap figures in an info dialog, after requesting a garbage collection so that free
 * memory better reflects objects that can be collected.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class ShowMemMenuItem {

	/**
	 * Default constructor.
	 */
	public ShowMemMenuItem() {
	}

	/**
	 * Display memory usage.
	 * 
	 * @param shell
	 *            current shell.
	 */
	@Execute
	public void execute(Shell shell) {
		System.gc();
		long xMaxMem = Runtime.getRuntime().maxMemory();
		long xAllocatedMem = Runtime.getRuntime().totalMemory();
		long xFreeMem = Runtime.getRuntime().freeMemory();
		// Free heap plus the room still allowed to grow up to max; for example, max 512 MB,
		// allocated 128 MB and free 40 MB give 424 MB.
		long xFreeMem2 = xFreeMem + (xMaxMem - xAllocatedMem);
		StringBuilder sb = new StringBuilder();
		sb.append("Free memory:\t" + xFreeMem + " bytes\n");
		sb.append("Allocated memory:\t" + xAllocatedMem + " bytes\n");
		sb.append("Max memory:\t" + xMaxMem + " bytes\n");
		sb.append("Total free memory:\t" + xFreeMem2 + " bytes");
		SwtUtil.showInfo("Memory", sb.toString(), shell);
	}

}
