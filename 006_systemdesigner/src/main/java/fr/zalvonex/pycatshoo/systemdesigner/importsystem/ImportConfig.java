package fr.zalvonex.pycatshoo.systemdesigner.importsystem;

/**
 * A null system path means only the page map is read.
 */
public class ImportConfig {

    /**
     * The path of the system to import
     */
    public String importPycatshooSystemPath;

    /**
     * The path of the map to estimate the pyCATSHOO component to the corresponding system page
     */
    public String pageConfigPath;

}
