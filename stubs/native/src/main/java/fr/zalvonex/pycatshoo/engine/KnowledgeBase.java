// Stand-in for the missing native engine PycatshooJava: only what the project's jobs reach.
package fr.zalvonex.pycatshoo.engine;

import fr.zalvonex.pycatshoo.python.PythonClass;
import fr.zalvonex.pycatshoo.python.PythonFile;
import fr.zalvonex.pycatshoo.python.PythonProgram;
import fr.zalvonex.pycatshoo.python.PythonProgramScanner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Python knowledge base read without running it. The project's PythonProgramScanner gives the
 * classes, their lines and their bases; this class reads the Pycatshoo calls in those lines.
 */
final class KnowledgeBase extends Engine.Obj {

	/** Static declaration of one element of a class, as its Python code declares it. */
	static final class Decl {
		/** 'v' variable, 'r' reference, 'b' message box, 'a' automaton, 's' state, 't' transition */
		final char kind;
		final String name;
		/** Variable: 1-based type (bool 1 .. string 6) and initial text */
		int type = 6;
		String init;
		/** State: its automaton and index; automaton: its states and initial state */
		Decl aut;
		long index;
		final List<Decl> states = new ArrayList<>();
		Decl initState;
		/** Transition: start state, targets with their types, law name and parameters */
		Decl start;
		final List<Decl> targets = new ArrayList<>();
		final List<Integer> targetTypes = new ArrayList<>();
		String law;
		List<String> lawArgs = List.of();
		/** Message box: {alias, element name} of the exports and imports */
		final List<String[]> exports = new ArrayList<>();
		final List<String[]> imports = new ArrayList<>();

		Decl(char kind, String name) {
			this.kind = kind;
			this.name = name;
		}
	}

	/** A component class: its direct bases and its declarations, inherited ones first. */
	static final class KbClass {
		final String name;
		final List<String> parents = new ArrayList<>();
		/** Basename forced by the class's own constructor call: the class is single */
		String fixedName;
		final List<Decl> decls = new ArrayList<>();
		/** Python expressions (self.x) naming a declaration */
		final Map<String, Decl> pyVars = new HashMap<>();
		boolean scanned;

		KbClass(String name) {
			this.name = name;
		}

		Decl find(char kind, String name) {
			for (Decl d : decls) if (d.kind == kind && d.name.equals(name)) return d;
			return null;
		}
	}

	private static final Pattern CALL = Pattern.compile("^(?:([\\w.]+)\\s*=\\s*)?(?:([\\w.]+)\\.)?(\\w+)\\((.*)$");
	private static final Pattern FIXED = Pattern.compile("__init__\\(\\s*(?:self\\s*,\\s*)?([\"'])(.*?)\\1");
	private static final Pattern CLASSES = Pattern.compile("def classes\\(self\\)[^\\n]*\\n(?:[^\\n]*\\n)*?return\\s*\\[([^\\]]*)\\]");
	private static final Pattern VERSION = Pattern.compile("(?m)^__version__\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final Pattern QUOTED = Pattern.compile("[\"']([^\"']*)[\"']");

	final String name;
	final String version;
	final Map<String, KbClass> classes = new LinkedHashMap<>();
	final List<String> instantiable = new ArrayList<>();

	/**
	 * Reads the KB file and the other Python files of its folder.
	 * @param file the KB file, e.g. .../bdc/MiniPump.py
	 */
	KnowledgeBase(File file) throws IOException {
		name = file.getName().replaceFirst("^lib", "").replaceFirst("\\.[^.]*$", "");
		Matcher v = VERSION.matcher(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		version = v.find() ? v.group(1) : "";
		PythonProgram program = new PythonProgramScanner().scanDir(file.getParent());
		Map<String, PythonClass> py = new HashMap<>();
		for (PythonFile f : program.getFiles())
			for (PythonClass c : f.getClasses())
				if (!c.getName().equals("CComponent") && derives(c, "CComponent")) {
					KbClass k = new KbClass(c.getName());
					for (PythonClass p : c.getInheritations()) k.parents.add(p.getName());
					classes.put(k.name, k);
					py.put(k.name, c);
				}
				else if (derives(c, "IBdC")) {
					Matcher m = CLASSES.matcher(c.getContent());
					if (m.find()) for (Matcher q = QUOTED.matcher(m.group(1)); q.find();) instantiable.add(q.group(1));
				}
		for (KbClass k : classes.values()) scan(k, py);
		// Without an IBdC.classes() list, every class that no other class derives from is instantiable.
		if (instantiable.isEmpty())
			for (KbClass k : classes.values())
				if (classes.values().stream().noneMatch(o -> o.parents.contains(k.name))) instantiable.add(k.name);
	}

	private static boolean derives(PythonClass c, String base) {
		for (PythonClass p : c.getInheritations()) if (p.getName().equals(base) || derives(p, base)) return true;
		return false;
	}

	/** Declarations of the bases first, then the lines of the class itself. */
	private void scan(KbClass k, Map<String, PythonClass> py) {
		if (k.scanned) return;
		k.scanned = true;
		for (String p : k.parents) {
			KbClass pk = classes.get(p);
			if (pk == null) continue;
			scan(pk, py);
			k.decls.addAll(pk.decls);
			k.pyVars.putAll(pk.pyVars);
		}
		boolean inString = false;
		for (String line : py.get(k.name).getContent().toString().split("\n")) {
			int quotes = line.split("\"\"\"|'''", -1).length - 1;
			if (inString || quotes > 0 || line.startsWith("#")) {
				if (quotes % 2 == 1) inString = !inString;
				continue;
			}
			Matcher f = FIXED.matcher(line);
			if (f.find()) k.fixedName = f.group(2);
			// Only a call written whole on one line is read here. A call spread over several
			// lines, made inside a loop or made through a helper method is missed. Pycatshoo
			// itself runs the Python constructors and records every call they make.
			Matcher m = CALL.matcher(line);
			if (m.find()) call(k, m.group(1), m.group(2), m.group(3), args(m.group(4)));
		}
	}

	/** One Pycatshoo call "lhs = qualifier.fn(args)" of a class's code. */
	private void call(KbClass k, String lhs, String qual, String fn, List<String> a) {
		Decl q = qual == null ? null : k.pyVars.get(qual);
		Decl d = null;
		int n = a.size();
		switch (fn) {
		case "addVariable":
			if (n < 2) return;
			d = new Decl('v', lit(a.get(0)));
			if (n >= 3) d.type = 1 + List.of("t_bool", "t_int", "t_float", "t_double", "t_complex", "t_string")
					.indexOf(a.get(1).substring(a.get(1).lastIndexOf('.') + 1));
			d.init = lit(a.get(n >= 3 ? 2 : 1));
			break;
		case "addReference":
		case "addMessageBox":
		case "addAutomaton":
			if (n < 1) return;
			d = new Decl(fn.equals("addReference") ? 'r' : fn.equals("addMessageBox") ? 'b' : 'a', lit(a.get(0)));
			break;
		case "addMessageBoxExport":
		case "addMessageBoxImport":
			if (n == 3) box(k, k.find('b', lit(a.get(0))), fn.endsWith("Export"), a.get(1), a.get(2));
			return;
		case "addExport":
		case "addImport":
			if (n == 2) box(k, q, fn.equals("addExport"), a.get(0), a.get(1));
			return;
		case "addState":
			if (n < 1) return;
			d = new Decl('s', lit(a.get(n == 3 ? 1 : 0)));
			d.aut = n == 3 ? k.find('a', lit(a.get(0))) : (q != null && q.kind == 'a') ? q : null;
			if (d.aut == null) {
				// States outside any automaton share one unnamed automaton per class.
				d.aut = k.find('a', "");
				if (d.aut == null) k.decls.add(d.aut = new Decl('a', ""));
			}
			d.index = n >= 2 ? number(a.get(n - 1), d.aut.states.size()) : d.aut.states.size();
			d.aut.states.add(d);
			break;
		case "addTransition":
			if (n < 1 || q == null || q.kind != 's') return;
			d = new Decl('t', lit(a.get(0)));
			d.start = q;
			break;
		case "addTarget":
			Decl st = n < 1 ? null : k.pyVars.get(a.get(0));
			if (q == null || q.kind != 't' || st == null) return;
			q.targets.add(st);
			String type = n > 1 ? a.get(1).toLowerCase() : "";
			q.targetTypes.add(type.contains("fail") || type.contains("fault") ? 2 : type.contains("rep") ? 3 : 1);
			return;
		case "setInitState":
			if (q != null && n == 1 && k.pyVars.get(a.get(0)) != null) q.initState = k.pyVars.get(a.get(0));
			return;
		case "setDistLaw":
			if (q == null || n < 1 || a.get(0).indexOf('(') < 0) return;
			List<String> la = args(a.get(0).substring(a.get(0).indexOf('(') + 1));
			if (!la.isEmpty() && la.get(0).equals("self")) la.remove(0);
			if (la.isEmpty()) return;
			q.law = lit(la.get(0).substring(la.get(0).lastIndexOf('.') + 1));
			q.lawArgs = new ArrayList<>();
			for (String s : la.subList(1, la.size())) q.lawArgs.add(k.pyVars.containsKey(s) ? k.pyVars.get(s).name : s);
			return;
		// Any other call is ignored in this stub, such as setting a transition's condition or
		// adding a sensitive or start method. Pycatshoo applies those calls, so behaviour that
		// rests on them never appears here.
		default:
			return;
		}
		k.decls.add(d);
		if (lhs != null) k.pyVars.put(lhs, d);
	}

	private static void box(KbClass k, Decl box, boolean export, String pyVar, String alias) {
		if (box == null || box.kind != 'b') return;
		Decl e = k.pyVars.get(pyVar);
		(export ? box.exports : box.imports).add(new String[] { lit(alias), e == null ? null : e.name });
	}

	/** Arguments up to the closing parenthesis, split at top-level commas. */
	static List<String> args(String s) {
		List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		int depth = 0;
		char quote = 0;
		for (char c : s.toCharArray()) {
			if (quote != 0) {
				if (c == quote) quote = 0;
			}
			else if (c == '"' || c == '\'') quote = c;
			else if (c == '(' || c == '[') depth++;
			else if ((c == ')' || c == ']') && depth-- == 0) break;
			else if (c == ',' && depth == 0) {
				out.add(b.toString().trim());
				b.setLength(0);
				continue;
			}
			b.append(c);
		}
		if (!b.toString().isBlank()) out.add(b.toString().trim());
		return out;
	}

	/** A Python literal without its quotes. */
	static String lit(String s) {
		return s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '\'') ? s.substring(1, s.length() - 1) : s;
	}

	private static long number(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		}
		catch (NumberFormatException e) {
			return dflt;
		}
	}
}
