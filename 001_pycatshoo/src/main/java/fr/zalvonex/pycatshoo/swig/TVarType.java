/*
 * Wraps a native pointer with an ownership flag, and names six variable value types as integer
 * codes 0 to 5.
 */
package fr.zalvonex.pycatshoo.swig;

public class TVarType {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TVarType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TVarType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owned pointer clears the flag and throws, leaving the pointer set; only an unowned pointer
   * is zeroed.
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

  public final static int t_bool = 0;
  public final static int t_int = 1;
  public final static int t_float = 2;
  public final static int t_double = 3;
  public final static int t_complex = 4;
  public final static int t_string = 5;

}
