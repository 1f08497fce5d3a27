/*
 * Shows a native list of strings to Java as a java.util.List<String>. Every List method runs
 * through a private do-method that calls JPycatshooJNI with swigCPtr and this. Unlike the handle
 * lists, elements cross as plain Java String values, so no element wrappers or ownership flags
 * exist. Structural edits raise modCount before the native call, which keeps iterators fail-fast.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class stringVector extends AbstractList<String> implements RandomAccess {
  /**
   * Native list address passed to JNI by each instance method; delete() may reset it to 0.
   */
  private transient long swigCPtr;
  /**
   * Owned when a public constructor allocated the list; delete() will throw instead of releasing
   * it.
   */
  protected transient boolean swigCMemOwn;

  protected stringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(stringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When owned, ownership is dropped and an exception thrown with the address kept, so a second
   * call clears it. Non-owned wrappers clear it straight away.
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

  public stringVector(String[] initialElements) {
    this();
    // Reserving for the array first means, say, three strings cause reserve(3) and three appends,
    // ending with size 3.
    reserve(initialElements.length);

    for (String element : initialElements) {
      add(element);
    }
  }

  public stringVector(Iterable<String> initialElements) {
    this();
    for (String element : initialElements) {
      add(element);
    }
  }

  @Override public String get(int index) {
    return doGet(index);
  }

  @Override public String set(int index, String e) {
    return doSet(index, e);
  }

  @Override public boolean add(String e) {
        // modCount moves before the native append so open iterators fail fast.
        modCount++;
        doAdd(e);
        return true;
  }

  @Override public void add(int index, String e) {
        modCount++;
        doAdd(index, e);
  }

  @Override public String remove(int index) {
       modCount++;
        return doRemove(index);
  }

  /**
   * AbstractList calls this for subList(...).clear(); the range is removed in a single native
   * step.
   */
  @Override protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
  }

  @Override public int size() {
    return doSize();
  }
  public stringVector() {
    this(JPycatshooJNI.new_stringVector__SWIG_0(), true);
  }

  public stringVector(stringVector other) {
    this(JPycatshooJNI.new_stringVector__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.stringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.stringVector_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JPycatshooJNI.stringVector_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JPycatshooJNI.stringVector_clear(swigCPtr, this);
  }

  public stringVector(int count, String value) {
    // value is passed as a Java String, unlike the handle lists, which pass a native address.
    this(JPycatshooJNI.new_stringVector__SWIG_2(count, value), true);
  }

  private int doSize() {
    return JPycatshooJNI.stringVector_doSize(swigCPtr, this);
  }

  private void doAdd(String x) {
    JPycatshooJNI.stringVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, String x) {
    JPycatshooJNI.stringVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private String doRemove(int index) {
    // The native call returns a Java String directly, so no null check on an address is needed
    // here.
    return JPycatshooJNI.stringVector_doRemove(swigCPtr, this, index);
  }

  private String doGet(int index) {
    return JPycatshooJNI.stringVector_doGet(swigCPtr, this, index);
  }

  private String doSet(int index, String val) {
    return JPycatshooJNI.stringVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.stringVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
