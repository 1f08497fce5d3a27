/*
 * Wraps a native component handle held as a long and forwards each query to JPycatshooJNI, passing
 * both the handle and this object. Collection getters wrap the returned handle in a vector object
 * created with the owning flag true. delete() only zeroes the handle for a non-owning wrapper and
 * throws for an owning one.
 */
package fr.zalvonex.pycatshoo.swig;

public class CComponent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CComponent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing component reaches JPycatshooJNI as a zero handle rather than
   * causing a NullPointerException here.
   */
  protected static long getCPtr(CComponent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper clears its flag and then throws, so the handle stays set. A second call then
   * finds the flag false and zeroes the handle.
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
    return JPycatshooJNI.CComponent_basename(swigCPtr, this);
  }

  public String name() {
    return JPycatshooJNI.CComponent_name(swigCPtr, this);
  }

  public void deleteCmp() {
    JPycatshooJNI.CComponent_deleteCmp(swigCPtr, this);
  }

  public mbVector messageBoxes() {
    return new mbVector(JPycatshooJNI.CComponent_messageBoxes(swigCPtr, this), true);
  }

  public varVector variables() {
    return new varVector(JPycatshooJNI.CComponent_variables__SWIG_0(swigCPtr, this), true);
  }

  public varVector variables(String name) {
    return new varVector(JPycatshooJNI.CComponent_variables__SWIG_1(swigCPtr, this, name), true);
  }

  public refVector references() {
    return new refVector(JPycatshooJNI.CComponent_references(swigCPtr, this), true);
  }

  public autVector automata() {
    return new autVector(JPycatshooJNI.CComponent_automata(swigCPtr, this), true);
  }

  public stVector states() {
    return new stVector(JPycatshooJNI.CComponent_states(swigCPtr, this), true);
  }

  public trVector transitions() {
    return new trVector(JPycatshooJNI.CComponent_transitions(swigCPtr, this), true);
  }

}
