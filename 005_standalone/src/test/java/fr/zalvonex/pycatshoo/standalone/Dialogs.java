/*
 * Answers modal dialogs for the standalone application's tests from a display timer that re-arms
 * itself every 100 ms. It also provides helpers that press buttons, type, choose, select rows and
 * open popup menus by their visible text. answer handles two kinds of window. SWT shells with a
 * parent are acted on at their second sighting and only once; GTK top-level windows are handled
 * natively, where a message dialog gets the next queued response and a file chooser the next
 * queued path. Tests queue answers with on, respond and file, and read seen and logs. start must
 * run before anything that uses display, and reset clears all of it between tests.
 */
package fr.zalvonex.pycatshoo.standalone;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Plays the user at modal dialogs: a timer looks at the open dialogs every 100 ms. SWT dialogs
 * (JFace, framework dialogs) get the action queued for their title, or are closed. Native GTK
 * message boxes get the next queued response (default Yes), file choosers the next queued path.
 */
public final class Dialogs {

	/** Titles of the dialogs met, in order; native message boxes as "title: message". */
	public static final List<String> seen = new ArrayList<>();
	/** Logs of the execution windows met, in order. */
	public static final List<String> logs = new ArrayList<>();
	/**
	 * One FIFO queue per title: two on calls with the same title answer the first and then the
	 * second dialog of that title.
	 */
	private static final Map<String, Deque<Consumer<Shell>>> actions = new HashMap<>();
	private static final Deque<Integer> responses = new ArrayDeque<>();
	private static final Deque<String> files = new ArrayDeque<>();
	private static Display display;

	private Dialogs() {
	}

	static void start(Display d) {
		display = d;
		// The first look happens 100 ms after start; each later look is scheduled by answer
		// itself.
		display.timerExec(100, Dialogs::answer);
	}

	/** Forgets what was met and queued. */
	public static void reset() {
		seen.clear();
		logs.clear();
		actions.clear();
		responses.clear();
		files.clear();
	}

	/** Runs the event loop until an execution window has finished and been closed (at most 60 s). */
	public static String waitForExecution() {
		long end = System.currentTimeMillis() + 60000;
		// Remembers how many logs exist, so only a log added during this call ends the loop. That
		// new log is returned, or null after 60 s.
		int count = logs.size();
		while (logs.size() == count && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				display.sleep();
		return logs.size() > count ? logs.get(count) : null;
	}

	/** What to do at the next SWT dialog with this title. */
	public static void on(String title, Consumer<Shell> action) {
		actions.computeIfAbsent(title, t -> new ArrayDeque<>()).add(action);
	}

	/** The response (SWT.YES, SWT.NO, SWT.CANCEL, SWT.OK) to the next native message box. */
	public static void respond(int response) {
		responses.add(response);
	}

	/** The path to choose in the next native file chooser (null: cancel it). */
	public static void file(String path) {
		// ArrayDeque rejects null, so a cancel is stored as "", which chooseFile reads as cancel.
		files.add(path == null ? "" : path);
	}

	private static void answer() {
		if (display.isDisposed())
			return;
		// Re-armed first: a failing action must not stop the answering.
		display.timerExec(100, Dialogs::answer);
		// Shells without a parent, such as the main window, and shells already answered are never
		// touched.
		for (Shell s : display.getShells())
			if (s.isVisible() && s.getParent() != null && s.getData("answered") == null) {
				// Acted on at the second look only: the dialog may still be inside its open().
				if (s.getData("visible") == null) {
					s.setData("visible", Boolean.TRUE);
					continue;
				}
				// JFace's progress window closes itself when its task ends.
				if (s.getText().equals("Progress Information"))
					continue;
				if (s.getText().equals("Execution")) {
					// The execution window runs its task in a worker: wait until it offers "Close".
					if (all(s, Button.class).stream().noneMatch(b -> b.getText().equals("Close")))
						continue;
					// The first Text field of the execution window is taken as its log.
					logs.add(all(s, Text.class).get(0).getText());
				}
				// Marked before the asyncExec runs, so the next tick cannot queue a second answer
				// for the same shell.
				s.setData("answered", Boolean.TRUE);
				// Answered from the dialog's own event loop, where a user's click arrives: a timer can
				// still fire while the shell is inside its open().
				display.asyncExec(() -> {
					if (s.isDisposed())
						return;
					seen.add(s.getText());
					Deque<Consumer<Shell>> queue = actions.get(s.getText());
					// With no queued action for this title, action stays null and the dialog is
					// simply closed below.
					Consumer<Shell> action = queue != null ? queue.poll() : null;
					try {
						if (action != null)
							action.accept(s);
					} catch (RuntimeException e) {
						// A failing action is recorded in seen instead of thrown, so the test can
						// see it and the dialog is still closed below.
						seen.add("failed: " + e);
					}
					// Closed when there was no action, or when the action left it open and visible
					// without setting "keep"; an action sets "keep" to leave the dialog open.
					if (action == null || !s.isDisposed() && s.isVisible() && s.getData("keep") == null)
						s.close();
				});
			}
		// GTK's list of top-level windows, including native dialogs SWT has no Shell for; it is
		// freed after the loop.
		long list = GTK.gtk_window_list_toplevels();
		for (long l = list; l != 0; l = OS.g_list_next(l)) {
			long w = OS.g_list_data(l);
			String type = Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false);
			if (!GTK.gtk_widget_get_visible(w))
				continue;
			if (type.equals("GtkMessageDialog")) {
				seen.add(property(w, "text") + ": " + property(w, "secondary-text"));
				Integer response = responses.poll();
				// Emits "response" as a button press would, with the queued response or SWT.YES
				// when none is queued. The break limits handling to one native dialog per tick.
				OS.g_signal_emit_by_name(w, Converter.javaStringToCString("response"), response != null ? response : SWT.YES);
				break;
			}
			// When chooseFile returns false (nothing queued), scanning moves on to the next
			// window.
			if (type.equals("GtkFileChooserDialog") && chooseFile(w))
				break;
		}
		OS.g_list_free(list);
	}

	/** Sets the queued path in the chooser; accepts once the chooser shows it (it loads folders asynchronously). */
	private static boolean chooseFile(long chooser) {
		// peek rather than poll: the path stays queued over several ticks until the chooser
		// accepts or cancels.
		String path = files.peek();
		if (path == null)
			return false;
		if (path.isEmpty()) {
			files.poll();
			seen.add("file chooser");
			OS.g_signal_emit_by_name(chooser, Converter.javaStringToCString("response"), GTK.GTK_RESPONSE_CANCEL);
			return true;
		}
		// The chooser is accepted only once it reports the queued path as its current filename.
		// Otherwise the path is set below and checked again at the next tick, so an accept takes
		// at least two ticks.
		long current = GTK3.gtk_file_chooser_get_filename(chooser);
		if (current != 0 && path.equals(Converter.cCharPtrToJavaString(current, true))) {
			files.poll();
			seen.add("file chooser");
			OS.g_signal_emit_by_name(chooser, Converter.javaStringToCString("response"), GTK.GTK_RESPONSE_ACCEPT);
			return true;
		}
		File file = new File(path);
		// An existing file is selected by its full path; a new file is given as a folder plus a
		// name, as in a save dialog.
		if (file.exists()) {
			GTK3.gtk_file_chooser_set_filename(chooser, cString(path));
		} else {
			GTK3.gtk_file_chooser_set_current_folder(chooser, cString(file.getParent()));
			GTK.gtk_file_chooser_set_current_name(chooser, Converter.javaStringToCString(file.getName()));
		}
		return true;
	}

	private static long cString(String s) {
		// Copies the C string into memory from g_malloc, which the GTK3 setters above take as a
		// pointer.
		byte[] bytes = Converter.javaStringToCString(s);
		long p = OS.g_malloc(bytes.length);
		OS.memmove(p, bytes, bytes.length);
		return p;
	}

	private static String property(long object, String name) {
		long[] value = new long[1];
		// g_object_get writes the property's string pointer into value[0]; the trailing 0 ends its
		// name list. A null pointer reads as "".
		OS.g_object_get(object, Converter.javaStringToCString(name), value, 0);
		return value[0] == 0 ? "" : Converter.cCharPtrToJavaString(value[0], true);
	}

	// --- actions on SWT dialogs ---

	/** Presses a button of a dialog (or part) by its text. */
	public static void press(Composite where, String label) {
		for (Button b : all(where, Button.class))
			if (b.getText().replace("&", "").equals(label) && b.isVisible()) {
				// A check box is toggled and a radio button set before the Selection event, so
				// listeners read the state a click would leave.
				if ((b.getStyle() & SWT.CHECK) != 0)
					b.setSelection(!b.getSelection());
				if ((b.getStyle() & SWT.RADIO) != 0)
					b.setSelection(true);
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalArgumentException("no button " + label);
	}

	/** Presses a button of a part by its tooltip. */
	public static void tip(Composite where, String tooltip) {
		for (Button b : all(where, Button.class))
			if (tooltip.equals(b.getToolTipText())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalArgumentException("no button " + tooltip);
	}

	/** Opens the popup menu of a control and chooses an item (in a sub-menu with "A/B"); false if absent. */
	public static boolean popup(Control control, String path) {
		Menu menu = control.getMenu();
		// A Show event lets menus that fill themselves on show build their items before the
		// search.
		menu.notifyListeners(SWT.Show, new Event());
		String[] labels = path.split("/");
		for (int i = 0; i < labels.length; i++) {
			MenuItem found = null;
			// No break: when labels repeat, the last matching item wins.
			for (MenuItem item : menu.getItems())
				if (item.getText().replace("&", "").equals(labels[i]))
					found = item;
			if (found == null)
				return false;
			if (i == labels.length - 1) {
				found.notifyListeners(SWT.Selection, new Event());
				// Drains pending events, so work the selection queued has run before returning.
				while (display.readAndDispatch()) {
				}
				return true;
			}
			menu = found.getMenu();
			menu.notifyListeners(SWT.Show, new Event());
		}
		return false;
	}

	/** The labels of a control's popup menu. */
	public static List<String> popupItems(Control control) {
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<>();
		for (MenuItem item : menu.getItems())
			labels.add(item.getText());
		return labels;
	}

	/**
	 * Selects the tree or table rows with these texts (first column), as clicks do. A row also
	 * matches by its first words: "T1 level" selects "T1 level (PORT) : T1.level".
	 */
	public static void select(Control list, String... texts) {
		List<Item> chosen = new ArrayList<>();
		if (list instanceof Tree)
			collect(((Tree) list).getItems(), List.of(texts), chosen);
		else
			for (TableItem item : ((Table) list).getItems())
				if (matches(item.getText(), List.of(texts)))
					chosen.add(item);
		// Only the totals are compared: the number of matched rows must equal the number of texts
		// given, otherwise it throws.
		if (chosen.size() != texts.length)
			throw new IllegalArgumentException("rows " + List.of(texts) + " not all found");
		if (list instanceof Tree)
			((Tree) list).setSelection(chosen.toArray(new TreeItem[0]));
		else
			((Table) list).setSelection(chosen.toArray(new TableItem[0]));
		Event e = new Event();
		// The Selection event carries the first chosen row as its item.
		e.item = chosen.get(0);
		list.notifyListeners(SWT.Selection, e);
	}

	private static boolean matches(String row, List<String> texts) {
		for (String text : texts)
			if (row.equals(text) || row.startsWith(text + " "))
				return true;
		return false;
	}

	private static void collect(TreeItem[] items, List<String> texts, List<Item> chosen) {
		for (TreeItem item : items) {
			if (matches(item.getText(), texts))
				chosen.add(item);
			// Each row is expanded before its children are visited, so children filled on expand
			// are found too.
			expand(item);
			collect(item.getItems(), texts, chosen);
		}
	}

	/** Expands a tree row as a click on its arrow does (JFace viewers fill children on the event). */
	private static void expand(TreeItem item) {
		// A row with no child items has nothing to fill, and an expanded row has been filled
		// already.
		if (item.getItemCount() == 0 || item.getExpanded())
			return;
		Event e = new Event();
		e.item = item;
		item.getParent().notifyListeners(SWT.Expand, e);
		item.setExpanded(true);
	}

	/** The texts of a tree's rows (first column), expanded. */
	public static List<String> rows(Tree tree) {
		List<String> texts = new ArrayList<>();
		rows(tree.getItems(), texts);
		return texts;
	}

	private static void rows(TreeItem[] items, List<String> texts) {
		for (TreeItem item : items) {
			texts.add(item.getText());
			expand(item);
			rows(item.getItems(), texts);
		}
	}

	/** Types into the n-th text field of a dialog. */
	public static void type(Composite where, int index, String text) {
		all(where, Text.class).get(index).setText(text);
	}

	/** Chooses an entry of the n-th combo of a dialog. */
	public static void choose(Composite where, int index, String text) {
		Combo combo = all(where, Combo.class).get(index);
		// indexOf gives -1 for an absent entry, and the Selection event is sent in every case.
		combo.select(combo.indexOf(text));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** A JFace input dialog: types the text and presses OK. */
	public static Consumer<Shell> input(String text) {
		return s -> {
			type(s, 0, text);
			press(s, "OK");
		};
	}

	/**
	 * Depth-first, the control itself first and then its children in order; the index used by type
	 * and choose counts in this order.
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
}
