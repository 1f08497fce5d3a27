/*
 * Wraps a native transition of the kind listed by CSystem and CComponent and passed back to
 * CSystem.setTransPlanning. It reports names, start and end times, the start state, the
 * distribution law and the output state index. Per-target data is read with a long index,
 * alongside targetCount().
 */
package fr.zalvonex.pycatshoo.swig;

public class ITransition {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ITransition(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITransition obj) {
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
  }

  public String basename() {
    return JPycatshooJNI.ITransition_basename(swigCPtr, this);
  }

  public String name() {
    return JPycatshooJNI.ITransition_name(swigCPtr, this);
  }

  public String parentName() {
    return JPycatshooJNI.ITransition_parentName(swigCPtr, this);
  }

  /**
   * Both object getters, distLaw() and startState(), return null for a zero handle and otherwise a
   * non-owning wrapper. Deleting the returned IDistLaw or IState therefore only zeroes its handle.
   */
  public IDistLaw distLaw() {
    long cPtr = JPycatshooJNI.ITransition_distLaw(swigCPtr, this);
    return (cPtr == 0) ? null : new IDistLaw(cPtr, false);
  }

  public IState startState() {
    long cPtr = JPycatshooJNI.ITransition_startState(swigCPtr, this);
    return (cPtr == 0) ? null : new IState(cPtr, false);
  }

  public long targetCount() {
    return JPycatshooJNI.ITransition_targetCount(swigCPtr, this);
  }

  /**
   * Each per-target getter takes the same index ind and passes it unchanged to JPycatshooJNI with
   * this transition's handle.
   */
  public String targetName(long ind) {
    return JPycatshooJNI.ITransition_targetName(swigCPtr, this, ind);
  }

  public int targetType(long ind) {
    return JPycatshooJNI.ITransition_targetType(swigCPtr, this, ind);
  }

  public boolean isTargetInhibited(long ind) {
    return JPycatshooJNI.ITransition_isTargetInhibited(swigCPtr, this, ind);
  }

  public double startTime() {
    return JPycatshooJNI.ITransition_startTime(swigCPtr, this);
  }

  public double endTime() {
    return JPycatshooJNI.ITransition_endTime(swigCPtr, this);
  }

  public int indOutState() {
    return JPycatshooJNI.ITransition_indOutState(swigCPtr, this);
  }

}
