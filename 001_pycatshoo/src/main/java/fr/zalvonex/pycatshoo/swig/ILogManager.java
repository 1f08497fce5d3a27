/*
 * Wraps the native log manager. glLogManager() wraps it without ownership, and the instance
 * methods clear messages, read them as UTF-8 text, set the display level or raise errors through
 * JPycatshooJNI. recordMessages is static and needs no instance.
 */
package fr.zalvonex.pycatshoo.swig;

public class ILogManager {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ILogManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ILogManager obj) {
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

  public static ILogManager glLogManager() {
    // Unlike the other factory methods here, this one does not test for a zero handle, so it never
    // returns null.
    return new ILogManager(JPycatshooJNI.ILogManager_glLogManager(), false);
  }

  public static void recordMessages(boolean bRecord) {
    JPycatshooJNI.ILogManager_recordMessages(bRecord);
  }

  public void throwError(String msg, boolean bThrow) {
    JPycatshooJNI.ILogManager_throwError(swigCPtr, this, msg, bThrow);
  }

  public void clear() {
    JPycatshooJNI.ILogManager_clear(swigCPtr, this);
  }

  public String UTF8Messages() {
    return JPycatshooJNI.ILogManager_UTF8Messages(swigCPtr, this);
  }

  public void setDisplayLevel(int level) {
    JPycatshooJNI.ILogManager_setDisplayLevel(swigCPtr, this, level);
  }

  public String version() {
    return JPycatshooJNI.ILogManager_version(swigCPtr, this);
  }

}
