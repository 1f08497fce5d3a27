/*
 * Records the layer lists left and entered when the user switches layers, under the ID
 * "LAYER_SWITCHED". The lists are kept by reference, so later changes to them show through the
 * getters.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;

import java.util.List;

/**
 * An event launched when user switch from system's data layers
 *
 */
public class LayerSwitchedEvent extends Event {

	public static final String ID = "LAYER_SWITCHED";

	private List<ILayer> from;
	private List<ILayer> to;

	public LayerSwitchedEvent(final List<ILayer> from, final List<ILayer> to) {
		super(ID);
		this.from = from;
		this.to = to;
	}

	public List<ILayer> getFromLayers() {
		return from;
	}

	public List<ILayer> getToLayers() {
		return to;
	}


}
