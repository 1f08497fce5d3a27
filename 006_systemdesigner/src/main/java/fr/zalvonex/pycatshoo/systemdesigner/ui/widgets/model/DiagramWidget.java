/*
 * Wraps a diagram editor built on an SWT panel to show a system's pages, and relays the editor's
 * selection and modification events to listeners registered on this widget. create must run before
 * refresh, getEditor, setSelection or showPage can be used, because it builds the editor those
 * methods call. Layer visibility is shared with the diagram creator's filter through the
 * visibleLayers field, which the filter reads each time it runs. Copy, cut and paste keys run
 * recorded commands on the editor's resource or on the shown page's resource.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.filter.IElementFilter;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.swt.core.panel.SWTDiagramPanel;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.ibee.ui.diagram.KeyCodes;
import fr.zalvonex.ibee.ui.diagram.editor.DiagramEditor;
import fr.zalvonex.ibee.ui.diagram.editor.StandardDiagramEditor;
import fr.zalvonex.ibee.ui.event.ModificationEvent;
import fr.zalvonex.ibee.ui.listener.IKeyPressedListener;
import fr.zalvonex.ibee.ui.listener.IModificationListener;
import fr.zalvonex.pycatshoo.core.commands.CmdCopy;
import fr.zalvonex.pycatshoo.core.commands.CmdPaste;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.PycatshooDiagramEditor2;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.PycatshooSystemDiagramCreator;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.PycatshooSystemDiagramEditorConfig;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A widget displaying a system diagram.
 */
public class DiagramWidget {

	/**
	 * Null until create runs, so calling any method that uses it before then throws a
	 * NullPointerException.
	 */
	private StandardDiagramEditor editor;

	private List<SelectionListener> listeners = new ArrayList<>();

	private ISystem system;

	private IBdc bdc;

	/**
	 * Created lazily by addModificationListener; while null, no one is registered, which is why
	 * the relay in create checks it.
	 */
	private List<IModificationListener<Object>> modificationListeners;

	/**
	 * Null means the filter lets every component through; otherwise only components on a listed
	 * layer pass.
	 */
	private List<ILayer> visibleLayers;

	/** Constructeur. */
	public DiagramWidget(ISystem system, IBdc bdc) {
		this.system = system;
		this.bdc = bdc;
	}

	/** Crée le widget.
	 * 
	 * @param parent
	 * @param diagramEditorConfig */
	public void create(Composite parent, PycatshooSystemDiagramEditorConfig diagramEditorConfig) {
		DiagramPanel diagramPanel = new SWTDiagramPanel(parent);
		diagramPanel.setToolbarEnabled(false);
		diagramPanel.getDiagramRenderer().setSelectionLineWidth(3);
		// The editor takes the config's bdc, not the bdc field; that field is read only when
		// pasting.
		editor = new PycatshooDiagramEditor2(diagramPanel, diagramEditorConfig, diagramEditorConfig.getBdc());
		diagramEditorConfig.setEditor(editor);
		diagramEditorConfig.addModificationListener(new IModificationListener<Object>() {
			@Override
			public void modified(ModificationEvent<Object> event) {
				// Forwards each event from the config to every registered listener, in
				// registration order.
				if (modificationListeners != null) for (IModificationListener<Object> l : modificationListeners)
					l.modified(event);
			}
		});

		editor.setResource(system.giGetResource());
		editor.enableToolbar1(true);
		editor.enableToolbar2(true);
		editor.create();
		editor.rebuildDiagram();
		editor.addSelectionListener(new fr.zalvonex.ibee.ui.diagram.editor.SelectionListener() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void selectionChanged(Selection<Object> selection) {
				for (SelectionListener listener : listeners) {
					// The raw cast lets getElements keep only the IElement entries of the editor's
					// selection before they go to each listener.
					listener.selectionChanged(((Selection) selection).getElements(IElement.class));
				}
			}
		});

		// Fails with a ClassCastException if the config's creator is of any other type.
		PycatshooSystemDiagramCreator diagramGenerator = (PycatshooSystemDiagramCreator) diagramEditorConfig
				.getDiagramCreator();
		@SuppressWarnings("rawtypes")
		IElementFilter filter = new IElementFilter<IComponent>() {
			@Override
			public boolean filter(IComponent el) {
				if (visibleLayers == null)
					return true;
				if (!(el instanceof IComponent))
					return true;
				IComponent component = el;
				ILayer layer = component.getLayer();
				// A component with no layer counts as being on the default layer. For example,
				// with visibleLayers = [default], it is shown, while a component on another layer
				// L is hidden.
				if (layer == null)
					layer = PageContext.defaultLayer;
				return visibleLayers.contains(layer);
			}
		};
		diagramGenerator.setFilter(filter);
		createKeyListeners();
	}

	private void createKeyListeners() {
		editor.getDiagramPanel().addKeyPressedListener(new IKeyPressedListener() {
			@Override
			public void keyPressed(int keycode) {
				// Only IComponent entries of the selection are copied, and nothing happens if
				// there are none.
				if (keycode == KeyCodes.COPY) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					Selection<Object> sel = new Selection(editor.getSelectedElements());
					List<IComponent> sel2 = sel.getElements(IComponent.class);
					if (sel2.size() == 0) return;
					CmdCopy cmd = new CmdCopy();
					cmd.setElements(sel2);
					// cut is a static flag on CmdCopy, so it is shared by every widget; copy and
					// cut differ only in this value.
					CmdCopy.cut = false;
					IbeeResource res = (IbeeResource) editor.getResource();
					cmd.executeRecorded(res);
				}
				if (keycode == KeyCodes.CUT) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					Selection<Object> sel = new Selection(editor.getSelectedElements());
					List<IComponent> sel2 = sel.getElements(IComponent.class);
					if (sel2.size() == 0) return;
					CmdCopy cmd = new CmdCopy();
					cmd.setElements(sel2);
					CmdCopy.cut = true;
					IbeeResource res = (IbeeResource) editor.getResource();
					cmd.executeRecorded(res);
				}
				if (keycode == KeyCodes.PASTE) {
					// Paste targets the page being edited and is centred on the cursor position;
					// the cast fails if the edit element is not an IPage.
					IPage page = (IPage) editor.getEditElement();
					if (page == null) return;
					CmdPaste cmd = new CmdPaste(bdc);
					cmd.setPage(page);
					Point pos = editor.getDiagramPanel().getCursorPos(true);
					cmd.setCopyCenter(pos);
					cmd.executeRecorded(page.giGetResource());
				}
			}
		});
	}

	/**
	 * Stores the caller's list itself rather than a copy, and does not redraw the diagram.
	 */
	public void setVisibleLayers(List<ILayer> activeLayers) {
		visibleLayers = activeLayers;
	}

	/** Rafraichit la page. */
	public void refresh() {
		editor.refreshPage();
	}

	public DiagramEditor getEditor() {
		return editor;
	}

	public void addSelectionListener(SelectionListener listener) {
		listeners.add(listener);
	}

	/** Positionne la sélection.
	 * 
	 * @param selection */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setSelection(List<IElement> selection) {
		editor.setSelection(new Selection(selection));
	}

	/** Affiche une page.
	 * 
	 * @param page
	 *            page à afficher */
	public void showPage(IPage page) {
		// The page set here is the one that paste reads back through getEditElement.
		editor.setEditElement(page);
	}

	public void addModificationListener(IModificationListener<Object> l) {
		if (modificationListeners == null) modificationListeners = new ArrayList<>();
		modificationListeners.add(l);
	}
}
