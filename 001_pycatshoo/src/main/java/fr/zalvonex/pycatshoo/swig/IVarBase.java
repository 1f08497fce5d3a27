/*
 * Middle layer between CNamedComp and its subclasses IVariable and IReference. It adds no calls,
 * only its own handle and a delete() that zeroes that handle before CNamedComp.delete() runs.
 */
package fr.zalvonex.pycatshoo.swig;

public class IVarBase extends CNamedComp {
  private transient long swigCPtr;

  protected IVarBase(long cPtr, boolean cMemoryOwn) {
    super(JPycatshooJNI.IVarBase_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IVarBase obj) {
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

}
