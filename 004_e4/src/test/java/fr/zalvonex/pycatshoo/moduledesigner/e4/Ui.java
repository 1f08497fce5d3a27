/*
 * Builds the module designer once on a real SWT display, the way the workbench joins it. It
 * creates the ModuleDesigner instance, then every page part named in Application.e4xmi, each on
 * its own composite keyed by part id, then calls MD.create(shell). The public helpers (rows,
 * select, popup, click, value, edit) locate a part's widgets through hosts and fire the SWT events
 * a user would cause, then flush the event queue. A self-rearming 100 ms timer plays the user at
 * modal dialogs: SWT dialogs get the Consumer queued in answers or are closed, and GTK file
 * chooser and message dialogs get a response signal. Tests communicate with the timer only through
 * answers, nativeAnswer and the dialogs record.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4;

import fr.zalvonex.ibee.core.app.IPart;
import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.moduledesigner.e4.handlers.Open_Handler;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;

/**
 * The module designer as the workbench joins it, on a real display: the lifecycle's
 * ModuleDesigner.createInstance(), then the 29 parts of Application.e4xmi created as the e4
 * renderer creates them (no-arg constructor, then createComposite on their own composite), then
 * MD.create(shell) as at startup complete. A timer plays the user at modal dialogs.
 */
public final class Ui {

	/**
	 * Prefix of the contribution class names that are instantiated as parts.
	 */
	public static final String PAGES = "fr.zalvonex.pycatshoo.moduledesigner.ui.pages.";
	public static Display display;
	public static Shell shell;
	public static ModuleDesigner md;
	/** Each part's own composite, by ibee part id. */
	public static final Map<String, Composite> hosts = new HashMap<>();
	/** Dialogs met: SWT shell titles, or GTK types of native dialogs. */
	public static final List<String> dialogs = new ArrayList<>();
	/** What to do at the next SWT dialog of a title (default: close it). */
	public static final Map<String, Consumer<Shell>> answers = new HashMap<>();
	/** Answer to native message boxes. */
	public static int nativeAnswer = SWT.YES;
	/** A copy of the shipped modules folder. */
	public static Path modules;
	/** Shell data key: an answer to the dialog is queued. */
	private static final String QUEUED = "answerQueued";

	private Ui() {
	}

	/**
	 * Synchronized and guarded by md, so later calls from other test classes reuse the same shell.
	 */
	public static synchronized void start() throws Exception {
		if (md != null)
			return;
		display = Display.getDefault();
		Config.load("Module designer", "moduledesigner.properties", new File("target").getAbsolutePath());
		md = ModuleDesigner.createInstance();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// The model is read as text relative to the working directory. Splitting on the
		// contribution prefix makes each piece after the first begin with a class name that ends
		// at the next quote.
		String model = Files.readString(Path.of("src/main/resources/Application.e4xmi"));
		for (String uri : model.split("contributionURI=\"bundleclass://fr.zalvonex.pycatshoo.moduledesigner/")) {
			// The first piece and classes outside the pages package are skipped.
			if (!uri.startsWith(PAGES))
				continue;
			Composite host = new Composite(shell, SWT.NONE);
			host.setLayout(new FillLayout());
			// The no-arg constructor is used, and the cast fails for a class that is not a
			// ModuleDesignerPart.
			ModuleDesignerPart part = (ModuleDesignerPart) Class.forName(uri.substring(0, uri.indexOf('"')))
					.getDeclaredConstructor().newInstance();
			part.createComposite(host);
			// A part with a duplicate id would replace the earlier host.
			hosts.put(part.getId(), host);
		}
		// The parent shell is registered before md.create(shell) runs.
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, shell);
		md.create(shell);
		shell.setSize(1000, 700);
		shell.open();
		// The timer starts only after the shell is open. answerDialogs() rearms it.
		display.timerExec(100, Ui::answerDialogs);
	}

	/** Copies modules/ of the repository to a fresh folder and opens one module with File > Open. */
	public static void open(String module) throws IOException {
		modules = Files.createTempDirectory("modules");
		Path shipped = Path.of("../modules");
		try (Stream<Path> files = Files.walk(shipped)) {
			// Files.walk lists a folder before its contents, so each folder is created before its
			// files are copied into it. The root itself is skipped because the temporary folder
			// already exists.
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(shipped))
					Files.copy(p, modules.resolve(shipped.relativize(p).toString()));
		}
		// The folder chooser opens on the configured module; the timer accepts it.
		Config.setModulesDirectory(modules.toString());
		Config.setModuleName(module);
		// Clearing the flag keeps Open_Handler from asking about unsaved changes.
		md.setModified(false);
		dialogs.clear();
		// The flush runs the queued dialog answers and the refreshes that follow the open.
		new Open_Handler().execute(shell);
		flush();
	}

	public static IBdc bdc1() {
		return md.getValue(UiConstants.CONTEXT_BDC1);
	}

	/**
	 * Dispatches until no event is pending. It never sleeps, so work posted later is not waited
	 * for.
	 */
	public static void flush() {
		while (display.readAndDispatch()) {
		}
	}

	private static void answerDialogs() {
		if (display.isDisposed())
			return;
		// Rearmed first, so the timer keeps running even if the checks below throw.
		display.timerExec(100, Ui::answerDialogs);
		// The timer also fires inside Shell.open(), which iterates the GTK loop until the shell is
		// mapped: a dialog answered there is disposed under its own open(). So the answer is queued
		// as a click would be and runs from the dialog's event loop (readAndDispatch runs queued
		// runnables, the wait in Shell.open() does not).
		for (Shell s : display.getShells())
			if (s != shell && s.isVisible() && s.getParent() != null && s.getData(QUEUED) == null) {
				s.setData(QUEUED, Boolean.TRUE);
				display.asyncExec(() -> answer(s));
			}
		// GTK's list of toplevel windows, freed after the loop.
		long list = GTK.gtk_window_list_toplevels();
		for (long l = list; l != 0; l = OS.g_list_next(l)) {
			long w = OS.g_list_data(l);
			String type = Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false);
			boolean chooser = type.equals("GtkFileChooserDialog");
			if (!(chooser || type.equals("GtkMessageDialog")) || !GTK.gtk_widget_get_visible(w))
				continue;
			if (chooser) {
				// The chooser loads its folder asynchronously: accept once it shows the module.
				long folder = GTK3.gtk_file_chooser_get_filename(w);
				if (folder == 0 || !new File(Config.getModulesDirectory(), Config.getModuleName()).getPath()
						.equals(Converter.cCharPtrToJavaString(folder, true)))
					continue;
			}
			// The first native dialog that qualifies is answered, and the break limits it to one
			// per tick.
			dialogs.add(type);
			OS.g_signal_emit_by_name(w, Converter.javaStringToCString("response"),
					chooser ? GTK.GTK_RESPONSE_ACCEPT : nativeAnswer);
			break;
		}
		OS.g_list_free(list);
	}

	/** Plays the user at an SWT dialog met by the timer, if it is still open. */
	private static void answer(Shell s) {
		// The dialog may have closed between queueing and running.
		if (s.isDisposed())
			return;
		// The mark is cleared, so a dialog still open on a later tick can be answered again.
		s.setData(QUEUED, null);
		if (!s.isVisible())
			return;
		dialogs.add(s.getText());
		// Without a registered answer, the dialog is simply closed.
		Consumer<Shell> answer = answers.remove(s.getText());
		if (answer != null)
			answer.accept(s);
		else
			s.close();
	}

	/**
	 * Depth-first search that returns c itself when it matches, otherwise the first matching
	 * descendant, or null.
	 */
	public static <T extends Control> T find(Control c, Class<T> type) {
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

	/** The part's list: its tree or its table. */
	public static Composite list(String part) {
		// A tree is preferred. Otherwise the first table in the part is used.
		Tree tree = find(hosts.get(part), Tree.class);
		return tree != null ? tree : find(hosts.get(part), Table.class);
	}

	/** The row texts of the part's list (first column). */
	public static List<String> rows(String part) {
		List<String> res = new ArrayList<>();
		for (Item item : items(list(part)))
			res.add(item.getText());
		return res;
	}

	private static Item[] items(Composite list) {
		// Anything that is not a Tree is cast to Table.
		return list instanceof Tree ? ((Tree) list).getItems() : ((Table) list).getItems();
	}

	/** Selects rows by text as clicks do (no row: clears the selection). */
	public static void select(String part, String... texts) {
		Composite list = list(part);
		List<Item> chosen = new ArrayList<>();
		for (Item item : items(list))
			if (List.of(texts).contains(item.getText()))
				chosen.add(item);
		// setSelection sends no event, so a Selection event is fired by hand with the first chosen
		// row as its item, or null when nothing matched.
		if (list instanceof Tree)
			((Tree) list).setSelection(chosen.toArray(new TreeItem[0]));
		else
			((Table) list).setSelection(chosen.toArray(new TableItem[0]));
		Event e = new Event();
		e.item = chosen.isEmpty() ? null : chosen.get(0);
		list.notifyListeners(SWT.Selection, e);
		flush();
	}

	/** Opens the popup menu of the part's list and chooses an item, which must be there. */
	public static void popup(String part, String label) {
		Menu menu = list(part).getMenu();
		// Show is sent first, so a menu filled on showing has its items before they are searched.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().equals(label)) {
				item.notifyListeners(SWT.Selection, new Event());
				flush();
				return;
			}
		throw new AssertionError("no popup item " + label + " in " + part);
	}

	/** Presses a button of the part (or of a dialog shell). */
	public static void click(Composite where, String label) {
		for (Button b : all(where, Button.class))
			if (b.getText().equals(label)) {
				// notifyListeners does not change a check button's state, so the state is flipped
				// before notifying. With no matching label, nothing is pressed.
				if ((b.getStyle() & SWT.CHECK) != 0)
					b.setSelection(!b.getSelection());
				b.notifyListeners(SWT.Selection, new Event());
				break;
			}
		flush();
	}

	/**
	 * Pre-order collection of c and every descendant of the given type.
	 */
	public static <T extends Control> List<T> all(Control c, Class<T> type) {
		List<T> res = new ArrayList<>();
		if (type.isInstance(c))
			res.add(type.cast(c));
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				res.addAll(all(child, type));
		return res;
	}

	/** The value shown by an outline part for an attribute row. */
	public static String value(String outline, String attribute) {
		// Column 0 holds the attribute name and column 1 its shown value. Returns null when the
		// row is absent.
		for (TableItem item : find(hosts.get(outline), Table.class).getItems())
			if (item.getText(0).equals(attribute))
				return item.getText(1);
		return null;
	}

	/**
	 * Edits an outline row as the user does: double-click on the row, type into the editor (Text
	 * or Combo), Enter.
	 */
	public static void edit(String outline, String attribute, String text) {
		Table table = find(hosts.get(outline), Table.class);
		for (TableItem item : table.getItems())
			if (item.getText(0).equals(attribute)) {
				table.setSelection(item);
				Event e = new Event();
				e.item = item;
				table.notifyListeners(SWT.Selection, e);
				// Selection followed by DefaultSelection plays the double-click that opens the
				// row's editor.
				table.notifyListeners(SWT.DefaultSelection, e);
			}
		// Every Text or Combo child of the table receives the text and an Enter key. If the row
		// opened a dialog instead, nothing is typed.
		for (Control editor : table.getChildren()) {
			if (editor instanceof Text)
				((Text) editor).setText(text);
			else if (editor instanceof Combo)
				((Combo) editor).setText(text);
			else
				continue;
			Event key = new Event();
			key.keyCode = SWT.CR;
			key.character = '\r';
			editor.notifyListeners(SWT.KeyDown, key);
		}
		flush();
	}

	/** In a dialog: chooses an entry of its combo. */
	public static void choose(Shell dialog, String text) {
		Combo combo = find(dialog, Combo.class);
		// indexOf gives -1 for an absent entry.
		combo.select(combo.indexOf(text));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** In a dialog: types into its text field. */
	public static void type(Shell dialog, String text) {
		// Sets only the first text field found in the dialog.
		find(dialog, Text.class).setText(text);
	}

	public static IPart part(String id) {
		// Looks the part up in the designer by its id.
		return md.getPart(id);
	}
}
