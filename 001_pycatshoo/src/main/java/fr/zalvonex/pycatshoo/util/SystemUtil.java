/*
 * Static helpers that query, repair, edit, load and save a Pycatshoo system model made of pages,
 * components, connections, processings, profiles and indicators. A component whose knowledge-base
 * type has children owns its own page, which is also listed among the system pages and names its
 * owner as parent; dotted names such as "pump.valve" walk that nesting. The cleanup path is
 * cleanResource, then buildSingletons, then removeInvalid, which runs the page, component, port
 * and connection passes in that order and reports each change through Logger. Port edits go either
 * onto the component itself or, when a profile is given, onto that profile's substitution for the
 * component.
 */
package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.LogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.core.resource.reader.XmlLocalResourceReader;
import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.system.AnchorPoint;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IRestitution;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;
import fr.zalvonex.pycatshoo.core.model.system.impl.PycatshooSystemDomainImpl;
import fr.zalvonex.pycatshoo.q.PycatshooParameterScanner;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SystemUtil {
	
	public static String msgJNII = null;
	
	/**
	 * Any Throwable from the native binding, such as an error raised when its library cannot be
	 * loaded, becomes false, so callers can ask this without the native layer present.
	 */
	public static boolean isSimulating(){
		try {
			return JPycatshooJNII.isSimulating();
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * @return the system associated with the specified ressource
	 */
	public static ISystem getSystem(IbeeResource resource) {
		// Only a root that is an ISystem is returned; any other root gives null.
		final IElement element = resource.getRoot();
		if (element instanceof ISystem)
			return (ISystem) element;
		return null;
	}

	/**
	 * @param component
	 * @return the parent system of the specified component
	 */
	public static ISystem getSystem(IComponent component) {
		// Walks two containment levels, component to page to page's container; null when the page
		// is missing or its container is not a system.
		IElement page = component.giGetParent();
		if (page == null)
			return null;
		final IElement system = page.giGetParent();
		if (system instanceof ISystem)
			return (ISystem) system;
		return null;
	}

	public static IOutPort getOutPort(IComponent component, IBdcOutPort bdcOutPort, boolean create){
		// The port is matched on the knowledge-base port name, which output ports store as their
		// type. When it is absent and create is false, null comes back; otherwise a new port is
		// made in the component's resource and attached.
		IOutPort result = getOutPort(bdcOutPort.getName(), component);
		if (result == null && create){
			result = (IOutPort) component.giGetResource().create(IOutPort.type);
			result.setType(bdcOutPort.getName());
			component.addOutPort(result);
		}
		return result;
	}
	
	/**
	 * @param name
	 * @param system
	 * @return the component with given name
	 * Can also search a subsystem component (i.e. parent.child)
	 */
	public static IComponent getComponent(String name, ISystem system) {
		// A dotted path is resolved one segment at a time: "a.b.c" finds "a" in the system, then
		// "b.c" inside a's own page. A dot at index 0 does not count as a separator, so ".x" is
		// matched as a plain name.
		final int index = name.indexOf('.');
		if ( index > 0 ) {
			IComponent c = getComponent(name.substring(0, index), system);
			if ( c == null || c.getPage() == null )
				return null;
			return getComponent(name.substring(index+1), c.getPage());
		}
		// A plain name is searched across every page the system lists, nested pages included, and
		// the first match in page order wins.
		for (final IPage page : system.getPages()){
			for (final IComponent component : page.getComponents()){
				if (component.getName().equals(name))
					return component;
			}
		}
		return null;
	}

	/**
	 * Same dotted resolution as the system overload, but a plain name only matches direct
	 * components of this page.
	 */
	public static IComponent getComponent(String name, IPage page) {
		final int index = name.indexOf('.');
		if ( index > 0 ) {
			IComponent c = getComponent(name.substring(0, index), page);
			if ( c == null || c.getPage() == null )
				return null;
			return getComponent(name.substring(index+1), c.getPage());
		}
		for (final IComponent component : page.getComponents()){
			if (component.getName().equals(name))
				return component;
		}
		return null;
	}

	/**
	 * @param system
	 * @return a list containing all components of the system
	 */
	public static List<IComponent> getComponents(ISystem system) {
		return getComponents(null, system, false);
	}
	
	public static List<IComponent> getComponents(String name, ISystem system, boolean bBaseOnly) {
		List<IComponent> result = new ArrayList<IComponent>();
		for (final IPage page : system.getPages()) {
			for (final IComponent component : page.getComponents()) {
				// With bBaseOnly, components on pages owned by a component are skipped, so only
				// top-level components remain.
				if ( bBaseOnly && page.getParent() instanceof IComponent )
					continue;
				// A null name disables the name filter; otherwise the match is exact and
				// case-sensitive.
				if ( name != null && !component.getName().equals(name) )
					continue;
				result.add(component);
			}
		}
		return result;
	}
	
	public static List<IComponent> getComponents(ISystem system, List<ILayer> layers) {
		List<IComponent> result = new ArrayList<IComponent>();
		for (final IPage page : system.getPages()) {
			for (final IComponent component : page.getComponents()) {
				ILayer layer = component.getLayer();
				// Components with no layer are never returned, even when the list contains null.
				if ( layer != null && layers.contains(layer) )
					result.add(component);
			}
		}
		return result;
	}
	
	public static List<IComponent> getComponents(IPage page, IBdcComponent type, boolean bRecurse) {
		List<IComponent> result = new ArrayList<IComponent>();
		// The knowledge base is the container of the type; a null type disables filtering and
		// every component is returned.
		IBdc bdc = (type != null ? (IBdc) type.giGetParent() : null);
		for (final IComponent component : page.getComponents()) {
			if ( type != null ) {
				IBdcComponent test = BdcUtil.getBdcComponent(component, bdc);
				// A component that fails the type test is skipped along with its nested page, so
				// recursion only enters pages of matching components.
				if ( !BdcUtil.inherits(test, type) )
					continue;
			}
			result.add(component);
			// Depth-first: a component is followed by all matching descendants before its next
			// sibling.
			if ( bRecurse && component.getPage() != null ) {
				result.addAll(getComponents(component.getPage(), type, true));
			}
		}
		return result;
	}
	
	public static List<IComponent> getComponents(ISystem system, IBdcComponent type) {
		List<IComponent> result = new ArrayList<IComponent>();
		// Unlike the page overload, type must not be null here, and components whose type the
		// knowledge base does not know are skipped.
		IBdc bdc = (IBdc) type.giGetParent();
		for (final IPage page : system.getPages()) {
			for (final IComponent component : page.getComponents()) {
				IBdcComponent test = BdcUtil.getBdcComponent(component, bdc);
				if ( test != null && BdcUtil.inherits(test, type) ) {
					result.add(component);
				}
			}
		}
		return result;
	}
	
	public static List<IComponent> getComponentsOfTypes(ISystem system, List<IBdcComponent> types) {
		List<IComponent> result = new ArrayList<IComponent>();
		// An empty type list returns an empty list before the knowledge base is read from its
		// first entry, so all types are expected to share one base.
		if ( types.size() == 0 )
			return result;
		IBdc bdc = (IBdc) types.get(0).giGetParent();
		for (final IPage page : system.getPages()) {
			for (final IComponent component : page.getComponents()) {
				IBdcComponent test = BdcUtil.getBdcComponent(component, bdc);	
				for ( IBdcComponent type : types ) {
					// The break adds a component once even when it inherits from several listed
					// types.
					if ( BdcUtil.inherits(test, type)) {
						result.add(component);
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the dotted path that getComponent resolves: a component "valve" on the page of
	 * top-level component "pump" gives "pump.valve". A component on a page whose parent is not a
	 * component gives its bare name.
	 */
	public static String getCompositName(IComponent component) {	
		IElement parent = ((IPage) component.giGetParent()).getParent();
		if ( parent instanceof IComponent ) {
			return getCompositName((IComponent) parent)
					+ '.'
					+ component.getName();
		}
		return component.getName();
	}
	
	public static void buildSingletons(ISystem system, IBdc bdc) {
		for ( IBdcComponent type : bdc.getComponents() ) {
			// Matching uses inheritance, so instances of subtypes also count toward the single
			// allowed instance of a singleton type.
			if ( type.getSingle() ) {
				List<IComponent> list = getComponents(system, type);
				if ( list.size() == 1 )
					continue;
				if ( list.isEmpty() ) {
					// With no instance, one is created at (0, 0) on the first system page, named
					// after its type.
					IComponent component = (IComponent) system.giGetResource().create(IComponent.type);
					component.setType(type.getName());
					component.setName(type.getName());
					component.setX(0.);
					component.setY(0.);
					system.getPages().get(0).addComponent(component);
					Logger.log("Singleton component '" + component.getName() + "' created");
				}
				else {
					// With several instances, the first in page order is kept and every later one
					// is detached, logged and disposed.
					for ( int i = 1; i < list.size(); i++ ) {
						IComponent component = list.get(i);
						IPage  page = (IPage) component.giGetParent();
						page.removeComponent(component);
						Logger.log("Component '"
								+ component.getName()
								+ "' is of singleton type '"
								+ component.getType()
								+ "'");
						component.dispose();
					}
				}
			}
		}
	}
	
	public static IProcessing getProcessing(String name, ISystem system) {
		// First processing whose name equals the given one, or null.
		for ( IProcessing p : system.getProcessings() ) {
			if ( p.getName().equals(name))
				return p;
		}
		return null;
	}
	
	public static StringBuffer cleanResource(IbeeResource resource, final IBdc bdc) {
		final ISystem system = (ISystem) resource.getRoot();
		final StringBuffer buf = new StringBuffer();
		// Every message logged during the cleanup is captured here, one per line; a Throwable
		// contributes only its message.
		LogHandler handler = new LogHandler() {
			@Override
			public void log(Throwable e) {
				log(e.getMessage(), LogLevel.ERROR);
			}
			@Override
			public void log(String msg, LogLevel level) {
				buf.append(msg + "\n");
			}
		};
		handler.setLogLevel(LogLevel.INFO);
		try {
			// The handler is removed in finally, so it stops collecting even when a cleanup step
			// throws, and the buffer returned holds the full report.
			Logger.addHandler(handler);
			buildSingletons(system, bdc);
			removeInvalid(system, bdc);
		}
		finally {
			Logger.removeHandler(handler);
		}
		return buf;
	}
	
	public static void removeInvalid(ISystem system, IBdc bdc) {
		// Pages are pruned first, then components, then ports, and connections last, after the
		// components and boxes they refer to have been checked.
		removeInvalidPages(system, bdc);
		removeInvalidComponents(system, bdc);
		removeInvalidParameter(system, bdc);
		removeInvalidConnections(system, bdc);
	}
	
	/**
	 * Despite its name, this drops output ports whose type is not declared for the component's
	 * knowledge-base type. Components of unknown type are left alone here, since
	 * removeInvalidComponents handles them.
	 */
	public static void removeInvalidParameter(ISystem system, IBdc bdc) {
		List<IComponent> components = getComponents(system);
		for ( IComponent component : components ) {
			IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
			if ( bdcComponent == null )
				continue;
			List<IOutPort> outPorts = component.getOutPorts();
			for ( IOutPort outPort : outPorts ) {
				if ( BdcUtil.getOutPort(bdcComponent, outPort.getType()) == null ) {
					component.removeOutPort(outPort);
					outPort.dispose();
					Logger.log("Invalid port '"
							+ component.getName()
							+ "."
							+ outPort.getType()
							+ "'"
							+ " init value "
							+ outPort.getValue());
				}
			}
		}
	}
	
	/**
	 * Removal is depth-first: the page of each nested macro component is removed before that
	 * component is disposed, and only then is this page detached, cleared and disposed.
	 */
	public static void removeInvalidPage(ISystem system, IPage page){
		for ( final IComponent c : page.getComponents() ) {
			IPage p = c.getPage();
			if ( p != null ) {
				removeInvalidPage(system, p);
			}
			c.dispose();
		}
		system.removePage(page);
		page.clear();
		page.dispose();
	}
	
	public static void removeInvalidPages(ISystem system, IBdc bdc) {		
		for ( final IPage page : system.getPages() ) {
			// Pages already disposed by an earlier recursive removal in this loop are skipped.
			if ( page.isDisposed() )
				continue;
			if ( page.getParent() instanceof IComponent ) {
				IBdcComponent bdcC = BdcUtil.getBdcComponent((IComponent) page.getParent(), bdc);
				// A component-owned page is kept only when its owner's type is known, concrete and
				// has children, which is what marks a macro component.
				if ( bdcC == null || bdcC.getAbstract() || bdcC.getChildren().isEmpty() ) { 
					removeInvalidPage(system, page);		
					Logger
							.log("Page '"
									+ ((IComponent) page.getParent()).getName()
									+ "' is invalid ; page deleted");
				}				
			}
			else {
				// A page not owned by a component is removed only when it has a parent and that
				// parent is disposed.
				if ( page.getParent() != null && page.getParent().isDisposed() ) {
					removeInvalidPage(system, page);
					Logger
							.log("Page '"
									+ ((IComponent) page.getParent()).getName()
									+ "' has invalid parent ; page deleted");
				}
			}
		}
	}

	public static void removeInvalidComponents(ISystem system, IBdc bdc) {
		List<IComponent> components = getComponents(system);
		for ( IComponent component : components ) {
			IBdcComponent bdcC = BdcUtil.getBdcComponent(component, bdc);
			// Components with an unknown or abstract type are detached from their page. Their own
			// nested page is removed from the system and disposed, and then the component is
			// disposed.
			if ( bdcC == null || bdcC.getAbstract() ) { 
				IPage page = (IPage) component.giGetParent();
				page.removeComponent(component);
				page = component.getPage();
				if ( page != null ) {
					system.removePage(page);
					page.dispose();
				}
				component.dispose();
				Logger.log("Component '"
						+ component.getName()
						+ "' is of invalid type '"
						+ component.getType()
						+ "'");
			}
			else {
				// Macro types always get a page: a missing one is created and linked both ways,
				// owner to page and page to owner.
				if ( !bdcC.getChildren().isEmpty() ){
					if(component.getPage() == null){
						IPage page = PycatshooSystemDomainImpl.instance.createPage();
						system.addPage(page);
						page.setParent(component);
						component.setPage(page);
						Logger.log("Component '"
								+ component.getName()
								+ "' is a macro component ; associated page created");
					}else
						component.getPage().setName(null);
				}
			}
		}
	}
	
	public static void removeInvalidConnections(ISystem system, IBdc bdc) {
		// Each connection passes five checks in order: known type, present source, declared source
		// box, present target, declared target box, then compatibility. Any failure removes,
		// disposes and logs the connection and moves on.
		List<IConnection> connections = system.getConnections();
		for ( IConnection connection : connections ) {
			IBdcConnection bdcCon = ConnectionUtil.getBdcConnection(connection, bdc);
			if ( bdcCon == null ) {
				system.removeConnection(connection);
				connection.dispose();
				Logger.log("Connection '"
						+ connection.getName()
						+ "' is of invalid type '"
						+ connection.getType()
						+ "'");
				continue;
			}
			// Check source
			IConnectionElement ces = connection.getSource();
			if ( ces == null || ces.getComponent() == null ) {
				system.removeConnection(connection);
				connection.dispose();
				Logger.log("Connection '"
						+ connection.getName()
						+ "' has no or invalid source");
				continue;
			}
			IBdcMessageBox boxs = getMessageBox(ces.getComponent(), ces.getMessageBox(), bdc);
			if ( boxs == null ) {
				system.removeConnection(connection);
				connection.dispose();
				Logger.log("Connection '"
						+ connection.getName() 
						+ "' has invalid source message box '"
						+ ces.getComponent().getName()
						+ ":"
						+ ces.getMessageBox()
						+ "'");				
				continue;
			}
			// Check target
			IConnectionElement cet = connection.getTarget();
			if ( cet == null || cet.getComponent() == null ) {
				system.removeConnection(connection);
				connection.dispose();
				Logger.log("Connection '"
						+ connection.getName()
						+ "' has no or invalid target");
				continue;
			}
			IBdcMessageBox boxt = getMessageBox(cet.getComponent(), cet.getMessageBox(), bdc);
			if ( boxt == null ) {
				system.removeConnection(connection);
				connection.dispose();
				Logger.log("Connection '"
						+ connection.getName() 
						+ "' has invalid target message box '"
						+ cet.getComponent().getName()
						+ ":"
						+ cet.getMessageBox()
						+ "'");				
				continue;
			}
			// Check compatibility
			int ok = 0;
			for ( IBdcCompatibleGroup group : bdcCon.getCompatibleGroups() ) {
				boolean bInv  = group.getAllowInverse();
				for ( IBdcCompatibleSet set : group.getCompatibleSet() ) {
					IBdcCompatibleItem is = set.getSource();
					IBdcCompatibleItem it = set.getTarget();
					// Matching compares exact type names and box names, not inheritance.
					if (is.getComponentType().equals(ces.getComponent().getType())
							&& is.getMessageBox().equals(ces.getMessageBox())
							&& it.getComponentType().equals(cet.getComponent().getType())
							&& it.getMessageBox().equals(cet.getMessageBox())) {
						ok = 1;
						// A forward match ends both loops at once. A reverse match is only
						// remembered, so a later forward match still wins over it.
						break;
					}
					if ( bInv && is.getComponentType().equals(cet.getComponent().getType())
							&& is.getMessageBox().equals(cet.getMessageBox())
							&& it.getComponentType().equals(ces.getComponent().getType())
							&& it.getMessageBox().equals(ces.getMessageBox())) {
						ok = -1;
					}
				}
				if ( ok == 1 )
					break;
			}
			if ( ok == 0 ) {
				system.removeConnection(connection);
				connection.dispose();
				Logger.log(
						"Connection from '"
						+ ces.getComponent().getName()
						+ "."
						+ ces.getMessageBox()
						+ "' to '"
						+ cet.getComponent().getName()
						+ "."
						+ cet.getMessageBox()
						+ "' is not accepted by the knowledge base '"
						+ cet.getComponent().getName()
						+ ":"
						+ cet.getMessageBox()
						+ "'");				
				continue;
			}
			// Example: a set with source Pump.out and target Tank.in in an inverse-allowing group
			// turns a connection from Tank.in to Pump.out into -1. Both ends and their anchor
			// points are then swapped so the drawing follows the new direction.
			if ( ok == -1 ) {
				connection.setSource(cet);
				connection.setTarget(ces);
				IConnectionLayout layout = connection.getLayout();
				AnchorPoint aps = layout.getSrcAnchor();
				AnchorPoint apt = layout.getTargetAnchor();
				layout.setSrcAnchor(apt);
				layout.setTargetAnchor(aps);
				// ces and cet still hold the pre-swap ends, so the message shows the old
				// direction.
				Logger.log(
						"Connection from '"
						+ ces.getComponent().getName()
						+ "."
						+ ces.getMessageBox()
						+ "' to '"
						+ cet.getComponent().getName()
						+ "."
						+ cet.getMessageBox()
						+ "' has been reversed");				
				continue;
			}
		}
	}

	public static IBdcMessageBox getMessageBox(IComponent component, String boxName, IBdc bdc) {
		// A null result is what removeInvalidConnections treats as an undeclared message box.
		final IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
		return BdcUtil.getMessageBox(bdcComponent, boxName);
	}

	/**
	 * Set processing parameter value (if not equal to default value)
	 * @param processing
	 * @param parameter
	 * @param value
	 */
	public static void setParameterValue(IProcessing processing, IBdcParameter parameter, String value) {
		// An entry is created only for a non-empty value, and only values that differ from the
		// default are kept. With default "10", setting "12" stores it. Setting "10" finds or
		// creates the entry and then removes it. Null or empty also removes it.
		IParameterValue pv = getParameterValue(parameter.getName(), processing, value != null && !value.isEmpty() );
		if ( value != null && !value.isEmpty() && !value.equals(parameter.getDefaultValue()) )
			pv.setValue(value);
		else if ( pv != null ) {
			processing.removeValue(pv);
		}
	}
	
	/**
	 * Set 'pure value' component output port (not considering default distribution e.g.)
	 * @param component
	 * @param bdcPort
	 * @param value
	 * @param profile
	 */
	public static void setPortValue(IComponent component, IBdcOutPort bdcPort, String value, boolean python, IProfile profile) {		
		if ( profile == null ) {
			setPortValue(component, bdcPort, value, python);
		}
		else {
			// The substitution and port are created only when a value is being set, so clearing
			// never creates anything.
			ISubstitution sub = getSubstitution(component, profile, value != null);
			IOutPort port = (sub != null ? getOutPort(sub, bdcPort, value != null) : null);
			if ( value == null ) {
				if ( sub != null && port != null  ) {
					// When clearing, the port is dropped only if it holds no distribution and no
					// comment; otherwise just its value is nulled, keeping the other data.
					if ( port.getDistribution() == DistributionType.NONE && port.getComment() == null )
						sub.removeOutPort(port);
					else
						port.setValue(null);
				}
			}
			else {
				// A non-null value guarantees the substitution and port were created above.
				port.setValue(value);
				port.setPython(python);
			}
		}
	}

	/**
	 * Set 'pure value' component output port (not considering default distribution e.g.)
	 * @param component
	 * @param bdcPort
	 * @param value
	 */
	public static void setPortValue(IComponent component, IBdcOutPort bdcPort, String value, boolean python) {
		// Same rules as the profile variant, applied to the component's own ports.
		IOutPort port = getOutPort(component, bdcPort, value != null);
		if ( value == null ) {
			if ( port != null ) {
				if ( port.getDistribution() == DistributionType.NONE && port.getComment() == null )
					component.removeOutPort(port);
				else
					port.setValue(null);
			}
		}
		else {
			port.setValue(value);
			port.setPython(python);
		}
	}

	
	/**
	 * Set (value affected) distribution component output port
	 * @param component
	 * @param bdcPort
	 * @param dist 
	 * @param profile
	 */
	public static void setPortDistribution(IComponent component, IBdcOutPort bdcPort, DistributionType dist, Double[] P, IProfile profile) {		
		if ( profile == null ) {
			setPortDistribution(component, bdcPort, dist, P);
		}
		else {
			// Null and NONE both mean clearing; only a real distribution causes the substitution
			// and port to be created.
			ISubstitution sub = getSubstitution(component, profile, dist != null && dist != DistributionType.NONE);
			IOutPort port = (sub != null ? getOutPort(sub, bdcPort, dist != null && dist != DistributionType.NONE) : null);
			if ( dist == null || dist == DistributionType.NONE ) {
				if ( sub != null && port != null  ) {
					// When clearing, the port is dropped only if it has no value and no comment;
					// otherwise the distribution is reset to the given null or NONE and the
					// parameters P are stored.
					if ( (port.getValue() == null || port.getValue().isEmpty()) && port.getComment() == null )
						sub.removeOutPort(port);
					else
						port.setDistribution(dist, P);
				}
			}
			else {
				port.setDistribution(dist, P);
				// The plain value is overwritten with the distribution's mean as text and the
				// Python flag is turned off, so the port's value follows the distribution.
				port.setValue(String.valueOf(Distribution.mean(dist , P)));	
				port.setPython(false);
			}			
		}
	}
	
	/**
	 * Set (value affected) distribution component output port
	 * @param component
	 * @param bdcPort
	 * @param dist
	 */
	public static void setPortDistribution(IComponent component, IBdcOutPort bdcPort, DistributionType dist, Double[] P) {
		// Same rules as the profile variant, applied to the component's own ports.
		IOutPort port = getOutPort(component, bdcPort, dist != null && dist != DistributionType.NONE);
		if ( dist == null || dist == DistributionType.NONE ) {
			if ( port != null  ) {
				if ( (port.getValue() == null || port.getValue().isEmpty()) && port.getComment() == null )
					component.removeOutPort(port);
				else
					port.setDistribution(dist, P);
			}
		}
		else {
			port.setDistribution(dist, P);
			port.setValue(String.valueOf(Distribution.mean(dist , P)));
			port.setPython(false);
		}
	}	
	
	/**
	 * Set component output port comment 
	 * @param component
	 * @param bdcPort
	 * @param profile
	 * @param comment
	 */
	public static void setPortComment(IComponent component, IBdcOutPort bdcPort, String comment, IProfile profile) {		
		if ( profile == null ) {			
			setPortComment(component, bdcPort, comment);		
		}
		else {			
			// An empty comment is treated like null: nothing is created and the comment is
			// cleared.
			ISubstitution sub = getSubstitution(component, profile, comment != null && !comment.isEmpty());
			IOutPort port = (sub != null ? getOutPort(sub, bdcPort, comment != null && !comment.isEmpty()) : null);
			if ( comment == null || comment.isEmpty() ) {
				if ( sub != null && port != null ) {
					// When clearing, the port is dropped only if it has no value and no
					// distribution; otherwise just the comment is nulled.
					if ( (port.getValue() == null || port.getValue().isEmpty()) && port.getDistribution() == DistributionType.NONE )
						sub.removeOutPort(port);
					else
						port.setComment(null);
				}
			}
			else {
				port.setComment(comment);			
			}
		}
	}
	
	/**
	 * Set component output port comment
	 * @param component
	 * @param bdcPort
	 * @param comment
	 */
	public static void setPortComment(IComponent component, IBdcOutPort bdcPort, String comment) {
		// Same rules as the profile variant, applied to the component's own ports.
		IOutPort port = getOutPort(component, bdcPort, comment != null && !comment.isEmpty());
		if ( comment == null || comment.isEmpty() ) {
			if ( port != null  ) {
			
				if ( (port.getValue() == null || port.getValue().isEmpty()) && port.getDistribution() == DistributionType.NONE )
					component.removeOutPort(port);
				else
					port.setComment(null);
		}
		}
		else {
			port.setComment(comment);			
		}
	}

	public static IConnection getConnection(IComponent component1, String box1, IComponent component2, String box2, ISystem system) {
		for ( IConnection connection : system.getConnections() ) {
			IConnectionElement src = connection.getSource();
			if ( src == null )
				continue;
			IConnectionElement target = connection.getTarget();
			// Components are compared by identity and direction matters: a connection from
			// component2 to component1 is not found. The first match is returned.
			if ( target != null
					&& src.getComponent() == component1 && box1.equals(src.getMessageBox())
					&& target.getComponent() == component2 && box2.equals(target.getMessageBox()) ) {
				return connection;
			}
		}
		return null;
	}
	
	public static List<IConnection> getConnections(List<IComponent> components, ISystem system) {
		List<IConnection> cnxs = new Vector<IConnection>();
		for ( IConnection connection : system.getConnections() ) {	
			IConnectionElement cnx = connection.getSource();
			// The else branch adds a connection once even when both of its ends belong to the
			// given components.
			if ( cnx != null && components.contains(cnx.getComponent())) {
				cnxs.add(connection);
			}
			else {
				cnx = connection.getTarget();
				if ( cnx != null && components.contains(cnx.getComponent())) {
					cnxs.add(connection);
				}
			}
		}
		return cnxs;
	}

	public static boolean containsRestitution(IIndicator ind, RestitutionType restType){
		// True when at least one restitution of the indicator has the given type.
		for (IRestitution rest : ind.getRestitutions()){
			if (rest.getType() == restType)
				return true;
		}
		return false;
	}
	
	public static void addRestitution(IIndicator ind, RestitutionType restType){
		// Adding is skipped when the type is already present, so each type appears at most once
		// through this method; new restitutions are created in the indicator's resource.
		if (containsRestitution(ind, restType))
			return;
		IRestitution rest = (IRestitution) ind.giGetResource().create(IRestitution.type);
		rest.setType(restType);
		ind.addRestitution(rest);
	}
	

	public static void removeRestitution(IIndicator ind, RestitutionType restType){
		// Every restitution of the given type is removed, not just the first.
		for (IRestitution rest : ind.getRestitutions()){
			if (rest.getType() == restType) {
				ind.removeRestitution(rest);
			}			
		}
	}
	
	public static ISubstitution getSubstitution(IComponent component, IProfile profile, boolean create){
		if ( profile == null )
			return null;
		// The substitution is found by component identity; when none exists and create is set, a
		// new one is added to the profile and then bound to the component.
		for (ISubstitution sub : profile.getSubstitutions()){
			if ( sub.getComponent() == component)
				return sub;
		}
		if ( create ) {
			ISubstitution sub = IPycatshooSystemDomain.instance.createSubstitution();
			profile.addSubstitution(sub);
			sub.setComponent(component);
			return sub;
		}
		return null;
	}
	
	public static IOutPort getOutPort(ISubstitution substitution, IBdcOutPort portType, boolean create){
		return getOutPort(substitution, portType.getName(), create);
	}

	/**
	 * Substitution ports are made through the shared domain instance rather than the component's
	 * resource, and they are typed by the port name.
	 */
	private static IOutPort getOutPort(ISubstitution substitution, String name, boolean create){
		IOutPort port =  getOutPort(name, substitution);
		if (port == null && create){
			port = IPycatshooSystemDomain.instance.createOutPort();
			substitution.addOutPort(port);
			port.setType(name);
		}
		return port;
	}

	/**
	 * With a profile, only that profile's substitution ports are searched, with no fall-back to
	 * the component's own ports and no creation.
	 */
	public static IOutPort getOutPort(IComponent component, String name, IProfile profile){
		if ( profile == null )
			return getOutPort(name, component);
		ISubstitution sub = getSubstitution(component, profile, false);
		return (sub != null ? getOutPort(name, sub) : null);
	}
	
	public static IProfile getProfile(String name, ISystem system) {
		for (IProfile profile : system.getProfiles()) {
			if ( profile.getName().equals(name) )
				return profile;
		}
		return null;
	}
	
	/**
	 * Parses a Pycatshoo XML system against a knowledge base. An unreadable file prints its stack
	 * trace and gives null; a parameter file that cannot be read is ignored.
	 */
	public static ISystem readPycSystem(String path, IBdc bdc){	
		Document doc;
		try {
			doc = XmlUtil.readXmlFile(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		IbeeResource res = IbeeResourceImpl.create();
		PycatshooSystemDomainImpl psi = new PycatshooSystemDomainImpl();
		// A fresh resource is created with the new system as its root, and it is updated before
		// any component is added.
		ISystem system = (ISystem) res.create(ISystem.type);
		res.setRoot(system);
		system.update();
		List<Element> children = XmlUtil.getChildrenByTagName("CPT", doc.getDocumentElement());
		for (Element child : children) {	
			IComponent cpt = psi.createComponent();
			cpt.setType(child.getAttribute("CLASS"));
			IBdcComponent bc = BdcUtil.getBdcComponent(cpt, bdc);
			// CPT elements whose CLASS is unknown to the knowledge base are dropped.
			if ( bc == null ) {
				continue;
			}
			String name = child.getAttribute("NAME");
			// The NAME keeps only its last dotted segment and its prefix names the parent:
			// "pump.valve" gives component "valve" on pump's page.
			int index = name.lastIndexOf('.');
			cpt.setName(index > 0 ? name.substring(index + 1) : name);
			try {
				cpt.setX(Double.valueOf(child.getAttribute("X")));
				cpt.setY(Double.valueOf(child.getAttribute("Y")));
			} catch (Throwable e) {			
			}
			IPage p = null;
			if ( index <= 0 ) {
				String page = child.getAttribute("PAGE");
				// A top-level component goes on the page named by PAGE, which is created when no
				// named page matches and PAGE is not empty.
				for (IPage pp : system.getPages()) {
					if (pp.getName() != null && pp.getName().equals(page)) {
						p = pp;
						break;
					}
				}
				if ( p == null && !page.isEmpty()) {
					p = PycatshooSystemDomainImpl.instance.createPage();
					system.addPage(p);
					p.setName(page);		
				}					
			}
			else {
				// A nested component joins its parent's page, so the parent's element must come
				// earlier in the file to be found.
				IComponent parent = getComponent(name.substring(0,index), system);
				if ( parent != null)
					p = parent.getPage();
			}
			// Components whose page cannot be determined land on the first listed page.
			if ( p == null )
				p = system.getPages().get(0);
			p.addComponent(cpt);
			// Macro types get their own page here, linked both ways as in removeInvalidComponents.
			if ( !bc.getChildren().isEmpty() ) {
				IPage pc = PycatshooSystemDomainImpl.instance.createPage();
				system.addPage(pc);
				pc.setParent(cpt);
				cpt.setPage(pc);
			}
		}
		children = XmlUtil.getChildrenByTagName("CNX", doc.getDocumentElement());
		for (Element child : children) {
			String mb1 = child.getAttribute("MSGB1");
			String mb2 = child.getAttribute("MSGB2");
			// MSGB1 and MSGB2 hold "component.box" and are split at their last dot:
			// "pump.valve.out" gives component path "pump.valve" and box "out".
			int index1 = mb1.lastIndexOf('.');
			int index2 = mb2.lastIndexOf('.');
			String cn1 = mb1.substring(0, index1);
			String cn2 = mb2.substring(0, index2);
			IComponent cp1 = getComponent(cn1, system);
			IComponent cp2 = getComponent(cn2, system);
			// Connections with an end that cannot be resolved are skipped.
			if ( cp1 == null || cp2 == null )
				continue;
			ConnectionUtil.createConnection(
					cp1,
					mb1.substring(index1+1),
					cp2,
					mb2.substring(index2+1),
					ConnectionUtil.getBdcConnection(child.getAttribute("TYPE"), bdc), bdc);
		}
		// Look for parameter values :
		try {
			PycatshooParameterScanner psc = new PycatshooParameterScanner(system, bdc);
			// Parameter values are read by a second pass over the same file.
			psc.scan(path);
		}
		catch(IOException e) { }
		return system;

	}
	
	public static ISystem readSystem(String path){	
		XmlLocalResourceReader reader = new XmlLocalResourceReader();
		IbeeResource res = IbeeResourceImpl.create();
		
		ISystem sys;
		try {
			// Any Throwable during reading or path rewriting, including a root that is not a
			// system (sys is then null), prints the stack trace and yields null.
			reader.readModel(path, res);
			sys = getSystem(res);
			sys.update();
			// Replace '#' in data folders with the model file's directory
			File f = new File(path);
			String dir = f.getParent();
			for (IQ q : sys.getQs()){
				// Data folders starting with "#" are made relative to the model's directory, and
				// replace swaps every "#", not only the first: "#/results" with model
				// "models/m.xml" becomes "models/results".
				if (q.getDataFolder().startsWith("#")){
					q.setDataFolder(q.getDataFolder().replace("#", dir));					
				}
			}
			for (ISE q : sys.getSEs()){
				if (q.getDataFolder().startsWith("#")){
					q.setDataFolder(q.getDataFolder().replace("#", dir));					
				}
			}
			for (IFT q : sys.getFTs()){
				if (q.getDataFolder().startsWith("#")){
					q.setDataFolder(q.getDataFolder().replace("#", dir));					
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}		
		return sys;
	}

	public static void writeSystem(ISystem sysOut, String path) throws IOException{
		XmlLocalResourceWriter writer = new XmlLocalResourceWriter();
		File outFile = new File(path);
		// The whole resource holding the system is written, not only the system element; I/O
		// errors reach the caller.
		writer.write(sysOut.giGetResource(), outFile);
	}

	/**
	 * Ports are matched on their type string and the first match is returned.
	 */
	public static IOutPort getOutPort(String name, ISubstitution  substitution){
		for (IOutPort outport : substitution.getOutPorts()){
			if (outport.getType().equals(name))
				return outport;
		}
		return null;
	}
	
	public static IOutPort getOutPort(String name, IComponent component){
		for (IOutPort outport : component.getOutPorts()){
			if (outport.getType().equals(name))
				return outport;
		}
		return null;
	}
	
	/**
	 * First value with the given name; when none exists and bCreate is set, a new one is created,
	 * named and added to the processing.
	 */
	public static IParameterValue getParameterValue(String name, IProcessing processing, boolean bCreate){
		for (IParameterValue pv : processing.getValues()){
			if (pv.getName().equals(name))
				return pv;
		}
		if (bCreate) {
			IParameterValue pv = IPycatshooSystemDomain.instance.createParameterValue();
			pv.setName(name);
			processing.addValue(pv);
			return pv;
		}
		return null;
	}
	
	/**
	 * First layer whose name equals the given one, or null.
	 */
	public static ILayer getLayer(String name, ISystem sys){
		for (ILayer layer : sys.getLayers()){
			if (layer.getName().equals(name))
				return layer;
		}
		return null;
	}
	
	/**
	 * First IQ with the given name, or null.
	 */
	public static IQ getQ(String name, ISystem sys){
		for (IQ q : sys.getQs()){
			if (q.getName().equals(name))
				return q;
		}
		return null;
	}
	
	/**
	 * First ISE with the given name, or null.
	 */
	public static ISE getSE(String name, ISystem sys){
		for (ISE q : sys.getSEs()){
			if (q.getName().equals(name))
				return q;
		}
		return null;
	}
	
	/**
	 * First IFT with the given name, or null.
	 */
	public static IFT getFT(String name, ISystem sys){
		for (IFT ft : sys.getFTs()){
			if (ft.getName().equals(name))
				return ft;
		}
		return null;
	}
	
	/**
	 * Unnamed pages, such as macro pages after removeInvalidComponents, never match.
	 */
	public static IPage getPage(String name, ISystem sys){
		for (IPage page : sys.getPages()){
			if (page.getName() != null && page.getName().equals(name))
				return page;
		}
		return null;
	}
	
	public static boolean isParentPage(IPage page, IPage parent){
		// Climbs from a page to the page holding its owning component, repeating until parent is
		// reached or the chain leaves pages. Example: page P2 owned by component C on page P1
		// gives true for P1. A top-level page, or a page compared with itself, gives false.
		IElement p = page.getParent();
		if (p instanceof IComponent)
			p = p.giGetParent();
		if (!(p instanceof IPage))
			return false;
		return (p == parent) ? true : isParentPage((IPage)p, parent);
	}
	
	public static boolean isValid(IConnection conn) {
		// Checks only structure, not the knowledge base: a resource, both ends with components
		// that the resource defines, and non-empty box names on both ends.
		IbeeResource res = conn.giGetResource();
		if ( res == null )
			return false;
		IConnectionElement src = conn.getSource();
		if ( src == null )
			return false;
		IConnectionElement target = conn.getTarget();
		if ( target == null )
			return false;
		if (src.getComponent() == null)
			return false;
		if (target.getComponent() == null)
			return false;
		if ( !res.defines(src.getComponent(), true) ) {
			return false;
		}
		if ( !res.defines(target.getComponent(), true) ) {
			return false;
		}
		if ( src.getMessageBox() == null || src.getMessageBox().isEmpty() )
			return false;
		if ( target.getMessageBox() == null || target.getMessageBox().isEmpty() )
			return false;
		return true;
	}

}
