/*
 * Drives each kind of treatment through its pages in the running workbench and checks the model
 * held by Workbench.app.getSystem(). Each test starts from a freshly opened example. A test
 * registers a Dialogs handler for a dialog title before it fires the action that opens that
 * dialog, using a tree popup item (Dialogs.popup), a tool item found by its tool tip (Dialogs.tip)
 * or an SWT.Selection sent to a button. Dialogs.seen lists the dialog titles met and is passed as
 * the assertion message, so a dialog that never opened shows up in the failure. The crud helper
 * runs one create, rename, copy and remove sequence for simulations, sequence explorations, fault
 * trees and optimizations.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.system.ComputationType;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The source pages and every kind of treatment and what it holds, processings included. */
class TreatmentJobsTest {

	/**
	 * This runs once for the class, so all tests share one workbench.
	 */
	@BeforeAll
	static void start() throws Exception {
		Workbench.start();
	}

	@BeforeEach
	void example() {
		// Handlers and seen titles from the previous test are cleared first. The example is then
		// reopened, so every test starts from the same TwoPumps system.
		Dialogs.reset();
		Workbench.openExample();
	}

	private static ISystem system() {
		// It is fetched at each use rather than kept, so assertions always read the system the
		// application currently holds.
		return Workbench.app.getSystem();
	}

	@Test
	void pagesShareTheTypeOfTheirComposite() {
		// Each pair holds the kind used in the part ids and the quantification type its main page
		// must report.
		for (String[] kind : new String[][] { { "simu", "current_quantification" }, { "seqe", "current_seq_explo" },
				{ "ft", "current_ft" }, { "mdp", "current_MDP" } }) {
			PycatshooPage main = Workbench.page(Workbench.SD + "part." + kind[0] + ".main", PycatshooPage.class);
			PycatshooPage code = Workbench.page(Workbench.SD + "part." + kind[0] + ".code", PycatshooPage.class);
			PycatshooPage execution = Workbench.page(Workbench.SD + "part." + kind[0] + ".execution", PycatshooPage.class);
			assertEquals(kind[1], main.getQuantificationType());
			// assertSame, not assertEquals: the code and execution pages must hold the very same
			// string object as the main page.
			assertSame(main.getQuantificationType(), code.getQuantificationType());
			assertSame(main.getQuantificationType(), execution.getQuantificationType());
		}
	}

	@Test
	void simulationsAreCreatedRenamedCopiedAndRemoved() {
		crud("simu", "Quantification", "Quantification", () -> system().getQs());
		// After crud, one new simulation is left at the end of the list, and a new simulation must
		// hold 1000 sequences.
		IQ q = system().getQs().get(system().getQs().size() - 1);
		assertEquals(1000, q.getNrSequences());
	}

	@Test
	void sequenceExplorationsAreCreatedRenamedCopiedAndRemoved() {
		crud("seqe", "Quantification", "Quantification", () -> system().getSEs());
	}

	@Test
	void faultTreesAreCreatedRenamedCopiedAndRemoved() {
		crud("ft", "Quantification", "Quantification", () -> system().getFTs());
	}

	@Test
	void optimizationsAreCreatedRenamedCopiedAndRemoved() {
		crud("mdp", "Optimization", "Optimization", () -> system().getMDPs());
	}

	@Test
	void indicatorIsAddedDuplicatedAndRemoved() {
		Tree tree = tree("simu.indicators");
		// The popup acts on the selected node, so the Indicators root is selected before "Add
		// Indicator" is chosen.
		Dialogs.select(tree, "Indicators");
		Dialogs.on("Indicator", s -> {
			// The dialog's first text field takes the name. Combo 0 picks the component and combo
			// 1 its variable, and Done applies the dialog and closes it.
			Dialogs.type(s, 0, "T1 level");
			Dialogs.choose(s, 0, "T1");
			Dialogs.choose(s, 1, "level");
			Dialogs.press(s, "Done");
		});
		Dialogs.popup(tree, "Add Indicator");
		IQ q = system().getQs().get(0);
		// The example already holds "P1 failed", so the new indicator comes second.
		assertEquals(List.of("P1 failed", "T1 level"), q.getIndicators().stream().map(i -> i.getName()).toList(), Dialogs.seen.toString());
		// The expression is built as component.variable from the two combos.
		assertEquals("T1.level", q.getIndicators().get(1).getExpr());
		Dialogs.select(tree, "T1 level");
		Dialogs.popup(tree, "Duplicate");
		// A duplicate is appended at the end with "_copy" added to its name.
		assertEquals("T1 level_copy", q.getIndicators().get(2).getName());
		Dialogs.select(tree, "T1 level_copy");
		Dialogs.popup(tree, "Remove");
		assertEquals(2, q.getIndicators().size());
		// A user-defined indicator keeps its computation and restitutions when Done is pressed with no change.
		IIndicator failed = q.getIndicators().get(0);
		// These changes are made on the model, not in the dialog. Pressing Done with nothing
		// touched must then keep values the dialog has no reason to change.
		failed.setType(IndicatorType.CODE);
		failed.setExpr("P1.failed.isActive()");
		failed.setComputation(ComputationType.NB_VISITS);
		SystemUtil.addRestitution(failed, RestitutionType.QUANTILE_LE);
		Dialogs.on("Indicator", s -> Dialogs.press(s, "Done"));
		Dialogs.select(tree, "P1 failed");
		Dialogs.popup(tree, "Edit");
		assertEquals(ComputationType.NB_VISITS, failed.getComputation(), Dialogs.seen.toString());
		assertTrue(SystemUtil.containsRestitution(failed, RestitutionType.QUANTILE_LE));
	}

	@Test
	void stopConditionIsAdded() {
		Tree tree = tree("simu.stop");
		Dialogs.select(tree, "Stop Conditions");
		Dialogs.on("Stop Condition", s -> {
			Dialogs.type(s, 0, "Full");
			Dialogs.choose(s, 0, "T1");
			Dialogs.choose(s, 1, "level");
			// Combo 2 holds the operator and text field 1 the value. They are joined with no
			// spaces, giving "T1.level>=10".
			Dialogs.choose(s, 2, ">=");
			Dialogs.type(s, 1, "10");
			Dialogs.press(s, "Done");
		});
		Dialogs.popup(tree, "Add Stop Condition");
		IQ q = system().getQs().get(0);
		assertEquals("Full", q.getStopConditions().get(0).getName(), Dialogs.seen.toString());
		assertEquals("T1.level>=10", q.getStopConditions().get(0).getExpr());
	}

	@Test
	void monitoredVariableIsAdded() {
		Tree tree = tree("simu.monitored");
		Dialogs.select(tree, "Variables");
		Dialogs.on("Create Monitored Variable", s -> {
			Dialogs.type(s, 0, "level");
			Dialogs.choose(s, 0, "T1");
			Dialogs.choose(s, 1, "level");
			// This dialog is confirmed with "Create", not "Done".
			Dialogs.press(s, "Create");
		});
		Dialogs.popup(tree, "Add Monitored Variable");
		IQ q = system().getQs().get(0);
		assertEquals("T1.level", q.getMonitoredItems().get(0).getExpr(), Dialogs.seen.toString());
	}

	@Test
	void sequenceFilterIsAdded() {
		Tree tree = tree("simu.filters");
		Dialogs.select(tree, "Sequence Filters");
		Dialogs.on("Sequence Filter", s -> {
			Dialogs.type(s, 0, "Long");
			Dialogs.choose(s, 0, "T1");
			Dialogs.choose(s, 1, "level");
			Dialogs.choose(s, 2, ">");
			// With ">" and "5", the stored expression is "T1.level>5".
			Dialogs.type(s, 1, "5");
			Dialogs.press(s, "Done");
		});
		Dialogs.popup(tree, "Add Sequence Filter");
		IQ q = system().getQs().get(0);
		assertEquals("T1.level>5", q.getSequenceFilters().get(0).getExpr(), Dialogs.seen.toString());
	}

	@Test
	void pythonCodeIsSavedWithTheTreatment() {
		Composite part = Workbench.composite(Workbench.SD + "part.simu.code");
		// The first StyledText of the code part is the editor whose content is saved.
		StyledText text = Dialogs.all(part, StyledText.class).get(0);
		text.setText("print('before the simulation')");
		// Saving stores the editor text as the content of the first Python code entry of the first
		// simulation.
		Dialogs.tip(part, "Save Python Code");
		ITBase q = system().getQs().get(0);
		assertEquals("print('before the simulation')", q.getPythonCode().get(0).getContent());
	}

	@Test
	void optimizationRewardIsEdited() {
		Composite main = Workbench.composite(Workbench.SD + "part.mdp.main");
		Dialogs.on("MDP reward", s -> {
			Dialogs.choose(s, 0, "T1");
			Dialogs.choose(s, 1, "level");
			Dialogs.press(s, "Done");
		});
		// The second "Edit ..." of the page (the first is the computation profile's).
		List<Button> edits = Dialogs.all(main, Button.class).stream().filter(b -> b.getText().startsWith("Edit ...")).toList();
		// notifyListeners runs the button's selection listeners directly, as a click would.
		edits.get(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("T1.level", system().getMDPs().get(0).getExpr(), Dialogs.seen.toString());
		// The transition strategies of the optimization list the module's decision transitions.
		Tree tree = tree("mdp.transitions");
		Dialogs.select(tree, "Transitions");
		// With the Transitions root selected, the popup offers "Add Transition" and nothing else.
		assertEquals(List.of("Add Transition"), Dialogs.popupItems(tree));
	}

	@Test
	void transitionStrategyIsAdded() {
		Tree tree = tree("mdp.transitions");
		Dialogs.select(tree, "Transitions");
		List<String> offered = new ArrayList<>();
		Dialogs.on("Transition strategy", s -> {
			Dialogs.type(s, 0, "Restart P1");
			Dialogs.choose(s, 0, "P1");
			// Only the decision transitions (several targets) are offered: the pump's restart (ok;failed).
			offered.addAll(List.of(Dialogs.all(s, Combo.class).get(1).getItems()));
			Dialogs.choose(s, 1, "restart");
			Dialogs.type(s, 1, "2");
			// Text field 1 is the number of decisions, and text field 2 is the distribution, which
			// is stored exactly as typed.
			Dialogs.type(s, 2, "1,0;0.2,0.8");
			Dialogs.press(s, "Done");
		});
		Dialogs.popup(tree, "Add Transition");
		assertEquals(List.of("restart"), offered, Dialogs.seen.toString());
		ITransitionStrategy strategy = system().getMDPs().get(0).getTransitionStrategies().get(0);
		assertEquals("Restart P1", strategy.getName());
		assertEquals("P1.restart", strategy.getTransition());
		assertEquals(2, strategy.getNbDecisions());
		assertEquals("1,0;0.2,0.8", strategy.getDistribution());
		// A tree row reads name, " : ", the transition and the number of decisions in parentheses.
		assertEquals(List.of("Transitions", "Restart P1 : P1.restart(2)"), Dialogs.rows(tree));
	}

	@Test
	void faultTreeConditionIsEdited() {
		Composite main = Workbench.composite(Workbench.SD + "part.ft.main");
		Dialogs.on("Undesirable Event", s -> {
			Dialogs.choose(s, 0, "T1");
			Dialogs.choose(s, 1, "level");
			// The value "True" is stored as 1, giving "T1.level=1".
			Dialogs.type(s, 0, "True");
			Dialogs.press(s, "Done");
		});
		// The first "Edit ..." of the page; the fault tree of the example has no condition type yet.
		List<Button> edits = Dialogs.all(main, Button.class).stream().filter(b -> b.getText().startsWith("Edit ...")).toList();
		edits.get(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("T1.level=1", system().getFTs().get(0).getExpr(), Dialogs.seen.toString());
		// Stored as a port condition; reopened, it shows True, so Done with no change keeps it.
		assertEquals(ConditionType.PORT, system().getFTs().get(0).getType());
		Dialogs.on("Undesirable Event", s -> Dialogs.press(s, "Done"));
		// The dialog is opened a second time and closed with Done only, which must leave the
		// expression unchanged.
		edits.get(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("T1.level=1", system().getFTs().get(0).getExpr(), Dialogs.seen.toString());
	}

	@Test
	void processingsAreCreatedWithTheirParameters() {
		Composite part = Workbench.composite(Workbench.SD + "part.processings");
		// Dialogs.input answers the input dialog with the given text.
		Dialogs.on("Create Processing", Dialogs.input("Weekly report"));
		Dialogs.tip(part, "Create New Processing");
		IProcessing p = system().getProcessings().get(0);
		assertEquals("Weekly report", p.getName(), Dialogs.seen.toString());
		assertEquals("report", p.getType());
		// The parameter field is found by the default "0.5" that a new report processing shows.
		Text threshold = Dialogs.all(part, Text.class).stream().filter(t -> t.getText().equals("0.5")).findFirst().get();
		// Typed key by key: the page refreshes its fields after each one. Not a number: the value stays.
		for (String typed : new String[] { "0.8", "x" }) {
			threshold.selectAll();
			for (char c : typed.toCharArray()) {
				// One character is inserted, then pending events are flushed, so the page's
				// handling of each key runs before the next one, as it would with real typing.
				threshold.insert(String.valueOf(c));
				Workbench.flush();
			}
			assertEquals(typed, threshold.getText());
			// After "0.8" the model holds 0.8. After "x" the field shows "x" but the model still
			// holds 0.8, because "x" is no number.
			assertEquals("0.8", p.getValues().get(0).getValue());
		}
		Dialogs.on("Rename Processing", Dialogs.input("Monthly report"));
		// On the processings part, the rename tool item has the tip "Rename Quantification".
		Dialogs.tip(part, "Rename Quantification");
		assertEquals("Monthly report", p.getName());
		Dialogs.tip(part, "Remove Processing");
		assertEquals(List.of(), system().getProcessings());
	}

	@Test
	void sourcePagesShowTheGeneratedCode() {
		// The generated Python of the system must define the system class and connect P1's outlet
		// to T1's inlet.
		String system = text("fr.zalvonex.pycatshoo.standalone.part.system");
		assertTrue(system.contains("class MySystem(Pyc.CSystem):"), system);
		assertTrue(system.contains("self.connect(\"P1\", \"outlet\", \"T1\", \"inlet\")"), system);
		String treatment = text("fr.zalvonex.pycatshoo.standalone.part.quantification");
		assertTrue(treatment.contains("system.simulate()"), treatment);
		String parameters = text("fr.zalvonex.pycatshoo.standalone.part.parameter");
		assertTrue(parameters.contains("<PY_PARAM"), parameters);
		String module = text("fr.zalvonex.pycatshoo.standalone.part.bdc");
		assertTrue(module.contains("class Pump(Equipment):"), module);
	}

	// --- helpers ---

	/** Create, rename, copy and remove with the buttons of a treatment's main page. */
	private static void crud(String kind, String what, String dialog, Supplier<List<? extends ITBase>> list) {
		Composite main = Workbench.composite(Workbench.SD + "part." + kind + ".main");
		// Sizes are checked against this count, so the helper works however many treatments the
		// example already holds.
		int before = list.get().size();
		Dialogs.on("Create " + dialog, Dialogs.input("Check"));
		// The new treatment is appended at index before.
		Dialogs.tip(main, "Create New " + what);
		assertEquals(before + 1, list.get().size(), Dialogs.seen.toString());
		assertEquals("Check", list.get().get(before).getName());
		Dialogs.on("Rename " + dialog, Dialogs.input("Check 2"));
		Dialogs.tip(main, "Rename " + what);
		assertEquals("Check 2", list.get().get(before).getName());
		Dialogs.on("Create " + dialog, Dialogs.input("Check 3"));
		// Copy asks for the new name in the "Create" dialog and puts the copy right after, at
		// index before + 1.
		Dialogs.tip(main, "Copy " + what);
		assertEquals("Check 3", list.get().get(before + 1).getName());
		// Remove takes one treatment away, leaving one more than at the start.
		Dialogs.tip(main, "Remove " + what);
		assertEquals(before + 1, list.get().size());
		// None of the dialog titles seen during the sequence may contain a colon.
		assertEquals(List.of(), Dialogs.seen.stream().filter(t -> t.contains(":")).toList());
	}

	private static Tree tree(String part) {
		// The first Tree of the part is the one the tests drive.
		return Dialogs.all(Workbench.composite(Workbench.SD + "part." + part), Tree.class).get(0);
	}

	/** The text of the first source part with this id (the one of the simulation composite). */
	private static String text(String part) {
		// Workbench.composite looks the part up by its id.
		Composite composite = Workbench.composite(part);
		return Dialogs.all(composite, StyledText.class).get(0).getText();
	}
}
