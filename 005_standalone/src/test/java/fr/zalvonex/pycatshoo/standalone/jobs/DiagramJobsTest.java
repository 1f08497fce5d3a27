/*
 * Tests the diagram and its side parts with synthetic SWT events, sent straight to the listeners
 * of the canvas, the palette tree and the toolbars. Each test reopens the example, so it starts
 * from the same system with the components P1, P2 and T1, then checks the model after its clicks,
 * shortcuts and dialog answers. The mouse helpers take model coordinates and map them to canvas
 * pixels through the panel's zoom and offset. Every event is followed by a flush, so its effects
 * are visible when the test asserts.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.swt.core.panel.SWTDiagramPanel;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.AttributePage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.SystemDiagramPage;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The diagram (palette, connections, copy, paste, delete), pages, layers, profiles, attributes, outline. */
class DiagramJobsTest {

	/**
	 * Set again before each test; it is static because the input helpers below are static.
	 */
	private static SystemDiagramPage diagram;

	@BeforeAll
	static void start() throws Exception {
		// All test classes share the one workbench of the JVM.
		Workbench.start();
	}

	@BeforeEach
	void example() {
		// Clears the recorded dialogs, then reopens the example, so earlier tests leave no
		// components or pages behind; page() also brings the diagram part to front.
		Dialogs.reset();
		Workbench.openExample();
		diagram = Workbench.page(Workbench.SD + "part.diagram", SystemDiagramPage.class);
		Workbench.flush();
	}

	private static ISystem system() {
		return Workbench.app.getSystem();
	}

	@Test
	void componentsAndConnectionComeFromThePalette() {
		palette("Pump");
		click(150, 400);
		// The first pump placed from the palette is expected to be named NewPump1; the failure
		// message lists the names present.
		IComponent pump = SystemUtil.getComponent("NewPump1", system());
		assertNotNull(pump, names().toString());
		palette("Pipe");
		click(165, 415);
		click(335, 165);
		// The new pipe is expected third in the connection list, after the connections of the
		// example.
		IConnection pipe = system().getConnections().get(2);
		assertEquals(pump, pipe.getSource().getComponent());
		assertEquals("T1", pipe.getTarget().getComponent().getName());
		// An asterisk in the shell title marks the system as modified.
		assertTrue(Workbench.shell.getText().contains("*"), Workbench.shell.getText());
	}

	@Test
	void copyPasteAndDelete() {
		// Selects the component under this model point before copying it.
		click(115, 95);
		key('c', SWT.MOD1);
		// The move event comes before the paste, so the canvas has a current pointer position when
		// the paste happens.
		mouse(SWT.MouseMove, 500, 400);
		key('v', SWT.MOD1);
		assertEquals(4, names().size(), names().toString());
		// The pasted copy is expected after the three components of the example.
		IComponent copy = SystemUtil.getComponents(system()).get(3);
		assertEquals("Pump", copy.getType());
		// The copy is selected after the paste: Delete removes it.
		click(copy.getX() + 10, copy.getY() + 10);
		key(SWT.DEL, 0);
		assertEquals(List.of("P1", "P2", "T1"), names());
	}

	@Test
	void pagesAreCreatedRenamedAndRemoved() {
		Composite part = Workbench.composite(Workbench.SD + "part.outline");
		// The answer is registered before the toolbar button opens the dialog; the same order
		// holds for every Dialogs.on and Dialogs.respond below.
		Dialogs.on("Create Page", s -> {
			Dialogs.type(s, 0, "Spare");
			Dialogs.press(s, "Create");
		});
		Dialogs.tip(part, "Create New Page");
		assertEquals(List.of("Page 1", "Spare"), system().getPages().stream().map(p -> p.getName()).toList());
		assertEquals("Spare", diagram.getActivePage().getName());
		Dialogs.on("Edit Page", s -> {
			Dialogs.type(s, 0, "Spare pumps");
			Dialogs.press(s, "Apply");
		});
		Dialogs.tip(part, "Rename Page");
		assertEquals("Spare pumps", system().getPages().get(1).getName());
		// The YES answer is set before Remove Page, so its confirmation box is accepted.
		Dialogs.respond(SWT.YES);
		Dialogs.tip(part, "Remove Page");
		Workbench.flush();
		assertEquals(1, system().getPages().size());
		// The outline lists the components of the page.
		assertTrue(Dialogs.rows(Dialogs.all(part, Tree.class).get(0)).containsAll(List.of("P1", "P2", "T1")));
	}

	@Test
	void layersAreCreatedRenamedAndRemoved() {
		Composite part = Workbench.composite(Workbench.SD + "part.layers");
		Dialogs.on("Create Layer", s -> {
			Dialogs.type(s, 0, "Pumps");
			Dialogs.press(s, "Create");
		});
		Dialogs.tip(part, "Create Layer");
		assertEquals("Pumps", system().getLayers().get(0).getName());
		Dialogs.on("Edit Layer", s -> {
			Dialogs.type(s, 0, "Main pumps");
			Dialogs.press(s, "Apply");
		});
		Dialogs.tip(part, "Rename Layer");
		assertEquals("Main pumps", system().getLayers().get(0).getName());
		Dialogs.respond(SWT.YES);
		Dialogs.tip(part, "Remove Layer");
		assertTrue(system().getLayers().isEmpty(), Dialogs.seen.toString());
	}

	@Test
	void profilesAreCreatedCopiedAndRemoved() {
		Composite part = Workbench.composite(Workbench.SD + "part.profiles");
		Dialogs.on("Create Profile", s -> {
			Dialogs.type(s, 0, "Degraded");
			Dialogs.press(s, "Create");
		});
		Dialogs.tip(part, "Create Profile");
		assertEquals("Degraded", system().getProfiles().get(0).getName());
		Dialogs.on("Create Profile", Dialogs.input("Degraded 2"));
		Dialogs.tip(part, "Copy Profile");
		assertEquals(2, system().getProfiles().size(), Dialogs.seen.toString());
		assertTrue(Workbench.shell.getText().contains("Profile '"), Workbench.shell.getText());
		Dialogs.respond(SWT.YES);
		Dialogs.tip(part, "Remove Profile");
		assertEquals(1, system().getProfiles().size());
	}

	@Test
	void attributesOfTheSelectedComponentAreShownAndEdited() {
		// Rendering the attributes part brings its tab forward, so the diagram is selected again
		// before the canvas is clicked.
		AttributePage attributes = Workbench.page(Workbench.SD + "part.attributes", AttributePage.class);
		Workbench.select(Workbench.part(Workbench.SD + "part.diagram"));
		click(115, 95);
		Tree tree = Dialogs.all(attributes.getControl(), Tree.class).get(0);
		List<String> rows = Dialogs.rows(tree);
		assertTrue(rows.contains("lambda (1/h)"), rows.toString());
		Dialogs.select(tree, "lambda (1/h)");
		Dialogs.on("Edit Variable", s -> {
			Dialogs.type(s, 0, "0.005");
			Dialogs.press(s, "OK");
		});
		// The failure message lists the popup's items when the edit entry is missing.
		assertTrue(Dialogs.popup(tree, "Edit lambda(system) value"), Dialogs.popupItems(tree).toString());
		// The edited value is read back through the import test's helper, after the dialog has
		// been answered.
		assertEquals("0.005", ImportJobsTest.value("P1", "lambda"), Dialogs.seen.toString());
	}

	// --- diagram input ---

	private static List<String> names() {
		return ImportJobsTest.names(SystemUtil.getComponents(system()));
	}

	private static void palette(String label) {
		// The palette is the first Tree inside the diagram part; selecting a label arms the tool
		// used by the next clicks.
		Dialogs.select(Dialogs.all(Workbench.composite(Workbench.SD + "part.diagram"), Tree.class).get(0), label);
		Workbench.flush();
	}

	private static DiagramPanel panel() {
		return diagram.getDiagramWidget().getEditor().getDiagramPanel();
	}

	private static Canvas canvas() {
		return ((SWTDiagramPanel) panel()).getCanvas();
	}

	/**
	 * A click is a press and a release at the same model point.
	 */
	static void click(double x, double y) {
		mouse(SWT.MouseDown, x, y);
		mouse(SWT.MouseUp, x, y);
	}

	static void mouse(int type, double x, double y) {
		// update() paints any pending damage first, so the zoom and offset read next belong to
		// what is on screen.
		canvas().update();
		Event event = new Event();
		// Model coordinates become pixels. Example: x 150 with zoom 1.5 and offset 20 gives 245.
		event.x = (int) Math.round(x * panel().getZoom() + panel().getOffsetX());
		event.y = (int) Math.round(y * panel().getZoom() + panel().getOffsetY());
		// Button 1 is set for press and release; move events carry no button.
		event.button = type == SWT.MouseMove ? 0 : 1;
		// notifyListeners calls the canvas listeners directly, so the events do not go through the
		// operating system or need the pointer.
		canvas().notifyListeners(type, event);
		Workbench.flush();
	}

	static void key(int key, int state) {
		Event event = new Event();
		event.keyCode = key;
		// The character is the key code itself, for example 'c' for MOD1+C, or the delete control
		// character for SWT.DEL.
		event.character = (char) key;
		// SWT.MOD1 is the platform's main modifier, Ctrl or Command.
		event.stateMask = state;
		canvas().notifyListeners(SWT.KeyDown, event);
		Workbench.flush();
	}
}
