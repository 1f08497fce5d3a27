/*
 * Checks that XmlModelReader_PP reads a simulation result file into a resource whose root is an
 * IPycatshooResult. It checks the run header (name, duration, simulation count and run time), a
 * probability looked up by variable name, and the indicators with their per-time statistics.
 */
package fr.zalvonex.pycatshoo.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceFactory;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResultDomain;
import fr.zalvonex.pycatshoo.core.model.result.ITstat;

import java.io.File;

import org.junit.jupiter.api.Test;

/** A simulation result file read into a result resource, as the system designer opens it. */
class XmlModelReaderPPTest {

	@Test
	void resultFileRead() throws Exception {
		// The resource starts empty, and the reader sets its root.
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		new XmlModelReader_PP(IPycatshooResultDomain.instance)
				.read(new File(getClass().getResource("/result.pyr").toURI()), resource);

		IPycatshooResult result = (IPycatshooResult) resource.getRoot();
		assertEquals("plant", result.getName());
		assertEquals(100.0, result.getMaxDuration());
		assertEquals(1000, result.getNrSimulations());
		assertEquals(42L, result.getRunTime());
		// getP is looked up by the variable expression "t1.full" and gives its probability, 0.25.
		assertEquals(0.25, result.getP("t1.full"));
		assertEquals(2, result.getIndicator().size());
		IIndicator flow = result.getIndicator().get(0);
		assertEquals("flowMean", flow.getName());
		assertEquals("p1.flow", flow.getExpr());
		assertEquals(1000, flow.getNbSeq());
		assertEquals(2, flow.getStats().size());
		// The stats list is not typed as ITstat, so the entry is cast before its time, mean and
		// standard deviation are read.
		ITstat last = (ITstat) flow.getStats().get(1);
		// The last statistic sits at t = 100, the result's maximum duration.
		assertEquals(100.0, last.getT());
		assertEquals(1.5, last.getMean());
		assertEquals(0.2, last.getStdev());
		// Indicators keep the file's order: flowMean first, then the one on t1.full.
		assertEquals("t1.full", result.getIndicator().get(1).getExpr());
	}
}
