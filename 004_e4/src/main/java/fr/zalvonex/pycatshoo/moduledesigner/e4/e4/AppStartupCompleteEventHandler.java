/*
 * When the workbench signals that startup is complete, this handler takes the active shell from
 * the Eclipse context and registers it as the parent shell in the registry. It then builds the
 * module designer UI on that shell and applies the theme named in Config. Finally it puts a window
 * close handler into the main window's context, so that closing the window is left to the
 * designer's canClose check. The window and context come from the constructor and must be set
 * before the event arrives.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.e4;

import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Module designer startup complete handler
 */
public class AppStartupCompleteEventHandler implements EventHandler {
    /**
     * Main window whose own context receives the close handler.
     */
    private MWindow theWindow;

    /**
     * Context that provides the active shell and the theme engine.
     */
    private IEclipseContext m_context;

    /**
     * @brief Constructor
     * 
     * @param window window
     * @param context context
     */
    AppStartupCompleteEventHandler(MWindow window, IEclipseContext context) {
        theWindow = window;
        m_context = context;
    }

    /**
     * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi.service.event.Event)
     */
    @Override
    public void handleEvent(Event event) {
        // The shell is looked up by key and cast. The same instance becomes both the registry's
        // parent shell and the parent of the designer UI.
        Shell shell = (Shell) m_context.get("activeShell");
        IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, shell);

        ModuleDesigner.getInstance().create(shell);

        // Set the theme
        IThemeEngine engine = m_context.get(IThemeEngine.class);
        // With false, the theme engine does not remember this theme, so the theme comes from
        // Config on each start.
        engine.setTheme(Config.getTheme(), false);

        // Handler to confirm if saving is need before closing window
        theWindow.getContext().set(IWindowCloseHandler.class, new IWindowCloseHandler() {
            @Override
            public boolean close(MWindow window) {
                // A false result vetoes the close, so unsaved work can block it.
                return ModuleDesigner.getInstance().canClose();
            }
        });
    }

}
