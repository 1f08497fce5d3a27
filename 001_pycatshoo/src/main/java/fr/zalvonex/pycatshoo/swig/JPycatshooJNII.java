package fr.zalvonex.pycatshoo.swig;

import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.PycatshooBdcDomainImpl;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.q.PycatshooParameterConverter;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * Static entry point to the native Pycatshoo library. It holds at most one loaded knowledge base
 * and one simulated system for the whole JVM, shared by every caller.
 */
public class JPycatshooJNII extends JPycatshooJNI
{

	/** Simulated system */
	private static CSystem system = null;

	/** Loaded knowledge base */
	static IBdc kb = null;

	/** Evaluated expressions */
	private static HashMap<String, Integer> expressions = new HashMap<String, Integer>();

	static
	{
		// Throwable is caught because a failed native load raises an Error, not an Exception. The
		// message is kept in SystemUtil.msgJNII, and getVersion, completeKB and scanKB test that
		// field before touching native code.
		try
		{
			System.loadLibrary("PycatshooJava");
			ILogManager.recordMessages(true);
		}
		catch (Throwable e)
		{
			SystemUtil.msgJNII = e.getMessage();
		}
	}

	/** Returns the version of the Pycatshoo library
	 * @return the version of the Pycatshoo library
	 */
	public static String getVersion()
	{
		// ILogManager may only be called when the native library loaded.
		return (SystemUtil.msgJNII != null) ? "Unknown" : ILogManager.glLogManager().version();
	}

	/** Returns the simulated system
	 * @return the simulated system
	 */
	public static CSystem getSystem()
	{
		return system;
	}

	/** Indicates whether a system is being simulated
	 * @return true if a system is being simulated
	 */
	public static boolean isSimulating()
	{
		if (system == null) return false;
		return true;
	}

	/**
	 * Loads the knowledge base of Pycatshoo
	 * @param kb the knowledge base
	 */
	public static void loadKB(IBdc kb)
	{
		// Only the first knowledge base is loaded. Later calls are ignored until completeKB or
		// scanKB reset kb after CSystem.terminate().
		if (JPycatshooJNII.kb != null) return;
		ILogManager.glLogManager().clear();
		// Find the files in the kb directory of the library
		File kbDir = PycatshooModulesUtil.getBdcLibDir(kb.getName());
		// Windows accepts .dll or .so, other systems only .so. For a KB named Foo, "libFoo_v.so"
		// and "Foo.py" match, but "Foo.v.so" does not, because no dot may follow the name before
		// the extension.
		String dllExt = System.getProperty("os.name").indexOf("Win") >= 0 ? "dll|so" : "so";
		List<String> files = FileUtil.readFiles(kbDir.getAbsolutePath(), false, "(lib)?" + kb.getName() +
				"[^\\.]*\\.(py|" + dllExt + ")$", "");
		// Exactly one candidate file is required. Zero or several matches both fail.
		if (files.size() != 1) throw new RuntimeException("No KB file named " + kb.getName() +"*." + dllExt +
				" or " + kb.getName() +"*.py in bdc directory");

		// A .py file goes to the Python loader and anything else to the native library loader. The
		// log was cleared beforehand, so the error text only holds messages from this load.
		if (files.get(0).endsWith(".py"))
		{
			if (!CSystem.loadKBPython(kbDir.getAbsolutePath() + File.separator+ files.get(0)))
				throw new RuntimeException("Error while loading KB\n" + ILogManager.glLogManager().UTF8Messages());
		}
		else
		{
			if (!CSystem.loadKBLibrary(kbDir.getAbsolutePath() + File.separator+ files.get(0)))
				throw new RuntimeException("Error while loading KB\n" + ILogManager.glLogManager().UTF8Messages());
		}
		JPycatshooJNII.kb = kb;
	}

	/**
	 * Initialize the SWIG simulated Pycatshoo system
	 * @param sys the data to simulate
	 * @param tb the current data to simulate
	 * @throws IOException
	 */
	public static void initialize(ISystem sys, ITBase tb) throws IOException
	{
		boolean hasCpt = false;
		for (IPage page : sys.getPages()) {

			// The component check runs before the early return below. A system without components
			// throws even when a simulation already exists.
			if ((hasCpt = !page.getComponents().isEmpty())) break;
		}
		if (!hasCpt) throw new RuntimeException("The system has no component");

		ILogManager.glLogManager().clear();
		ILogManager.glLogManager().setDisplayLevel(100);
		// Without a loaded KB, or with a system already built, nothing is created and the existing
		// state is kept.
		if ((kb == null) || (system != null)) return;
		PycatshooParameterConverter pc = new PycatshooParameterConverter();
		Document doc = pc.convert(sys, kb, tb, null, null, PycatshooParameterConverter.OPT_WITH_PP_SYS_STOP);
		File pFile = File.createTempFile("PyParam", ".xml");
		FileOutputStream os = new FileOutputStream(pFile);
		XmlUtil.writeXmlFile(doc, os); /// Keep exception to user
		os.close();

		system = new CSystem("Simu");
		String dataFile = tb.getPar1Path();
		// Parameters load in a fixed order: the first data file, then the generated file, then the
		// second data file.
		if ((dataFile != null) && (!dataFile.isEmpty())) system.loadParameters(dataFile, false, false);
		system.loadParameters(pFile.getAbsolutePath(), false, dataFile != null);
		dataFile = tb.getPar2Path();
		if ((dataFile != null) && (!dataFile.isEmpty())) system.loadParameters(dataFile, false, true);
		// The temporary file is deleted only after the system has read it.
		pFile.delete();
	}

	/**
	 * Verify the system and the data to simulate
	 * @param sys the data to simulate
	 * @param tb the current data to simulate
	 * @throws IOException
	 */
	public static boolean verify(ISystem sys, ITBase tb) throws IOException
	{
		initialize(sys, tb);
		// The processing kind is 1 for IQ, 2 for ISE and 4 for any other ITBase.
		return system.verifyForProcessing((tb instanceof IQ) ? 1 : ((tb instanceof ISE) ? 2 : 4));
	}

	/**
	 * Start of the simulation
	 * @param sys the data to simulate
	 * @param q the current data to simulate
	 * @throws IOException
	 */
	public static void startSimulation(ISystem sys, IQ q) throws IOException
	{
		initialize(sys, q);
		system.startInteractive();
	}

	/**
	 * Stop of the simulation
	 */
	public static void stopSimulation()
	{
		// Calling this again is harmless. The expression cache is cleared because its indices
		// refer to the deleted system.
		if (system == null) return;
		system.stopInteractive();
		system.delete();
		system = null;
		expressions.clear();
	}

	/**
	 * Value of a variable
	 * @param name the name to look for
	 * @param clName the class name
	 * @return value of the variable, null if not found
	 */
	public static String getVarValue(String name, String clName)
	{
		if (system == null) return null;
		varVector vars = system.variables(name, clName);
		// Only the first matching variable is returned.
		return vars.isEmpty() ? null : vars.get(0).sValue();
	}
	
	/**
	 * Value of a state
	 * @param name the name to look for
	 * @param clName the class name
	 * @return value of the state, null if not found
	 */
	public static String getStValue(String name, String clName)
	{
		if (system == null) return null;
		stVector vars = system.states(name, clName);
		return vars.isEmpty() ? null : vars.get(0).sValue();
	}

	/**
	 * Value of an automatons
	 * @param name the name to look for
	 * @param clName the class name
	 * @return value of the automaton, null if not found
	 */
	public static String getAutValue(String name, String clName)
	{
		if (system == null) return null;
		autVector vars = system.automatons(name, clName);
		return vars.isEmpty() ? null : vars.get(0).sValue();
	}

	/**
	 * Value of an expression
	 * @param cName name of the component
	 * @param expr the expression
	 * @param c2Name name of the parent component, can be null
	 * @return value of the expression, 0 if not available
	 */
	public static double getExprValue(String cName, String expr, String c2Name)
	{
		if ((system == null) || (expr == null)) return 0.0;
		// The key separates the plain and the parent form. For example "Pump.x" and "Pump-Line.x"
		// are cached apart, so each expression is registered once per form.
		String key = cName + (c2Name == null ? "." : "-" + c2Name + ".") + expr;
		Integer i = expressions.get(key);
		if (i == null)
		{
			// The "$" replacement is active only while the expression is registered, and is reset
			// right after so later expressions are unaffected.
			if (c2Name != null) system.setAccessReplace("$", c2Name);
			i = system.addSimulationExpr(cName, expr);
			if (c2Name != null) system.setAccessReplace("$", null);
			expressions.put(key, i);
		}
		return system.evalSimulationExpr(i);
	}

	/** Pattern of a text value */
	private static Pattern pattern = Pattern.compile("^((?:[^;\\\\]|\\\\.)+)((?:;[^;]+)*)$");

	/**
	 * Verify the format of a text value
	 * @param text the text value
	 */
	public static boolean checkFormat(String text)
	{
		return pattern.matcher(text).matches();
	}

	/**
	 * Value of an expression
	 * @param cName name of the component
	 * @param text the text value
	 * @param c2Name name of the parent component, can be null
	 * @return the formatted text, null if not available
	 */
	public static String getTextValue(String cName, String text, String c2Name)
	{
		if ((system == null) || (text == null)) return null;
		Matcher matcher = pattern.matcher(text);
		if (!matcher.matches()) return null;
		
		// Only "\;" is unescaped. For example "Flow %.2f\;%s;a;b" gives the format "Flow %.2f;%s"
		// and the parameters "a" and "b".
		String format = matcher.group(1).replace("\\;", ";");
		String[] paramNames = matcher.group(2).split(";");
		ArrayList<Double> params = new ArrayList<Double>();
		for (String paramName : paramNames)
		{
			// split yields a leading empty string, which is skipped.
			if (paramName.isEmpty()) continue;
			params.add(getExprValue(cName, paramName, c2Name));
		}

		// The arguments are Doubles. Conversions such as %d, or too few parameters, make
		// String.format throw.
		return String.format(format, params.toArray());
	}
	
	/** 
	 * Get the a transition target name
	 * @param tr the transition
	 * @param index the index of the target
	 * @return the a transition target name
	 */
	public static String targetName(ITransition tr, int index)
	{
		String name = tr.targetName(index);
		String[] names = new String[] { "Unknown %d", "Transition %d", "Fault %d", "Repair %d", "Unknown %d" };
		// targetType is clamped to 0..4, so out-of-range types use "Unknown". For example type 2
		// with index 1 gives "Fault 1".
		if (name == null) name = String.format(names[Math.max(Math.min(tr.targetType(index), 4), 0)], index);
		return name;
	}

	/**
	 * Complete the KB with the initial values of the components
	 * @param bdc the knowledge base to complete
	 */
	public static void completeKB(IBdc bdc) throws Exception
	{
		if (SystemUtil.msgJNII != null) throw new Exception("Knowledge base scan is not available because\n"
				+ SystemUtil.msgJNII);

		// Remove the last loaded kb
		if (kb != null)
		{
			// The native KB is terminated before reloading, so loadKB below does not return early.
			CSystem.terminate();
			kb = null;
			system = null;
		}
		loadKB(bdc);
		// Remove the last simulated system
		if (system != null) system.delete();
		system = new CSystem("Instance");


		IBdC kb = CSystem.knowledgeBase(null);
		for (IBdcComponent c : bdc.getComponents())
		{
			// A single component is taken from the system's existing instance. Other classes are
			// instantiated under the name "test".
			CComponent cp = (c.getSingle()) ? system.components("", c.getName()).get(0) : kb.newComponent(c.getName(), "test", system);
			if (cp == null) continue;

			String cpName = cp.name() + ".";
			for (IBdcOutPort p : c.getOutPorts())
			{
				// Keep only the port with the component
				varVector vs = cp.variables(cpName + p.getName());
				// An init value is read only when exactly one variable has the full port name.
				// Otherwise the port is flagged for XML.
				if (vs.size() != 1)
				{
					p.setInitValueXml(true);
					continue;
				}

				String v = p.getInitValue();
				String vp = vs.get(0).sValue();
				// An empty init value takes the simulated value. A given value is flagged only
				// when it differs.
				if ((v == null) || (v.isEmpty())) p.setInitValue(vp);
				else p.setInitValueXml(!v.equals(vp));
			}
			// Each instance is deleted after reading so the next class can reuse the name "test".
			cp.deleteCmp();
		}
		// Remove the simulator
		system.delete();
		system = null;
	}

	/**
	 * Scan the componnets of the KB
	 * @param bdc the knowledge base to fill
	 */
	public static void scanKB(IBdc bdc) throws Exception
	{
		if (SystemUtil.msgJNII != null) throw new Exception("Knowledge base scan is not available because\n"
				+ SystemUtil.msgJNII);

		// Remove the last loaded kb
		if (kb != null)
		{
			CSystem.terminate();
			kb = null;
			system = null;
		}
		loadKB(bdc);
		// Remove the last simulated system
		if (system != null) system.delete();
		system = new CSystem("Instance");

		IBdC kb = CSystem.knowledgeBase(null);
		if (kb == null) throw new Exception("No knowledge base in the module loaded");
		if (!Objects.equals(kb.name(), bdc.getName()))  Logger.warning("The loaded knowledge base (" + kb.name() + 
				") has not the same name as the module " + bdc.getName());
		bdc.setVersion(kb.version());
		HashMap<IBdcTransition, ArrayList<String>> trStates = new HashMap<IBdcTransition, ArrayList<String>>();
		HashMap<IBdcAutomaton, ArrayList<String>> auStates = new HashMap<IBdcAutomaton, ArrayList<String>>();
		if (kb.classes().isEmpty()) throw new Exception("The knowledge base does not declare any instantiable class\n" +
				"Verify that the method IBdC.classes has been overridden");
		for (String clName : kb.classes())
		{
			// Create the component from the name
			CComponent cp = kb.newComponent(clName, "test", system);
			if (cp == null) throw new Exception("The knowledge base cannot build a component of class " + clName +
					"\nVerify that the method IBdC.newComponent has been overridden");
			IBdcComponent bdcCp = PycatshooBdcDomainImpl.instance.createBdcComponent();
			bdc.addComponent(bdcCp);

			// Basics
			bdcCp.setName(clName);
			// A class whose instance did not keep the requested name "test" is treated as single.
			if (!cp.basename().equals("test")) bdcCp.setSingle(true);

			// MessageBoxes
			for (IMessageBox mb : cp.messageBoxes())
			{
				IBdcMessageBox bdcMb = PycatshooBdcDomainImpl.instance.createBdcMessageBox();
				bdcMb.setName(mb.basename());
				bdcCp.addMessageBoxe(bdcMb);

				for (String out : mb.exportedAliases())
				{
					IBdcMessageBoxPort mbp = PycatshooBdcDomainImpl.instance.createBdcMessageBoxPort();
					mbp.setAlias(out);
					bdcMb.addOutput(mbp);
				}
				for (String out : mb.importedAliases())
				{
					IBdcMessageBoxPort mbp = PycatshooBdcDomainImpl.instance.createBdcMessageBoxPort();
					mbp.setAlias(out);
					bdcMb.addInput(mbp);
				}
			}

			// Variables
			for (IVariable var : cp.variables())
			{
				IBdcOutPort bdcPrt = PycatshooBdcDomainImpl.instance.createBdcOutPort();
				bdcPrt.setName(var.basename());
				bdcPrt.setInitValue(var.sValue());
				bdcPrt.setType(PortType.fromPycEnum(var.valueType()));
				bdcCp.addOutPort(bdcPrt);
			}

			// Automatons
			for (IAutomaton st : cp.automata())
			{
				IBdcAutomaton bdcAut = PycatshooBdcDomainImpl.instance.createBdcAutomaton();
				bdcAut.setName(st.basename());
				bdcCp.addAutomaton(bdcAut);
				ArrayList<String> sts = new ArrayList<String>();
				auStates.put(bdcAut, sts);
				for (IState s : st.states()) sts.add(s.basename());
			}

			// States
			for (IState st : cp.states())
			{
				IBdcState bdcSt = PycatshooBdcDomainImpl.instance.createBdcState();
				bdcSt.setName(st.basename());
				bdcSt.setIndex((int) st.index());
				bdcCp.addState(bdcSt);
			}

			// References
			for (IReference st : cp.references())
			{
				IBdcInPort bdcPrt = PycatshooBdcDomainImpl.instance.createBdcInPort();
				bdcPrt.setName(st.basename());
				bdcCp.addInPort(bdcPrt);
			}

			// Transitions
			for (ITransition tr : cp.transitions())
			{
				IBdcTransition bdcTr = PycatshooBdcDomainImpl.instance.createBdcTransition();
				bdcTr.setName(tr.basename());

				// Source
				ArrayList<String> sts = new ArrayList<String>();
				trStates.put(bdcTr, sts);
				// Entry 0 of this list is the source state and the following entries are named
				// targets. Empty targets are left out here but still take a slot in tgtNames.
				sts.add(tr.startState().basename());
				bdcCp.addTransition(bdcTr);

				// Target
				StringJoiner sj = new StringJoiner(";");
				for (int i = 0; i < tr.targetCount(); i++)
				{
					String stName = tr.targetName(i);
					if ((stName == null) || (stName.isEmpty()))  sj.add("");
					else
					{
						sts.add(stName);
						sj.add(stName);
					}
				}
				bdcTr.setTgtNames(sj.toString());
			}
			// Remove the component
			cp.deleteCmp();
		}

		// Heritation
		HashMap<IBdcComponent, ArrayList<IBdcComponent>> children = new HashMap<IBdcComponent,
				ArrayList<IBdcComponent>>();
		List<IBdcComponent> cpts = bdc.getComponents();
		// The size is reread on every pass, so abstract parents added below are visited too, along
		// with their own parents.
		for (int i = 0; i < cpts.size(); i++)
		{
			IBdcComponent cl = cpts.get(i);
			for (String pClName : kb.parentClasses(cl.getName()))
			{
				IBdcComponent pCl = BdcUtil.getBdcComponent(pClName, bdc);
				if (pCl == null)
				{
					// Add the parent component as abstract unless if knwon component
					if ((pClName.equals("CComponent")) || (pClName.equals("object"))) continue;
					pCl = PycatshooBdcDomainImpl.instance.createBdcComponent();
					pCl.setName(pClName);
					pCl.setAbstract(true);
					bdc.addComponent(pCl);
					cpts.add(pCl);
					children.put(pCl, new ArrayList<IBdcComponent>());
				}
				else if (!children.containsKey(pCl))  children.put(pCl, new ArrayList<IBdcComponent>());

				// Add child to the pcl
				cl.addInheritation(pCl);
				children.get(pCl).add(cl);
			}
		}

		// Back propagate the extended components
		boolean ok = false;
		HashSet<IBdcComponent> compOK = new HashSet<IBdcComponent>();
		// Fixed point. A parent is handled only after all its children that are themselves
		// parents, so shared elements rise bottom-up through the hierarchy.
		while (!ok)
		{
			ok = true;
			for (Map.Entry<IBdcComponent, ArrayList<IBdcComponent>> e : children.entrySet())
			{
				IBdcComponent c = e.getKey();
				if (compOK.contains(c))  continue;
				ArrayList<IBdcComponent> value = e.getValue();
				boolean all = true;
				for (IBdcComponent vc :value)
					if ((!compOK.contains(vc) && children.containsKey(vc)))
					{
						all = false;
						break;
					}
				if (!all) ok = false;
				else
				{
					// Look for common elements beween components
					compOK.add(c);
					boolean bAbstract = c.getAbstract();
					int i;

					// Output ports between values
					for (IBdcOutPort elt : value.get(0).getOutPorts())
					{
						// Find common ports
						for (i = 1; i < value.size(); i++)
							if (!value.get(i).getOutPorts().contains(elt)) break;
						// If common to all childrend
						if ((i == value.size()) && (bAbstract || c.getOutPorts().contains(elt)))
						{
							// Move to the parent
							for (i = 0; i < value.size(); i++)
							{
								List<IBdcOutPort> ops = value.get(i).getOutPorts();
								value.get(i).removeOutPort(ops.get(ops.indexOf(elt)));
							}
							if (bAbstract) c.addOutPort(elt);
						}
					}
					// In ports between values
					for (IBdcInPort elt : value.get(0).getInPorts())
					{
						// Find common ports
						for (i = 1; i < value.size(); i++)
							if (!value.get(i).getInPorts().contains(elt)) break;
						// If common to all childrend
						if ((i == value.size()) && (bAbstract || c.getInPorts().contains(elt)))
						{
							// Move to the parent
							for (i = 0; i < value.size(); i++)
							{
								List<IBdcInPort> ops = value.get(i).getInPorts();
								value.get(i).removeInPort(ops.get(ops.indexOf(elt)));
							}
							if (bAbstract) c.addInPort(elt);
						}
					}
					// Message boxes between values
					for (IBdcMessageBox elt : value.get(0).getMessageBoxes())
					{
						// Find common ports
						for (i = 1; i < value.size(); i++)
							if (!value.get(i).getMessageBoxes().contains(elt)) break;
						// If common to all childrend
						if ((i == value.size()) && (bAbstract || c.getMessageBoxes().contains(elt)))
						{
							// Move to the parent
							for (i = 0; i < value.size(); i++)
							{
								List<IBdcMessageBox> ops = value.get(i).getMessageBoxes();
								value.get(i).removeMessageBoxe(ops.get(ops.indexOf(elt)));
							}
							if (bAbstract) c.addMessageBoxe(elt);
						}
					}
					// States between values
					for (IBdcState elt : value.get(0).getStates())
					{
						// Find common ports
						for (i = 1; i < value.size(); i++)
							if (!value.get(i).getStates().contains(elt)) break;
						// If common to all childrend
						if ((i == value.size()) && (bAbstract || c.getStates().contains(elt)))
						{
							// Move to the parent
							for (i = 0; i < value.size(); i++)
							{
								List<IBdcState> ops = value.get(i).getStates();
								value.get(i).removeState(ops.get(ops.indexOf(elt)));
							}
							if (bAbstract) c.addState(elt);
						}
					}
					// Automaton between values
					for (IBdcAutomaton elt : value.get(0).getAutomatons())
					{
						// Find common ports
						for (i = 1; i < value.size(); i++)
							if (!value.get(i).getAutomatons().contains(elt)) break;
						// If common to all childrend
						if ((i == value.size()) && (bAbstract || c.getAutomatons().contains(elt)))
						{
							// Move to the parent
							for (i = 0; i < value.size(); i++)
							{
								List<IBdcAutomaton> ops = value.get(i).getAutomatons();
								value.get(i).removeAutomaton(ops.get(ops.indexOf(elt)));
							}
							if (bAbstract) c.addAutomaton(elt);
						}
					}
					// Transitions between values
					for (IBdcTransition elt : value.get(0).getTransitions())
					{
						// Find common ports
						for (i = 1; i < value.size(); i++)
							if (!value.get(i).getTransitions().contains(elt)) break;
						// If common to all childrend
						if ((i == value.size()) && (bAbstract || c.getTransitions().contains(elt)))
						{
							// Move to the parent
							for (i = 0; i < value.size(); i++)
							{
								List<IBdcTransition> ops = value.get(i).getTransitions();
								value.get(i).removeTransition(ops.get(ops.indexOf(elt)));
							}

							if (bAbstract) e.getKey().addTransition(elt);
						}
					}
				}
			}
		}

		// State of the transition
		for (Map.Entry<IBdcTransition, ArrayList<String>> e : trStates.entrySet())
			if (e.getKey().giGetParent() != null)
			{
				IBdcComponent c = (IBdcComponent) e.getKey().giGetParent();
				e.getKey().setSource(BdcUtil.getState(c, e.getValue().get(0), true));
				for (int i = 1; i < e.getValue().size(); i++)
					if (e.getValue().get(i) != null) e.getKey().addTarget(BdcUtil.getState(c, e.getValue().get(i), true));
					else e.getKey().addTarget(null);
			}

		// State of the automatons
		for (Map.Entry<IBdcAutomaton, ArrayList<String>> e : auStates.entrySet())
			if (e.getKey().giGetParent() != null)
			{
				IBdcComponent c = (IBdcComponent) e.getKey().giGetParent();
				for (int i = 0; i < e.getValue().size(); i++)
					e.getKey().addState(BdcUtil.getState(c, e.getValue().get(i), true));
			}
	}
}
