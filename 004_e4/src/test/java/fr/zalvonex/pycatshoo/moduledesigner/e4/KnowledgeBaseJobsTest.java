/*
 * Checks the knowledge-base side, the model stored under CONTEXT_BDC2, after File > Open of
 * MiniPump has run the native engine's scan. The tests cover browsing it, importing from it,
 * updating module components from it, the colours that compare both sides, and the graphic-variant
 * format check. Unlike ModuleJobsTest, these tests do not branch on an empty scan, so they expect
 * the native library to be loaded. colours() and formatBackground() read SWT item colours straight
 * from the widgets, which is how the validation results show up.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4;

import static fr.zalvonex.pycatshoo.moduledesigner.e4.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The knowledge-base side after File > Open, filled by the native engine's scan (the stand-in
 * libPycatshooJava.so, on the library path of the tests): browse, import, updates of the module,
 * validation colours, and the graphic-variant format check.
 */
class KnowledgeBaseJobsTest {

	@BeforeAll
	static void start() throws Exception {
		Ui.start();
	}

	@BeforeEach
	void openMiniPump() throws Exception {
		open("MiniPump");
	}

	private static IBdc bdc2() {
		// Read from the designer's context at every call, so it returns whatever the latest open
		// stored there.
		return md.getValue(UiConstants.CONTEXT_BDC2);
	}

	/**
	 * Collects the element names in list order. An empty list gives an empty result.
	 */
	private static List<String> names(List<? extends INamedElement> elements) {
		List<String> res = new ArrayList<>();
		elements.forEach(e -> res.add(e.getName()));
		return res;
	}

	@Test
	void openScansTheKnowledgeBase() {
		// msgJNII must still be null and no parse-error dialog must have been met before the
		// scanned rows are checked.
		assertNull(SystemUtil.msgJNII);
		assertFalse(dialogs.contains("Error while parsing KB"), dialogs.toString());
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart2"));
		IBdcComponent equipment = BdcUtil.getBdcComponent("Equipment", bdc2());
		IBdcComponent tank = BdcUtil.getBdcComponent("Tank", bdc2());
		// Equipment is no instantiable class: the scan adds it as the abstract parent of both.
		assertTrue(equipment.getAbstract());
		assertEquals(List.of("Equipment"), names(tank.getInheritations()));
		assertEquals(List.of("lambda", "mu"), names(equipment.getOutPorts()));
		assertEquals(List.of("level", "capacity", "overflow"), names(tank.getOutPorts()));
		// Index 1 is "capacity". Its init value is compared as the string "10.0".
		assertEquals("10.0", tank.getOutPorts().get(1).getInitValue());
		assertEquals(List.of("inflow"), names(tank.getInPorts()));
		// The name of the first target of the first transition.
		assertEquals("failed", equipment.getTransitions().get(0).getTargets().get(0).getName());
	}

	@Test
	void knowledgeBaseSideIsBrowsed() {
		select("BdcPart2", "Equipment");
		assertEquals("Equipment", value("OUTLINE2", "name"));
		assertEquals(List.of("status"), rows("AUTOMATONSPART2"));
		assertEquals(List.of("ok", "failed"), rows("STATESPART2"));
		assertEquals(List.of("failure", "repair"), rows("TRANSITIONPART2"));
		select("BdcPart2", "Pump");
		// The Inheritations row shows the parent's name as plain text.
		assertEquals("Equipment", value("OUTLINE2", "Inheritations"));
		assertEquals(List.of("outlet"), rows("MESSAGEBOXPART2"));
		// Only the start of the row is checked, because the row text holds more after the variable
		// name.
		assertTrue(rows("PORTS2").get(0).startsWith("flow "), rows("PORTS2").toString());
	}

	@Test
	void knowledgeBaseComponentIsImported() {
		// Tank is removed from the module first, so the import has something to restore. The
		// imported copy brings the in-port "inflow" from the KB.
		select("BdcPart1", "Tank");
		popup("BdcPart1", "Remove");
		assertEquals(List.of("Equipment", "Pump"), rows("BdcPart1"));
		select("BdcPart2", "Tank");
		popup("BdcPart2", "Import");
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart1"));
		assertEquals(List.of("inflow"), names(BdcUtil.getBdcComponent("Tank", bdc1()).getInPorts()));
	}

	@Test
	void moduleIsUpdatedFromTheKnowledgeBase() {
		select("BdcPart1", "Tank");
		// An extra variable is added, then Update Variables replaces the list with the KB's three,
		// which drops it.
		popup("PORTS1", "Add");
		popup("BdcPart1", "Update Variables");
		assertEquals(List.of("level", "capacity", "overflow"), names(BdcUtil.getBdcComponent("Tank", bdc1()).getOutPorts()));
		select("BdcPart1", "Equipment");
		// The same holds for states: the extra state is dropped and the KB's "ok" and "failed"
		// remain.
		popup("STATESPART1", "Add");
		popup("BdcPart1", "Update States");
		assertEquals(List.of("ok", "failed"), names(BdcUtil.getBdcComponent("Equipment", bdc1()).getStates()));
	}

	@Test
	void validationColoursCompareBothSides() {
		// The shipped module matches its knowledge base: default colours.
		Color normal = list("BdcPart1").getForeground();
		assertEquals(List.of(normal, normal, normal), colours("BdcPart1"));
		// A different init value: magenta on the module side, cyan on the KB side.
		select("BdcPart1", "Pump");
		select("PORTS1", rows("PORTS1").get(0));
		edit("OUTLINE1", "initvalue", "2.5");
		assertEquals(display.getSystemColor(SWT.COLOR_MAGENTA), colours("BdcPart1").get(1));
		assertEquals(display.getSystemColor(SWT.COLOR_CYAN), colours("BdcPart2").get(1));
		// A component missing from the module: blue on the KB side.
		select("BdcPart1", "Tank");
		popup("BdcPart1", "Remove");
		// After Tank is removed the module has two rows, while the KB keeps Tank at row 2, which
		// turns blue.
		assertEquals(display.getSystemColor(SWT.COLOR_BLUE), colours("BdcPart2").get(2));
	}

	@Test
	void graphicVariantFormatIsChecked() {
		select("BdcPart1", "Pump");
		select("BdcCompGraphicVariantPart", "GraphicVariant 1");
		assertEquals("Flow %.2f;flow", value("OUTLINE1", "format"));
		assertEquals(display.getSystemColor(SWT.COLOR_WHITE), formatBackground());
		// ";flow" fails checkFormat, and the format row's value cell turns from white to red.
		edit("OUTLINE1", "format", ";flow");
		assertFalse(JPycatshooJNII.checkFormat(";flow"));
		assertEquals(display.getSystemColor(SWT.COLOR_RED), formatBackground());
	}

	/**
	 * Casts to Tree, so it throws for a part whose list is a table. Reads the column-0 colour of
	 * the top-level rows only.
	 */
	private static List<Color> colours(String part) {
		List<Color> res = new ArrayList<>();
		for (TreeItem item : ((Tree) list(part)).getItems())
			res.add(item.getForeground(0));
		return res;
	}

	/**
	 * Returns the column-1 background of the "format" row of OUTLINE1, or null when that row is
	 * absent.
	 */
	private static Color formatBackground() {
		for (TableItem item : find(hosts.get("OUTLINE1"), Table.class).getItems())
			if (item.getText(0).equals("format"))
				return item.getBackground(1);
		return null;
	}
}
