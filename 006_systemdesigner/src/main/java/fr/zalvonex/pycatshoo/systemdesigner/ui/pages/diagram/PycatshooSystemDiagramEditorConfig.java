/*
 * Adapts the generic diagram editor to pycatshoo system models. It builds and caches the diagram
 * creator, and runs deletions through a recorded remove command. Components and pages get a rename
 * dialog, and moves shift model coordinates inside one recorded command. Context menus are built
 * from the model elements behind the selected diagram elements. The BDC, the profile and the
 * registered modification listeners are handed on to the dialog and menu creators. setEditor
 * should be called before the creator is first requested, because the creator captures the editor
 * at that moment.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.diagram.DElement;
import fr.zalvonex.ibee.core.diagram.util.IDiagramCreator;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.ibee.ui.diagram.IHoverProvider;
import fr.zalvonex.ibee.ui.diagram.editor.DiagramEditor;
import fr.zalvonex.ibee.ui.diagram.editor.IDiagramEditorConfig;
import fr.zalvonex.ibee.ui.dialog.OpenPropertyDialogCommand;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.listener.IModificationListener;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;
import fr.zalvonex.pycatshoo.core.commands.CmdRemove;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DialogCreator;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration de l'éditeur de digramme IBEE de l'éditeur de systeme pycatshoo.
 */
public class PycatshooSystemDiagramEditorConfig implements IDiagramEditorConfig {

	/**
	 * Créateur de diagramme
	 */
	private IDiagramCreator creator;

	/**
	 * BDC
	 */
	private IBdc bdc;

	/**
	 * Editeur associé
	 */
	private DiagramEditor editor;

	/**
	 * Listener de modification
	 */
	private List<IModificationListener<Object>> modificationListeners;

	/**
	 * Profil à afficher
	 */
	private IProfile profile;

	/**
	 * Contructeur
	 *
	 * @param bdc BDC
	 */
	public PycatshooSystemDiagramEditorConfig(IBdc bdc) {
		this.bdc = bdc;
	}

	/**
	 * Affecte le profile a afficher
	 *
	 * @param profile Profile
	 */
	public void setProfile(IProfile profile) {
		this.profile = profile;
	}

	/**
	 * Affecte l'éditeur associé
	 *
	 * @param editor Editeur
	 */
	public void setEditor(DiagramEditor editor) {
		this.editor = editor;
	}

	@Override
	public IDiagramCreator getDiagramCreator() {
		// The creator is built once, on first request, and then cached, so it keeps whichever
		// editor was set at that time.
		if (this.creator == null) {
			this.creator = new PycatshooSystemDiagramCreator(this.bdc, this.editor);
		}
		return this.creator;
	}

	public IToolbar getToolbar(IComponent component) {
		return null;
	}

	public boolean canDelete(Object element) {
		// While a simulation runs, every element is refused for deletion; otherwise any element
		// may be deleted.
		return !SystemUtil.isSimulating();
	}

	public boolean delete(Object resource, List<Object> elements) {
		// The resource is cast to IbeeResource, and the remove command works on the system that
		// owns it. After the recorded removal the editor selection is emptied so it holds no
		// removed element, and the method reports true.
		ISystem system = SystemUtil.getSystem(getResource(resource));
		CmdRemove cmd = new CmdRemove(system, this.bdc);
		cmd.setElementsToRemove(getElements(elements));
		cmd.executeRecordedWithoutError(getResource(resource));
		this.editor.setSelection(new Selection());
		return true;
	}

	public boolean canSelect(Object element) {
		return true;
	}

	public boolean hasEditorDialog(Object element) {
		// Only pycatshoo model components and pages offer a dialog, not the UI IComponent type
		// imported above.
		if((element instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent) || (element instanceof IPage)) {
			return true;
		}
		return false;
	}

	public void openEditorDialog(Object element, IComponent component) {
		// The listener list is passed as it stands, so it is null until addModificationListener
		// has been called once.
		DialogCreator creator = new DialogCreator(this.bdc,this.modificationListeners);
		PropertyDialog dialog = creator.createRenameElementDialog(getElement(element), component);
		// The creator may return no dialog, in which case nothing is opened.
		if(dialog!= null) {
			OpenPropertyDialogCommand cmd = new OpenPropertyDialogCommand(dialog);
			cmd.execute();
		}
	}

	public boolean canMove(Object element) {
		return true;
	}

	public boolean move(Object resource, List<Object> elements, final double deltaX, final double deltaY) {
		IbeeResource ibeeResource = getResource(resource);
		// All offsets are applied inside one RecordCommand executed on the resource's command
		// stack, so a whole move is a single recorded step.
		ibeeResource.getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(ibeeResource) {

			private static final long serialVersionUID = 1L;

			protected void executeRecorded() {
				// Every element gets the same delta, for example a component at (100, 40) moved by
				// (15, -5) ends at (115, 35). The checks are separate ifs, so an element matching
				// several kinds is shifted once per match, and other elements are left as they
				// are.
				for (Object el : elements) {
					IElement element = getElement(el);
					if (element instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent) {
						fr.zalvonex.pycatshoo.core.model.system.IComponent component = (fr.zalvonex.pycatshoo.core.model.system.IComponent) element;
						component.setX(component.getX() + deltaX);
						component.setY(component.getY() + deltaY);
					}
					if (element instanceof IPage) {
						IPage page = (IPage) element;
						page.setX(page.getX() + deltaX);
						page.setY(page.getY() + deltaY);
					}
					// Link objects and points are matched through model type inheritance rather
					// than instanceof, and their offset (Dx/Dy) or position (X/Y) is shifted.
					if (element.giGetElementType().inherits(ILinkObj.type)) {
						ILinkObj linkObj = (ILinkObj) element;
						linkObj.setDx(linkObj.getDx() + deltaX);
						linkObj.setDy(linkObj.getDy() + deltaY);
					}
					if (element.giGetElementType().inherits(IPoint.type)) {
						IPoint linkObj = (IPoint) element;
						linkObj.setX(linkObj.getX() + deltaX);
						linkObj.setY(linkObj.getY() + deltaY);
					}
				}
			}
		});
		return true;
	}

	public void addContextMenu(List<DElement> selectedDiagElements, IMenu parent, IComponent component) {
		// A fresh menu creator is made for each request and carries the profile set most recently.
		PycatshooSystemPopupMenuCreator menuCreator = new PycatshooSystemPopupMenuCreator(bdc, modificationListeners);
		menuCreator.setProfile(this.profile);
		List<IElement> elements = new ArrayList<IElement>();
		// Diagram elements without a model element are skipped. A model element drawn by several
		// diagram elements is added only once, in first-seen order.
		for (DElement dElement : selectedDiagElements) {
			IElement elt = dElement.getElement(IElement.class);
			if (elt != null && !elements.contains(elt)) {
				elements.add(elt);
			}
		}
		menuCreator.createMenu(elements, parent, component);
	}

	public IHoverProvider getHoverProvider() {
		return null;
	}

	public IBdc getBdc() {
		return this.bdc;
	}

	public void addModificationListener(IModificationListener<Object> listener) {
		// The list is created on the first registration, and later registrations append to it.
		if (this.modificationListeners == null) {
			this.modificationListeners = new ArrayList<>();
		}
		this.modificationListeners.add(listener);
	}

	protected IbeeResource getResource(Object resource) {
		// The cast fails with ClassCastException if the object is not an IbeeResource.
		return (IbeeResource) resource;
	}

	protected IElement getElement(Object object) {
		return (IElement) object;
	}

	/**
	 * Unlike getElement, which casts, this filters. Entries that are not IElement are dropped, and
	 * an empty selection gives an empty list.
	 */
	protected List<IElement> getElements(List<? extends Object> selection) {
		List<IElement> list = new ArrayList<>();
		for (Object el : selection) {
			if(el instanceof IElement) {
				list.add((IElement) el);
			}
		}
		return list;
	}
}
