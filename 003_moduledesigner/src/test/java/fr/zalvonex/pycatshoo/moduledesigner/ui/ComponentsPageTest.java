/*
 * Drives the module designer's component page on a real SWT display, with GTK native calls used to
 * answer native dialogs. startDesigner builds each page part on its own host composite and
 * registers the shell before md.create, then starts a 100 ms timer, answerDialogs, that closes or
 * accepts every modal dialog. openModule copies the MiniPump resource into a temporary modules
 * folder and opens it with LoadApplicationCommand before each test. The helpers rows, select,
 * popup and click act on the widgets through the hosts map, and flush runs pending events so the
 * parts update before the assertions.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.core.resource.reader.XmlLocalResourceReader;
import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.moduledesigner.ui.commands.LoadApplicationCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.commands.SaveApplicationCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.ControlPart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.*;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other.BdcCompGraphicVariantPart;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the components page on a real display. The parts are created as the e4 renderer creates
 * them (no-arg constructor, then createComposite on their own composite) after
 * ModuleDesigner.createInstance(); a copy of test module MiniPump is then opened with
 * LoadApplicationCommand, a timer playing the user at each modal dialog.
 */
class ComponentsPageTest {

	/**
	 * Every part class in this list is built once, in this order, on its own host; rows, select,
	 * popup and click can only reach parts listed here.
	 */
	private static final Class<?>[] PAGE = { ControlPart1.class, BdcComponentPart1.class, BdcOutportPart1.class,
			BdcMessageBoxPart1.class, BdcAutomatonsPart1.class, BdcStatesPart1.class, BdcTransitionsPart1.class,
			BdcCompGraphicVariantPart.class, OutlinePart1.class, BdcComponentPart2.class, BdcOutportPart2.class,
			BdcMessageBoxPart2.class, BdcAutomatonsPart2.class, BdcStatesPart2.class, BdcTransitionsPart2.class,
			OutlinePart2.class };
	/**
	 * Maps each part class to the composite it was built on, so helpers can find that part's tree,
	 * table, menu or buttons.
	 */
	private static final Map<Class<?>, Composite> hosts = new HashMap<>();
	/** Dialogs met since the last module opening: shell titles, or GTK types of native dialogs. */
	private static final List<String> dialogs = new ArrayList<>();
	private static Display display;
	private static Shell shell;
	private static ModuleDesigner md;

	@TempDir
	Path modulesDir;
	private File module;

	@BeforeAll
	static void startDesigner() throws Exception {
		display = Display.getDefault();
		// Configuration is loaded with "target" as its directory before the designer instance is
		// created.
		Config.load("Module designer", "moduledesigner.properties", new File("target").getAbsolutePath());
		md = ModuleDesigner.createInstance();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// Each part is built with its no-arg constructor and createComposite on a fresh FillLayout
		// host, so that part is the host's only content.
		for (Class<?> c : PAGE) {
			Composite host = new Composite(shell, SWT.NONE);
			host.setLayout(new FillLayout());
			hosts.put(c, host);
			((ModuleDesignerPart) c.getDeclaredConstructor().newInstance()).createComposite(host);
		}
		// As AppStartupCompleteEventHandler once the window is up.
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, shell);
		// md.create runs only after all parts exist and the parent shell is registered.
		md.create(shell);
		shell.open();
		// Starts the dialog-answering loop; answerDialogs schedules itself again, so it keeps
		// running until the display is disposed.
		display.timerExec(100, ComponentsPageTest::answerDialogs);
	}

	@AfterAll
	static void stop() {
		// Disposing the display also stops the timer loop, since answerDialogs returns once the
		// display is disposed.
		display.dispose();
	}

	/** Copies MiniPump into a fresh modules folder and opens it as the user would. */
	@BeforeEach
	void openModule() throws IOException {
		module = modulesDir.resolve("MiniPump").toFile();
		// Each test gets a new temporary folder, so every test starts from an unmodified copy of
		// MiniPump.
		module.mkdir();
		try (InputStream in = getClass().getResourceAsStream("/MiniPump/bdc.xml")) {
			Files.copy(in, module.toPath().resolve("bdc.xml"));
		}
		// The folder chooser opens on the configured module, which the timer accepts.
		Config.setModulesDirectory(modulesDir.toString());
		Config.setModuleName("MiniPump");
		// Dialogs are counted per opening, so the single KB error asserted below belongs to this
		// load only.
		dialogs.clear();
		// execute can open modal dialogs; the timer answers them while they run their own event
		// loop.
		new LoadApplicationCommand(md).execute();
		flush();
		// The opened module folder must be the copy in the temporary folder.
		assertEquals(module.getPath(), md.getValue(UiConstants.CONTEXT_MODULE_DIR));
		// No native engine here: the KB scan fails and says so once.
		assertEquals(1, Collections.frequency(dialogs, "Error while parsing KB"), dialogs.toString());
	}

	@Test
	void componentsPageListsTheModuleComponentTypes() {
		assertEquals(List.of("Equipment", "Pump", "Tank"), rows(BdcComponentPart1.class));
		assertEquals("MiniPump", bdc1().getName());
		// The knowledge base (BDC2) stays empty, so every module component shows as missing: red.
		assertEquals(List.of(), rows(BdcComponentPart2.class));
		Tree tree = find(hosts.get(BdcComponentPart1.class), Tree.class);
		// Row 1 is "Pump", the middle entry of the list checked above.
		assertEquals(display.getSystemColor(SWT.COLOR_RED), tree.getItem(1).getForeground(0));
	}

	@Test
	void selectingAComponentFillsItsDetailLists() {
		select("Pump");
		// A row's text shows the port name, an inheritance note for ports from the parent type
		// "Equipment", and a trailing "EDITABLE ".
		assertEquals(List.of("flow EDITABLE ", "lambda (inherited from 'Equipment') EDITABLE "), rows(BdcOutportPart1.class));
		assertEquals(List.of("outlet"), rows(BdcMessageBoxPart1.class));
		assertEquals(List.of("status"), rows(BdcAutomatonsPart1.class));
		assertEquals(List.of("ok", "failed"), rows(BdcStatesPart1.class));
		assertEquals(List.of("failure"), rows(BdcTransitionsPart1.class));
		select("Tank");
		assertEquals(List.of(), rows(BdcOutportPart1.class));
		assertEquals(List.of("inlet"), rows(BdcMessageBoxPart1.class));
	}

	@Test
	void addingAPortFromThePopupMenuAndUndoingItRestoresTheModule() throws IOException {
		select("Pump");
		// The resource is serialized before the edit so that undo can be compared on the written
		// XML text.
		String before = write(bdc1().giGetResource());
		List<String> rowsBefore = rows(BdcOutportPart1.class);
		popup(BdcOutportPart1.class, "Add");
		// The new port "New" is placed after "flow" among the Pump's own ports, and it is listed
		// before the inherited "lambda".
		assertEquals(List.of("flow", "New"), names(BdcUtil.getBdcComponent("Pump", bdc1()).getOutPorts()));
		assertEquals(List.of("flow EDITABLE ", "New EDITABLE ", "lambda (inherited from 'Equipment') EDITABLE "),
				rows(BdcOutportPart1.class));
		assertTrue(md.isModified());
		click(ControlPart1.class, "Undo");
		// Undo must restore the exact serialized text, not just the visible rows.
		assertEquals(before, write(bdc1().giGetResource()));
		assertEquals(rowsBefore, rows(BdcOutportPart1.class));
	}

	@Test
	void savingWritesABdcXmlThatReadsBackEqual() throws IOException {
		select("Tank");
		// The port is added to Tank, which had none, so the saved file must show exactly one port,
		// "New".
		popup(BdcOutportPart1.class, "Add");
		new SaveApplicationCommand(md, false).execute();
		// Saving clears the modified state.
		assertFalse(md.isModified());
		String saved = Files.readString(module.toPath().resolve("bdc.xml"));
		// The saved file must match a fresh serialization of the in-memory module byte for byte.
		assertEquals(write(bdc1().giGetResource()), saved);
		IbeeResource back = IbeeResourceImpl.create();
		new XmlLocalResourceReader().readModel(module + "/bdc.xml", back);
		// Reading the file and writing it again gives the same text, so the save loses nothing
		// that the reader uses.
		assertEquals(saved, write(back));
		IBdc bdc = (IBdc) back.getRoot();
		assertEquals(List.of("New"), names(BdcUtil.getBdcComponent("Tank", bdc).getOutPorts()));
		assertEquals(List.of("ok", "failed"), names(BdcUtil.getBdcComponent("Pump", bdc).getAutomatons().get(0).getStates()));
	}

	/**
	 * Plays the user at modal dialogs: closes SWT dialog shells (the KB error), accepts the GTK
	 * folder chooser (it shows the folder to open) and answers Yes to native message boxes.
	 */
	private static void answerDialogs() {
		if (display.isDisposed())
			return;
		// Every visible shell other than the main one is taken to be a dialog; its title is
		// recorded and the shell is closed.
		for (Shell s : display.getShells())
			if (s != shell && s.isVisible()) {
				dialogs.add(s.getText());
				s.close();
			}
		long list = GTK.gtk_window_list_toplevels();
		for (long l = list; l != 0; l = OS.g_list_next(l)) {
			long w = OS.g_list_data(l);
			String type = Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false);
			// File choosers are accepted and message dialogs get SWT.YES; every other window type
			// gets 0 and is skipped.
			int answer = type.equals("GtkFileChooserDialog") ? GTK.GTK_RESPONSE_ACCEPT
					: type.equals("GtkMessageDialog") ? SWT.YES : 0;
			if (answer == 0 || !GTK.gtk_widget_get_visible(w))
				continue;
			if (answer == GTK.GTK_RESPONSE_ACCEPT) {
				// The chooser loads its folder asynchronously: accept once it shows the module.
				long folder = GTK3.gtk_file_chooser_get_filename(w);
				// The chooser is accepted only once its selected path equals modules directory
				// plus module name; until then the next tick tries again.
				if (folder == 0 || !new File(Config.getModulesDirectory(), Config.getModuleName()).getPath()
						.equals(Converter.cCharPtrToJavaString(folder, true)))
					continue;
			}
			dialogs.add(type);
			// Emitting "response" with the chosen answer closes the dialog as if the user had
			// pressed the button.
			OS.g_signal_emit_by_name(w, Converter.javaStringToCString("response"), answer);
			// One modal dialog at a time; the answered one may be gone now.
			break;
		}
		OS.g_list_free(list);
		// Rescheduling comes last, so a tick that finds no dialog just waits 100 ms for the next
		// one.
		display.timerExec(100, ComponentsPageTest::answerDialogs);
	}

	private static void flush() {
		// Runs every queued event until none is left, so the parts have reacted before the
		// assertions run.
		while (display.readAndDispatch()) {
		}
	}

	private static IBdc bdc1() {
		return md.getValue(UiConstants.CONTEXT_BDC1);
	}

	private static String write(IbeeResource resource) throws IOException {
		// The temporary file is deleted on JVM exit, and its text is returned for comparison.
		File f = File.createTempFile("bdc", ".xml");
		f.deleteOnExit();
		new XmlLocalResourceWriter().write(resource, f.getPath(), -1L);
		return Files.readString(f.toPath());
	}

	private static List<String> names(List<? extends INamedElement> elements) {
		List<String> res = new ArrayList<>();
		for (INamedElement e : elements)
			res.add(e.getName());
		return res;
	}

	private static <T extends Control> T find(Control c, Class<T> type) {
		// Depth-first search; the first control of the type in child order wins, and null means
		// none was found.
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row texts of the part's tree or table. */
	private static List<String> rows(Class<?> part) {
		// A part's tree is used if it has one, otherwise its table.
		List<String> res = new ArrayList<>();
		Tree tree = find(hosts.get(part), Tree.class);
		if (tree != null)
			for (TreeItem item : tree.getItems())
				res.add(item.getText());
		else
			for (TableItem item : find(hosts.get(part), Table.class).getItems())
				res.add(item.getText());
		return res;
	}

	/** Selects a component in the components list as a click does. */
	private static void select(String name) {
		Tree tree = find(hosts.get(BdcComponentPart1.class), Tree.class);
		for (TreeItem item : tree.getItems())
			if (item.getText().equals(name)) {
				// setSelection does not send a Selection event, so one is sent by hand with the
				// item set, as a click would.
				tree.setSelection(item);
				Event e = new Event();
				e.item = item;
				tree.notifyListeners(SWT.Selection, e);
			}
		flush();
	}

	/** Opens the popup menu of the part's list and chooses an item. */
	private static void popup(Class<?> part, String label) {
		Menu menu = find(hosts.get(part), Table.class).getMenu();
		// The Show event goes out first so the menu can build or enable its items before they are
		// searched by label.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().equals(label))
				item.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	private static void click(Class<?> part, String label) {
		// The buttons searched are the siblings of the first Button found in the part; each
		// sibling is cast to Button.
		for (Control c : find(hosts.get(part), Button.class).getParent().getChildren())
			if (((Button) c).getText().equals(label))
				c.notifyListeners(SWT.Selection, new Event());
		flush();
	}
}
