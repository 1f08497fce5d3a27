/*
 * Wraps a native reference as an IVarBase and adds no calls of its own. Its delete() zeroes this
 * class's handle and then runs IVarBase.delete() and CNamedComp.delete() in turn.
 */
package fr.zalvonex.pycatshoo.swig;

public class IReference extends IVarBase {
  private transient long swigCPtr;

  protected IReference(long cPtr, boolean cMemoryOwn) {
    super(JPycatshooJNI.IReference_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IReference obj) {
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
