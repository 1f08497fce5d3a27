// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import fr.zalvonex.ibee.core.app.Context;
import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IApp;
import fr.zalvonex.ibee.core.app.IContext;
import fr.zalvonex.ibee.core.app.IPart;
import fr.zalvonex.ibee.core.app.PartCreatedEvent;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;

/**
 * A UI part: builds its controls, has its own event bus, and shares the context of the
 * application it was added to. A part that implements {@link IApp} is the application: it holds
 * the added parts and the shared context.
 */
public abstract class SwtPart implements IPart {

	private final IContext ownContext = new Context();
	private final List<Registration> eventListeners = new ArrayList<>();
	private final List<IPart> parts = new ArrayList<>();
	private SwtPart owner;
	private Shell shell;

	/** A listener and the event class it was registered for. */
	private static final class Registration {
		final Class<?> type;
		final EventListener<?> listener;

		Registration(Class<?> type, EventListener<?> listener) {
			this.type = type;
			this.listener = listener;
		}
	}

	/** Builds the part in {@code parent} and returns its control (may be null). */
	public Control create(Composite parent) {
		shell = parent.getShell();
		return createContents(parent);
	}

	protected abstract Control createContents(Composite parent);

	/** Optional widget builder for subclasses; not called by the framework. */
	protected Control createWidgets(Composite parent) {
		return null;
	}

	/** Redraws the part from the model. */
	public abstract void refreshPart();

	/** Whether {@link #refresh()} must redraw. */
	public boolean refreshRequired() {
		return true;
	}

	@Override
	public abstract String getId();

	/** Redraws the part if {@link #refreshRequired()}. */
	public void refresh() {
		if (refreshRequired())
			refreshPart();
	}

	/** Redraws if forced or required; the application part also refreshes every added part. */
	public void refresh(boolean force) {
		if (force || refreshRequired())
			refreshPart();
		for (IPart part : new ArrayList<>(parts))
			if (part instanceof SwtPart)
				((SwtPart) part).refresh(force);
	}

	/**
	 * Adds a child part: its {@code getApp()} and {@code getContext()} become this part's, then a
	 * {@link PartCreatedEvent} is fired here.
	 */
	public void addPart(IPart part) {
		parts.add(part);
		if (part instanceof SwtPart)
			((SwtPart) part).owner = this;
		fireEvent(new PartCreatedEvent(part));
	}

	/** The first added part with this id, or null. */
	public IPart getPart(String id) {
		for (IPart part : parts)
			if (id.equals(part.getId()))
				return part;
		return null;
	}

	/** Looks the part up in the application, or null. */
	public IPart findPart(String id) {
		IApp app = getApp();
		return app != null ? app.getPart(id) : null;
	}

	/** The application this part belongs to (itself for an application part); may be null. */
	public IApp getApp() {
		if (this instanceof IApp)
			return (IApp) this;
		return owner != null ? owner.getApp() : null;
	}

	/** The application's shared context once added, else the part's own. */
	public IContext getContext() {
		return owner != null ? owner.getContext() : ownContext;
	}

	public <T> T getValue(String key) {
		return getContext().getValue(key);
	}

	/** Sets a context value (its listeners are notified). */
	public void setContextValue(String key, Object value) {
		getContext().setValue(key, value);
	}

	@Override
	public <E extends Event> void addEventListener(Class<? super E> eventClass, EventListener<E> listener) {
		eventListeners.add(new Registration(eventClass, listener));
	}

	/** Delivers the event now to the listeners registered for its class or a superclass. */
	public void fireEvent(Event event) {
		for (Registration r : new ArrayList<>(eventListeners))
			if (r.type.isInstance(event))
				r.listener.handleEvent((Object) event);
	}

	/** Delivers the event later on the UI thread. */
	public void fireEventAsync(Event event) {
		Display display = shell != null && !shell.isDisposed() ? shell.getDisplay() : Display.getDefault();
		display.asyncExec(() -> fireEvent(event));
	}

	/** The part's shell, else the application's main shell or the active one; may be null. */
	public Shell getShell() {
		if (shell != null && !shell.isDisposed())
			return shell;
		return SwtUtil.parentShell(null);
	}
}
