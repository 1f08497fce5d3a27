// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;

/**
 * A toolbar item standing for another one; the editor works with the wrapped item.
 */
public interface IWrappedToolbarItem extends IToolbarItem {

	IToolbarItem getWrappedItem();
}
