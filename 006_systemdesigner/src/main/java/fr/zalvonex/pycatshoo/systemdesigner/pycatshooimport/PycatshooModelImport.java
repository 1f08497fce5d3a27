/*
 * Copies the content of one system model into another, adding elements the target lacks and, when
 * the overwrite flag is set, re-importing elements that already exist there from their source
 * counterparts. The import walks the source in a fixed order: layers, top-level pages, components
 * with their own pages, connections, profiles with substitutions, and then quantifications, SEs
 * and FTs. Each element is looked up in the target by name, composite name, type or mapped
 * endpoints, and is created when the lookup returns null. Every visited source element is recorded
 * in a shared source-to-target map. Each ResourceImporter consults that map to redirect references
 * inside copied data, so containers and referenced elements must be handled before the elements
 * that depend on them. After all stages finish, a ConnectionRepair pass runs over the target
 * system.
 */
package fr.zalvonex.pycatshoo.systemdesigner.pycatshooimport;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.LogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.resource.ResourceImporter;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.impl.PycatshooSystemDomainImpl;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class PycatshooModelImport
{
	/**
	 * Receives the imported elements, and its resource backs every ResourceImporter built by
	 * createImporter.
	 */
	private ISystem sysTo;
	
	private ISystem sysFrom;
	
	/**
	 * When false, elements already present in the target are left untouched and are only recorded
	 * in elementMapping.
	 */
	private boolean overwrite = false;
	
	private LogHandler handler = null;
	
	/**
	 * Optional progress monitor; every use checks it for null, so without one the import runs with
	 * no progress reporting and no cancellation.
	 */
	private IProgressMonitor monitor = null;
	
	/**
	 * Source element to target element, filled as each stage runs and read by every importer's
	 * element mapper; nothing clears it, so entries persist across repeated execute calls on the
	 * same instance.
	 */
	private Map<IElement, IElement> elementMapping = new HashMap<>();
	
	/**
	 * Must be called before execute, because createImporter dereferences sysTo and iterate_sys
	 * dereferences sysFrom.
	 */
	public void setConfig(ISystem sysTo, ISystem sysFrom, boolean overwrite)
	{
		this.sysTo = sysTo;
		this.sysFrom = sysFrom;
		this.overwrite = overwrite;
	}

	/**
	 * The handler is optional: log discards messages while it is null.
	 */
	public void setHandler(LogHandler handler)
	{
		this.handler = handler;
	}
	
	public void execute()
	{
		// The seven units are the six worked(1) calls inside iterate_sys (after layers, pages,
		// components, connections, profiles and the final group) plus the one after repair.
		if(monitor != null)
		{
			// Total number of tasks
			monitor.beginTask("Importation", 7);
		}
		
		iterate_sys(sysFrom, sysTo, overwrite);
		
		if(monitor != null)
		{
			monitor.setTaskName("Repair connections");
			// A cancellation inside iterate_sys only returns from that method, so this second
			// check is what keeps the repair from running on a partially imported target.
			if (monitor.isCanceled())
			{
				return;
			}
		}
		
		// The repair sees the target only after every stage has written to it.
		ConnectionRepair repair = new ConnectionRepair();
		repair.repair(sysTo);
		
		if(monitor != null) monitor.worked(1);
	}
	
	private void iterate_sys(ISystem sysFrom, ISystem sysTo, boolean overwrite)
	{
		if(monitor != null) monitor.setTaskName("Import layers");

		List<ILayer> fromLayers = sysFrom.getLayers();
		for (ILayer fromLayer : fromLayers) {
			// A null result means the target has no layer of that name, and iterateLayer then
			// creates one.
			ILayer toLayer = SystemUtil.getLayer(fromLayer.getName(), sysTo);
			iterateLayer(fromLayer, toLayer, sysTo, overwrite);
		}

		if(monitor != null)
		{
			monitor.setTaskName("Import pages");
			monitor.worked(1);
			if (monitor.isCanceled())
			{
				return;
			}
		}

		List<IPage> fromPages = sysFrom.getPages();
		for (IPage fromPage : fromPages) {
			// Pages owned by a component are skipped here. iterateComponent creates and maps them,
			// so this loop handles only pages whose parent is not a component.
			if(fromPage.getParent()  instanceof IComponent)
				continue;//this pages are created when their parent component is imported
			else {
			IPage toPage = SystemUtil.getPage(fromPage.getName(), sysTo);
			iteratePage(fromPage, toPage, sysTo, overwrite);
			}
		}
		
		if(monitor != null)
		{
			monitor.setTaskName("Import components");
			monitor.worked(1);
			if (monitor.isCanceled())
			{
				return;
			}
		}

		// Components must follow pages, because a new component is added to the target page found
		// through elementMapping from its source parent. Targets are matched by
		// SystemUtil.getCompositName rather than by plain name.
		List<IComponent> fromComponents = SystemUtil.getComponents(sysFrom);
		for (IComponent fromComponent : fromComponents) {
			IComponent toComponent = SystemUtil.getComponent(SystemUtil.getCompositName(fromComponent), sysTo);
			iterateComponent(fromComponent, toComponent, sysTo, overwrite);
		}
		if(monitor != null)
		{
			monitor.setTaskName("Import connections");
			monitor.worked(1);
			if (monitor.isCanceled())
			{
				return;
			}
		}
		List<IConnection> fromConnections = sysFrom.getConnections();
		for (IConnection fromConnection : fromConnections) {
			IConnectionElement src = fromConnection.getSource();
			IConnectionElement tgt = fromConnection.getTarget();
			// Endpoints are resolved through the components mapped in the previous stage, so a
			// connection is matched on target components plus message box names. A source
			// component with no mapping passes null.
			IConnection toConnection = SystemUtil.getConnection(
					(IComponent) elementMapping.get(src.getComponent()), src.getMessageBox(),
					(IComponent) elementMapping.get(tgt.getComponent()), tgt.getMessageBox(), sysTo);
			iterateConnection(fromConnection, toConnection, sysTo, overwrite);
		}

		if(monitor != null)
		{
			monitor.setTaskName("Import profiles");
			monitor.worked(1);
			if (monitor.isCanceled())
			{
				return;
			}
		}
		
		// Profiles follow components because each source substitution is matched through the
		// target component mapped from its component.
		List<IProfile> fromProfiles = sysFrom.getProfiles();
		for (IProfile fromProfile : fromProfiles) {
			IProfile toProfile = SystemUtil.getProfile(fromProfile.getName(), sysTo);
			iterateProfile(fromProfile, toProfile, sysTo, overwrite);
		}

		if(monitor != null)
		{
			monitor.setTaskName("Import quantifications");
			monitor.worked(1);
			if (monitor.isCanceled())
			{
				return;
			}
		}
		
		// Quantifications, SEs and FTs form one progress stage, with no cancellation check between
		// them, and each is matched by name.
		List<IQ> fromQuantifications = sysFrom.getQs();
		for (IQ fromQuantification : fromQuantifications) {
			IQ toQuantification = SystemUtil.getQ(fromQuantification.getName(), sysTo);
			iterateQuantification(fromQuantification, toQuantification, sysTo, overwrite);
		}
		
		List<ISE> fromSEs = sysFrom.getSEs();
		for (ISE fromSE : fromSEs) {
			ISE toSE = SystemUtil.getSE(fromSE.getName(), sysTo);
			iterateSE(fromSE, toSE, sysTo, overwrite);
		}
		
		List<IFT> fromFTs = sysFrom.getFTs();
		for (IFT fromFT : fromFTs) {
			IFT toFT = SystemUtil.getFT(fromFT.getName(), sysTo);
			iterateFT(fromFT, toFT, sysTo, overwrite);
		}
		
		// Last of this method's six units; execute adds the seventh after the repair.
		if(monitor != null) monitor.worked(1);
	}

	private void iteratePage(IPage fromPage, IPage toPage, ISystem toSys, boolean overwrite)
	{
		// Both branches exclude components and the parent link: components are attached later by
		// iterateComponent, and the parent reference is not copied.
		if(toPage == null) {
			toPage = IPycatshooSystemDomain.instance.createPage();
			toSys.addPage(toPage);
			ResourceImporter importer = createImporter();
			importer.importElement(fromPage, toPage, f -> {
				if(f == IPage.componentsFeature || f == IPage.parentFeature) {
					return false;
				}
				return true;
			});
			log("Create Page: " + toPage.getName());
		} else if(fromPage != null && overwrite) {
			ResourceImporter importer = createImporter();
			importer.importElement(fromPage, toPage, f -> {
				if(f == IPage.componentsFeature || f == IPage.parentFeature) {
					return false;
				}
				return true;
			});
			log("Overwrite Page: " + toPage.getName());
		}
		// The page is mapped even when overwrite is false and nothing is copied, so later
		// importers resolve references to it as the existing target page.
		elementMapping.put(fromPage, toPage);
	}

	private void iterateComponent(IComponent fromComponent, IComponent toComponent, ISystem sysTo,
			boolean overwrite)
	{
		if(toComponent == null) {
			toComponent = IPycatshooSystemDomain.instance.createComponent();
			((IPage) elementMapping.get((IPage) fromComponent.giGetParent())).addComponent(toComponent);
			ResourceImporter importer = createImporter();
			importer.importElement(fromComponent, toComponent);
			// A source component that owns a page gets a new empty page, linked back to the new
			// component, added to the system and mapped. Components on that page are attached when
			// the loop reaches them.
			if(fromComponent.getPage() != null)
			{
				toComponent.setPage(PycatshooSystemDomainImpl.instance.createPage());
				toComponent.getPage().setParent(toComponent);
				sysTo.addPage(toComponent.getPage());
				elementMapping.put(fromComponent.getPage(), toComponent.getPage());
			}
			log("Create Component: " + toComponent.getName());
		} else if(fromComponent != null && overwrite) {
			ResourceImporter importer = createImporter();
			// Outports and page are excluded: the existing page is kept, and outports are merged
			// one by one below, matched by type.
			importer.importElement(fromComponent, toComponent, f -> {
				if(f == IComponent.outportsFeature || f == IComponent.pageFeature) {
					return false;
				}
				return true;
			});
			log("Overwrite Component: " + toComponent.getName());
			List<IOutPort> fromOutPorts = fromComponent.getOutPorts();
			for (IOutPort fromOutPort : fromOutPorts) {
				IOutPort toOutPort = SystemUtil.getOutPort(fromOutPort.getType(), toComponent);
				iterateVariable(fromOutPort, toOutPort, toComponent, overwrite);
			}
		}
		// Recorded after both branches, so when the target already existed the source page maps to
		// whatever page that target component holds.
		if(fromComponent.getPage() != null)
			elementMapping.put(fromComponent.getPage(), toComponent.getPage());
		elementMapping.put(fromComponent, toComponent);
	}
	
	/**
	 * Outports are matched by type. In the overwrite branch the target is cleared and then
	 * imported with a filter that accepts every feature.
	 */
	private void iterateVariable(IOutPort fromOutPort, IOutPort toOutPort, IComponent componentTo,
			boolean overwrite)
	{
		if(toOutPort == null) {
			toOutPort = IPycatshooSystemDomain.instance.createOutPort();
			componentTo.addOutPort(toOutPort);
			ResourceImporter importer = createImporter();
			importer.importElement(fromOutPort, toOutPort);
			log("Create Variable: " + componentTo.getName() + ":" + toOutPort.getType());
		} else if(fromOutPort != null && overwrite) {
			toOutPort.clear();
			ResourceImporter importer = createImporter();
			importer.importElement(fromOutPort, toOutPort, f -> true);
			log("Overwrite Variable: " + componentTo.getName() + ":" + toOutPort.getType());
		}
		elementMapping.put(fromOutPort, toOutPort);
	}

	/**
	 * Builds labels such as "A:m1->B:m2" for log messages; both endpoints must have a component or
	 * getName throws.
	 */
	private String connectionToString(IConnection connection)
	{
		StringBuffer buf = new StringBuffer();
		IConnectionElement src = connection.getSource();
		IConnectionElement target = connection.getTarget();
		buf.append(src.getComponent().getName());
		buf.append(":");
		buf.append(src.getMessageBox());
		buf.append("->");
		buf.append(target.getComponent().getName());
		buf.append(":");
		buf.append(target.getMessageBox());
		return buf.toString();
	}
	
	private void iterateConnection(IConnection fromConnection, IConnection toConnection, ISystem toSys,
			boolean overwrite)
	{
		// Connections that SystemUtil.isValid rejects never reach elementMapping, so any later
		// reference to them maps to null in the importers.
		if (!SystemUtil.isValid(fromConnection))
		{
			return;
		}
		if(toConnection == null) {
			toConnection = IPycatshooSystemDomain.instance.createConnection();
			toSys.addConnection(toConnection);
			ResourceImporter importer = createImporter();
			importer.importElement(fromConnection, toConnection);
			log("Create Connection: " + connectionToString(toConnection));
		} else if (fromConnection != null && overwrite) {
			toConnection.clear();
			ResourceImporter importer = createImporter();
			importer.importElement(fromConnection, toConnection, f -> true);
			log("Overwrite Connection: " + connectionToString(toConnection));
		}
		elementMapping.put(fromConnection, toConnection);
	}

	private void iterateLayer(ILayer fromLayer, ILayer toLayer, ISystem toSys, boolean overwrite)
	{
		// Unlike pages and components, overwriting a layer clears it and copies every feature.
		if(toLayer == null) {
			toLayer = IPycatshooSystemDomain.instance.createLayer();
			toSys.addLayer(toLayer);
			ResourceImporter importer = createImporter();
			importer.importElement(fromLayer, toLayer);
			log("Create Layer: " + toLayer.getName());
		} else if(fromLayer != null && overwrite) {
			toLayer.clear();
			ResourceImporter importer = createImporter();
			importer.importElement(fromLayer, toLayer, f -> true);
			log("Overwrite Layer: " + toLayer.getName());
		}
		elementMapping.put(fromLayer, toLayer);
	}

	private void iterateProfile(IProfile fromProfile, IProfile toProfile, ISystem toSys, boolean overwrite)
	{
		if(toProfile == null) {
			toProfile = IPycatshooSystemDomain.instance.createProfile();
			toSys.addProfile(toProfile);
			ResourceImporter importer = createImporter();
			importer.importElement(fromProfile, toProfile);
			log("Create Profile: " + toProfile.getName());
		} else if(fromProfile != null &&  overwrite) {
			ResourceImporter importer = createImporter();
			importer.importElement(fromProfile, toProfile, f -> {
				// Substitutions are excluded so each one can be merged below, keyed by the target
				// component mapped from the source substitution's component.
				if(f == IProfile.substitutionsFeature) {
					return false;
				}
				return true;
			});
			log("Overwrite Profile: " + toProfile.getName());
			List<ISubstitution> fromSubstitutions = fromProfile.getSubstitutions();
			for (ISubstitution fromSubstitution : fromSubstitutions) {
				ISubstitution toSubstitution = SystemUtil.getSubstitution(
						(IComponent) elementMapping.get(fromSubstitution.getComponent()), toProfile, false);
				iterateSubstitution(fromSubstitution, toSubstitution, toProfile, overwrite);
			}
		}
		elementMapping.put(fromProfile, toProfile);
	}

	private void iterateSubstitution(ISubstitution fromSubstitution, ISubstitution toSubstitution,
			IProfile profileTo, boolean overwrite)
	{
		// The create log reads the component from the freshly imported substitution, so the
		// importer must resolve that reference through elementMapping or getName throws.
		if(toSubstitution == null) {
			toSubstitution = IPycatshooSystemDomain.instance.createSubstitution();
			profileTo.addSubstitution(toSubstitution);
			ResourceImporter importer = createImporter();
			importer.importElement(fromSubstitution, toSubstitution);
			log("Create Substitution: " + toSubstitution.getComponent().getName());
		} else if(fromSubstitution != null && overwrite) {
			ResourceImporter importer = createImporter();
			importer.importElement(fromSubstitution, toSubstitution, f -> {
				// Outports are merged individually by type through the substitution overload of
				// iterateVariable.
				if(f == ISubstitution.outportsFeature) {
					return false;
				}
				return true;
			});
			log("Overwrite Substitutions for: " + toSubstitution.getComponent().getName());
			List<IOutPort> fromOutPorts = fromSubstitution.getOutPorts();
			for (IOutPort fromOutPort : fromOutPorts) {
				IOutPort toOutPort = SystemUtil.getOutPort(fromOutPort.getType(), toSubstitution);
				iterateVariable(fromOutPort, toOutPort, toSubstitution, overwrite);
			}
		}
		elementMapping.put(fromSubstitution, toSubstitution);
	}

	/**
	 * Same create, clear-and-overwrite and map sequence as the component overload, but the outport
	 * belongs to a substitution and the log names no owner.
	 */
	private void iterateVariable(IOutPort fromOutPort, IOutPort toOutPort, ISubstitution substitutionTo,
			boolean overwrite)
	{
		if(toOutPort == null) {
			toOutPort = IPycatshooSystemDomain.instance.createOutPort();
			substitutionTo.addOutPort(toOutPort);
			ResourceImporter importer = createImporter();
			importer.importElement(fromOutPort, toOutPort);
			log("Create Variable: " + toOutPort.getType());
		} else if(fromOutPort != null && overwrite) {
			toOutPort.clear();
			ResourceImporter importer = createImporter();
			importer.importElement(fromOutPort, toOutPort, f -> true);
			log("Overwrite Variable: " + toOutPort.getType());
		}
		elementMapping.put(fromOutPort, toOutPort);
	}

	private void iterateQuantification(IQ fromQuantification, IQ toQuantification, ISystem sys, boolean overwrite)
	{
		// When overwriting, a quantification is re-imported with the importer's default feature
		// handling and without clear, unlike layers, connections and outports.
		if (toQuantification == null)
		{
			toQuantification = IPycatshooSystemDomain.instance.createQ();
			sys.addQ(toQuantification);
			ResourceImporter importer = createImporter();
			importer.importElement(fromQuantification, toQuantification);
			log("Create Quantification: " + toQuantification.getName());
		} else if(fromQuantification != null && overwrite)
		{
			ResourceImporter importer = createImporter();
			importer.importElement(fromQuantification, toQuantification);
			log("Overwrite Quantification: " + toQuantification.getName());
		}
		elementMapping.put(fromQuantification, toQuantification);
	}
	
	/**
	 * Follows the same create, overwrite-without-clear and map steps as iterateQuantification.
	 */
	void iterateFT(IFT fromFT, IFT toFT, ISystem sys, boolean overwrite)
	{
		if (toFT == null)
		{
			toFT = IPycatshooSystemDomain.instance.createFT();
			sys.addFT(toFT);
			ResourceImporter importer = createImporter();
			importer.importElement(fromFT, toFT);
			log("Create FT: " + toFT.getName());
		} else if (fromFT != null && overwrite)
		{
			ResourceImporter importer = createImporter();
			importer.importElement(fromFT, toFT);
			log("Overwrite FT: " + toFT.getName());
		}
		elementMapping.put(fromFT, toFT);
	}
	
	/**
	 * Follows the same create, overwrite-without-clear and map steps as iterateQuantification.
	 */
	void iterateSE(ISE fromSE, ISE toSE, ISystem sys, boolean overwrite)
	{
		if (toSE == null)
		{
			toSE = IPycatshooSystemDomain.instance.createSE();
			sys.addSE(toSE);
			ResourceImporter importer = createImporter();
			importer.importElement(fromSE, toSE);
			log("Create SE: " + toSE.getName());
		} else if (fromSE != null && overwrite)
		{
			ResourceImporter importer = createImporter();
			importer.importElement(fromSE, toSE);
			log("Overwrite SE: " + toSE.getName());
		}
		elementMapping.put(fromSE, toSE);
	}
	
	/**
	 * A new importer is built for each element, bound to the target system's resource. Its mapper
	 * turns each source element referenced by copied data into its target counterpart from
	 * elementMapping. An unmapped element prints its name attribute to standard error, and the
	 * mapper hands null back to the importer.
	 */
	private ResourceImporter createImporter()
	{
		ResourceImporter importer = new ResourceImporter(sysTo.giGetResource());
		importer.setElementMapper((e, targetResource) -> {
			IElement el = elementMapping.get(e);
			if(el == null) System.err.println("no corresponding target element found for " + e.giGetAttribute("name"));
			return el; 
		});
		return importer;
	}
	
	private void log(String msg)
	{
		// Messages are logged only at INFO level.
		if(handler != null) handler.log(msg, LogLevel.INFO);
	}
	
}
