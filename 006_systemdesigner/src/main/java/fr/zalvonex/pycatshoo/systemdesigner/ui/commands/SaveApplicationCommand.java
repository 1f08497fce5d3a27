package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.ibee.swt.core.dialog.SwtConfirmationDlg;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SystemModelSavedEvent;

/**
 * Commande de sauvegarde d'un système
 *
 */
public class SaveApplicationCommand implements ICommand {

    /** id de sérialisation */
    private static final long serialVersionUID = 1L;

    /** application */
    private PycatshooApplication application;

    /** mode sauvegarde sous = prompt d'un nouveau nom */
    private boolean saveAs;

    /**
     * Constructeur
     * 
     * @param application
     *            application
     * @param saveAs
     *            mode 'sauvegarder sous' = prompt demandant le nom du fichier
     */
    public SaveApplicationCommand(PycatshooApplication application, boolean saveAs) {
	this.application = application;
	this.saveAs = saveAs;
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.zalvonex.ibee.core.command.ICommand#execute()
     */
    @Override
    public void execute() {
	IbeeResource resource = application.getDiagramPage().getResource();

	// The saved event fires only after a successful write. A cancelled prompt, a refused overwrite
	// or a write error fires nothing.
	boolean success = writeResource(resource);
	if (success) {
	    application.fireEvent(new SystemModelSavedEvent(application));
	}
    }

    /**
     * Ecrit le fichier de sauvegarde de la ressource
     * 
     * @param resource
     *            ressource à sauvegarder
     * @return true si réussite
     */
    private boolean writeResource(IbeeResource resource) {
	String filePath = Config.getCurrentSystemFile();

	// The user is prompted when "save as" is requested or when the system has no file yet.
	if (saveAs || filePath == null) {
	    filePath = promptFilePath();

	    // Overwrite confirmation applies only to a path chosen in the prompt. A plain save to the
	    // current file overwrites it without asking.
	    if (FileUtil.fileExists(filePath)) {
		boolean confirmed = SwtConfirmationDlg.confirm("Save Pycatshoo Model", //$NON-NLS-1$
			"File '" + filePath + "' exists!" + "\nDo you want to overwrite?", //$NON-NLS-1$ //$NON-NLS-2$
			application.getShell());
		if (!confirmed) {
		    return false;
		}
	    }
	}

	// A null path here means the file prompt was cancelled.
	if (filePath == null) {
	    return false;
	}

	XmlLocalResourceWriter writer = new XmlLocalResourceWriter();
	try {
	    writer.write(resource, filePath, -1);
	    // The current file, the title path and the modified flag change only after the write
	    // succeeds. A failed save keeps the previous file and the unsaved state.
	    Config.setCurrentSystemFile(filePath);
	    application.setFilePath(filePath);
	    application.setModified(false);
	    return true;
	} catch (Exception e) {
	    SwtUtil.error("Error while saving system", e, application.getShell()); //$NON-NLS-1$
	    Logger.log(e);
	    return false;
	}
    }

    /**
     * Demande le chemin du fichier de sauvegarde du système
     * 
     * @return chemin du fichier (extension .psd ajoutée si absente), ou null
     */
    private String promptFilePath() {
	String result = SwtUtil.prompt_file_path_save("Save Pycatshoo System", Config.getCurrentSystemFile(), //$NON-NLS-1$
		application.getShell(), true, new String[] { "*.psd" }, null); //$NON-NLS-1$

	// The extension check ignores case: "model.PSD" is kept, and "model" becomes "model.psd".
	if (result != null && !result.toLowerCase().endsWith(".psd")) //$NON-NLS-1$
	    result += ".psd"; //$NON-NLS-1$

	return result;
    }

}
