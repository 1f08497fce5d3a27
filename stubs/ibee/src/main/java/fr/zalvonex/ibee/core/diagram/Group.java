// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

/**
 * Container of nodes, edges, texts and subgroups. Drawn in that order, each in insertion order.
 * A node may belong to several groups.
 */
public class Group {

	private final List<Node> nodes = new ArrayList<>();
	private final List<Edge> edges = new ArrayList<>();
	private final List<Text> texts = new ArrayList<>();
	private final List<Group> groups = new ArrayList<>();

	public void addGroup(Group g) {
		groups.add(g);
	}

	public void addNode(Node n) {
		nodes.add(n);
	}

	public void addEdge(Edge e) {
		edges.add(e);
	}

	public void addText(Text t) {
		texts.add(t);
	}

	public List<Node> getNodes() {
		return nodes;
	}

	public List<Edge> getEdges() {
		return edges;
	}

	public List<Text> getTexts() {
		return texts;
	}

	public List<Group> getGroups() {
		return groups;
	}
}
