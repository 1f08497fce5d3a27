/*
 * Starts the standalone application during the workbench ProcessAdditions phase. It reads the
 * command-line arguments, loads the configuration, chooses a module and creates the
 * SystemDesignerE4 instance. It then subscribes that instance to the startup-complete event, so
 * its handleEvent runs only after the workbench UI exists. The module comes from the module option
 * when one is given, or from a blocking selection dialog otherwise.
 */
package fr.zalvonex.pycatshoo.standalone.e4;

import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.standalone.SystemDesignerE4;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDescLoader;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.ModuleSelectionDlg;
import fr.zalvonex.pycatshoo.util.CliUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class E4LifeCycle {

    @ProcessAdditions
    void processAdditions(MApplication app, EModelService modelService, IEventBroker eventbroker) {
        String[] args = Platform.getApplicationArgs();
        // check for command line args
        if (CliUtil.containsOption("devMode", args)) {
            // Dev mode is set before Config.load runs, so it applies throughout the configuration
            // load and later in SystemDesignerE4.handleEvent.
            Config.devMode = true;
            String path = CliUtil.getOption("devXsl", args);
            if (path != null)
                Config.setXslPath(path);
            System.setProperty("debug", "true");
        }
        // load configuration
        Config.load("System designer", "systemdesigner.properties", Platform.getLocation().toOSString());
        ModuleDesc module = getModule();
        // The process exits with -1 when the dialog is cancelled or the module cannot be loaded.
        if (module == null)
            System.exit(-1);
        PycatshooModulesUtil.addBdc(module.name, module.path);
        SystemDesignerE4 instance = SystemDesignerE4.createInstance(module, app);
        // The instance is only subscribed here; its handleEvent runs once the workbench reports
        // that startup is complete.
        eventbroker.subscribe("org/eclipse/e4/ui/LifeCycle/appStartupComplete", instance);
    }

    public static String getModulesLocation() {
        String path = Config.getModulesDirectory();
        // if the modules path has not been set in the config file, uses the default path
        if (path == null || path.trim().equals(""))
            path = Platform.getInstallLocation().getURL().getFile() + File.separator + "modules";
        return path;
    }

    private ModuleDesc getModule() {
        String customModulePath = CliUtil.getOption("module", Platform.getApplicationArgs());
        String modulesDir = getModulesLocation();
        if (customModulePath == null) {
            List<String> modulePathes = FileUtil.readDirs(modulesDir, false, null, modulesDir + File.separator);
            // Sorting ignores case, so "alpha", "Beta", "gamma" stay in that order rather than
            // uppercase names coming first.
            Collections.sort(modulePathes, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
            List<ModuleDesc> modules = new ArrayList<>();
            for (String modulePath : modulePathes) {
                ModuleDesc module = ModuleDescLoader.loadModuleDesc(modulePath);
                // Directories whose description fails to load are left out of the list offered to
                // the user.
                if (module != null)
                    modules.add(module);
            }
            ModuleSelectionDlg dlg = new ModuleSelectionDlg(null);
            dlg.setModules(modules);
            // Blocking makes open() return only after the user closes the dialog, so the result
            // checks below see the final choice.
            dlg.setBlocking(true);
            dlg.open();
            if (!dlg.isValid())
                return null;
            return dlg.getSelectedModule();
        } else {
            // The value of the module option is resolved relative to the modules directory; a null
            // result here also leads to exit.
            return ModuleDescLoader.loadModuleDesc(modulesDir + File.separator + customModulePath);
        }
    }
}
