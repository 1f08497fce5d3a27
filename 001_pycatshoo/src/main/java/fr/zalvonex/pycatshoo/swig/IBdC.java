/*
 * Wraps a native object of the kind returned by CSystem.knowledgeBase. It exposes its name,
 * basename, version and class lists, and creates components inside a given CSystem.
 */
package fr.zalvonex.pycatshoo.swig;

public class IBdC {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IBdC(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IBdC obj) {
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

  public String name() {
    return JPycatshooJNI.IBdC_name(swigCPtr, this);
  }

  public String basename() {
    return JPycatshooJNI.IBdC_basename(swigCPtr, this);
  }

  /**
   * Both the system's handle and the system object go to JPycatshooJNI. A null system becomes
   * handle 0 through CSystem.getCPtr, and a zero result becomes null instead of a wrapper. The
   * returned component is not owned by its wrapper.
   */
  public CComponent newComponent(String clName, String name, CSystem system) {
    long cPtr = JPycatshooJNI.IBdC_newComponent(swigCPtr, this, clName, name, CSystem.getCPtr(system), system);
    return (cPtr == 0) ? null : new CComponent(cPtr, false);
  }

  public stringVector classes() {
    return new stringVector(JPycatshooJNI.IBdC_classes(swigCPtr, this), true);
  }

  public stringVector parentClasses(String name) {
    return new stringVector(JPycatshooJNI.IBdC_parentClasses(swigCPtr, this, name), true);
  }

  public String version() {
    return JPycatshooJNI.IBdC_version(swigCPtr, this);
  }

}
