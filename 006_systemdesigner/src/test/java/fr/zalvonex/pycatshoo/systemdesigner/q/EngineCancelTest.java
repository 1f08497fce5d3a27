/*
 * Starts a quantification of 100 million sequences on another thread and polls the fixture's
 * monitor until at least 1000 units of work are reported, giving up after 60 seconds. It then
 * cancels the monitor and expects execute to end with ManualInteruptionException within 30
 * seconds, leaving no result file.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.exception.ManualInteruptionException;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A long quantification reports its progress (Progress.txt) and its process is stopped when the monitor is
 * cancelled.
 */
class EngineCancelTest {

	@TempDir
	Path dir;

	@Test
	void longRunShowsProgressAndIsCancelled() throws Exception {
		EngineFixture fx = new EngineFixture();
		IQ q = fx.system.getQs().get(0);
		q.setNrSequences(100_000_000);
		Engine engine = fx.engine(q, dir.toFile(), "long");
		// The throwable is returned rather than thrown, so run.get yields it and its type can be
		// asserted.
		CompletableFuture<Throwable> run = CompletableFuture.supplyAsync(() -> {
			try {
				engine.execute();
				return null;
			} catch (Throwable e) {
				return e;
			}
		});
		long start = System.currentTimeMillis();
		while (fx.monitor.worked < 1000 && System.currentTimeMillis() - start < 60_000)
			Thread.sleep(100);
		// If the 60-second limit is reached without enough work reported, the test fails here
		// before cancelling.
		assertTrue(fx.monitor.worked >= 1000, "no progress");
		fx.monitor.setCanceled(true);
		assertInstanceOf(ManualInteruptionException.class, run.get(30, TimeUnit.SECONDS));
		// A cancelled run must not write the .pyr result named after the prefix "long".
		assertTrue(Files.notExists(dir.resolve("long.pyr")));
	}
}
