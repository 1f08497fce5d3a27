/*
 * Builds the shared setup for the engine tests. The constructor finds python3 on PATH and points
 * Config at it and at Pycatshoo.py under BASE. It registers the domains, registers and reads the
 * MiniPump module, reads the TwoPumps system and sets P1's lambda to 0.002. engine() wires an
 * Engine to that system, this fixture's monitor and its log. The static helpers add indicators and
 * targets to treatments, read result and XML files, and give expected unavailability values.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.log.ILogHandler;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResultDomain;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;
import fr.zalvonex.pycatshoo.reader.XmlModelReader_PP;
import fr.zalvonex.pycatshoo.util.BdcFileReader;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Element;

/**
 * The sample module MiniPump of modules/ with its example system TwoPumps.psd: the pumps "P1" and
 * "P2" feed the tank "T1" through pipes. Here P1's failure rate lambda is 0.002 instead of the
 * module's 0.001. The configuration points at python3 and at the Pycatshoo stand-in of
 * stubs/pycatshoo, as the start folder's settings do.
 */
final class EngineFixture {

	/** The repository (tests run in 006_systemdesigner). */
	static final File REPO = new File(System.getProperty("user.dir")).getParentFile();
	/** The stand-in's base folder: LNX/Pycatshoo.py, saxon9he.jar, the HPC scripts, xsd/. */
	static final File BASE = new File(REPO, "stubs/pycatshoo");
	/**
	 * LAMBDA_P1 matches the "0.002" the constructor writes into P1. LAMBDA and MU feed
	 * unavailability().
	 */
	static final double LAMBDA_P1 = 0.002, LAMBDA = 0.001, MU = 0.1;

	final IBdc bdc;
	final ISystem system;
	/**
	 * Collects "level message" lines from every engine this fixture creates.
	 */
	final List<String> log = new ArrayList<>();
	/**
	 * One monitor is shared by all engines of the fixture, so its worked count adds up across runs
	 * and a cancellation stays set.
	 */
	final Monitor monitor = new Monitor();

	/** Counts the work reported and cancels on request. */
	static class Monitor extends NullProgressMonitor {
		int worked;

		@Override
		public void worked(int work) {
			// NullProgressMonitor ignores work, so the sum is kept here for tests to wait on.
			worked += work;
		}
	}

	EngineFixture() {
		// Takes the first executable python3 in the PATH folders. If there is none, get() throws
		// NoSuchElementException.
		String python = Stream.of(System.getenv("PATH").split(File.pathSeparator)).map(d -> new File(d, "python3"))
				.filter(File::canExecute).findFirst().get().getPath();
		Config.setPythonBinPath(python);
		Config.setPycatshooDllPath(new File(BASE, "LNX/Pycatshoo.py").getPath());
		DomainRegistry.register(IPycatshooBdcDomain.instance);
		DomainRegistry.register(IPycatshooSystemDomain.instance);
		// Registers the module folder under the name that readBdc then takes.
		PycatshooModulesUtil.addBdc("MiniPump", new File(REPO, "modules/MiniPump").getPath());
		bdc = BdcFileReader.readBdc("MiniPump");

		system = SystemUtil.readSystem(new File(REPO, "modules/MiniPump/examples/TwoPumps.psd").getPath());
		IComponent p1 = SystemUtil.getComponent("P1", system);
		// Writes 0.002 into P1's lambda port. The text must stay equal to LAMBDA_P1 for the
		// expected values to hold.
		SystemUtil.setPortValue(p1, BdcUtil.getOutPort(BdcUtil.getBdcComponent("Pump", bdc), "lambda"), "0.002", false);
	}

	/** Adds to q an indicator of the probability that the state "expr" is active (mean and deviation). */
	static void indicator(IQBase q, String name, String expr) {
		IIndicator ind = IPycatshooSystemDomain.instance.createIndicator();
		ind.setName(name);
		// A STATE indicator gets both the MEAN and the STD_DEV restitution, added after it joins
		// q.
		ind.setType(IndicatorType.STATE);
		ind.setExpr(expr);
		ind.setActive(true);
		q.addIndicator(ind);
		SystemUtil.addRestitution(ind, RestitutionType.MEAN);
		SystemUtil.addRestitution(ind, RestitutionType.STD_DEV);
	}

	/** Adds to q the target "name": the state condition expr. */
	static void target(IQBase q, String name, String expr) {
		IStopCondition target = IPycatshooSystemDomain.instance.createStopCondition();
		target.setName(name);
		target.setType(ConditionType.STATE);
		target.setExpr(expr);
		target.setActive(true);
		q.addStopCondition(target);
	}

	/** An engine on the treatment, writing into dir with the prefix, logging into log. */
	Engine engine(ITBase tb, File dir, String prefix) {
		Engine engine = new Engine();
		engine.setEnv(system, bdc, tb);
		engine.setResultDir(dir);
		engine.setFilePrefix(prefix);
		// The engine uses a single CPU.
		engine.setNrCPUs(1);
		engine.setMonitor(monitor);
		// The cast gives the lambda its target type, ILogHandler.
		engine.setHandler((ILogHandler) (msg, level) -> log.add(level + " " + msg));
		return engine;
	}

	/** The result file read as the result page reads it. */
	static IPycatshooResult read(File file) throws Exception {
		IbeeResource resource = IbeeResourceImpl.create();
		// The file is read into a new empty resource, and its root is the result.
		new XmlModelReader_PP(IPycatshooResultDomain.instance).read(file, resource);
		return (IPycatshooResult) resource.getRoot();
	}

	/** The root element of an XML file. */
	static Element root(File file) throws Exception {
		return XmlUtil.readXmlFile(file).getDocumentElement();
	}

	/** Probability that a repairable equipment is failed at t (exact two-state Markov chain). */
	static double unavailability(double lambda, double t) {
		// λ/(λ+μ)·(1 - e^-(λ+μ)t) rises from 0 at t = 0 toward λ/(λ+μ). With λ = 0.001, μ = 0.1
		// and t = 100, it gives about 0.0099.
		return lambda / (lambda + MU) * (1 - Math.exp(-(lambda + MU) * t));
	}
}
