/*
 * Base wrapper for named native objects. It holds the handle and the ownership flag that IVarBase
 * and IMessageBox inherit, and forwards name() and basename() to JPycatshooJNI with its own
 * handle.
 */
package fr.zalvonex.pycatshoo.swig;

public class CNamedComp {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CNamedComp(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CNamedComp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The delete() of each subclass zeroes its own handle first and then ends by calling this one.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public String basename() {
    return JPycatshooJNI.CNamedComp_basename(swigCPtr, this);
  }

  public String name() {
    return JPycatshooJNI.CNamedComp_name(swigCPtr, this);
  }

}
