package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;

/**
 * An event launched by the simulator, when a simulation is started/stoped/stepped.
 */
public class SimulationEvent extends Event {

	public static final String ID = "SIMULATION_EVT";

	public static final int STARTED = 1;
	public static final int STOPED = 2;
	public static final int STEPPED = 3;

	private int type;

	/**
	 * The type is stored unchecked; STARTED, STOPED and STEPPED are the defined values.
	 */
	public SimulationEvent(final int type) {
		super(ID);
		this.type = type;
	}

	public int getType() {
		return type;
	}


}
