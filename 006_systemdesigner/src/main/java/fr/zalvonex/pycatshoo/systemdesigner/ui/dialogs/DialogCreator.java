package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.ibee.ui.dialog.ElementPropertyDialog;
import fr.zalvonex.ibee.ui.dialog.IDialog;
import fr.zalvonex.ibee.ui.dialog.IDialogDesc;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.dialog.PropertyDialogDesc;
import fr.zalvonex.ibee.ui.event.ModificationEvent;
import fr.zalvonex.ibee.ui.listener.IModificationListener;
import fr.zalvonex.ibee.ui.property.ElementProperty;
import fr.zalvonex.ibee.ui.property.ICommitAble;
import fr.zalvonex.ibee.ui.property.IProperty;
import fr.zalvonex.ibee.ui.property.IPropertyValidator;
import fr.zalvonex.ibee.ui.property.TypedProperty;
import fr.zalvonex.ibee.util.math.Frame;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.property.ProfilePortProperty;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Builds property dialogs for tasks, renaming, and output ports, and attaches the close handlers
 * that write the edits back.
 */
public class DialogCreator {
	private static int DIALOG_WIDTH = 500;

	/** Task property class */
	private static class TaskProperty extends TypedProperty implements ICommitAble {
		private Config.Task task;

		/**
		 * Parallel to types: index i is the label and type of field i, and the constructor's type
		 * argument selects that index (0 to 4).
		 */
		final static String[] labels = { "Name", "Cluster", "Duration", "Number of nodes", "Number of tasks per node" };
		final static IType<?>[] types = { new StringType(), new StringType(), new IntegerType(), new IntegerType(),
				new IntegerType() };

		/**
		 * type must be 0 to 4, or labels[type] throws; the value is always stored as a String,
		 * even for integer fields.
		 */
		public TaskProperty(Config.Task task, int type) {
			super(labels[type], labels[type], types[type]);
			this.task = task;
			setValue(type == 0 ? task.getName()
					: type == 1 ? task.cluster
							: type == 2 ? String.valueOf(task.duration)
									: type == 3 ? String.valueOf(task.nbNodes) : String.valueOf(task.nbTasksPerNd));
		}

		@Override
		public void commit() {
			// Any name other than the first four labels is written to nbTasksPerNd; the integer
			// fields throw NumberFormatException on non-numeric text.
			if (getName() == labels[0])
				task.setName((String) getValue());
			else if (getName() == labels[1])
				task.cluster = (String) getValue();
			else if (getName() == labels[2])
				task.duration = Integer.valueOf((String) getValue());
			else if (getName() == labels[3])
				task.nbNodes = Integer.valueOf((String) getValue());
			else
				task.nbTasksPerNd = Integer.valueOf((String) getValue());
		}

	}

	/** Current BDC */
	private IBdc bdc;

	/** Modification listeners */
	private List<IModificationListener<Object>> listeners;

	/** DialogCreator constructor
	 * 
	 * @param bdc Current BDC object
	 */
	public DialogCreator(IBdc bdc) {
		this.bdc = bdc;
	}

	/** DialogCreator constructor
	 * 
	 * @param bdc       Current BDC object
	 * @param listeners Modification listeners
	 */
	public DialogCreator(IBdc bdc, List<IModificationListener<Object>> listeners) {
		this.bdc = bdc;
		this.listeners = listeners;
	}

	/** Create task dialog
	 * 
	 * @param task Task to edit
	 * @return Task dialog */
	public PropertyDialog createTaskDialog(final Config.Task task) {
		// The task's own name is removed so that keeping the current name passes the uniqueness
		// check.
		final Set<String> taskNames = Config.getAllTaskNames(task);
		taskNames.remove(task.getName());

		List<IProperty<?>> properties = new ArrayList<IProperty<?>>();
		for (int i = 0; i < TaskProperty.labels.length; i++) {
			TaskProperty prop = new TaskProperty(task, i);
			properties.add(prop);
		}

		// Index 0 is the Name field because the properties are built in labels order.
		final TaskProperty nameProp = (TaskProperty) properties.get(0);
		nameProp.addValidation(new IPropertyValidator<String>() {
			@Override
			public boolean verify(IProperty<String> property) {
				// Rejects a missing name or one already used by another task.
				if (property.getValue() == null || taskNames.contains(property.getValue()))
					return false;
				return true;
			}
		});

		final PropertyDialog propertyDialog = new PropertyDialog();
		propertyDialog.addProperties(properties);
		propertyDialog.setFrame(new Frame(-1, -1, DIALOG_WIDTH, 0));
		propertyDialog.setTitle("Editing task");
		propertyDialog.getDialogDesc().setCloseHandler(new IDialogDesc.ICloseHandler() {
			@Override
			public void close(IDialog dlg) {
				// Edits reach the task only if every field is valid on close; otherwise they are
				// dropped.
				if (propertyDialog.isValid()) {
					for (IProperty<?> prop : properties)
						((TaskProperty) prop).commit();
				}
			}
		});

		return propertyDialog;
	}

	/** Create rename element dialog
	 * 
	 * @param element Element to rename
	 * @param page    Page (to refresh)
	 * @return Rename element dialog */
	public PropertyDialog createRenameElementDialog(IElement element, final IComponent page) {
		PropertyDialog dialog = null;
		// Only components, pages not owned by a component, profiles and layers can be renamed; for
		// anything else the result is null.
		if (element instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent || (element instanceof IPage
				&& !(((IPage) element).getParent() instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent))
				|| element instanceof IProfile || element instanceof ILayer) {
			String elementTypeString = element.giGetElementType().getName();
			// Capitalises the first letter, so "layer" gives "Rename Layer"; an empty type name
			// would throw.
			elementTypeString = elementTypeString.substring(0, 1).toUpperCase() + elementTypeString.substring(1);
			String title = "Rename " + elementTypeString;
			dialog = createPropertyDialog(title, element, page);
			dialog.addProperty(createRenameProperty(element));
		}

		return dialog;
	}

	/** Create port dialog.
	 * 
	 * @param port      Port to edit
	 * @param comp      Component to which the port belongs
	 * @param page      Page (to refresh)
	 * @param profile   Profile to edit (can be null)
	 * @return Port dialog.
	 */
	public PropertyDialog createPortDialog(IBdcOutPort port, fr.zalvonex.pycatshoo.core.model.system.IComponent comp,
			IComponent page, IProfile profile) {
		
		//Create dialog
		String title = "Edit Variable";
		if (profile != null)
			title += " [" + profile.getName() + "]";
		PropertyDialog dialog = createPropertyDialog(title, port, page);
		// A null title makes the label come from the port name, unit and current value.
		ProfilePortProperty ppp = createPortProperty(null, comp, port, profile, true);
		dialog.addProperty(ppp);
		
		return dialog;
	}
	
	/** Create all ports dialog..
	 * 
	 * @param element Element to edit
	 * @param page    Page (to refresh)
	 * @param profile Profile to edit (can be null)
	 * @return All ports dialog.
	 */
	public PropertyDialog createAllPortsDialog(IElement element, IComponent page, IProfile profile) {
		PropertyDialog dialog = null;
		// Only elements of exactly the component type qualify, and there is no dialog when no port
		// is editable.
		if (element.giGetElementType().equals(fr.zalvonex.pycatshoo.core.model.system.IComponent.type)) {
			List<IProperty<?>> properties = createPortProperties(element, profile, true);
			if (properties.size() > 0) {
				String title = "Edit Component Ports";
				if (profile != null)
					title += " [" + profile.getName() + "]";
				PropertyDialog propertyDialog = createPropertyDialog(title, element, page);
				propertyDialog.addProperties(properties);
				dialog = propertyDialog;
			}
		}

		return dialog;
	}
	
	/**
	 * Create a dialog per common output of all selected elements .
	 * 
	 * @param elements Elements to edit
	 * @param page    Page (to refresh)
	 * @param profile Profile to edit (can be null)
	 * @return property dialogs list (one for each output)
	 */
	public List<PropertyDialog> createPropertyDialogs(List<IElement> elements, IComponent page, IProfile profile) {
		
		//Extracts components from the selected element list
		List<fr.zalvonex.pycatshoo.core.model.system.IComponent> components = new Vector<>();
		for(IElement e : elements) {
			if((e instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent))
				components.add((fr.zalvonex.pycatshoo.core.model.system.IComponent)e);
		}
		
		List<PropertyDialog> pds = new Vector<PropertyDialog>();
		// An empty result means no components were selected.
		if(components.isEmpty()) return pds;
		//Extracts the common outputs of all the components
		List<IBdcOutPort> ports = BdcUtil.getCommonPorts(components, bdc);
		
		// The first component is the base for every property; only the remaining components are
		// passed to setOtherComponents.
		fr.zalvonex.pycatshoo.core.model.system.IComponent cmp = components.get(0);
		components.remove(0);
		
		//Creates one property dialog per port
		for(IBdcOutPort port : ports) {
			ElementPropertyDialog epd = createPropertyDialog("Edit "+port.getName()+"...", port, page);
			// A non-null title means the label stays "Edit <port>..." with no unit or value added.
			epd.addProperty(createPortProperty(epd.getTitle(), cmp, port, profile, true));
			if(! components.isEmpty())
				((ProfilePortProperty)epd.getPropertySheet().getProperties().get(0)).setOtherComponents(components);
			pds.add(epd);
		}
		
		return pds;
		
	}

	/** Create property dialog
	 * 
	 * @param title       Dialog title
	 * @param element     Element
	 * @param page        Page (to refresh)
	 * @return Property dialog */
	public ElementPropertyDialog createPropertyDialog(String title, final IElement element, final IComponent page) {
		// Returns null when the element type has no "name" attribute, so callers must check for
		// null.
		if (!element.giGetElementType().hasAttributeFeature("name"))
			return null;

		final ElementPropertyDialog dialog = new ElementPropertyDialog(element);

		dialog.setFrame(new Frame(-1, -1, DIALOG_WIDTH, 0));
		dialog.setTitle(title);

		dialog.getDialogDesc().setCloseHandler(new IDialogDesc.ICloseHandler() {
			@Override
			public void close(IDialog dlg) {
				final ElementPropertyDialog propertyDialog = (ElementPropertyDialog) dlg;
				if (propertyDialog.isValid()) {
					// Order on a valid close: apply the edits to the resource, refresh the page,
					// then notify listeners; listeners is null when built with the one-argument
					// constructor.
					propertyDialog.applyProperties(element.giGetResource());
					if (page != null)
						page.refreshPage();
					if (listeners != null)
						for (IModificationListener<Object> l : listeners)
							l.modified(new ModificationEvent(dlg));
				}
			}
		});
		return dialog;
	}

	/** Create a property dialog
	 * 
	 * @param title Dialog title
	 * @param property Property to edit
	 * @return Property dialog */
	public static PropertyDialog createPropertyDialog(String title, IProperty<?> property) {
		// No close handler is set here, so the caller decides what closing does.
		PropertyDialog dialog = new PropertyDialog(new PropertyDialogDesc());
		dialog.addProperty(property);
		dialog.setTitle(title);
		return dialog;
	}

	/** Create rename property
	 * 
	 * @param element Element to modify
	 * @return Property instance */
	public ElementProperty createRenameProperty(final IElement element) {
		final ElementProperty property = new ElementProperty("Name", element,
				element.giGetElementType().getAttributeFeature("name"));

		// Names of components whose BDC entry is single are read-only.
		final boolean bComponent = element instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent;
		if (bComponent) {
			fr.zalvonex.pycatshoo.core.model.system.IComponent component = (fr.zalvonex.pycatshoo.core.model.system.IComponent) element;
			if (BdcUtil.getBdcComponent(component, bdc).getSingle())
				property.setModifyable(false);
		}
		property.addValidation(new IPropertyValidator<String>() {
			@Override
			public boolean verify(IProperty<String> property) {
				// Empty or missing names are rejected.
				if (property.getValue() == null || property.getValue().isEmpty())
					return false;
				boolean exists = false;
				final IbeeResource model = element.giGetResource();
				for (IElement next : model.getAllObjects(element.giGetElementType())) {
					// For components, uniqueness is checked only against components whose page has
					// the same parent; other element types must be unique across the whole
					// resource.
					if (next != element && (!bComponent || ((IPage) element.giGetParent()).getParent() == ((IPage) next.giGetParent()).getParent())) {
						final String nextName = next.giGetAttribute("name", null);
						if (nextName != null && nextName.equals(property.getValue())) {
							exists = true;
							break;
						}
					}
				}
				return !exists;
			}
		});
		// Selects the whole name and gives the field focus, so the user can type over it at once.
		property.setData(PropertyDialog.SELECT_FULL_TEXT, Boolean.TRUE);
		property.setData(PropertyDialog.SET_FOCUS, Boolean.TRUE);

		return property;
	}

	/** Create port properties
	 * 
	 * @param element   Element to modify
	 * @param profile   Level for modifying output ports (null for central level)
	 * @param validate  Activate field validation
	 * @return List of properties */
	private List<IProperty<?>> createPortProperties(final IElement element, IProfile profile, boolean validate) {
		final fr.zalvonex.pycatshoo.core.model.system.IComponent component = (fr.zalvonex.pycatshoo.core.model.system.IComponent) element;
		List<IProperty<?>> properties = new ArrayList<IProperty<?>>();

		IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
		List<IBdcOutPort> bdcOutPorts = BdcUtil.getBdcOutPorts(bdcComponent, true);

		/* Iterate over output ports */
		for (IBdcOutPort bdcOutPort : bdcOutPorts) {

			// Is port editable?
			final boolean editable = BdcUtil.isEditable(BdcUtil.getEditMode(bdcOutPort, bdcComponent));
			// Ports the edit mode marks as not editable are left out of the dialog.
			if (!editable)
				continue;

			IProperty<?> property = createPortProperty(null, component, bdcOutPort, profile, validate);
			properties.add(property);
		}
		return properties;
	}

	/** Create port property
	 * 
	 * @param title     Property label (it may be null)
	 * @param component Component containing the port
	 * @param bdcOutPort Port to modify
	 * @param profile   Level for modifying the output port (null for central level)
	 * @param validate  Activate field validation
	 * @return Port property */
	public static ProfilePortProperty createPortProperty(String title, fr.zalvonex.pycatshoo.core.model.system.IComponent component,
			IBdcOutPort bdcOutPort, IProfile profile, boolean validate) {
		// The BDC initial value is the default; a profile can override it below.
		String initValue = bdcOutPort.getInitValue();
		if(title == null) {
			/* Title */
			title = bdcOutPort.getName();
			// Assumes a non-empty port name; "flow" with unit "kg" becomes "Flow(kg) [<display
			// value>]".
			title = title.substring(0, 1).toUpperCase() + title.substring(1);
			
			/* Init Value */
			if (profile != null) {
				IOutPort port = SystemUtil.getOutPort(component, bdcOutPort, false);
				if (port != null) {
					//If the profile contains an overriding value, then it is displayed in the port list
					String sysValue = port.getValue();
					// Only a non-empty overriding value replaces the initial value.
					if (sysValue != null && !sysValue.isEmpty())
						initValue = sysValue;
				}
			}
			
			//Add unit if exists
			if (bdcOutPort.getUnit() != null && !bdcOutPort.getUnit().equals("") && !bdcOutPort.getUnit().contains(";"))
				title += "(" + bdcOutPort.getUnit() + ")";
			
			title += (" [" + bdcOutPort.getDisplayValue(initValue) + "]");
		}
		
		return new ProfilePortProperty("Variable", title, profile, component, bdcOutPort, validate);
	}
}
