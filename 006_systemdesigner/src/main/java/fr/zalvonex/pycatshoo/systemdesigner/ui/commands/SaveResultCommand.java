package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.reader.XmlModelWriter_PP;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * Commande de sauvegrade d'un résultat pycatshoo
 * 
 */
public class SaveResultCommand implements ICommand {

    /** id de sérialisation */
    private static final long serialVersionUID = 1L;

    /** résultat à sauvegarder */
    private IElement result;

    /** shell */
    private Shell shell;

    /** fichier dans lequel le résultat a été sauvegardé */
    private File file;

    /** repertoire dans lequel le dernier fichier de résultat a été écrit */
    private static String lastDir;

    /**
     * Constructeur
     * 
     * @param result
     *            résultat à sauvegarder
     * @param shell
     *            shell
     */
    public SaveResultCommand(IElement result, Shell shell) {
	this.result = result;
	this.shell = shell;
    }

    /**
     * {@inheritDoc}
     * 
     * @see fr.zalvonex.ibee.core.command.ICommand#execute()
     */
    @Override
    public void execute() throws ExecutionException {
	String resultFile = promptFilePath();

	// A null or empty path means the user cancelled, so nothing is written.
	if (resultFile == null || resultFile.length() == 0) {
	    return;
	}

	// The extension picks the format: ".csv" writes CSV and anything else writes XML. For example,
	// "out.txt" becomes "out.txt.xml".
	boolean xml = resultFile.toLowerCase().endsWith(".xml"); //$NON-NLS-1$
	if (!xml && !resultFile.toLowerCase().endsWith(".csv")) { //$NON-NLS-1$
	    resultFile += ".xml"; //$NON-NLS-1$
	    xml = true;
	}

	try {
	    XmlModelWriter_PP writer = new XmlModelWriter_PP();
	    // file is assigned before the write runs, so getFile returns this path even when the write
	    // throws.
	    writer.write(result, file = new File(resultFile), xml);
	} catch (Exception e) {
	    // Any failure reaches the caller as an ExecutionException.
	    throw new ExecutionException(e);
	}
    }

    /**
     * Demande le chemin du fichier de résultat à écrire
     * 
     * @return chemin du fichier de résultat, ou null
     */
    private String promptFilePath() {
	// lastDir is static, so the folder of the last chosen path becomes the start folder for every
	// later result save.
	String result = SwtUtil.prompt_file_path_save("Save Pycatshoo Result", lastDir, shell, true, //$NON-NLS-1$
		new String[] { "*.xml", "*.csv" }, new String[] { "XML files", "CSV Files" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	if (result != null)
	    lastDir = FileUtil.extractFileDir(result);

	return result;
    }

    /**
     * @return The file written.
     */
    public File getFile() {
	return file;
    }
}
