/*
 * Produces Q, FT and MDP result files with the engine in one temporary folder, then opens each
 * with OpenResultCommand into a result page built on a plain SWT shell, and searches the widget
 * tree for what they show. collect flattens every control, so tab titles, text fields, the cutset
 * table and the browser are found however deeply they are nested. The browser fills its page
 * asynchronously, so the test pumps the display until the expected text appears or 10 seconds
 * pass. Config.devMode and the style-sheet path are static configuration; devMode is reset in
 * finally so later tests do not inherit it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDescLoader;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.OpenResultCommand;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results.ResultPage;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The results of Q (indicators, sequences through the style sheet), FT (tables and curves) and MDP
 * (strategy) open in the result page, as after a launch.
 */
class EngineResultViewTest {

	@TempDir
	Path dir;

	/** The application without a workbench, on the sample module. */
	static class ViewApplication extends PycatshooApplication {
		/**
		 * Sets instance before init, so code that reads it while the module loads finds this
		 * object; the module is MiniPump from the repository.
		 */
		ViewApplication(Shell shell) {
			instance = this;
			setShell(shell);
			init(ModuleDescLoader.loadModuleDesc(new File(EngineFixture.REPO, "modules/MiniPump").getPath()));
		}

		/**
		 * The three part methods do nothing, because a bare shell has no workbench parts to show
		 * or hide.
		 */
		@Override
		public void hidePart(String partId) {
		}

		@Override
		public void showPart(String partId) {
		}

		@Override
		public void setPartVisible(String partId, boolean visible) {
		}
	}

	/**
	 * Depth-first, each control added before its children, so the list holds the shell and every
	 * descendant.
	 */
	private static void collect(Control control, List<Control> all) {
		all.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, all);
	}

	@Test
	void eachResultKindIsShown() throws Exception {
		EngineFixture fx = new EngineFixture();
		IQ q = fx.system.getQs().get(0);
		q.setNrSequences(200);
		EngineFixture.indicator(q, "T1Down", "T1.failed");
		Engine engine = fx.engine(q, dir.toFile(), "q");
		engine.setSeqXslFile(new File(EngineFixture.REPO, "005_standalone/xsd/sequences.xsl").getAbsolutePath());
		engine.execute();
		IFT ft = fx.system.getFTs().get(0);
		ft.setExpr("ST:#T1.failed=1");
		ft.setOptions(3);
		// Each run writes prefix.pyr into the same folder; the loop below reopens q.pyr, ft.pyr
		// and mdp.pyr by those names, so the prefixes must match.
		fx.engine(ft, dir.toFile(), "ft").execute();
		IMDP mdp = fx.system.getMDPs().get(0);
		ITransitionStrategy repair = IPycatshooSystemDomain.instance.createTransitionStrategy();
		mdp.addTransitionStrategy(repair);
		repair.setTransition("T1.repair");
		repair.setNbDecisions(2);
		// MDP runs without further settings; its strategy on T1.repair with two decisions later
		// shows as "T1.repair[0, 0]".
		fx.engine(mdp, dir.toFile(), "mdp").execute();

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// The style sheets are read from ./xsd of the working directory, or from the development path.
		Config.devMode = true;
		Config.setXslPath(new File(EngineFixture.REPO, "005_standalone/xsd").getPath());
		try {
			PycatshooApplication app = new ViewApplication(shell);
			// The result page is built on the shell before any result is opened; the tabs that the
			// commands add end up under the shell, which is where collect searches.
			new ResultPage().createComposite(shell);
			for (String prefix : new String[] { "q", "ft", "mdp" })
				new OpenResultCommand(app, dir.resolve(prefix + ".pyr").toFile()).execute();

			// The tree is collected once, after all three commands, so every list below reflects
			// all three results.
			List<Control> all = new ArrayList<>();
			collect(shell, all);
			List<String> tabs = new ArrayList<>(), texts = new ArrayList<>();
			for (Control c : all) {
				if (c instanceof CTabFolder)
					for (CTabItem item : ((CTabFolder) c).getItems())
						tabs.add(item.getText());
				if (c instanceof Text)
					texts.add(((Text) c).getText());
			}
			assertTrue(tabs.containsAll(List.of("General", "T1Down", "Sequences", "Minimal cutsets", "Importance factors",
					"Sensitivity", "Top event distribution", "Unavailability/unreliability")), tabs.toString());
			// "200" is the Q's sequence count, "ST:#T1.failed=1" the FT expression, "MRAS" the MDP
			// solver, and "T1.repair[0, 0]" the two-decision strategy.
			assertTrue(texts.containsAll(List.of("200", "ST:#T1.failed=1", "MRAS", "T1.repair[0, 0]")), texts.toString());
			// The cutset table is found by its first column header "Nr"; column 3 of its first row
			// must name the tank's failure.
			Table cutsets = (Table) all.stream().filter(c -> c instanceof Table && ((Table) c).getColumn(0).getText().equals("Nr"))
					.findFirst().get();
			assertEquals("T1.failure", cutsets.getItem(0).getText(3));
			Browser browser = (Browser) all.stream().filter(c -> c instanceof Browser).findFirst().get();
			// The deadline is 10 seconds; readAndDispatch returns false when no event is waiting,
			// and only then does the loop sleep 10 ms.
			long end = System.currentTimeMillis() + 10_000;
			while (!browser.getText().contains("T1.failure") && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(10);
			assertTrue(browser.getText().contains("T1.failure"), browser.getText());
		} finally {
			// Reset even when an assertion fails, and the shell is disposed so its widgets do not
			// outlive the test.
			Config.devMode = false;
			shell.dispose();
		}
	}
}
