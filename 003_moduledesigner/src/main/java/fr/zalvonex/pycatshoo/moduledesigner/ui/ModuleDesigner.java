/*
 * Runs the module designer window, which edits a module's bdc model side by side with a second bdc
 * built by scanning the module's KB. init reads bdc.xml from the module directory (or starts an
 * empty bdc), attaches a listener that sets the modified flag and fires Bdc1ModifiedEvent on every
 * change, and publishes the bdc, module name and directory as context values for the parts. When
 * the module directory exists it also scans the KB into the second bdc, published as CONTEXT_BDC2.
 * launchGui then builds the two-sided layout of parts, fires AppCreatedEvent and runs the SWT
 * event loop until the shell closes. createInstance keeps one shared instance for use from other
 * code.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.IApp;
import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.ConsoleLogHandler;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceModificationListener;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.core.resource.reader.XmlLocalResourceReader;
import fr.zalvonex.ibee.swt.core.app.SwtPart;
import fr.zalvonex.ibee.swt.core.handler.SwtCommandHandlerFactory;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.PycatshooBdcDomainImpl;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.AppCreatedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.ControlPart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcComponentPart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcComponentPart2;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcMessageBoxPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcMessageBoxPart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcOutportPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcOutportPart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.OutlinePart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.OutlinePart2;
import fr.zalvonex.pycatshoo.python.BdcPycatshooScanner;
import fr.zalvonex.pycatshoo.python.PythonProgram;
import fr.zalvonex.pycatshoo.python.PythonProgramScanner;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ModuleDesigner extends SwtPart implements IApp
{
	/**
	 * Set by init as the parent directory, the platform separator and the module name joined
	 * together, e.g. "install/modules" and "pump" give "install/modules/pump".
	 */
	private String modulePath;
	private String moduleName;

	/**
	 * Set to true by notifyResourceModified on any model change, reset at the end of init, and
	 * read by canClose to choose its warning.
	 */
	private boolean modified = false;

	/**
	 * Only createInstance assigns this; instances made by main are not stored here.
	 */
	protected static ModuleDesigner instance = null;

	/**
	 * Registers the domain and command handlers and creates the instance on the first call only,
	 * but every call runs init again, rereading the module held by the instance from the
	 * configured modules directory.
	 */
	public static ModuleDesigner createInstance()
	{
		if (instance == null)
		{
			DomainRegistry.register(PycatshooBdcDomainImpl.instance);
			SwtCommandHandlerFactory.getInstance().register();
			instance = new ModuleDesigner();
		}
		instance.init(instance.moduleName, Config.getModulesDirectory());
		return instance;
	}

	public static ModuleDesigner getInstance()
	{
		return instance;
	}

	public static void main(String[] args)
	{
		DomainRegistry.register(PycatshooBdcDomainImpl.instance);
		// Without a module argument the program prints its usage line and exits with status -1.
		if (args.length == 0)
		{
			System.out.println("SystemDesigner <module>");
			System.exit(-1);
		}
		try
		{
			// launchGui blocks until the main shell is disposed; a read error is only printed.
			new ModuleDesigner().launchGui(args[0]);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void launchGui(String module)
		throws IOException
	{
		// The display comes first: reading the module may already show a dialog (KB scan error).
		Display display = new Display();
		// Here the module is looked up under "install/modules" relative to the working directory,
		// unlike createInstance, which uses Config.getModulesDirectory().
		init(module, "install/modules");
		Shell appShell = new Shell(display);
		appShell.setText("Module Designer " + Config.version);
		GridLayout layout = new GridLayout(1, false);
		appShell.setLayout(layout);

		Composite parent = new Composite(appShell, SWT.NONE);
		layout = new GridLayout(1, false);
		parent.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		parent.setLayoutData(data);

		createParts(parent);

		// Fired only after createParts has registered every part, so each part can react to it.
		this.fireEvent(new AppCreatedEvent());

		appShell.setMaximized(true);
		appShell.open();

		// Standard SWT loop: dispatch pending events and sleep when none are queued, until the
		// shell is closed.
		while (!appShell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		display.dispose();
	}

	public void init(String module, String parentDir)
	{
		this.moduleName = module;
		this.modulePath = parentDir + File.separator + module;
		IBdc bdc = this.readBdc();
		// The listener is attached before the later steps of init, so model changes they make set
		// the modified flag; the reset at the end of init clears it again.
		this.addResourceListener(bdc);
		Logger.addHandler(new ConsoleLogHandler());
		this.setContextValue(UiConstants.CONTEXT_BDC1, bdc);
		this.setContextValue(UiConstants.CONTEXT_MODULE_NAME, module);
		this.setContextValue(UiConstants.CONTEXT_MODULE_DIR, this.modulePath);
		// Each init starts with an empty connection selection and no selected connection group.
		this.setContextValue(UiConstants.CONTEXT_SELECTED_CONNECTIONS, new ArrayList<>());
		this.setContextValue(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP, null);
		// The KB scan and the CONTEXT_BDC2 value depend on the module directory; without it this
		// call leaves the second bdc unpublished.
		if (FileUtil.fileExists(this.modulePath))
		{
			PycatshooModulesUtil.addBdc(module, this.modulePath);
			this.loadFromBdcDir(this.modulePath);
		}
		// A module just read has no unsaved modifications.
		this.modified = false;
	}

	/**
	 * Returns no control; the window is built by createParts, called from launchGui.
	 */
	public Control createContents(Composite parent)
	{
		return null;
	}

	/**
	 * Left pane: control part on top, then a vertical split whose upper area holds the components
	 * folder next to the ports and message boxes folder, and whose lower area holds the properties
	 * outline. Right pane: second component part above the second outline.
	 */
	private void createParts(Composite parent)
	{
		SashForm sashForm1 = new SashForm(parent, SWT.HORIZONTAL);
		GridData data = new GridData(GridData.FILL_BOTH);
		sashForm1.setLayoutData(data);

		Composite module1 = new Composite(sashForm1, SWT.NONE);
		module1.setLayout(new GridLayout(1, false));
		data = new GridData(GridData.FILL_BOTH);
		module1.setLayoutData(data);
		Composite module2 = new Composite(sashForm1, SWT.NONE);
		module2.setLayout(new GridLayout(1, false));
		data = new GridData(GridData.FILL_BOTH);
		module2.setLayoutData(data);
		sashForm1.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		ControlPart1 controlPart = new ControlPart1();
		super.addPart(controlPart);
		controlPart.create(module1);

		SashForm sashForm2 = new SashForm(module1, SWT.VERTICAL);
		data = new GridData(GridData.FILL_BOTH);
		sashForm2.setLayoutData(data);
		sashForm2.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		Composite module1foldersComposite = new Composite(sashForm2, SWT.NONE);
		// Two equal columns, so the components folder and the ports folder each take half the
		// width.
		module1foldersComposite.setLayout(new GridLayout(2, true));
		data = new GridData(GridData.FILL_BOTH);
		module1foldersComposite.setLayoutData(data);
		this.createComponentFolder1(module1foldersComposite);
		this.createPortBoxFolder1(module1foldersComposite);
		this.createOutlineFolder1(sashForm2);
		// Weights 2 and 1 give the upper area two thirds of the height and the outline one third.
		sashForm2.setWeights(new int[]
		{ 2, 1 });

		SashForm sashForm3 = new SashForm(module2, SWT.VERTICAL);
		data = new GridData(GridData.FILL_BOTH);
		sashForm3.setLayoutData(data);
		sashForm3.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		BdcComponentPart2 component2 = new BdcComponentPart2();
		super.addPart(component2);
		component2.create(sashForm3);
		OutlinePart2 outline2 = new OutlinePart2();
		super.addPart(outline2);
		outline2.create(sashForm3);
		sashForm3.setWeights(new int[]
		{ 2, 1 });

	}

	private void createComponentFolder1(Composite parent)
	{
		CTabFolder folder = new CTabFolder(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		folder.setLayoutData(data);
		CTabItem tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText("Components");
		BdcComponentPart1 component1 = new BdcComponentPart1();
		super.addPart(component1);
		tabItem.setControl(this.tabPage(folder, component1));
		folder.setSelection(0);
	}

	private void createPortBoxFolder1(Composite parent)
	{
		CTabFolder folder = new CTabFolder(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		folder.setLayoutData(data);
		CTabItem tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText("Ports");
		BdcOutportPart outport1 = new BdcOutportPart1();
		super.addPart(outport1);
		tabItem.setControl(this.tabPage(folder, outport1));
		tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText("Message Boxes");
		BdcMessageBoxPart msgbox1 = new BdcMessageBoxPart1();
		super.addPart(msgbox1);
		tabItem.setControl(this.tabPage(folder, msgbox1));
		folder.setSelection(0);
	}

	private void createOutlineFolder1(Composite parent)
	{
		CTabFolder folder = new CTabFolder(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		folder.setLayoutData(data);
		CTabItem tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText("Properties");
		OutlinePart1 outline1 = new OutlinePart1();
		super.addPart(outline1);
		tabItem.setControl(this.tabPage(folder, outline1));
		folder.setSelection(0);
	}

	/**
	 * A tab page of its own for the part, as the workbench gives each part a composite: some parts
	 * build into the composite they are given and return it, which cannot be a tab's control.
	 */
	private Control tabPage(CTabFolder folder, SwtPart part)
	{
		Composite page = new Composite(folder, SWT.NONE);
		page.setLayout(new GridLayout(1, false));
		part.create(page);
		return page;
	}

	/**
	 * Reads bdc.xml from the module directory; if it is missing or cannot be read, a new bdc named
	 * after the module is returned instead, so callers never get null.
	 */
	private IBdc readBdc()
	{
		XmlLocalResourceReader reader = new XmlLocalResourceReader();
		String bdcPath = this.modulePath + File.separator + "bdc.xml";
		IbeeResource model = IbeeResourceImpl.create();
		IBdc bdc = null;
		if (FileUtil.fileExists(bdcPath))
		{
			try
			{
				reader.readModel(bdcPath, model);
				bdc = (IBdc)model.getRoot();
				// drop activations whose out port no longer exists
				for (IBdcComponent component : bdc.getComponents())
				{
					for (IActivation activation : component.getActivations())
					{
						// An activation is kept only while the component still has an out port
						// found by the activation's key.
						if (BdcUtil.getOutPort(component, activation.getKey()) == null)
						{
							component.removeActivation(activation);
						}
					}
				}
			}
			catch (IOException e)
			{
				// A failed read leaves bdc null, so the fallback below still supplies a model
				// after the error is shown.
				SwtUtil.showError(e, this.getShell());
			}
		}
		if (bdc == null)
		{
			model = IbeeResourceImpl.create();
			IbeeResource res = IbeeResourceImpl.create();
			bdc = PycatshooBdcDomainImpl.instance.createBdc();
			bdc.setName(this.moduleName);
			// The new bdc is made the root of a resource, as addResourceListener then reaches it
			// through giGetResource.
			res.setRoot(bdc);
		}
		return bdc;
	}

	@Override
	public void refreshPart()
	{
	}

	public boolean refreshRequired()
	{
		// Always reports that a refresh is needed.
		return true;
	}

	@Override
	public String getId()
	{
		return "ModuleDesigner";
	}

	private void addResourceListener(IBdc bdc)
	{
		// Additions, removals and feature changes on elements of the bdc's resource all lead to
		// the same handling.
		bdc.giGetResource().addModificationListener(new ResourceModificationListener()
		{
			@Override
			public void removed(IElement element)
			{
				ModuleDesigner.this.notifyResourceModified();
			}

			@Override
			public void modified(IElement element, IFeature feature, Object oldValue, Object newValue)
			{
				ModuleDesigner.this.notifyResourceModified();
			}

			@Override
			public void added(IElement element)
			{
				ModuleDesigner.this.notifyResourceModified();
			}
		});
	}

	private void notifyResourceModified()
	{
		// The flag is set before the event is fired, so handlers of Bdc1ModifiedEvent already see
		// isModified() as true.
		this.modified = true;
		this.fireEventAsync(new Bdc1ModifiedEvent());
	}

	public void setModified(boolean modified)
	{
		// Lets callers set or clear the flag that canClose checks.
		this.modified = modified;
	}

	public boolean isModified()
	{
		return this.modified;
	}

	/**
	 * Asks the user to confirm closing the designer, warning about unsaved
	 * modifications if there are any.
	 * 
	 * @return true if the user confirmed
	 */
	public boolean canClose()
	{
		// Both branches ask for confirmation; only the message differs, and cancelling either
		// dialog returns false.
		if (this.isModified())
		{
			if (MessageDialog.openConfirm(this.getShell(), "Confirmation", "The module contains unsaved modifications\nExit anyway ?"))
			{
				return true;
			}
		}
		else
		{
			if (MessageDialog.openConfirm(this.getShell(), "Confirmation", "Do you want to exit?"))
			{
				return true;
			}
		}
		return false;
	}

	public void loadFromBdcDir(String bdcDir)
	{
		IbeeResource model = IbeeResourceImpl.create();
		// Each call scans into a fresh bdc in its own resource, so changes to the edited bdc never
		// touch this one.
		IBdc scannedBdc = PycatshooBdcDomainImpl.instance.createBdc();
		scannedBdc.setName(this.moduleName);
		model.setRoot(scannedBdc);
		try
		{
			JPycatshooJNII.scanKB(scannedBdc);
		}
		catch (Throwable e)
		{
			MessageDialog.openError(this.getShell(), "Error while parsing KB", e.getMessage());
		}

		// The scanned bdc is published before the event, so parts handling the CONTEXT_BDC2 event
		// find the new value in the context.
		this.setContextValue(UiConstants.CONTEXT_BDC2, scannedBdc);
		this.fireEvent(new Event(UiConstants.CONTEXT_BDC2));
	}

	/**
	 * Builds the second bdc from the Python sources of the given directory instead of the native
	 * KB scan, then publishes it the same way as loadFromBdcDir.
	 */
	public void scanBdcDir(String bdcDir)
	{
		PythonProgramScanner programScanner = new PythonProgramScanner();
		IbeeResource model = IbeeResourceImpl.create();
		IBdc scannedBdc = PycatshooBdcDomainImpl.instance.createBdc();
		scannedBdc.setName(this.moduleName);
		model.setRoot(scannedBdc);
		try
		{
			PythonProgram pythonProgram = programScanner.scanDir(bdcDir);
			// The adapter answers every icon, group and display name request with an empty string,
			// so scanned components carry none of them.
			BdcPycatshooScanner scanner = new BdcPycatshooScanner(new BdcPycatshooScanner.Adapter()
			{
				@Override
				public String getIcon(IBdcComponent component)
				{
					return "";
				}

				@Override
				public String getGroup(IBdcComponent component)
				{
					return "";
				}

				@Override
				public String getDisplayName(IBdcComponent component)
				{
					return "";
				}
			});
			scanner.scanProgram(pythonProgram, scannedBdc);
		}
		catch (Exception e)
		{
			MessageDialog.openError(this.getShell(),
				"Error while parsing KB",
				e.getMessage());
		}

		this.setContextValue(UiConstants.CONTEXT_BDC2, scannedBdc);
		this.fireEvent(new Event(UiConstants.CONTEXT_BDC2));
	}
}
