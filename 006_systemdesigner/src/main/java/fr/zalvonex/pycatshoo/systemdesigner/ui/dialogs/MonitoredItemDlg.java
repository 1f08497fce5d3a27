/*
 * Provides the shared dialog for creating or editing a monitored item on q; subclasses supply the
 * type label, the trackable elements of a component, and the new item. The expression is entered
 * either by selection, joined as "composite.item", or as a regular expression stored with a
 * leading "#". Two radio buttons switch modes through activateGroup, which enables one group's
 * controls and disables the other's. The composite combo sets selComponent, which
 * refreshTrackableItems passes to the subclass to rebuild the item combo. done validates the input
 * and hands the expression to commitMonitoredItem, which updates itemToEdit or creates and
 * registers a new item.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.ExpressionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Classe de base pour l'ajout d'un monitoring de variable
 */
public abstract class MonitoredItemDlg extends ADialog {
	/* Constantes */
	private static int FIELD_MIN_WIDTH = 200;

	/* Injections */
	protected ISystem system;
	protected IBdc bdc;
	protected IQBase q;

	/* Interface */
	private Text txtItemName;
	private Combo cmbSelComponent;
	private Combo cmbTrackableItems;
	private Text txtRegexName;
	private Group group1;
	private Group group2;
	private Button btn1;
	private Button btn2;

	/* Variables de Travail */
	private boolean editMode = false;
	/**
	 * Set by setEditMode together with editMode; commitMonitoredItem then writes into this item
	 * instead of creating one.
	 */
	private IMonitoredItem itemToEdit = null;
	/**
	 * 1 for selection mode, 2 for regex mode; done builds the expression only for the active mode.
	 */
	private int activatedGroup = 1;

	private IComponent selComponent;
	/**
	 * Components listed in cmbSelComponent in the same order, so a combo index picks the matching
	 * component.
	 */
	private List<IComponent> availableComponentsToMonitor = new ArrayList<IComponent>();
	/**
	 * Elements last returned by the subclass for selComponent, aligned index for index with the
	 * cmbTrackableItems items.
	 */
	private List<IElement> trackableItems = new ArrayList<IElement>();

	/* Méthodes abstraites */

	/**
	 * Fonction permettant de se synchroniser avec une sous-classe sur les
	 * éléments qui peuvent être surveillés
	 */

	protected abstract List<IElement> getTrackableItemsToMonitor(
			IComponent component);

	/**
	 * Méthode appelée par classe de base, chargée d'afficher un nom valide pour
	 * l'élément à surveiller seléctionné
	 */
	protected String getTrackableItemName(IElement trackableItem) {
		// Elements that are not BDC elements get an empty label; subclasses may override this.
		if (trackableItem instanceof IBdcElement) {

			return ((IBdcElement) trackableItem).getName();
		} else {
			return "";
		}
	}

	/** Chaîne représentant l'élément à surveiller */
	protected abstract String getTrackableItemType();

	/** Création de l'élément de surveillance */
	protected abstract IMonitoredItem createMonitoredItem();

	/* Constructeur */

	/** Boite de dialogue d'édition */
	public MonitoredItemDlg(String title, Shell parent, ISystem system,
			IBdc bdc, IQBase q) {
		super(parent, title);
		this.q = q;
		this.bdc = bdc;
		this.system = system;

		super.setDoPack(true);
		super.setCancelButtonName("Cancel");
		super.setDoneButtonName("Create");
	}

	/** Mode édition */
	public void setEditMode(IMonitoredItem item) {

		// createContents reads editMode and itemToEdit to prefill the fields, so this affects the
		// fields only if called before the contents are built.
		this.itemToEdit = item;
		this.editMode = true;

		super.setDoneButtonName("Done");
		this.m_title = "Edit Monitored " + getTrackableItemType();
	}

	// ---------------------
	// Interface utilisateur
	// ---------------------

	@Override
	public void createContents(Composite parent) {
		getShell().setImage(
				ImageUtil.getBitmapImage("img/create_page.png", MonitoredItemDlg.class));

		// createFields must run first, because activateGroup and refresh use the groups, radio
		// buttons and combos it creates.
		createFields(parent);
		super.createCtrl(parent);

		// Activation du mode Group1
		activateGroup(1);

		// Rafraichir les champs
		refresh();

		// Remplir les champs en mode édition
		if (editMode) {
			txtItemName.setText(itemToEdit.getName());
			String expr = itemToEdit.getExpr();

			// A leading "#" marks a regex, as done writes it, and is stripped for display.
			// Otherwise, with two or more parts, the composite text is set first: its modify
			// listener resolves selComponent and rebuilds the item list before the item text is
			// set.
			if (expr.startsWith("#")) {
				activateGroup(2);
				txtRegexName.setText(expr.substring(1));
			}

			else {
				String[] exprs = ExpressionUtil.splitExpr(expr);

				if (exprs.length > 1) {
					cmbSelComponent.setText(exprs[0]);
					cmbTrackableItems.setText(exprs[1]);
				} else {
					cmbTrackableItems.setText(expr);
				}

			}
		}

	}

	private void createFields(Composite parent) {
		// Nom de la surveillance
		Group group = new Group(parent, SWT.NONE);
		group.setText("");
		group.setLayout(new FillLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(data);

		// Composite pour chaque item
		Composite composite = new Composite(group, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		new Label(composite, SWT.NONE).setText("Name: ");
		txtItemName = new Text(composite, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		txtItemName.setLayoutData(data);

		// Selection adpter des groups
		SelectionAdapter sel = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each radio button carries its group number as data (1 or 2, set below), so one
				// listener serves both.
				int index = (Integer) ((Button) e.widget).getData();
				activateGroup(index);
			}
		};

		// Expression du sous-système à surveiller
		group = new Group(parent, SWT.NONE);
		group.setText("");
		group.setLayout(new FillLayout());
		data = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(data);

		composite = new Composite(group, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Expression: ");
		// An empty label fills the second column, so each radio button starts a new row next to
		// its group.
		new Label(composite, SWT.NONE);

		btn1 = new Button(composite, SWT.RADIO);
		btn1.setText("By Selection");
		btn1.setSelection(true);
		data = new GridData(GridData.FILL_BOTH);
		data.verticalAlignment = SWT.TOP;
		btn1.setLayoutData(data);
		btn1.setData(1);
		btn1.addSelectionListener(sel);

		createDropdown(composite);

		btn2 = new Button(composite, SWT.RADIO);
		btn2.setText("Reg. Expression");
		data = new GridData(GridData.FILL_BOTH);
		data.verticalAlignment = SWT.TOP;
		btn2.setLayoutData(data);
		btn2.setData(2);
		btn2.addSelectionListener(sel);

		createGroupRegex(composite);
	}

	private void createDropdown(Composite parent) {

		// Create the group 1
		group1 = new Group(parent, SWT.NONE);
		group1.setText("");
		group1.setLayout(new FillLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		group1.setLayoutData(data);

		// Composite
		Composite composite = new Composite(group1, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		// Composite Name
		new Label(composite, SWT.NONE).setText("Composite");
		// Editable combo: the user may type a composite name, which the modify listener below
		// matches against the listed components.
		cmbSelComponent = new Combo(composite, SWT.NONE);
		data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbSelComponent.setLayoutData(data);

		// Traite la sélection effectuée
		// Consommation combo
		cmbSelComponent.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The index applies directly to availableComponentsToMonitor, since
				// refreshComponents adds items in that list's order; the item text is cleared so a
				// name from the previous component is not kept.
				int index = cmbSelComponent.getSelectionIndex();
				selComponent = availableComponentsToMonitor.get(index);

				cmbTrackableItems.setText("");
				refreshTrackableItems();
			}

		});

		// Traitement du changement de sélection
		cmbSelComponent.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Text matching no composite name leaves selComponent null, which in the automaton
				// dialog gives an empty item list.
				selComponent = null;

				for (IComponent test : availableComponentsToMonitor) {
					if (SystemUtil.getCompositName(test).equals(
							cmbSelComponent.getText())) {
						selComponent = test;
						break;
					}
				}

				refreshTrackableItems();
			}
		});

		// Type d'items à créer
		createTrackableItemField(composite);
	}

	private void createGroupRegex(Composite parent) {
		// Create the group 2
		group2 = new Group(parent, SWT.NONE);
		group2.setText("");
		group2.setLayout(new FillLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		group2.setLayoutData(data);

		// Composite
		Composite composite = new Composite(group2, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		// Expr
		createRegularExprField(composite);
	}

	private void createTrackableItemField(Composite composite) {

		// Nom de l'items à créer
		new Label(composite, SWT.NONE).setText(getTrackableItemType() + ": ");
		// Editable too: done reads the text, not the selection, so a typed name is accepted.
		cmbTrackableItems = new Combo(composite, SWT.NONE);

		// Combo des items surveillables
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbTrackableItems.setLayoutData(data);

		// Traiter la sélection
		cmbTrackableItems.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				int index = cmbTrackableItems.getSelectionIndex();

				// Shows the name from getTrackableItemName for the chosen element, the same label
				// refreshTrackableItems added.
				IElement trackableItem = trackableItems.get(index);
				String name = getTrackableItemName(trackableItem);
				cmbTrackableItems.setText(name);
			}

		});

	}

	private void createRegularExprField(Composite parent) {
		new Label(parent, SWT.NONE).setText("Regular Expr: ");
		txtRegexName = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		txtRegexName.setLayoutData(data);
	}

	/** Rafraichir la liste des composants à surveiller */
	private void refreshComponents() {

		availableComponentsToMonitor = getAvailableComponentsToMonitor();
		cmbSelComponent.removeAll();

		for (IComponent component : availableComponentsToMonitor) {
			cmbSelComponent.add(SystemUtil.getCompositName(component));
		}

		// Rafraichir les éléments à surveiller
		refreshTrackableItems();

	}

	/**
	 * Rafraîchir la liste des items à surveiller, en fonction des filtres
	 * composants éventuels
	 */
	private void refreshTrackableItems() {

		// removeAll also clears an editable combo's text, so the current text is saved first and
		// restored afterwards; a name no longer listed stays as typed text.
		trackableItems = getTrackableItemsToMonitor(selComponent);
		String backup = cmbTrackableItems.getText();
		cmbTrackableItems.removeAll();

		for (IElement trackableItem : trackableItems) {
			String label = getTrackableItemName(trackableItem);
			cmbTrackableItems.add(label);
		}

		// Affectation label
		cmbTrackableItems.setText(backup);
	}

	/**
	 * Chargée de rafraîchir les informations avec ce qui a été rentré par
	 * l'utilisateur
	 * 
	 * @return is valid
	 */
	protected boolean done() {

		String itemName = txtItemName.getText();

		// An empty name stops the commit and returns false after a message.
		if (itemName.equals("")) {
			SwtUtil.info("Monitoring", "Please enter a name.", getShell());
			return false;
		}

		// Group 1
		if (activatedGroup == 1) {
			// Both parts empty give ".", which the prompt describes as monitoring all items, so
			// the user must confirm; "pump1" and "" give "pump1." without a prompt.
			String expr = cmbSelComponent.getText().trim() + "."
					+ cmbTrackableItems.getText().trim();
			if (expr.equals(".")) {
				boolean confirmed = SwtUtil.confirm("Monitoring",
						"Are you sure you want to monitor all items?",
						getShell());
				if (!confirmed) {
					return false;
				}
			}

			commitMonitoredItem(expr);
		}

		// Group 2
		if (activatedGroup == 2) {
			String expr = txtRegexName.getText().trim();

			// An empty regex also asks for confirmation and is then stored as "#".
			if (expr.equals("")) {
				boolean confirmed = SwtUtil.confirm("Monitoring",
						"Are you sure you want to monitor all items?",
						getShell());

				if (!confirmed) {
					return false;
				}
			}

			// "#" is added only when missing, so "abc" and "#abc" both store "#abc", the form
			// createContents recognises in edit mode.
			if (!expr.startsWith("#")) {
				expr = "#" + expr;
			}

			commitMonitoredItem(expr);
		}

		return true;
	}

	/** Création ou modification de l'élément de surveillance */
	private void commitMonitoredItem(String expr) {

		IMonitoredItem item;

		// Edition d'un élément existant
		if (editMode) {
			item = itemToEdit;
		}

		// Création d'un nouvel élément
		else {
			item = createMonitoredItem();
			q.addMonitoredItem(item);
		}

		// Mise à jour des données
		String itemName = txtItemName.getText();
		item.setExpr(expr);
		item.setName(itemName);
	}

	// --------------------
	// Accès aux composants
	// --------------------

	/**
	 * Récupérer la liste des composants à surveiller
	 */
	private List<IComponent> getAvailableComponentsToMonitor() {

		return SystemUtil.getComponents(system);
	}

	/** Recalculer les composants à surveiller */
	private void refresh() {
		refreshComponents();
	}

	/** Activer un des modes d'affichage */
	private void activateGroup(int nr) {
		// The radio buttons are set here as well, because calls from createContents are not driven
		// by a click; a number other than 1 or 2 only records activatedGroup.
		activatedGroup = nr;

		if (nr == 1) {
			setEnabled(group1, true);
			setEnabled(group2, false);
			btn1.setSelection(true);
			btn2.setSelection(false);
		}

		else if (nr == 2) {
			setEnabled(group1, false);
			setEnabled(group2, true);
			btn1.setSelection(false);
			btn2.setSelection(true);
		}
	}

	/**
	 * Recurses into composites, so the labels and combos inside a group are disabled along with
	 * it.
	 */
	private void setEnabled(Control control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			Composite ctrl = (Composite) control;
			for (Control child : ctrl.getChildren()) {
				setEnabled(child, enabled);
			}
		}
	}

}
