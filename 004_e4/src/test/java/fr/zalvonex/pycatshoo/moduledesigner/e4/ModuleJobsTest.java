/*
 * Exercises the MiniPump module through its Components pages, the module file, undo and redo, the
 * Validator and the knowledge-base scans. Several tests check whether bdc2() is empty and assert
 * different outcomes, so they pass whether or not the native engine filled the knowledge base at
 * open. Where the KB is needed, they call md.scanBdcDir on the module's bdc folder themselves,
 * then flush so the lists refresh. Handlers are run directly on the shared shell. Dialogs they
 * open are answered by Ui's timer, through entries placed in answers beforehand or through
 * nativeAnswer.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4;

import static fr.zalvonex.pycatshoo.moduledesigner.e4.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.bdc.EditType;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.RedoHandler;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.Save_Handler;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.UndoHandler;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sample module MiniPump: the module file, the Components page on both sides, the Validator
 * and the scans.
 */
class ModuleJobsTest {

	@BeforeAll
	static void start() throws Exception {
		Ui.start();
	}

	@BeforeEach
	void openMiniPump() throws Exception {
		open("MiniPump");
	}

	private static IBdcComponent component(String name) {
		// Looks the component up in the live BDC1 at every call, so assertions see the model after
		// the latest command.
		return BdcUtil.getBdcComponent(name, bdc1());
	}

	private static IBdc bdc2() {
		return md.getValue(UiConstants.CONTEXT_BDC2);
	}

	/**
	 * Collects the element names in list order.
	 */
	private static List<String> names(List<? extends fr.zalvonex.pycatshoo.core.INamedElement> elements) {
		List<String> res = new ArrayList<>();
		elements.forEach(e -> res.add(e.getName()));
		return res;
	}

	@Test
	void openReadsTheModuleAndReportsTheMissingNativeScan() {
		// The module folder stored in the context is the temporary copy made by Ui.open, not the
		// shipped folder.
		assertEquals(modules.resolve("MiniPump").toString(), md.getValue(UiConstants.CONTEXT_MODULE_DIR));
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart1"));
		// The file chooser was met and accepted by the timer, which shows the open went through
		// the native dialog.
		assertTrue(dialogs.contains("GtkFileChooserDialog"), dialogs.toString());
		IBdc bdc2 = md.getValue(UiConstants.CONTEXT_BDC2);
		assertEquals("MiniPump", bdc2.getName());
		// Without the native engine the KB scan fails and says so once; with it, BDC2 is the KB.
		boolean scanned = !bdc2.getComponents().isEmpty();
		// Example: an empty BDC2 means no scan, so exactly 1 parse-error dialog and an empty KB
		// list are expected.
		assertEquals(scanned ? 0 : 1, Collections.frequency(dialogs, "Error while parsing KB"), dialogs.toString());
		assertEquals(scanned ? List.of("Equipment", "Pump", "Tank") : List.of(), rows("BdcPart2"));
	}

	@Test
	void openAsksBeforeDroppingUnsavedChanges() throws Exception {
		// With the flag set, Open_Handler asks first. The record is cleared so that only this
		// open's dialogs are listed.
		md.setModified(true);
		dialogs.clear();
		// NO declines dropping the changes, so no file chooser follows and the record holds only
		// the message dialog.
		nativeAnswer = SWT.NO;
		new fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.Open_Handler().execute(shell);
		flush();
		// YES is restored before asserting, so a failure here does not leave later opens
		// declining.
		nativeAnswer = SWT.YES;
		assertEquals(List.of("GtkMessageDialog"), dialogs);
	}

	@Test
	void saveWritesBdcXmlAndClearsTheModifiedFlag() throws Exception {
		select("BdcPart1", "Pump");
		edit("OUTLINE1", "displayname", "Main pump");
		assertTrue(md.isModified());
		// canExecute is called with null, and true means the save is allowed while modified.
		assertTrue(new Save_Handler().canExecute(null));
		new Save_Handler().execute(shell);
		assertFalse(md.isModified());
		// The file written is in the temporary copy, so the shipped module stays unchanged.
		Path saved = modules.resolve("MiniPump/bdc.xml");
		assertTrue(Files.readString(saved).contains("<attribute name=\"displayname\">Main pump</attribute>"));
		// The Save button of the control part writes and clears the flag too.
		edit("OUTLINE1", "displayname", "Pump");
		// hosts "parts" is the control part, whose buttons are pressed by label.
		click(hosts.get("parts"), "Save");
		assertTrue(Files.readString(saved).contains("<attribute name=\"displayname\">Pump</attribute>"));
		assertFalse(md.isModified());
	}

	@Test
	void undoRedoAndModifiedTracking() {
		assertFalse(md.isModified());
		select("BdcPart1", "Tank");
		edit("OUTLINE1", "name", "Reservoir");
		assertTrue(md.isModified());
		// The modification event refreshes the components list.
		assertEquals(List.of("Equipment", "Pump", "Reservoir"), rows("BdcPart1"));
		// Flushing after the handler lets the refresh it triggers update the list before the rows
		// are read.
		new UndoHandler().execute(null, shell);
		flush();
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart1"));
		new RedoHandler().execute(null, shell);
		flush();
		assertEquals("Reservoir", bdc1().getComponents().get(2).getName());
		// The Undo and Redo buttons of the control part reach the same history as the handlers.
		click(hosts.get("parts"), "Undo");
		assertEquals("Tank", bdc1().getComponents().get(2).getName());
		click(hosts.get("parts"), "Redo");
		assertEquals("Reservoir", bdc1().getComponents().get(2).getName());
	}

	@Test
	void browseRemoveAndRefreshComponentTypes() {
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart1"));
		Composite tree = list("BdcPart1");
		// Red: no counterpart on the KB side (no native scan); with the scan, Equipment matches it.
		assertEquals(bdc2().getComponents().isEmpty() ? display.getSystemColor(SWT.COLOR_RED) : tree.getForeground(),
				((org.eclipse.swt.widgets.Tree) tree).getItem(0).getForeground(0));
		select("BdcPart1", "Tank");
		popup("BdcPart1", "Remove");
		assertEquals(List.of("Equipment", "Pump"), rows("BdcPart1"));
		select("BdcPart1", "Pump");
		// The control part's Remove acts on the current selection, Pump.
		click(hosts.get("parts"), "Remove");
		assertEquals(List.of("Equipment"), names(bdc1().getComponents()));
		// Refresh rebuilds the list from the model, which now holds only Equipment.
		click(hosts.get("parts"), "Refresh");
		assertEquals(List.of("Equipment"), rows("BdcPart1"));
		// Two undos revert the two removals in reverse order, bringing back Pump and then Tank.
		new UndoHandler().execute(null, shell);
		new UndoHandler().execute(null, shell);
		flush();
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart1"));
	}

	@Test
	void updatesFromTheKnowledgeBase() {
		// Without a knowledge base (no native engine) the updates empty the lists.
		select("BdcPart1", "Pump");
		// With an empty BDC2 the update finds no counterpart and empties the inheritance list.
		popup("BdcPart1", "Update Inheritations");
		if (bdc2().getComponents().isEmpty())
			assertEquals(List.of(), component("Pump").getInheritations());
		// With the knowledge base scanned from the module's Python sources.
		md.scanBdcDir(modules.resolve("MiniPump/bdc").toString());
		flush();
		select("BdcPart1", "Pump");
		popup("BdcPart1", "Update Inheritations");
		assertEquals(List.of("Equipment"), names(component("Pump").getInheritations()));
		select("BdcPart1", "Tank");
		// An extra variable and message box are added so the two updates visibly drop them.
		popup("PORTS1", "Add");
		popup("MESSAGEBOXPART1", "Add");
		popup("BdcPart1", "Update Variables");
		popup("BdcPart1", "Update Message Boxes");
		assertEquals(List.of("level", "capacity", "overflow"), names(component("Tank").getOutPorts()));
		// The updates take KB values too: "level" gets "0.0" from the KB.
		assertEquals("0.0", component("Tank").getOutPorts().get(0).getInitValue());
		assertEquals(List.of("inlet"), names(component("Tank").getMessageBoxes()));
		select("BdcPart1", "Equipment");
		popup("STATESPART1", "Add");
		popup("TRANSITIONPART1", "Add");
		// Two shipped states plus the one just added.
		assertEquals(3, component("Equipment").getStates().size());
		popup("BdcPart1", "Update States");
		popup("BdcPart1", "Update Transitions");
		assertEquals(List.of("ok", "failed"), names(component("Equipment").getStates()));
		assertEquals(List.of("failure", "repair"), names(component("Equipment").getTransitions()));
	}

	@Test
	void variablesAndTheirEditionSettings() {
		select("BdcPart1", "Pump");
		popup("PORTS1", "Add");
		assertEquals(List.of("flow", "New"), names(component("Pump").getOutPorts()));
		select("PORTS1", rows("PORTS1").get(1));
		popup("PORTS1", "Remove");
		assertEquals(List.of("flow"), names(component("Pump").getOutPorts()));
		select("PORTS1", rows("PORTS1").get(0));
		// Each answer is registered before the command that opens its dialog, and is used once.
		answers.put("Choose the edition mode", s -> {
			choose(s, "HIDDEN");
			click(s, "OK");
		});
		popup("PORTS1", "Edit edition mode");
		answers.put("Choose the group name", s -> {
			type(s, "Flows");
			click(s, "OK");
		});
		popup("PORTS1", "Edit group");
		answers.put("Choose the filter names", s -> {
			type(s, "pumps");
			click(s, "OK");
		});
		popup("PORTS1", "Edit filters");
		// The edit mode is read back through BdcUtil for the component's first out-port.
		assertEquals(EditType.HIDDEN, BdcUtil.getEditMode(component("Pump").getOutPorts().get(0), component("Pump")));
		// Group and filters are stored on the component's first activation.
		assertEquals("Flows", component("Pump").getActivations().get(0).getGroup());
		assertEquals("pumps", component("Pump").getActivations().get(0).getFilters());
	}

	@Test
	void messageBoxesAutomatonsStatesTransitions() {
		select("BdcPart1", "Pump");
		popup("MESSAGEBOXPART1", "Add");
		assertEquals(List.of("outlet", "New"), names(component("Pump").getMessageBoxes()));
		select("MESSAGEBOXPART1", "New");
		popup("MESSAGEBOXPART1", "Remove");
		assertEquals(List.of("outlet"), names(component("Pump").getMessageBoxes()));
		select("BdcPart1", "Equipment");
		assertEquals(List.of("status"), rows("AUTOMATONSPART1"));
		popup("AUTOMATONSPART1", "Add");
		assertEquals(List.of("status", "New"), names(component("Equipment").getAutomatons()));
		assertEquals(List.of("ok", "failed"), names(component("Equipment").getStates()));
		popup("STATESPART1", "Add");
		assertEquals(List.of("ok", "failed", "New"), names(component("Equipment").getStates()));
		select("STATESPART1", "New");
		popup("STATESPART1", "Remove");
		assertEquals(List.of("ok", "failed"), names(component("Equipment").getStates()));
		assertEquals(List.of("failure", "repair"), rows("TRANSITIONPART1"));
		popup("TRANSITIONPART1", "Add");
		// After Add the transitions are failure, repair, New. Removing "failure" leaves repair,
		// New.
		select("TRANSITIONPART1", "failure");
		popup("TRANSITIONPART1", "Remove");
		assertEquals(List.of("repair", "New"), names(component("Equipment").getTransitions()));
		select("AUTOMATONSPART1", "status");
		// Removing "status" leaves only the automaton added above.
		popup("AUTOMATONSPART1", "Remove");
		assertEquals(List.of("New"), names(component("Equipment").getAutomatons()));
	}

	@Test
	void graphicVariants() {
		select("BdcPart1", "Pump");
		assertEquals(List.of("GraphicVariant 1"), rows("BdcCompGraphicVariantPart"));
		popup("BdcCompGraphicVariantPart", "Add");
		assertEquals(2, component("Pump").getGraphicVariants().size());
		select("BdcCompGraphicVariantPart", "GraphicVariant 1");
		// Removing the shipped variant leaves the added one, whose name is different.
		popup("BdcCompGraphicVariantPart", "Remove");
		assertEquals(1, component("Pump").getGraphicVariants().size());
		assertNotEquals("GraphicVariant 1", component("Pump").getGraphicVariants().get(0).getName());
	}

	@Test
	void outlineEditsTheSelectedElement() {
		select("BdcPart1", "Pump");
		assertEquals("icons/pump.svg", value("OUTLINE1", "icon"));
		// The text "true" is stored as a boolean on the component.
		edit("OUTLINE1", "single", "true");
		assertTrue(component("Pump").getSingle());
		select("PORTS1", rows("PORTS1").get(0));
		assertEquals("1.0", value("OUTLINE1", "initvalue"));
		edit("OUTLINE1", "initvalue", "2.5");
		assertEquals("2.5", component("Pump").getOutPorts().get(0).getInitValue());
		select("BdcPart1", "Equipment");
		select("STATESPART1", "failed");
		// "failed" is the second state, so its index shows as "1".
		assertEquals("1", value("OUTLINE1", "index"));
	}

	@Test
	void theKnowledgeBaseSideAndTheValidator() {
		select("BdcPart1", "Tank");
		popup("BdcPart1", "Remove");
		// One Validator is kept across both scans. It reads the KB through the designer's context.
		Validator validator = new Validator(md.getContext(), true);
		if (bdc2().getComponents().isEmpty()) {
			// Without a KB, the result is 0 and the incoherencies name the missing counterpart.
			assertEquals(0, validator.isValid(component("Pump")));
			assertTrue(validator.getIncoherencies(component("Pump")).contains("Other component doesn't exist"));
		}
		md.scanBdcDir(modules.resolve("MiniPump/bdc").toString());
		flush();
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows("BdcPart2"));
		select("BdcPart2", "Pump");
		assertEquals("Pump", value("OUTLINE2", "name"));
		assertEquals(List.of("outlet"), rows("MESSAGEBOXPART2"));
		// After the scan, Pump's message box scores -1.
		assertEquals(-1, validator.isValid(component("Pump").getMessageBoxes().get(0)));
		select("BdcPart2", "Tank");
		// Tank, removed at the start, is brought back from the KB with its in-port.
		popup("BdcPart2", "Import");
		assertEquals(List.of("Equipment", "Pump", "Tank"), names(bdc1().getComponents()));
		assertEquals(List.of("inflow"), names(component("Tank").getInPorts()));
		assertTrue(JPycatshooJNII.checkFormat("Flow %.2f;flow"));
	}
}
