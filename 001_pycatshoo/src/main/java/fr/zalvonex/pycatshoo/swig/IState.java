/*
 * Wraps a native state, which is a kind of IVariable, and adds only its index, returned as a long.
 */
package fr.zalvonex.pycatshoo.swig;

public class IState extends IVariable {
  private transient long swigCPtr;

  protected IState(long cPtr, boolean cMemoryOwn) {
    super(JPycatshooJNI.IState_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Zeroes this level's handle first. super.delete() then clears the IVariable, IVarBase and
   * CNamedComp handles in that order.
   */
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

  public long index() {
    return JPycatshooJNI.IState_index(swigCPtr, this);
  }

}
