/*
 * Shows the groups of an IBdc as a multi-selection tree, where each group's children are its
 * sub-groups, sorted in natural order at every level. createContents builds the viewer and wires
 * up the content, label, expansion and selection handlers, then fills the tree through refresh.
 * setBdc only stores the new model, so refresh must be called after it. Each selection change is
 * turned into a list of the selected groups and passed to every registered listener. Expansion
 * events keep a list of expanded elements, and getFeatureItem hands out one shared FeatureItem per
 * parent and feature pair.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.other;

import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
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

public class BdcGroupsWidget extends SwtWidget {

	private IBdc bdc;
	private TreeViewer viewer;

	private List<SelectionListener<List<IBdcGroup>>> listeners;
	private IColorProvider colorProvider;

	/**
	 * Elements currently expanded in the tree: added on expand, removed on collapse, and each
	 * listed at most once because of the contains checks.
	 */
	private List<Object> expanded = new ArrayList<Object>();

	// one item per (parent, feature) pair, created on first request
	private List<FeatureItem> featureItems = new ArrayList<FeatureItem>();
	/**
	 * Compares both parent and feature by reference in a linear scan, so repeated calls with the
	 * same objects return the same FeatureItem, while an equal but distinct object yields a new
	 * one; items are never removed from the list.
	 */
	public FeatureItem getFeatureItem(IElement parent, IFeature feature) {
		for (FeatureItem i : featureItems) {
			if ((i.parent == parent) && (i.feature == feature))
				return i;
		}
		FeatureItem item = new FeatureItem(parent, feature);
		featureItems.add(item);
		return item;
	}

	public static class FeatureItem {
		public IElement parent;
		public IFeature feature;

		public FeatureItem(IElement parent, IFeature f) {
			this.parent = parent;
			this.feature = f;
		}
	}

	public BdcGroupsWidget(IBdc bdc) {
		super();
		this.bdc = bdc;

	}

	public void setBdc(IBdc bdc) {
		this.bdc = bdc;
	}

	@Override
	public Control createContents(Composite parent) {
		// MULTI lets several groups be selected together, which is why selection is reported as a
		// list.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
		GridData data = new GridData(GridData.FILL_BOTH);
		viewer.getControl().setLayoutData(data);
		super.createContextMenu(viewer.getTree());

		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}

			@Override
			public boolean hasChildren(Object element) {
				// The cast holds because every element the viewer receives comes from a getGroups
				// list; a group with no sub-groups shows no expand arrow.
				if (((IBdcGroup) element).getGroups().size()>0)
					return true;
				return false;
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// Top-level rows are the bdc's own groups, sorted in place by their natural order
				// before being handed to the viewer.
				List<IBdcGroup> res = bdc.getGroups();
				Collections.sort(res);
				return res.toArray();
			}

			@Override
			public Object[] getChildren(Object parentElement) {

				List<?> res = new ArrayList<>();
				// Anything that is not a group gets an empty array and shows as a leaf.
				if (parentElement instanceof IBdcGroup) {
					List<IBdcGroup> subGroups = ((IBdcGroup) parentElement).getGroups();
					Collections.sort(subGroups);
					res = subGroups;
				}

				return res.toArray();
			
			}
		});

		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {

				if (element instanceof IBdcGroup) {

					return ((IBdcGroup) element).getName();
				} else {
					return "";
				}
			}

			@Override
			public Color getForeground(Object element) {

				Color color = null;

				if (colorProvider != null) {
					color = colorProvider.getForeground(element);
				}

				// Returning null leaves the viewer's default foreground, so without a provider
				// every row uses the default colour.
				if (color != null)
					return color;

				return null;
			}
		});

		viewer.addTreeListener(new ITreeViewerListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				Object o = event.getElement();
				if (!expanded.contains(o))
					expanded.add(o);
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				Object o = event.getElement();
				if (expanded.contains(o))
					expanded.remove(o);
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				// The selection is read back from the viewer rather than from the event, and
				// listeners are called in the order they were added.
				SelectionEvent<List<IBdcGroup>> selectionEvent = new SelectionEvent<List<IBdcGroup>>(
						getSelectedElements());

				if (listeners == null)
					return;

				for (SelectionListener<List<IBdcGroup>> l : listeners) {

					l.onSelect(selectionEvent);
				}
			}
		});
		// First fill of the tree; this does nothing while bdc is null.
		refresh();
		return parent;
	}


	public void addSelectionListener(SelectionListener<List<IBdcGroup>> l) {

		// The list is created on first registration, which is why the selection handler treats
		// null as having no listeners.
		if (listeners == null)
		listeners = new ArrayList<SelectionListener<List<IBdcGroup>>>();

		listeners.add(l);
	}

	/**
	 * Returns the groups in selection order and skips any non-group object, giving an empty list
	 * when nothing is selected. The viewer only exists after createContents has run.
	 */
	public List<IBdcGroup> getSelectedElements() {

		List<IBdcGroup> selectedElements = new ArrayList<>();

		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IBdcGroup) {

				selectedElements.add((IBdcGroup) next);
			}

		}

		return selectedElements;
	}



	public void refresh() {

		// With no bdc, the viewer keeps whatever it showed before.
		if (bdc == null)
			return;

		// The input is replaced only when a different bdc object is set; the refresh that follows
		// re-reads the content providers either way.
		if (viewer.getInput() != bdc)
			viewer.setInput(bdc);

		viewer.refresh();
		expand();
	}

	public void expand() {
	}


	public void setColorProvider(IColorProvider colorProvider) {
		this.colorProvider = colorProvider;
	}


}
