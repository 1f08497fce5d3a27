/*
 * Connects the system designer application to the Eclipse 4 workbench. createInstance builds the
 * object around an MApplication model, publishes it through the inherited static instance field,
 * then initializes it with the chosen module. handleEvent runs once the workbench has started: it
 * wires up the shell, theme and close veto, then hides parts the loaded configuration does not
 * use. The part helpers share one EPartService that is fetched lazily, and they reactivate the
 * first window's context on every use.
 */
package fr.zalvonex.pycatshoo.standalone;

import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class SystemDesignerE4 extends PycatshooApplication implements EventHandler {

    private MApplication application;
    /**
     * Stays null until the first getPartService call fills it from the application context.
     */
    private EPartService partService = null;

    /**
     * Creates an instance of SystemDesignerE4
     * 
     * @param module the module description
     * @param window the application model
     * @return the created instance
     */
    public static SystemDesignerE4 createInstance(ModuleDesc module, MApplication window) {
        SystemDesignerE4 sd = new SystemDesignerE4();
        // The model must be stored before init runs, because the part helpers and handleEvent read
        // it.
        sd.application = window;
        // The static instance is set before init and checkModule, so it is already in place while
        // they run.
        instance = sd;
        sd.setRefreshRequired(false);
        sd.init(module);
        sd.checkModule();
        return sd;
    }

    /**
     * Getter for {@link #partService}
     * 
     * @return the {@link #partService}
     */
    EPartService getPartService() {
        // The lookup happens once; later calls reuse the cached service.
        if (partService == null) {
            partService = application.getContext().get(EPartService.class);
        }
        // Runs on every call, not only the first, so each part operation runs with the first
        // window's context active; this assumes the model has at least one window.
        application.getChildren().get(0).getContext().activate();
        return partService;
    }

    /**
     * Hides the part with the given id
     * 
     * @param partId the part id
     */
    public void hidePart(final String partId) {
        // Reading the partService field directly works only because getPartService has just filled
        // it.
        getPartService().hidePart(partService.findPart(partId));
    }

    /**
     * Shows the part with the given id
     * 
     * @param partId the part id
     */
    public void showPart(final String partId) {
        getPartService().showPart(partId, EPartService.PartState.ACTIVATE);
    }

    @Override
    public void setPartVisible(String partId, boolean visible) {
        // Every part whose element id matches is updated, not only the first match.
        for (MPart p : getPartService().getParts())
            if (p.getElementId().equals(partId)) {
                p.setVisible(visible);
                // A part that is made visible is activated only when it is the first child of its
                // parent container; hiding never changes activation.
                if (visible && p.getParent().getChildren().get(0) == p)
                    getPartService().activate(p);
            }
    }

    @Override
    public void handleEvent(Event event) {
        // CREATE builds the result part without bringing it to the front.
        getPartService().showPart("fr.zalvonex.pycatshoo.systemdesigner.e4.part.result", EPartService.PartState.CREATE);
        // The shell found under "activeShell" is shared three ways: in the registry as the parent
        // shell, on this application, and as the target of the default exception handler.
        Shell shell = (Shell) application.getContext().get("activeShell");
        IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, shell);
        setShell(shell);
        SwtUtil.activateDefaultExceptionHandler(shell);
        IThemeEngine engine = application.getContext().get(IThemeEngine.class);
        // Applies the theme id stored in Config.
        engine.setTheme(Config.getTheme(), false);
        // Returning false from close stops the window from closing, so closing depends entirely on
        // canClose.
        application.getChildren().get(0).getContext().set(IWindowCloseHandler.class, new IWindowCloseHandler() {
            @Override
            public boolean close(MWindow window) {
                return PycatshooApplication.getInstance().canClose();
            }
        });
        // hide the different parts depending on the open configuration
        if (!getBdc().getSimulation()) {
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.compositepart.simu");
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.part.interactivesimulation");
        }
        if (!getBdc().getSeqExploration())
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.compositepart.seqe");
        // A fault-tree quantifier of NONE removes the fault-tree composite part.
        if (getBdc().getFaultTree() == FtQuantifierType.NONE)
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.compositepart.ft");
        // The processings part appears only when the configuration lists at least one processing.
        if (getBdc().getProcessings().isEmpty())
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.compositepart.processings");
        if (!getBdc().getMDP())
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.compositepart.mdp");
        // The saved mode hides the expert parts, as the Mode menu does.
        if (Config.getMode() != Mode.EXPERT)
            for (String part : new String[] { "parameter", "quantification", "system", "bdc" })
                setPartVisible("fr.zalvonex.pycatshoo.standalone.part." + part, false);
        // Any failure while loading the HPC settings is ignored so startup can continue; the check
        // below then hides the HPC part if Nni is still null.
        try {
            Config.loadHPC();
        } catch (Exception e) {
        }
        if (Config.getNni() == null || !getBdc().getSimulation())
            hidePart("fr.zalvonex.pycatshoo.systemdesigner.e4.compositepart.HPC");
        // Outside dev mode, this looks through the items of the first main-menu entry and hides
        // any item labelled exactly "Recent files". Items without a label are skipped.
        if (!Config.devMode)
            ((MMenu) application.getChildren().get(0).getMainMenu().getChildren().get(0)).getChildren().stream().forEach(m -> {
                if (m.getLabel() != null && m.getLabel().equals("Recent files"))
                    m.setVisible(false);
            });
    }
}
