// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import java.util.function.Consumer;

import fr.zalvonex.ibee.ui.toolbar.IToolbar;
import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;
import fr.zalvonex.ibee.ui.toolbar.Toolbar;
import fr.zalvonex.ibee.ui.toolbar.ToolbarItem;

/**
 * The standard editor toolbar: exactly five items (zoom in, zoom out, fit, undo, redo). Items act
 * on the editor set at click time and do nothing while none is set. Icons are inline SVG.
 */
public class StandardEditorToolbar {

	private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='24' height='24' viewBox='0 0 24 24'>";
	private static final String LINE = " fill='none' stroke='#333333' stroke-width='2'";
	private static final String ICON_ZOOM_IN = "zoom_in.svg" + SVG + "<circle cx='10' cy='10' r='6'" + LINE + "/>"
			+ "<line x1='14' y1='14' x2='20' y2='20' stroke='#333333' stroke-width='3'/>"
			+ "<line x1='7' y1='10' x2='13' y2='10'" + LINE + "/><line x1='10' y1='7' x2='10' y2='13'" + LINE + "/></svg>";
	private static final String ICON_ZOOM_OUT = "zoom_out.svg" + SVG + "<circle cx='10' cy='10' r='6'" + LINE + "/>"
			+ "<line x1='14' y1='14' x2='20' y2='20' stroke='#333333' stroke-width='3'/>"
			+ "<line x1='7' y1='10' x2='13' y2='10'" + LINE + "/></svg>";
	private static final String ICON_FIT = "fit.svg" + SVG + "<polyline points='3,8 3,3 8,3'" + LINE + "/>"
			+ "<polyline points='16,3 21,3 21,8'" + LINE + "/><polyline points='21,16 21,21 16,21'" + LINE + "/>"
			+ "<polyline points='8,21 3,21 3,16'" + LINE + "/><rect x='8' y='8' width='8' height='8'" + LINE + "/></svg>";
	private static final String ICON_UNDO = "undo.svg" + SVG + "<polyline points='9,5 4,10 9,15'" + LINE + "/>"
			+ "<polyline points='4,10 15,10 19,13 19,19'" + LINE + "/></svg>";
	private static final String ICON_REDO = "redo.svg" + SVG + "<polyline points='15,5 20,10 15,15'" + LINE + "/>"
			+ "<polyline points='20,10 9,10 5,13 5,19'" + LINE + "/></svg>";

	private DiagramEditor editor;

	public StandardEditorToolbar() {
	}

	/** The toolbar definition: zoom in, zoom out, fit, undo, redo. */
	public IToolbar create() {
		IToolbar toolbar = new Toolbar();
		toolbar.addItem(item("Zoom in", ICON_ZOOM_IN, e -> e.getDiagramPanel().zoomBy(1.25)));
		toolbar.addItem(item("Zoom out", ICON_ZOOM_OUT, e -> e.getDiagramPanel().zoomBy(1 / 1.25)));
		toolbar.addItem(item("Fit", ICON_FIT, e -> e.getDiagramPanel().fit()));
		toolbar.addItem(item("Undo", ICON_UNDO, DiagramEditor::undo));
		toolbar.addItem(item("Redo", ICON_REDO, DiagramEditor::redo));
		return toolbar;
	}

	/** The editor the items act on; may be set after {@link #create()}. */
	public void setEditor(DiagramEditor editor) {
		this.editor = editor;
	}

	private IToolbarItem item(String title, String icon, Consumer<DiagramEditor> action) {
		ToolbarItem item = new ToolbarItem(title, icon) {
			@Override
			public void click() {
				if (editor != null)
					action.accept(editor);
			}
		};
		item.setIconClass(StandardEditorToolbar.class);
		return item;
	}
}
