/*
 * Shows a flat checkbox tree of a system's layers, with PageContext's default layer listed first.
 * Selection, double-click and check changes in the tree are relayed to the listeners registered on
 * this widget. A checkbox's state comes from the visibleLayers list through the check state
 * provider. Toggling a box only notifies the checked listeners and never changes that list itself,
 * so the list changes only through setVisibleLayers. create must run first, because it builds the
 * viewer that refresh, getSelection, setSelection and the popup methods use. The active layer's
 * label carries a leading asterisk.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.renderer.SWTMenuRenderer;
import fr.zalvonex.ibee.ui.event.CheckStateEvent;
import fr.zalvonex.ibee.ui.event.MouseDblClickEvent;
import fr.zalvonex.ibee.ui.listener.ICheckStateListener;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A widget displaying the layers of a system.
 */
public class LayerWidget {

	/** Liste des listeners de sélection. */
	private List<SelectionListener> selectionListeners = new ArrayList<>();

	/**
	 * Each listener receives a CheckStateEvent when the user toggles a layer's checkbox.
	 */
	private List<ICheckStateListener<ILayer>> checkedListeners = new ArrayList<>();

	/** Liste des listeners de double-click. */
	private List<EventListener<MouseDblClickEvent<IElement>>> dblClickListeners = new ArrayList<>();

	/**
	 * Layers shown as checked; setVisibleLayers replaces this reference without copying the list.
	 */
	private List<ILayer> visibleLayers = new ArrayList<>();

	/**
	 * Compared by identity in the label provider; a change appears only after the tree is
	 * refreshed.
	 */
	private ILayer activeLayer;

	/** Arbre. */
	private CheckboxTreeViewer viewer;

	/**
	 * Used as the tree's input; updateContext replaces it, and refresh then hands the new system
	 * to the viewer.
	 */
	private ISystem system;

	private IBdc bdc;

	/** Constructeur. */
	public LayerWidget(ISystem system, IBdc bdc) {
		this.system = system;
		this.bdc = bdc;
	}

	/** Fournisseur de contenu de l'arbre. */
	class MyContentProvider implements ITreeContentProvider {
		/** {@inheritDoc} */
		@Override
		public void dispose() {
		}

		/** {@inheritDoc} */
		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		/** {@inheritDoc} */
		@Override
		public Object[] getChildren(Object parentElement) {
			// No element ever has children, so the tree is a single flat level of layers.
			return new Object[0];
		}

		/** {@inheritDoc} */
		@Override
		public Object getParent(Object element) {
			// Every element reports the system as its parent, whatever the element is.
			return system;
		}

		/** {@inheritDoc} */
		@Override
		public boolean hasChildren(Object element) {
			// Layers are leaves, and for any other element getChildren is empty, so the result
			// here is always false.
			if (element instanceof ILayer)
				return false;
			Object[] children = getChildren(element);
			return children == null ? false : children.length > 0;
		}

		/** {@inheritDoc} */
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof ISystem) {
				List<ILayer> layers = ((ISystem) inputElement).getLayers();
				// Sorts the list returned by getLayers in place, using the layers' natural order.
				// The default layer is then inserted at index 0 of a copy, so it always comes
				// first. For example, layers [B, A] give [default, A, B].
				Collections.sort(layers);
				List<Object> layersWithDefault = new ArrayList<>(layers);
				layersWithDefault.add(0, PageContext.defaultLayer);
				return layersWithDefault.toArray();
			} else {
				// Any input other than an ISystem shows an empty tree.
				return new Object[0];
			}
		}
	}

	/** Fournisseur de labels de l'arbre. */
	class MyLabelProvider implements ILabelProvider {
		/** {@inheritDoc} */
		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		/** {@inheritDoc} */
		@Override
		public void dispose() {
		}

		/** {@inheritDoc} */
		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		/** {@inheritDoc} */
		@Override
		public void removeListener(ILabelProviderListener listener) {
		}

		/** {@inheritDoc} */
		@Override
		public Image getImage(Object element) {
			// The default layer and every other ILayer get the same icon; non-layer elements get
			// none.
			if (element == PageContext.defaultLayer) {
				String iconPath = "img/layer.png";
				return ImageUtil.getBitmapImage(iconPath, LayerWidget.class);
			}
			if (element instanceof ILayer) {
				String iconPath = "img/layer.png";
				return ImageUtil.getBitmapImage(iconPath, LayerWidget.class);
			}
			return null;
		}

		/** {@inheritDoc} */
		@Override
		public String getText(Object element) {
			if (element instanceof ILayer) {
				String s = ((ILayer) element).getName();
				// The active layer gets a star prefix, so an active layer named "Pumps" reads
				// "*Pumps".
				if (element == activeLayer) s = new StringBuilder("*").append(s).toString();
				return s;
			} else {
				return "";
			}
		}
	}

	/** Cree l'arbre des layers.
	 * 
	 * @param parent
	 *            composant parent
	 * 
	 * @return control cree */
	public Control create(Composite parent) {

		viewer = new CheckboxTreeViewer(parent, SWT.NONE);

		viewer.setContentProvider(new MyContentProvider());
		viewer.setLabelProvider(new MyLabelProvider());

		GridData data = new GridData(GridData.FILL_BOTH);
		viewer.getTree().setLayoutData(data);
		// Setting the input makes the viewer call getElements with the system to fill the tree.
		viewer.setInput(system);

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				// Keeps only IElement items and passes the list, which may be empty, to each
				// selection listener.
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				List<IElement> selectedElements = new ArrayList<>();
				for (Iterator<?> it = selection.iterator(); it.hasNext();) {
					Object next = it.next();
					if (next instanceof IElement) {
						selectedElements.add((IElement) next);
					}
				}

				for (SelectionListener listener : selectionListeners) {
					listener.selectionChanged(selectedElements);
				}

			}
		});

		// On developpe un peu l'arbre
		viewer.expandToLevel(2);
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				for (EventListener<MouseDblClickEvent<IElement>> l : dblClickListeners) {
					// Takes only the first selected element. This is read inside the loop, once
					// per listener, so with no listeners nothing is read.
					Object element = ((StructuredSelection) event.getSelection()).iterator().next();
					if (element instanceof IElement) {
						MouseDblClickEvent<IElement> evt = new MouseDblClickEvent<>((IElement) element);
						l.handleEvent(evt);
					}
				}
			}
		});

		viewer.addCheckStateListener(new org.eclipse.jface.viewers.ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Only notifies the checked listeners; visibleLayers is left as it is, so the
				// check state shown comes back from the provider on the next refresh.
				if (event.getElement() instanceof ILayer) setChecked((ILayer) event.getElement(), event.getChecked());
			}
		});

		viewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isGrayed(Object element) {
				return false;
			}

			@Override
			public boolean isChecked(Object element) {
				// contains uses equals. A layer missing from the list and any non-layer element
				// show as unchecked.
				if (element instanceof ILayer) return visibleLayers.contains(element);
				return false;
			}
		});

		return viewer.getControl();
	}

	public void setVisibleLayers(List<ILayer> activeLayers) {
		visibleLayers = activeLayers;
	}

	/** Rafraichit l'arbre. */
	public void refresh() {
		Object input = system;
		// The input is reset only when updateContext has swapped in a different system object
		// (compared by reference). refresh then re-reads the labels and check states.
		if (getTreeViewer().getInput() != input) getTreeViewer().setInput(input);
		getTreeViewer().refresh();
	}

	/** Ajout d'un listener a la selection dans l'arbre.
	 * 
	 * @param listener */
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/** Ajout d'un listener au check des layers.
	 * 
	 * @param listener */
	public void addCheckedListener(ICheckStateListener<ILayer> listener) {
		checkedListeners.add(listener);
	}

	/** Retourne la selection.
	 * 
	 * @return la selection */
	public List<IElement> getSelection() {
		List<IElement> selectedElements = new ArrayList<>();
		IStructuredSelection selection = (IStructuredSelection) getTreeViewer().getSelection();
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object next = it.next();
			if (next instanceof IElement) {
				selectedElements.add((IElement) next);
			}
		}
		return selectedElements;
	}

	/** Positionne le menu contextuel.
	 * 
	 * @param popup */
	public void setPopup(Menu popup) {
		getTreeViewer().getControl().setMenu(popup);
	}

	/** Positionne le menu contextuel.
	 * 
	 * @param popupCreator */
	public void setPopupCreator(final IMenuCreator popupCreator) {
		// The menu is created once and bound to the tree control; its entries are rendered when it
		// is shown.
		final Menu popup = new Menu(getTreeViewer().getControl());
		setPopup(popup);
		popup.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent event) {
				// On remplit le menu a chaque apparition.
				SWTMenuRenderer renderer = new SWTMenuRenderer(popup);
				// Asks popupCreator for a new menu each time the popup opens, so the entries
				// reflect the state at that moment.
				renderer.renderMenu(popupCreator.createMenu(), 0.0, 0.0);
			}
		});
	}

	/** Positionne la selection.
	 * 
	 * @param selection */
	public void setSelection(List<IElement> selection) {
		// A null selection is treated as empty, which clears the tree's selection.
		if (selection == null)
			selection = new ArrayList<>();

		List<IElement> current = getSelection();
		Set<IElement> set1 = new HashSet<>(current);
		Set<IElement> set2 = new HashSet<>(selection);
		// Comparing as sets ignores order and duplicates. A current selection [A, B] and a
		// requested [B, A] cause no call, so selection listeners are not fired again by a JFace
		// setSelection.
		if (set1.equals(set2)) return; // Pas de changement à faire

		getTreeViewer().setSelection(new StructuredSelection(selection));
	}

	/** Mise a jour du contexte.
	 * 
	 * @param system
	 * @param bdc */
	public void updateContext(ISystem system, IBdc bdc) {
		// Does not touch the viewer; the new system reaches the tree on the next refresh call.
		this.system = system;
		this.bdc = bdc;
	}

	public void addDblClickListener(EventListener<MouseDblClickEvent<IElement>> l) {
		dblClickListeners.add(l);
	}

	public CheckboxTreeViewer getTreeViewer() {
		return viewer;
	}

	private void setChecked(ILayer layer, boolean checked) {
		// Builds a separate CheckStateEvent for each listener, in registration order.
		for (ICheckStateListener<ILayer> l : checkedListeners)
			l.stateChanged(new CheckStateEvent(layer, checked));
	}

	public void setActiveLayer(ILayer layer) {
		// Does not redraw the tree; the asterisk moves on the next refresh.
		activeLayer = layer;
	}
}
