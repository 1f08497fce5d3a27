/*
 * Provides a page for sending a chosen configuration task and simulation to an HPC cluster, then
 * checking, cancelling or fetching results for that task. Each action button stores its action in
 * the job field (and, for results, the folder and prefix) and hands the shared runnable to the
 * execution widget. The runnable builds a fresh Engine from the selected task and simulation and
 * dispatches on that action. A task counts as in progress when it has both nni and job set. The
 * job id can be filled in by the widget's log override when a submission message is logged, and
 * that state drives which buttons are enabled and what the dropdown labels show.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.execution;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.exception.ManualInteruptionException;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.swt.core.dialog.ExecutionWidget;
import fr.zalvonex.ibee.swt.core.dialog.IRunnableWithProgress;
import fr.zalvonex.ibee.swt.core.dialog.SwtConfirmationDlg;
import fr.zalvonex.ibee.swt.core.util.DropdownField;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.systemdesigner.q.Engine;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.LaunchDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class HPCSimulationPage extends PycatshooPage {

	/**
	 * Dropdown to select the simulation */
	private DropdownField<ITBase> simulationDF;

	/**
	 * Dropdown to select the configuration task */
	private DropdownField<Config.Task> configDF;

	/**
	 * Task actions */
	Button ignoreErrorsBtn, launchBtn, statusBtn, cancelBtn, resultBtn;

	/**
	 * Label displaying the current tasks */
	private StyledText current;

	/**
	 * Execution-related data */
	private ExecutionWidget exec;

	/**
	 * Actions available */
	private enum Job {
		LAUNCH,
		STATUS,
		CANCEL,
		RESULT,
	};

	/**
	 * Ignore error */
	private boolean ignoreErrors = false;

	/**
	 * Regular expression to get the JobID out of the submission log */
	static Pattern re = Pattern.compile(".*Submitted batch job ([0-9]+).*");

	/** 
	 * The action to execute */
	private Job job;

	/**
	 * The result folder */
	private File resultDir;

	/**
	 * The simulation result prefix */
	private String filePrefix;

	@Override
	public void create(Composite parent) {
		// The given parent is wrapped in a new one-column composite so this page's layout stays
		// independent of the container.
		parent = new Composite(parent, SWT.NONE);
		parent.setLayout(SwtUtil.createLayout(1, 0));
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		/* Configuration and simulation selection */
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 2));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Options start empty and are filled by refreshPage; a change of selection re-evaluates
		// which buttons can be used.
		configDF = new DropdownField<Config.Task>("Configuration", "Selected configuration", new String[] {}, new Config.Task[] {}, null);
		configDF.add_modified_listener(new FieldData.I_Modified_Listener<Config.Task>() {
			@Override
			public void modified(Config.Task value) {
				refreshButtons();
			}
		});
		configDF.create(composite).setLayoutData(new GridData(500, SWT.DEFAULT));

		simulationDF = new DropdownField<ITBase>("Simulation", "Selected simulation", new String[] {}, new ITBase[] {}, null);
		simulationDF.add_modified_listener(new FieldData.I_Modified_Listener<ITBase>() {
			@Override
			public void modified(ITBase value) {
				refreshButtons();
			}
		});
		simulationDF.create(composite).setLayoutData(new GridData(500, SWT.DEFAULT));

		createButtons(parent);

		/* Execution monitoring */
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 2));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		exec = new ExecutionWidget() {
			@Override
			public void log(String msg, LogLevel level) {
				if (level == LogLevel.INFO) {
					Matcher m = re.matcher(msg);
					// On a match the id goes into whichever task is selected at that moment.
					if (m.matches())
						configDF.m_value.job = m.group(1);
				}
				super.log(msg, level);
			}
		};
		exec.setCreateLauncherHeader(false);
		exec.setCreateProgressBar(true);
		exec.create(composite, SWT.NONE);

		/* Listen to event */
		addEventListener("hpc_config_page");
	}

	/**
	 * Create the task action buttons */
	private void createButtons(Composite composite) {
		/* Composite that contains all the buttons */
		Composite compositeBtn = new Composite(composite, SWT.NONE);
		compositeBtn.setLayout(SwtUtil.createLayout(7, 2));
		compositeBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Button button = null;

		// Outside dev mode no checkbox is created and ignoreErrors keeps its default of false.
		if (Config.devMode) {
			button = ignoreErrorsBtn = new Button(compositeBtn, SWT.CHECK);
			button.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
			button.setText("Ignore errors");
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					ignoreErrors = ignoreErrorsBtn.getSelection();
				}
			}); 
		}
		button = launchBtn = new Button(compositeBtn, SWT.NONE);
		button.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		button.setText("Launch on HPC");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Config.Task task = configDF.m_value;
				// Only launch checks for a missing task here; the other actions rely on their
				// buttons being enabled only while a selected task is in progress.
				if (task == null) {
					SwtConfirmationDlg.error("Launch error", "You have to choose a task", getShell());
					return;
				}
				job = Job.LAUNCH;
				exec.execute(runnable);
			}
		}); 

		/* Status */
		button = statusBtn = new Button(compositeBtn, SWT.NONE);
		button.setLayoutData(launchBtn.getLayoutData());
		button.setText("Task status");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				job = Job.STATUS;
				exec.execute(runnable);
			}
		}); 

		/* Results */
		button = resultBtn = new Button(compositeBtn, SWT.NONE);
		button.setLayoutData(launchBtn.getLayoutData());
		button.setText("Get results");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				/* Get the name of the result file from the user */
				LaunchDlg dlg = new LaunchDlg(getApplication().getShell(), true);
				dlg.setFilePrefix("simuResult");
				dlg.setResultFolder(Config.lastResultFolder);
				dlg.open();

				/* Stop if the dialog was not validated */
				if (!dlg.isValid())
					return;

				/* The result folder */
				resultDir = new File(dlg.getResultFolder());
				// Checked here on the UI thread so an invalid folder stops before any HPC call is
				// made.
				if (!resultDir.isDirectory()) {
					SwtConfirmationDlg.error("Result error", "The directory " + resultDir + " does not exist", getShell());
					return;
				}

				/* The file prefix */
				filePrefix = dlg.getFilePrefix();
				if (filePrefix.isEmpty()) {
					SwtConfirmationDlg.error("Result error", "You have to provide a file prefix", getShell());
					return;
				}

				/* Execute the task */
				job = Job.RESULT;
				exec.execute(runnable);
			}
		}); 

		/* Terminate */
		button = cancelBtn = new Button(compositeBtn, SWT.NONE);
		button.setLayoutData(launchBtn.getLayoutData());
		button.setText("Terminate task");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				job = Job.CANCEL;
				exec.execute(runnable);
			}
		}); 

		/* The currently executing tasks */
		current = new StyledText(compositeBtn, SWT.SINGLE);
		current.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		current.setBackground(resultBtn.getBackground());
		// Called once the widgets exist, so the initial enabled states and task summary are shown
		// before any selection.
		refreshButtons();
	}

	/**
	 * Refresh all the buttons depending on task status */
	private void refreshButtons() {
		// syncExec runs the block on the display thread and waits for it, which lets the runnable
		// call this method after launch or cancel as well as from listeners.
		getShell().getDisplay().syncExec(new Runnable() { 
			public void run() {
				// A task is in progress only when it is selected and has both nni and job; launch
				// needs the opposite plus a selected simulation.
				boolean inProgress = configDF.m_value != null && configDF.m_value.nni != null && configDF.m_value.job != null;
				launchBtn.setEnabled(!inProgress &&  configDF.m_value != null && simulationDF.m_value != null);
				statusBtn.setEnabled(inProgress);
				resultBtn.setEnabled(inProgress);
				cancelBtn.setEnabled(inProgress);
				List<Config.Task> curTasks = Config.getCurrentTasks();
				if (!curTasks.isEmpty()) {
					String text = "Tasks in progress: ";
					current.setText(text + curTasks.stream().map(t -> t.getName()).collect(Collectors.joining(", ")));
					// For tasks "A" and "B" the text is "Tasks in progress: A, B"; the
					// 19-character prefix is painted red and the remaining 4 characters are bold.
					current.setStyleRange(new StyleRange(0, text.length(), 
							new Color (getShell().getDisplay(), 255, 0, 0), null));
					current.setStyleRange(new StyleRange(text.length(), current.getText().length() - text.length(), 
							null, null, SWT.BOLD));
				} else
					current.setText("No task in progress");
				// Rebuilds the dropdowns as well, so the "(in progress)" suffix follows the state
				// just changed.
				refreshPage();
			}
		});
	}

	@Override
	public void refreshPage() {
		refreshRequired = false;

		/* Update the configuration dropdown */
		List<Config.Task> allTasks = Config.getAllTasks();
		// Sorting by name gives a stable order for the dropdown each time the options are rebuilt.
		allTasks.sort((a, b) -> { return a.getName().compareTo(b.getName()); });
		configDF.update_options(
				allTasks.stream().map(t -> t.getName() + ((t.nni != null && t.job != null) ? " (in progress)" : "")).toArray(size -> new String[size]),
				allTasks.toArray(new Config.Task[0]));

		/* Update the simulation dropdown */
		List<ITBase> QBs = new ArrayList<>();
		QBs.addAll(getSystem().getQs());
		QBs.addAll(getSystem().getSEs());
		QBs.addAll(getSystem().getMDPs());
		QBs.sort((a, b) -> { return a.getName().compareTo(b.getName()); });
		simulationDF.update_options(
				QBs.stream().map(s -> ((s instanceof IQ) ? "Quantification: " : ((s instanceof ISE) ? "Seq exploration: " : "MDP Optimization")) + s.getName()).toArray(size -> new String[size]),
				QBs.toArray(new ITBase[0]));
	}

	@Override
	public String getId() {
		return "hpc_simu_page";
	}

	/**
	 * Run the selected HPC action. */
	IRunnableWithProgress runnable = new IRunnableWithProgress() {
		@Override
		public void run(IProgressMonitor monitor) throws IbeeException {
			Exception exception = null;
			try {
				/* Prepare the engine */
				Engine eng = new Engine();
				eng.setMonitor(monitor);
				eng.setHandler(exec);
				eng.setEnv(getSystem(), getBdc(), simulationDF.m_value);
				if (ignoreErrors)
					eng.setIgnoreErrors(true);

				/* Perform the selected action */
				if (job == Job.LAUNCH) {
					// Refuses a second launch of a task that already has nni and job, even though
					// the launch button should already be disabled.
					if (configDF.m_value.nni != null && configDF.m_value.job != null) 
						throw new Exception("This task is already being processed");
					monitor.beginTask( "Launching HPC simulation", 3 );
					eng.executeHPC(configDF.m_value);	
					// Only a task that has a job id after submission, for instance one captured by
					// the log override, is recorded as current and saved.
					if (configDF.m_value.job != null) {
						Config.addCurrentTask(configDF.m_value);
						Config.save();
					}
					refreshButtons();
				} else if (job == Job.CANCEL) {
					if (configDF.m_value.nni == null || configDF.m_value.job == null) 
						throw new Exception("This task is not being processed");
					monitor.beginTask( "Terminating HPC simulation", 1 );
					eng.cancelHPC(configDF.m_value.nni, configDF.m_value.cluster, configDF.m_value.job);	
					// The task is dropped from the current list only after cancelHPC returns
					// without throwing; on failure the finally block asks the user instead.
					Config.delCurrentTask(configDF.m_value);
					Config.save();
					refreshButtons();
				} else if (job == Job.STATUS) {
					if (configDF.m_value.nni == null || configDF.m_value.job == null) 
						throw new Exception("This task is not being processed");
					monitor.beginTask( "Querying HPC simulation status", 1 );
					eng.statusHPC(configDF.m_value.nni, configDF.m_value.cluster, configDF.m_value.job);	
				} else if (job == Job.RESULT) {
					if (configDF.m_value.nni == null || configDF.m_value.job == null) 
						throw new Exception("This task is not being processed");
					monitor.beginTask( "Downloading HPC simulation results", 1 );
					eng.resultHPC(configDF.m_value.nni, configDF.m_value.cluster,
							configDF.m_value.getName(), resultDir, filePrefix);	
				}
			} catch(Exception e) {
				// Any failure is held until finally, so the monitor is always closed and the
				// message matches the exception type.
				exception = e;
			} finally {
				monitor.done();

				/* Display a message depending on whether an exception was raised */				
				if( exception != null ) {
					// Tested before IbeeException, so if it is a subtype it still gets the short
					// cancellation message.
					if( exception instanceof ManualInteruptionException ) {
						showMsg("Execution Cancelled.", LogLevel.INFO);
					} else if( exception instanceof IbeeException ) {
						showMsg("Execution Cancelled : "+exception.getMessage(),  LogLevel.INFO);
					} else {
						exec.log(exception.getMessage(), LogLevel.ERROR);
						Logger.log( exception );
						// A failed cancel offers to drop the task anyway, which would otherwise
						// stay marked in progress and block a new launch.
						if (job == Job.CANCEL) {
							getShell().getDisplay().syncExec(new Runnable() { 
								public void run() {
									if (SwtUtil.confirm("Terminate task", 
											"The task could not be terminated successfully.\nWould you like to give it up?", getShell())) {
										Config.delCurrentTask(configDF.m_value);
										Config.save();
										refreshButtons();
									}
								}});
						} else
							showMsg("Execution Aborted."
									+ " Please analyse the log.", LogLevel.ERROR);
					}

				} else {
					// With no exception, a cancelled monitor is still reported as cancelled;
					// status produces no completion popup, and its output remains only in the log.
					if (monitor.isCanceled())
						showMsg("Execution Cancelled.", LogLevel.INFO );
					else if (job != Job.STATUS)
						showMsg("Task " + job.toString() + " completed.", LogLevel.INFO);
				}
			}
		}
	};

	/**
	 * Show a message
	 * 
	 * @param msg Message to display.
	 * @param l Log level of the message. */
	private void showMsg(String msg, LogLevel l) {
		// Logged first from the calling thread, then shown in a dialog on the display thread;
		// syncExec makes the caller wait until that dialog code has run.
		exec.log(msg, l);
		getShell().getDisplay().syncExec(new Runnable() { 
			public void run() {
				if( l == LogLevel.ERROR )
					SwtUtil.showError( "Execution ", msg, getShell() );
				else
					SwtUtil.showInfo( "Execution ", msg, getShell() );
			}});
	}
}
