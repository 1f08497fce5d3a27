// Stand-in for the missing native engine PycatshooJava: the module and system its tests share.
package fr.zalvonex.pycatshoo.engine;

import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.BdcCreator;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;

/**
 * The module "Plant" (knowledge base in src/test/resources/Plant/bdc) registered as the designers
 * register it, its bdc.xml model as built in memory, and a system of a pump feeding a tank.
 */
final class PlantModule {

	private PlantModule() {
	}

	/** An empty module named Plant, as the module designer scans it. */
	static IBdc empty() throws Exception {
		DomainRegistry.register(IPycatshooBdcDomain.instance);
		DomainRegistry.register(IPycatshooSystemDomain.instance);
		File kb = new File(PlantModule.class.getResource("/Plant/bdc/Plant.py").toURI());
		PycatshooModulesUtil.addBdc("Plant", kb.getParentFile().getParent());
		IbeeResource resource = IbeeResourceImpl.create();
		IBdc bdc = IPycatshooBdcDomain.instance.createBdc();
		resource.setRoot(bdc);
		bdc.setName("Plant");
		return bdc;
	}

	/**
	 * The module's model: Pump (flow without a value, rate differing from the KB), Tank (full as in
	 * the KB, level unknown to the KB), the single Weather, and the connection pipe.
	 */
	static IBdc module() throws Exception {
		IBdc bdc = empty();
		IBdcComponent pump = component(bdc, "Pump");
		BdcCreator.appendOutputPort(BdcCreator.createMessageBox("out", pump),
				BdcCreator.createOutputPort("flow", PortType.DOUBLE, "", pump), "flow");
		BdcCreator.createOutputPort("rate", PortType.DOUBLE, "0.02", pump);
		IBdcComponent tank = component(bdc, "Tank");
		BdcCreator.appendInputPort(BdcCreator.createMessageBox("in", tank), BdcCreator.createInputPort("feed", tank), "flow");
		BdcCreator.createOutputPort("full", PortType.BOOL, "False", tank);
		BdcCreator.createOutputPort("level", PortType.DOUBLE, "1", tank);
		BdcCreator.createState("ok", tank);
		BdcCreator.createState("failed", tank);
		component(bdc, "Weather").setSingle(true);
		BdcCreator.createOutputPort("storm", PortType.BOOL, "", BdcUtil.getBdcComponent("Weather", bdc));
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

	/** The pump p1 (rate 0.5) connected to the tank t1. */
	static ISystem system(IBdc bdc) {
		IbeeResource resource = IbeeResourceImpl.create();
		ISystem system = (ISystem) resource.create(ISystem.type);
		resource.setRoot(system);
		system.update();
		system.setType(bdc.getName());
		IPage page = system.getPages().get(0);
		page.setName("Main");
		IComponent p1 = component(page, "Pump", "p1");
		IComponent t1 = component(page, "Tank", "t1");
		ConnectionUtil.createConnection(p1, "out", t1, "in", null, bdc);
		SystemUtil.setPortValue(p1, BdcUtil.getOutPort(BdcUtil.getBdcComponent("Pump", bdc), "rate"), "0.5", false);
		return system;
	}

	private static IComponent component(IPage page, String type, String name) {
		IComponent component = IPycatshooSystemDomain.instance.createComponent();
		component.setType(type);
		component.setName(name);
		component.setX(10.0);
		component.setY(20.0);
		page.addComponent(component);
		return component;
	}
}
