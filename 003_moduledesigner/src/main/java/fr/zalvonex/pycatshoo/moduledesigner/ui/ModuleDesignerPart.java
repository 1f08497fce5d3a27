package fr.zalvonex.pycatshoo.moduledesigner.ui;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IPart;
import fr.zalvonex.ibee.core.app.PartCreatedEvent;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.app.SwtPart;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;

import java.util.List;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base for module designer parts: on creation it registers with ModuleDesigner, builds a
 * single-column grid composite, fills it with create() and then calls refreshPart().
 */
public abstract class ModuleDesignerPart extends SwtPart{

	@PostConstruct
	public void createComposite(Composite parent) {
		
		// Get application.
		ModuleDesigner application=ModuleDesigner.getInstance();
		// Add part to application.
		application.addPart(this);
		
		// Create a composite.
		Composite composite=new Composite(parent,SWT.NONE);
		composite.setLayout(new GridLayout());
		
		// Create part content.
		create(composite);
		
		// Initialize part.
		refreshPart();

	}

	public IBdc getBdc() {
		return (IBdc)getContext().getValue(UiConstants.CONTEXT_BDC1);
	}
	
	/**
	 * Links this part to the selection of the part with the given id. If that part does not exist
	 * yet, a listener waits for its creation. The listener stays registered, so every later part
	 * created with this id is linked too.
	 */
	protected void createSelectionListener(final String id) {
		
		// Get part.
		IPart part=findPart(id);
		if(part==null) {
			// Part not already created: add event listener to be notified when part created.
			getApp().addEventListener(PartCreatedEvent.class,new EventListener<PartCreatedEvent>() {
				@Override
				public void handleEvent(PartCreatedEvent event) {
					if(event.getPart().getId().equals(id)) {
						// Add selection listener.
						addSelectionListener(event.getPart());
					}
				}
			});
		} else {
			// Part already created: add selection listener.
			addSelectionListener(part);
		}
	
	}

	protected void addSelectionListener(IPart part) {
		
		// Add event listener on event SelectionEvent<?>.
		EventListener<SelectionEvent<?>> selectionListener=new EventListener<SelectionEvent<?>>() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleEvent(SelectionEvent<?> event) {
				// Notify element selection.
				Object selection=(Object)event.item;
				if(selection instanceof List) {
					List elements=(List)selection;
					// Only a list holding exactly one IElement changes the element; empty lists,
					// multi-selections and other objects are ignored.
					if(elements.size()==1 && elements.get(0) instanceof IElement) {
						setElement((IElement)elements.get(0));
						refresh();
					}
				}
			}
		};
		part.addEventListener(SelectionEvent.class,selectionListener);
		
		// Get selected element.
		IElement selElt=((ModuleDesignerPart)part).getSelectedElement();
		if(selElt!=null) {
			setElement(selElt);
			refresh();
		}
		
	}

	public void setElement(IElement element) {
		// Do nothing by default.
	}
	
	/**
	 * Default returns null, which makes getSelectedElement() return null.
	 */
	public List<IElement> getSelectedElements() {
		return null;
	}
	
	public IElement getSelectedElement() {
		List<IElement> selElts=getSelectedElements();
		// Null unless the list exists and holds exactly one element.
		return selElts!=null && selElts.size()==1 ? selElts.get(0) : null;
	}
	
}
