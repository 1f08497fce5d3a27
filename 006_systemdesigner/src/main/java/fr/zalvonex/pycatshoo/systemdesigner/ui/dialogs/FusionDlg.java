/*
 * Runs a model merge: it either imports a model file into the system that is already open, or
 * merges two model files and writes the result to a third. When `sysTo` is given, the dialog shows
 * the open-system form; otherwise it shows the file-to-file form. `createContents` builds the
 * input fields and passes `launchImport` to `onClose`, and `done` validates those fields and keeps
 * the chosen paths for the next opening. `launchImport` runs a `PycatshooModelImport` under a
 * progress execution and routes its log output into that execution window. It then refreshes the
 * GUI for the open system, or saves the merged system to the output file.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.log.LogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.DlgExecution;
import fr.zalvonex.ibee.swt.core.dialog.IRunnable;
import fr.zalvonex.ibee.swt.core.dialog.IRunnableWithProgress;
import fr.zalvonex.ibee.swt.core.util.CheckboxField;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.pycatshooimport.PycatshooModelImport;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FusionDlg extends ADialog
{
	private SwtFieldCreator creator = new SwtFieldCreator();
	/**
	 * A null value selects file-to-file fusion, which changes the title, the fields shown and what
	 * happens after the merge; otherwise it is the target of the import.
	 */
	private ISystem sysTo;

	/**
	 * Paths accepted by `done`, shared across dialog instances so the fields reopen prefilled;
	 * `lastB` and `lastOut` are only updated in file-to-file mode.
	 */
	static String lastA;
	static String lastB;
	static String lastOut;
	
	public FusionDlg(Shell parent,  ISystem sysTo)
	{
		super(parent, sysTo==null?"Model Fusion":"Model Import");
		this.sysTo=sysTo;
	}

	@Override
	public void createContents(Composite parent)
	{
		createImportDlg(parent);
		// The done button is renamed before `createCtrl` builds the control row.
		super.setDoneButtonName("Launch");

		super.createCtrl(parent);
		super.onClose(()->launchImport());
	}

	private void launchImport()
	{
		DlgExecution exec = new DlgExecution(parent, "Execution");
		exec.execute(new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws IbeeException
			{
				// A local copy lets file mode assign the loaded target without touching the field;
				// it stays null if reading the source or target fails, and the finally block
				// relies on that.
				ISystem lSysTo=sysTo;
				try {
					try
					{
						ISystem sysFrom = SystemUtil.readSystem((String)creator.get_value("importFrom"));
						// Notifications of the open system are suspended during the merge; the
						// finally block re-enables them whenever `sysTo` is set.
						if(lSysTo != null)
							lSysTo.giGetResource().disableNotifications();
						else
							lSysTo=SystemUtil.readSystem((String) creator.get_value("importTo"));
						PycatshooModelImport fusion = new PycatshooModelImport();
						// The third argument is the state of the Overwrite checkbox, which is
						// checked by default.
						fusion.setConfig(lSysTo, sysFrom, (Boolean)creator.get_value("overwrite"));
						fusion.setHandler(new LogHandler()
						{
							@Override
							public void log(Throwable e)
							{
								exec.log(e.getLocalizedMessage(), LogLevel.ERROR);
							}

							@Override
							public void log(String msg, LogLevel level)
							{
								exec.log(msg, level);
							}
						});
						fusion.execute();

					}
					catch (Exception e)
					{
						// Any failure is logged in the execution window instead of propagating, so
						// the finally block still runs.
						exec.log(e.getLocalizedMessage(), LogLevel.ERROR);
					} 
				}
				finally
				{
					monitor.done();
					if(sysTo != null)
					{
						sysTo.giGetResource().enableNotifications();
						final PycatshooApplication guiApp = PycatshooApplication.getInstance();
						guiApp.refresh(true);
						// The visible layers are updated through `SwtUtil.run_in_gui`, after the
						// default page layer is appended to the system's layers.
						SwtUtil.run_in_gui(new IRunnable()
						{

							@Override
							public void run() throws IbeeException
							{
								List<ILayer> visibleLayers=sysTo.getLayers();
								visibleLayers.add(PageContext.defaultLayer);
								guiApp.setPageContextValue("visible_layers", visibleLayers);
							}
						},parent);
					}
					else
						if(lSysTo != null)
							try
							{
								// File mode writes the target only when it was read (`lSysTo`
								// non-null); a write error is logged, not thrown.
								SystemUtil.writeSystem(lSysTo, (String) creator.get_value("modelOut"));
							}
							catch (IOException e)
							{
								exec.log(e.getLocalizedMessage(), LogLevel.ERROR);
							}
				}
			}
		});
	}

	/**
	 * A two-column grid: the warning label spans both columns, every file field must be non-empty
	 * and gets the psd extension, and the two extra file fields appear only in file-to-file mode.
	 */
	private void createImportDlg(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridData grid_data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(grid_data);
		composite.setLayout(new GridLayout(2, false));
		if(sysTo!= null)
		{
			Label label = new Label(composite, SWT.NONE);
			label.setText("Warning! this operation cannot be cancelled");
			label.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false,2,1));
		}
		
		FileField field = new FileField("importFrom", "Model From", lastA, false, false);
		field.add_no_empty_field_checker();
		field.set_automatic_file_extension("psd");
		creator.create_field(field, composite);

		if(sysTo==null)
		{
			field = new FileField("importTo", "Model To", lastB, false, false);
			field.add_no_empty_field_checker();
			field.set_automatic_file_extension("psd");
			creator.create_field(field, composite);
			
			field = new FileField("modelOut", "Model Out", lastOut, false, true);
			field.add_no_empty_field_checker();
			field.set_automatic_file_extension("psd");
			field.confirm_overwrite(false);
			creator.create_field(field, composite);
		}
		
		CheckboxField check = new CheckboxField("overwrite", "Overwrite", true);
		check.set_checkbox_label("Existing components will be overwritten");
		check.set_field_layout(grid_data);
		creator.create_field(check, composite);
	}

	@Override
	protected boolean done()
	{
		// A non-null message means a field check failed; the error is shown and false is returned,
		// and the remembered paths are left unchanged.
		String msg = creator.get_error_msg();
		if (msg != null)
		{
			SwtUtil.showError(msg, getShell());
			return false;
		}
		lastA = (String)creator.get_value("importFrom");
		if(sysTo == null)
		{
			lastB = (String)creator.get_value("importTo");
			lastOut = (String)creator.get_value("modelOut");
		}
		return true;
	}

}
