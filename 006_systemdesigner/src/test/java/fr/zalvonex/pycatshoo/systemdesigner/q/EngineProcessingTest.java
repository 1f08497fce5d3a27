/*
 * Adds a processing of type "report", with one parameter value, to the fixture system, runs it
 * through the engine into the temporary folder, and checks the text file it writes. No prefix is
 * given, and the processing leaves the engine without a result file, so getResultFile is null
 * while report.txt appears in the folder.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sample module's processing "report", run by the engine on the stand-in. */
class EngineProcessingTest {

	@TempDir
	Path dir;

	@Test
	void processingWritesItsReportWithTheGivenParameter() throws Exception {
		EngineFixture fx = new EngineFixture();
		IProcessing report = IPycatshooSystemDomain.instance.createProcessing();
		fx.system.addProcessing(report);
		report.setName("Report 1");
		report.setType("report");
		IParameterValue threshold = IPycatshooSystemDomain.instance.createParameterValue();
		report.addValue(threshold);
		threshold.setName("threshold");
		threshold.setValue("0.7");
		Engine engine = fx.engine(report, dir.toFile(), null);
		engine.execute();
		assertNull(engine.getResultFile());
		// The parameter's text, "0.7", must reach the report unchanged.
		assertTrue(Files.readString(dir.resolve("report.txt")).contains("availability threshold: 0.7"));
	}
}
