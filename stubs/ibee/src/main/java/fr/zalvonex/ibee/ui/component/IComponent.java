// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.component;

/**
 * A UI component hosting model views (a page or a diagram editor).
 */
public interface IComponent {

	/** Redraws the component from its model. */
	void refreshPage();
}
