/*
 * Tests the application frame's handlers against the real SWT shell from Ui and proxied e4
 * services. service builds a dynamic proxy of any interface. getActiveTheme returns another proxy
 * whose getId gives activeTheme; every other call is logged into calls with its first String
 * argument and answers true for boolean methods, null otherwise. Dialogs opened by a handler are
 * answered through Ui.answers, keyed by shell title, so each test queues the button to press
 * before calling the handler. calls is an instance field, and JUnit creates a new instance for
 * each test, so every test starts with an empty list.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.e4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.e4.ui.menu.ThemeMenuItem;
import fr.zalvonex.pycatshoo.moduledesigner.e4.Ui;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.About_Handler;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.EditPropertiesHandler;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.Exit_Handler;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.css.swt.theme.ITheme;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The application frame, through the handlers and the startup handler of part 004. */
class FrameJobsTest {

	/** Calls made on the stand-in services (IThemeEngine, IWorkbench). */
	private final List<String> calls = new ArrayList<>();
	/**
	 * Id reported by the proxied active theme; themeMenuListsTheThemesAndSwitches relies on it to
	 * see Default marked as selected.
	 */
	private String activeTheme = "fr.zalvonex.pycatshoo.themes.default";

	@BeforeAll
	static void start() throws Exception {
		// Runs once for the class, so Ui.shell, Ui.md and the dialog answering are shared by every
		// test.
		Ui.start();
	}

	@SuppressWarnings("unchecked")
	private <T> T service(Class<T> type) {
		// getActiveTheme and getId are matched before logging, so they never appear in calls.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			if (m.getName().equals("getActiveTheme"))
				return service(ITheme.class);
			if (m.getName().equals("getId"))
				return activeTheme;
			// A call setTheme("…dark") is logged as "setTheme …dark". A call without arguments has
			// null args and is logged by name only, as "close" is.
			calls.add(m.getName() + (args != null && args[0] instanceof String ? " " + args[0] : ""));
			// Returning null for a primitive return type would make the proxy throw a
			// NullPointerException, so boolean methods answer true.
			return m.getReturnType() == boolean.class ? true : null;
		});
	}

	@Test
	void startupCompleteSetsShellThemeAndTheCloseVeto() {
		IEclipseContext app = EclipseContextFactory.create();
		app.set("activeShell", Ui.shell);
		app.set(IThemeEngine.class, service(IThemeEngine.class));
		MWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
		// The window gets a child of the application context; the close handler read back below
		// comes from that child context.
		window.setContext(app.createChild());
		// The saved theme is set to classic before the event, so a single setTheme with classic
		// shows that the handler applied the saved configuration.
		Config.setTheme("fr.zalvonex.pycatshoo.themes.classic");
		new AppStartupCompleteEventHandler(window, app).handleEvent(null);
		assertSame(Ui.shell, IbeeRegistry.getInstance().getValue(SwtConstants.IBEE_PARENT_SHELL));
		assertEquals(List.of("setTheme fr.zalvonex.pycatshoo.themes.classic"), calls);
		// Closing the window asks first; Cancel vetoes the close.
		IWindowCloseHandler close = window.getContext().get(IWindowCloseHandler.class);
		// The module is marked modified, and closing then goes through the Confirmation dialog;
		// the flag is cleared at the end so later tests start unmodified.
		Ui.md.setModified(true);
		Ui.answers.put("Confirmation", s -> Ui.click(s, "Cancel"));
		assertFalse(close.close(window));
		Ui.answers.put("Confirmation", s -> Ui.click(s, "OK"));
		assertTrue(close.close(window));
		Ui.md.setModified(false);
	}

	@Test
	void exitClosesTheWorkbenchOnlyWhenConfirmed() {
		IWorkbench workbench = service(IWorkbench.class);
		Ui.answers.put("Confirmation", s -> Ui.click(s, "Cancel"));
		new Exit_Handler().execute(workbench, Ui.shell);
		// After Cancel no call reaches the workbench; after OK exactly one close is logged.
		assertEquals(List.of(), calls);
		Ui.answers.put("Confirmation", s -> Ui.click(s, "OK"));
		new Exit_Handler().execute(workbench, Ui.shell);
		assertEquals(List.of("close"), calls);
	}

	@Test
	void aboutShowsNameAndVersion() {
		Ui.dialogs.clear();
		new About_Handler().execute(Ui.shell);
		// Ui.dialogs records the native dialog type, so About must have opened a GTK message
		// dialog.
		assertEquals(List.of("GtkMessageDialog"), Ui.dialogs);
		assertEquals("Module designer", Config.appName);
	}

	@Test
	void preferencesStoreTheEnginePaths() throws Exception {
		// Set before the dialog opens, so the answer can check that one of its text fields shows
		// this path.
		Config.setPythonBinPath("/usr/bin/python3");
		List<String> shown = new ArrayList<>();
		Ui.answers.put("Preferences", s -> {
			for (org.eclipse.swt.widgets.Text t : Ui.all(s, org.eclipse.swt.widgets.Text.class))
				shown.add(t.getText());
			Ui.click(s, "Apply");
		});
		new EditPropertiesHandler().execute(null, Ui.shell);
		assertTrue(shown.contains("/usr/bin/python3"), shown.toString());
		// Apply must have written the path under the key pythonPath to the properties file in
		// user.home.
		Path saved = Path.of(System.getProperty("user.home"), ".pycatshoo", "moduledesigner.properties");
		assertTrue(Files.readString(saved).contains("pythonPath=/usr/bin/python3"));
	}

	@Test
	void themeMenuListsTheThemesAndSwitches() {
		List<MMenuElement> items = new ArrayList<>();
		ThemeMenuItem menu = new ThemeMenuItem();
		// aboutToShow fills items with one direct menu item per theme. An item is selected when
		// its id matches the proxy's activeTheme, so Default gets the star.
		menu.aboutToShow(items, service(IThemeEngine.class));
		List<String> labels = new ArrayList<>();
		for (MMenuElement item : items)
			labels.add(item.getLabel() + (((MDirectMenuItem) item).isSelected() ? "*" : ""));
		assertEquals(List.of("Default*", "Classic", "Dark"), labels);
		assertEquals("bundleclass://fr.zalvonex.pycatshoo.e4/fr.zalvonex.pycatshoo.e4.ui.menu.ThemeMenuItem",
				((MDirectMenuItem) items.get(2)).getContributionURI());
		// Running the third item, Dark, must call setTheme on the engine and also store the theme
		// in Config.
		menu.execute(service(IThemeEngine.class), (MDirectMenuItem) items.get(2));
		assertEquals(List.of("setTheme fr.zalvonex.pycatshoo.themes.dark"), calls);
		assertEquals("fr.zalvonex.pycatshoo.themes.dark", Config.getTheme());
	}
}
