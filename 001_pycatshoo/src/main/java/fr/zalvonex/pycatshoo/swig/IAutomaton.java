/*
 * Wraps a native automaton, which is a kind of IVariable, and lists its states as an stVector
 * built with the owning flag.
 */
package fr.zalvonex.pycatshoo.swig;

public class IAutomaton extends IVariable {
  private transient long swigCPtr;

  /**
   * The superclass receives the upcast handle from IAutomaton_SWIGUpcast, while this class keeps
   * the original handle for its own states() call.
   */
  protected IAutomaton(long cPtr, boolean cMemoryOwn) {
    super(JPycatshooJNI.IAutomaton_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IAutomaton obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public stVector states() {
    return new stVector(JPycatshooJNI.IAutomaton_states(swigCPtr, this), true);
  }

}
