/*
 * Exercises the Window and Help menus and both ways of leaving the application. Each test checks
 * what a command changes: Config values, part visibility, theme selection or the properties file.
 * All tests share one started workbench and only the dialog log is cleared between them, so mode,
 * theme and Python path carry over from one test to the next. Answers and dialog handlers are
 * registered on Dialogs before the command runs. saved() reads back the properties file the
 * application writes in the user's home directory.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Window and Help menus, Exit and the window close box with its close check. */
class FrameJobsTest {

	@BeforeAll
	static void start() throws Exception {
		Workbench.start();
	}

	@BeforeEach
	void clear() {
		Dialogs.reset();
	}

	@Test
	void modeShowsTheSourcePartsInExpertModeOnly() {
		List<MMenuElement> items = Workbench.items("Window", "Mode");
		assertEquals(List.of("Normal", "Expert"), labels(items));
		Workbench.click(items, "Normal");
		assertEquals(Mode.NORMAL, Config.getMode());
		// In Normal mode, every part with one of these four ids must be hidden, whichever
		// composite holds it.
		for (String id : List.of("parameter", "quantification", "system", "bdc"))
			for (MPart part : Workbench.find("fr.zalvonex.pycatshoo.standalone.part." + id, MPart.class))
				assertFalse(part.isVisible(), id);
		items = Workbench.items("Window", "Mode");
		// Fetching the items again shows Normal as the selected radio entry.
		assertTrue(((MDirectMenuItem) items.get(0)).isSelected());
		Workbench.click(items, "Expert");
		assertEquals(Mode.EXPERT, Config.getMode());
		// Two parameter pages in each of the four treatment composites.
		assertEquals(8, Workbench.find("fr.zalvonex.pycatshoo.standalone.part.parameter", MPart.class).stream()
				.filter(MPart::isVisible).count());
	}

	@Test
	void themeMenuSwitchesAndSavesTheTheme() throws Exception {
		List<MMenuElement> items = Workbench.items("Window", "Theme");
		assertEquals(List.of("Default", "Classic", "Dark"), labels(items));
		Workbench.click(items, "Dark");
		// Workbench.themes logs each theme id as it is applied, so its last entry is the theme
		// just chosen.
		assertEquals("fr.zalvonex.pycatshoo.themes.dark", Workbench.themes.get(Workbench.themes.size() - 1));
		assertTrue(saved().contains("theme=fr.zalvonex.pycatshoo.themes.dark"));
		// Dark is the third entry, index 2, and now shows as selected.
		assertTrue(((MDirectMenuItem) Workbench.items("Window", "Theme").get(2)).isSelected());
		Workbench.click(Workbench.items("Window", "Theme"), "Default");
		// Switching back to Default removes the dark theme id from the saved properties.
		assertFalse(saved().contains("theme=fr.zalvonex.pycatshoo.themes.dark"));
	}

	@Test
	void preferencesShowAndSaveTheEnginePaths() throws Exception {
		// The path is set in Config before the dialog opens, so the Preferences fields are filled
		// from it.
		Config.setPythonBinPath("/usr/bin/python3");
		List<String> shown = new ArrayList<>();
		// The handler runs while the modal Preferences dialog is open. It records every text
		// field, then presses Apply, which writes the pythonPath key to the properties file.
		Dialogs.on("Preferences", s -> {
			for (Text t : Dialogs.all(s, Text.class))
				shown.add(t.getText());
			Dialogs.press(s, "Apply");
		});
		Workbench.run("Window", "Preferences...");
		assertEquals(List.of("Preferences"), Dialogs.seen);
		assertTrue(shown.contains("/usr/bin/python3"), shown.toString());
		assertTrue(saved().contains("pythonPath=/usr/bin/python3"));
	}

	@Test
	void aboutShowsVersionsAndModule() {
		Workbench.run("Help", "About");
		assertEquals(1, Dialogs.seen.size());
		String about = Dialogs.seen.get(0);
		// Messages are logged as title, colon, then text, so the About text follows its own title.
		assertTrue(about.startsWith("About Pycatshoo System designer: System designer version 2025.1.0"), about);
		assertTrue(about.contains("Module: MiniPump"), about);
	}

	@Test
	void showMemoryGivesTheHeapFigures() {
		Workbench.run("Help", "Show Memory");
		// Only the prefix is checked, because the heap figures differ from run to run.
		assertTrue(Dialogs.seen.get(0).startsWith("Memory: Free memory:"), Dialogs.seen.toString());
	}

	@Test
	void exitAndCloseAskFirst() {
		// Exit: "No" keeps the application running (a "Yes" disposes the display and exits).
		Dialogs.respond(SWT.NO);
		Workbench.run("File", "Exit");
		assertEquals(List.of("Confirmation: Do you want to exit?"), Dialogs.seen);
		// The close box asks too, and names unsaved changes.
		MWindow window = Workbench.application.getChildren().get(0);
		IWindowCloseHandler close = window.getContext().get(IWindowCloseHandler.class);
		// With the system marked modified, the close question mentions the unsaved modifications.
		// In the log it is entry 1, after the Exit question at entry 0.
		Workbench.app.setModified(true);
		Dialogs.respond(SWT.NO);
		assertFalse(close.close(window));
		Dialogs.respond(SWT.YES);
		assertTrue(close.close(window));
		assertTrue(Dialogs.seen.get(1).contains("The system contains unsaved modifications"), Dialogs.seen.toString());
		// The flag is cleared so that later tests on this shared application don't meet the
		// unsaved-changes prompt.
		Workbench.app.setModified(false);
	}

	private static List<String> labels(List<MMenuElement> items) {
		List<String> labels = new ArrayList<>();
		for (MMenuElement item : items)
			labels.add(item.getLabel());
		return labels;
	}

	/**
	 * Reads the whole properties file under .pycatshoo in the user's home directory.
	 * Files.readString throws if nothing has been saved there yet.
	 */
	private static String saved() throws Exception {
		return Files.readString(Path.of(System.getProperty("user.home"), ".pycatshoo", "systemdesigner.properties"));
	}
}
