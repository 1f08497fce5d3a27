/*
 * Lists the sequence scripts of an IBdc as a flat, multi-selection tree, one row per script,
 * sorted in natural order. createContents builds the viewer, installs the content and label
 * providers and a selection handler, then fills it through refresh. setBdc only stores the model,
 * so refresh must follow it. Each selection change collects the selected scripts and passes them
 * to every registered listener in the order they were added.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.other;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcSequenceScriptsWidget extends SwtWidget {

	private IBdc bdc;
	private TreeViewer viewer;

	private List<SelectionListener<List<IBdcScript>>> listeners;
	private IColorProvider colorProvider;


	public BdcSequenceScriptsWidget(IBdc bdc) {
		super();
		this.bdc = bdc;

	}

	public void setBdc(IBdc bdc) {
		this.bdc = bdc;
	}

	@Override
	public Control createContents(Composite parent) {
		// MULTI allows several scripts to be selected together, so selection is always reported as
		// a list.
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
				// Scripts never have children, so no row shows an expand arrow.
				return false;
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// Rows are the bdc's sequence scripts, sorted in place by their natural order on
				// each refresh.
				List<IBdcScript> res = bdc.getSeqScripts();
				Collections.sort(res);
				return res.toArray();
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				// A fixed empty array matches hasChildren, keeping the tree one level deep.
				return new IBdcScript[0];
			}
		});

		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {

				if (element instanceof IBdcScript) {

					return ((IBdcScript) element).getName();
				} else {
					// Any element that is not a script is labelled with an empty string.
					return "";
				}
			}

			@Override
			public Color getForeground(Object element) {

				Color color = null;

				if (colorProvider != null) {
					color = colorProvider.getForeground(element);
				}

				// Returning null means the viewer's default foreground, which also applies when no
				// colour provider is set.
				if (color != null)
					return color;

				return null;
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				// The selected scripts are read back from the viewer each time, not from the
				// event.
				SelectionEvent<List<IBdcScript>> selectionEvent = new SelectionEvent<List<IBdcScript>>(
						getSelectedElements());

				if (listeners == null)
					return;

				for (SelectionListener<List<IBdcScript>> l : listeners) {

					l.onSelect(selectionEvent);
				}
			}
		});
		// Initial fill; it is skipped while bdc is null.
		refresh();
		return parent;
	}


	public void addSelectionListener(SelectionListener<List<IBdcScript>> l) {

		// The list is created lazily, so until the first listener is added the selection handler
		// returns early.
		if (listeners == null)
			listeners = new ArrayList<SelectionListener<List<IBdcScript>>>();

		listeners.add(l);
	}

	/**
	 * Keeps only IBdcScript objects in selection order, giving an empty list for an empty
	 * selection; it requires createContents to have created the viewer.
	 */
	public List<IBdcScript> getSelectedElements() {

		List<IBdcScript> selectedElements = new ArrayList<>();

		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IBdcScript) {

				selectedElements.add((IBdcScript) next);
			}

		}

		return selectedElements;
	}



	public void refresh() {

		// A null bdc leaves the tree showing its previous content.
		if (bdc == null)
			return;

		// The input is reset only for a different bdc object; viewer.refresh then re-reads the
		// scripts so additions or renames appear.
		if (viewer.getInput() != bdc)
			viewer.setInput(bdc);

		viewer.refresh();
	}


	public void setColorProvider(IColorProvider colorProvider) {
		this.colorProvider = colorProvider;
	}



}
