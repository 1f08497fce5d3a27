/*
 * Lets the user choose, create, rename, copy, remove, import and export profiles of the current
 * system, and shows the output port values for the chosen profile in a three-column table. With no
 * active profile, the table lists every component's own ports; otherwise it lists the ports held
 * by the profile's substitutions. create builds the profile bar, the import/export row and the
 * table, then registers listeners on the application, the context and the diagram page. Profile
 * switches are passed to the application. Redraws happen in refreshPage, which the
 * "current_profile" context listener calls; diagram changes only set refreshRequired. refreshPage
 * does nothing until the table exists.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.commands.CmdRemove;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.q.PycatshooParameterConverter;
import fr.zalvonex.pycatshoo.q.PycatshooParameterScanner;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.CreateRenameElementDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.PageCreateEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model.AttributeWidget;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ProfilePage extends PycatshooPage
{
	private Table overrideTable;
	private TableColumnLayout overrideTableLayout;
	/**
	 * Holds the list shown in the combo the last time the control bar was rebuilt; refreshCtrlBar
	 * replaces it on each rebuild.
	 */
	private List<IProfile> profiles = new ArrayList<IProfile>();
	/**
	 * Entry 0 is always "System profile", meaning no active profile; entry i+1 stands for the
	 * system's profile at index i.
	 */
	private Combo profileSelection;

	@Override
	public void create(Composite parent)
	{
		// The parameter is reassigned to a new child composite, so every control built below lands
		// in this page's own composite rather than in the caller's.
		parent = new Composite(parent, SWT.NONE);
		parent.setLayout(SwtUtil.createLayout(1, 2));
		addSystemModifiedListener();

		createCtrlBar(parent);
		createImportExportButtons(parent);
		createTable(parent);
		// Listeners are added after the widgets exist because their handlers call refreshPage,
		// which reads the combo and the table.
		addEventListeners();
	}

	private void createTable(Composite parent)
	{
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The layout is kept in a field because column weights must be registered on it per
		// column.
		c.setLayout(overrideTableLayout = new TableColumnLayout());
		overrideTable = new Table(c, SWT.FULL_SELECTION |SWT.H_SCROLL |SWT.V_SCROLL);
		overrideTable.setHeaderVisible(true);
		overrideTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		for(String title :new String[]{"Object", "Variable", "Value"})
		{
			TableColumn col = new TableColumn(overrideTable, SWT.NONE);
			col.setText(title);
			col.setWidth(90);
			// Every column gets the same weight of 10 with a 90-pixel minimum, so the three
			// columns share the width equally and stay resizable.
			overrideTableLayout.setColumnData(col, new ColumnWeightData(10, 90, true));
		}

		overrideTable.pack();
		// overrideTable is now set, so this first call fills both the combo and the table instead
		// of being skipped.
		refreshPage();
	}

	private void refreshOverrideTable()
	{
		// The table is rebuilt from scratch on each refresh; no rows are kept or merged.
		overrideTable.removeAll();
		IProfile profile = getProfile();

		if(profile != null)
		{
			// One row per out port of each substitution; a substitution with no out ports adds no
			// rows.
			for(ISubstitution s :profile.getSubstitutions())
			{
				IComponent c = s.getComponent();
				IBdcComponent bc = BdcUtil.getBdcComponent(c, getBdc());

				for(IOutPort p : s.getOutPorts())
				{
					// The Variable column shows the name of the BDC out port that matches the
					// port's type, not the port object itself.
					new TableItem(overrideTable, SWT.NONE).setText(new String[]{c.getName(),
						BdcUtil.getOutPort(bc, p.getType()).getName(),
						AttributeWidget.getDisplayString(p, null)});
				}
			}
		}
		else
		{
			// System profile case: walks every page and every component on it, reading the ports
			// stored on the components.
			for(IPage pg :getSystem().getPages())
			{
				for(IComponent c :pg.getComponents())
				{
					IBdcComponent bc = BdcUtil.getBdcComponent(c, getBdc());

					for(IOutPort p : c.getOutPorts())
					{
						new TableItem(overrideTable, SWT.NONE).setText(new String[]{c.getName(),
							BdcUtil.getOutPort(bc, p.getType()).getName(),
							AttributeWidget.getDisplayString(p, null)});
					}
				}
			}
		}
	}

	private void createCtrlBar(final Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(6, 2));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		Label label = new Label(composite, SWT.NONE);
		label.setText("Active\nProfile: ");
		profileSelection = new Combo(composite, SWT.READ_ONLY);
		data = new GridData(GridData.FILL_HORIZONTAL);
		profileSelection.setLayoutData(data);
		profileSelection.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				int index = profileSelection.getSelectionIndex();

				// Entry 0 is the "System profile" item, so choosing it clears the active profile.
				if(index  == 0)
				{
					setContextActiveProfile(null);
				}
				else
				{
					// Shifts past the leading system entry: combo entry 2 maps to profiles.get(1);
					// the size check ignores an index beyond the current list.
					index--;
					List<IProfile> profiles = getSystem().getProfiles();

					if(index < profiles.size())
					{
						setContextActiveProfile(profiles.get(index));
					}
				}
			}
		});

		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png", ProfilePage.class));
		btn.setToolTipText("Create Profile");
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CreateRenameElementDlg dlg = new CreateRenameElementDlg(
					getApplication().getShell(), getSystem(), IProfile.class, null);
				dlg.open();

				// Only a confirmed dialog makes the new profile active.
				if(dlg.isValid())
				{
					setContextActiveProfile((IProfile)dlg.getElement());
				}
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", ProfilePage.class));
		btn.setToolTipText("Rename Profile");
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Rename acts only once the diagram page exists.
				SystemDiagramPage diagramPage = (SystemDiagramPage)getPage("diagram_page");

				if(diagramPage != null)
				{
					IProfile profile = getProfile();

					if(profile == null)
					{
						SwtUtil.showError("The default profile cannot be renamed", getShell());
						return;
					}

					CreateRenameElementDlg dlg = new CreateRenameElementDlg(
						getApplication().getShell(), getSystem(), IProfile.class, profile);
					dlg.open();
					// The active profile itself does not change here, so the page is redrawn
					// directly to show the new name in the combo.
					refreshRequired = true;
					refreshPage();
				}
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", ProfilePage.class));
		btn.setToolTipText("Remove Profile");
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				SystemDiagramPage diagramPage = (SystemDiagramPage)getPage("diagram_page");

				if(diagramPage != null)
				{
					IProfile profile = getProfile();

					if(profile == null)
					{
						SwtUtil.showError("The default profile cannot be removed", getShell());
						return;
					}

					// Removal cannot be undone, so the user must confirm before the command runs.
					if(!SwtUtil.confirm("Remove Profile", "This operation cannot be undone. Are you sure to remove this profile?",
						getApplication().getShell()))
					{
						return;
					}

					// The removal runs as a recorded command on the profile's resource.
					new CmdRemove(getSystem(), getBdc(), profile).executeRecordedWithoutError(
						profile.giGetResource());
					// After removal the system profile becomes active again.
					setContextActiveProfile(null);
					refreshPage();
				}
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_copy_16x16.png", ProfilePage.class));
		btn.setToolTipText("Copy Profile");
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				IProfile currentProfile = getProfile();

				// Suggested name: "New Profile" when copying the system profile, otherwise the
				// current name plus " Copy", e.g. "Base" gives "Base Copy".
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Profile",
					"Name: ", currentProfile == null ? "New Profile" : currentProfile.getName() + " Copy", null);
				dlg.open();

				String name = dlg.getValue();

				// A cancelled dialog gives null; null and blank names both abort without creating
				// anything.
				if(name == null || name.trim().length() == 0)
				{
					return;
				}

				// Copying the system profile builds a new profile holding one substitution per
				// component that has out ports, each with full clones of that component's ports;
				// components without ports are skipped.
				if(currentProfile == null)
				{
					currentProfile = IPycatshooSystemDomain.instance.createProfile();
					getSystem().addProfile(currentProfile);

					for(IComponent c :SystemUtil.getComponents(getSystem()))
					{
						List<IOutPort> lop = c.getOutPorts();

						if(!lop.isEmpty())
						{
							ISubstitution sub = IPycatshooSystemDomain.instance.createSubstitution();
							currentProfile.addSubstitution(sub);
							sub.setComponent(c);

							for(IOutPort op :lop)
							{
								sub.addOutPort((IOutPort)op.cloneFull());
							}
						}
					}
				}
				else
				{
					// Copying a real profile takes a full clone of it, substitutions included, and
					// adds it to the system.
					currentProfile = (IProfile)currentProfile.cloneFull();
					getSystem().addProfile(currentProfile);
				}

				// The name is applied to whichever profile was built, and the copy then becomes
				// the active profile.
				currentProfile.setName(name);
				setContextActiveProfile(currentProfile);
			}
		});
	}

	private void createImportExportButtons(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(3, 2));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn = new Button(composite, SWT.NONE);
		btn.setText("Import");
		btn.setToolTipText("Import variable values in current profile");
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String fileName = SwtUtil.prompt_file_path_read("Select file", null,
					parent.getShell(),	new String[]{"*.xml", "*.csv"},
					new String[]{"PyCATSHOO parameter files", "Comma separated values files"});

				if(fileName != null)
				{
					PycatshooParameterScanner scan = new PycatshooParameterScanner(getSystem(), getBdc());
					// The scanner reads values into the active profile, which is null when the
					// system profile is selected.
					scan.setProfile(getProfile());

					try
					{
						scan.scan(fileName);
					}
					catch(final IOException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setText("Export");
		btn.setToolTipText("Export variable values of current profile");
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String fileName = SwtUtil.prompt_file_path_save("Select file", null,
					parent.getShell(), new String[]{"*.xml", "*.csv"},
					new String[]{"PyCATSHOO parameter files", "Comma separated values files"});

				if(fileName != null)
				{
					OutputStreamWriter writer = null;

					try
					{
						writer = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8);

						// The last argument is true for any file name not ending in ".xml",
						// ignoring case, so "params.XML" gives false and "params.csv" gives true.
						writer.write(new PycatshooParameterConverter().convertToString(getSystem(),
							getProfile(), getBdc(), !fileName.toLowerCase().endsWith(".xml")));

						writer.close();
					}
					catch(final IOException ex)
					{
						SwtUtil.error("Save file", ex, parent.getShell());
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the combo from the system's current profiles and selects the entry for the active
	 * profile, or entry 0 if none matches.
	 */
	private void refreshCtrlBar()
	{
		profileSelection.removeAll();
		ISystem system = getSystem();

		int selected = 0;
		int index = 0;
		IProfile currentProfile = getProfile();

		profiles = system.getProfiles();
		profileSelection.add("System profile");

		for(IProfile profile :profiles)
		{
			index++;

			// Matching is by identity, so an equal but different profile object leaves the
			// selection on entry 0.
			if(currentProfile == profile)
			{
				selected = index;
			}

			profileSelection.add(profile.getName());
		}

		profileSelection.select(selected);
	}

	private void addEventListeners()
	{
		createAppListeners();
		createContextListeners();
		createDiagramListeners();
	}

	private void createAppListeners()
	{
		// The diagram page may be created after this page, so its listeners are attached when a
		// "diagram_page" creation event arrives.
		super.addEventListener(getApplication(), "PAGE_CREATE", new EventListener<Event>()
		{
			@Override
			public void handleEvent(Event event)
			{
				PycatshooPage page = ((PageCreateEvent) event).getPage();

				if(page.getId().equals("diagram_page"))
				{
					createDiagramListeners();
					refreshPage();
				}
			}
		});
	}

	private void createContextListeners()
	{
		// Any change to the "current_profile" context value triggers a full redraw.
		super.addContextListener("current_profile", new IContextListener()
		{

			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event)
			{
				refreshPage();
			}
		});
	}

	private void createDiagramListeners()
	{
		// Returns null before the diagram page exists; the PAGE_CREATE handler then calls this
		// method again.
		PycatshooPage page = getPage("diagram_page");

		if(page != null)
		{
			super.addEventListener(page, "PAGE_MODIFIED", new EventListener<Event>()
			{

				@Override
				public void handleEvent(Event event)
				{
					// Diagram edits only mark the page as stale; they do not redraw it
					// immediately.
					refreshRequired = true;
				}
			});
		}
	}

	@Override
	public void refreshPage()
	{
		// Calls made before createTable has run are ignored, because the combo and table may not
		// exist yet.
		if(overrideTable != null)
		{
			// The stale flag is cleared before rebuilding, since the combo and table are now
			// brought up to date.
			refreshRequired = false;
			refreshCtrlBar();
			refreshOverrideTable();
		}
	}

	@Override
	public String getId()
	{
		return "profile_page";
	}

	private void setContextActiveProfile(IProfile profile)
	{
		// Widgets are not touched here; the redraw comes from refreshPage, which the
		// "current_profile" context listener calls.
		getApplication().setProfile(profile);
	}
}
