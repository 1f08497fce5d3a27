// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core;

/**
 * Constants of the SWT layer.
 */
public final class SwtConstants {

	/** Registry key ({@code IbeeRegistry}) of the application's main Shell. */
	public static final String IBEE_PARENT_SHELL = "IBEE_PARENT_SHELL";

	private SwtConstants() {
	}
}
