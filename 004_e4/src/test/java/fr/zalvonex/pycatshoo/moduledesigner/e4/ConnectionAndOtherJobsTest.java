/*
 * Drives the MiniPump module's connection relations, compatible groups and sets, categories,
 * sequence scripts, processings and general properties through the Ui helpers. Each test checks
 * both the rows a part's list shows and the model reached through bdc1(). Ui.start() builds the
 * shell once, and each test then reopens a fresh copy of the module, so edits never carry over
 * between tests. pipe() and pumpToTank() re-read the first relation and its first group from the
 * live model, so they always reflect the latest command.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4;

import static fr.zalvonex.pycatshoo.moduledesigner.e4.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The sample module's Connections page and Other page. */
class ConnectionAndOtherJobsTest {

	/**
	 * Runs once per class. Ui.start() returns at once when the designer already exists, so every
	 * test class in the JVM shares one shell.
	 */
	@BeforeAll
	static void start() throws Exception {
		Ui.start();
	}

	@BeforeEach
	void openMiniPump() throws Exception {
		// Copies the shipped modules to a new temporary folder, clears the modified flag and the
		// dialog record, then runs File > Open.
		open("MiniPump");
	}

	private static IBdcConnection pipe() {
		// Index 0 is "Pipe" in the shipped module, as the first test asserts. It throws if the
		// module has no relation.
		return bdc1().getConnections().get(0);
	}

	private static IBdcCompatibleGroup pumpToTank() {
		return pipe().getCompatibleGroups().get(0);
	}

	/** Shows the Pipe relation and its group "Pump to tank", as two clicks do. */
	private static void showGroup() {
		// The relation is selected first, so the group list holds its groups before the second
		// select looks for "Pump to tank".
		select("BdcConnection", "Pipe");
		select("CompatibleGroups", "Pump to tank");
	}

	@Test
	void relationsAndTheirCompatibleGroups() {
		assertEquals(List.of("Pipe"), rows("BdcConnection"));
		// Calling select with no text clears the selection, so Create Relation runs with no
		// relation chosen. The model then holds 2 connections.
		select("BdcConnection");
		popup("BdcConnection", "Create Relation");
		assertEquals(2, bdc1().getConnections().size());
		select("BdcConnection", "Pipe");
		assertEquals(List.of("Pump to tank"), rows("CompatibleGroups"));
		popup("CompatibleGroups", "Create Group");
		assertEquals(2, pipe().getCompatibleGroups().size());
		// The new group's generated name is not known here, so it is read from the model at index
		// 1 and selected by that text.
		select("CompatibleGroups", pipe().getCompatibleGroups().get(1).getName());
		popup("CompatibleGroups", "Remove");
		assertEquals(List.of("Pump to tank"), rows("CompatibleGroups"));
		// The added relation is found the same way, at index 1, and its removal brings the list
		// back to "Pipe" alone.
		select("BdcConnection", bdc1().getConnections().get(1).getName());
		popup("BdcConnection", "Remove");
		assertEquals(List.of("Pipe"), rows("BdcConnection"));
	}

	@Test
	void compatibleSetsAndAvailablePairs() {
		showGroup();
		assertEquals(List.of("Pump:outlet -> Tank:inlet"), rows("CompatibleSets"));
		// Uses contains rather than equality because the covered list may hold other pairs. The
		// list is printed if the check fails.
		assertTrue(rows("CoveredConnections").contains("Pump:outlet -> Tank:inlet"), rows("CoveredConnections").toString());
		select("CompatibleSets", "Pump:outlet -> Tank:inlet");
		// The inverse of the selected pair is appended after it, so the set grows from one row to
		// two.
		popup("CompatibleSets", "Import Inverse Connection");
		assertEquals(List.of("Pump:outlet -> Tank:inlet", "Tank:inlet -> Pump:outlet"), rows("CompatibleSets"));
		select("CompatibleSets", "Tank:inlet -> Pump:outlet");
		popup("CompatibleSets", "Remove");
		assertEquals(1, pumpToTank().getCompatibleSet().size());
		// Once the inverse set is removed, the same pair is offered again among the covered
		// connections. Import Simple adds it back as the second row.
		select("CoveredConnections", "Tank:inlet -> Pump:outlet");
		popup("CoveredConnections", "Import Simple");
		assertEquals(List.of("Pump:outlet -> Tank:inlet", "Tank:inlet -> Pump:outlet"), rows("CompatibleSets"));
	}

	@Test
	void groupPropertiesAndGraphicVariants() {
		showGroup();
		assertEquals(List.of("length"), rows("ConnectionProperties"));
		// Add appends a property, taking the group from 1 to 2 properties.
		popup("ConnectionProperties", "Add");
		assertEquals(2, pumpToTank().getProperties().size());
		select("ConnectionProperties", "length");
		popup("ConnectionProperties", "Remove");
		// Only the count is checked, because the added property's name is generated.
		assertEquals(1, rows("ConnectionProperties").size());
		// The group starts with no graphic variant, so the count goes 0, then 1, then back to 0.
		popup("BdcGroupGraphicVariantPart", "Add");
		assertEquals(1, pumpToTank().getGraphicVariants().size());
		// The new variant is picked by position, since its name is generated.
		select("BdcGroupGraphicVariantPart", rows("BdcGroupGraphicVariantPart").get(0));
		popup("BdcGroupGraphicVariantPart", "Remove");
		assertEquals(0, pumpToTank().getGraphicVariants().size());
	}

	@Test
	void connectionPropertiesAndLineLayout() {
		select("BdcConnection", "Pipe");
		assertEquals("Pipe", value("BdcConnectionProperties", "name"));
		assertEquals("Hydraulics", value("BdcConnectionProperties", "category"));
		assertTrue(value("BdcConnectionProperties", "Layout").startsWith("LineWidth:2;"), value("BdcConnectionProperties", "Layout"));
		edit("BdcConnectionProperties", "displayname", "Pipe line");
		assertEquals("Pipe line", pipe().getDisplayName());
		// The layout dialog: unticking "Set Layout" removes the layout.
		answers.put("Connection Layout", s -> {
			click(s, "Set Layout");
			click(s, "OK");
		});
		// For the Layout row the work is done by the dialog answer, so the typed text is empty.
		// The dialog title is then expected in the record.
		edit("BdcConnectionProperties", "Layout", "");
		assertTrue(dialogs.contains("Connection Layout"), dialogs.toString());
		assertNull(pipe().getLayout());
		// The same properties part follows the selection, so after the group is selected it shows
		// the group's name.
		showGroup();
		assertEquals("Pump to tank", value("BdcConnectionProperties", "name"));
	}

	@Test
	void categoriesAndSequenceScripts() {
		assertEquals(List.of("Hydraulics"), rows("Groups"));
		select("Groups", "Hydraulics");
		// With "Hydraulics" selected, the new group is created inside it, giving that category one
		// child.
		popup("Groups", "Create Group");
		// A nested group is added unnamed (the command names only top-level groups).
		assertEquals(1, bdc1().getGroups().get(0).getGroups().size());
		// The selection is cleared so this Create Group adds a top-level category, taking the
		// count from 1 to 2.
		select("Groups");
		popup("Groups", "Create Group");
		assertEquals(2, bdc1().getGroups().size());
		// The new category is selected by the name read from the model at index 1.
		select("Groups", bdc1().getGroups().get(1).getName());
		popup("Groups", "Remove");
		assertEquals(1, bdc1().getGroups().size());
		assertEquals(List.of("scripts/first_failure.py"), rows("SequenceScripts"));
		popup("SequenceScripts", "Add Script");
		assertEquals(2, bdc1().getSeqScripts().size());
		select("SequenceScripts", "scripts/first_failure.py");
		popup("SequenceScripts", "Remove");
		// Only the count is checked, as the remaining script's name is generated.
		assertEquals(1, rows("SequenceScripts").size());
	}

	@Test
	void processingsAndParameters() {
		assertEquals(List.of("report"), rows("Processings"));
		select("Processings", "report");
		assertEquals(List.of("threshold"), rows("Parameters"));
		// The new parameter is appended after the existing one with the generated name "Parameter
		// 1".
		popup("Parameters", "Add Parameter");
		assertEquals(List.of("threshold", "Parameter 1"), rows("Parameters"));
		select("Parameters", "threshold");
		popup("Parameters", "Remove");
		assertEquals(List.of("Parameter 1"), rows("Parameters"));
		// "Processing 1" is appended after "report". Removing "report" next leaves only the new
		// one.
		popup("Processings", "Add Processing");
		assertEquals(List.of("report", "Processing 1"), rows("Processings"));
		select("Processings", "report");
		popup("Processings", "Remove");
		assertEquals(List.of("Processing 1"), rows("Processings"));
	}

	@Test
	void otherPageProperties() {
		// The group outline shows whichever element was selected last: first the script, then the
		// parameter.
		select("SequenceScripts", "scripts/first_failure.py");
		assertEquals("scripts/first_failure.py", value("BdcGroupOutlinePart", "name"));
		select("Processings", "report");
		// A parameter row is reached by selecting its processing first, which fills the Parameters
		// list.
		select("Parameters", "threshold");
		assertEquals("0.5", value("BdcGroupOutlinePart", "defaultvalue"));
		// The edited default value is written to the model at processing 0, parameter 0.
		edit("BdcGroupOutlinePart", "defaultvalue", "0.9");
		assertEquals("0.9", bdc1().getProcessings().get(0).getParameters().get(0).getDefaultValue());
		assertEquals("MiniPump", value("BdcGeneralOutlinePart", "name"));
		// The general outline edits the module itself, so the version lands on bdc1().
		edit("BdcGeneralOutlinePart", "version", "1.1");
		assertEquals("1.1", bdc1().getVersion());
	}
}
