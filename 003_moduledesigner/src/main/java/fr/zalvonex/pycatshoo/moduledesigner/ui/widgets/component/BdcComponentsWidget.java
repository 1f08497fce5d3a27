/*
 * Lists the components of one bdc, sorted, in a multi-select tree and passes every selection
 * change to the registered listeners as a list of model elements. getChildren maps a component to
 * two FeatureItem grouping nodes, one for message boxes and one for out ports, and maps a grouping
 * node to those items. getFeatureItem caches these nodes, so the same parent and feature always
 * give back the same object. Tree expansion events keep the expanded list up to date, and refresh
 * calls the expand hook after each viewer refresh. Foreground colour and tooltip text come from
 * optional providers that the caller sets.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component;

import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * widget displaying components
 * 
 */
public class BdcComponentsWidget extends SwtWidget {

	/**
	 * Tree node grouping a feature of an element
	 */
	public static class FeatureItem {
		/**
		 * The parent element
		 */
		public IElement parent;

		/**
		 * feature
		 */
		public IFeature feature;

		/**
		 * constructor
		 */
		public FeatureItem(final IElement parent, final IFeature feature) {
			// Both fields are public and set only here; lookups in getFeatureItem compare them by
			// reference, not with equals.
			this.parent = parent;
			this.feature = feature;
		}
	};

	/**
	 * the bdc where we want to get the components
	 */
	private IBdc bdc;
	/**
	 * tree viewer
	 */
	private TreeViewer viewer;

	/**
	 * list of listener
	 */
	private List<SelectionListener<List<IElement>>> listeners;

	/**
	 * list of elements that are exapanded
	 */
	private List<Object> expanded = new ArrayList<Object>();

	/**
	 * list of feature items to expand the list of messageboxes and the list of
	 * the module ports when we expand a component
	 */
	private List<FeatureItem> featureItems = new ArrayList<FeatureItem>();

	/**
	 * Search for existing feature item, create it if missing
	 * 
	 * @param parent
	 * @param feature
	 */
	public FeatureItem getFeatureItem(final IElement parent,
			final IFeature feature) {
		// Linear search by reference on both parent and feature; for example, asking twice for a
		// component with outportsFeature returns the node created on the first request.
		for (FeatureItem featureItem : featureItems) {
			if (featureItem.parent == parent) {
				if (featureItem.feature == feature) {
					return featureItem;
				}
			}
		}
		// create
		FeatureItem res = new FeatureItem(parent, feature);
		// Cached entries are never removed, so the list grows by one node for each new parent and
		// feature pair requested.
		featureItems.add(res);
		return res;
	}

	/**
	 * constructor
	 * 
	 * @param bdc
	 */
	public BdcComponentsWidget(final IBdc bdc) {
		// The bdc may be null, in which case refresh does nothing until setBdc supplies one.
		this.bdc = bdc;
	}

	/**
	 * set the bdc to represent
	 * 
	 * @param bdc
	 */
	public void setBdc(final IBdc bdc) {
		// Only stores the bdc; the tree shows it after the next refresh.
		this.bdc = bdc;
	}

	/**
	 * Create contents of the widget
	 * 
	 * @param parent
	 */
	public Control createContents(final Composite parent) {

		viewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
		viewer.getControl().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		// Tooltip support must be enabled on the viewer before the label provider's getToolTipText
		// is consulted; 0 is passed as the style argument.
		ColumnViewerToolTipSupport.enableFor(viewer, 0);

		super.createContextMenu(viewer.getTree());
		viewer.setContentProvider(new ITreeContentProvider() {

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(final Viewer viewer, final Object oldInput,
					final Object newInput) {

			}

			@Override
			public boolean hasChildren(final Object element) {
				return false;
			}

			@Override
			public Object getParent(final Object element) {
				return null;
			}

			/**
			 * @return list of components
			 */
			@Override
			public Object[] getElements(final Object inputElement) {
				// Ignores inputElement and reads the bdc field; Collections.sort uses the
				// components' natural ordering and sorts the returned list in place.
				List<IBdcComponent> res = BdcComponentsWidget.this.bdc
						.getComponents();
				Collections.sort(res);
				return res.toArray();
			}

			@Override
			public Object[] getChildren(final Object parentElement) {
				List<Object> res = new ArrayList<Object>();

				// A component yields two grouping nodes, message boxes first and out ports second,
				// both taken from the cache.
				if (parentElement instanceof IBdcComponent) {
					// show the list of messageboxes
					FeatureItem item = getFeatureItem(
							(IElement) parentElement,
							IBdcComponent.messageboxesFeature);
					res.add(item);
					// show the list of out ports
					item = getFeatureItem((IElement) parentElement,
							IBdcComponent.outportsFeature);
					res.add(item);
				}
				// Grouping nodes created just above always have a component parent, which is what
				// the casts below rely on.
				if (parentElement instanceof FeatureItem) {
					FeatureItem featureItem = (FeatureItem) parentElement;
					// Features are compared by reference to the two static features of
					// IBdcComponent; a node with any other feature yields no children.
					if (featureItem.feature == IBdcComponent.messageboxesFeature) {
						for (IBdcMessageBox item : ((IBdcComponent) featureItem.parent)
								.getMessageBoxes()) {
							res.add(item);
						}
					}
					if (featureItem.feature == IBdcComponent.outportsFeature) {
						for (IBdcOutPort item : ((IBdcComponent) featureItem.parent)
								.getOutPorts()) {
							res.add(item);
						}
					}
				}
				// Any other element type yields an empty array.
				return res.toArray();
			}
		});

		ColumnLabelProvider labelProvider = new ColumnLabelProvider() {
			public String getText(final Object arg0) {
				// Grouping nodes show their feature's name; an element of an unhandled type shows
				// an empty string.
				if (arg0 instanceof FeatureItem) {
					return ((FeatureItem) arg0).feature.getName();
				}
				if (arg0 instanceof IBdcComponent) {
					return ((IBdcComponent) arg0).getName();
				}
				if (arg0 instanceof IBdcMessageBox) {
					return ((IBdcMessageBox) arg0).getName();
				}
				if (arg0 instanceof IBdcOutPort) {
					return ((IBdcOutPort) arg0).getName();
				}
				return "";
			}

			@Override
			public Color getForeground(final Object element) {
				// Only the foreground is delegated; without a provider, null leaves the default
				// colour.
				if (BdcComponentsWidget.this.colorProvider != null) {
					return BdcComponentsWidget.this.colorProvider
							.getForeground(element);
				}

				return null;
			}

			@Override
			public String getToolTipText(final Object obj) {
				// Without a provider no tooltip is shown, since null means no text.
				if (BdcComponentsWidget.this.tooltipProvider != null) {
					return BdcComponentsWidget.this.tooltipProvider
							.getToolTipText(obj);
				}
				return null;
			}
		};
		viewer.setLabelProvider(labelProvider);

		viewer.addTreeListener(new ITreeViewerListener() {

			@Override
			public void treeExpanded(final TreeExpansionEvent event) {
				Object o = event.getElement();
				// The contains check keeps each element in expanded at most once, so one remove on
				// collapse takes it out completely.
				if ((!BdcComponentsWidget.this.expanded.contains(o))) {
					BdcComponentsWidget.this.expanded.add(o);
				}
			}

			@Override
			public void treeCollapsed(final TreeExpansionEvent event) {
				Object o = event.getElement();
				if ((BdcComponentsWidget.this.expanded.contains(o))) {
					BdcComponentsWidget.this.expanded.remove(o);
				}
			}
		});
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// The list is rebuilt from the viewer selection for every event; an empty
				// selection gives an empty list.
				SelectionEvent<List<IElement>> ev = new SelectionEvent<List<IElement>>(
						getSelectedElements());
				// fire listener
				if (BdcComponentsWidget.this.listeners != null) {
					for (SelectionListener<List<IElement>> l : BdcComponentsWidget.this.listeners) {
						l.onSelect(ev);
					}
				}
			}
		});

		// Fills the tree at once when a bdc was given to the constructor.
		refresh();
		// Returns the tree control itself, which carries the layout data set above.
		return viewer.getTree();
	}

	/**
	 * Add listener to selection change
	 * 
	 * @param l
	 */
	public void addSelectionListener(final SelectionListener<List<IElement>> l) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<SelectionListener<List<IElement>>>();
		}
		// There is no duplicate check, so a listener added twice is notified twice.
		this.listeners.add(l);
	}

	/**
	 * Get selected components,
	 */
	public List<IElement> getSelectedElements() {
		List<IElement> selectedComponents = new ArrayList<IElement>();
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			// FeatureItem does not implement IElement, so grouping nodes are dropped; selecting
			// only a grouping node gives an empty list.
			if (next instanceof IElement) {
				selectedComponents.add((IElement) next);
			}
		}
		return selectedComponents;
	}

	/**
	 * Update UI
	 */
	public void refresh() {
		// no component ->nothing
		if (this.bdc == null) {
			return;
		}
		// The comparison is by reference: a different bdc instance becomes the new input, while
		// the same instance is only refreshed.
		if (viewer.getInput() != this.bdc) {
			viewer.setInput(this.bdc);
		}
		viewer.refresh();
		// The hook runs after the viewer refresh, so it acts on the rebuilt tree items.
		expand();
	}

	/**
	 * Hook for re-expanding previously expanded items; does nothing.
	 */
	public void expand() {
	}

	/**
	 * Color provider for displayed items
	 */
	private IColorProvider colorProvider;

	/**
	 * set a color provider to define items foreground color
	 * 
	 * @param provider
	 */
	public void setColorProvider(final IColorProvider provider) {
		// The provider is read on every foreground query, so rows already drawn pick it up only
		// when redrawn.
		this.colorProvider = provider;
	}

	/**
	 * tooltip provider
	 */
	private IToolTipProvider tooltipProvider;

	/**
	 * Set custom tooltip for component
	 * 
	 * @param tooltipProvider
	 */
	public void setTooltipProvider(final IToolTipProvider tooltipProvider) {
		// Consulted on each tooltip request, so a new provider applies to the next hover.
		this.tooltipProvider = tooltipProvider;
	}

}
