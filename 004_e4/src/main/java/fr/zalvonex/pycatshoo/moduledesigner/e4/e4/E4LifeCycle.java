package fr.zalvonex.pycatshoo.moduledesigner.e4.e4;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * E4 Life cycle adapted for Pycatshoo module designer
 */
public class E4LifeCycle {
    /**
     * @brief Process additional lifycycle members
     * 
     * @param eclipse_context the context
     * @param app the application
     * @param modelService the model service
     * @param eventbroker the event broker
     */
    @ProcessAdditions
    void processAdditions(IEclipseContext eclipse_context, MApplication app, EModelService modelService, IEventBroker eventbroker) {
        // Load the pycatshoo properties file
        Config.load("Module designer", "moduledesigner.properties", Platform.getLocation().toOSString());

        // Create wrapper
        ModuleDesigner.createInstance();

        // Retreive the main window and register an event handler when the application has
        // finished loading
        MWindow window = (MWindow) modelService.find("fr.zalvonex.ecume.mainwindow", app);
        // Shell, theme and close handler are set up only after startup completes, when an active
        // shell exists. Config is loaded first because the handler reads the theme from it. The
        // window is the one with the id above, so renaming it in the model breaks this lookup.
        eventbroker.subscribe("org/eclipse/e4/ui/LifeCycle/appStartupComplete",
                new AppStartupCompleteEventHandler(window, eclipse_context));
    }
}
