/*
 * Wraps a native simulation system. The public constructor creates and owns one, while glSystem()
 * wraps an existing one without ownership. Instance methods forward to JPycatshooJNI with the
 * handle. Getters that return single objects give non-owning wrappers, or null for a zero handle,
 * while getters that return collections give vector wrappers built with the owning flag. Static
 * methods load knowledge bases from files and look them up by name.
 */
package fr.zalvonex.pycatshoo.swig;

public class CSystem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CSystem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CSystem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the garbage collector finalizes this wrapper, delete() runs and releases the native
   * system if the wrapper still owns it.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The other classes here throw from delete() when they own their object. An owning CSystem
   * instead releases its native object through delete_CSystem. The flag is cleared before that
   * call, so the release runs at most once, and the zeroed handle turns later delete() calls into
   * no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JPycatshooJNI.delete_CSystem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void deleteSys() {
    JPycatshooJNI.CSystem_deleteSys(swigCPtr, this);
  }

  public void loadParameters(String fileName, boolean permissive, boolean append) {
    JPycatshooJNI.CSystem_loadParameters(swigCPtr, this, fileName, permissive, append);
  }

  public CComponent newComponent(String name, String clName, String bdcName) {
    // A zero handle from the native call becomes null. Any other handle is wrapped without
    // ownership, so calling delete() on the returned component only zeroes its handle.
    long cPtr = JPycatshooJNI.CSystem_newComponent__SWIG_0(swigCPtr, this, name, clName, bdcName);
    return (cPtr == 0) ? null : new CComponent(cPtr, false);
  }

  /**
   * Same as the overload above, but without the bdcName argument.
   */
  public CComponent newComponent(String name, String clName) {
    long cPtr = JPycatshooJNI.CSystem_newComponent__SWIG_1(swigCPtr, this, name, clName);
    return (cPtr == 0) ? null : new CComponent(cPtr, false);
  }

  public void startInteractive() {
    JPycatshooJNI.CSystem_startInteractive(swigCPtr, this);
  }

  public void stopInteractive() {
    JPycatshooJNI.CSystem_stopInteractive(swigCPtr, this);
  }

  public void stepForward() {
    JPycatshooJNI.CSystem_stepForward(swigCPtr, this);
  }

  public void stepBackward() {
    JPycatshooJNI.CSystem_stepBackward(swigCPtr, this);
  }

  public void restart() {
    JPycatshooJNI.CSystem_restart(swigCPtr, this);
  }

  public double currentTime() {
    return JPycatshooJNI.CSystem_currentTime(swigCPtr, this);
  }

  public cpVector components(String name, String className) {
    return new cpVector(JPycatshooJNI.CSystem_components(swigCPtr, this, name, className), true);
  }

  public trVector activeTransitions() {
    return new trVector(JPycatshooJNI.CSystem_activeTransitions(swigCPtr, this), true);
  }

  public trVector plannedTransitions() {
    return new trVector(JPycatshooJNI.CSystem_plannedTransitions(swigCPtr, this), true);
  }

  /**
   * The transition's handle comes from ITransition.getCPtr, so a null tr reaches JPycatshooJNI as
   * handle 0.
   */
  public void setTransPlanning(ITransition tr, double date, long outind) {
    JPycatshooJNI.CSystem_setTransPlanning(swigCPtr, this, ITransition.getCPtr(tr), tr, date, outind);
  }

  public void updatePlanningInt() {
    JPycatshooJNI.CSystem_updatePlanningInt(swigCPtr, this);
  }

  public varVector variables(String name, String clName) {
    return new varVector(JPycatshooJNI.CSystem_variables(swigCPtr, this, name, clName), true);
  }

  public stVector states(String name, String clName) {
    return new stVector(JPycatshooJNI.CSystem_states(swigCPtr, this, name, clName), true);
  }

  public autVector automatons(String name, String clName) {
    return new autVector(JPycatshooJNI.CSystem_automatons(swigCPtr, this, name, clName), true);
  }

  public refVector references(String name, String className) {
    return new refVector(JPycatshooJNI.CSystem_references(swigCPtr, this, name, className), true);
  }

  public void setAccessReplace(String alias, String name) {
    JPycatshooJNI.CSystem_setAccessReplace(swigCPtr, this, alias, name);
  }

  public int addSimulationExpr(String cName, String expr) {
    return JPycatshooJNI.CSystem_addSimulationExpr(swigCPtr, this, cName, expr);
  }

  public boolean verifyForProcessing(int process) {
    return JPycatshooJNI.CSystem_verifyForProcessing(swigCPtr, this, process);
  }

  public double evalSimulationExpr(int i) {
    return JPycatshooJNI.CSystem_evalSimulationExpr(swigCPtr, this, i);
  }

  public static boolean loadKBPython(String file) {
    return JPycatshooJNI.CSystem_loadKBPython(file);
  }

  public static boolean loadKBLibrary(String file) {
    return JPycatshooJNI.CSystem_loadKBLibrary(file);
  }

  public static IBdC knowledgeBase(String name) {
    long cPtr = JPycatshooJNI.CSystem_knowledgeBase(name);
    return (cPtr == 0) ? null : new IBdC(cPtr, false);
  }

  /**
   * Wraps the shared system without ownership, so deleting this wrapper never calls
   * delete_CSystem. Returns null when JPycatshooJNI returns 0.
   */
  public static CSystem glSystem() {
    long cPtr = JPycatshooJNI.CSystem_glSystem();
    return (cPtr == 0) ? null : new CSystem(cPtr, false);
  }

  public static void terminate() {
    JPycatshooJNI.CSystem_terminate();
  }

  /**
   * Creates an owning wrapper, so delete() or finalization releases the native system it creates.
   */
  public CSystem(String name) {
    this(JPycatshooJNI.new_CSystem(name), true);
  }

}
