/*
 * Removes a list of model elements from a system, growing the list as it goes. A chosen component
 * pulls in its sub-page, and a chosen page pulls in its components and owning component. Layers
 * and profiles are detached and removed during the scan. Components, connections and pages are
 * only collected, then removed afterwards in this order: connections (chosen ones plus those found
 * for the components), substitutions naming removed components, the components, then the pages.
 */
package fr.zalvonex.pycatshoo.core.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class CmdRemove extends ResourceCommand {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Elements to remove
	 */
	List<IElement>						elements;

	ISystem										system;

	IBdc											bdc;

	/**
	 * Constructor
	 */
	public CmdRemove(ISystem system, IBdc bdc) {
		// Leaves elements unset, so setElementsToRemove must be called before execute.
		super();
		this.system = system;
		this.bdc = bdc;
	}

	public CmdRemove(ISystem system, IBdc bdc, IElement elt) {
		super();
		this.system = system;
		this.bdc = bdc;
		// A fresh mutable list is needed because execute appends to it.
		elements = new ArrayList<IElement>();
		elements.add(elt);
	}

	@Override
	public void execute() throws ExecutionException {

		Vector<IComponent> components = new Vector<>();
		HashSet<IConnection> connections = new HashSet<>();
		Vector<IPage> pages = new Vector<>();

		/*
		 * Determine kinds of elements to remove
		 */
		for (int i = 0; i < elements.size(); i++) {
			// An indexed loop is used because the branches below append to elements mid-scan; the
			// contains checks add each item only once, so the scan ends.
			IElement element = elements.get(i);

			// A link object stands for its grandparent element, which is then classified like any
			// other element.
			if (element.giGetElementType().inherits(ILinkObj.type)) {
				IElement connectionElement = element.giGetParent();
				if (connectionElement != null) {
					element = connectionElement.giGetParent();
				}
			}
			if (element instanceof IComponent) {
				// Components whose BDC definition reports single are kept, and their sub-page is
				// not queued.
				if (!BdcUtil.getBdcComponent((IComponent) element, bdc).getSingle()) {
					components.add((IComponent) element);
					IPage page = ((IComponent) element).getPage();
					if (page != null && !elements.contains(page)) {
						elements.add(page);
					}
				}
			} else if (element instanceof IConnection) {
				connections.add((IConnection) element);
			} else if (element instanceof IPage) {

				pages.add((IPage) element);
				for (IComponent c : pages.lastElement().getComponents()) {
					if (!elements.contains(c)) {
						elements.add(c);
					}
				}
				IElement elt = ((IPage) element).getParent();
				if (elt instanceof IComponent && !elements.contains(elt)) {
					elements.add(elt);
				}
			} else if (element instanceof ILayer) {
				// Components on the layer lose it before the layer itself is removed.
				for (IComponent c : SystemUtil.getComponents(system)) {
					if (c.getLayer() == element) {
						c.setLayer(null);
					}
				}
				system.removeLayer((ILayer) element);
			} else if (element instanceof IProfile) {
				// The profile is taken out of every SE, FT and Q profile list, and the list is
				// written back only where the profile was present.
				for (ISE se : system.getSEs()) {
					List<IProfile> prfs = se.getProfiles();
					if (prfs.remove(element)) {
						se.setProfiles(prfs);
					}
				}
				for (IFT se : system.getFTs()) {
					List<IProfile> prfs = se.getProfiles();
					if (prfs.remove(element)) {
						se.setProfiles(prfs);
					}
				}
				for (IQ se : system.getQs()) {
					List<IProfile> prfs = se.getProfiles();
					if (prfs.remove(element)) {
						se.setProfiles(prfs);
					}
				}
				system.removeProfile((IProfile) element);
			}
		}

		// Because connections is a set, each connection is taken once even if it was chosen
		// directly and is also attached to a removed component.
		connections.addAll(SystemUtil.getConnections(components, system));

		/*
		 * Remove connections of each component to be removed
		 */
		for (IConnection connection : connections) {
			((ISystem) connection.giGetParent()).removeConnection(connection);
		}

		/*
		 * Remove components from substitutions
		 */
		for (IProfile p : system.getProfiles()) {
			for (ISubstitution s : p.getSubstitutions()) {
				if (components.contains(s.getComponent())) {
					p.removeSubstitution(s);
				}
			}
		}
		/*
		 * Remove components
		 */
		for (IComponent component : components) {
			((IPage) component.giGetParent()).removeComponent(component);
		}
		/*
		 * Remove pages
		 */
		for (IPage e : pages) {
			system.removePage(e);
		}
	}

	/**
	 * The list is kept by reference and grows during execute.
	 */
	public void setElementsToRemove(List<IElement> elements) {
		this.elements = elements;
	}
}
