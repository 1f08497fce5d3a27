/*
 * Builds, with the project's own creators, the module and system that several tests load, save,
 * convert and import. module() gives a new resource with "TestMod" and its two component types,
 * their ports, boxes, states and a "pipe" connection type. system(bdc) needs that module: it
 * resolves component types, connection compatibility and the "flow" port through it, so module()
 * must run first. Each call makes new resources, so tests that mutate the results do not share
 * state.
 */
package fr.zalvonex.pycatshoo;

import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.BdcCreator;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

/**
 * The small module and system the tests share: a "Pump" whose box "out" feeds the box "in" of a
 * "Tank" through the connection type "pipe". Built with the project's own creators, as the
 * designers build them.
 */
public final class Fixtures {

	private Fixtures() {
	}

	/** Registers the module and system domains, as both designers do at start-up. */
	public static void registerDomains() {
		// module() calls this on every invocation, so both domains are registered before any
		// element is created from them.
		DomainRegistry.register(IPycatshooBdcDomain.instance);
		DomainRegistry.register(IPycatshooSystemDomain.instance);
	}

	/** The module "TestMod" as the root of a resource of its own. */
	public static IBdc module() {
		registerDomains();
		IbeeResource resource = IbeeResourceImpl.create();
		IBdc bdc = IPycatshooBdcDomain.instance.createBdc();
		// The module becomes the resource root before anything is added to it, so every component
		// created below is made under a rooted module.
		resource.setRoot(bdc);
		bdc.setName("TestMod");
		bdc.setVersion("1.2");

		IBdcComponent pump = component(bdc, "Pump");
		// Pump's output "flow" is a DOUBLE with initial value "2.5" and unit "m3/h";
		// BdcFileReaderTest checks all three after a save and reload.
		IBdcOutPort flow = BdcCreator.createOutputPort("flow", PortType.DOUBLE, "2.5", "m3/h", pump);
		// The port is placed in the box "out" under the alias "flow", which is the same alias
		// given to Tank's input below.
		BdcCreator.appendOutputPort(BdcCreator.createMessageBox("out", pump), flow, "flow");
		IBdcState ok = BdcCreator.createState("ok", pump);
		IBdcState ko = BdcCreator.createState("ko", pump);
		// Only "ko" gets an explicit index (1), so the reload test can tell a stored index apart
		// from a default.
		ko.setIndex(1);
		IBdcTransition fail = BdcCreator.createTransition("fail", pump);
		fail.setSource(ok);
		// The transition "fail" goes from "ok" to "ko"; readers are checked to give back these
		// same state objects as its source and target.
		fail.addTarget(ko);

		IBdcComponent tank = component(bdc, "Tank");
		BdcCreator.appendInputPort(BdcCreator.createMessageBox("in", tank),
				BdcCreator.createInputPort("feed", tank), "flow");

		// The connection type "pipe" is registered as compatible only from Pump."out" to
		// Tank."in". ConnectionUtil.createConnection in system() relies on this, and the tests
		// expect connections of type "pipe".
		IBdcConnection pipe = IPycatshooBdcDomain.instance.createBdcConnection();
		pipe.setName("pipe");
		bdc.addConnection(pipe);
		BdcCreator.addCompatibleSet("Pump", "out", "Tank", "in", pipe);
		return bdc;
	}

	private static IBdcComponent component(IBdc bdc, String name) {
		IBdcComponent component = IPycatshooBdcDomain.instance.createBdcComponent();
		component.setName(name);
		bdc.addComponent(component);
		return component;
	}

	/**
	 * A new system of the module (as the system designer's createNewSystem makes it) holding the
	 * pump "p1" connected to the tank "t1", with the value 3.5 given to p1's "flow".
	 */
	public static ISystem system(IBdc bdc) {
		IbeeResource resource = IbeeResourceImpl.create();
		ISystem system = (ISystem) resource.create(ISystem.type);
		resource.setRoot(system);
		// update() runs before the page lookup below, because get(0) assumes the new system
		// already holds a page.
		system.update();
		// The system's type is the module name, "TestMod", which SystemFileTest reads back.
		system.setType(bdc.getName());
		IPage page = system.getPages().get(0);
		page.setName("Main");
		// The x positions (10 and 200) differ so that a reload can be checked against a specific
		// coordinate (t1 at 200); every component gets y = 20.
		IComponent p1 = component(page, "Pump", "p1", 10.0);
		IComponent t1 = component(page, "Tank", "t1", 200.0);
		ConnectionUtil.createConnection(p1, "out", t1, "in", null, bdc);
		// The value is given as the string "3.5" through the module's port definition. The
		// converter and file tests expect exactly "3.5" back.
		SystemUtil.setPortValue(p1, BdcUtil.getOutPort(BdcUtil.getBdcComponent("Pump", bdc), "flow"), "3.5", false);
		return system;
	}

	private static IComponent component(IPage page, String type, String name, double x) {
		IComponent component = IPycatshooSystemDomain.instance.createComponent();
		component.setType(type);
		component.setName(name);
		component.setX(x);
		component.setY(20.0);
		page.addComponent(component);
		return component;
	}
}
