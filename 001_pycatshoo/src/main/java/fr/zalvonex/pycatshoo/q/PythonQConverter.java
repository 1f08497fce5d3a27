/*
 * Builds the text of a Python script from a modelled system, one `convert` overload per kind of
 * study: MDP strategy optimisation, sequence simulation or tree exploration, fault-tree
 * generation, a named processing, or a pre-run check. Each overload replaces the shared
 * `formatter`, writes imports and manual-code hooks, then calls the private helpers, which all
 * append to that same formatter. So the helpers are only meaningful inside a `convert` call. The
 * `convert` overloads that have a `launch()` function run it from a `__main__` block that stops
 * the progress thread in a `finally` clause.
 */
package fr.zalvonex.pycatshoo.q;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.ComputationType;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IPythonCode;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ExpressionUtil;
import fr.zalvonex.pycatshoo.util.Formatter;
import fr.zalvonex.pycatshoo.util.ManualPythonCodeUtil;
import fr.zalvonex.pycatshoo.util.PythonCodePoints;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;

public class PythonQConverter {

	/**
	 * Values for `simpleElementImpl`. In XML mode only CODE elements get Python functions and
	 * registrations. In PYTHON mode other indicators and targets are registered by expression plus
	 * a "VAR"/"ST" tag. In PYTHON_FCT mode every element gets a generated function.
	 */
	public static final int PYTHON_FCT = 2;
	public static final int PYTHON = 1;
	public static final int XML = 0;

	/**
	 * Read by the function generators and the registration helpers, so changing it between calls
	 * changes which elements reach the script.
	 */
	public int simpleElementImpl = XML;
	
	/**
	 * Reassigned by each `convert` and written by every helper; `getText()` at the end of a
	 * `convert` returns everything accumulated since then.
	 */
	private Formatter formatter;

	/**
	 * Emits an MDP script: a progress thread, then `launch()`, which builds the system, optimises
	 * the strategy, prints the best strategy on rank 0 and dumps results. `resultFile` must be
	 * non-null because `startsWith` is called on it.
	 */
	public String convert(IMDP mdp, String qParamFile, String pParamFile, String resultFile, String stratFile) {
		formatter = new Formatter();
		formatter.writeln("import time");
		formatter.writeln("import datetime");
		formatter.writeln("from threading import Thread");

		nl();

		formatter.writeln("system=None");

		addManualPythonCode(PythonCodePoints.PRE_MAIN, mdp, 0);

		createProgressFunction(mdp);
		
		nl();
		formatter.writeln("progress_thread = None");

		formatter.writeln("def launch():");
		
	    formatter.writeln("global progress_thread", 1);
	    formatter.writeln("global system", 1);

		createSystem(mdp, qParamFile, pParamFile);

		addManualPythonCode(PythonCodePoints.PRE_ANALYSIS, mdp, 1);

		formatter.writeln("if system.MPIRank() == 0:", 1);
		formatter.writeln("progress_thread = WriteProgress()", 2);
		formatter.writeln("progress_thread.start()", 2);
		formatter.writeln("mdp = system.MDPManager()", 1);
		// A null `stratFile` falls back to "strategy.xml". Only rank 0 prints the strategy, and a
		// failed optimisation or print raises through `throwError`.
		formatter.writeln("if not mdp.optimizeStrategy() or (system.MPIRank() == 0 and not mdp.printBestStrategy(r\"" + (stratFile == null ? "strategy.xml" : stratFile) + "\")):", 1);
		formatter.writeln("Pyc.glLogManager().throwError(None, True)", 2);
		// A leading "." plus separator is dropped, so on a slash-separated platform "./res.xml" is
		// written as "res.xml". Two characters are removed because the separator is one character
		// long.
		formatter.writeln("system.dumpResults(r\'"+ (resultFile.startsWith("."+File.separator) ? resultFile.substring(2) : resultFile) + "\', False, Pyc.TEncoding.UTF8)", 1);
		// Ranks above 0 exit here, so the POST_ANALYSIS manual code below runs on rank 0 only.
		formatter.writeln("if system.MPIRank() > 0:", 1);
		formatter.writeln("exit(0);", 2);

		addManualPythonCode(PythonCodePoints.POST_ANALYSIS, mdp, 1);
		formatter.writeln();

		addManualPythonCode(PythonCodePoints.POST_MAIN, mdp, 0);

		// The `finally` clause stops the progress thread even when `launch()` raises; the thread
		// stays None on ranks other than 0.
		formatter.writeln("if __name__ == \'__main__\':");
		formatter.writeln("try:", 1);
		formatter.writeln("print(\'PyCATSHOO version \', Pyc.glLogManager().version())", 2);
		formatter.writeln("launch();", 2);
		formatter.writeln("finally:", 1);
		formatter.writeln("if (progress_thread is not None):", 2);
		formatter.writeln("progress_thread.stop();", 3);

		return formatter.getText();
	}

	/**
	 * Emits a sequence-analysis script. Python functions for indicators, targets and filters are
	 * written at module level first, because `launch()` later registers them by name. `resultFile`
	 * must be non-null here.
	 */
	public String convert(IQBase q, String qParamFile, String pParamFile, String resultFile, String seqXslFile, int restPerc) throws IbeeException {
		formatter = new Formatter();
		formatter.writeln("import time");
		formatter.writeln("import datetime");
		formatter.writeln("from threading import Thread");

		nl();

		formatter.writeln("system=None");

		addManualPythonCode(PythonCodePoints.PRE_MAIN, q, 0);

		createIndicatorsFunctions(q);
		createStopConditionFunctions(q);
		createSeqFilterFunctions(q);
		createProgressFunction(q);
		
		nl();
		formatter.writeln("progress_thread = None");

		formatter.writeln("def launch():");
		
	    formatter.writeln("global progress_thread", 1);
	    formatter.writeln("global system", 1);

		// The order inside `launch()` is fixed: build and load parameters, register elements and
		// run the analysis, then write the filtered sequences. The last step needs the analysis
		// results.
		createSystem(q, qParamFile, pParamFile);
		executeSimulation(q, qParamFile, resultFile);
		addWriteSequences(q, resultFile, seqXslFile, restPerc);

		addManualPythonCode(PythonCodePoints.POST_MAIN, q, 0);

		nl();
		formatter.writeln("if __name__ == \'__main__\':");
		formatter.writeln("try:", 1);
		formatter.writeln("print(\'PyCATSHOO version \', Pyc.glLogManager().version())", 2);
		formatter.writeln("launch();", 2);
		formatter.writeln("finally:", 1);
		formatter.writeln("if (progress_thread is not None):", 2);
		formatter.writeln("progress_thread.stop();", 3);

		return formatter.getText();
	}

	/**
	 * The fault-tree script has no `launch()` and no progress thread; the `__main__` block builds
	 * the system and generates the tree inline.
	 */
	public String convert(IFT ft, String qParamFile, String pParamFile, String resultFile, String ftFile) throws IbeeException {
		formatter = new Formatter();
		formatter.writeln("import time");
		formatter.writeln("import datetime");
		formatter.writeln("from threading import Thread");

		nl();

		formatter.writeln("system=None");
		
		addManualPythonCode(PythonCodePoints.PRE_MAIN, ft, 0);

		nl();
		formatter.writeln("if __name__ == \'__main__\':");
		formatter.writeln("print(\'PyCATSHOO version \', Pyc.glLogManager().version())", 1);
		createSystem(ft, qParamFile, pParamFile);
		formatter.writeln("ftg = system.faultTreeGenerator()", 1);
		// A null `ftFile` becomes "ft.xml" and a null `resultFile` becomes "result.xml"; a null
		// tree or a failed print raises the logged error.
		formatter.writeln("if None==ftg.buildFaultTree() or not ftg.printFaultTree(r\"" + (ftFile == null ? "ft.xml" : ftFile) + "\"):", 1);
		formatter.writeln("Pyc.glLogManager().throwError(None,True)", 2);
		formatter.writeln("system.dumpParameters(r\"" + (resultFile == null ? "result.xml" : resultFile) + "\",False)", 1);

		return formatter.getText();
	}

	/**
	 * Emits a call to the processing's `main` with the result folder, followed by one keyword
	 * argument per parameter value. The parameter's declared type decides whether the value is
	 * quoted.
	 */
	public String convert(IProcessing p, IBdc bdc, String qParamFile, String pParamFile, String resultDir) throws IbeeException {
		formatter = new Formatter();
		formatter.writeln("system=None");
		nl();
		addManualPythonCode(PythonCodePoints.PRE_MAIN, p, 0);

		nl();
		formatter.writeln("if __name__ == \'__main__\':");
		formatter.writeln("print(\'PyCATSHOO version \', Pyc.glLogManager().version())", 1);
		createSystem(p, qParamFile, pParamFile);
		
		formatter.write(p.getType() + ".main(folder=r\"" + resultDir + "\"", 1);
		
        // Resolves the processing definition whose parameters give each value its type. `pa` is
        // dereferenced, so every value name must resolve in that definition.
        IBdcProcessing bp = BdcUtil.getBdcProcessing(p.getType(), bdc);

        for(IParameterValue pv : p.getValues()) {
	    	IBdcParameter pa = BdcUtil.getBdcParameter(pv.getName(), bp);
	    	
	    	// Types declared before STRING in `PortType` are written bare, the rest quoted. For
	    	// example, an `n` of value 10 and a `label` of value a give `, n=10, label="a"`.
	    	if( pa.getType().ordinal() < PortType.STRING.ordinal() ) {
	    		formatter.write(", " + pv.getName() + "=" + pv.getValue());
	    	}
	    	else {
	    		formatter.write(", " + pv.getName() + "=\"" + pv.getValue() + "\"");
	    	}
	    }
		
		formatter.writeln(")");

		return formatter.getText();
	}

	/**
	 * Emits a check-only script: it builds the system and asks it to verify itself for one kind of
	 * processing. Indicator, target and filter functions are emitted only when the element is an
	 * `IQBase`, since only that type carries them.
	 */
	public String convert(ITBase tb, String paramFile, String pParamFile) {
		formatter = new Formatter();
		formatter.writeln("system=None");
		addManualPythonCode(PythonCodePoints.PRE_MAIN, tb, 0);

		if (tb instanceof IQBase) {
			createIndicatorsFunctions((IQBase) tb);
			createStopConditionFunctions((IQBase) tb);
			createSeqFilterFunctions((IQBase) tb);
		}

		formatter.writeln("if __name__ == \'__main__\':");
		formatter.writeln("print(\'PyCATSHOO version \', Pyc.glLogManager().version())", 1);
		createSystem(tb, paramFile, pParamFile);
		
		// The integer is picked by the first matching type in the order IQ, IFT, ISE, IMDP, and is
		// 0 when none match, so an object of several types gets the earlier one.
		formatter.writeln("if not system.verifyForProcessing("
			+ (tb instanceof IQ ? "1" : tb instanceof IFT ? "4" : tb instanceof ISE ? "2" : tb instanceof IMDP ? "32" : "0")
			+ "):", 1);
			
		formatter.writeln("Pyc.glLogManager().throwError(None,True)", 2);
		return formatter.getText();
	}

	/**
	 * Writes the system creation and the parameter loading at indentation 1. The output parameter
	 * file and par1 are loaded before `build()`. The main parameter file and par2 are loaded after
	 * it, with manual hooks after `build()` and at the end. Null or empty optional paths are
	 * skipped.
	 */
	private void createSystem(ITBase pr, String paramFile, String outParamFile) {
		formatter.writeln("system = MySystem(\"" + pr.getName() + "\")", 1);

		if (outParamFile != null && !outParamFile.isEmpty())
			formatter.writeln("system.loadParameters(r\"" + outParamFile + "\", False, False)", 1);

		String par1Path = pr.getPar1Path();
		if ((par1Path != null) && (par1Path.length() > 0))
			formatter.writeln("system.loadParameters(r\"" + par1Path + "\", False, True)", 1);

		formatter.writeln("system.build()", 1);

		addManualPythonCode(PythonCodePoints.SYSTEM_PARAM_LOAD, pr, 1);

		// The third flag of the main parameter load is True exactly when a par1 file was loaded
		// before `build()`.
		formatter.writeln("system.loadParameters(r\"" + paramFile + "\",False," + ((par1Path != null) && (par1Path.length() > 0) ? "True)" : "False)"), 1);

		String par2Path = pr.getPar2Path();
		if ((par2Path != null) && (par2Path.length() > 0))
			formatter.writeln("system.loadParameters(r\"" + par2Path + "\",False,True)", 1);

		addManualPythonCode(PythonCodePoints.DATA_PARAM_LOAD, pr, 1);
	}

	/**
	 * Writes a `_ind_` function for each active indicator that is CODE, or for every active
	 * indicator in PYTHON_FCT mode. CODE bodies are copied as they are; PORT and STATE bodies look
	 * up a component and return the value of its variable or state.
	 */
	private void createIndicatorsFunctions(IQBase q) {
		// Active indicators
		for (IIndicator ind : q.getIndicators()) {
			if (this.simpleElementImpl == PythonQConverter.PYTHON_FCT
					|| ind.getType() == IndicatorType.CODE) {
				if (ind.getActive()) {
					nl();
					String func = this.getIndicatorFunctionName(ind);
					formatter.writeln("def " + func + "():", 0);

					if (ind.getType() == IndicatorType.CODE) {
						String expr = ind.getExpr();
						// Each line of the user expression is indented one level; the expression's
						// own deeper indentation is kept inside each line.
						String[] lines = expr.split("\n");
						for (String line : lines)
							formatter.writeln(line, 1);
					}

					if (ind.getType() == IndicatorType.PORT
							|| ind.getType() == IndicatorType.STATE) {
						String expr = ind.getExpr();

						// The text before the first dot is the component, the rest is the
						// variable. For example, "pump.flow" gives component "pump" and variable
						// "flow"; an expression with no dot, or one starting with a dot, gets no
						// lookup lines.
						int index = expr.indexOf(".");
						if (index > 0) {
							String componentName = expr.substring(0, index);
							String variableName = expr.substring(index + 1);

							formatter.writeln("comp = system.getComponent(\""
									+ componentName + "\")", 1);
							formatter.writeln("if comp is not None: ", 1);
							if (ind.getType() == IndicatorType.PORT) {
								formatter.writeln("var = comp.getVariable(\""
										+ variableName + "\")", 2);
							} else {
								formatter.writeln("var = comp.getState(\"" + variableName
										+ "\")", 2);
							}
							formatter.writeln("if var is not None: ", 2);
							formatter.writeln("return var.fValue() ", 3);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes a `_target_` function for each stop condition that is CODE, or for every condition in
	 * PYTHON_FCT mode, whether or not it is active. The active filter is applied only at
	 * registration.
	 */
	private void createStopConditionFunctions(IQBase q) {
		for (IStopCondition cd : q.getStopConditions()) {
			if (this.simpleElementImpl == PythonQConverter.PYTHON_FCT
					|| cd.getType() == ConditionType.CODE) {
				
				nl();

				String func = this.getStopConditionFunctionName(cd);
				formatter.writeln("def " + func + "():", 0);

				if (cd.getType() == ConditionType.CODE) {
					String expr = cd.getExpr();
					String[] lines = expr.split("\n");
					for (String line : lines)
						formatter.writeln(line, 1);
				}

				if (cd.getType() == ConditionType.PORT) {
					String expr = cd.getExpr();

					// The dot and the operator split the expression into component, variable and
					// value. For example, if `getOperator` returns "=" for "pump.flow = 3", the
					// generated line is `return var.fValue() == 3;`.
					int index = expr.indexOf(".");
					String op = ExpressionUtil.getOperator(expr);

					if (op != null) {
						int index2 = expr.indexOf(op);
						if ((index > 0) && (index2 >= 0) && (index2 > index)) {
							String componentName = expr.substring(0, index).trim();
							String variableName = expr.substring(index + 1, index2).trim();
							String value = expr.substring(index2 + op.length()).trim();

							// Formule type: component.variable op value
							formatter.writeln("comp = system.getComponent(\"" + componentName + "\");", 1);
							formatter.writeln("if comp is not None: ", 1);
							formatter.writeln("var = comp.getVariable(\"" + variableName + "\");", 2);
							formatter.writeln("if var is not None: ", 2);
							formatter.writeln("return var.fValue() " + translateOperatorToPython(op) + " " + value + ";", 3);
							formatter.writeln("return False", 1);
						}
					}
				}

				if (cd.getType() == ConditionType.STATE) {
					String expr = cd.getExpr();

					int index = expr.indexOf(".");
					// The last "=" splits off the value, so "valve.open = True" gives state "open"
					// and the line `return True if state.isActive() else not True`.
					int index2 = expr.lastIndexOf("=");

					if ((index > 0) && (index2 >= 0) && (index2 > index)) {
						String componentName = expr.substring(0, index).trim();
						String stateName = expr.substring(index + 1, index2).trim();
						String value = expr.substring(index2 + 1).trim();

						// Formule type: component.state = {true,false}
						formatter.writeln("comp = system.getComponent(\"" + componentName + "\");", 1);
						formatter.writeln("if comp is not None: ", 1);
						formatter.writeln("state = comp.getState(\"" + stateName + "\");", 2);
						formatter.writeln("if state is not None: ", 2);
						formatter.writeln("return " + value + (" if state.isActive() else not " + value), 3);
						formatter.writeln("return False", 1);
					}
				}
			}
		}

		nl();
	}

	/**
	 * Writes a `_filter_` function taking the sequence for each active filter, skipping non-CODE
	 * filters in XML mode only. STATE and PORT filters compare a system element's value; CODE
	 * filters copy the user lines.
	 */
	private void createSeqFilterFunctions(IQBase q) {
		for (ISequenceFilter filter : q.getSequenceFilters()) {
			if ((this.simpleElementImpl == PythonQConverter.XML)
					&& (filter.getType() != ConditionType.CODE))
				continue;
			
			if (filter.getActive()) {
				nl();
				String func = getSeqFilterFunctionName(filter);

				formatter.writeln("def " + func + "(seq):", 0);

				if ((filter.getType() == ConditionType.STATE)
						|| (filter.getType() == ConditionType.PORT)) {
					// Simple format
					String expr = filter.getExpr().trim();
					String op;
					// Without an operator the whole text is the element name and it is compared
					// with 1. For example, STATE filter "pump.on" gives `return element.dValue()
					// == 1`.
					String value = "1";
					String variableType, pyOp = "==";

					op = ExpressionUtil.getOperator(expr);

					if (op != null) {
						int index2 = expr.indexOf(op);
						if (index2 >= 0) {
							value = expr.substring(index2 + op.length()).trim();
							expr = expr.substring(0, index2).trim();
						}
					}

					variableType = "ST";
					// Only PORT filters translate the operator; a STATE filter keeps "==" whatever
					// operator its text holds.
					if (filter.getType() == ConditionType.PORT) {
						variableType = "VAR";
						if (op != null)
							pyOp = translateOperatorToPython(op);
					}

					formatter.writeln("element = system.element(\"" + expr + "\", \""
							+ variableType + "\")", 1);
					formatter.writeln("return element.dValue() " + pyOp + " " + value,
							1);
				}

				if (filter.getType() == ConditionType.CODE) {
					String expr = filter.getExpr();
					String[] lines = expr.split("\n");
					for (String line : lines)
						formatter.writeln(line, 1);
				}

			}
		}
	}

	/**
	 * Emits a `WriteProgress` thread class that overwrites Progress.txt with one progress figure.
	 * The figure is the current sequence count for IQ, the current probability times 1000 for ISE,
	 * or the iteration count for IMDP; other types write nothing. `stop()` clears `running`, so
	 * the loop ends after its current sleep.
	 */
	private void createProgressFunction(ITBase tb) {
		nl();
		formatter.writeln("class WriteProgress(Thread):", 0);
		formatter.writeln("def __init__(self):", 1);
		formatter.writeln("Thread.__init__(self)", 2);
		formatter.writeln("self.running = True", 2);    
		nl();    
		formatter.writeln("def run(self):", 1);
		// the counter lengthens the delay between progress writes as the run goes on
		formatter.writeln("nbc = 1", 2);
		formatter.writeln("while self.running:", 2);
		formatter.writeln("if system is not None:", 3);
		formatter.writeln("try:", 4);
	    formatter.writeln("with open(\"Progress.txt\", \"w\") as fichier:", 5);
	    if( tb instanceof IQ ) {
	    	formatter.writeln("fichier.write(str(system.nbSeqSimCurrent()))", 6);
	    }
	    else if( tb instanceof ISE ) {
	    	formatter.writeln("fichier.write(str(int(system.seqTreeExplorer().curProbability()*1000)))", 6);
	    }
	    else if( tb instanceof IMDP ) {
	    	formatter.writeln("fichier.write(str(int(system.MDPManager().currentIteration())))", 6);
	    }
	    // The counter advances only after a successful write and wraps at one billion, which
	    // returns the delay to its shortest step.
	    formatter.writeln("nbc = (nbc + 1) % 1000000000", 6);
	    formatter.writeln("except Exception as e:", 4);
	    formatter.writeln("pass", 5);		
	    // For example, the delay is 0.5 s for the first 999 writes, 1 s until 10000, 10 s until
	    // 100000, then 30 s; errors are swallowed so progress output never stops the run.
	    formatter.writeln("time.sleep(0.5 if nbc < 1000 else 1 if nbc < 10000 else 10 if nbc < 100000 else 30)", 3);
	    
	    nl();
		formatter.writeln("def stop(self):", 1);
	    formatter.writeln("self.running = False", 2);
	    nl();
	}

	/**
	 * Only "=" needs translating, to Python's equality operator; any other operator text passes
	 * through unchanged.
	 */
	private String translateOperatorToPython(String op) {
		if (op.equals("="))
			return "==";

		return op;
	}

	/**
	 * Writes the body of `launch()` after the system is built: the result file name, registrations
	 * of indicators, targets and the filter, then the analysis. Plain IQ studies simulate; other
	 * `IQBase` studies explore the sequence tree.
	 */
	private void executeSimulation(IQBase q, String paramFile, String resultFile) {
		formatter.writeln("system.setResultFileName(r\'" + (resultFile.startsWith("."+File.separator) ? resultFile.substring(2) : resultFile) + "\', system.binSeqFile() )", 1);

		createIndicators(q);
		createStopConditions(q);
		createSeqFilter(q);

		nl();
		addManualPythonCode(PythonCodePoints.PRE_ANALYSIS, q, 1);

		formatter.writeln("if system.MPIRank() == 0:", 1);
		formatter.writeln("progress_thread = WriteProgress()", 2);
		formatter.writeln("progress_thread.start()", 2);
		// On a simulation error with a current sequence, rank, RNG status and each branch's
		// monitored values go to ErrorSeqSeed.txt before the exception is raised again.
		if (q instanceof IQ) {
			formatter.writeln("try:", 1);
			formatter.writeln("if not system.simulate():", 2);
			formatter.writeln("Pyc.glLogManager().throwError(None, True)", 3);
			formatter.writeln("except Exception as e:", 1);
			// print sequence seed for error sequence debugging
			formatter.writeln("seq = system.currentSequence()", 2);
			formatter.writeln("if seq == None:", 2);
			formatter.writeln("raise e", 3);
			formatter.writeln("fichier = open(\"ErrorSeqSeed.txt\", \"w\")", 2);
			formatter.writeln("fichier.write(\"MPIRank: \"+str(system.MPIRank())+'\\n')", 2);
			formatter.writeln("fichier.write(\"RNGSeed: \"+str(system.RNGLastStatus())+'\\n')", 2);
			// write the monitored values of each branch of the failing sequence
			formatter.writeln("for i in range(seq.branchCount()):", 2);
			formatter.writeln("br = seq.branch(i)", 3);
			formatter.writeln("fichier.write(\"Branch: \"+str(br.time())+'\\n')", 3);
			formatter.writeln("v = br.monitoredElts()", 3);
			formatter.writeln("for j in range(len(v)):", 3);
			formatter.writeln("m = v[j]", 4);
			formatter.writeln("fichier.write(\"\tVal: \"+m.name()+':'+str(br.value(m)[0])+'\\n')", 4);
			formatter.writeln("fichier.close()", 2);
			formatter.writeln("raise e", 2);
		} else {
			formatter.writeln("ste = system.seqTreeExplorer()", 1);
			formatter.writeln("if not ste.exploreTree():", 1);
			formatter.writeln("Pyc.glLogManager().throwError(None, True)", 2);
			formatter.writeln("system.dumpResults(True, Pyc.TEncoding.UTF8)", 1);
		}

		// Only rank 0 continues past this point to the POST_ANALYSIS hook and to the sequence
		// writing that follows in `launch()`.
		formatter.writeln("if system.MPIRank() > 0:", 1);
		formatter.writeln("exit(0);", 2);

		addManualPythonCode(PythonCodePoints.POST_ANALYSIS, q, 1);

		formatter.writeln();
	}

	private void nl() {
		formatter.writeln();
	}

	/**
	 * Registers each active indicator, limited to CODE indicators in XML mode. One blank line
	 * precedes the first, and an indicator with no restitution is not registered at all.
	 */
	private void createIndicators(IQBase q) {
		boolean first = true;
		for (IIndicator ind : q.getIndicators()) {
			if (ind.getActive()
					&& ((this.simpleElementImpl != PythonQConverter.XML) || (ind
							.getType() == IndicatorType.CODE))) {
				if (first) {
					nl();
					first = false;
				}

				String func = getIndicatorFunctionName(ind);

				// In PYTHON mode a non-CODE indicator is passed as its expression plus a type tag
				// instead of a function. For example, PORT "pump.flow" gives `pump.flow,VAR`.
				if ((this.simpleElementImpl == PythonQConverter.PYTHON)
						&& (ind.getType() != IndicatorType.CODE))
					func = ind.getExpr()
							+ ","
							+ ((ind.getType() == IndicatorType.PORT) ? "VAR"
									: "ST");
				
				StringBuffer buf = new StringBuffer();

				// Restitutions are OR-combined flags, for example mean plus standard deviation
				// gives `Pyc.TIndicatorType.mean_values|Pyc.TIndicatorType.std_dev`.
				if (SystemUtil.containsRestitution(ind,
						RestitutionType.MEAN)) {
					buf.append("Pyc.TIndicatorType.mean_values");
				}

				if (SystemUtil.containsRestitution(ind,
						RestitutionType.STD_DEV)) {
					if (buf.length() > 0)
						buf.append("|");
					buf.append("Pyc.TIndicatorType.std_dev");
				}

				if (SystemUtil.containsRestitution(ind,
						RestitutionType.QUANTILE_GT)) {
					if (buf.length() > 0)
						buf.append("|");
					buf.append("Pyc.TIndicatorType.quantile_gt");
				}

				if (SystemUtil.containsRestitution(ind,
						RestitutionType.QUANTILE_LE)) {
					if (buf.length() > 0)
						buf.append("|");
					buf.append("Pyc.TIndicatorType.quantile_le");
				}

				if (buf.length() > 0) {
					formatter.writeln("ind = system.addIndicator(\"" + ind.getName()
							+ "\", " + func + ")", 1);

					if (SystemUtil.containsRestitution(ind,
							RestitutionType.QUANTILE_GT)) {
						// The stored quantile is complemented, so a value of 95 is written as
						// `setPctQuantileGtValue(5.0)`; a null quantile writes no setter.
						if( ind.getQuantileGT() != null )
							formatter.writeln("ind.setPctQuantileGtValue(" + (100d - ind.getQuantileGT()) + ")",
								1);
					}
					if (SystemUtil.containsRestitution(ind,
							RestitutionType.QUANTILE_LE)) {
						if( ind.getQuantileLE() != null )
							formatter.writeln("ind.setPctQuantileLeValue(" + (100d - ind.getQuantileLE()) + ")",
								1);
					}

					formatter.writeln("ind.setRestitutions(" + buf.toString() + ")", 1);
					
					// NONE, or a computation type outside the three listed, leaves the library's
					// default computation.
					if( ind.getComputation() != ComputationType.NONE ) {
						if( ind.getComputation() == ComputationType.NB_VISITS) {
							formatter.writeln("ind.setComputation(Pyc.TComputationType.nb_visits)", 1);
						} else if( ind.getComputation() == ComputationType.REALIZED) {
							formatter.writeln("ind.setComputation(Pyc.TComputationType.realized)", 1);
						} else if( ind.getComputation() == ComputationType.RES_TIME) {
							formatter.writeln("ind.setComputation(Pyc.TComputationType.residence_time)", 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Registers each active condition, limited to CODE conditions in XML mode, as a target. PYTHON
	 * mode uses the same expression-plus-tag form as indicators.
	 */
	private void createStopConditions(IQBase q) {
		boolean first = true;
		for (IStopCondition cd : q.getStopConditions()) {
			if (cd.getActive()
					&& ((this.simpleElementImpl != PythonQConverter.XML) || (cd
							.getType() == ConditionType.CODE))) {
				if (first) {
					nl();
					first = false;
				}

				String func = getStopConditionFunctionName(cd);

				if ((this.simpleElementImpl == PythonQConverter.PYTHON)
						&& (cd.getType() != ConditionType.CODE))
					func = cd.getExpr()
							+ ","
							+ ((cd.getType() == ConditionType.PORT) ? "VAR"
									: "ST");

				formatter.writeln("system.addTarget(\"" + cd.getName() + "\", " + func
						+ ")", 1);
			}
		}
	}

	/**
	 * The break stops the scan after the first match, so later active filters are never
	 * registered.
	 */
	private void createSeqFilter(IQBase q) {
		boolean first = true;
		// only the first active filter is set
		for (ISequenceFilter filter : q.getSequenceFilters()) {
			if (filter.getActive()
					&& ((this.simpleElementImpl != PythonQConverter.XML) || (filter
							.getType() == ConditionType.CODE))) {
				if (first) {
					nl();
					first = false;
				}
				formatter.writeln("system.setSeqFilter("
						+ getSeqFilterFunctionName(filter) + ")", 1);
				break;
			}
		}
	}

	/**
	 * Always creates the analyser. Only when `restPerc` is positive does it run the
	 * SEQUENCES_GENERATION hook and write filtered sequences; the percentage in the script comes
	 * from `q`.
	 */
	private void addWriteSequences(IQBase q, String resultFile, String seqFile,
			int restPerc) {

		formatter.writeln("ana = Pyc.CAnalyser(system)", 1);
		if (restPerc > 0) {
			nl();
			addManualPythonCode(PythonCodePoints.SEQUENCES_GENERATION, q, 1);

			File rf = new File(resultFile);
			// The output goes next to the result file unless its parent is absent or ".". For
			// example, "out/res.xml" gives "out/res_seq.html" with an XSL file or
			// "out/res_seq.xml" without one. The result name must contain a dot.
			formatter.writeln("if not ana.printFilteredSeq(" + q.getRestPerc().toString()
					+ ", r\"" + ((rf.getParent() != null && !rf.getParent().equals(".")) ? (new File(resultFile).getParent() + File.separator) : "")
					+ rf.getName().substring(0, rf.getName().lastIndexOf('.')) + ((seqFile != null) ? "_seq.html" : "_seq.xml") + "\", "
					+ ((seqFile != null) ? ("r\"" 
					+ seqFile + "\"):") : "None):"), 1);
			formatter.writeln("Pyc.glLogManager().throwError(None,True)", 2);
			nl();
		}
	}

	/**
	 * Inserts the user code stored for a hook point, at the given indentation, between BEGIN and
	 * END marker lines. A missing entry writes nothing; a blank one writes only a blank line,
	 * since `nl()` runs before the emptiness check.
	 */
	private void addManualPythonCode(PythonCodePoints point, ITBase pr,
			int indentationLevel) {
		IPythonCode code = ManualPythonCodeUtil.getPythonCodeElement(
				point.toString(), pr, false);
		if (code == null)
			return;

		nl();

		String content = code.getContent();
		if (content.trim().length() == 0)
			return;

		String[] lines = content.split("\n");
		formatter.writeln("", indentationLevel);
		formatter.writeln("### BEGIN Manual Code: " + point.toLabel() + " ###",
				indentationLevel);
		for (String line : lines)
			formatter.writeln(line, indentationLevel);
		formatter.writeln("### END Manual Code: " + point.toLabel() + " ###",
				indentationLevel);
		formatter.writeln("", indentationLevel);
	}

	/**
	 * Lower-cases the name and turns each whitespace character into an underscore, so "Max Flow"
	 * becomes "_ind_max_flow". The registration helpers rely on getting this same name.
	 */
	private String getIndicatorFunctionName(IIndicator ind) {
		String func = "_ind_"
				+ ind.getName().toLowerCase().replaceAll("\\s", "_");
		return func;
	}

	private String getStopConditionFunctionName(IStopCondition cd) {
		String func = "_target_"
				+ cd.getName().toLowerCase().replaceAll("\\s", "_");
		return func;
	}

	private String getSeqFilterFunctionName(ISequenceFilter flt) {
		String func = "_filter_"
				+ flt.getName().toLowerCase().replaceAll("\\s", "_");
		return func;
	}
}
