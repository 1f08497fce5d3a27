// Stand-in for the missing native engine PycatshooJava: only what the project's jobs reach.
package fr.zalvonex.pycatshoo.engine;

import fr.zalvonex.pycatshoo.engine.SimSystem.Component;
import fr.zalvonex.pycatshoo.engine.SimSystem.Elem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A simulation expression, compiled once against a system and evaluated on its current state. */
final class Expression {

	/** A number, and for states, automata, string variables and literals also a text. */
	private record Val(double d, String s) {
		boolean truth() {
			return Double.isNaN(d) ? s != null && !s.isEmpty() : d != 0;
		}
	}

	private interface Node {
		Val eval();
	}

	private static final Pattern TOKEN = Pattern.compile("\\s*(\\d+\\.?\\d*(?:[eE][-+]?\\d+)?|\\.\\d+|\"[^\"]*\"|'[^']*'"
			+ "|[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*|==|!=|<=|>=|&&|\\|\\||[-+*/%<>=!()])\\s*");

	private final SimSystem sys;
	private final Component comp;
	private final List<String> tokens = new ArrayList<>();
	private int pos;
	private final Node root;

	/** @throws IllegalArgumentException when the text does not parse or names something unknown */
	Expression(SimSystem sys, Component comp, String text) {
		this.sys = sys;
		this.comp = comp;
		Matcher m = TOKEN.matcher(text);
		for (int at = 0; at < text.length(); at = m.end()) {
			if (!m.region(at, text.length()).lookingAt()) throw new IllegalArgumentException("syntax error at " + text.substring(at));
			tokens.add(m.group(1));
		}
		root = or();
		if (pos < tokens.size()) throw new IllegalArgumentException("unexpected " + tokens.get(pos));
	}

	double eval() {
		return root.eval().d();
	}

	/** The next token if it is one of ops (and moves past it), else null. */
	private String take(String... ops) {
		return pos < tokens.size() && List.of(ops).contains(tokens.get(pos)) ? tokens.get(pos++) : null;
	}

	private static Val num(double d) {
		return new Val(d, null);
	}

	private Node binary(String op, Node a, Node b) {
		return () -> apply(op, a.eval(), b.eval());
	}

	private Node or() {
		Node n = and();
		while (take("||", "or") != null) n = binary("||", n, and());
		return n;
	}

	private Node and() {
		Node n = not();
		while (take("&&", "and") != null) n = binary("&&", n, not());
		return n;
	}

	private Node not() {
		if (take("!", "not") != null) {
			Node n = not();
			return () -> num(n.eval().truth() ? 0 : 1);
		}
		Node n = sum();
		String op = take("==", "=", "!=", "<", "<=", ">", ">=");
		if (op != null) n = binary(op, n, sum());
		return n;
	}

	private Node sum() {
		Node n = product();
		for (String op; (op = take("+", "-")) != null;) n = binary(op, n, product());
		return n;
	}

	private Node product() {
		Node n = unary();
		for (String op; (op = take("*", "/", "%")) != null;) n = binary(op, n, unary());
		return n;
	}

	private Node unary() {
		if (take("-") != null) {
			Node n = unary();
			return () -> num(-n.eval().d());
		}
		if (pos >= tokens.size()) throw new IllegalArgumentException("unexpected end");
		String t = tokens.get(pos++);
		char c = t.charAt(0);
		if (t.equals("(")) {
			Node n = or();
			if (take(")") == null) throw new IllegalArgumentException("missing )");
			return n;
		}
		Val v = Character.isDigit(c) || c == '.' ? num(Double.parseDouble(t))
				: c == '"' || c == '\'' ? new Val(Double.NaN, t.substring(1, t.length() - 1))
				: t.equals("True") || t.equals("true") ? num(1) : t.equals("False") || t.equals("false") ? num(0) : null;
		if (v != null) return () -> v;
		if (!Character.isLetter(c) && c != '_' && c != '$') throw new IllegalArgumentException("unexpected " + t);
		Elem e = resolve(t);
		return () -> value(e);
	}

	/** An element of the component, else "component.element". */
	private Elem resolve(String name) {
		Elem e = comp == null ? null : comp.named(name);
		int dot = name.lastIndexOf('.');
		if (e == null && dot > 0) {
			Component c = sys.comp(name.substring(0, dot));
			if (c != null) e = c.named(name.substring(dot + 1));
		}
		if (e == null) throw new IllegalArgumentException("unknown name " + name);
		return e;
	}

	private static Val value(Elem e) {
		switch (e.decl.kind) {
		case 's':
			return new Val(e.automaton().current == e ? 1 : 0, e.decl.name);
		case 'a':
			return e.current == null ? num(Double.NaN) : new Val(e.current.decl.index, e.current.decl.name);
		case 'r':
			double sum = 0;
			for (Elem v : e.links) sum += SimSystem.number(v.value);
			return num(sum);
		default:
			return new Val(SimSystem.number(e.value), e.decl.type == 6 ? e.value : null);
		}
	}

	private static Val apply(String op, Val a, Val b) {
		boolean eq = a.s() != null && b.s() != null ? a.s().equals(b.s()) : a.d() == b.d();
		switch (op) {
		case "+": return num(a.d() + b.d());
		case "-": return num(a.d() - b.d());
		case "*": return num(a.d() * b.d());
		case "/": return num(a.d() / b.d());
		case "%": return num(a.d() % b.d());
		case "==":
		case "=": return num(eq ? 1 : 0);
		case "!=": return num(eq ? 0 : 1);
		case "<": return num(a.d() < b.d() ? 1 : 0);
		case "<=": return num(a.d() <= b.d() ? 1 : 0);
		case ">": return num(a.d() > b.d() ? 1 : 0);
		case ">=": return num(a.d() >= b.d() ? 1 : 0);
		case "&&": return num(a.truth() && b.truth() ? 1 : 0);
		default: return num(a.truth() || b.truth() ? 1 : 0);
		}
	}
}
