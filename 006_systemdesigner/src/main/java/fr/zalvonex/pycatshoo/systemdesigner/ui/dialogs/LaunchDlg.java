/*
 * Asks where to put results before an execution or a save, optionally with a file prefix and a CPU
 * count. The caller sets initial values through the setters before opening; the prefix field
 * appears only for a non-null prefix, and the CPU field only for a count above zero. `done` reads
 * the fields back, requires an existing folder and a non-empty prefix, and asks for confirmation
 * when files may be overwritten. The caller then reads the results through the getters.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class LaunchDlg extends ADialog
{
	private SwtFieldCreator creator = new SwtFieldCreator();

	private String resultFolder = null;
	
	private String filePrefix = null;
	
	/**
	 * Zero hides the CPU field, and `done` then leaves the value as it is.
	 */
	private int cpus = 0;
	
	boolean save;


	public LaunchDlg(Shell parent, boolean save)
	{
		super(parent, save ? "Save Results" : "Start Execution");
		setBlocking(true);
		this.save = save;
		super.setDoPack(true);
		super.setCancelButtonName("Cancel");
		super.setDoneButtonName(save ? "Save" : "Launch");
	}

	public void setResultFolder(String folder)
	{
		this.resultFolder = folder;
	}
	
	public void setFilePrefix(String filePrefix)
	{
		this.filePrefix = filePrefix;
	}

	public void setNrCPUs(int nr)
	{
		this.cpus = nr;
	}
	
	public String getResultFolder()
	{
		return resultFolder;
	}

	public String getFilePrefix()
	{
		return filePrefix;
	}
	
	public int getNrCPUs()
	{
		return cpus;
	}
	
	@Override
	public void createContents(Composite parent)
	{
		getShell().setImage(ImageUtil.getBitmapImage("img/calcul.png",LaunchDlg.class));
		createFields(parent);
		createCtrl(parent);
		getShell().setDefaultButton(btn_done);
	}

	private void createFields(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = 600;
		composite.setLayoutData(data);
		creator.create_field(new FileField("resultfolder", "Result Folder", resultFolder, true, true), composite);
		if(filePrefix != null)
			creator.create_field(new StringField("filePrefix", "File prefix", filePrefix), composite);
		if(cpus>0)
		{
			IntegerField fNrCpu = new IntegerField("nrcpu", "Number of CPUs", cpus);
			fNrCpu.setMin(1);
			// The field is bounded from 1 up to the available processors, so on an 8-core machine
			// it accepts 1..8.
			int cores = Runtime.getRuntime().availableProcessors();
			fNrCpu.setMax(cores);
			creator.create_field(fNrCpu, composite);
		}
	}

	@Override
	protected boolean done()
	{
		resultFolder = (String) creator.get_value("resultfolder");
		// The CPU count is read before the folder is checked, so it is updated even when the
		// dialog then rejects the folder.
		if(cpus>0)
			cpus = (Integer) creator.get_value("nrcpu");
		File dir = new File(resultFolder);
		// A missing folder or a plain file shows an error and returns false.
		if(!dir.exists() || !dir.isDirectory())
		{
			SwtUtil.showError("Result Folder does not exist", getShell());
			return false;
		}
		if(filePrefix != null)
		{
			filePrefix = (String) creator.get_value("filePrefix");
			if(filePrefix.isEmpty())
			{
				SwtUtil.showError("File prefix is empty", getShell());
				return false;
			}
			// With a prefix, confirmation is asked only if `<prefix>.pyr` already exists, e.g.
			// `run1.pyr` for the prefix `run1`.
			if(Arrays.stream(dir.listFiles()).anyMatch(f->f.getName().equals(filePrefix+".pyr")))
				return SwtUtil.confirm("Result Folder", "Result Folder is not empty! Existing files may be overwritten. Continue?", getShell());
		}
		else
		{
			// Without a prefix, any entry in the folder triggers the overwrite confirmation.
			if(dir.list().length>0)
				return SwtUtil.confirm("Result Folder", "Result Folder is not empty! Existing files may be overwritten. Continue?", getShell());
		}
		
		return true;
	}

}
