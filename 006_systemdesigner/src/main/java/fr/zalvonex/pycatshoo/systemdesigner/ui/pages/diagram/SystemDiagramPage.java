/*
 * Builds the system diagram page, with the component palette in a left column, the diagram editor
 * on the right and a small editor toolbar placed on the diagram canvas. create shows the system's
 * first page, adding one if there are none, and ties the toolbar and palette to the editor. It
 * then registers listeners on system changes, diagram events, context values and simulation
 * events. Context changes decide which page, layers, active layer and profile the diagram uses.
 * Diagram selections are pushed to the diagram creator and rebroadcast, and double-clicking a link
 * jumps to the other end of its connection. The resource field follows the system's current
 * resource and is re-read on refresh and on layer changes.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.diagram.DElement;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.swt.core.panel.SWTDiagramPanel;
import fr.zalvonex.ibee.swt.core.renderer.SwtToolbarRenderer;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.diagram.editor.MODE;
import fr.zalvonex.ibee.ui.diagram.editor.ModeListener;
import fr.zalvonex.ibee.ui.diagram.editor.StandardEditorToolbar;
import fr.zalvonex.ibee.ui.event.ModificationEvent;
import fr.zalvonex.ibee.ui.event.MouseDblClickEvent;
import fr.zalvonex.ibee.ui.listener.IModificationListener;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;
import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;
import fr.zalvonex.ibee.ui.toolbar.ToolbarItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SelectionChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model.DiagramWidget;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model.PaletteWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Page de designer du diagramme du système pycatshoo
 */
public class SystemDiagramPage extends PycatshooPage {

	/**
	 * Zone de dessin du diagramme
	 */
	protected DiagramWidget diagramWidget;

	/**
	 * Palette des différents composants
	 */
	protected PaletteWidget paletteWidget;

	protected ToolBar toolBar;

	/**
	 * CompositeParent du Dessin et de la palette
	 */
	Composite sash;

	/**
	 * Composite à gauche
	 */
	Composite left;

	/**
	 * Composite à droite
	 */
	Composite right;

	/**
	 * Barre d'outils de l'éditeur
	 */
	private StandardEditorToolbar editorToolbar;

	/**
	 * Configuration de l'éditeur de diagramme
	 */
	private PycatshooSystemDiagramEditorConfig diagramEditorConfig;

	/**
	 * Ressource Ibee du système
	 */
	private IbeeResource resource;

	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 2));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.sash = new Composite(composite, SWT.NONE);
		this.sash.setLayout(SwtUtil.createLayout(2, 2));
		this.sash.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The palette is created first so that it takes the left column of the two-column grid.
		// The editor must exist before the toolbar, which is drawn on the editor's canvas.
		createPalette(this.sash);
		createEditor(this.sash);

		createDiagramToolbar(((SWTDiagramPanel) this.diagramWidget.getEditor().getDiagramPanel()).getCanvas());

		IPage page;
		List<IPage> pages = getSystem().getPages();
		// A system without pages gets a page named "Page 1", so the editor always has a page to
		// show; otherwise the first existing page is shown.
		if(pages.isEmpty()) {
			page = IPycatshooSystemDomain.instance.createPage();
			page.setName("Page 1");
			getSystem().addPage(page);
		} else {
			page = pages.get(0);
		}

		this.diagramWidget.showPage(page);
		// The toolbar and the palette both drive the same editor instance that the widget holds.
		this.editorToolbar.setEditor(this.diagramWidget.getEditor());
		this.paletteWidget.setEditor(this.diagramWidget.getEditor());

		ISystem system = getSystem();
		this.resource = system.giGetResource();

		// Listeners are registered last because their handlers use diagramWidget, paletteWidget
		// and diagramEditorConfig, which now exist.
		addSystemModifiedListener();
		addDiagramListeners();
		addContextListener();
		addEventListener("SIMULATION_EVT");
	}

	/**
	 * Creation de l'éditeur de diagramme
	 *
	 * @param parent Composite parent
	 */
	private void createEditor(Composite parent) {
		this.right = new Composite(parent, SWT.NONE);
		this.right.setLayout(SwtUtil.createLayout(1, 0));
		GridData data = new GridData(GridData.FILL_BOTH);
		this.right.setLayoutData(data);
		IBdc bdc = getBdc();
		ISystem system = getSystem();
		this.diagramWidget = new DiagramWidget(system, bdc);
		// The config is kept in a field so that profile changes can later reach it.
		this.diagramEditorConfig = new PycatshooSystemDiagramEditorConfig(bdc);
		this.diagramWidget.create(this.right,this.diagramEditorConfig);
	}

	/**
	 * Creation de la palette
	 *
	 * @param parent Composite parent
	 */
	private void createPalette(Composite parent) {
		this.left = new Composite(parent, SWT.NONE);
		this.left.setLayout(SwtUtil.createLayout(1, 0));
		// The palette column only grabs vertical space. Its width comes from its content or from
		// the widthHint that setEditMode sets.
		GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		this.left.setLayoutData(data);
		IBdc bdc = getBdc();
		this.paletteWidget = new PaletteWidget(bdc);
		this.paletteWidget.create(this.left);
	}

	/**
	 *Création de la barre d'outil de l'éditeur
	 * @param parent le composite parent
	 */
	private void createDiagramToolbar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 2));
		// The toolbar composite aligns to the right end and grabs extra horizontal space.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		this.editorToolbar = new StandardEditorToolbar();
		SwtToolbarRenderer renderer = new SwtToolbarRenderer(composite);
		renderer.enableText(false);
		IToolbar toolbarDef = this.editorToolbar.create();
		// The show/hide palette item is put at index 0, before the standard items, and the connect
		// item is appended after them.
		toolbarDef.addItem(createShowHidePalette(), 0);
		// external link action
		toolbarDef.addItem(this.createConnect());
		renderer.renderToolBar(toolbarDef);

		this.toolBar = renderer.getToolbar();
		// On every mode switch, the rendered toolbar item at index 6 is enabled only while the
		// editor is in CREATE_EDGE2 mode.
		this.diagramWidget.getEditor().addModeListener(new ModeListener() {

			public void modeSwitched(IToolbarItem activeItem) {
				SystemDiagramPage.this.toolBar.getItem(6).setEnabled(SystemDiagramPage.this.diagramWidget.getEditor().getMode() == MODE.CREATE_EDGE2);
			}
		});
		// The composite is sized to its preferred size and placed at offset (10, 10) on the canvas
		// by hand, not by a layout.
		Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		composite.setBounds(new Rectangle(10, 10, size.x, size.y));
	}

	/**
	 * Création de l'item de la palette
	 *
	 * @return l'item
	 */
	private IToolbarItem createShowHidePalette() {
		ToolbarItem item = new ToolbarItem("Show / Hide Palette", "img/palette.svg") { //$NON-NLS-1$
			public void click() {
				// A click toggles the item's selected state, and the new state decides whether the
				// palette is shown.
				setEditMode(isSelected());
			}
		};
		item.setSelectable(true);
		// The initial state mirrors the palette's visibility. The left column already exists
		// because createPalette runs before this.
		item.setSelected(this.left != null && this.left.getVisible());
		item.setIconClass(SystemDiagramPage.class);
		return item;
	}

	/**
	 * Création de l'item de connexion à un diagramme externe
	 *
	 * @return l'item
	 */
	private IToolbarItem createConnect() {
		ToolbarItem item = new ToolbarItem(("Connect link"), "img/connect.svg") {
			public void click() {
				// The click acts only in CREATE_EDGE2 mode, and it relies on the editor being a
				// PycatshooDiagramEditor2.
				if(SystemDiagramPage.this.diagramWidget.getEditor().getMode() == MODE.CREATE_EDGE2) {
					((PycatshooDiagramEditor2) SystemDiagramPage.this.diagramWidget.getEditor()).openDialogExternalLink();
				}

			}
		};
		item.setIconClass(SystemDiagramPage.class);
		return item;
	}

	/**
	 * Rendre visible la papette ou non
	 *
	 * @param visible Si la palette doit être visible ou non
	 */
	public void setEditMode(boolean visible) {
		try {
			// Redraw is suspended while visibility and width change, and the finally block turns
			// it back on even if a step throws.
			this.sash.setRedraw(false);
			if(visible) {
				this.left.setVisible(true);
				GridData data = (GridData) this.left.getLayoutData();
				// Showing restores the palette's preferred width, while hiding sets widthHint to 0
				// so the column collapses and the diagram takes the space.
				data.widthHint = this.left.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			} else {
				this.left.setVisible(false);
				GridData data = (GridData) this.left.getLayoutData();
				data.widthHint = 0;
			}
		} finally {
			this.sash.setRedraw(true);
		}
		// The sash is laid out again with all its children. The active tool is then cleared and
		// the palette reset, so no creation tool stays armed.
		this.sash.layout(true, true);
		this.diagramWidget.getEditor().setActiveItem(null);
		this.paletteWidget.reset();
	}

	/**
	 * Ajout des listeners local sur les changements de context
	 */
	private void addContextListener() {

		//Changement de contexte complet
		super.addEventListener(getApplication(), "CONTEXT_CHANGED_EVENT", new EventListener<ContextChangedEvent>() {
			@Override
			public void handleEvent(ContextChangedEvent event) {
				// The old context may be null, for example on the first context, and then the old
				// page and old layers are null.
				IPage pageOld = event.getOldContext() != null ? (IPage) event.getOldContext().getValue("active_page") : null;
				IPage pageNew = (IPage) event.getNewContext().getValue("active_page");
				List<ILayer> activeLayersOld = event.getOldContext() != null ? event.getOldContext().getVisibleLayers() : null;
				List<ILayer> activeLayersNew = event.getNewContext().getVisibleLayers();
				// A null list of visible layers is treated as an empty list.
				if(activeLayersNew == null) {
					activeLayersNew = new ArrayList<>();
				}
				// The diagram is reloaded only when there is no old context or the visible layers
				// differ by List.equals, which is order-sensitive. The resource is re-read and set
				// on the editor before the layers are applied.
				if((activeLayersOld == null || !activeLayersOld.equals(activeLayersNew))) {
					SystemDiagramPage.this.resource = getSystem().giGetResource();
					SystemDiagramPage.this.diagramWidget.getEditor().setResource(SystemDiagramPage.this.resource);
					SystemDiagramPage.this.diagramWidget.setVisibleLayers(activeLayersNew);
					SystemDiagramPage.this.diagramWidget.refresh();
				}
			}
		});

		//Changement de context spécifique
		super.addContextListener("active_layer", new IContextListener() {
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				ILayer activeLayer = (ILayer) event.getNewValue();
				// The palette is told which layer is active.
				SystemDiagramPage.this.paletteWidget.setActiveLayer(activeLayer);
			}
		});
		super.addContextListener("visible_layers", new IContextListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				// Unlike the full context change, no empty list is substituted here for a null
				// value.
				List<ILayer> visibleLayers = (List<ILayer>) event.getNewValue();
				SystemDiagramPage.this.diagramWidget.setVisibleLayers(visibleLayers);
				SystemDiagramPage.this.diagramWidget.refresh();
			}
		});
		super.addContextListener("active_page", new IContextListener() {
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				IPage activePage = (IPage) event.getNewValue();
				setActivePage(activePage);
			}
		});
		super.addContextListener("current_profile", new IContextListener() {
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				// The stored profile is read the next time a context menu is built, and the
				// refresh redraws with it.
				SystemDiagramPage.this.diagramEditorConfig.setProfile((IProfile) event.getNewValue());
				SystemDiagramPage.this.diagramWidget.refresh();
			}
		});
	}

	/**
	 * Ajout des listeners locaux
	 */
	private void addDiagramListeners() {
		this.diagramWidget.addSelectionListener(new SelectionListener(){
			@Override
			public void selectionChanged(List<IElement> selection) {
				// The selection is given to the diagram creator of the editor's config. The
				// diagram is then refreshed, and the selection is rebroadcast with this page as
				// its source.
				PycatshooSystemDiagramEditorConfig cfg = (PycatshooSystemDiagramEditorConfig)SystemDiagramPage.this.diagramWidget.getEditor().getEditorConfig();
				((PycatshooSystemDiagramCreator)cfg.getDiagramCreator()).setSelection(selection);
				SystemDiagramPage.this.diagramWidget.refresh();

				fireEvent(new SelectionChangedEvent(SystemDiagramPage.this, selection));
			}
		});

		this.diagramWidget.getEditor().addMouseDblClickListener(new EventListener<MouseDblClickEvent<DElement>>() {

			@Override
			public void handleEvent(MouseDblClickEvent<DElement> event) {
				// Only link objects react. A link's parent is a connection element, whose parent
				// is the connection. The other end is whichever of source and target is not the
				// link's own element, compared by identity.
				IElement element = ((DElement) event.getItem()).getElement(IElement.class);
				if(element instanceof ILinkObj) {
					ILinkObj link = (ILinkObj) element;
					IConnectionElement connectionElement = (IConnectionElement) link.giGetParent();
					IConnection relation = (IConnection) connectionElement.giGetParent();
					IComponent componentToShow;
					ILinkObj elementToShow;
					if(connectionElement == relation.getSource()) {
						componentToShow = relation.getTarget().getComponent();
						elementToShow = relation.getTarget().getExtLinkNode();
					} else {
						componentToShow = relation.getSource().getComponent();
						elementToShow = relation.getSource().getExtLinkNode();
					}
					// If the other end has no external link node, nothing happens. Otherwise the
					// page holding that end's component becomes the active_page context value, and
					// the node is selected.
					if(elementToShow != null) {
						IPage page = (IPage) componentToShow.giGetParent();
						setPageContextValue("active_page", page);
						List<IElement> selection = new ArrayList<>();
						selection.add(elementToShow);
						setSelection(selection);
					}
				}
			}
		});

		this.diagramWidget.addModificationListener(new IModificationListener<Object>(){
			@Override
			public void modified(ModificationEvent<Object> ev) {
			}
		});
	}

	@Override
	public synchronized void refresh(boolean force) {
		if (force) {
			// A forced refresh also asks the editor to re-center the diagram.
			this.diagramWidget.getEditor().setCenterRequired();
		}
		super.refresh(force);
	}

	/**
	 * Rafraichissement de la page
	 *
	 */
	@Override
	public void refreshPage() {
		// On fait remonter la ressource du system
		this.refreshRequired = false;
		// The refresh flag is cleared, then the resource, visible layers, active layer and edited
		// page are reloaded from the system and the page context before the redraw.
		this.resource = getSystem().giGetResource();

		this.diagramWidget.getEditor().setResource(this.resource);
		this.diagramWidget.setVisibleLayers(getPageContext().getVisibleLayers());

		this.paletteWidget.setActiveLayer((ILayer) getPageContextValue("active_layer"));
		this.diagramWidget.getEditor().setEditElement(getPageContextValue("active_page"));

		this.diagramWidget.refresh();
	}


	/**
	 * Retourne la ressource associée à la page
	 *
	 * @return resource
	 */
	public IbeeResource getResource() {
		return this.resource;
	}

	/**
	 * Renvoi de diagramWidget le widget de l'éditeur
	 *
	 * @return diagramWidget
	 */
	public DiagramWidget getDiagramWidget() {
		return this.diagramWidget;
	}

	/**
	 * Affecte le selection
	 *
	 * @param selection Selection
	 */
	@Override
	public void setSelection(Selection<Object> selection) {
		// Only the IElement entries of the generic selection are kept.
		setSelection(selection.getElements(IElement.class));
	}

	/**
	 * Affectation de la sélection
	 *
	 * @param selection Sélection
	 */
	public void setSelection(List<IElement> selection) {
		this.diagramWidget.setSelection(selection);
		// The page is flagged so that its next refresh reloads it.
		this.refreshRequired = true;
	}

	@Override
	public String getId() {
		return "diagram_page";
	}

	/**
	 * Retourne la page active
	 *
	 * @return la page active
	 */
	public IPage getActivePage() {
		// The active page is the element the editor is editing, cast to IPage.
		return (IPage) this.diagramWidget.getEditor().getEditElement();
	}

	/**
	 * Affecte la page active
	 *
	 * @param page Page
	 */
	public void setActivePage(IPage page) {
		IPage from = getActivePage();
		IPage to = page;
		// The pages are compared by identity, and when the page is unchanged nothing is set or
		// redrawn.
		if (from == to) {
			return;
		}
		this.diagramWidget.getEditor().setEditElement(page);
		this.diagramWidget.refresh();
	}
}
