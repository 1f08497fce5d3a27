/*
 * Loads a .pyr result into a Result and shows it on the result page. The file is given to the
 * constructor or chosen in a dialog, and it is read as XML into a result-domain resource. Only an
 * IPycatshooResult root is displayed; any other root ends the command without a message. Files in
 * the same folder sharing the base name are attached when they exist. These are a sequence XML
 * with a user-chosen stylesheet (or else a sequence HTML), cut sets, importance factors,
 * sensitivity, unavailability, unreliability and an MDP strategy whose choices are written into
 * the result. The result part is then shown on the display thread.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceFactory;
import fr.zalvonex.ibee.swt.core.dialog.SwtPropertyDlg;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.property.EnumProperty;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResultDomain;
import fr.zalvonex.pycatshoo.reader.XmlModelReader_PP;
import fr.zalvonex.pycatshoo.systemdesigner.Result;
import fr.zalvonex.pycatshoo.systemdesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results.ResultPage;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpenResultCommand implements ICommand {
    
    private PycatshooApplication application;

    /**
     * Set by the constructor or by the dialog; once chosen it stays set, so a later execute reuses
     * it without prompting.
     */
    private File file;
    
    public OpenResultCommand(PycatshooApplication application, File file) {
        this.application = application; 
        this.file = file;
    }

    @Override
    public void execute() {
        if (file == null) {
            String resultFile = SwtUtil.prompt_file_path_read(
                    "Open Pycatshoo Result",
                    Config.lastResultFolder,
                    application.getShell(), 
                    new String[] { "*.pyr" }, 
                    null);
            if (resultFile != null && resultFile.length() > 0) {
                file = new File(resultFile);
            }
        }
        if (file == null) {
            return;
        }
        
        if(!FileUtil.fileExists(file.getAbsolutePath())) {
            // A missing file raises IbeeException, while read failures below are wrapped in
            // ExecutionException.
            throw new IbeeException("Result '" + file + "' not found.");
        }

        IElement root = null;
        try {
            IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
            XmlModelReader_PP reader = new XmlModelReader_PP(IPycatshooResultDomain.instance);
            reader.read(file, resource);
            root = resource.getRoot();
        }
        catch (Exception e) {
            throw new ExecutionException(e);
        }

        if(root instanceof IPycatshooResult) {
            Result result = new Result();
            result.xmlResult = file;
            result.pycatshooResult = (IPycatshooResult) root;
            // The base name drops the last extension: results/run1.pyr gives run1, so the
            // companions are run1_seq.xml, run1_seq.html, run1_strat.xml and so on.
            String baseName = file.getName().substring(0, file.getName().lastIndexOf('.'));
            File seqXML = new File(file.getParent(), baseName + "_seq.xml");
            File seqFile = new File(file.getParent(), baseName + "_seq.html");
            // When the sequence XML exists, the HTML is attached only together with a chosen
            // stylesheet, so choosing none attaches neither file; the HTML alone is used only when
            // there is no XML.
            if (seqXML.exists()) {
                ArrayList<Object> files = new ArrayList<>();
                ArrayList<String> labels = new ArrayList<>();
                for (File xslFile : Config.getXslFiles()) {
                    files.add(xslFile);
                    labels.add(xslFile.getName());
                }
                EnumProperty<Object> ep = new EnumProperty<Object>("Stylesheet", "Style sheet", files, labels);
                // Null is allowed so the user can pick no stylesheet.
                ep.setNullAllowed(true);
                PropertyDialog pd = new PropertyDialog();
                pd.addProperty(ep);
                final SwtPropertyDlg dlg = new SwtPropertyDlg(pd, application.getShell());
                // If opening fails on the calling thread, the dialog is opened again through
                // syncExec on the display thread, which SWT requires for widget access.
                try {
                    dlg.open();
                }
                catch (Exception e) {
                    application.getShell().getDisplay().syncExec(new Runnable() {
                        public void run() {
                            dlg.open();                            
                        }
                    });
                }
                
                // Cancelling the dialog abandons the whole result, not just the stylesheet.
                if (!dlg.isValid())
                    return;

                if (ep.getValue() != null) {
                    result.seqXmlResult = seqXML;
                    result.sequenceResult = seqFile;
                    result.xslFile = (File) ep.getValue();
                }
            }
            else if (seqFile.exists()) {
                result.sequenceResult = seqFile;
            }
            File cutsFile = new File(file.getParent(), baseName + "_min_cutsets.txt");
            File impFile = new File(file.getParent(), baseName + "_imp_factors.txt");
            File sensFile = new File(file.getParent(), baseName + "_sensitivity.txt");
            File unavailFile = new File(file.getParent(), baseName + "_unavailability.txt");
            File unreliaFile = new File(file.getParent(), baseName + "_unreliability.txt");
            File strategyFile = new File(file.getParent(), baseName + "_strat.xml");
    
            if (cutsFile.exists()) {
                result.minCutsetsResult = cutsFile;
            }
            if (impFile.exists()) {
                result.impFactorsResult = impFile;
            }
            if (sensFile.exists()) {
                result.sensitivityResult = sensFile;
            }
            if (unavailFile.exists()) {
                result.unavailabilityResult = unavailFile;
            }
            if (unreliaFile.exists()) {
                result.unreliabilityResult = unreliaFile;
            }
            if (strategyFile.exists()) {
                result.mdpStrategyResult = strategyFile;
                try {
	                // Strategy layout: the root holds a REWARD attribute, and each TR child names
	                // a transition whose CH children carry choice indexes in attribute I, stored
	                // in document order.
	                Document doc = XmlUtil.readXmlFile(strategyFile);
	                result.pycatshooResult.setMDPReward(doc.getDocumentElement().getAttribute("REWARD"));
					for (Node transition = doc.getDocumentElement().getFirstChild(); transition != null; transition = transition.getNextSibling()) {
						if (transition.getNodeName().equals("TR")) {
							int[] choices = result.pycatshooResult.getTransitionStrategies().getOrDefault(((Element)transition).getAttribute("NAME"), null);
							if (choices == null) {
								throw new ExecutionException("Transition non gérée " + ((Element)transition).getAttribute("NAME"));
							}
							int i = 0;
							for (Node choice = transition.getFirstChild(); choice != null; choice = choice.getNextSibling()) {
								if (choice.getNodeName().equals("CH")) {
									choices[i++] = Integer.valueOf(((Element)choice).getAttribute("I"));
								}
							}
						}
					}
				} catch (Exception e1) {
					throw new ExecutionException(e1);
				}
                
            }
            
            String label = result.pycatshooResult.getName();            
            ResultPage page = (ResultPage) application.getPage(UiConstants.RESULT_PAGE);
            page.showResult(result, label);
            // syncExec shows the part on the display thread, and execute waits until that is done.
            application.getShell().getDisplay().syncExec(new Runnable() {
                
                @Override
                public void run() {
                    application.showPart("fr.zalvonex.pycatshoo.systemdesigner.e4.part.result");                    
                }
            });
        }
    }
}
