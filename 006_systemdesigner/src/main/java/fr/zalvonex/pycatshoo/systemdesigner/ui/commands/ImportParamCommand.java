/*
 * Imports parameter values from an XML or CSV file into the current system through
 * PycatshooParameterScanner, using the current profile. A first scan runs with a fresh
 * unknown-names list. If it collects any names, the user can cancel, choose a correspondence CSV
 * that is loaded into the scanner, or go on without one. The file is then scanned again with the
 * list set to null. Any exception raised while scanning is logged and shown in an error dialog.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.q.PycatshooParameterScanner;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;

public class ImportParamCommand implements ICommand {
    private static final long serialVersionUID = 1L;
    
    /**
     * Static, so it is shared by every instance and the next import dialog opens in the folder of
     * the last chosen file.
     */
    private static File lastDir;

    @Override
    public void execute() throws ExecutionException {
        PycatshooApplication app = PycatshooApplication.getInstance();
        PycatshooParameterScanner scanner = new PycatshooParameterScanner(app.getSystem(), app.getBdc());
        scanner.setProfile(app.getProfile());

        String filePath = SwtUtil.prompt_file_path_read(
                "Import Pycatshoo Parameter", 
                lastDir == null ? null : lastDir.getAbsolutePath(), 
                app.getShell(), 
                new String[] { "*.xml", "*.csv" }, 
                new String[] { "PyCATSHOO parameter files", 
                    "Comma separated values files" } );
        
        if (filePath != null) {
            try {
                lastDir = new File(new File(filePath).getParent());
                // A new list on each run, so names from an earlier import cannot trigger the
                // prompt below.
                scanner.setUnknowns(new ArrayList<>());
                scanner.scan(filePath);
                
                if((scanner.getUnknowns() != null) && (!scanner.getUnknowns().isEmpty())) {
                    // The message shows only the first unknown name followed by "...".
                    int res = SwtUtil.confirm_with_cancel(
                            "Import Pycatshoo Parameter", 
                            "The csv file contains unknown variables "
                                    + scanner.getUnknowns().get(0) + "...\n"
                                    + "Do you want to use a correspondence file?", 
                            app.getShell());
                    // CANCEL returns without the second scan; NO goes straight to the rescan
                    // without loading correspondences.
                    if (res == SWT.CANCEL)
                        return;

                    if (res == SWT.YES) {
                        String corFilePath = SwtUtil.prompt_file_path_read(
                                "Choose a correspondence file", 
                                lastDir.getAbsolutePath(), 
                                app.getShell(), 
                                new String[]{"*.csv"}, 
                                new String[]{"Correspondences csv->PyCATSHOO"});
                        if (corFilePath == null)
                            return;
                        scanner.loadCorrespondances(corFilePath);
                    }                    
                    // Second scan with the list set to null, run after any correspondences are
                    // loaded.
                    scanner.setUnknowns(null);
                    scanner.scan(filePath);
                }
            }
            catch (Exception e) {
                Logger.log(e);
                SwtUtil.showError(e, app.getShell());
            }
        }
    }
}
