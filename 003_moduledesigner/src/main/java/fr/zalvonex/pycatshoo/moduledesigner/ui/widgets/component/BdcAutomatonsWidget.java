/*
 * Shows the automatons of one component in a multi-select table and passes every selection change
 * to the registered listeners as a list of automatons. setBdcComponent only stores the component.
 * createContents builds the viewer, and it must run before refresh or getSelectedElements, because
 * both use the viewer. The content and label providers read the component field directly, so a
 * newly set component appears at the next refresh. Foreground and background colours come first
 * from an optional IColorProvider; when it gives no foreground, disabled automatons are drawn
 * gray.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Widget presenting the list of automaton of a component
 * 
 */
public class BdcAutomatonsWidget extends SwtWidget {

	/**
	 * the bdc component
	 */
	private IBdcComponent bdcComponent;

	/**
	 * viewer
	 */
	private TableViewer viewer;

	/**
	 * Label provider for Table viewer showing colors
	 */
	abstract class TableColorLabelProvider implements ILabelProvider,
			IColorProvider {

		/**
		 * Listener registration is ignored, so this provider never tells the viewer that labels
		 * changed; new labels appear only when the viewer refreshes or updates its rows.
		 */
		@Override
		public void addListener(final ILabelProviderListener listener) {

		}

		@Override
		public void dispose() {

		}

		@Override
		public boolean isLabelProperty(final Object element,
				final String property) {
			// Returning false means no property change ever counts as affecting a row's label.
			return false;
		}

		@Override
		public void removeListener(final ILabelProviderListener listener) {

		}
	}

	/**
	 * set the bdc component
	 * 
	 * @param bdcComponent
	 */
	public void setBdcComponent(final IBdcComponent bdcComponent) {
		// Only stores the component; the table shows it after the next refresh.
		this.bdcComponent = bdcComponent;
	}

	/**
	 * Get the bdc component
	 */
	public IBdcComponent getBdcComponent() {
		return bdcComponent;
	}

	/**
	 * listeners
	 */
	private List<SelectionListener<List<IBdcAutomaton>>> listeners;

	/** create contents */
	public Control createContents(final Composite parent) {
		// MULTI lets several rows be selected together, which is why selection is reported as a
		// list.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		super.createContextMenu(viewer.getTable());
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		// content provider
		viewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(final Viewer viewer, final Object oldInput,
					final Object newInput) {
			}

			/**
			 * @return automatons to show in viewer
			 */
			@Override
			public Object[] getElements(final Object inputElement) {
				// Ignores inputElement and reads the component field, passing true to BdcUtil
				// unchanged, so the rows always follow the currently set component.
				return BdcUtil.getBdcAutomatons(
						BdcAutomatonsWidget.this.bdcComponent, true).toArray();
			}
		});
		// selection support
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// getSelectedElements builds a new list for each event; a cleared selection gives
				// listeners an empty list, not null.
				SelectionEvent<List<IBdcAutomaton>> ev = new SelectionEvent<List<IBdcAutomaton>>(
						getSelectedElements());
				// fire listener
				if (listeners != null) {
					for (SelectionListener<List<IBdcAutomaton>> l : listeners) {
						l.onSelect(ev);
					}
				}
			}
		});

		// label provider
		viewer.setLabelProvider(new TableColorLabelProvider() {
			@Override
			public Color getForeground(final Object element) {
				Color color = null;
				// check if color custom
				if (BdcAutomatonsWidget.this.colorProvider != null) {
					color = BdcAutomatonsWidget.this.colorProvider
							.getForeground(element);
				}
				// A colour from the caller's provider wins; only when it is absent or returns null
				// does the enabled check below decide.
				if (color != null) {
					return color;
				}
				// handle basic gray color
				IBdcAutomaton automaton = (IBdcAutomaton) element;
				// The cast above holds because the content provider supplies only automatons; an
				// enabled automaton with no custom colour falls through to null, the table's
				// default foreground.
				if (!automaton.getEnabled()) {
					return BdcAutomatonsWidget.this.viewer.getTable()
							.getDisplay().getSystemColor(SWT.COLOR_GRAY);
				}
				return null;
			}

			@Override
			public Color getBackground(final Object element) {
				// colorprovider provided
				Color color = null;
				if (BdcAutomatonsWidget.this.colorProvider != null) {
					color = BdcAutomatonsWidget.this.colorProvider
							.getBackground(element);
				}
				if (color != null) {
					return color;
				}
				return null;
			}

			/**
			 * @return the text of the item
			 */
			@Override
			public String getText(final Object element) {
				IBdcAutomaton automaton = (IBdcAutomaton) element;
				// The label is the name directly followed by whatever ineritedFrom returns for
				// this automaton relative to the shown component; no separator is added here.
				return automaton.getName()
						+ BdcUtil.ineritedFrom(
								BdcAutomatonsWidget.this.bdcComponent, automaton);
			}

			@Override
			public Image getImage(final Object element) {
				return null;
			}

		});

		// Fills the table at once if a component was set before createContents; otherwise it stays
		// empty until a later refresh.
		refresh();
		// Returns the parent composite, not the table control.
		return parent;
	}

	/**
	 * refresh UI
	 */
	public void refresh() {
		// no component ->nothing
		if (bdcComponent == null) {
			return;
		}
		// The comparison is by reference: a different component instance becomes the new input,
		// while the same instance is only refreshed.
		if (viewer.getInput() != bdcComponent) {
			viewer.setInput(bdcComponent);
		}
		viewer.refresh();
	}

	/**
	 * add a selection listener
	 * 
	 * @param l
	 */
	public void addSelectionListener(final SelectionListener<List<IBdcAutomaton>> l) {
		if (listeners == null) {
			listeners = new ArrayList<SelectionListener<List<IBdcAutomaton>>>();
		}
		// There is no duplicate check, so a listener added twice is notified twice for each
		// change.
		listeners.add(l);
	}

	/**
	 * Get selected automatons
	 */
	public List<IBdcAutomaton> getSelectedElements() {
		List<IBdcAutomaton> selectedElements = new ArrayList<IBdcAutomaton>();
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			// Only automaton elements are kept; an empty selection yields an empty list.
			if (next instanceof IBdcAutomaton) {
				selectedElements.add((IBdcAutomaton) next);
			}
		}
		return selectedElements;
	}

	/**
	 * Color provider for displayed automatons
	 */
	private IColorProvider colorProvider;

	/**
	 * set a color provider to define items foreground and background colors
	 * 
	 * @param provider
	 */
	public void setColorProvider(final IColorProvider provider) {
		// The provider is read on every colour query, so rows already drawn change colour only
		// when the viewer asks again, for example after refresh.
		this.colorProvider = provider;
	}

}
