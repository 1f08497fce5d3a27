// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

/**
 * A diagram: top-level groups in drawing order.
 */
public class Diagram {

	private final List<Group> groups = new ArrayList<>();

	public void addGroup(Group g) {
		groups.add(g);
	}

	public List<Group> getGroups() {
		return groups;
	}
}
