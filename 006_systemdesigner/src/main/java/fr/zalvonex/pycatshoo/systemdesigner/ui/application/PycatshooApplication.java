/*
 * Abstract base for the designer's main window. It keeps the shell, the current file path and an
 * unsaved-changes flag, and rebuilds the window title whenever one of them or the profile changes.
 * init records the module, registers the system and bdc domains and the command handlers, and then
 * builds the page context. Building it reads the bdc, completes it through the native layer,
 * creates an empty system and attaches the shared modification listener to that system's resource.
 * The listener marks the model modified on every add, change or removal and fires asynchronous
 * events so pages can refresh. Subclasses supply the part visibility methods.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.application;

import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceModificationListener;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.swt.core.handler.SwtCommandHandlerFactory;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.property.ProfilePortProperty;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.FTModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.QModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SEModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SystemModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.SystemDiagramPage;
import fr.zalvonex.pycatshoo.util.BdcFileReader;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

public abstract class PycatshooApplication extends PycatshooPage {

    /**
     * Static slot returned by getInstance and read by commands such as ImportParamCommand; nothing
     * in this class assigns it.
     */
    protected static PycatshooApplication instance;
    
    public static PycatshooApplication getInstance() {
        return instance;
    }
    
    protected Shell shell;
    
    @Override
    public Shell getShell() {
        return shell;
    }

    public void setShell(Shell shell) {
        this.shell = shell;
    }

    /**
     * Unsaved-change flag; setModified also rebuilds the title, so changes should go through it
     * rather than the field.
     */
    protected boolean modified = false;
    
    /**
     * Returns true when the caller should abort, which happens only when there are unsaved changes
     * and the user declines to continue; with no changes it returns false without asking.
     */
    public boolean checkModified() {
		if (isModified()) {
			return !SwtUtil.confirm("Unsaved Modifications", "The current system contains unsaved modifications. Continue?", getShell());
		}
		return false;
	}

	/**
	 * Shows an error and returns true while SystemUtil reports an interactive simulation; the load
	 * and new commands test this before checkModified, so no unsaved-changes question is asked
	 * during a simulation.
	 */
	public boolean checkSimulating() {
		if (SystemUtil.isSimulating()) {
			SwtUtil.showError("This operation is forbidden during interactive simulation", getShell());
			return true;
		}
		return false;
	}
	
	protected ModuleDesc module;
    
	/**
	 * Needs module (set by init) and a shell, both dereferenced here. Example: module "m", no
	 * file, modified gives "Pycatshoo System Designer <version> [m] (*new)", because the star is
	 * appended right after the opening parenthesis.
	 */
	protected void updateTitle() {
		String title = "Pycatshoo System Designer " + Config.version + " [" + module.name + "]";
		title += " (";
		String file = (filePath != null ? filePath : "new");
		title = isModified() ? title + "*" : title;
		title += file + ")";
		IProfile profile = getProfile();
		if (profile != null) {
			title += ", Profile '" + profile.getName() + '"';
		}
		getShell().setText(title);
    }
	
    
    public boolean isModified() {
        return modified;
    }
    
    public void setModified(boolean value) {
    	modified = value;
    	updateTitle();
    }
 
    /**
     * Always asks before exiting and returns true only if the user confirms. When the system or
     * the HPC configuration has unsaved changes, the warning names the system if it is modified
     * and otherwise the HPC configuration.
     */
    public boolean canClose() {
		if (isModified() || Config.HPCModified()) {
			if (SwtUtil.confirm("Confirmation",
					"The " + (isModified() ? "system contains" : "HPC configurations contain") + " unsaved modifications\nExit anyway ?",
					getShell())) {
				return true;
			}
		} else if (SwtUtil.confirm("Confirmation", "Do you want to exit?", getShell())) {
			return true;
		}
		return false;
	}
    
	protected String filePath;
	
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * For a non-empty path, ProfilePortProperty's relative directory becomes the file's parent,
	 * e.g. /data/a.psd gives /data; a bare name such as a.psd has no parent, so null is passed as
	 * for an empty path.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	    if(this.filePath != null && filePath.length() > 0) {
	        ProfilePortProperty.setRelDir(new File(filePath).getParentFile());
	    } else {
	        ProfilePortProperty.setRelDir(null);
	    }
		updateTitle();
	}

    @Override
    public String getId() {
        return "app";
    }

    /********* Page ***************/
    
    public SystemDiagramPage getDiagramPage() {
        return (SystemDiagramPage)getPage(UiConstants.DIAGRAM_PAGE);
    }
    
    
    @Override
    public void refreshPage() {
        // do nothing
    }
    
    /*****************************/
    
    
    protected void init(ModuleDesc module) {
    	this.module = module;
        initDomains();
        initCommandHandlers();
        createPageContext(module.name);
	}

    /**
     * Ends the JVM with status -1 when the module's bdc file is missing; it reads module, so it
     * works only after init has assigned it.
     */
    protected void checkModule() {
    	String bdcPath = PycatshooModulesUtil.getBdcPath(module.name);
    	if (!FileUtil.fileExists(bdcPath)) {
    		Logger.error("bdc '" + module.name + "' not found");
    		System.exit(-1);
    	}
    }
	
	public String getSystemType() {
	    return module.name;
	}
	
    public ModuleDesc getModule() {
        return module;
    }

    private void initDomains() {
        DomainRegistry.register(IPycatshooSystemDomain.instance);
        DomainRegistry.register(IPycatshooBdcDomain.instance);
    }

    private void initCommandHandlers() {     
        SwtCommandHandlerFactory.getInstance().register();
    }
  
    public abstract void hidePart(String partId);
    public abstract void showPart(String partId);

    public abstract void setPartVisible(String partId, boolean visible);
    
	/**
	 * Creates a new resource whose root is a system, clears and updates it, types it with the
	 * current bdc's name and builds the bdc's singletons into it. It then makes the new system
	 * current in the page context. It does not attach the modification listener; callers follow it
	 * with resetApplicationContext.
	 */
	public ISystem createNewSystem() {
		IbeeResource resource = IbeeResourceImpl.create();
		ISystem system = (ISystem) resource.create(ISystem.type);
		resource.setRoot(system);
		
        system.clear();
        system.update();        
        system.setType(getBdc().getName());
        SystemUtil.buildSingletons(system, getBdc());
        
        getPageContext().setSystem(system);
        return system;
	}

	/**
	 * The listener is added only when the resource has no listener list or its list lacks this
	 * one, so repeated calls on the same resource never register it twice.
	 */
	public void resetApplicationContext() {
		getPageContext().reset();
		IbeeResource resource = getSystem().giGetResource();
		if(resource.getModificationListener() == null 
		        || !resource.getModificationListener().contains(resourceListener)) {
	        resource.addModificationListener(resourceListener);
		}
	}

	/**
	 * A failure in completeKB is only printed; the context still keeps the bdc as read, and the
	 * system is still created and listened to.
	 */
	protected void createPageContext(String moduleName) {
	    PageContext context = new PageContext();
	    context.setApplication(this);
        context.setModuleName(moduleName);
        
        // module
        context.setBdc(BdcFileReader.readBdc(moduleName));
        try {
        	JPycatshooJNII.completeKB(context.getBdc());
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        // The context must be set before createNewSystem, which reads the bdc and stores the
        // system through it.
        setPageContext(context);
        
        // system
        createNewSystem();
        
        resetApplicationContext();
	}
	
	/**
	 * One shared listener instance; resetApplicationContext relies on its identity to avoid adding
	 * it twice.
	 */
	private ResourceModificationListener resourceListener = new ResourceModificationListener() {
        @Override
        public void removed(IElement modifiedElement) {
            setIsModified(true);
            // A removal also resets the page context and re-checks that the listener is attached.
            resetApplicationContext();
        }

        @Override
        public void modified(IElement modifiedElement, IFeature feature, Object oldValue, Object newValue) {
            setIsModified(true);
            // Only a rename of an existing component (oldValue not null, name feature) fires the
            // Q, SE and FT events; other edits only mark the system modified.
            if (oldValue != null && modifiedElement instanceof IComponent && feature == IComponent.nameFeature) {
                fireEventAsync(new QModifiedEvent(null));
                fireEventAsync(new SEModifiedEvent(null));
                fireEventAsync(new FTModifiedEvent(null));
            }
        }

        @Override
        public void added(IElement newElement) {
            setIsModified(true);
        }
	};

    /**
     * Every listener callback goes through here, so each edit rebuilds the title and fires a
     * SystemModifiedEvent asynchronously.
     */
    private void setIsModified(boolean value) {
        setModified(value);
        fireEventAsync(new SystemModifiedEvent(null));
    }
    
    public void refreshAll(boolean force) {
        super.refresh(force);        
    }
    
    public void refreshAll() {
        super.refresh(false);        
    }
    
    public void setProfile(IProfile profile) {
    	setPageContextValue(UiConstants.CONTEXT_ACTIVE_PROFILE, profile);
    	updateTitle();
    }
    
	/**
	 * Exits the JVM with status 0 at once, without consulting canClose or the modified flag.
	 */
	public void close() {
		System.exit(0);
	}

}
