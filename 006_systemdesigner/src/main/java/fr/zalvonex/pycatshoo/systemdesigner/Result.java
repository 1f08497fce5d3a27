package fr.zalvonex.pycatshoo.systemdesigner;

import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;

import java.io.File;

/**
 * The result of system designer interface
 */
public class Result {

    /**
     * Pycatshoo result (sequence, minCutsets)
     */
    public IPycatshooResult pycatshooResult;

    /**
     * The result of a BDC computation
     */
    public File xmlResult;

    /**
     * The result of a BDC computation with a java transformation
     */
    public File seqXmlResult;

    /**
     * The text file result of a sequence computation
     */
    public File sequenceResult;

    /**
     * The text file result of a CutSet computation
     */
    public File minCutsetsResult;

    /**
     * The result of importance factor computation
     */
    public File impFactorsResult;

    /**
     * The result of sensitivity analysis
     */
    public File sensitivityResult;

    /**
     * The result of unavailability analysis
     */
    public File unavailabilityResult;

    /**
     * The result of unreliability analysis
     */
    public File unreliabilityResult;

    /**
     * MDP strategyResult
     */
    public File mdpStrategyResult;

    /**
     * the XSL style sheet to apply to the computation result
     */
    public File xslFile;

}
