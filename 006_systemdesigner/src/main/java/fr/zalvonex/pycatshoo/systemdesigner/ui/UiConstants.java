/*
 * Holds the string keys that the designer UI shares between its parts. These are identifiers for
 * looking up pages, keys under which the page context stores the active selection, and one result
 * name per result kind. A page is fetched by passing its identifier to getPage, and a context
 * value such as the active profile is stored under a CONTEXT_ key through setPageContextValue, so
 * both sides must use the same constant.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui;

public class UiConstants {
	
    /**
     * Page identifiers passed to getPage; the application looks up the diagram page through
     * DIAGRAM_PAGE and the result page through RESULT_PAGE.
     */
    public static final String DIAGRAM_PAGE          = "diagram_page";
    public static final String ATTRIBUTE_PAGE        = "attribute_page";    
    public static final String OUTLINE_PAGE          = "outline_page";
    public static final String LAYER_PAGE            = "layer_page";
    public static final String PROFILE_PAGE          = "profile_page";
    public static final String Q_PAGE                = "q_page";
    public static final String HPC_CONFIG_PAGE       = "hpc_config_page";
    public static final String HPC_SIMU_PAGE         = "hpc_simu_page";
    public static final String SE_PAGE               = "se_page";
    public static final String FT_PAGE               = "ft_page";
    public static final String Q_PYTHON_CODE_PAGE    = "q_python_code_page";
    public static final String IND_PAGE              = "ind_page";
    public static final String STOP_PAGE             = "stop_page";
    public static final String MONIT_PAGE            = "monit_page";
    public static final String FILTER_PAGE           = "filter_page";
    public static final String SIMU_PAGE             = "simu_page";
    public static final String RESULT_PAGE           = "result_page";
    public static final String PROCESSING_PAGE       = "processing_page";
    public static final String SOURCE_BDC_PAGE       = "source_bdc_page";
    public static final String SOURCE_SYSTEM_PAGE    = "source_system_page";
    public static final String SOURCE_QPARAM_PAGE    = "source_qparam_page";
    public static final String SOURCE_PPARAM_PAGE    = "source_pparam_page";
    public static final String SOURCE_Q_PAGE         = "source_q_page";

    /**
     * Page context keys; the stored key is the string value, which can differ from the constant
     * name, e.g. CONTEXT_ACTIVE_QUANTIFICATION is "current_quantification".
     */
    public static final String CONTEXT_ACTIVE_PAGE              = "active_page";
    public static final String CONTEXT_VISIBLE_LAYERS           = "visible_layers";
    public static final String CONTEXT_ACTIVE_LAYER             = "active_layer";
    public static final String CONTEXT_ACTIVE_QUANTIFICATION    = "current_quantification";
    public static final String CONTEXT_ACTIVE_SEQ_EXPLO         = "current_seq_explo";
    public static final String CONTEXT_ACTIVE_FT                = "current_ft";
    public static final String CONTEXT_ACTIVE_PROFILE           = "current_profile";
    public static final String CONTEXT_ACTIVE_PROCESSING        = "current_processing";
    public static final String CONTEXT_ACTIVE_MDP               = "current_MDP";

	/**
	 * Result names, one each for the FT, Q, SE and MDP kinds that also have page and context
	 * constants above.
	 */
	public static final String RESULT_FILE_FT = "ftResult";
	public static final String RESULT_FILE_Q = "simuResult";
	public static final String RESULT_FILE_SE = "seqexpResult";
	public static final String RESULT_FILE_MDP = "mdpResult";
}
