package fr.zalvonex.pycatshoo.systemdesigner.bdc;

/**
 * Describes one module directory. Examples stays null until the loader fills it.
 */
public class ModuleDesc {

    /** path directory name */
    public String name = "";

    /** module name */
    public String bdcName = "";

    /** module path */
    public String path = "";
    
    /** module version */
    public String version = "???";

    /** module examples */
    public String[] examples = null;
    
    
}
