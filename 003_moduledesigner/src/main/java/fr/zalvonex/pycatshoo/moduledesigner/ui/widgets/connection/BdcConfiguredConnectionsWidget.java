/*
 * Shows, in a multi-select table, the compatible sets held by the current element, with each row
 * labelled "sourceType:box -> targetType:box". The element lives in one field. The content
 * provider rereads it whenever the viewer asks for rows, so after changing it the caller must call
 * refresh for the table to follow. Each table selection change is turned into a list of the
 * selected compatible sets and handed to every registered listener. An optional external color
 * provider decides row colors; when there is none, rows keep the table's default colors.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;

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
 * Widget to display the compatible sets of a BDC group or connection.
 * 
 */
public class BdcConfiguredConnectionsWidget extends SwtWidget {

	/** Selected element.*/
	private IElement bdcElement;
	
	/** The table viewer.*/
	private TableViewer viewer;

	/** Color provider.*/
	private IColorProvider colorProvider;
	
	/** Listeners.*/
	private List<SelectionListener<List<IBdcCompatibleSet>>> listeners;
	

	/**
	 * Set the current group.
	 * 
	 * @param group The group.
	 */
	public void setBdcCompatibleGroup(final IBdcCompatibleGroup group) {
		// Only stores the element; the table keeps its old rows until refresh is called.
		bdcElement = group;
	}
	
	/**
	 * Returns the current group.
	 * 
	 * @return the current group.
	 */
	public IBdcCompatibleGroup getGroup() {
		// Casts the stored element, so it holds whenever the element came through
		// setBdcCompatibleGroup.
		return (IBdcCompatibleGroup) bdcElement;
	}
	
	
	
	@Override
	public Control createContents(final Composite parent) {
		
		GridData data = new GridData(GridData.FILL_BOTH);
				
		// SWT.MULTI lets several rows be selected at once, which is why selections are reported as
		// lists rather than single sets.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL |
				SWT.V_SCROLL | SWT.FULL_SELECTION);
		// Hands the table to the base widget, which builds its context menu.
		super.createContextMenu(viewer.getTable());
		data = new GridData(GridData.FILL_BOTH);
		viewer.getTable().setLayoutData(data);
		viewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {}
			public void inputChanged(final Viewer pViewer,
					final Object pOldInput,
					final Object pNewInput) {

			}
			// Ignores the input argument and reads bdcElement directly, so the viewer input
			// matters only to decide, in refresh, whether setInput is needed.
			public Object[] getElements(final Object pInputElement) {
				if (bdcElement instanceof IBdcCompatibleGroup) {
					return ((IBdcCompatibleGroup) bdcElement).getCompatibleSet().toArray();
				} else if (bdcElement instanceof IBdcConnection) {
					final List<Object> elements = new ArrayList<Object>();
					for (final IBdcCompatibleGroup group : ((IBdcConnection) bdcElement).getCompatibleGroups()) {
						elements.addAll(group.getCompatibleSet());
					}						
					return elements.toArray();
				} else {					
					// A null element or any other type gives an empty table rather than an error.
					return new Object[] {};
				}
			}
		});	
		
		// Add listener
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// The listener list is created lazily by addSelectionListener, so it stays null
				// until someone subscribes.
				if (listeners == null) {
					return;
				}
				// One event carrying the current selection is built once and shared by all
				// listeners.
				final SelectionEvent<List<IBdcCompatibleSet>> selectionEvent =
					new SelectionEvent<List<IBdcCompatibleSet>>(
								getSelectedElements());				
				for (final SelectionListener<List<IBdcCompatibleSet>> l : listeners) {
					l.onSelect(selectionEvent);
				}
			}
		});
		
		// Text provider
		viewer.setLabelProvider(new TableColorLabelProvider() {
			// Returning null tells the viewer to use the default foreground, both with no color
			// provider and when the provider has no color for the row.
			public Color getForeground(final Object element) {	
				Color color = null;
				if (colorProvider != null) {
					color = colorProvider.getForeground(element);
				}
				return (color != null ? color : null);				
		    }
			public Color getBackground(final Object element) {
				Color color = null;
				if (colorProvider != null) {
					color = colorProvider.getBackground(element);
				}
				return (color != null ? color : null);								
			}			
		    public String getText(final Object element) {		       				
			    // The cast holds because getElements only ever yields compatible sets.
			    final IBdcCompatibleSet set = (IBdcCompatibleSet) element;		    				        
			    return getSetName(set);
		    }
		    
		    public Image getImage(final Object element) {
		    	return null;
		    }
		  });		
		
		// Runs after the content provider is set, since the viewer needs one before it accepts an
		// input; this fills the table at once.
		refresh();
		
		
		// Returns the parent, not the table, to the caller.
		return parent;
	}
	
	/**
	 * Returns compatible set name.
	 * 
	 * @param set The set.
	 * @return the set name.
	 */
	private String getSetName(final IBdcCompatibleSet set) {
		// Builds the label from both ends, for example source "Pump"/"out" and no target gives
		// "Pump:out -> ".
		IBdcCompatibleItem item = set.getSource();
		String res = ""; //$NON-NLS-1$
		if (item != null) {
			res += item.getComponentType() + ":";		   //$NON-NLS-1$
			res += item.getMessageBox();
		}
		item = set.getTarget();
		// The arrow is always added, so a set with neither end gives " -> ".
		res += " -> ";
		if (item != null) {
			res += item.getComponentType() + ":";				        
		    res += item.getMessageBox();
		} 
		return res;
	}
	
	/**
	 * Refresh the table viewer.
	 */
	public void refresh() {
		// Compares by reference; setInput is skipped when the same element is shown again, and the
		// refresh below still rereads its sets.
		if (viewer.getInput() != bdcElement) {
			viewer.setInput(bdcElement);
		}		
		viewer.refresh();		
	}

	/**
	 * Add a listener.
	 * 
	 * @param l The listener.
	 */	
	public void addSelectionListener(
			final SelectionListener<List<IBdcCompatibleSet>> l) {
		// Created on first subscription; listeners are kept in the order added and notified in
		// that order, and adding one twice makes it fire twice.
		if (listeners == null) {
			listeners = new ArrayList<SelectionListener<List<IBdcCompatibleSet>>>();
		}
		listeners.add(l);		
	}	
	
	/**
	 * Returns the list of selected elements.
	 * 
	 * @return the list of selected elements.
	 */	
	public List<IBdcCompatibleSet> getSelectedElements() {
		final List<IBdcCompatibleSet> selectedElements =
							new ArrayList<IBdcCompatibleSet>();
		final IStructuredSelection selection =
							(IStructuredSelection) viewer.getSelection();
		// An empty selection gives an empty list; selected objects that are not compatible sets
		// are dropped.
		for (final Iterator<?> it = selection.iterator(); it.hasNext();) {
			final Object next = it.next();
			if (next instanceof IBdcCompatibleSet) {
				selectedElements.add((IBdcCompatibleSet) next);
			}
		}
		return selectedElements;
	}

	/**
	 * Set the color provider.
	 * 
	 * @param provider The color provider.
	 */
	public void setColorProvider(final IColorProvider provider) {
		// Takes effect the next time the viewer asks for colors, for example on refresh.
		colorProvider = provider;	
	}
	
	/****************************/
	/** Transparent Inner Classes */
	abstract class TableColorLabelProvider
		implements ILabelProvider, IColorProvider {
   		/**
   		 * No-op: label listeners are never notified, so label changes only show through refresh.
   		 */
   		public void addListener(final ILabelProviderListener listener) {}
   		public void dispose() {}
   		public boolean isLabelProperty(final Object element, final String property) {
   			// False means property updates never trigger a relabel.
   			return false;
   		}
   		public void removeListener(final ILabelProviderListener listener) {}
	}		
}
