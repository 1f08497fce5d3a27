package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Boite de dialogues de renommage des éléments
 * 
 */
public class CreateRenameElementDlg extends ADialog {

    /** creator de fields */
    private SwtFieldCreator creator = new SwtFieldCreator();

    /** système devant contenir l'élément */
    private ISystem system;

    /** élément à éditer / créer */
    private IElement element;

    /** classe de l'élément à éditer / créer */
    private Class<?> eltClass;

    /** tag indiquant si l'on doit créer l'élément ou seulement intercepter son nom */
    private boolean doCreate = true;

    /**
     * Constructeur
     * 
     * @param parent
     *            shell parent
     * @param system
     *            système devant contenir l'élément
     * @param eltClass
     *            classe de l'élément à éditer / créer
     * @param element
     *            élément à éditer ou null si l'on doit créer un nouvel élément
     */
    public CreateRenameElementDlg(Shell parent, ISystem system, Class<?> eltClass, IElement element) {
	// An empty title is passed to super because getClassName needs eltClass, which is assigned
	// afterwards. The real title is set just below.
	super(parent, "");
	this.system = system;
	this.element = element;
	this.eltClass = eltClass;

	// For example, a null element with IPage gives "Create Page", and an existing profile gives
	// "Edit Profile".
	this.m_title = (element == null ? "Create " : "Edit ") + getClassName(); //$NON-NLS-1$ //$NON-NLS-2$

	super.initSize(new Point(300, -1));
	super.setDoPack(true);
	super.setCancelButtonName("Cancel"); //$NON-NLS-1$
	super.setDoneButtonName(element != null ? "Apply" : "Create"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Positionnement à true de l'attribut de création ou non de l'information
     * 
     * @param b
     *            true si la dialog doit créer ou modifier l'élément, false si elle
     *            doit seulement intercepter les informations
     */
    public void setDoCreate(boolean b) {
	this.doCreate = b;
    }

    /**
     * Donne le nom d'affichage de la classe d'élément à manipuler
     * 
     * @return le nom d'affichage de la classe d'élément à manipuler
     */
    private String getClassName() {
	// The "+ 2" skips the dot and the following character, so "....system.IProfile" becomes
	// "Profile".
	String completeName = eltClass.getName();
	// saute le point et le préfixe 'I' de l'interface
	return completeName.substring(completeName.lastIndexOf('.') + 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createContents(Composite parent) {
	getShell().setImage(ImageUtil.getBitmapImage("img/create_page.png", CreateRenameElementDlg.class));

	createFields(parent);

	super.createCtrl(parent);
    }

    /**
     * Création des champs de la boite de dialogue
     * 
     * @param parent
     *            parent
     */
    private void createFields(Composite parent) {
	// champ nom de l'élément
	String elementName;

	// Creation, and elements without a name, start with a default such as "new Layer".
	if (element instanceof INamedElement)
	    elementName = ((INamedElement) element).getName();
	else
	    elementName = "new " + getClassName(); //$NON-NLS-1$

	StringField field = new StringField("elementname", "Name", elementName); //$NON-NLS-1$
	creator.create_field((FieldData<String>) field, parent);
	field.get_control().addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyReleased(KeyEvent e) {
		// Pressing Enter in the name field acts like the done button.
		if (e.character == SWT.CR) {
		    performDialogDone();
		}
	    }
	});

	field.add_no_empty_field_checker();
	field.add_field_checker(new FieldData.Field_Checker<String>() {
	    /** {@inheritDoc} */
	    @Override
	    public String get_error_msg(FieldData<String> field) {
		String name = field.get_value();

		// Any class other than profile, page or component is looked up as a layer. Components are
		// searched in the parent page of the edited element, so this branch needs a non-null
		// element.
		IElement test = eltClass == IProfile.class ? SystemUtil.getProfile(name, system)
			: eltClass == IPage.class ? SystemUtil.getPage(name, system)
				: eltClass == IComponent.class ? SystemUtil.getComponent(name,
					(IPage) element.giGetParent()) : SystemUtil
					.getLayer(name, system);

		// A match is a conflict only when it is not the edited element itself. For a component, it
		// is a conflict only when it shares the edited element's parent.
		if (test != element && test != null
			&& (eltClass != IComponent.class || element != null && test.giGetParent() == element
				.giGetParent()))
		    return getClassName() + " '" + name + "' exists already"; //$NON-NLS-1$ //$NON-NLS-2$

		return null;
	    }
	});

	SwtUtil.add_field_coloring(field, null, Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean done() {
	final String elementname = (String) creator.get_value("elementname"); //$NON-NLS-1$

	// The field checkers run again here, so an empty or duplicate name keeps the dialog open.
	String err = creator.get_error_msg();
	if (err != null) {
	    SwtUtil.showError(err, getShell());
	    return false;
	}

	// With doCreate false, the dialog only collects the name, which the caller reads through
	// getName.
	if (!doCreate)
	    return true;

	IbeeResource resource = system.giGetResource();
	// Creation and renaming run as a single recorded command on the resource's command stack.
	resource.getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(resource) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    protected void executeRecorded() {
		// Only profiles, pages and layers are created here. Any other class creates a layer.
		if (element == null)
		    if (eltClass == IProfile.class) {
			element = IPycatshooSystemDomain.instance.createProfile();
			system.addProfile((IProfile) element);
		    } else if (eltClass == IPage.class) {
			element = IPycatshooSystemDomain.instance.createPage();
			system.addPage((IPage) element);
		    } else {
			element = IPycatshooSystemDomain.instance.createLayer();
			system.addLayer((ILayer) element);
		    }

		// The name is set inside the same command for both new and edited elements.
		if (element instanceof INamedElement)
		    ((INamedElement) element).setName(elementname);
	    }
	});

	return true;
    }

    /**
     * @return l'élément créé ou modifié
     */
    public IElement getElement() {
	// This is the created element after a create. With doCreate false, it stays the element passed
	// in, or null.
	return this.element;
    }

    /**
     * @return le nom saisi
     */
    public String getName() {
	return (String) creator.get_value("elementname"); //$NON-NLS-1$
    }
}
