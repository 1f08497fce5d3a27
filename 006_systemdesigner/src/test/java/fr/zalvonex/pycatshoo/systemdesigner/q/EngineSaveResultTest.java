/*
 * Runs a short quantification with one pump indicator, takes that indicator from the result file,
 * and writes it with XmlModelWriter_PP twice, once as XML and once as text. Both files must carry
 * the mean, checked against the first 8 characters of the closed-form unavailability.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.reader.XmlModelWriter_PP;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An indicator of a computed result saved ("Export" of its tab) as XML and as a text listing. */
class EngineSaveResultTest {

	@TempDir
	Path dir;

	@Test
	void indicatorIsSavedWithItsValues() throws Exception {
		EngineFixture fx = new EngineFixture();
		IQ q = fx.system.getQs().get(0);
		q.setMaxDuration(100.0);
		// Two time stamps over a duration of 100 are enough for the indicator to hold a value at t
		// = 100, the time used for the expected mean.
		q.setNrTimeStamps(2);
		EngineFixture.indicator(q, "P1Down", "P1.failed");
		Engine engine = fx.engine(q, dir.toFile(), "q");
		engine.execute();
		IIndicator indicator = EngineFixture.read(engine.getResultFile()).getIndicator().stream()
				.filter(i -> i.getName().equals("P1Down")).findFirst().get();
		// Only an 8-character prefix is compared, so digits beyond it may differ between the
		// written value and the closed form; a mean whose text is shorter than 8 characters, such
		// as 0.5, would make substring throw.
		String mean = String.valueOf(EngineFixture.unavailability(EngineFixture.LAMBDA_P1, 100)).substring(0, 8);

		// The boolean picks the format: true writes XML with name and mean attributes, false
		// writes the text listing.
		new XmlModelWriter_PP().write(indicator, dir.resolve("saved.xml").toFile(), true);
		String xml = Files.readString(dir.resolve("saved.xml"));
		assertTrue(xml.contains("name=\"P1Down\"") && xml.contains("mean=\"" + mean), xml);
		new XmlModelWriter_PP().write(indicator, dir.resolve("saved.csv").toFile(), false);
		assertTrue(Files.readString(dir.resolve("saved.csv")).contains(mean));
	}
}
