// Stand-in for the missing native engine PycatshooJava: only what the project's jobs reach.
package fr.zalvonex.pycatshoo.engine;

import fr.zalvonex.pycatshoo.engine.KnowledgeBase.Decl;
import fr.zalvonex.pycatshoo.engine.KnowledgeBase.KbClass;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A CSystem: component instances of the knowledge base's classes, and their simulation. */
final class SimSystem extends Engine.Obj {

	/** An instance of a knowledge base class. */
	static final class Component extends Engine.Obj {
		final SimSystem sys;
		final KbClass cls;
		/** Full name, dotted through the parent components */
		final String name;
		final List<Elem> elems = new ArrayList<>();
		private final Map<Decl, Elem> byDecl = new HashMap<>();

		Component(SimSystem sys, KbClass cls, String name) {
			this.sys = sys;
			this.cls = cls;
			this.name = name;
			for (Decl d : cls.decls) {
				Elem e = new Elem(this, d);
				elems.add(e);
				byDecl.put(d, e);
			}
			for (Elem e : of('a')) e.current = e.decl.initState != null ? elem(e.decl.initState)
					: e.decl.states.isEmpty() ? null : elem(e.decl.states.get(0));
			sys.comps.add(this);
		}

		String basename() {
			return name.substring(name.lastIndexOf('.') + 1);
		}

		Elem elem(Decl d) {
			return byDecl.get(d);
		}

		List<Elem> of(char kind) {
			List<Elem> out = new ArrayList<>();
			for (Elem e : elems) if (e.decl.kind == kind) out.add(e);
			return out;
		}

		/** The variable, state, automaton or reference of that basename. */
		Elem named(String basename) {
			for (Elem e : elems) if (e.decl.name.equals(basename) && "vsar".indexOf(e.decl.kind) >= 0) return e;
			return null;
		}

		boolean isA(String clName) {
			return clName == null || clName.isEmpty() || isA(cls, clName);
		}

		private boolean isA(KbClass k, String clName) {
			if (k.name.equals(clName)) return true;
			for (String p : k.parents) {
				KbClass pk = sys.kb.classes.get(p);
				if (pk != null && isA(pk, clName)) return true;
			}
			return false;
		}

		void delete() {
			sys.comps.remove(this);
			drop();
			elems.forEach(Engine.Obj::drop);
		}
	}

	/** An element of a component: variable, reference, message box, automaton, state or transition. */
	static final class Elem extends Engine.Obj {
		final Component comp;
		final Decl decl;
		/** Variable value */
		String value;
		/** Automaton: its current state */
		Elem current;
		/** Transition: planned date (NaN while inactive) and chosen output */
		double end = Double.NaN;
		int out;
		/** Reference: the variables bound to it by connections */
		final List<Elem> links = new ArrayList<>();

		Elem(Component comp, Decl decl) {
			this.comp = comp;
			this.decl = decl;
			value = decl.init;
		}

		String fullName() {
			return comp.name + "." + decl.name;
		}

		Elem automaton() {
			return comp.elem(decl.aut);
		}

		String sValue() {
			switch (decl.kind) {
			case 's':
				return automaton().current == this ? "True" : "False";
			case 'a':
				return current == null ? "" : current.decl.name;
			default:
				return value;
			}
		}

		int lawType() {
			String l = decl.law == null ? "exp" : decl.law.toLowerCase();
			if (l.startsWith("inst")) return 0;
			if (l.startsWith("exp")) return 1;
			if (l.startsWith("unif")) return 4;
			return List.of("delay", "cst", "const", "constant", "dirac", "det").contains(l) ? 2 : 1;
		}

		private double param(int i) {
			if (i >= decl.lawArgs.size()) return Double.NaN;
			String a = decl.lawArgs.get(i);
			Elem v = comp.named(a);
			return number(v != null ? v.value : a);
		}

		/** Smallest or largest delay of the law; type 1 goes up to +infinity. */
		double delay(boolean max) {
			switch (lawType()) {
			case 0:
				return 0;
			case 2:
				return param(0);
			case 4:
				return param(max ? 1 : 0);
			default:
				return max ? Double.POSITIVE_INFINITY : 0;
			}
		}

		/** A drawn delay, from the seed, the full name and the date. */
		double draw() {
			SimSystem s = comp.sys;
			double u = new Random(s.seed * 31 + fullName().hashCode() + Double.hashCode(s.time)).nextDouble();
			switch (lawType()) {
			case 1:
				double rate = decl.law == null ? 10 / s.tmax : param(0);
				return rate > 0 ? -Math.log(1 - u) / rate : Double.POSITIVE_INFINITY;
			case 4:
				return param(0) + u * (param(1) - param(0));
			default:
				return delay(false);
			}
		}
	}

	final KnowledgeBase kb;
	final List<Component> comps = new ArrayList<>();
	double time;
	double tmax = 1000;
	long seed;
	List<Elem> planned = List.of();
	private final Deque<Object[]> history = new ArrayDeque<>();
	private Object[] first;
	final Map<String, String> replace = new LinkedHashMap<>();
	private final List<Expression> exprs = new ArrayList<>();

	/** A new system; it already holds one instance of each single class. */
	SimSystem(KnowledgeBase kb) {
		this.kb = kb;
		if (kb != null) for (KbClass k : kb.classes.values()) if (k.fixedName != null) new Component(this, k, k.fixedName);
	}

	void delete() {
		drop();
		for (Component c : new ArrayList<>(comps)) c.delete();
	}

	static double number(String s) {
		if (s == null) return Double.NaN;
		if (s.equalsIgnoreCase("true")) return 1;
		if (s.equalsIgnoreCase("false")) return 0;
		try {
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Name query: null or "" any, "#regex" a full match, else the exact full name. */
	static boolean matches(String query, String fullName) {
		if (query == null || query.isEmpty()) return true;
		if (query.startsWith("#")) return Pattern.matches(query.substring(1), fullName);
		return query.equals(fullName);
	}

	/** The component of that full name, else the only one of that basename. */
	Component comp(String name) {
		Component found = null;
		int n = 0;
		for (Component c : comps) {
			if (c.name.equals(name)) return c;
			if (c.basename().equals(name) && n++ == 0) found = c;
		}
		return n == 1 ? found : null;
	}

	/** Elements of a kind by full name and class; a plain "comp.elem" also finds a nested comp. */
	List<Elem> find(char kind, String name, String cls) {
		List<Elem> out = new ArrayList<>();
		for (Component c : comps)
			if (c.isA(cls)) for (Elem e : c.of(kind)) if (matches(name, e.fullName())) out.add(e);
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (out.isEmpty() && dot > 0 && !name.startsWith("#")) {
			Component c = comp(name.substring(0, dot));
			if (c != null && c.isA(cls))
				for (Elem e : c.of(kind)) if (e.decl.name.equals(name.substring(dot + 1))) out.add(e);
		}
		return out;
	}

	// Parameters

	void loadParameters(String file, boolean permissive, boolean append) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
		}
		catch (Exception e) {
			throw new RuntimeException(Engine.log("Cannot read the parameter file " + file + " (the stand-in engine reads XML only): " + e.getMessage()));
		}
		if (!append) for (Component c : comps) for (Elem v : c.of('v')) v.value = v.decl.init;
		if (!root.getAttribute("TMAX").isEmpty()) tmax = number(root.getAttribute("TMAX"));
		if (!root.getAttribute("RNG_S").isEmpty()) seed = (long) number(root.getAttribute("RNG_S"));
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element x = (Element) n;
			String name = x.getAttribute("NAME");
			switch (x.getTagName()) {
			case "CPT":
				KbClass k = kb == null ? null : kb.classes.get(x.getAttribute("CLASS"));
				if (k == null) {
					String msg = Engine.log("Unknown class " + x.getAttribute("CLASS") + " of component " + name);
					if (!permissive) throw new RuntimeException(msg);
					continue;
				}
				if (comps.stream().anyMatch(c -> c.name.equals(name) || (k.fixedName != null && c.cls == k))) continue;
				new Component(this, k, name);
				break;
			case "CNX":
				connect(box(x.getAttribute("MSGB1")), box(x.getAttribute("MSGB2")));
				connect(box(x.getAttribute("MSGB2")), box(x.getAttribute("MSGB1")));
				break;
			case "VAR":
			case "VAR_P":
			case "PRT":
				List<Elem> vars = variables(name);
				if (vars.isEmpty()) Engine.log("Warning: unknown variable " + name);
				else if (x.hasAttribute("INITV")) for (Elem v : vars) v.value = x.getAttribute("INITV");
				else Engine.log("Warning: the stand-in engine keeps the value of " + name + " (SCRIPT and DIST are not computed)");
				break;
			default:
				break;
			}
		}
	}

	/** Variables named by a parameter: "comp.var", "#regex", ".var" on every component, or "comp". */
	private List<Elem> variables(String name) {
		List<Elem> out = find('v', name, null);
		if (out.isEmpty() && name.startsWith("."))
			for (Component c : comps) for (Elem v : c.of('v')) if (v.decl.name.equals(name.substring(1))) out.add(v);
		if (out.isEmpty() && comp(name) != null) out.addAll(comp(name).of('v'));
		return out;
	}

	private Elem box(String path) {
		int dot = path.lastIndexOf('.');
		Component c = dot < 0 ? null : comp(path.substring(0, dot));
		if (c == null) return null;
		for (Elem e : c.of('b')) if (e.decl.name.equals(path.substring(dot + 1))) return e;
		return null;
	}

	/** Binds each imported alias of box a to the variable box b exports under that alias. */
	private static void connect(Elem a, Elem b) {
		if (a == null || b == null) return;
		for (String[] in : a.decl.imports)
			for (String[] ex : b.decl.exports)
				if (in[0].equals(ex[0]) && in[1] != null && ex[1] != null) {
					Elem ref = a.comp.named(in[1]);
					Elem var = b.comp.named(ex[1]);
					if (ref != null && var != null) ref.links.add(var);
				}
	}

	// Simulation

	List<Elem> active() {
		List<Elem> out = new ArrayList<>();
		for (Component c : comps) for (Elem t : c.of('t')) if (!Double.isNaN(t.end)) out.add(t);
		return out;
	}

	/** Dates the transitions that became active; inactive ones lose their date. */
	private void plan() {
		for (Component c : comps)
			for (Elem t : c.of('t')) {
				Elem start = c.elem(t.decl.start);
				// In this stub a transition is active whenever its start state is current, because
				// no condition is ever tested. In Pycatshoo a transition also waits until its
				// condition holds.
				if (start.automaton().current != start) t.end = Double.NaN;
				else if (Double.isNaN(t.end)) {
					t.end = time + t.draw();
					t.out = 0;
				}
			}
	}

	void startInteractive() {
		time = 0;
		for (Elem t : active()) t.end = Double.NaN;
		plan();
		planned = List.of();
		history.clear();
		first = snapshot();
	}

	void updatePlanning() {
		double min = Double.POSITIVE_INFINITY;
		for (Elem t : active()) min = Math.min(min, t.end);
		List<Elem> out = new ArrayList<>();
		for (Elem t : active()) if (t.end == min && min < Double.POSITIVE_INFINITY) out.add(t);
		planned = out;
	}

	/** Fires the planned transitions at their date; the step is kept for stepBackward. */
	void stepForward() {
		history.push(snapshot());
		if (planned.isEmpty()) return;
		time = planned.get(0).end;
		for (Elem t : planned) {
			Elem start = t.comp.elem(t.decl.start);
			t.end = Double.NaN;
			if (start.automaton().current != start || t.decl.targets.isEmpty()) continue;
			// This stub only moves the automaton to the target at index out and runs no component
			// method afterwards, so variable values never change during a step. Pycatshoo runs the
			// methods declared sensitive to the changed elements.
			Elem target = t.comp.elem(t.decl.targets.get(Math.min(t.out, t.decl.targets.size() - 1)));
			target.automaton().current = target;
		}
		planned = List.of();
		plan();
	}

	void stepBackward() {
		if (!history.isEmpty()) restore(history.pop());
	}

	void restart() {
		if (first != null) restore(first);
		history.clear();
	}

	private Object[] snapshot() {
		List<Object> s = new ArrayList<>();
		s.add(time);
		for (Component c : comps) for (Elem e : c.elems) s.add(new Object[] { e.value, e.current, e.end, e.out });
		return s.toArray();
	}

	private void restore(Object[] s) {
		time = (Double) s[0];
		int i = 1;
		for (Component c : comps)
			for (Elem e : c.elems) {
				Object[] v = (Object[]) s[i++];
				e.value = (String) v[0];
				e.current = (Elem) v[1];
				e.end = (Double) v[2];
				e.out = (Integer) v[3];
			}
		planned = List.of();
	}

	// Expressions

	/** Compiles an expression for a component; -1 (and a log message) when it does not compile. */
	int addExpression(String compName, String text) {
		for (Map.Entry<String, String> r : replace.entrySet())
			if (r.getValue() != null) text = text.replace(r.getKey(), r.getValue());
		try {
			exprs.add(new Expression(this, compName == null ? null : comp(compName), text));
			return exprs.size() - 1;
		}
		catch (RuntimeException e) {
			Engine.log("Expression " + text + " of " + compName + ": " + e.getMessage());
			return -1;
		}
	}

	double eval(int id) {
		if (id < 0 || id >= exprs.size()) return 0;
		try {
			double d = exprs.get(id).eval();
			return Double.isNaN(d) ? 0 : d;
		}
		catch (RuntimeException e) {
			return 0;
		}
	}
}
