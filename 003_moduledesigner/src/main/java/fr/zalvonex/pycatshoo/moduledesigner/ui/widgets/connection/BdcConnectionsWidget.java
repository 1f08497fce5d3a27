/*
 * Lists a BDC's connections by name in a multi-select table, drawing disabled ones in grey, and
 * reports the selected connections to registered listeners. The BDC comes from the constructor or
 * from setBdc. refresh passes it to the viewer, and the content provider reads getConnections from
 * the field. Unlike the other connection widgets, refresh returns early when there is no BDC and
 * leaves the table untouched.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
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
 * Widget to display all connections of a BDC.
 * 
 */
public class BdcConnectionsWidget extends SwtWidget {

	/** Selected BDC.*/
	private IBdc bdc;
	
	/** The table viewer.*/
	private TableViewer viewer;
	
	/** Listeners.*/
	private List<SelectionListener<List<IBdcConnection>>> listeners;
	

	/**
	 * Constructor.
	 * 
	 * @param pBdc The bdc.
	 */
	public BdcConnectionsWidget(final IBdc pBdc) {
		// The BDC may be set here or later through setBdc; it is only shown once createContents
		// and refresh run.
		bdc = pBdc;
	}	
	
	/**
	 * Set the BDC.
	 * 
	 * @param pBdc The bdc.
	 */
	public void setBdc(final IBdc pBdc) {
		// Does not refresh; the table keeps showing the previous BDC until refresh is called.
		bdc = pBdc;
	}
	
	@Override
	public Control createContents(final Composite parent) {
		
		GridData data = new GridData(GridData.FILL_BOTH);	
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL |
				SWT.V_SCROLL | SWT.FULL_SELECTION);
		// The base widget builds the table's context menu.
		super.createContextMenu(viewer.getTable());
		viewer.getTable().setLayoutData(data);
		viewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {}
			public void inputChanged(final Viewer pViewer,
					final Object pOldInput,
					final Object pNewInput) {

			}
			public Object[] getElements(final Object pInputElement) {
				// Reads the field rather than the input argument, so each refresh shows the BDC's
				// current connections.
				return bdc.getConnections().toArray();
			}
		});	
		
		// Add listener
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// Listeners are null until the first addSelectionListener call.
				if (listeners == null) {
					return;
				}
				// One event with the current selection goes to all listeners.
				final SelectionEvent<List<IBdcConnection>> selectionEvent =
					new SelectionEvent<List<IBdcConnection>>(
								getSelectedElements());				
				for (final SelectionListener<List<IBdcConnection>> l : listeners) {
					l.onSelect(selectionEvent);
				}
			}
		});
		
		// Text provider
		viewer.setLabelProvider(new TableColorLabelProvider() {
			public Color getForeground(final Object pElement) {	
				final IBdcConnection connection = (IBdcConnection) pElement;
				if (!connection.getEnabled()) {
					// System colors belong to the display, so this grey must not be disposed by
					// this code.
					return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_GRAY);
				}
				// Null keeps the default foreground for enabled connections.
				return null;						
		    }
			public Color getBackground(final Object pElement) {
				return null;								
			}			
		    public String getText(final Object pElement) {		       
			    final IBdcConnection connection = (IBdcConnection) pElement;		        
			    return connection.getName();
		    }
		    
		    public Image getImage(final Object pElement) {
		    	return null;
		    }
		  });		
		
		// Called after the content provider is set, since the viewer needs one before taking an
		// input.
		refresh();
		
		
		// Returns the parent rather than the table.
		return parent;
	}
	
	/**
	 * Refresh the table viewer.
	 */
	public void refresh() {
		// With no BDC, nothing changes: after setBdc(null), the rows of the previously shown BDC
		// stay on screen.
		if (bdc == null) {
			return;
		}
		// Reference comparison; the same BDC only triggers a reread of its connections.
		if (viewer.getInput() != bdc) {
			viewer.setInput(bdc);
		}		
		viewer.refresh();		
	}

	/**
	 * Add a listener.
	 * 
	 * @param l The listener.
	 */	
	public void addSelectionListener(
			final SelectionListener<List<IBdcConnection>> l) {
		// Created on first subscription; listeners fire in insertion order.
		if (listeners == null) {
			listeners = new ArrayList<SelectionListener<List<IBdcConnection>>>();
		}
		listeners.add(l);		
	}	
	
	/**
	 * Returns the list of selected elements.
	 * 
	 * @return the list of selected elements.
	 */	
	public List<IBdcConnection> getSelectedElements() {
		final List<IBdcConnection> selectedElements =
							new ArrayList<IBdcConnection>();
		final IStructuredSelection selection =
							(IStructuredSelection) viewer.getSelection();
		// Non-connection objects in the selection are skipped; an empty selection gives an empty
		// list.
		for (final Iterator<?> it = selection.iterator(); it.hasNext();) {
			final Object next = it.next();
			if (next instanceof IBdcConnection) {
				selectedElements.add((IBdcConnection) next);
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
   			// False means no property change alone relabels a row.
   			return false;
   		}
   		public void removeListener(final ILabelProviderListener listener) {}
	}	
}
