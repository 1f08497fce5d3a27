/*
 * Names seven points, from before the main function to after it, and gives each a display label
 * and a one-line description through two switches. Each switch has a case for every constant, so
 * neither method returns its empty-string default for any current constant.
 */
package fr.zalvonex.pycatshoo.util;

/** Enum for python code points in system.
 *
 */
public enum PythonCodePoints {

  PRE_MAIN, SYSTEM_PARAM_LOAD, DATA_PARAM_LOAD, PRE_ANALYSIS, POST_ANALYSIS, SEQUENCES_GENERATION, POST_MAIN;

  /**
   * Labels are fixed strings, not derived from name(), so renaming a constant leaves its label
   * unchanged. A new constant without a case here would get the empty string.
   */
  public String toLabel() {
    String label = "";
    switch (this) {
      case PRE_MAIN:
        label="PRE MAIN";
        break;
      case SYSTEM_PARAM_LOAD:
        label="SYSTEM PARAM LOAD";
        break;
      case DATA_PARAM_LOAD:
        label="DATA PARAM LOAD";
        break;
      case PRE_ANALYSIS:
        label="PRE ANALYSIS";
        break;
      case POST_ANALYSIS:
        label="POST ANALYSIS";
        break;
      case SEQUENCES_GENERATION :
        label="SEQUENCES_GENERATION";
        break;
      case POST_MAIN:
        label="POST MAIN";
        break;
    }
    return label;
  }
  
  /**
   * The descriptions place each point around the main function, parameter loading and the system
   * simulation. They are display text and are not parsed anywhere in this file.
   */
  public String toDescription() {
    String label = "";
    switch (this) {
      case PRE_MAIN:
        label = "Before the main function";
        break;
      case SYSTEM_PARAM_LOAD:
        label = "After loading system parameter";
        break;
      case DATA_PARAM_LOAD:
        label = "After loading data parameter";
        break;
      case PRE_ANALYSIS:
        label = "Before system simulation";
        break;
      case POST_ANALYSIS:
        label = "After system simulation";
        break;
      case SEQUENCES_GENERATION :
        label = "Sequence Generation";
        break;
      case POST_MAIN:
        label = "After the main function";
        break;
    }
    return label;
  }
}
