/*
 * Lists the transitions of one component in a scrollable, multi-select JFace table and reports
 * selection changes as lists of transitions. createContents builds the viewer. Its content
 * provider asks BdcUtil for the transitions of the current bdcComponent field each time the viewer
 * refreshes. Rows show the transition name followed by the BdcUtil.ineritedFrom suffix, colored
 * first by the optional external provider and otherwise gray when the transition is disabled.
 * setBdcComponent only stores the component, so refresh has to be called afterwards, and when a
 * component is set, refresh uses the viewer created by createContents.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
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

public class BdcTransitionsWidget extends SwtWidget {

    /**
     * Read by the content and label providers at call time instead of the viewer input, so
     * changing it without refresh can leave the rows stale.
     */
    private IBdcComponent        bdcComponent;

    private TableViewer          viewer;

    /**
     * Optional override; when null or returning null, the built-in colors below are used.
     */
    private IColorProvider       colorProvider;

    /**
     * Created lazily by addSelectionListener; while it is null, selection changes produce no event
     * at all.
     */
    private List<SelectionListener<List<IBdcTransition>>> listeners;

    /**
     * Supplies no-op listener methods for the anonymous label provider; because isLabelProperty is
     * always false, labels change only on a refresh.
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
        // Stores the component only; call refresh to show its transitions.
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

        // MULTI allows several transitions to be selected, hence the list-valued selection events;
        // FULL_SELECTION highlights complete rows.
        viewer = new TableViewer(parent,
                                 SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

        // Hooks the context menu provided by the SwtWidget base onto the table.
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
                // Ignores inputElement and reads the transitions of the bdcComponent field at each
                // refresh.
                return BdcUtil.getBdcTransitions(bdcComponent,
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

                // A single event built from getSelectedElements is passed to every listener in the
                // order they were added.
                SelectionEvent<List<IBdcTransition>> selectionEvent = new SelectionEvent<>(getSelectedElements());

                for (SelectionListener<List<IBdcTransition>> l : listeners) {
                    l.onSelect(selectionEvent);
                }
            }
        });

        viewer.setLabelProvider(new TableColorLabelProvider() {

            @Override
            public Color getForeground(
                    Object element) {
                // For example, if the provider returns null for an enabled transition, neither
                // branch returns a color and null keeps the default foreground.
                Color color = null;

                if (colorProvider != null) {
                    color = colorProvider.getForeground(element);
                }

                if (color != null) {
                    return color;
                }

                IBdcTransition trans = (IBdcTransition) element;

                // A disabled transition is grayed only when the external provider did not already
                // choose a foreground.
                if (trans.getEnabled() == false) {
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
                IBdcTransition trans = (IBdcTransition) element;

                // Appends whatever BdcUtil.ineritedFrom returns for this component and transition
                // directly after the name, with no separator added here.
                return trans.getName() + BdcUtil.ineritedFrom(bdcComponent,
                                                              trans);
            }

        });

        // Populates the table straight away when a component was set before the contents were
        // created.
        refresh();

        // The parent composite, not the table, is returned as the control.
        return parent;
    }

    /**
     * Refresh the table
     */
    public void refresh() {
        // Without a component the viewer is not touched and keeps its previous rows.
        if (bdcComponent == null) {
            return;
        }

        // Uses identity comparison, so setInput runs only for a different component object, while
        // viewer.refresh below always re-reads the elements.
        if (viewer.getInput() != bdcComponent) {
            viewer.setInput(bdcComponent);
        }

        viewer.refresh();
    }

    /**
     * 
     * @param l
     */
    public void addSelectionListener(SelectionListener<List<IBdcTransition>> l) {

        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

    /**
     * 
     * @return list of selected transitions
     */
    public List<IBdcTransition> getSelectedElements() {
        // Returns a fresh list of only the IBdcTransition elements, in selection order; nothing
        // selected yields an empty list.
        List<IBdcTransition> selectedElements = new ArrayList<>();

        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        for (Iterator<?> it = selection.iterator(); it.hasNext();) {
            Object next = it.next();
            if (next instanceof IBdcTransition) {
                selectedElements.add((IBdcTransition) next);
            }
        }

        return selectedElements;
    }

    /**
     * 
     * @param provider
     */
    public void setColorProvider(IColorProvider provider) {
        // Used from the next labeling pass onward, such as after refresh.
        this.colorProvider = provider;
    }

}
