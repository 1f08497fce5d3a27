/*
 * Checks the two outputs generated from a system for the engine run: the Python program text from
 * PythonSystemConverter and the parameter XML or CSV from PycatshooParameterConverter. Both use
 * the fixture system and module. The XML is parsed back with XmlUtil so that its root attributes
 * and CPT, CNX and VAR children can be checked. It ends by setting distributions on p1's "flow"
 * port and checking the CSV text and the value derived from a Pareto law.
 */
package fr.zalvonex.pycatshoo.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.Fixtures;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** A system turned into the Python program text and the parameter XML that the engine runs. */
class SystemConvertersTest {

	@Test
	void systemAndParametersConverted() throws Exception {
		IBdc bdc = Fixtures.module();
		ISystem system = Fixtures.system(bdc);
		// The first Q of the system holds the run settings; its duration and sequence count
		// reappear as TMAX and SEQ_NB.
		IQ q = system.getQs().get(0);
		q.setMaxDuration(50.0);
		q.setNrSequences(200);

		String python = new PythonSystemConverter().convert(system, null, false, bdc);
		assertTrue(python.startsWith("class MySystem(Pyc.CSystem):"), python);
		assertTrue(python.contains("self.p1 = Pump(\"p1\")"), python);
		assertTrue(python.contains("self.t1 = Tank(\"t1\")"), python);
		assertTrue(python.contains("infos = self.connect(\"p1\", \"out\", \"t1\", \"in\")"), python);

		// The two flags are OR'ed together to request both sections in one document.
		String xml = new PycatshooParameterConverter().convertToString(system, bdc, q, null, null,
				PycatshooParameterConverter.OPT_WITH_BASE | PycatshooParameterConverter.OPT_WITH_SYS);
		// The string is parsed again so that attributes are compared as values and not by text
		// layout.
		Element root = XmlUtil.readXmlFile(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
		assertEquals("PY_PARAM", root.getTagName());
		assertEquals("50.0", root.getAttribute("TMAX"));
		assertEquals("200", root.getAttribute("SEQ_NB"));
		List<Element> cpts = XmlUtil.getChildrenByTagName("CPT", root);
		// One CPT per component, in page order, so index 0 is p1.
		assertEquals(2, cpts.size());
		assertEquals("p1", cpts.get(0).getAttribute("NAME"));
		assertEquals("Pump", cpts.get(0).getAttribute("CLASS"));
		assertEquals("Main", cpts.get(0).getAttribute("PAGE"));
		Element cnx = XmlUtil.getChildrenByTagName("CNX", root).get(0);
		// Connection ends are written as "component.box", for example "p1.out" and "t1.in".
		assertEquals("p1.out", cnx.getAttribute("MSGB1"));
		assertEquals("t1.in", cnx.getAttribute("MSGB2"));
		assertEquals("pipe", cnx.getAttribute("TYPE"));
		Element var = XmlUtil.getChildrenByTagName("VAR", root).get(0);
		// Variables are named "component.port", and INITV is the value set on the system port,
		// "3.5", not the module's default "2.5".
		assertEquals("p1.flow", var.getAttribute("NAME"));
		assertEquals("3.5", var.getAttribute("INITV"));

		// The CSV export writes a distribution's parameters from the first one.
		SystemUtil.getOutPort("flow", SystemUtil.getComponent("p1", system))
				.setDistribution(DistributionType.NORMAL, new Double[] { 0.02, 0.005 });
		String csv = new PycatshooParameterConverter().convertToString(system, null, bdc, true);
		// In the CSV row, a "|" separates the value from the law, and ";" separates the law's
		// parameters, in the order they were given.
		assertTrue(csv.contains("p1,3.5|NORMAL(0.02;0.005)"), csv);

		// A Pareto law of shape 3 and scale 2 sets the port to its mean, 2 / (3 - 1).
		IComponent p1 = SystemUtil.getComponent("p1", system);
		// Here the distribution is set through SystemUtil with the module's port definition,
		// unlike the direct setDistribution call above.
		SystemUtil.setPortDistribution(p1, BdcUtil.getOutPort(BdcUtil.getBdcComponent("Pump", bdc), "flow"),
				DistributionType.PARETO, new Double[] { 3.0, 2.0 });
		// The derived mean is stored as the port's string value, "1.0".
		assertEquals("1.0", SystemUtil.getOutPort("flow", p1).getValue());
	}
}
