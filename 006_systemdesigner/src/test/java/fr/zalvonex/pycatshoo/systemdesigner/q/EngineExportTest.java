/*
 * Exports a 500-sequence quantification as a zip and checks its entries. It then unpacks the zip
 * with Python's zipfile module and runs app.py in a new bash shell, expecting a result file with
 * all simulations and an HTML sequence report.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A quantification exported as a package runs on its own with the stand-in it carries. */
class EngineExportTest {

	@TempDir
	Path dir;

	@Test
	void exportedPackageHoldsTheProgramAndRuns() throws Exception {
		EngineFixture fx = new EngineFixture();
		IQ q = fx.system.getQs().get(0);
		q.setNrSequences(500);
		q.setXslFile("sequences.xsl");
		File zip = dir.resolve("package.zip").toFile();
		// The designer's style sheet is gone once the package is made: the package uses its own copy.
		File xsl = dir.resolve("sequences.xsl").toFile();
		Files.copy(new File(EngineFixture.REPO, "005_standalone/xsd/sequences.xsl").toPath(), xsl.toPath());
		Engine engine = fx.engine(q, null, null);
		engine.setSeqXslFile(xsl.getAbsolutePath());
		engine.exportPackage(zip.getPath(), false);
		// The source style sheet is deleted before the package is run, so the HTML report can only
		// come from the copy inside the zip.
		xsl.delete();

		List<String> entries;
		try (ZipFile z = new ZipFile(zip)) {
			entries = z.stream().map(e -> e.getName()).collect(Collectors.toList());
		}
		assertTrue(entries.containsAll(List.of("app.py", "Util.py", "config.xml", "LNX/Pycatshoo.py", "saxon9he.jar",
				"app.sh", "sequences.xsl", "bdc/MiniPump.py")), entries.toString());
		// The package must hold no Windows .bat file and nothing for XFTA.
		assertFalse(entries.stream().anyMatch(e -> e.endsWith(".bat") || e.contains("XFTA")), entries.toString());

		File run = dir.resolve("run").toFile();
		run.mkdir();
		String python = Config.getPythonBinPath();
		// python -m zipfile -e extracts the zip into the current folder, and a non-zero exit fails
		// the test.
		assertEquals(0, new ProcessBuilder(python, "-m", "zipfile", "-e", zip.getPath(), ".").directory(run).start().waitFor());
		// As its user runs it: the package's app.sh sets LD_LIBRARY_PATH, and no PYTHONPATH is given.
		ProcessBuilder app = new ProcessBuilder("bash", "-c", "source app.sh && " + python + " app.py").directory(run).inheritIO();
		// Both variables are removed from the inherited environment, so the program must find its
		// libraries through what app.sh sets.
		app.environment().remove("PYTHONPATH");
		app.environment().remove("LD_LIBRARY_PATH");
		assertEquals(0, app.start().waitFor());
		// The result file must record all 500 simulations.
		assertEquals(500, EngineFixture.read(new File(run, "simuResult.pyr")).getNrSimulations());
		assertTrue(Files.readString(new File(run, "simuResult_seq.html").toPath()).contains("<html"));
	}
}
