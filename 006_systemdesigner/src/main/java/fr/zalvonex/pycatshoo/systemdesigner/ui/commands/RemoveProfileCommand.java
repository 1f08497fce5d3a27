package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

/**
 * Commande de suppression de profil de calcul
 *
 */
public class RemoveProfileCommand implements ICommand {

    /** id de sérialisation */
    private static final long serialVersionUID = 1L;

    /** profil à supprimer */
    IProfile profile;

    /** Application pycatshoo */
    PycatshooApplication app;

    /**
     * Constructeur
     *
     * @param profile
     *            profil à supprimer
     * @param app
     *            application pycatshoo
     */
    public RemoveProfileCommand(IProfile profile, PycatshooApplication app) {
	this.profile = profile;
	this.app = app;
    }

    /**
     * {@inheritDoc}
     *
     * @see fr.zalvonex.ibee.core.command.ICommand#execute()
     */
    @Override
    public void execute() throws ExecutionException {
	// Does nothing, and asks nothing, when no profile is given or a simulation is running.
	if (profile == null || app.checkSimulating()) {
	    return;
	}

	boolean ok = SwtUtil.confirm("Remove Profile", //$NON-NLS-1$
		"Do you really want to remove profile '" + profile.getName() + "'?", app.getShell()); //$NON-NLS-1$ //$NON-NLS-2$

	if (!ok)
	    return;

	// The parent is cast to ISystem, so the profile must belong to a system when this runs.
	ISystem system = (ISystem) profile.giGetParent();
	system.removeProfile(profile);

	// The application's current profile is cleared only when it is this same instance, so it is
	// never left pointing at the removed profile.
	if (app.getProfile() == profile) {
	    app.setProfile(null);
	}
    }

}
