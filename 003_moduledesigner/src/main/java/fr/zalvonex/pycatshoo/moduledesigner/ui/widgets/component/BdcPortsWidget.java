package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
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
import org.eclipse.swt.widgets.Table;

/**
 * Widget presenting the list of port of a component
 * 
 */
public class BdcPortsWidget extends SwtWidget {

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

		@Override
		public void addListener(final ILabelProviderListener listener) {

		}

		@Override
		public void dispose() {

		}

		@Override
		public boolean isLabelProperty(final Object element,
				final String property) {
			// Labels never change on property updates, only on refresh.
			return false;
		}

		@Override
		public void removeListener(final ILabelProviderListener listener) {

		}
	}

	/**
	 * if we want to edit the activations of each port
	 */
	private boolean withActivations = false;

	/**
	 * set if we want to edit the activation of the ports
	 * 
	 * @param value
	 */
	public void setWithActivations(final boolean value) {
		this.withActivations = value;
	}

	/**
	 * set the bdc component
	 * 
	 * @param bdcComponent
	 */
	public void setBdcComponent(final IBdcComponent bdcComponent) {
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
	private List<SelectionListener<List<IBdcOutPort>>> listeners;

	/** create contents */
	public Control createContents(final Composite parent) {
		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
		// Read only here, so setWithActivations must be called before createContents to have any
		// effect.
		if (this.withActivations) {
			style |= SWT.CHECK;
			// The checkbox viewer wraps a table created with CHECK, so each row gets a check box
			// that shows the port's enabled flag and sets it when toggled.
			Table table = new Table(parent, style);
			CheckboxTableViewer checkboxViewer = new CheckboxTableViewer(table);
			checkboxViewer.setCheckStateProvider(new ICheckStateProvider() {
				@Override
				public boolean isChecked(final Object element) {
					return ((IBdcOutPort) element).getEnabled();
				}

				@Override
				public boolean isGrayed(final Object element) {
					return false;
				}
			});
			checkboxViewer.addCheckStateListener(new ICheckStateListener() {
				@Override
				public void checkStateChanged(final CheckStateChangedEvent event) {
					((IBdcOutPort) event.getElement()).setEnabled(event.getChecked());
					BdcPortsWidget.this.viewer.update(event.getElement(), null);
				}
			});
			viewer = checkboxViewer;
		} else {
			viewer = new TableViewer(parent, style);
		}
		super.createContextMenu(viewer.getTable());
		viewer.getTable()
				.setLayoutData(
						new GridData(GridData.FILL_BOTH));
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
			 * @return ports to show in viewer
			 */
			@Override
			public Object[] getElements(final Object inputElement) {
				// The input argument is ignored. Ports are read from the current bdcComponent
				// field on each refresh.
				return BdcUtil
						.getBdcOutPorts(BdcPortsWidget.this.bdcComponent, true)
						.toArray();
			}
		});
		// selection support
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// Only out ports from the selection are passed on, as getSelectedElements filters
				// the rest.
				SelectionEvent<List<IBdcOutPort>> ev = new SelectionEvent<List<IBdcOutPort>>(
						getSelectedElements());
				// fire listener
				if (BdcPortsWidget.this.listeners != null) {
					for (SelectionListener<List<IBdcOutPort>> l : BdcPortsWidget.this.listeners) {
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
				if (BdcPortsWidget.this.colorProvider != null) {
					// A non-null custom foreground is returned at once. Only a null result falls
					// through to the disabled check.
					color = BdcPortsWidget.this.colorProvider
							.getForeground(element);
					if (color != null) {
						return color;
					}
				}
				// handle basic gray color

				IBdcOutPort port = (IBdcOutPort) element;
				// Disabled ports are drawn in the system gray. Enabled ones keep the default
				// color.
				if (!port.getEnabled()) {
					return BdcPortsWidget.this.viewer.getTable().getDisplay()
							.getSystemColor(SWT.COLOR_GRAY);
				}

				return null;
			}

			@Override
			public Color getBackground(final Object element) {
				// colorprovider provided
				if (BdcPortsWidget.this.colorProvider != null) {
					// The provider's result is returned as is, and null means the default
					// background.
					return BdcPortsWidget.this.colorProvider
							.getBackground(element);
				}
				return null;
			}

			/**
			 * @return the text of the item
			 */
			@Override
			public String getText(final Object element) {
				IBdcOutPort port = (IBdcOutPort) element;
				// The label is the name plus its inherited suffix, then a space and the edit mode,
				// then a space. The grouped and filtered parts follow with no separator between
				// them.
				return port.getName()
						+ BdcUtil.ineritedFrom(
								BdcPortsWidget.this.bdcComponent, port)
						+ " "
						+ BdcUtil.getEditMode(port,
								BdcPortsWidget.this.bdcComponent)
						+ " "
						+ BdcUtil.grouped(port,
								BdcPortsWidget.this.bdcComponent)
						+ BdcUtil.filtered(port,
								BdcPortsWidget.this.bdcComponent);
			}

			@Override
			public Image getImage(final Object element) {
				return null;
			}

		});

		// Nothing is shown until a component is set and refresh runs.
		refresh();
		return parent;
	}

	/**
	 * refresh UI
	 */
	public void refresh() {
		// no component ->nothing
		if (this.bdcComponent == null) {
			return;
		}
		// The input is replaced only for a different component instance. Otherwise the viewer is
		// just refreshed.
		if (viewer.getInput() != this.bdcComponent) {
			viewer.setInput(this.bdcComponent);
		}
		viewer.refresh();
	}

	/**
	 * add a selection listener
	 * 
	 * @param l
	 */
	public void addSelectionListener(
			final SelectionListener<List<IBdcOutPort>> l) {
		// Created on the first listener. Duplicates are kept and each one is notified.
		if (this.listeners == null) {
			this.listeners = new ArrayList<SelectionListener<List<IBdcOutPort>>>();
		}
		this.listeners.add(l);
	}

	/**
	 * Get selected ports
	 */
	public List<IBdcOutPort> getSelectedElements() {
		List<IBdcOutPort> selectedElements = new ArrayList<IBdcOutPort>();
		IStructuredSelection selection;
		selection = (IStructuredSelection) viewer.getSelection();

		@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IBdcOutPort) {
				selectedElements.add((IBdcOutPort) next);
			}
		}
		return selectedElements;
	}

	/**
	 * Color provider for displayed ports
	 */
	private IColorProvider colorProvider;

	/**
	 * set a color provider to define items foreground and background colors
	 * 
	 * @param provider
	 */
	public void setColorProvider(final IColorProvider provider) {
		// Used from the next label update. Null restores graying of disabled ports.
		this.colorProvider = provider;
	}

}
