/*
 * Builds a page holding an execution widget that starts either a quantification run or a
 * verification run of the currently selected treatment through an Engine. Before a run, the
 * widget's pre-launch hook rejects more than one active sequence filter. It then asks a dialog for
 * CPU count, result folder and file prefix. These values are kept in fields that the run runnable
 * reads and that serve as dialog defaults on the next launch. Both runnables report their outcome
 * in the widget log and in a dialog on the display thread. Outside expert mode, they delete the
 * engine's program directory unless it is the result directory.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.execution;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.exception.ManualInteruptionException;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.swt.core.dialog.ExecutionWidget;
import fr.zalvonex.ibee.swt.core.dialog.IRunnableWithProgress;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.systemdesigner.q.Engine;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.OpenResultCommand;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.LaunchDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Quantification Page
 */
public class QuantificationPage extends PycatshooPage {
	
	/**
	 * Console page' execution widget
	 */
	private ExecutionWidget exec;

	/**
	 * Parent composite
	 */
	private Composite parent;
	
	/**
	 * folder path where to put the results
	 */
	File resultDir=null;
	/**
	 * The default number of CPUs
	 */
	int nrCPUs=-1;
	/**
	 * File prefix of result files
	 */
	String filePrefix=null;	

	/**
	 * Creates the Quantification Page
	 * @see PycatshooPage#create(Composite)
	 */
	@Override
	public void create(Composite parent) {
		this.parent=parent;
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createLaunch(composite);
	}

	/**
	 * Create a execution Widget;
	 * 
	 * @param parent composite
	 */
	private void createLaunch(Composite parent) {
		// The pre-launch hook returns false either when the filter rule fails or when the dialog
		// is not validated; in both cases no engine is built.
		this.exec = new ExecutionWidget() {
			protected boolean launchPre() {
				IQBase q=getCurrentQBase();
				if (q!=null) {
					// Counts only active filters, so with two active filters nb becomes 2, the
					// info box is shown and the launch dialog never opens.
					int nb=0;
					for(ISequenceFilter sf : q.getSequenceFilters()) {
						if (sf.getActive()) {
							nb=nb+1;
						}
					}
					if (nb>1) {
						SwtUtil.info("Sequence filter","There must be at most 1 sequence filter.",QuantificationPage.this.getShell());
						return false;
					}
				}

				LaunchDlg dlg = new LaunchDlg(QuantificationPage.this.getShell(),false);
				// The CPU count is forced to 1 only when nothing was chosen before and a Q base or
				// MDP is selected; otherwise -1 is passed to the dialog as is.
				if ((q!=null) || (getCurrentMDP()!=null)){
					if (nrCPUs < 0) nrCPUs = 1;
				}
				// Folder priority is the folder chosen on a previous launch, then the globally
				// remembered last result folder.
				String resultfolder=(resultDir == null ? null : resultDir.getPath());
				if (resultfolder==null) resultfolder=Config.lastResultFolder;
				// The prefix is derived from the treatment only once; later launches reuse the
				// last dialog value even if another treatment is selected.
				if (filePrefix==null) filePrefix=Engine.getDefaultFilePrefix(getCurrentTreatment());
				dlg.setNrCPUs(nrCPUs);
				dlg.setResultFolder(resultfolder);
				dlg.setFilePrefix(filePrefix);
				dlg.open();
				boolean valid=dlg.isValid();
				if (valid) {
					// Fields are overwritten only on a valid dialog, so cancelling keeps the
					// previous launch's values as defaults.
					nrCPUs=dlg.getNrCPUs();
					filePrefix=dlg.getFilePrefix();
					resultDir=new File(dlg.getResultFolder());
					
					if(resultDir.exists()) {
						// Each branch deletes the output files its quantification type writes
						// under this prefix, so stale results of an earlier run are not mistaken
						// for new ones; any other type deletes nothing.
						if(getQuantificationType()=="current_quantification") {
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + ".pyr").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_seq.html").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_seq.xml").delete();
							// This error file carries no prefix, so it is removed whatever prefix
							// was chosen.
							new File(resultDir.getAbsolutePath() + File.separator + "ErrorSeqSeed.txt").delete();							
						}
						else if(getQuantificationType()=="current_seq_explo") {
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + ".pyr").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_seq.html").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_seq.xml").delete();
						}
						else if(getQuantificationType()=="current_ft") {
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + ".pyr").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_ft.xml").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_imp_factors.txt").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_min_cutsets.txt").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_unavailability.txt").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_unreliability.txt").delete();
							new File(resultDir.getAbsolutePath() + File.separator + filePrefix + "_sensitivity.txt").delete();
						}
					}

				}
				return valid; 
			}
		};
		
		this.exec.setCreateProgressBar(true);
		
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				// A new engine is built per run from the fields set by the pre-launch hook, which
				// therefore has to run before this runnable.
				Engine engine = new Engine();
				engine.setResultDir(resultDir);
				engine.setFilePrefix(filePrefix);
				engine.setNrCPUs(nrCPUs);
				ITBase tb=getCurrentTreatment();
				engine.setEnv(getSystem(), getBdc(), tb);
				// Total work units given to the progress monitor: 4 for treatments that are not Q
				// bases, the sequence count for an IQ, and 1100 for other Q bases.
				int NbSimulation=4;
				if (tb instanceof IQBase) {
					// The stylesheet path joins the configured XSL folder and the treatment's file
					// name, and is dropped when it does not name an existing regular file.
					engine.setSeqXslFile(new File(Config.getXslPath()+File.separator+((IQBase)tb).getXslFile()).getAbsolutePath());
					if ((engine.getSeqXslFile()!=null)&&(!new File(engine.getSeqXslFile()).isFile())) {
						engine.setSeqXslFile(null);						
					}
					if (tb instanceof IQ) {
						NbSimulation=((IQ)tb).getNrSequences();
					} else {
						NbSimulation=1100;
					}
					
				}
				// The exception is kept so that reporting happens in finally, after
				// monitor.done().
				Exception exception = null;
				try {
					engine.setHandler(exec);
					monitor.beginTask("Quantifying '" + tb.getName() + "' to '" + resultDir.getAbsolutePath() + File.separator + filePrefix + ".pyr" +"' ...",NbSimulation);
					engine.setMonitor(monitor);
					engine.execute();
				} catch (Exception e) {
					exception = e;
				} finally {
					monitor.done();

					if (exception != null) {
						// A manual interruption counts as a cancellation and still cleans up the
						// program directory; other failures keep it and only log the error.
						if (exception instanceof ManualInteruptionException) {
							show_info("Execution Cancelled.");
							if ((engine.getProgramDir()!= engine.getResultDir())){
								if(Config.getMode() != Mode.EXPERT) { 	deleteDirectory(engine.getProgramDir());}
							}

						} else {
							exec.log(exception.getMessage(), LogLevel.ERROR);
							fr.zalvonex.ibee.core.log.Logger.log(exception);
							show_error("Execution Aborted. Please analyse the log.");
						}
					} else {
						if (monitor.isCanceled()) {
							show_info("Execution Cancelled.");
						} else {
							show_info("Execution Finished.");

							// The result is opened only after a run that neither failed nor was
							// cancelled and that produced a result file.
							if (engine.getResultFile() != null) {
								showResult(engine.getResultFile());
							}
						}

						if ((engine.getProgramDir()!= engine.getResultDir())){
							if(Config.getMode() != Mode.EXPERT) { 	deleteDirectory(engine.getProgramDir());}
					 	}
					}
				}
			}
		};
		this.exec.setRunnable(runnable);
		
		IRunnableWithProgress verifRunnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				// Verification sets no result folder or prefix, passes zero CPUs and always
				// reports 4 work units.
				Engine engine = new Engine();
				ITBase tb=getCurrentTreatment();
				engine.setEnv(getSystem(), getBdc(), tb);
				engine.setNrCPUs(0);
				int NbSimulation=4;
				
				Exception exception = null;
				try {
					engine.setHandler(exec);
					monitor.beginTask("Verifying '" + tb.getName() + "' ...",NbSimulation);
					engine.setMonitor(monitor);
					engine.verify();
				} catch (Exception e) {
					exception = e;
				} finally {
					monitor.done();

					if (exception != null) {
						if (exception instanceof ManualInteruptionException) {
							show_info("Verification Cancelled.");
							if ((engine.getProgramDir()!= engine.getResultDir())){
								if(Config.getMode() != Mode.EXPERT) { 	deleteDirectory(engine.getProgramDir());}
							}

						} else {
							exec.log(exception.getMessage(), LogLevel.ERROR);
							fr.zalvonex.ibee.core.log.Logger.log(exception);
							show_error("Verification Aborted. Please analyse the log.");
						}
					} else {
						if (monitor.isCanceled()) {
							show_info("Verification Cancelled.");
						} else {
							show_info("Verification finished successfully.");
						}

						if ((engine.getProgramDir()!= engine.getResultDir())){
							if(Config.getMode() != Mode.EXPERT) { 	deleteDirectory(engine.getProgramDir());}
					 	}
					}
				}
			}
		};
		this.exec.setVerifRunnable(verifRunnable);

		
		this.exec.create(parent, SWT.H_SCROLL);
	}
	
	   /**
	    * Function to delete a directory and all its content
	    * @param directoryToBeDeleted: File to be deleted
	    * @return A boolean indicating if the deletion was ok
	    */
	   boolean deleteDirectory(File directoryToBeDeleted) {
		    // listFiles returns null for a plain file, so recursion stops there; children are
		    // deleted first because a non-empty directory cannot be removed.
		    File[] allContents = directoryToBeDeleted.listFiles();
		    if (allContents != null) {
		        for (File file : allContents) {
		            deleteDirectory(file);
		        }
		    }
		    // Failures on children are ignored; only the outcome for the top-level entry is
		    // returned.
		    return directoryToBeDeleted.delete();
		}

	/**
	 * Call after the execution is finished
	 * 
	 * @param msg
	 *            a String
	 */
	private void show_error(final String msg) {
		exec.log(msg, LogLevel.ERROR);
		// syncExec runs the dialog on the display thread and waits for it, which lets the
		// runnables call this method from their own thread.
		getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				SwtUtil.showError("Execution ", msg, getShell());
			}
		});
	}

	/**
	 * Call after the execution is finished
	 * 
	 * @param msg
	 *            a String message
	 */
	private void show_info(final String msg) {
		// Logs the message in the widget first, then shows it in a modal information box on the
		// display thread.
		exec.log(msg, LogLevel.INFO);
		getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				SwtUtil.showInfo("Execution", msg, getShell());
			}
		});
	}

	/**
	 * Open the result file
	 * 
	 * @param file
	 *            a File
	 */
	protected void showResult(final File file) {
		final OpenResultCommand cmd = new OpenResultCommand(getApplication(), file);

		try {
			cmd.execute();
		} catch (final ExecutionException e) {
			// Errors from opening the result are shown on the display thread and also written to
			// the application log.
			getShell().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					SwtUtil.showError(e, getShell());
				}
			});
			fr.zalvonex.ibee.core.log.Logger.log(e);
		}
	}

	/**
	 * @see PycatshooPage#refreshPage()
	 */
	@Override
	public void refreshPage() {
		// This page has no content to reload, so only the flag is cleared.
		refreshRequired = false;//nothing to do

	}

	/**
	 * Identifier of this page
	 */
	@Override
	public String getId() {
		return "q_page";
	}

}
