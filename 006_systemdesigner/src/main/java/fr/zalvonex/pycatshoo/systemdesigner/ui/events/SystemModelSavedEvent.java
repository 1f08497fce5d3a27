/*
 * Signals that a system model was saved, under the ID "SYSTEM_SAVED". It carries the
 * PycatshooApplication instance given at construction so listeners can reach it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

/**
 * An event launched when a system model is saved
 *
 */
public class SystemModelSavedEvent extends Event {

	public static final String ID = "SYSTEM_SAVED";

	private PycatshooApplication app;

	public SystemModelSavedEvent(final PycatshooApplication app) {
		super(ID);
		this.app = app;
	}

	public PycatshooApplication getApp() {
		return app;
	}


}
