/*
 * Drives the File menu of a running workbench through the shared Workbench and Dialogs helpers,
 * then checks the resulting system, its file path, the modified flag and the shell title. All
 * tests share one application, but each starts from a fresh New system with the dialog log
 * cleared. Dialog answers and chosen file paths are queued on Dialogs before the menu command
 * runs. Dialogs.seen then holds the title and message of every dialog shown, in order. addPump
 * edits the first page directly and flushes, which leaves the system modified.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.swt.SWT;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** New, open, save, save as, recent files and the module's examples, from the File menu. */
class FileJobsTest {

	/**
	 * JUnit makes a fresh temporary directory for each test, which holds the saved and copied
	 * system files.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		// Started once per class, so every test here works on the same application.
		Workbench.start();
	}

	@BeforeEach
	void newSystem() {
		Dialogs.reset();
		// Clearing the modified flag keeps New from asking about changes left by a previous test.
		// The second reset drops anything New still logged.
		Workbench.app.setModified(false);
		Workbench.run("File", "New");
		Dialogs.reset();
	}

	@Test
	void newAsksBeforeDroppingChanges() {
		addPump("P9");
		// After addPump the title carries "(*new)": the star marks unsaved changes to a system
		// that has no file yet, and it is gone from the final title.
		assertTrue(Workbench.shell.getText().contains("(*new)"), Workbench.shell.getText());
		// The queued NO answers the confirmation, so New is abandoned and the one pump stays. The
		// later YES lets New empty the system.
		Dialogs.respond(SWT.NO);
		Workbench.run("File", "New");
		assertEquals(List.of("Unsaved Modifications: The current system contains unsaved modifications. Continue?"), Dialogs.seen);
		assertEquals(1, SystemUtil.getComponents(Workbench.app.getSystem()).size());
		Dialogs.respond(SWT.YES);
		Workbench.run("File", "New");
		assertEquals(0, SystemUtil.getComponents(Workbench.app.getSystem()).size());
		assertEquals("Pycatshoo System Designer 2025.1.0 [MiniPump] (new)", Workbench.shell.getText());
	}

	@Test
	void saveAsThenSaveThenOpen() throws Exception {
		addPump("P9");
		String path = dir.resolve("pumps").toString();
		Dialogs.file(path);
		Workbench.run("File", "Save As...");
		// The chooser's name gets the extension.
		File saved = new File(path + ".psd");
		assertTrue(saved.exists(), Dialogs.seen.toString());
		// Save As records the saved path as the current system file in Config and clears the
		// modified flag.
		assertEquals(saved.getPath(), Config.getCurrentSystemFile());
		assertTrue(Workbench.shell.getText().endsWith("(" + saved.getPath() + ")"), Workbench.shell.getText());
		assertFalse(Workbench.app.isModified());
		// Save writes to the same file without asking.
		addPump("P10");
		// Resetting the log lets the empty-list check below prove that Save opened no chooser.
		Dialogs.reset();
		Workbench.run("File", "Save");
		assertEquals(List.of(), Dialogs.seen);
		assertTrue(Files.readString(saved.toPath()).contains("P10"));
		// Open it again after a New.
		Workbench.run("File", "New");
		// The queued path is what the next file chooser returns. The system is unmodified after
		// the save, so Open logs only the chooser and no confirmation.
		Dialogs.file(saved.getPath());
		Workbench.run("File", "Open...");
		assertEquals(List.of("file chooser"), Dialogs.seen);
		// Two components, P9 and P10, because both were written by the second Save.
		assertEquals(2, SystemUtil.getComponents(Workbench.app.getSystem()).size());
		assertEquals(saved.getPath(), Workbench.app.getFilePath());
		assertTrue(Workbench.shell.getText().endsWith("(" + saved.getPath() + ")"), Workbench.shell.getText());
	}

	@Test
	void saveAfterNewAsksForAFile() throws Exception {
		Path file = dir.resolve("opened.psd");
		// Opening this copy sets the application's file path. The New that follows must drop that
		// path, so Save has no file to reuse.
		Files.copy(Workbench.modules.resolve("MiniPump/examples/TwoPumps.psd"), file);
		Dialogs.file(file.toString());
		Workbench.run("File", "Open...");
		Workbench.run("File", "New");
		Dialogs.reset();
		// The chooser is answered with null. The test only checks that Save showed a chooser
		// rather than writing to the file opened earlier.
		Dialogs.file(null);
		Workbench.run("File", "Save");
		assertEquals(List.of("file chooser"), Dialogs.seen);
	}

	@Test
	void recentFilesReopenAndClear() throws Exception {
		Path file = dir.resolve("recent.psd");
		Files.copy(Workbench.modules.resolve("MiniPump/examples/TwoPumps.psd"), file);
		Dialogs.file(file.toString());
		Workbench.run("File", "Open...");
		Workbench.run("File", "New");
		// The file opened most recently comes first in the list, and the list ends with the Clear
		// History entry.
		List<MMenuElement> items = Workbench.items("File", "Recent files");
		assertEquals(file.toString(), items.get(0).getLabel());
		assertEquals("Clear History", items.get(items.size() - 1).getLabel());
		// Clicking the entry reopens that file, which becomes the application's file path again.
		Workbench.click(items, file.toString());
		assertEquals(file.toString(), Workbench.app.getFilePath());
		Workbench.click(Workbench.items("File", "Recent files"), "Clear History");
		// After clearing, Clear History is the only entry left.
		assertEquals(List.of("Clear History"), labels(Workbench.items("File", "Recent files")));
	}

	@Test
	void examplesMenuOpensTheModuleExample() {
		List<MMenuElement> items = Workbench.items("File", "Examples");
		assertEquals(List.of("TwoPumps.psd"), labels(items));
		Workbench.click(items, "TwoPumps.psd");
		// An example opens with no file chooser and no confirmation.
		assertEquals(List.of(), Dialogs.seen);
		// The TwoPumps example holds three components and two connections, and its first
		// quantification is named Availability.
		assertEquals(3, SystemUtil.getComponents(Workbench.app.getSystem()).size());
		assertEquals(2, Workbench.app.getSystem().getConnections().size());
		assertEquals("Availability", Workbench.app.getSystem().getQs().get(0).getName());
	}

	/**
	 * Creates a Pump at (50, 50) on the first page through the domain factory. It then flushes
	 * pending UI work so the title and modified flag are up to date before the caller asserts on
	 * them.
	 */
	static IComponent addPump(String name) {
		IComponent c = IPycatshooSystemDomain.instance.createComponent();
		c.setType("Pump");
		c.setName(name);
		c.setX(50.);
		c.setY(50.);
		Workbench.app.getSystem().getPages().get(0).addComponent(c);
		Workbench.flush();
		return c;
	}

	/**
	 * Collects the menu labels in menu order so whole menus can be compared as lists.
	 */
	private static List<String> labels(List<MMenuElement> items) {
		List<String> labels = new ArrayList<>();
		for (MMenuElement item : items)
			labels.add(item.getLabel());
		return labels;
	}
}
