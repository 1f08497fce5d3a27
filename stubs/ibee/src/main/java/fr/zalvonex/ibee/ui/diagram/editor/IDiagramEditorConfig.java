// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import java.util.List;

import fr.zalvonex.ibee.core.diagram.DElement;
import fr.zalvonex.ibee.core.diagram.util.IDiagramCreator;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.ibee.ui.diagram.IHoverProvider;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;

/**
 * What a diagram editor delegates to the application: building the diagram and writing user
 * actions back to the model.
 */
public interface IDiagramEditorConfig {

	/** The creator called on every rebuild. */
	IDiagramCreator getDiagramCreator();

	/** Extra toolbar of the editor, or null. */
	IToolbar getToolbar(IComponent component);

	boolean canSelect(Object element);

	boolean canMove(Object element);

	/** Moves the model elements by (dx, dy) diagram units as one recorded command. */
	boolean move(Object resource, List<Object> elements, double dx, double dy);

	boolean canDelete(Object element);

	/** Removes the model elements. */
	boolean delete(Object resource, List<Object> elements);

	boolean hasEditorDialog(Object element);

	/** Opens the properties dialog of {@code element}; {@code component} is the editor. */
	void openEditorDialog(Object element, IComponent component);

	/** Fills the popup menu for the selected diagram elements. */
	void addContextMenu(List<DElement> selectedDiagElements, IMenu parent, IComponent component);

	/** Tooltips over elements, or null for none. */
	IHoverProvider getHoverProvider();
}
