// Stand-in for the missing native engine PycatshooJava: only what the project's jobs reach.
package fr.zalvonex.pycatshoo.engine;

import fr.zalvonex.pycatshoo.engine.KnowledgeBase.KbClass;
import fr.zalvonex.pycatshoo.engine.SimSystem.Component;
import fr.zalvonex.pycatshoo.engine.SimSystem.Elem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The natives of {@code fr.zalvonex.pycatshoo.swig.JPycatshooJNI} that the jobs reach. The C layer
 * (src/main/c/PycatshooJava.c) hands each of them on to the static method named in its line there,
 * without the Java wrapper arguments.
 * <p>
 * What the project cannot tell, decided once for this stand-in:
 * <ul>
 * <li>Knowledge base: only Python KBs ({@code loadKBLibrary} logs and fails). The KB is read, not
 * run: classes, bases and imports come from the project's PythonProgramScanner, elements from the
 * Pycatshoo calls written one per line ({@code addVariable, addReference, addMessageBox,
 * addMessageBoxExport/Import, box.addExport/addImport, addAutomaton, addState, s.addTransition,
 * t.addTarget, t.setDistLaw(...newLaw(self, TLawType.x, p...)), a.setInitState}). Every class
 * deriving from CComponent is a component class; its instances have the elements of its bases
 * first, then its own. Guards, effects and any other Python code are not run; bdc.xml is not
 * read.</li>
 * <li>Instantiable classes ({@code IBdC.classes}): the string list returned by the {@code classes}
 * method of an IBdC subclass, else every component class no other class derives from.</li>
 * <li>Single classes: a class whose constructor passes a string literal as the name
 * ({@code Base.__init__(self, "Weather", ...)}). That name is the instance's basename, and every
 * new system already holds one instance of each single class.</li>
 * <li>KB name: the file name without "lib" and extension. Version: {@code __version__ = "x"} in
 * the KB file, else "".</li>
 * <li>{@code valueType}: 1-based (bool 1, int 2, float 3, double 4, complex 5, string 6), as
 * {@code PortType.fromPycEnum} reads it; a variable declared without a type is a string.</li>
 * <li>{@code sValue}: the text as written in the KB or the parameter file; a state gives
 * "True"/"False", an automaton the basename of its current state.</li>
 * <li>{@code IState.index}: the index given to addState, else the position in its automaton.
 * States declared outside any automaton share an unnamed automaton that {@code automata()} does
 * not list. An automaton starts in its setInitState state, else in its first state.</li>
 * <li>Laws, by their TLawType name: inst* type 0 (delay 0); exp* type 1 (rate p1, date editable
 * up to +infinity); delay/cst/const/constant/dirac/det type 2 (delay p1); unif* type 4 (delay
 * between p1 and p2). A parameter is a number or a variable of the component. Without a law a
 * transition is exponential with mean TMAX/10. Delays are drawn from RNG_S, the transition's
 * full name and the date.</li>
 * <li>Targets: type 2 (fault) or 3 (repair) when addTarget's second argument says fail/fault or
 * rep, else 1; never inhibited.</li>
 * <li>Simulation: active transitions are those whose start state is current. Apply fires every
 * planned transition (earliest date) and moves time to that date; every step is kept for Back.
 * Stop conditions (TGT) are not checked.</li>
 * <li>Parameter files: XML only. CPT creates an instance (an unknown class is an error unless
 * permissive; a single class reuses its instance), CNX binds the imported aliases of one box to
 * the exported variables of the other, VAR/VAR_P/PRT set INITV on "comp.var", "#regex", ".var"
 * or "comp". SCRIPT and DIST values are not computed (logged). append=false first resets the
 * variables to their KB values. TMAX and RNG_S are read.</li>
 * <li>Expressions: numbers, "strings", True/False, names, + - * / %, == = != &lt; &lt;= &gt; &gt;=,
 * &amp;&amp; || ! and/or/not, parentheses. A name is an element of the component, else
 * "component.element". A variable gives its number (True 1, False 0), a string variable also its
 * text; a state gives 1/0 and its name; an automaton the index and the name of its current state;
 * a reference the sum of the variables bound to it. == compares texts when both sides have one.
 * {@code setAccessReplace(from, to)} replaces the text "from" by "to" in later expressions. An
 * expression that does not compile logs the error and evaluates to 0.</li>
 * <li>Handles: every object has a number; upcasts and {@code ITransition.distLaw} return their
 * argument. Vectors are never freed by Java, so the last 4096 used ones are kept.</li>
 * </ul>
 */
public final class Engine {

	/** An object Java holds by its handle. */
	abstract static class Obj {
		final long id = NEXT.incrementAndGet();

		Obj() {
			OBJS.put(id, this);
		}

		void drop() {
			OBJS.remove(id);
		}
	}

	private static final AtomicLong NEXT = new AtomicLong(1);
	private static final Map<Long, Obj> OBJS = new ConcurrentHashMap<>();
	@SuppressWarnings("serial")
	private static final Map<Long, List<?>> VECS = Collections.synchronizedMap(new LinkedHashMap<>(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, List<?>> e) {
			return size() > 4096;
		}
	});
	/** Handle of the one log manager */
	private static final long LOG = 1;
	private static final StringBuilder MESSAGES = new StringBuilder();
	private static boolean record;
	private static KnowledgeBase kb;

	private Engine() {
	}

	/** Keeps a message for UTF8Messages while recording. */
	static String log(String msg) {
		if (record) MESSAGES.append(msg).append('\n');
		return msg;
	}

	@SuppressWarnings("unchecked")
	private static <T> T obj(long h) {
		return (T) OBJS.get(h);
	}

	private static long vec(List<?> list) {
		long h = NEXT.incrementAndGet();
		VECS.put(h, list);
		return h;
	}

	private static List<?> vec(long h) {
		List<?> list = VECS.get(h);
		return list == null ? List.of() : list;
	}

	private static long ids(List<? extends Obj> list) {
		return vec(new ArrayList<Obj>(list));
	}

	// Vectors

	static int doSize(long v) {
		return vec(v).size();
	}

	static boolean isEmpty(long v) {
		return vec(v).isEmpty();
	}

	/** Element of an object vector; 0 when out of range. */
	static long doGet(long v, int i) {
		List<?> list = vec(v);
		return i >= 0 && i < list.size() ? ((Obj) list.get(i)).id : 0;
	}

	static String doGetString(long v, int i) {
		List<?> list = vec(v);
		return i >= 0 && i < list.size() ? (String) list.get(i) : null;
	}

	static long upcast(long p) {
		return p;
	}

	// Log manager

	static long glLogManager() {
		return LOG;
	}

	static void recordMessages(boolean on) {
		record = on;
	}

	static void clear(long log) {
		MESSAGES.setLength(0);
	}

	static String UTF8Messages(long log) {
		return MESSAGES.toString();
	}

	static void setDisplayLevel(long log, int level) {
	}

	static String version(long log) {
		return "1.0 (stand-in engine)";
	}

	// Knowledge base

	static boolean loadKBPython(String path) {
		try {
			kb = new KnowledgeBase(new File(path));
			return true;
		}
		catch (Exception e) {
			log("Cannot read the knowledge base " + path + ": " + e);
			return false;
		}
	}

	static boolean loadKBLibrary(String path) {
		log("Compiled knowledge bases are not supported by the stand-in engine: " + path);
		return false;
	}

	static long knowledgeBase(String name) {
		return kb == null || (name != null && !name.equals(kb.name)) ? 0 : kb.id;
	}

	/** Drops the knowledge base and every system. */
	static void terminate() {
		kb = null;
		OBJS.clear();
		VECS.clear();
	}

	static String kbVersion(long kbh) {
		return ((KnowledgeBase) obj(kbh)).version;
	}

	static long classes(long kbh) {
		return vec(((KnowledgeBase) obj(kbh)).instantiable);
	}

	static long parentClasses(long kbh, String cls) {
		KbClass k = ((KnowledgeBase) obj(kbh)).classes.get(cls);
		return vec(k == null ? List.of() : k.parents);
	}

	/** A new instance of the class, or 0 for an unknown class. */
	static long newComponent(long kbh, String cls, String name, long sys) {
		KbClass k = ((KnowledgeBase) obj(kbh)).classes.get(cls);
		SimSystem s = obj(sys);
		return k == null || s == null ? 0 : new Component(s, k, k.fixedName != null ? k.fixedName : name).id;
	}

	// Named objects: knowledge base, component, element

	static String name(long p) {
		Obj o = obj(p);
		return o instanceof KnowledgeBase ? ((KnowledgeBase) o).name
				: o instanceof Component ? ((Component) o).name : ((Elem) o).fullName();
	}

	static String basename(long p) {
		Obj o = obj(p);
		return o instanceof Component ? ((Component) o).basename() : ((Elem) o).decl.name;
	}

	static String parentName(long p) {
		return ((Elem) obj(p)).comp.name;
	}

	static long exportedAliases(long p) {
		return aliases(((Elem) obj(p)).decl.exports);
	}

	static long importedAliases(long p) {
		return aliases(((Elem) obj(p)).decl.imports);
	}

	private static long aliases(List<String[]> l) {
		List<String> out = new ArrayList<>();
		for (String[] a : l) out.add(a[0]);
		return vec(out);
	}

	static String sValue(long p) {
		return ((Elem) obj(p)).sValue();
	}

	static int valueType(long p) {
		Elem e = obj(p);
		return e.decl.kind == 'v' ? e.decl.type : e.decl.kind == 's' ? 1 : 2;
	}

	static long index(long p) {
		return ((Elem) obj(p)).decl.index;
	}

	static long automatonStates(long p) {
		Elem a = obj(p);
		List<Elem> out = new ArrayList<>();
		for (KnowledgeBase.Decl s : a.decl.states) out.add(a.comp.elem(s));
		return ids(out);
	}

	// Component

	static void deleteCmp(long p) {
		Component c = obj(p);
		if (c != null) c.delete();
	}

	static long messageBoxes(long p) {
		return ids(((Component) obj(p)).of('b'));
	}

	static long variables(long p) {
		return ids(((Component) obj(p)).of('v'));
	}

	static long variables(long p, String name) {
		Component c = obj(p);
		List<Elem> out = new ArrayList<>();
		for (Elem e : c.of('v')) if (SimSystem.matches(name, e.fullName())) out.add(e);
		return ids(out);
	}

	static long references(long p) {
		return ids(((Component) obj(p)).of('r'));
	}

	/** Named automata of a component */
	static long automata(long p) {
		List<Elem> out = new ArrayList<>(((Component) obj(p)).of('a'));
		out.removeIf(e -> e.decl.name.isEmpty());
		return ids(out);
	}

	static long states(long p) {
		return ids(((Component) obj(p)).of('s'));
	}

	static long transitions(long p) {
		return ids(((Component) obj(p)).of('t'));
	}

	// Transition and its law (a law's handle is its transition's)

	static long startState(long p) {
		Elem t = obj(p);
		return t.comp.elem(t.decl.start).id;
	}

	static long targetCount(long p) {
		return ((Elem) obj(p)).decl.targets.size();
	}

	static String targetName(long p, long i) {
		List<KnowledgeBase.Decl> l = ((Elem) obj(p)).decl.targets;
		return i >= 0 && i < l.size() ? l.get((int) i).name : null;
	}

	static int targetType(long p, long i) {
		List<Integer> l = ((Elem) obj(p)).decl.targetTypes;
		return i >= 0 && i < l.size() ? l.get((int) i) : 0;
	}

	static boolean isTargetInhibited(long p, long i) {
		return false;
	}

	static double endTime(long p) {
		return ((Elem) obj(p)).end;
	}

	static int indOutState(long p) {
		return ((Elem) obj(p)).out;
	}

	static String lawName(long p) {
		Elem t = obj(p);
		return t.decl.law == null ? "expo (default)" : t.decl.law;
	}

	static int lawType(long p) {
		return ((Elem) obj(p)).lawType();
	}

	static double delayMin(long p) {
		return ((Elem) obj(p)).delay(false);
	}

	static double delayMax(long p) {
		return ((Elem) obj(p)).delay(true);
	}

	// System

	static long newSystem(String name) {
		return new SimSystem(kb).id;
	}

	/** Tolerates systems already dropped by terminate (the finalizer calls this late). */
	static void deleteSystem(long p) {
		Obj o = obj(p);
		if (o instanceof SimSystem) ((SimSystem) o).delete();
	}

	static void loadParameters(long p, String file, boolean permissive, boolean append) {
		((SimSystem) obj(p)).loadParameters(file, permissive, append);
	}

	static void startInteractive(long p) {
		((SimSystem) obj(p)).startInteractive();
	}

	static void stopInteractive(long p) {
	}

	static void stepForward(long p) {
		((SimSystem) obj(p)).stepForward();
	}

	static void stepBackward(long p) {
		((SimSystem) obj(p)).stepBackward();
	}

	static void restart(long p) {
		((SimSystem) obj(p)).restart();
	}

	static double currentTime(long p) {
		return ((SimSystem) obj(p)).time;
	}

	static long components(long p, String name, String cls) {
		SimSystem s = obj(p);
		List<Component> out = new ArrayList<>();
		for (Component c : s.comps) if (SimSystem.matches(name, c.name) && c.isA(cls)) out.add(c);
		return ids(out);
	}

	static long activeTransitions(long p) {
		return ids(((SimSystem) obj(p)).active());
	}

	static long plannedTransitions(long p) {
		return ids(((SimSystem) obj(p)).planned);
	}

	static void setTransPlanning(long p, long tr, double date, long out) {
		Elem t = obj(tr);
		if (t != null && t.comp.sys == obj(p) && !Double.isNaN(t.end)) {
			t.end = Math.max(date, t.comp.sys.time);
			t.out = (int) Math.max(0, Math.min(out, t.decl.targets.size() - 1));
		}
	}

	static void updatePlanningInt(long p) {
		((SimSystem) obj(p)).updatePlanning();
	}

	static long variables(long p, String name, String cls) {
		return ids(((SimSystem) obj(p)).find('v', name, cls));
	}

	static long states(long p, String name, String cls) {
		return ids(((SimSystem) obj(p)).find('s', name, cls));
	}

	static void setAccessReplace(long p, String from, String to) {
		((SimSystem) obj(p)).replace.put(from, to);
	}

	static int addSimulationExpr(long p, String comp, String expr) {
		return ((SimSystem) obj(p)).addExpression(comp, expr);
	}

	static double evalSimulationExpr(long p, int id) {
		return ((SimSystem) obj(p)).eval(id);
	}
}
