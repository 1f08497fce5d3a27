/*
 * Checks the File menu's import commands: a Python system laid out into pages by a configuration
 * file, a model added to the open system, two model files merged into a third, and parameter
 * values read from XML or from CSV. Every test begins with the module's example open and a clear
 * dialog log. Dialogs.on registers a handler that fills a named dialog's fields by index and
 * presses Launch. Model import and merge finish in the background, so those tests wait for
 * execution before reading results. The helpers read pages, components and port values back from
 * the application's system.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Import a Python system, import a model, merge two models, import parameters. */
class ImportJobsTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		Workbench.start();
	}

	@BeforeEach
	void example() {
		Dialogs.reset();
		Workbench.openExample();
	}

	@Test
	void pythonSystemIsImportedIntoPagesByConfig() {
		// Clearing the modified flag lets New replace the example without a confirmation dialog.
		Workbench.app.setModified(false);
		Workbench.run("File", "New");
		Dialogs.on("Import From a Python File", s -> {
			// Field 0 takes the Python system script and field 1 the page configuration file, both
			// paths coming from Workbench.input.
			Dialogs.type(s, 0, Workbench.input("MiniPumpSystem.py"));
			Dialogs.type(s, 1, Workbench.input("pages.txt"));
			Dialogs.press(s, "Launch");
		});
		Workbench.run("File", "Import Python System...");
		ISystem system = Workbench.app.getSystem();
		// Pa and Pb land on page Pumps and Tk on page Tanks, in that order.
		assertEquals(List.of("Pa", "Pb"), names(SystemUtil.getComponents(page(system, "Pumps"), null, false)));
		assertEquals(List.of("Tk"), names(SystemUtil.getComponents(page(system, "Tanks"), null, false)));
		assertEquals(2, system.getConnections().size());
	}

	@Test
	void modelIsImportedIntoTheOpenSystem() throws Exception {
		Path other = copyWithRenamedPumps();
		Dialogs.on("Model Import", s -> {
			Dialogs.type(s, 0, other.toString());
			Dialogs.press(s, "Launch");
		});
		Workbench.run("File", "Import Model...");
		// The import runs as a background execution. Waiting for it and then flushing the UI queue
		// must both happen before the system shows the new components.
		Dialogs.waitForExecution();
		Workbench.flush();
		assertEquals("Model Import", Dialogs.seen.get(0));
		List<IComponent> components = SystemUtil.getComponents(Workbench.app.getSystem());
		// T1 is in both models but appears once. The connections of both copies are kept: 2 + 2 =
		// 4.
		assertEquals(List.of("P1", "P2", "T1", "Q1", "Q2"), names(components));
		assertEquals(4, Workbench.app.getSystem().getConnections().size());
	}

	@Test
	void twoModelFilesAreMergedIntoAThird() throws Exception {
		Path other = copyWithRenamedPumps();
		// Fields 0 and 1 are the two input models and field 2 is the output file. The result is
		// read back from disk, not from the open system.
		Path out = dir.resolve("merged.psd");
		Dialogs.on("Model Fusion", s -> {
			Dialogs.type(s, 0, other.toString());
			Dialogs.type(s, 1, Workbench.modules.resolve("MiniPump/examples/TwoPumps.psd").toString());
			Dialogs.type(s, 2, out.toString());
			Dialogs.press(s, "Launch");
		});
		Workbench.run("File", "Merge Models...");
		Dialogs.waitForExecution();
		ISystem merged = SystemUtil.readSystem(out.toString());
		// A null system means no readable merged file was written; the dialog log is printed with
		// the failure.
		assertNotNull(merged, Dialogs.seen.toString());
		assertEquals(List.of("P1", "P2", "T1", "Q1", "Q2"), names(SystemUtil.getComponents(merged)));
	}

	@Test
	void parametersAreImportedFromXml() {
		Dialogs.file(Workbench.input("params.xml"));
		Workbench.run("File", "Import Parameters...");
		// Port values are compared as the strings stored on the port, for example 0.002 and 25.0.
		assertEquals("0.002", value("P1", "lambda"));
		assertEquals("25.0", value("T1", "capacity"));
		// A Python value is kept as written.
		assertEquals("0.1*3", value("P2", "mu"));
	}

	@Test
	void parametersAreImportedFromCsvWithACorrespondenceFile() {
		Dialogs.file(Workbench.input("params.csv"));
		// "repair rate" is no variable of the module: a correspondence file names it "mu".
		Dialogs.respond(SWT.YES);
		Dialogs.file(Workbench.input("names.csv"));
		Workbench.run("File", "Import Parameters...");
		assertTrue(Dialogs.seen.contains("Import Pycatshoo Parameter: The csv file contains unknown variables P2.repair rate...\n"
				+ "Do you want to use a correspondence file?"), Dialogs.seen.toString());
		assertEquals("0.003", value("P1", "lambda"));
		assertEquals("0.004", value("P2", "lambda"));
		assertEquals("0.25", value("P2", "mu"));
	}

	/**
	 * Copies the example into the temp directory, replacing the text >P1< and >P2< with >Q1< and
	 * >Q2<. This renames the two pumps while T1 and everything else stay the same.
	 */
	private Path copyWithRenamedPumps() throws Exception {
		Path other = dir.resolve("other.psd");
		String text = Files.readString(Workbench.modules.resolve("MiniPump/examples/TwoPumps.psd"));
		Files.writeString(other, text.replace(">P1<", ">Q1<").replace(">P2<", ">Q2<"));
		return other;
	}

	/**
	 * Finds a page by exact name and fails the test if none matches.
	 */
	private static fr.zalvonex.pycatshoo.core.model.system.IPage page(ISystem system, String name) {
		for (fr.zalvonex.pycatshoo.core.model.system.IPage page : system.getPages())
			if (page.getName().equals(name))
				return page;
		throw new AssertionError("no page " + name);
	}

	/**
	 * Reads the value of a component's named output port, looked up through the application's
	 * profile.
	 */
	static String value(String component, String port) {
		IComponent c = SystemUtil.getComponent(component, Workbench.app.getSystem());
		return SystemUtil.getOutPort(c, port, Workbench.app.getProfile()).getValue();
	}

	static List<String> names(List<IComponent> components) {
		return components.stream().map(IComponent::getName).toList();
	}
}
