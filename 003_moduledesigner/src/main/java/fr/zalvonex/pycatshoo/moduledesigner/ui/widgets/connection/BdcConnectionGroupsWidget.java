/*
 * Lists, by name, the compatible groups of one connection in a multi-select table and reports the
 * selected groups to registered listeners. The connection is held in a field set by
 * setBdcConnection. refresh hands it to the viewer as input and makes the viewer reread the
 * content provider, which pulls getCompatibleGroups from that field. createContents has to run
 * before refresh or getSelectedElements, since both use the viewer it builds.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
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
 * Widget to display all BDC group used by a connection.
 * 
 */
public class BdcConnectionGroupsWidget extends SwtWidget {

	/** Selected connection.*/
	private IBdcConnection bdcConnection;
	
	/** The table viewer.*/
	private TableViewer viewer;
	
	/** Listeners.*/
	private List<SelectionListener<List<IBdcCompatibleGroup>>> listeners;
	

	/**
	 * Set the current connection.
	 * 
	 * @param connection The connection.
	 */
	public void setBdcConnection(final IBdcConnection connection) {
		// Only stores the connection; call refresh to show its groups.
		bdcConnection = connection;
	}
	
	/**
	 * Returns the current connection.
	 * 
	 * @return the current connection.
	 */
	public IBdcConnection getBdcConnection() {
		return bdcConnection;
	}
	
	@Override
	public Control createContents(final Composite parent) {
				
		// SWT.MULTI allows several groups to be selected, hence the list-based selection events.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL |
				SWT.V_SCROLL | SWT.FULL_SELECTION);
		// The base widget builds the context menu for the table.
		super.createContextMenu(viewer.getTable());
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {}
			public void inputChanged(final Viewer pViewer,
					final Object pOldInput,
					final Object pNewInput) {

			}
			// Reads the field, not the input argument, so every refresh shows the connection's
			// current group list.
			public Object[] getElements(final Object pInputElement) {
				return bdcConnection.getCompatibleGroups().toArray();
			}
		});	
		
		// Add listener
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// No listener has subscribed yet, since the list is only created in
				// addSelectionListener.
				if (listeners == null) {
					return;
				}
				// A single event with the current selection is shared by every listener.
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
			// Null keeps the table's default background.
			public Color getBackground(final Object pElement) {
				return null;								
			}			
		    public String getText(final Object pElement) {		       
			    // The cast holds because getElements only returns the connection's groups.
			    final IBdcCompatibleGroup group = (IBdcCompatibleGroup) pElement;		        
			    return group.getName();
		    }
		    
		    public Image getImage(final Object pElement) {
		    	return null;
		    }
		  });		
		
		// Placed after the content provider is set, which the viewer needs before it accepts an
		// input, so rows appear at once.
		refresh();

		
		// The caller gets the parent back, not the table.
		return parent;
	}

	/**
	 * Refresh the table viewer.
	 */
	public void refresh() {
		// Reference comparison: a new connection object triggers setInput, while the same one just
		// refreshes and picks up added or removed groups.
		if (viewer.getInput() != bdcConnection) {
			viewer.setInput(bdcConnection);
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
		// Lazily created; listeners fire in the order added.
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
		// Keeps only objects that are compatible groups; an empty selection yields an empty list.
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
   			// False means no property change triggers a label update on its own.
   			return false;
   		}
   		public void removeListener(final ILabelProviderListener listener) {}
	}		
	
}
