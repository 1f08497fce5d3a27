/*
 * Wraps a native variable and is the base of IState and IAutomaton. It reads the variable's value
 * as a string, plus two int codes for the variable type and the value type.
 */
package fr.zalvonex.pycatshoo.swig;

public class IVariable extends IVarBase {
  private transient long swigCPtr;

  protected IVariable(long cPtr, boolean cMemoryOwn) {
    super(JPycatshooJNI.IVariable_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IVariable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The ownership flag swigCMemOwn lives in CNamedComp and is shared by every level. The first
   * delete() in the chain that finds it set clears it and throws.
   */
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

  public String sValue() {
    return JPycatshooJNI.IVariable_sValue(swigCPtr, this);
  }

  public int variableType() {
    return JPycatshooJNI.IVariable_variableType(swigCPtr, this);
  }

  public int valueType() {
    return JPycatshooJNI.IVariable_valueType(swigCPtr, this);
  }

}
