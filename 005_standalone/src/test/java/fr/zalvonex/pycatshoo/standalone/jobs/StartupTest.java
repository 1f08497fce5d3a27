/*
 * Checks the workbench as it stands after startup. One Workbench.start() before all tests brings
 * the application up, and the tests read its static shell, parts, menus and theme list. Since that
 * state is shared, the title test resets the modified flag once it has made an edit. The module
 * tests build module folders in a temporary directory, then call ModuleDescLoader directly or open
 * ModuleSelectionDlg on that directory, with Dialogs answering the dialog when its shell appears.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDescLoader;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.ModuleSelectionDlg;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The module, the application object, the frame after startup, the title. */
class StartupTest {

	/**
	 * JUnit gives each test its own empty folder, and the module tests build folders with or
	 * without bdc.xml in it.
	 */
	@TempDir
	Path dir;

	/**
	 * This is static, so it runs once for the class, and every test works on the same workbench
	 * and application.
	 */
	@BeforeAll
	static void start() throws Exception {
		Workbench.start();
	}

	@Test
	void frameIsSetUpAtStartupComplete() {
		// Only start-up safe pages are rendered before the shell is set; the results part is
		// created at startup complete.
		List<String> rendered = Workbench.renderedAtStart.stream().map(p -> p.getLabel()).toList();
		// assertEquals on lists compares position by position, so the pages must also be rendered
		// in this order.
		assertEquals(List.of("Outline", "Attributes", "Diagram", "Results"), rendered);
		assertSame(Workbench.shell, Workbench.app.getShell());
		// The shell is also stored in the registry under IBEE_PARENT_SHELL, so code that looks its
		// parent up there gets the same shell as the application.
		assertSame(Workbench.shell, IbeeRegistry.getInstance().getValue(SwtConstants.IBEE_PARENT_SHELL));
		assertEquals("fr.zalvonex.pycatshoo.themes.default", Workbench.themes.get(0));
		// The results part is created, not shown.
		assertNotNull(Workbench.part(Workbench.SD + "part.result").getObject());
		// The module enables every kind of treatment; HPC needs ~/.pycatshoo/HPCConfig.xml.
		for (String kind : List.of("simu", "seqe", "ft", "mdp", "processings"))
			assertTrue(Workbench.part(Workbench.SD + "compositepart." + kind).isToBeRendered(), kind);
		assertFalse(Workbench.part(Workbench.SD + "compositepart.HPC").isToBeRendered());
		// "Recent files" is for -devMode only.
		assertFalse(Workbench.menu("File", "Recent files").isVisible());
		assertEquals("MiniPump", Workbench.app.getModule().name);
	}

	@Test
	void titleFollowsTheChanges() {
		Workbench.openExample();
		String file = Workbench.modules.resolve("MiniPump/examples/TwoPumps.psd").toString();
		// The title shows the application name, the module in brackets and the open file's path in
		// parentheses.
		assertEquals("Pycatshoo System Designer 2025.1.0 [MiniPump] (" + file + ")", Workbench.shell.getText());
		FileJobsTest.addPump("P9");
		// Once the system is edited, the path in the title is prefixed with an asterisk.
		assertEquals("Pycatshoo System Designer 2025.1.0 [MiniPump] (*" + file + ")", Workbench.shell.getText());
		// This resets the shared application's modified state, so tests that run later in the same
		// workbench start from an unmodified system.
		Workbench.app.setModified(false);
	}

	@Test
	void moduleOptionLoadsAModuleOfTheModulesFolder() throws Exception {
		// -module NAME is resolved in the modules folder; a folder that is no module gives null (exit).
		ModuleDesc module = ModuleDescLoader.loadModuleDesc(Config.getModulesDirectory() + "/MiniPump");
		assertEquals("MiniPump", module.name);
		assertEquals("1.0", module.version);
		assertEquals(List.of("TwoPumps.psd"), List.of(module.examples));
		Files.createDirectories(dir.resolve("Empty"));
		// The folder has no bdc.xml, and loadModuleDesc returns null for it rather than throwing.
		assertNull(ModuleDescLoader.loadModuleDesc(dir.resolve("Empty").toString()));
	}

	@Test
	void moduleDialogListsOnlyLoadableModules() throws Exception {
		// A folder without bdc.xml and one with a broken bdc.xml next to a copy of the sample module.
		Files.createDirectories(dir.resolve("NoModule"));
		Files.createDirectories(dir.resolve("Broken"));
		// This is an unterminated tag, so the folder's bdc.xml cannot be parsed and the folder
		// must not be offered.
		Files.writeString(dir.resolve("Broken/bdc.xml"), "<resource");
		Path mini = Files.createDirectories(dir.resolve("MiniPump"));
		Files.copy(Workbench.modules.resolve("MiniPump/bdc.xml"), mini.resolve("bdc.xml"));
		// Of the three folders, only the one with the copied bdc.xml is offered, and "... custom"
		// always comes last.
		assertEquals(List.of("MiniPump", "... custom"), dialog(dir.toString(), true));
		// An empty modules folder: nothing to pick, the dialog is not valid and the program exits.
		Path empty = Files.createDirectories(dir.resolve("none"));
		assertEquals(List.of("... custom"), dialog(empty.toString(), false));
	}

	/** Opens the start dialog on a modules folder, applies, and returns the modules offered. */
	private static List<String> dialog(String modulesDir, boolean valid) {
		// The modules folder is a global setting, so it is saved here and restored before
		// returning.
		String before = Config.getModulesDirectory();
		Config.setModulesDirectory(modulesDir);
		List<String> offered = new ArrayList<>();
		Dialogs.reset();
		// The handler is registered before open(), because Dialogs runs it when a shell titled
		// "Select Module" appears. It copies the first combo's items and then presses Apply.
		Dialogs.on("Select Module", s -> {
			for (String item : Dialogs.all(s, Combo.class).get(0).getItems())
				offered.add(item);
			Dialogs.press(s, "Apply");
		});
		ModuleSelectionDlg dlg = new ModuleSelectionDlg(null);
		// With blocking set, open() returns only once the dialog is closed, so isValid and the
		// offered list are final when they are read.
		dlg.setBlocking(true);
		dlg.open();
		// Dialogs.seen is the failure message, so a failure shows which dialogs did appear.
		assertEquals(valid, dlg.isValid(), Dialogs.seen.toString());
		if (valid)
			assertEquals("MiniPump", dlg.getSelectedModule().name);
		Config.setModulesDirectory(before);
		return offered;
	}
}
