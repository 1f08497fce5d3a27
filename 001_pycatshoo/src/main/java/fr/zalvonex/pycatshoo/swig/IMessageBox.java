/*
 * Wraps a native message box, which is a kind of CNamedComp. It lists the aliases the box exports
 * and imports, and turns an alias into an exported variable or into a collection of imported
 * references.
 */
package fr.zalvonex.pycatshoo.swig;

public class IMessageBox extends CNamedComp {
  private transient long swigCPtr;

  /**
   * Keeps its own handle for the message-box calls and hands the upcast handle to CNamedComp for
   * name() and basename().
   */
  protected IMessageBox(long cPtr, boolean cMemoryOwn) {
    super(JPycatshooJNI.IMessageBox_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IMessageBox obj) {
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

  public stringVector exportedAliases() {
    return new stringVector(JPycatshooJNI.IMessageBox_exportedAliases(swigCPtr, this), true);
  }

  public IVariable exportedVariable(String aliasName) {
    // A zero handle from JPycatshooJNI gives null. Otherwise the variable is wrapped without
    // ownership, so deleting it only zeroes its handle.
    long cPtr = JPycatshooJNI.IMessageBox_exportedVariable(swigCPtr, this, aliasName);
    return (cPtr == 0) ? null : new IVariable(cPtr, false);
  }

  public stringVector importedAliases() {
    return new stringVector(JPycatshooJNI.IMessageBox_importedAliases(swigCPtr, this), true);
  }

  public refVector importedReferences(String aliasName) {
    return new refVector(JPycatshooJNI.IMessageBox_importedReferences(swigCPtr, this, aliasName), true);
  }

}
