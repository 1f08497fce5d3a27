package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

import java.io.File;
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
		File zip = dir.resolve("package.zip").toFile();
		fx.engine(q, null, null).exportPackage(zip.getPath(), false);

		List<String> entries;
		try (ZipFile z = new ZipFile(zip)) {
			entries = z.stream().map(e -> e.getName()).collect(Collectors.toList());
		}
		assertTrue(entries.containsAll(List.of("app.py", "Util.py", "config.xml", "LNX/Pycatshoo.py", "saxon9he.jar",
				"bdc/MiniPump.py")), entries.toString());
		assertFalse(entries.stream().anyMatch(e -> e.endsWith(".bat") || e.contains("XFTA")), entries.toString());

		File run = dir.resolve("run").toFile();
		run.mkdir();
		String python = Config.getPythonBinPath();
		assertEquals(0, new ProcessBuilder(python, "-m", "zipfile", "-e", zip.getPath(), ".").directory(run).start().waitFor());
		ProcessBuilder app = new ProcessBuilder(python, "app.py").directory(run).inheritIO();
		app.environment().put("PYTHONPATH", "LNX");
		assertEquals(0, app.start().waitFor());
		assertEquals(500, EngineFixture.read(new File(run, "simuResult.pyr")).getNrSimulations());
	}
}
