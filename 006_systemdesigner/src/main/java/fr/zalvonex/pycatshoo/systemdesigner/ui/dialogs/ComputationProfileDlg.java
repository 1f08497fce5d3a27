/*
 * Lets the user pick which computation profiles apply to a random transition, and in what order.
 * Two tables sit side by side: one shows the profiles still available and the other shows the
 * chosen ones. The add and remove buttons, and double-clicks on either table, move entries between
 * the two lists, while the up and down buttons reorder the chosen list. The two lists are the only
 * shared state, because each viewer re-reads its list on every refresh. On done() the chosen list
 * is handed back to the transition through setProfiles.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Boite de dialogue de choix de profil de calcul associé à une transition
 * aléatoire
 * 
 */
public class ComputationProfileDlg extends ADialog {

    /** table des profils disponibles */
    private TableViewer tvProfiles;

    /** table des profils sélectionnés */
    private TableViewer tvSelected;

    /** bouton up */
    private Button btnUp;

    /** bouton down */
    private Button btnDown;

    /** bouton add */
    private Button btnAdd;

    /** bouton del */
    private Button btnDel;

    /** liste des profils disponibles */
    private List<IProfile> profiles;

    /** liste des profils sélectionnés */
    private List<IProfile> selected;

    /** transition aléatoire sur laquelle on ajoute le profil de calcul */
    private ITBase tbase;

    /** image représentant un profil */
    static Image image = ImageUtil.getBitmapImage("img/list.png", PycatshooPage.class); //$NON-NLS-1$

    /**
     * Constructeur
     * 
     * @param parent
     *            parent
     * @param title
     *            titre de la boite de dialogue
     * @param profiles
     *            profils disponibles
     * @param tbase
     *            transition aléatoire sur laquelle on sélectionne les profils
     */
    public ComputationProfileDlg(Shell parent, String title, List<IProfile> profiles, ITBase tbase) {
	super(parent, title);
	this.tbase = tbase;
	// The chosen list starts as the transition's current profiles, so reopening the dialog shows
	// the previous choice in its stored order.
	this.selected = tbase.getProfiles();
	this.profiles = new ArrayList<>();

	// Any profile already chosen is left out of the available list, so a profile is never shown in
	// both tables at once.
	for (IProfile p : profiles) {
	    if (!selected.contains(p))
		this.profiles.add(p);
	}

	setAllowResize(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createContents(Composite parent) {
	Composite composite = new Composite(parent, SWT.NONE);
	composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
		| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
	composite.setLayout(SwtUtil.createLayout(3, 2));

	// The children are created in the order header, empty spacer, header, then available table,
	// button column, chosen table, so the spacer keeps each header above its own table.
	new Label(composite, SWT.NONE).setText("Available profiles"); //$NON-NLS-1$
	new Label(composite, SWT.NONE);
	new Label(composite, SWT.NONE).setText("Choosen profiles"); //$NON-NLS-1$

	this.tvProfiles = new TableViewer(composite,
		SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
	this.tvProfiles.getTable().setLayoutData(
		new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
			| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
	((GridData) this.tvProfiles.getTable().getLayoutData()).minimumWidth = 150;
	// This provider ignores the viewer input and always returns the current contents of the
	// available list, so a refresh is enough to show the changes made by add() and del().
	this.tvProfiles.setContentProvider(new IStructuredContentProvider() {
	    @Override
	    public void dispose() {
	    }

	    @Override
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }

	    @Override
	    public Object[] getElements(Object inputElement) {
		return profiles.toArray();
	    }
	});
	this.tvProfiles.setLabelProvider(new LabelProvider() {
	    @Override
	    public String getText(Object element) {
		return ((IProfile) element).getName();
	    }

	    @Override
	    public Image getImage(Object element) {
		return image;
	    }
	});
	this.tvProfiles.getTable().addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseDoubleClick(MouseEvent e) {
		add();
	    }
	});
	// The transition is set as input only so that the viewer asks the content provider for its
	// elements; the provider never reads it.
	this.tvProfiles.setInput(this.tbase);

	// The help label is a child of the outer parent and not of the grid composite, so it appears
	// outside the three columns.
	Label help = new Label(parent, SWT.NONE);
	help.setText("The chosen profiles are used from top to bottom to override the values"); //$NON-NLS-1$

	Composite btnComp = new Composite(composite, SWT.NONE);
	btnComp.setLayout(SwtUtil.createLayout(1, 2));
	btnComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
		| GridData.GRAB_VERTICAL));
	createButtons(btnComp);

	this.tvSelected = new TableViewer(composite,
		SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
	this.tvSelected.getTable().setLayoutData(
		new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
			| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
	((GridData) this.tvSelected.getTable().getLayoutData()).minimumWidth = 150;
	this.tvSelected.setContentProvider(new IStructuredContentProvider() {
	    @Override
	    public void dispose() {
	    }

	    @Override
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }

	    @Override
	    public Object[] getElements(Object inputElement) {
		return selected.toArray();
	    }
	});
	// Both tables share one label provider, so each profile shows its name and the shared list
	// image in either table.
	this.tvSelected.setLabelProvider(this.tvProfiles.getLabelProvider());
	this.tvSelected.getTable().addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseDoubleClick(MouseEvent e) {
		del();
	    }
	});
	this.tvSelected.setInput(this.tbase);

	createCtrl(parent);
    }

    /**
     * Création des boutons
     */
    @SuppressWarnings("unused")
    private void createButtons(Composite parent) {
	this.btnAdd = new Button(parent, SWT.NONE);
	this.btnAdd.setText(">"); //$NON-NLS-1$
	this.btnAdd.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
	this.btnAdd.setToolTipText("Add selected profiles from available profiles"); //$NON-NLS-1$
	this.btnAdd.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent evt) {
		add();
	    }
	});

	this.btnDel = new Button(parent, SWT.NONE);
	this.btnDel.setText("<"); //$NON-NLS-1$
	this.btnDel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
	this.btnDel.setToolTipText("Remove selected profiles from choosen profiles"); //$NON-NLS-1$
	this.btnDel.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent evt) {
		del();
	    }
	});

	this.btnUp = new Button(parent, SWT.NONE);
	this.btnUp.setText("^"); //$NON-NLS-1$
	this.btnUp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
	this.btnUp.setToolTipText("Move up the selected profiles among the chosen profiles"); //$NON-NLS-1$
	this.btnUp.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent evt) {
		// Indices are sorted in ascending order and the first row is skipped. For example, with
		// [A,B,C,D] and B and C selected, B moves to index 0 giving [B,A,C,D], then C moves from 2
		// to 1 giving [B,C,A,D].
		TreeMap<Integer, IProfile> p = new TreeMap<>();

		for (TableItem ti : tvSelected.getTable().getSelection()) {
		    int i = selected.indexOf(ti.getData());

		    if (i > 0)
			p.put(i, selected.get(i));
		}

		// Each entry is removed at its index and reinserted one position earlier, so it swaps with
		// the entry just above it.
		for (Map.Entry<Integer, IProfile> e : p.entrySet()) {
		    selected.remove(e.getKey().intValue());
		    selected.add(e.getKey() - 1, e.getValue());
		}
		tvSelected.refresh(false);
	    }
	});

	this.btnDown = new Button(parent, SWT.NONE);
	this.btnDown.setText("v"); //$NON-NLS-1$
	this.btnDown.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
	this.btnDown.setToolTipText("Move down the selected profiles among the chosen profiles"); //$NON-NLS-1$
	this.btnDown.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent evt) {
		// Indices are handled from highest to lowest and the last row is skipped. For example,
		// with [A,B,C,D] and B and C selected, C moves to 3 giving [A,B,D,C], then B moves to 2
		// giving [A,D,B,C].
		TreeMap<Integer, IProfile> p = new TreeMap<>(Collections.reverseOrder());

		for (TableItem ti : tvSelected.getTable().getSelection()) {
		    int i = selected.indexOf(ti.getData());

		    if (i + 1 < selected.size())
			p.put(i, selected.get(i));
		}

		for (Map.Entry<Integer, IProfile> e : p.entrySet()) {
		    selected.remove(e.getKey().intValue());
		    selected.add(e.getKey() + 1, e.getValue());
		}
		tvSelected.refresh(false);
	    }
	});
    }

    /**
     * Ajout d'un profil sélectionné
     */
    private void add() {
	// Each selected available profile is appended to the end of the chosen list, so a newly added
	// profile has the lowest override priority until it is moved up.
	for (TableItem ti : this.tvProfiles.getTable().getSelection()) {
	    this.profiles.remove(ti.getData());
	    this.selected.add((IProfile) ti.getData());
	}

	// Both viewers are refreshed because one action changes both lists; refresh(false) reloads the
	// elements without relabelling the items that already exist.
	this.tvProfiles.refresh(false);
	this.tvSelected.refresh(false);
    }

    /**
     * Suppression de profils sélectionnés
     */
    private void del() {
	// Each removed profile goes back to the end of the available list, not to its former position.
	for (TableItem ti : this.tvSelected.getTable().getSelection()) {
	    this.selected.remove(ti.getData());
	    this.profiles.add((IProfile) ti.getData());
	}

	this.tvProfiles.refresh(false);
	this.tvSelected.refresh(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean done() {
	// The chosen list, in its on-screen top-to-bottom order, becomes the transition's profile
	// list; the method always returns true.
	this.tbase.setProfiles(this.selected);
	return true;
    }
}
