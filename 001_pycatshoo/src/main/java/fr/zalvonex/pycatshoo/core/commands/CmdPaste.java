/*
 * Pastes the components held in CmdCopy.componentsToCopy onto a page. Each one is cloned, given a
 * unique name unless this is a cut, and moved so the group is centred on copyCenter. Connections
 * whose two ends were both copied are cloned and rewired to the clones. For a cut, the originals
 * are then removed through a recorded CmdRemove and the shared copy list is emptied. setPage and
 * setCopyCenter must be called, and a CmdCopy must have run, before execute.
 */
package fr.zalvonex.pycatshoo.core.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CmdPaste extends ResourceCommand {

	private static final long	 serialVersionUID	= 1L;

	/**
	 * Copied components
	 */
	List<IComponent>					 copiedComponents		= new ArrayList<>();

	IPage												 page;

	IBdc												 bdc;

	Point												 copyCenter;

	/**
	 * Constructor
	 * 
	 * @param bdc
	 */
	public CmdPaste(IBdc bdc) {
		this.bdc = bdc;
	}

	public void setPage(IPage page) {
		this.page = page;
	}

	public void setCopyCenter(Point copyCenter) {
		this.copyCenter = copyCenter;
	}

	@Override
	public void execute() throws ExecutionException {

		ISystem system = (ISystem) page.giGetParent();

		List<IComponent> levelComps;
		// Names are made unique among the page's own components when the page belongs to a
		// component, and otherwise among all components of the system.
		if (page.getParent() instanceof IComponent) {
			levelComps = page.getComponents();
		} else {
			levelComps = SystemUtil.getComponents(null, system, true);
		}

		double minX = 0.0d, maxX = 0.0d, minY = 0.0d, maxY = 0.0d;
		// first makes the first component set all four bounds, so the box does not take in the
		// origin unless a component lies there.
		boolean first = true;
		for (IComponent component : CmdCopy.componentsToCopy) {
			double x = component.getX();
			double y = component.getY();

			if (x < minX || first) {
				minX = x;
			}
			if (x > maxX || first) {
				maxX = x;
			}
			if (y < minY || first) {
				minY = y;
			}
			if (y > maxY || first) {
				maxY = y;
			}
			first = false;

			IComponent clone = (IComponent) component.cloneFull();
			if (!CmdCopy.cut) {
				clone.setName(INamedElement.uniqueName(clone.getName(), levelComps));
			}
			// Adding each clone to levelComps makes the later clones of the same paste avoid its
			// name too.
			levelComps.add(clone);
			copiedComponents.add(clone);
			page.addComponent(clone);

		}

		// Centre of the bounding box. For example, originals at (10,0) and (30,20) give (20,10);
		// with copyCenter (100,100) the first clone moves to (90,90).
		Point oldCenter = new Point((minX + maxX) / 2, (minY + maxY) / 2);
		for (IComponent component : copiedComponents) {
			component.setX(copyCenter.getX() + (component.getX() - oldCenter.getX()));
			component.setY(copyCenter.getY() + (component.getY() - oldCenter.getY()));
		}

		// Nested components are appended only after the move, so only the top-level clones are
		// shifted.
		for (IComponent component : new ArrayList<>(copiedComponents)) {
			if (component.getPage() != null) {
				copiedComponents.addAll(SystemUtil.getComponents(component.getPage(), null, true));
			}
		}

		List<IComponent> copyComponents = new ArrayList<IComponent>(CmdCopy.componentsToCopy);
		for (IComponent component : new ArrayList<>(copyComponents)) {
			if (component.getPage() != null) {
				copyComponents.addAll(SystemUtil.getComponents(component.getPage(), null, true));
			}
		}
		for (IConnection conn : system.getConnections()) {
			IComponent src = getConnSource(conn);
			IComponent target = getConnTarget(conn);
			if (copyComponents.contains(src) && copyComponents.contains(target)) {
				IConnection clone = (IConnection) conn.cloneFull();
				// Pairing by index needs copyComponents and copiedComponents built in the same
				// order, with each clone's nested components listed in the same order as its
				// original's.
				int indexSrc = copyComponents.indexOf(src);
				int indexTarget = copyComponents.indexOf(target);
				clone.getSource().setComponent(copiedComponents.get(indexSrc));
				clone.getTarget().setComponent(copiedComponents.get(indexTarget));
				system.addConnection(clone);
			}
		}

		if (CmdCopy.cut) {
			CmdRemove cmd = new CmdRemove(system, bdc);
			// A separate list is passed because CmdRemove appends to its list and componentsToCopy
			// is cleared right after.
			cmd.setElementsToRemove(CmdCopy.componentsToCopy.stream().collect(Collectors.toList()));
			cmd.executeRecordedWithoutError(system.giGetResource());
			CmdCopy.componentsToCopy.clear();
		}

	}

	/**
	 * Return component of connection source
	 * 
	 * @param conn
	 * @return
	 */
	private IComponent getConnSource(IConnection conn) {
		IConnectionElement ce = conn.getSource();
		if (ce == null) {
			return null;
		}
		return ce.getComponent();
	}

	/**
	 * Return target element of a connection
	 * 
	 * @param conn
	 * @return
	 */
	private IComponent getConnTarget(IConnection conn) {
		IConnectionElement ce = conn.getTarget();
		if (ce == null) {
			return null;
		}
		return ce.getComponent();
	}

}
