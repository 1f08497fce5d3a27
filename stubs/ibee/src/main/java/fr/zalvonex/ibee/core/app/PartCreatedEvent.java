// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.app;

/**
 * Fired on an application when a part is added to it.
 */
public class PartCreatedEvent extends Event {

	private static final String ID = "PART_CREATED";

	private final IPart part;

	public PartCreatedEvent(IPart part) {
		super(ID);
		this.part = part;
	}

	public IPart getPart() {
		return part;
	}
}
