// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import java.util.ArrayList;
import java.util.List;

import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;

/**
 * The standard diagram editor: the interaction of {@link DiagramEditor}, plus the optional
 * toolbars shown on the panel when the panel toolbar is enabled.
 */
public class StandardDiagramEditor extends DiagramEditor {

	private boolean toolbar1;
	private boolean toolbar2;

	public StandardDiagramEditor(DiagramPanel panel, IDiagramEditorConfig config) {
		super(panel, config);
	}

	/** Shows the {@link StandardEditorToolbar} (when the panel toolbar is enabled). */
	public void enableToolbar1(boolean enabled) {
		toolbar1 = enabled;
	}

	/** Shows the config's toolbar (when the panel toolbar is enabled). */
	public void enableToolbar2(boolean enabled) {
		toolbar2 = enabled;
	}

	@Override
	public void create() {
		super.create();
		if (!getDiagramPanel().isToolbarEnabled())
			return;
		List<IToolbar> bars = new ArrayList<>();
		if (toolbar1) {
			StandardEditorToolbar standard = new StandardEditorToolbar();
			bars.add(standard.create());
			standard.setEditor(this);
		}
		if (toolbar2) {
			IToolbar extra = getEditorConfig().getToolbar(this);
			if (extra != null)
				bars.add(extra);
		}
		if (!bars.isEmpty())
			getDiagramPanel().showToolbars(bars);
	}
}
