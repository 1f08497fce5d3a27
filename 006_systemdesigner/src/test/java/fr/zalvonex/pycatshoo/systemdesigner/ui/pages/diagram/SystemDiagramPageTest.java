/*
 * Drives the system designer's diagram and attribute pages on a real SWT display. Each test writes
 * a two-component module to a temporary directory, loads it through the configuration, starts an
 * application without a workbench on it, and opens both pages in one shell. Tests add components
 * straight to the system's first page or through the palette, then send synthetic mouse events to
 * the diagram canvas. They check the model, the diagram nodes and edges, the painted pixels and
 * the attribute tree. Every input helper converts diagram coordinates to canvas pixels and flushes
 * the event queue, so listeners have run before the next assertion.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.diagram.Edge;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.ibee.swt.core.panel.SWTDiagramPanel;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.ibee.ui.diagram.DiagramUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.BdcCreator;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDescLoader;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DialogCreator;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The system designer's diagram and attribute pages on an SWT display, built as the workbench
 * builds them (application init on a module, then each page's createComposite), and driven with
 * mouse events on the diagram canvas and selections in the palette. The module "Mini" has a
 * "Pump" whose box "out" feeds the box "in" of a "Tank" through the connection type "pipe"; the
 * expert mode (the default) picks a lone message box without a popup, so no step opens a menu or
 * dialog.
 */
class SystemDiagramPageTest {

	/**
	 * Shared by all tests and disposed once after the last one; the widgets for each test live in
	 * the shell, which closeShell disposes.
	 */
	private static Display display;

	@TempDir
	Path modulesDir;

	private Shell shell;
	private PycatshooApplication app;
	private IPage page;
	private SystemDiagramPage diagramPage;
	private AttributePage attributePage;

	/** The application without a workbench: no parts to show or hide. */
	static class TestApplication extends PycatshooApplication {
		TestApplication(ModuleDesc module, Shell shell) {
			// Registers this object as the inherited static instance before the shell is set and
			// the module is initialised and checked.
			instance = this;
			setShell(shell);
			init(module);
			checkModule();
		}

		/**
		 * The three overrides do nothing, so page code that shows or hides workbench parts runs
		 * without an e4 model.
		 */
		@Override
		public void hidePart(String partId) {
		}

		@Override
		public void showPart(String partId) {
		}

		@Override
		public void setPartVisible(String partId, boolean visible) {
		}
	}

	@BeforeAll
	static void createDisplay() {
		display = Display.getDefault();
	}

	@AfterAll
	static void disposeDisplay() {
		display.dispose();
	}

	@BeforeEach
	void startApplication() throws Exception {
		// The module must be on disk before the loader reads it from the configured modules
		// directory.
		writeModule(new File(modulesDir.toFile(), "Mini"));
		// As the launcher: modules directory from the configuration, module by relative path.
		Config.setModulesDirectory(modulesDir.toString());
		Config.setMode(Mode.EXPERT);
		ModuleDesc module = ModuleDescLoader.loadModuleDesc(Config.getModulesDirectory() + File.separator + "Mini");
		// Registers the loaded module's bdc under its name and path before the application is
		// built on it.
		PycatshooModulesUtil.addBdc(module.name, module.path);

		shell = new Shell(display);
		shell.setLayout(new GridLayout(2, false));
		shell.setSize(1000, 700);
		app = new TestApplication(module, shell);
		page = app.getSystem().getPages().get(0);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
		// Flushing after disposal lets pending events for the disposed widgets run before the next
		// test builds its shell.
		flush();
	}

	/** Creates the diagram and attribute parts side by side, as e4 does with @PostConstruct. */
	private void openPages() {
		// The widths are only hints in the shell's two-column grid; the flush after open lets
		// layout and the first paint finish before a test sends events.
		diagramPage = new SystemDiagramPage();
		diagramPage.createComposite(part(800));
		attributePage = new AttributePage();
		attributePage.createComposite(part(200));
		shell.open();
		flush();
	}

	private Composite part(int width) {
		Composite part = new Composite(shell, SWT.NONE);
		part.setLayout(new GridLayout());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = width;
		part.setLayoutData(data);
		return part;
	}

	@Test
	void systemWithTwoComponentsIsShownOnTheDiagram() {
		IComponent pump = component("Pump", "p1", 100, 100);
		IComponent tank = component("Tank", "t1", 300, 100);
		openPages();

		Node pumpNode = DiagramUtil.getNode(panel().getDiagram(), pump);
		Node tankNode = DiagramUtil.getNode(panel().getDiagram(), tank);
		assertNotNull(pumpNode);
		assertNotNull(tankNode);
		assertEquals(100, pumpNode.getX());
		assertEquals(300, tankNode.getX());
		// Both symbols are painted on the canvas.
		Image image = new Image(display, canvas().getSize().x, canvas().getSize().y);
		GC gc = new GC(image);
		canvas().print(gc);
		gc.dispose();
		ImageData pixels = image.getImageData();
		image.dispose();
		assertTrue(inked(pixels, pumpNode));
		assertTrue(inked(pixels, tankNode));
		// A 30 by 30 area at (100, 300) holds no component and must stay blank, which shows that
		// inked does not report ink for every area.
		Node empty = new Node();
		empty.setX(100);
		empty.setY(300);
		empty.setWidth(30);
		empty.setHeight(30);
		assertFalse(inked(pixels, empty));
	}

	@Test
	void componentIsCreatedFromThePalette() {
		openPages();
		selectInPalette("Pump");
		click(200, 150);

		assertEquals(1, page.getComponents().size());
		IComponent created = page.getComponents().get(0);
		assertEquals("NewPump1", created.getName());
		assertEquals("Pump", created.getType());
		// The 0.5 tolerance covers the rounding of diagram coordinates to whole canvas pixels in
		// mouse.
		assertEquals(200, created.getX(), 0.5);
		assertEquals(150, created.getY(), 0.5);
		assertNotNull(DiagramUtil.getNode(panel().getDiagram(), created));
	}

	@Test
	void connectionIsDrawnBetweenCompatibleComponents() {
		IComponent pump = component("Pump", "p1", 100, 100);
		IComponent tank = component("Tank", "t1", 300, 100);
		openPages();
		selectInPalette("pipe");
		// Each point lies 15 units inside a component's top-left corner, so the clicks hit the
		// pump and then the tank.
		click(115, 115);
		click(315, 115);

		assertEquals(1, app.getSystem().getConnections().size());
		IConnection connection = app.getSystem().getConnections().get(0);
		assertEquals("pipe", connection.getType());
		assertSame(pump, connection.getSource().getComponent());
		assertEquals("out", connection.getSource().getMessageBox());
		assertSame(tank, connection.getTarget().getComponent());
		assertEquals("in", connection.getTarget().getMessageBox());
		// The diagram shows it as a line between the two components.
		Edge edge = (Edge) DiagramUtil.getElementsOf(panel().getDiagram(), List.of(connection)).get(0);
		assertTrue(edge.getPoints().size() >= 2);
	}

	@Test
	void movedComponentChangesItsPositionInTheModel() {
		IComponent pump = component("Pump", "p1", 100, 100);
		openPages();
		// A drag from (115, 115) to (175, 155) moves the pump by (60, 40), from (100, 100) to
		// (160, 140), in both the model and the node.
		mouse(SWT.MouseDown, 115, 115);
		mouse(SWT.MouseMove, 140, 130);
		mouse(SWT.MouseMove, 175, 155);
		mouse(SWT.MouseUp, 175, 155);

		assertEquals(160, pump.getX(), 0.5);
		assertEquals(140, pump.getY(), 0.5);
		assertEquals(160, DiagramUtil.getNode(panel().getDiagram(), pump).getX(), 0.5);
	}

	@Test
	void selectionReachesTheAttributePage() {
		component("Pump", "p1", 100, 100);
		component("Tank", "t1", 300, 100);
		openPages();
		Tree attributes = find(attributePage.getControl(), Tree.class);
		// Nothing is selected yet, so the attribute tree starts empty.
		assertEquals(0, attributes.getItemCount());

		click(115, 115);
		// On failure, the second argument prints the tree's top-level texts; the pump's flow port
		// is listed with its unit in parentheses.
		assertTrue(texts(attributes).contains("flow (m3/h)"), texts(attributes).toString());
		// Clicking the tank replaces the selection, so its level port appears and the pump's flow
		// entry is gone.
		click(315, 115);
		assertTrue(texts(attributes).contains("level"));
		assertFalse(texts(attributes).contains("flow (m3/h)"));
	}

	@Test
	void commonVariablesAreThePortsThatEverySelectedComponentHas() {
		IComponent pump = component("Pump", "p1", 100, 100);
		IComponent tank = component("Tank", "t1", 300, 100);
		IComponent secondPump = component("Pump", "p2", 100, 300);
		openPages();
		DialogCreator creator = new DialogCreator(diagramPage.getBdc());

		// A pump and a tank share no port, so there is no dialog; two pumps share flow, so there
		// is one dialog titled after it.
		assertEquals(List.of(), titles(creator.createPropertyDialogs(List.of(pump, tank), null, null)));
		assertEquals(List.of("Edit flow..."), titles(creator.createPropertyDialogs(List.of(pump, secondPump), null, null)));
	}

	// --- module, model and input helpers ---

	/** Writes the module's bdc.xml in the framework persistence format. */
	private static void writeModule(File dir) throws Exception {
		// Both domains are registered before the bdc is created and written.
		DomainRegistry.register(IPycatshooBdcDomain.instance);
		DomainRegistry.register(IPycatshooSystemDomain.instance);
		IbeeResource resource = IbeeResourceImpl.create();
		IBdc bdc = IPycatshooBdcDomain.instance.createBdc();
		resource.setRoot(bdc);
		bdc.setName("Mini");
		IBdcComponent pump = bdcComponent(bdc, "Pump");
		BdcCreator.appendOutputPort(BdcCreator.createMessageBox("out", pump),
				BdcCreator.createOutputPort("flow", PortType.DOUBLE, "2.5", "m3/h", pump), "flow");
		IBdcComponent tank = bdcComponent(bdc, "Tank");
		BdcCreator.appendInputPort(BdcCreator.createMessageBox("in", tank), BdcCreator.createInputPort("feed", tank), "flow");
		BdcCreator.createOutputPort("level", PortType.DOUBLE, "0", tank);
		IBdcConnection pipe = IPycatshooBdcDomain.instance.createBdcConnection();
		pipe.setName("pipe");
		pipe.setDisplayName("pipe");
		bdc.addConnection(pipe);
		// Declares that Pump's box out may feed Tank's box in through pipe, which the connection
		// test relies on.
		BdcCreator.addCompatibleSet("Pump", "out", "Tank", "in", pipe);
		dir.mkdirs();
		new XmlLocalResourceWriter().write(resource, new File(dir, "bdc.xml").getPath(), -1);
	}

	private static IBdcComponent bdcComponent(IBdc bdc, String name) {
		IBdcComponent component = IPycatshooBdcDomain.instance.createBdcComponent();
		component.setName(name);
		component.setDisplayName(name);
		bdc.addComponent(component);
		return component;
	}

	private IComponent component(String type, String name, double x, double y) {
		// Adds the component to the model page directly; tests call this before openPages, so the
		// component is already on the page when the diagram is built.
		IComponent component = IPycatshooSystemDomain.instance.createComponent();
		component.setType(type);
		component.setName(name);
		component.setX(x);
		component.setY(y);
		page.addComponent(component);
		return component;
	}

	private DiagramPanel panel() {
		return diagramPage.getDiagramWidget().getEditor().getDiagramPanel();
	}

	private Canvas canvas() {
		// The cast takes the SWT panel, whose canvas receives the synthetic events.
		return ((SWTDiagramPanel) panel()).getCanvas();
	}

	/** Picks an entry of the palette tree the way a user click does. */
	private void selectInPalette(String label) {
		// The first Tree found under the page's left control is taken as the palette.
		Tree tree = find(diagramPage.left, Tree.class);
		TreeItem item = find(tree.getItems(), label);
		tree.setSelection(item);
		// Selection listeners read the chosen entry from event.item, and setSelection alone sends
		// no event.
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
		flush();
	}

	/**
	 * Searches depth-first through the items and their children and returns the first exact text
	 * match, or null.
	 */
	private static TreeItem find(TreeItem[] items, String label) {
		for (TreeItem item : items) {
			if (item.getText().equals(label))
				return item;
			TreeItem child = find(item.getItems(), label);
			if (child != null)
				return child;
		}
		return null;
	}

	/** Left click at diagram coordinates (x, y). */
	private void click(double x, double y) {
		mouse(SWT.MouseDown, x, y);
		mouse(SWT.MouseUp, x, y);
	}

	private void mouse(int type, double x, double y) {
		// update runs pending paints before the event is sent.
		canvas().update();
		Event event = new Event();
		// Diagram to canvas pixels: with zoom 2 and offset 10, x 115 becomes 240.
		event.x = (int) Math.round(x * panel().getZoom() + panel().getOffsetX());
		event.y = (int) Math.round(y * panel().getZoom() + panel().getOffsetY());
		// Button 1 for press and release, 0 for moves.
		event.button = type == SWT.MouseMove ? 0 : 1;
		canvas().notifyListeners(type, event);
		flush();
	}

	/** True when the area of the node holds some non-white pixel. */
	private boolean inked(ImageData pixels, Node node) {
		// The loops include both far edges, so a node 30 wide checks 31 columns; points outside
		// the image are skipped.
		int x0 = (int) (node.getX() * panel().getZoom() + panel().getOffsetX());
		int y0 = (int) (node.getY() * panel().getZoom() + panel().getOffsetY());
		for (int x = x0; x <= x0 + node.getWidth(); x++)
			for (int y = y0; y <= y0 + node.getHeight(); y++)
				if (x >= 0 && y >= 0 && x < pixels.width && y < pixels.height) {
					org.eclipse.swt.graphics.RGB rgb = pixels.palette.getRGB(pixels.getPixel(x, y));
					// A sum under 600 out of a maximum of 765 counts as ink, so white and very
					// light grey are treated as background.
					if (rgb.red + rgb.green + rgb.blue < 600)
						return true;
				}
		return false;
	}

	private static List<String> titles(List<PropertyDialog> dialogs) {
		List<String> titles = new ArrayList<>();
		for (PropertyDialog dialog : dialogs)
			titles.add(dialog.getTitle());
		return titles;
	}

	private static List<String> texts(Tree tree) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : tree.getItems())
			texts.add(item.getText());
		return texts;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Control control, Class<T> type) {
		// Checks the control itself, then each child depth-first in order, and returns null when
		// none matches.
		if (type.isInstance(control))
			return (T) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void flush() {
		// Dispatches queued events until none remain, without sleeping.
		while (display.readAndDispatch()) {
		}
	}
}
