/*
 * Runs the designer on a real SWT display inside the test JVM and gives tests ways to drive it.
 * start() loads the configuration and a copied module folder, reads the application model, fills
 * the e4 contexts with proxy services, creates the application object, renders the window into a
 * shell, and only then sends the startup event. The rendering helpers, the part-service proxy and
 * the lookups all work on the same model elements and their widgets. A part gets its composite and
 * page only when select, create, show or the proxy's showPart first reaches it. run and items
 * build handlers and menu contributions by dependency injection against the window context, and
 * flush or until must pump the event loop before a test looks at the results.
 */
package fr.zalvonex.pycatshoo.standalone;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDescLoader;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.css.swt.theme.ITheme;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MCompositePart;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MDynamicMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * The system designer as the e4 workbench joins it, on a real display, in the test JVM:
 * Application.e4xmi is loaded with EMF; the lifecycle's steps run (configuration, module, then
 * SystemDesignerE4.createInstance); the window is rendered the way the e4 SWT renderers do it (a
 * CTabFolder per part stack whose selected tab alone is rendered, the others when first selected;
 * a composite per part or composite part, with the page made by e4 DI, which runs its
 * {@code @PostConstruct}); then the startup-complete event is sent. Handlers, menu items and
 * dynamic menus are made and invoked by e4 DI from the model, with what the workbench injects.
 * The part service is a stand-in that works on this rendering.
 */
public final class Workbench {

	/**
	 * Prefix of the model element ids; tests append ids such as "part.diagram" to it.
	 */
	public static final String SD = "fr.zalvonex.pycatshoo.systemdesigner.e4.";
	/**
	 * The fields below stay null until start() has run; every helper here assumes it has.
	 */
	public static Display display;
	public static Shell shell;
	public static MApplication application;
	/**
	 * A non-null app marks a completed start, and start() returns at once when it sees one.
	 */
	public static SystemDesignerE4 app;
	/**
	 * Context of the application; the window context and every part context are created as its
	 * children.
	 */
	public static IEclipseContext context;
	/** A copy of the shipped modules folder; the tests may change it. */
	public static Path modules;
	/** The parts rendered when the startup was complete, in rendering order. */
	public static final List<MPart> renderedAtStart = new ArrayList<>();
	/** Theme ids the theme engine was asked to apply. */
	public static final List<String> themes = new ArrayList<>();

	/**
	 * Not instantiable; all state and helpers are static and shared by every test class in the
	 * JVM.
	 */
	private Workbench() {
	}

	/** A hand-made input file of the tests (kept with the system designer's test resources). */
	public static String input(String name) {
		// Resolved against the process working directory, so the tests must run from the module's
		// own folder for the relative path to reach the sibling module.
		return Path.of("../006_systemdesigner/src/test/resources/inputs", name).toAbsolutePath().normalize().toString();
	}

	/** Opens the module's example TwoPumps.psd, as File > Examples does. */
	public static void openExample() {
		// Clears the modified flag first, so opening the example starts from an unmodified
		// application in every test.
		app.setModified(false);
		// items() runs the @AboutToShow of the File > Examples dynamic menu, and click() runs the
		// entry labelled TwoPumps.psd or throws if no entry has that label.
		click(items("File", "Examples"), "TwoPumps.psd");
	}

	/** Starts the workbench once per test JVM, on a copy of the sample module MiniPump. */
	public static synchronized void start() throws Exception {
		// Together with synchronized, this check lets every test class call start() while only the
		// first call builds the workbench.
		if (app != null)
			return;
		// The display is created on the calling thread, which becomes the UI thread: all later
		// helpers must be called on that same thread.
		display = Display.getDefault();
		Dialogs.start(display);
		// The lifecycle: configuration (stdout/stderr go to target/), then the module.
		Config.load("System designer", "systemdesigner.properties", new File("target").getAbsolutePath());
		ShippedDefaults.load();
		// Tests that change modules work on this temporary copy, never on the shipped folder.
		modules = copyModules();
		Config.setModulesDirectory(modules.toString());
		// Loaded from the copy, so the edited bdc.xml is the one the module description is built
		// from.
		ModuleDesc module = ModuleDescLoader.loadModuleDesc(modules.resolve("MiniPump").toString());
		PycatshooModulesUtil.addBdc(module.name, module.path);
		application = loadModel();
		context = EclipseContextFactory.create("application");
		application.setContext(context);
		// Only the first window of the model is used; find, menu and windowContext all rely on the
		// same index 0.
		MWindow window = application.getChildren().get(0);
		// Being a child of the application context, the window context falls through to the
		// services set on the parent just below.
		window.setContext(context.createChild("window"));
		// The services are all set before createInstance, so anything it or the handlers look up
		// is already present.
		context.set(EPartService.class, partService());
		context.set(IThemeEngine.class, themeEngine());
		// These two proxies return null from every method except the identity-based equals and
		// hashCode.
		context.set(IWorkbench.class, stub(IWorkbench.class));
		context.set(EModelService.class, stub(EModelService.class));
		context.set(MApplication.class, application);
		app = SystemDesignerE4.createInstance(module, application);

		// The shell is built after the application object exists, because rendering makes the
		// pages by injection from the contexts.
		shell = new Shell(display);
		shell.setText(window.getLabel());
		shell.setLayout(new FillLayout());
		for (MUIElement child : window.getChildren())
			render(child, shell);
		// Both keys are set only after rendering, so the @PostConstruct of pages made during
		// render does not find the shell in the context.
		context.set("activeShell", shell);
		context.set(Shell.class, shell);
		shell.setSize(1280, 800);
		shell.open();
		// Lets layout and paint events run before the startup event is handled.
		flush();
		// org/eclipse/e4/ui/LifeCycle/appStartupComplete
		app.handleEvent(null);
		flush();
		// Recorded after the startup event, so parts that the handler showed are counted; only
		// parts that own a widget are taken.
		for (MPart part : find(null, MPart.class))
			if (part.getWidget() != null)
				renderedAtStart.add(part);
	}

	/** The defaults that run-systemdesigner ships in the working directory's systemdesigner.properties. */
	private static final class ShippedDefaults extends Config {
		/**
		 * Subclassing Config is what gives access to its default properties from here.
		 */
		static void load() {
			defProperties.setProperty("theme", "fr.zalvonex.pycatshoo.themes.default");
			defProperties.setProperty("mode", "EXPERT");
		}
	}

	private static Path copyModules() throws IOException {
		// The temporary directory is not removed by this class and outlives the JVM.
		Path copy = Files.createTempDirectory("modules");
		Path shipped = Path.of("../modules");
		try (Stream<Path> files = Files.walk(shipped)) {
			// Files.walk yields a directory before its contents, so every target directory exists
			// before its files are copied; copying a directory entry creates an empty directory,
			// and the root is skipped because the copy root already exists.
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(shipped))
					Files.copy(p, copy.resolve(shipped.relativize(p).toString()));
		}
		// Tank.level loses its init value: the start completes it from the knowledge base.
		Path bdc = copy.resolve("MiniPump/bdc.xml");
		// Removes every exact occurrence of that element text; if the file writes the value
		// differently, nothing is changed and no error is raised.
		Files.writeString(bdc, Files.readString(bdc).replace("<attribute name=\"initvalue\">0.0</attribute>", ""));
		return copy;
	}

	/** Reads src/main/resources/Application.e4xmi as the workbench does (E4XMI resource). */
	public static MApplication loadModel() {
		// Registers the application EMF package, so the XMI loader can resolve the model's types.
		ApplicationPackageImpl.init();
		ResourceSetImpl set = new ResourceSetImpl();
		// Without this mapping the resource set has no factory for the e4xmi extension and cannot
		// load the file.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("e4xmi", new E4XMIResourceFactory());
		// The path is relative to the working directory; the true flag loads the resource on
		// demand, and a missing file makes getResource throw.
		Resource resource = set.getResource(URI.createFileURI(new File("src/main/resources/Application.e4xmi").getAbsolutePath()), true);
		return (MApplication) resource.getContents().get(0);
	}

	// --- rendering ---

	/** Renders a model element into {@code parent}, as the e4 SWT renderers do. */
	static void render(MUIElement element, Composite parent) {
		// Skipped elements get no widget, so callers test getWidget() != null to know whether
		// something was rendered.
		if (!element.isToBeRendered() || !element.isVisible())
			return;
		// The MPart test comes before the stack and sash tests, and it also catches
		// MCompositePart, which is a kind of MPart.
		if (element instanceof MPart) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.VERTICAL));
			element.setWidget(composite);
			// A composite part gets only its container composite; its children are rendered into
			// it, and only plain parts get a page object.
			if (element instanceof MCompositePart) {
				for (MUIElement child : ((MCompositePart) element).getChildren())
					render(child, composite);
			} else {
				MPart part = (MPart) element;
				// The part's context holds its composite and model element for the page to inject,
				// and it falls through to the application context for the services.
				IEclipseContext partContext = context.createChild(part.getElementId());
				partContext.set(Composite.class, composite);
				partContext.set(MPart.class, part);
				part.setContext(partContext);
				// make builds the class named by the contribution URI, injects it from the part
				// context and runs its @PostConstruct, so the page draws into the composite during
				// this call.
				part.setObject(ContextInjectionFactory.make(contribution(part.getContributionURI()), partContext));
			}
		} else if (element instanceof MPartStack) {
			MPartStack stack = (MPartStack) element;
			CTabFolder folder = new CTabFolder(parent, SWT.BORDER);
			element.setWidget(folder);
			// Every tab first, then the selected one is rendered.
			for (MPart child : parts(stack))
				tab(folder, child);
			// When the model's selection is missing, not a part, or not to be rendered, the first
			// listed part is used instead; a stack with no listed part selects nothing.
			MPart selected = stack.getSelectedElement() instanceof MPart ? (MPart) stack.getSelectedElement() : null;
			if (selected == null || !selected.isToBeRendered())
				selected = parts(stack).isEmpty() ? null : parts(stack).get(0);
			if (selected != null)
				select(selected);
			// The item data set in tab() gives back the part, so a user click renders and selects
			// it like select() does.
			folder.addListener(SWT.Selection, e -> select((MPart) e.item.getData()));
		} else if (element instanceof MPartSashContainer) {
			MPartSashContainer sash = (MPartSashContainer) element;
			SashForm form = new SashForm(parent, sash.isHorizontal() ? SWT.HORIZONTAL : SWT.VERTICAL);
			element.setWidget(form);
			// Only children that got a widget receive a weight, so the array matches the sash's
			// controls. Example: container data "30" and a second child without data give weights
			// [30, 100], about 23% and 77%. Container data that is not an integer throws
			// NumberFormatException.
			List<Integer> weights = new ArrayList<>();
			for (MUIElement child : sash.getChildren()) {
				render(child, form);
				if (child.getWidget() != null)
					weights.add(child.getContainerData() != null ? Integer.valueOf(child.getContainerData()) : 100);
			}
			form.setWeights(weights.stream().mapToInt(Integer::intValue).toArray());
		}
	}

	/**
	 * Lists the stack's rendered, visible parts in model order; tab() computes its insertion index
	 * in this same list.
	 */
	private static List<MPart> parts(MPartStack stack) {
		List<MPart> parts = new ArrayList<>();
		for (MUIElement child : stack.getChildren())
			if (child instanceof MPart && child.isToBeRendered() && child.isVisible())
				parts.add((MPart) child);
		return parts;
	}

	private static CTabItem tab(CTabFolder folder, MPart part) {
		// An existing item for the part is reused, so calling tab() again never adds a second tab.
		for (CTabItem item : folder.getItems())
			if (item.getData() == part)
				return item;
		// The cast goes through MElementContainer<?> because a direct cast between the two generic
		// container types does not compile. The index is clamped to the current item count.
		// Example: index 3 with 2 items inserts at 2, the end; a part missing from the list gives
		// -1 and is inserted at 0.
		int index = parts((MPartStack) (MElementContainer<?>) part.getParent()).indexOf(part);
		CTabItem item = new CTabItem(folder, SWT.NONE, Math.max(0, Math.min(index, folder.getItemCount())));
		item.setText(part.getLabel());
		item.setData(part);
		return item;
	}

	/**
	 * Needs the parent stack to be rendered already: its widget must be the CTabFolder made by
	 * render().
	 */
	private static CTabItem tabOf(MPart part) {
		MElementContainer<?> stack = part.getParent();
		return tab((CTabFolder) stack.getWidget(), part);
	}

	/** Brings a part of a stack to front, rendering it the first time. */
	public static void select(MPart part) {
		CTabItem item = tabOf(part);
		CTabFolder folder = item.getParent();
		// The part is rendered before its tab is selected, so the item already has its control
		// when it comes to front.
		create(part);
		folder.setSelection(item);
		((MPartStack) (MElementContainer<?>) part.getParent()).setSelectedElement(part);
		flush();
	}

	/** Renders a part of a stack without selecting it (EPartService.PartState.CREATE). */
	static void create(MPart part) {
		// An already rendered part is left alone, so create() may be called any number of times.
		if (part.getWidget() != null)
			return;
		CTabItem item = tabOf(part);
		// The part's composite is a child of the folder, like the e4 stack renderer's.
		render(part, item.getParent());
		item.setControl((Control) part.getWidget());
	}

	private static Class<?> contribution(String uri) {
		try {
			return Class.forName(uri.substring(uri.lastIndexOf('/') + 1));
		} catch (ClassNotFoundException e) {
			// An unknown class becomes an unchecked exception that carries the URI.
			throw new IllegalStateException(uri, e);
		}
	}

	// --- model lookups ---

	/** Every element of the window with this id, in model order. */
	public static <T extends MUIElement> List<T> find(String id, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The search starts at the window, so application-level elements such as handlers are
		// never returned.
		collect(application.getChildren().get(0), id, type, found);
		return found;
	}

	private static <T extends MUIElement> void collect(MUIElement element, String id, Class<T> type, List<T> found) {
		// A null id matches every element of the type. The walk is depth first with each element
		// before its children, and the main menu before the window's other children.
		if (type.isInstance(element) && (id == null || id.equals(element.getElementId())))
			found.add(type.cast(element));
		// The main menu is not among the window's children, so it has to be visited explicitly.
		if (element instanceof MWindow && ((MWindow) element).getMainMenu() != null)
			collect(((MWindow) element).getMainMenu(), id, type, found);
		if (element instanceof MElementContainer)
			for (MUIElement child : ((MElementContainer<?>) element).getChildren())
				collect(child, id, type, found);
	}

	/** The part with this id (first in model order). */
	public static MPart part(String id) {
		List<MPart> parts = find(id, MPart.class);
		// Returns null when no part has the id; page() and composite() then fail with a
		// NullPointerException inside show().
		return parts.isEmpty() ? null : parts.get(0);
	}

	/** The page object of a part, rendering it first as a click on its tab does. */
	public static <T extends PycatshooPage> T page(String partId, Class<T> type) {
		MPart part = part(partId);
		show(part);
		// A wrong type throws ClassCastException here, after the part has already been rendered.
		return type.cast(part.getObject());
	}

	/** The composite of a part (its page's parent), rendering the part first. */
	public static Composite composite(String partId) {
		MPart part = part(partId);
		show(part);
		return (Composite) part.getWidget();
	}

	/** Clicks the tabs leading to a part (its composite part first), rendering them. */
	public static void show(MPart part) {
		// Each enclosing composite part is selected in its own stack, starting with the nearest,
		// so its content is rendered before the part itself is reached.
		for (MUIElement e = part.getParent(); e != null; e = e.getParent())
			if (e instanceof MCompositePart)
				select((MCompositePart) e);
		// A part outside a stack is rendered with its container.
		if ((Object) part.getParent() instanceof MPartStack)
			select(part);
	}

	/** The main-menu item with this label (mnemonics ignored), searched in the menus of a path. */
	public static MMenuElement menu(String... path) {
		// For each label, the last matching child wins, and "&" is stripped, so "File" matches
		// "&File". The search descends only when the match is a menu, and a missing final label
		// returns null.
		MMenu menu = application.getChildren().get(0).getMainMenu();
		MMenuElement found = null;
		for (String label : path) {
			found = null;
			for (MMenuElement child : menu.getChildren())
				if (child.getLabel() != null && child.getLabel().replace("&", "").equals(label))
					found = child;
			if (found instanceof MMenu)
				menu = (MMenu) found;
		}
		return found;
	}

	// --- handlers and menus, through e4 DI ---

	/** Runs a menu item as the workbench does: its handler or its own class, with @CanExecute first. */
	public static Object run(String... path) {
		return run(menu(path));
	}

	public static Object run(MMenuElement item) {
		// This unparented context carries only the item, under its interface names; the window
		// context supplies everything else.
		IEclipseContext local = EclipseContextFactory.create("item");
		interfaces(item.getClass(), item, local);
		Object target;
		if (item instanceof MHandledMenuItem) {
			MHandler handler = null;
			for (MHandler h : application.getHandlers())
				if (h.getCommand() == ((MHandledMenuItem) item).getCommand())
					handler = h;
			target = ContextInjectionFactory.make(contribution(handler.getContributionURI()), windowContext());
		} else {
			target = ContextInjectionFactory.make(contribution(((MDirectMenuItem) item).getContributionURI()), windowContext());
		}
		// TRUE is the default result when the target has no @CanExecute method, so such items
		// always execute.
		Object can = ContextInjectionFactory.invoke(target, CanExecute.class, windowContext(), local, Boolean.TRUE);
		if (Boolean.TRUE.equals(can))
			ContextInjectionFactory.invoke(target, Execute.class, windowContext(), local, null);
		flush();
		// Returns the @CanExecute result, so a test can see that an item was disabled and did not
		// run.
		return can;
	}

	/** Puts the model object under each of its model interfaces, as e4 does for the item executed. */
	private static void interfaces(Class<?> type, Object item, IEclipseContext local) {
		// getInterfaces returns only direct interfaces, so the recursion climbs to the
		// super-interfaces, and each is set under its fully qualified name. Interfaces of the
		// implementation's superclasses are not visited.
		for (Class<?> i : type.getInterfaces()) {
			local.set(i.getName(), item);
			interfaces(i, item, local);
		}
	}

	/** The items a dynamic menu shows: its contribution's @AboutToShow with the list to fill. */
	public static List<MMenuElement> items(String... path) {
		// Throws ClassCastException when the path ends at a plain item, and NullPointerException
		// when nothing matched.
		MMenu menu = (MMenu) menu(path);
		List<MMenuElement> items = new ArrayList<>();
		for (MMenuElement child : menu.getChildren())
			if (child instanceof MDynamicMenuContribution) {
				Object contribution = ContextInjectionFactory.make(
						contribution(((MDynamicMenuContribution) child).getContributionURI()), windowContext());
				IEclipseContext local = EclipseContextFactory.create("dynamic");
				// The list is registered under List.class, where the @AboutToShow parameter is
				// resolved.
				local.set(List.class, items);
				ContextInjectionFactory.invoke(contribution, AboutToShow.class, windowContext(), local, null);
			}
		return items;
	}

	/** Clicks an item of a dynamic menu, by label. */
	public static void click(List<MMenuElement> items, String label) {
		// Matches the first exact label; unlike menu(), mnemonics are not stripped here.
		for (MMenuElement item : items)
			if (label.equals(item.getLabel())) {
				run(item);
				return;
			}
		throw new IllegalArgumentException(label + " not in " + items);
	}

	private static IEclipseContext windowContext() {
		return application.getChildren().get(0).getContext();
	}

	// --- stand-in services ---

	private static EPartService partService() {
		// Calls are dispatched by method name alone, so every overload of a name shares one branch
		// and reads its arguments the same way.
		return (EPartService) Proxy.newProxyInstance(EPartService.class.getClassLoader(), new Class<?>[] { EPartService.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "findPart":
						return part((String) args[0]);
					case "getParts":
						return find(null, MPart.class);
					case "hidePart": {
						MPart part = (MPart) args[0];
						// e4 fails the same way on a part missing from the model.
						part.getElementId();
						// The tab is looked up while the part still counts as rendered, so it is
						// found, or created at its place, before it is disposed.
						CTabItem item = tabOf(part);
						part.setToBeRendered(false);
						if (part.getWidget() != null)
							((Widget) part.getWidget()).dispose();
						// The cleared widget lets create() or select() render the part afresh if
						// it is shown again.
						part.setWidget(null);
						item.dispose();
						return null;
					}
					case "showPart": {
						MPart part = part((String) args[0]);
						// CREATE renders the part without bringing it to front; every other state
						// selects it.
						if (args[1] == EPartService.PartState.CREATE)
							create(part);
						else
							select(part);
						return part;
					}
					case "activate":
						select((MPart) args[0]);
						return null;
					// Object methods reach the handler too; identity semantics let the proxy serve
					// as a context value and be compared.
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "part service";
					default:
						// Any other method throws, so a call that this proxy does not cover makes
						// the test fail.
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static IThemeEngine themeEngine() {
		return (IThemeEngine) Proxy.newProxyInstance(IThemeEngine.class.getClassLoader(), new Class<?>[] { IThemeEngine.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "setTheme":
						// Each requested theme is recorded in call order, for tests to inspect.
						themes.add((String) args[0]);
						return null;
					case "getActiveTheme":
						// Every call returns a new ITheme whose getId is the last recorded theme;
						// with none recorded it throws IndexOutOfBoundsException, and its other
						// methods return null.
						return Proxy.newProxyInstance(ITheme.class.getClassLoader(), new Class<?>[] { ITheme.class },
								(p, m, a) -> m.getName().equals("getId") ? themes.get(themes.size() - 1) : null);
					default:
						return null;
					}
				});
	}

	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type) {
		// equals and hashCode use identity and every other method returns null; a method with a
		// primitive return type therefore fails with a NullPointerException when it is unboxed.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals("hashCode"))
				return System.identityHashCode(p);
			if (m.getName().equals("equals"))
				return p == a[0];
			return null;
		});
	}

	public static void flush() {
		// Dispatches until the queue is empty and never sleeps, so work posted later by other
		// threads is not waited for; until() is for that.
		while (display.readAndDispatch()) {
		}
	}

	/** Runs the event loop until the condition holds, at most the given seconds. */
	public static void until(BooleanSupplier condition, int seconds) {
		// Deadline in milliseconds; for example, 60 seconds gives now plus 60000.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the deadline, so a condition that holds at the
			// timeout still passes; the error lists the dialog texts recorded so far.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; dialogs " + Dialogs.seen);
			// Sleeps only when no event was pending, and wakes on the next event or wake-up.
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
