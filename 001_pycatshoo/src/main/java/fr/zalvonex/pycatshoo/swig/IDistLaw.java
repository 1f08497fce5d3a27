/*
 * Wraps a native object reached through ITransition.distLaw. Each of its getters makes one call to
 * JPycatshooJNI to read a name, an int type code, or a minimum or maximum delay.
 */
package fr.zalvonex.pycatshoo.swig;

public class IDistLaw {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IDistLaw(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IDistLaw obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * ITransition.distLaw creates instances without ownership, so for those this only zeroes the
   * handle, and later getter calls pass 0.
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

  public String name() {
    return JPycatshooJNI.IDistLaw_name(swigCPtr, this);
  }

  public int type() {
    return JPycatshooJNI.IDistLaw_type(swigCPtr, this);
  }

  public double delayMin() {
    return JPycatshooJNI.IDistLaw_delayMin(swigCPtr, this);
  }

  public double delayMax() {
    return JPycatshooJNI.IDistLaw_delayMax(swigCPtr, this);
  }

}
