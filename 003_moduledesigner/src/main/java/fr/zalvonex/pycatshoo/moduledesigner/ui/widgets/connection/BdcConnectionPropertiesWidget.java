/*
 * Shows, in a table inside its own composite, the entries returned by a compatible group's
 * getProperties. It forwards the table selection, filtered to compatible-group objects, to
 * registered listeners. The group is kept in a field set by setBdcCompatibleGroup. The content
 * provider reads that field each time the viewer refreshes, so refresh must follow any change.
 * createContents builds the viewer that refresh and getSelectedElements depend on, so it must run
 * first.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;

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
 * Widget to display the properties of a BDC compatible group.
 * 
 */
public class BdcConnectionPropertiesWidget extends SwtWidget {

	/** Selected group.*/
	private IBdcCompatibleGroup bdcCompatibleGroup;
	
	/** The table viewer.*/
	private TableViewer viewer;
	
	/** Listeners.*/
	private List<SelectionListener<List<IBdcCompatibleGroup>>> listeners;
	

	/**
	 * Set the current group.
	 * 
	 * @param group The group.
	 */
	public void setBdcCompatibleGroup(final IBdcCompatibleGroup group) {
		// Stores the group without touching the table; refresh must follow.
		bdcCompatibleGroup = group;
	}
	
	/**
	 * Returns the current group.
	 * 
	 * @return the current group.
	 */
	public IBdcCompatibleGroup getBdcCompatibleGroup() {
		return bdcCompatibleGroup;
	}
	
	@Override
	public Control createContents(final Composite parent) {
		
		// A dedicated composite wraps the table, so this widget supplies its own layout instead of
		// relying on the parent's.
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 2));
		// FILL_BOTH lets the composite, and the table inside it, grow with the parent.
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The table is a child of the new composite, not of the parent.
		viewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL |
				SWT.V_SCROLL | SWT.FULL_SELECTION);
		// The base widget attaches its context menu to the table.
		super.createContextMenu(viewer.getTable());
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {}
			public void inputChanged(final Viewer pViewer,
					final Object pOldInput,
					final Object pNewInput) {

			}
			public Object[] getElements(final Object pInputElement) {
				// Reads the field directly, so the rows always reflect the group's current
				// properties list.
				return bdcCompatibleGroup.getProperties().toArray();
			}
		});	
		
		// Add listener
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// No listener has subscribed yet; the list only exists after addSelectionListener.
				if (listeners == null) {
					return;
				}
				// The selection is converted once and the same event goes to all listeners.
				final SelectionEvent<List<IBdcCompatibleGroup>> selectionEvent =
					new SelectionEvent<List<IBdcCompatibleGroup>>(
								getSelectedElements());				
				for (final SelectionListener<List<IBdcCompatibleGroup>> l : listeners) {
					l.onSelect(selectionEvent);
				}
			}
		});
		
		// Text provider
		viewer.setLabelProvider(new TableColorLabelProvider() {
			public Color getForeground(final Object pElement) {	
				final IBdcCompatibleGroup group = (IBdcCompatibleGroup) pElement;
				if (!group.getEnabled()) {
					return null;
				}
				return null;						
		    }
			public Color getBackground(final Object pElement) {
				// Null keeps the default background.
				return null;								
			}			
		    public String getText(final Object pElement) {		       
			    final IBdcCompatibleGroup group = (IBdcCompatibleGroup) pElement;		        
			    return group.getName();
		    }
		    
		    public Image getImage(final Object pElement) {
		    	return null;
		    }
		  });		
		
		// Runs after the content provider is set, which the viewer needs before taking an input,
		// so the table is filled immediately.
		refresh();

		
		// Returns the new composite, so the caller lays out this single control.
		return composite;
	}

	/**
	 * Refresh the table viewer.
	 */
	public void refresh() {
		// Compared by reference; the same group only triggers a reread of its properties.
		if (viewer.getInput() != bdcCompatibleGroup) {
			viewer.setInput(bdcCompatibleGroup);
		}		
		viewer.refresh();		
	}

	/**
	 * Add a listener.
	 * 
	 * @param l The listener.
	 */	
	public void addSelectionListener(
			final SelectionListener<List<IBdcCompatibleGroup>> l) {
		// Created on first subscription; notification follows insertion order.
		if (listeners == null) {
			listeners = new ArrayList<SelectionListener<List<IBdcCompatibleGroup>>>();
		}
		listeners.add(l);		
	}
	
	
	/**
	 * Returns the list of selected elements.
	 * 
	 * @return the list of selected elements.
	 */	
	public List<IBdcCompatibleGroup> getSelectedElements() {
		final List<IBdcCompatibleGroup> selectedElements =
							new ArrayList<IBdcCompatibleGroup>();
		final IStructuredSelection selection =
							(IStructuredSelection) viewer.getSelection();
		// Only selected entries that are compatible-group instances are kept; all others are
		// dropped, and no selection yields an empty list.
		for (final Iterator<?> it = selection.iterator(); it.hasNext();) {
			final Object next = it.next();
			if (next instanceof IBdcCompatibleGroup) {
				selectedElements.add((IBdcCompatibleGroup) next);
			}
		}
		return selectedElements;
	}
	
	/****************************/
	/** Transparent Inner Classes */
	abstract class TableColorLabelProvider
		implements ILabelProvider, IColorProvider {
   		public void addListener(final ILabelProviderListener listener) {}
   		public void dispose() {}
   		public boolean isLabelProperty(final Object element, final String property) {
   			// False means property changes alone never relabel a row.
   			return false;
   		}
   		public void removeListener(final ILabelProviderListener listener) {}
	}	
	
}
