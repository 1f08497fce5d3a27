// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.listener;

/**
 * Notified when a key is pressed; {@code keycode} is the SWT key code.
 */
@FunctionalInterface
public interface IKeyPressedListener {

	void keyPressed(int keycode);
}
