/*
 * Lists the states of one component in a scrollable, multi-select JFace table and reports
 * selection changes as lists of states. createContents builds the viewer. On each refresh its
 * content provider reads the states from BdcUtil for the current bdcComponent field, not from the
 * viewer input. Each row shows the state name followed by the BdcUtil.ineritedFrom suffix. The row
 * color comes from the optional external color provider, or is gray for a disabled state.
 * setBdcComponent only stores the component, so refresh must follow it, and once a component is
 * set, refresh needs createContents to have run first because it uses the viewer.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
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

public class BdcStatesWidget extends SwtWidget {

    /**
     * Read directly by the content and label providers on every call, so a new component set
     * without a refresh can mix old rows with new labels.
     */
    private IBdcComponent        bdcComponent;

    private TableViewer          viewer;

    /**
     * Optional override consulted before the built-in colors; when it is null or returns null, the
     * defaults below apply.
     */
    private IColorProvider       colorProvider;

    /**
     * Stays null until the first addSelectionListener call, which is why the selection handler
     * checks it before building an event.
     */
    private List<SelectionListener<List<IBdcState>>> listeners;

    /**
     * Base for the anonymous label provider with no-op listener methods; isLabelProperty returning
     * false means row labels are recomputed only through a refresh, never by a property-based
     * update.
     */
    abstract class TableColorLabelProvider implements ILabelProvider, IColorProvider {

        @Override
        public void removeListener(
                ILabelProviderListener listener) {
        }

        @Override
        public boolean isLabelProperty(
                Object element,
                String property) {
            return false;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void addListener(
                ILabelProviderListener listener) {
        }

    }

    /**
     * 
     * @param bdcComponent
     */
    public void setBdcComponent(
            IBdcComponent bdcComponent) {
        // Only stores the component; the table changes after refresh is called.
        this.bdcComponent = bdcComponent;
    }

    /**
     * 
     * @return bdcComponent
     */
    public IBdcComponent getBdcComponent() {
        return this.bdcComponent;
    }

    @Override
    public Control createContents(
            Composite parent) {

        // MULTI lets several states be selected at once, which is why selections are reported as
        // lists; FULL_SELECTION highlights the whole row.
        viewer = new TableViewer(parent,
                                 SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

        // Attaches the context menu from the SwtWidget base to this table.
        super.createContextMenu(viewer.getTable());

        viewer.getTable().setLayoutData(
                new GridData(SWT.FILL,
                             SWT.FILL,
                             true,
                             true));

        viewer.setContentProvider(new IStructuredContentProvider() {

            @Override
            public void dispose() {
            }

            @Override
            public void inputChanged(Viewer viewer,
                                     Object oldInput,
                                     Object newInput) {
            }

            @Override
            public Object[] getElements(Object inputElement) {
                // The inputElement argument is ignored; the states always come from the
                // bdcComponent field at the time of the call.
                return BdcUtil.getBdcStates(bdcComponent,
                                            true)
                              .toArray();
            }

        });

        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                if (listeners == null) {
                    return;
                }

                // One event, built from the current selection, is shared by every registered
                // listener in registration order.
                SelectionEvent<List<IBdcState>> selectionEvent = new SelectionEvent<>(getSelectedElements());

                for (SelectionListener<List<IBdcState>> l : listeners) {
                    l.onSelect(selectionEvent);
                }
            }
        });

        viewer.setLabelProvider(new TableColorLabelProvider() {

            @Override
            public Color getForeground(
                    Object element) {
                // For example, if the provider returns null for an enabled state, both checks fall
                // through and null leaves the table's default color.
                Color color = null;

                if (colorProvider != null) {
                    color = colorProvider.getForeground(element);
                }

                if (color != null) {
                    return color;
                }

                IBdcState state = (IBdcState) element;

                // Gray is used only when the external provider gave no foreground, so the provider
                // can override the disabled look.
                if (state.getEnabled() == false) {
                    return viewer.getTable()
                                 .getDisplay()
                                 .getSystemColor(SWT.COLOR_GRAY);
                }

                return null;
            }

            @Override
            public Color getBackground(
                    Object element) {

                Color color = null;

                if (colorProvider != null) {
                    color = colorProvider.getBackground(element);
                }

                if (color != null) {
                    return color;
                }

                return null;
            }

            @Override
            public Image getImage(
                    Object element) {
                return null;
            }

            @Override
            public String getText(
                    Object element) {
                IBdcState state = (IBdcState) element;

                // The suffix from BdcUtil.ineritedFrom is appended as is, so the row shows the
                // bare name whenever that suffix is empty.
                return state.getName() + BdcUtil.ineritedFrom(bdcComponent,
                                                              state);
            }
        });

        // Fills the table at once if a component was set before the contents were built.
        refresh();

        // Returns the parent composite rather than the table itself.
        return parent;

    }

    /**
     * Refresh the table
     */
    public void refresh() {
        // With no component, the viewer is left untouched and keeps any rows it showed before.
        if (bdcComponent == null) {
            return;
        }

        // The comparison is by identity, and setInput is called only when the component object
        // changed. The later viewer.refresh still re-reads the elements in both cases.
        if (viewer.getInput() != bdcComponent) {
            viewer.setInput(bdcComponent);
        }

        viewer.refresh();
    }

    /**
     * 
     * @param l
     */
    public void addSelectionListener(SelectionListener<List<IBdcState>> l) {

        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

    /**
     * 
     * @return list of selected states
     */
    public List<IBdcState> getSelectedElements() {
        // Builds a new list on each call, in selection order, keeping only IBdcState elements; an
        // empty selection gives an empty list.
        List<IBdcState> selectedElements = new ArrayList<>();

        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        for (Iterator<?> it = selection.iterator(); it.hasNext();) {
            Object next = it.next();
            if (next instanceof IBdcState) {
                selectedElements.add((IBdcState) next);
            }
        }

        return selectedElements;
    }

    /**
     * 
     * @param provider
     */
    public void setColorProvider(IColorProvider provider) {
        // Takes effect the next time rows are labeled, for example after refresh.
        this.colorProvider = provider;
    }

}
