/*
 * Shows the message boxes of one component in a multi-select table and passes every selection
 * change to the registered listeners as a list of message boxes. The component is stored by
 * setBdcComponent and shown once refresh runs. createContents must come first, because refresh and
 * getSelectedElements both use the viewer it builds. Each row's text is the box name plus
 * BdcUtil's inheritance text. Colours are asked of an optional IColorProvider first, and disabled
 * boxes fall back to gray when it gives no foreground.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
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
 * Widget presenting the list of messageBoxes of a component
 * 
 */
public class BdcMessageBoxesWidget extends SwtWidget {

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
		 * Registration requests are dropped, so label changes are never pushed to the viewer; rows
		 * change only when the viewer refreshes or updates them.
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
			// With false, no property change is treated as affecting a row's label.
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
		// Stored only; nothing changes on screen until refresh is called.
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
	private List<SelectionListener<List<IBdcMessageBox>>> listeners;

	/** create contents */
	public Control createContents(final Composite parent) {
		// MULTI allows several rows in one selection, hence the list passed to listeners.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		// The context menu goes on the table control, so the viewer must exist first.
		super.createContextMenu(viewer.getTable());
		GridData data= new GridData(GridData.FILL_BOTH);
	
		viewer.getTable().setLayoutData(data);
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
			 * @return message boxes to show in viewer
			 */
			@Override
			public Object[] getElements(final Object inputElement) {
				// inputElement is not used: the rows come from the component field through
				// BdcUtil, with true passed on unchanged.
				return BdcUtil.getMessageBoxes(
						BdcMessageBoxesWidget.this.bdcComponent, true).toArray();
			}
		});
		// selection support
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// Each event gets a newly built list; with nothing selected the list is empty
				// rather than null.
				SelectionEvent<List<IBdcMessageBox>> ev = new SelectionEvent<List<IBdcMessageBox>>(
						getSelectedElements());
				// fire listener
				if (BdcMessageBoxesWidget.this.listeners != null) {
					// The surrounding check is needed because the list is created lazily by
					// addSelectionListener.
					for (SelectionListener<List<IBdcMessageBox>> l : BdcMessageBoxesWidget.this.listeners) {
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
				if (BdcMessageBoxesWidget.this.colorProvider != null) {
					color = BdcMessageBoxesWidget.this.colorProvider
							.getForeground(element);
				}
				// A non-null colour from the caller's provider takes precedence over the enabled
				// check below.
				if (color != null) {
					return color;
				}
				// handle basic gray color
				IBdcMessageBox msgBox = (IBdcMessageBox) element;
				// The cast relies on the content provider supplying only message boxes; an enabled
				// box with no custom colour returns null, the default foreground.
				if (!msgBox.getEnabled()) {
					return BdcMessageBoxesWidget.this.viewer.getTable()
							.getDisplay().getSystemColor(SWT.COLOR_GRAY);
				}
				return null;
			}

			@Override
			public Color getBackground(final Object element) {
				// colorprovider provided
				Color color = null;
				if (BdcMessageBoxesWidget.this.colorProvider != null) {
					color = BdcMessageBoxesWidget.this.colorProvider
							.getBackground(element);
				}
				if (color != null) {
					return color;
				}
				// Null falls back to the table's own background.
				return null;
			}

			/**
			 * @return the text of the item
			 */
			@Override
			public String getText(final Object element) {
				IBdcMessageBox msgBox = (IBdcMessageBox) element;
				// The name is joined directly to ineritedFrom's result for this box relative to
				// the shown component, with no separator in between.
				return msgBox.getName()
						+ BdcUtil.ineritedFrom(
								BdcMessageBoxesWidget.this.bdcComponent, msgBox);
			}

			@Override
			public Image getImage(final Object element) {
				return null;
			}

		});

		// Shows content immediately if a component was already set; otherwise the table stays
		// empty.
		refresh();
		// The caller receives the parent composite, not the table.
		return parent;
	}

	/**
	 * refresh UI
	 */
	public void refresh() {
		// no component ->nothing
		if (this.bdcComponent == null) {
			// With no component, the table keeps whatever it last showed.
			return;
		}
		// Reference comparison: only a different component instance replaces the input, and
		// refresh then re-reads the rows either way.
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
			final SelectionListener<List<IBdcMessageBox>> l) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<SelectionListener<List<IBdcMessageBox>>>();
		}
		// Duplicates are not filtered, so the same listener can be notified more than once per
		// change.
		this.listeners.add(l);
	}

	/**
	 * Get selected message boxes
	 */
	public List<IBdcMessageBox> getSelectedElements() {
		List<IBdcMessageBox> selectedElements = new ArrayList<IBdcMessageBox>();
		// Selections from a TableViewer are structured selections, which is what this cast
		// expects.
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			// Non-message-box entries are skipped, so the result holds only message boxes.
			if (next instanceof IBdcMessageBox) {
				selectedElements.add((IBdcMessageBox) next);
			}
		}
		return selectedElements;
	}

	/**
	 * Color provider for displayed message boxes
	 */
	private IColorProvider colorProvider;

	/**
	 * set a color provider to define items foreground and background colors
	 * 
	 * @param provider
	 */
	public void setColorProvider(final IColorProvider provider) {
		// Read on each colour request, so rows already shown change only when the viewer queries
		// them again.
		this.colorProvider = provider;
	}

}
