// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.dialog;

import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * A property dialog that edits an element; its element properties carry the element they write to.
 */
public class ElementPropertyDialog extends PropertyDialog {

	public ElementPropertyDialog(IElement element) {
		super();
	}
}
