/*
 * Runs jobs that go through the native engine behind JPycatshooJNII. They cover the knowledge-base
 * completion done when the example opens, the engine version shown in About, and the Interactive
 * Simulation page from Start through one applied transition to Stop. Each test opens the module
 * example with a clean dialog log, and the after-each hook presses Stop if a simulation is still
 * running, so the next test starts without one. Widgets are found by type and index through
 * Dialogs.all, and engine state is read with currentTime and getStValue. Diagram helpers walk the
 * group tree to find nodes and texts, and send synthetic mouse events to the canvas.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.diagram.Color;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.primitives.PRect;
import fr.zalvonex.ibee.swt.core.panel.SWTDiagramPanel;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.AttributePage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.SystemDiagramPage;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs on the native engine (the stand-in libPycatshooJava.so, on the library path of the tests):
 * the port initial values completed at start, the engine version in About, the Interactive
 * Simulation page and the live values of the attribute page and the diagram.
 */
class InteractiveSimulationJobsTest {

	@BeforeAll
	static void start() throws Exception {
		Workbench.start();
	}

	@BeforeEach
	void example() {
		Dialogs.reset();
		Workbench.openExample();
	}

	@AfterEach
	void stop() {
		// The engine is shared by all tests. A simulation left running would change what
		// isSimulating and the attribute page report in the next test.
		if (SystemUtil.isSimulating())
			Dialogs.press(simulation(), "Stop");
		Workbench.flush();
	}

	@Test
	void startCompletesThePortInitialValuesFromTheKnowledgeBase() throws Exception {
		// The harness's copy of MiniPump has no init value for Tank.level: completeKB took the KB's.
		assertFalse(Files.readString(Workbench.modules.resolve("MiniPump/bdc.xml")).contains(">0.0<"));
		// The first output port of the Tank type in the application's knowledge base must be
		// level, the port whose initial value was filled in.
		IBdcOutPort level = BdcUtil.getBdcComponent("Tank", Workbench.app.getBdc()).getOutPorts().get(0);
		assertEquals("level", level.getName());
		assertEquals("0.0", level.getInitValue());
		assertFalse(level.getInitValueXml());
		// The instance system of completeKB is gone: no simulation runs.
		assertFalse(SystemUtil.isSimulating());
	}

	@Test
	void aboutShowsTheEngineVersion() {
		assertEquals("1.0 (stand-in engine)", JPycatshooJNII.getVersion());
		Workbench.run("Help", "About");
		assertTrue(Dialogs.seen.get(0).contains("Pycatshoo version 1.0 (stand-in engine)"), Dialogs.seen.toString());
	}

	@Test
	void simulationStartsOnAQuantificationStepsAndStops() {
		Composite page = simulation();
		start(page);
		// Planning: the failure of each component, at its drawn date, towards "failed".
		List<String[]> rows = planning(page);
		// One row per component, in the order P1, P2, T1. The columns follow planning():
		// component, transition, law, date, target.
		assertEquals(List.of("P1", "P2", "T1"), rows.stream().map(r -> r[0]).toList());
		for (String[] row : rows) {
			assertEquals("failure", row[1]);
			assertEquals("expo", row[2]);
			assertEquals("failed", row[4]);
		}
		// The dates are drawn, so the test looks up the smallest date and the component holding it
		// instead of fixing them. Matching uses exact equality on the parsed double, and the first
		// row at that date wins.
		double first = rows.stream().mapToDouble(r -> Double.parseDouble(r[3])).min().getAsDouble();
		String firstComponent = rows.stream().filter(r -> Double.parseDouble(r[3]) == first).findFirst().get()[0];
		// Apply: the earliest transition fires, time moves to its date.
		Dialogs.press(page, "Apply");
		// The step stack is the page's first Tree. Its one row names the date, component,
		// transition, law and target state of the step just applied.
		Tree stack = Dialogs.all(page, Tree.class).get(0);
		assertEquals(List.of("Date: " + first + " " + firstComponent + ".failure(expo) => failed"), Dialogs.rows(stack));
		assertEquals(first, JPycatshooJNII.getSystem().currentTime());
		assertEquals(" current date: " + first, Dialogs.all(page, Label.class).get(0).getText());
		assertEquals("True", JPycatshooJNII.getStValue(firstComponent + ".failed", null));
		// The failed component now plans its repair, towards "ok".
		for (String[] row : planning(page))
			assertEquals(row[0].equals(firstComponent) ? "repair ok" : "failure failed", row[1] + " " + row[4]);
		// Stop: the planning and the step stack are emptied, the engine's system is dropped.
		Dialogs.press(page, "Stop");
		assertFalse(SystemUtil.isSimulating());
		// After Stop the planning table has no rows, the first button reads Start again and the
		// second button is disabled.
		assertEquals(0, Dialogs.all(page, Table.class).get(0).getItemCount());
		assertEquals(0, stack.getItemCount());
		assertEquals("Start", button(page, 0).getText());
		assertFalse(button(page, 1).isEnabled());
	}

	@Test
	void liveValuesShowInTheAttributesAndTheDiagram() {
		Composite page = simulation();
		start(page);
		// P1 fails first: its date is set to 10 in the planning (double-click on its row).
		Table table = Dialogs.all(page, Table.class).get(0);
		// Row 0 is P1, since the rows follow P1, P2, T1. Selecting it before the double-click
		// tells the date dialog which transition to edit.
		table.setSelection(0);
		Dialogs.on("Choose the transition date", s -> {
			Dialogs.type(s, 0, "10");
			Dialogs.press(s, "OK");
		});
		// A bare Event is enough here, because the page reacts to the MouseDoubleClick
		// notification on the table itself.
		table.notifyListeners(SWT.MouseDoubleClick, new Event());
		// Column 3 is the date. It now holds 10, exactly as typed into the dialog.
		assertEquals("10", table.getItem(0).getText(3), Dialogs.seen.toString());
		Dialogs.press(page, "Apply");
		// Apply moves the engine clock to the edited date, 10.0.
		assertEquals(10.0, JPycatshooJNII.getSystem().currentTime());
		// Attributes of P1: a "Current Value" column with the engine's values.
		AttributePage attributes = Workbench.page(Workbench.SD + "part.attributes", AttributePage.class);
		SystemDiagramPage diagram = Workbench.page(Workbench.SD + "part.diagram", SystemDiagramPage.class);
		// Clicking model point (115, 95) on the diagram selects P1, which fills the attribute page
		// with P1's attributes.
		click(diagram, 115, 95);
		Tree tree = Dialogs.all(attributes.getControl(), Tree.class).get(0);
		Dialogs.rows(tree);
		// The live column is the last one, so current() reads the last column of the matching row.
		assertEquals("Current Value", tree.getColumn(tree.getColumnCount() - 1).getText());
		assertEquals("False", current(tree, "ok"));
		assertEquals("True", current(tree, "failed"));
		assertEquals("1.0", current(tree, "flow (m3/h)"));
		// Diagram: P1's graphic variant applies (status == failed): red symbol, "Flow 1.00" above.
		Node p1 = node(diagram, "P1");
		// P1's first primitive is a PRect with background (255, 0, 0), while P2's symbol keeps a
		// single primitive.
		Color red = ((PRect) p1.getSymbol().getPrimitives().get(0)).getBackColor();
		assertEquals(List.of(255, 0, 0), List.of(red.getRed(), red.getGreen(), red.getBlue()));
		assertEquals(1, node(diagram, "P2").getSymbol().getPrimitives().size());
		assertTrue(texts(diagram).contains("Flow 1.00"), texts(diagram).toString());
		// After Stop the values and the variant are gone.
		Dialogs.press(simulation(), "Stop");
		// Stop removes the Current Value column from the same tree and clears the engine state, so
		// getStValue returns null.
		assertFalse(List.of(tree.getColumns()).stream().map(TreeColumn::getText).toList().contains("Current Value"));
		assertNull(JPycatshooJNII.getStValue("P1.failed", null));
		// The diagram part is fetched again before its nodes are read back after Stop.
		Workbench.page(Workbench.SD + "part.diagram", SystemDiagramPage.class);
		assertEquals(1, node(diagram, "P1").getSymbol().getPrimitives().size());
		assertFalse(texts(diagram).contains("Flow 1.00"));
	}

	// --- the simulation page ---

	/** The Interactive Simulation part, brought to front. */
	private static Composite simulation() {
		return Workbench.composite(Workbench.SD + "part.interactivesimulation");
	}

	/** Start, choosing the example's quantification "Availability". */
	private static void start(Composite page) {
		// The Properties dialog must offer exactly one quantification in its first combo; the
		// handler picks it and confirms.
		Dialogs.on("Properties", s -> {
			assertEquals(List.of("Availability"), List.of(Dialogs.all(s, Combo.class).get(0).getItems()));
			Dialogs.choose(s, 0, "Availability");
			Dialogs.press(s, "OK");
		});
		Dialogs.press(page, "Start");
		// Flushing lets the Start action finish before isSimulating is checked and before the
		// first button's label is read.
		Workbench.flush();
		assertTrue(SystemUtil.isSimulating(), Dialogs.seen.toString());
		assertEquals("Stop", button(page, 0).getText());
	}

	/**
	 * Buttons are numbered in the order Dialogs.all returns them within the page.
	 */
	private static Button button(Composite page, int index) {
		return Dialogs.all(page, Button.class).get(index);
	}

	/** The planning rows: component, transition, law, date, output. */
	private static List<String[]> planning(Composite page) {
		List<String[]> rows = new ArrayList<>();
		for (TableItem item : Dialogs.all(page, Table.class).get(0).getItems())
			rows.add(new String[] { item.getText(0), item.getText(1), item.getText(2), item.getText(3), item.getText(4) });
		return rows;
	}

	// --- attributes and diagram ---

	private static String current(Tree tree, String row) {
		// Searches the whole tree, at any depth, for rows labelled exactly row. It returns the
		// first match's last column. With no match, get(0) throws IndexOutOfBoundsException.
		List<TreeItem> found = new ArrayList<>();
		find(tree.getItems(), row, found);
		return found.get(0).getText(tree.getColumnCount() - 1);
	}

	/**
	 * Depth-first, with each parent before its children, so found keeps tree order.
	 */
	private static void find(TreeItem[] items, String row, List<TreeItem> found) {
		for (TreeItem item : items) {
			if (item.getText().equals(row))
				found.add(item);
			find(item.getItems(), row, found);
		}
	}

	/**
	 * Sends a left-button press and release at a diagram-model point, converted to canvas pixels
	 * as coordinate times zoom plus offset. For example, x 115 at zoom 2 and offset 10 lands on
	 * pixel 240. Each event is flushed before the next, so the editor handles press and release in
	 * turn.
	 */
	private static void click(SystemDiagramPage diagram, double x, double y) {
		DiagramPanel panel = diagram.getDiagramWidget().getEditor().getDiagramPanel();
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event event = new Event();
			event.x = (int) Math.round(x * panel.getZoom() + panel.getOffsetX());
			event.y = (int) Math.round(y * panel.getZoom() + panel.getOffsetY());
			event.button = 1;
			((SWTDiagramPanel) panel).getCanvas().notifyListeners(type, event);
			Workbench.flush();
		}
	}

	/**
	 * Breadth-first over the nested groups: the top-level groups first, then each group's
	 * subgroups appended to the work list.
	 */
	private static List<Group> groups(SystemDiagramPage diagram) {
		List<Group> all = new ArrayList<>();
		List<Group> todo = new ArrayList<>(diagram.getDiagramWidget().getEditor().getDiagramPanel().getDiagram().getGroups());
		while (!todo.isEmpty()) {
			Group g = todo.remove(0);
			all.add(g);
			todo.addAll(g.getGroups());
		}
		return all;
	}

	/**
	 * Returns the first node, in group order, whose element is a component with that name. Nodes
	 * with other kinds of element are skipped.
	 */
	private static Node node(SystemDiagramPage diagram, String component) {
		for (Group g : groups(diagram))
			for (Node n : g.getNodes())
				if (n.getElement() instanceof IComponent && ((IComponent) n.getElement()).getName().equals(component))
					return n;
		throw new AssertionError("no node " + component);
	}

	/**
	 * Gathers the strings of every text in every group, where the variant's flow label appears.
	 */
	private static List<String> texts(SystemDiagramPage diagram) {
		List<String> texts = new ArrayList<>();
		for (Group g : groups(diagram))
			g.getTexts().forEach(t -> texts.add(t.getText()));
		return texts;
	}
}
