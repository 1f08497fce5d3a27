/*
 * Shows a dialog that lists the modules found in a modules directory and lets the user pick one,
 * browse to another directory, or load one module folder through the trailing "... custom" entry.
 * refresh_module scans the directory and keeps each subfolder that ModuleDescLoader can load. It
 * then fills the combo in case-insensitive order, with the custom entry always added last.
 * selectModule and the custom browse button set selectedModule, which refreshInfo copies into
 * three read-only text fields. On Apply, done refuses an empty selection and otherwise writes the
 * directory and module name to Config and saves it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDescLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Permet de charger des modules CatShoo
 */
public class ModuleSelectionDlg extends ADialog {

	/**
	 * Descriptions loaded from the current directory, in the same order as the combo items; the
	 * combo holds one extra last item, the custom entry, so combo index i maps to modules.get(i)
	 * for every i below modules.size().
	 */
	List<ModuleDesc> modules;
	/**
	 * Module shown in the info fields and returned by getSelectedModule; null while the custom
	 * entry is chosen and no folder has been loaded.
	 */
	ModuleDesc selectedModule;
	Text txtModuleName;
	Text txtBdcName;
	Text txtModuleDir;
	Text txtModulePath;
	Combo cmbModule;
	/**
	 * Browse button for a single module folder, visible only while the custom entry is selected.
	 */
	Button btnCustomModule;
	Button btnModule;

	/**
	 * Directory scanned for modules; it starts from Config, is replaced when the user browses to
	 * another directory, and is saved back in done.
	 */
	String modulesDir = Config.getModulesDirectory();

	/** Dialog Box constructor */
	public ModuleSelectionDlg(Shell parent) {
		super(parent, "Select Module");
		super.setDoPack(true);
		super.setCancelButtonName("Cancel");
		super.setDoneButtonName("Apply");

		modulesDir = Config.getModulesDirectory();
	}

	/**
	 * createCombo reassigns modules through refresh_module, so a list set before the contents are
	 * built is replaced by the directory scan.
	 */
	public void setModules(List<ModuleDesc> modules) {
		this.modules = modules;
	}

	@Override
	public void createContents(Composite parent) {

		// Order matters: createBtn creates txtModuleDir, which refresh_module inside createCombo
		// writes to, and createInfo creates the text fields that selectModule below fills.
		createBtn(parent);
		createCombo(parent);
		createInfo(parent);
		createCtrl(parent);

		// Apply module icon
		getShell().setImage(
				ImageUtil.getBitmapImage("img/database.png", this.getClass()));

		// Bouton OK par defaut
		getShell().setDefaultButton(super.btn_done);

		// Activate the last selected module from Config
		if (cmbModule.getItemCount() > 0) {
			// The combo always holds at least the custom entry here. If the saved module name
			// matched no item, nothing is selected and the index is -1, so the first item is
			// selected and shown; with modules A and B and no match, A is shown.
			int index = cmbModule.getSelectionIndex();
			if (index < 0) {
				cmbModule.select(0);
			}

			selectModule(Math.max(0, index));
		}
	}

	/** Combo de selection du module */
	private void createCombo(Composite parent) {

		// Create a Composite
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Create the control
		Label label = new Label(composite, SWT.NONE);
		label.setText("Select module: ");
		label.setLayoutData(new GridData(130, SWT.DEFAULT));

		// Read-only, so the text is always one of the items and setText below selects a module
		// only when the saved name is listed.
		cmbModule = new Combo(composite, SWT.READ_ONLY);

		// Initialize the combo modules
		refresh_module(modulesDir);

		// Select the previous used module
		String prevModule = Config.getModuleName();
		if (prevModule != null) {
			cmbModule.setText(prevModule);
		}

		// Selection event
		cmbModule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectModule(cmbModule.getSelectionIndex());
			}

		});

		// Custom Module button
		btnCustomModule = new Button(composite, SWT.NONE);
		btnCustomModule.setText("...browse");
		// Hidden until selectModule picks the last (custom) item.
		btnCustomModule.setVisible(false);

		// browse button event
		btnCustomModule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog ddlg = new DirectoryDialog(getShell(),
						SWT.OPEN);

				// Initialize the browse directory
				if (modulesDir != null && FileUtil.fileExists(modulesDir)) {
					ddlg.setFilterPath(modulesDir);
				}

				String dir = ddlg.open();
				// A cancelled dialog gives null and does nothing; a folder the loader rejects
				// gives an error and leaves the previous selection unchanged.
				if (dir != null && dir.length() > 0) {
					ModuleDesc desc = loadModule(dir);
					if (desc == null)
						SwtUtil.showError("Invalid Module", getShell());
					else {
						selectedModule = desc;
						refreshInfo();
					}
				}
			}

		});

	}

	/** Controle de selection du repertoire */
	private void createBtn(Composite parent) {

		// Composite
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Label : repertoire des modules
		Label label = new Label(composite, SWT.NONE);
		label.setText("Module directory:");
		label.setLayoutData(new GridData(130, SWT.DEFAULT));

		// Texte : nom du Directory
		txtModuleDir = newText(composite, "");
		((GridData) txtModuleDir.getLayoutData()).widthHint = 500;

		// Button
		btnModule = new Button(composite, SWT.NONE);
		btnModule.setText("..browse");

		// browse button event
		btnModule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog ddlg = new DirectoryDialog(getShell(),
						SWT.OPEN);

				// Initialize the browse directory
				if (modulesDir != null && FileUtil.fileExists(modulesDir)) {
					ddlg.setFilterPath(modulesDir);
				}

				String newDir = ddlg.open();
				// Only a cancel (null) is ignored; any chosen path replaces modulesDir, even one
				// that holds no modules.
				if (newDir != null) {
					modulesDir = newDir;

					// Rafraichir la liste des modules
					refresh_module(modulesDir);

					// Update the infos
					refreshInfo();

					// No module found in the directory
					if (modules.size() == 0) {
						txtModuleName.setText("");
						txtBdcName.setText("");
						txtModulePath.setText("");
						cmbModule.select(0);

						SwtUtil.info("Change Modules Directory",
								"No Modules Found", getShell());
					}

					// Select the first module
					else {
						// select does not fire the selection listener, so selectModule is called
						// directly to update selectedModule and the info fields.
						cmbModule.select(0);
						selectModule(0);
					}

				}
			}

		});

	}

	/**
	 * Changer le Directory des modules, Rafraichir la liste des modules
	 * existants dans le directory sélectionné
	 */
	private void refresh_module(final String modulesDir) {
		// Display the module directory in the Text
		if (modulesDir != null) {
			txtModuleDir.setText(modulesDir);
		}

		// Lire la liste des modules qui existent dans le repertoire
		List<String> modulePathes = FileUtil.readDirs(modulesDir, false, null,
				modulesDir + File.separator);

		// Sort the modules names
		Collections.sort(modulePathes, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				// Orders the paths ignoring case, so "Alpha" and "beta" come before "Gamma".
				return o1.compareToIgnoreCase(o2);
			}
		});

		// Create the Modules List
		modules = new ArrayList<ModuleDesc>();
		for (String modulePath : modulePathes) {
			ModuleDesc module = ModuleDescLoader.loadModuleDesc(modulePath);
			// Subfolders whose description fails to load are dropped, so the combo lists only
			// loadable modules.
			if (module != null) {
				modules.add(module);
			}
		}

		// Refresh the combo
		refresh_combo();
	}

	/** Rafraichir le combo des modules */
	private void refresh_combo() {

		// Vider le combo
		cmbModule.removeAll();

		// Items are added in list order, which keeps combo indexes and list indexes aligned.
		for (ModuleDesc module : modules) {
			cmbModule.add(module.name);
		}

		// Add Module
		cmbModule.add("... custom");
	}

	private ModuleDesc loadModule(String moduleDir) {
		return ModuleDescLoader.loadModuleDesc(moduleDir);
	}

	/** Selection d'un module */
	private void selectModule(int index) {
		// The last item is always the custom entry added by refresh_combo; for any other index,
		// the module is read at the combo's current selection index.
		if (index == cmbModule.getItemCount() - 1) {
			btnCustomModule.setVisible(true);
			selectedModule = null;
		} else {
			btnCustomModule.setVisible(false);
			selectedModule = modules.get(cmbModule.getSelectionIndex());
		}

		refreshInfo();
	}

	/** Module Infos */
	private void createInfo(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(composite, SWT.NONE).setText("Name: ");
		txtModuleName = newText(composite, "");

		new Label(composite, SWT.NONE).setText("Bdc: ");
		txtBdcName = newText(composite, "");

		new Label(composite, SWT.NONE).setText("Path: ");
		txtModulePath = newText(composite, "");
	}

	/**
	 * Builds a read-only single-line field that fills the row width, with a height hint of 23
	 * pixels and a system background colour.
	 */
	private Text newText(Composite parent, String text) {
		Text txt = new Text(parent, SWT.READ_ONLY | SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_CENTER);
		data.heightHint = 23;
		txt.setLayoutData(data);
		txt.setText(text);
		txt.setBackground(Display.getCurrent().getSystemColor(34));
		return txt;
	}

	private void refreshInfo() {
		// A null selection, meaning the custom entry with nothing loaded, clears all three fields.
		if (selectedModule == null) {
			txtModuleName.setText("");
			txtBdcName.setText("");
			txtModulePath.setText("");
		} else {
			txtModuleName.setText(selectedModule.name);

			String version = selectedModule.version;
			if (version.length() == 0)
				version = "???";

			txtBdcName.setText(selectedModule.bdcName);
			txtModulePath.setText(selectedModule.path);
		}
	}

	public ModuleDesc getSelectedModule() {
		return selectedModule;
	}

	@Override
	public boolean done() {

		// No module is selected
		if (selectedModule == null) {
			SwtUtil.showError("Please specify a module", getShell());
			return false;
		}

		// Save the selection into the configuration
		Config.setModulesDirectory(modulesDir);
		Config.setModuleName(selectedModule.name);
		Config.save();

		if (selectedModule != null)
			return true;
		else
			return false;
	}
}
