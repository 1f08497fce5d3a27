/*
 * Presents a native list of CComponent handles through the java.util.List interface. Reads and
 * writes go from the public List methods to private do-methods, then to JPycatshooJNI calls that
 * receive swigCPtr and this. No element data is held in Java. Structural edits raise modCount
 * before the native call so that fail-fast iterators stay correct. Returned components are fresh
 * wrappers that do not own the native objects, and a 0 address becomes null.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class cpVector extends AbstractList<CComponent> implements RandomAccess {
  /**
   * Address of the native list; passed as is to each JNI call made by the instance methods, and 0
   * once delete() has let it go.
   */
  private transient long swigCPtr;
  /**
   * Set by the public constructors, whose lists this object created; an owned list makes delete()
   * throw.
   */
  protected transient boolean swigCMemOwn;

  protected cpVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(cpVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Owned lists trigger an exception after ownership is cleared, so only a repeat call zeroes
   * swigCPtr; non-owned lists are simply detached.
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

  public cpVector(CComponent[] initialElements) {
    this();
    // The array length is known, so storage is reserved before the adds. Five components mean
    // reserve(5) and five native appends.
    reserve(initialElements.length);

    for (CComponent element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable gives no size in advance, so elements are appended one by one without reserving.
   */
  public cpVector(Iterable<CComponent> initialElements) {
    this();
    for (CComponent element : initialElements) {
      add(element);
    }
  }

  @Override public CComponent get(int index) {
    return doGet(index);
  }

  /**
   * set keeps modCount as is, because the list length does not change.
   */
  @Override public CComponent set(int index, CComponent e) {
    return doSet(index, e);
  }

  @Override public boolean add(CComponent e) {
        modCount++;
        doAdd(e);
        return true;
  }

  @Override public void add(int index, CComponent e) {
        modCount++;
        doAdd(index, e);
  }

  @Override public CComponent remove(int index) {
       modCount++;
        return doRemove(index);
  }

  /**
   * Reached through AbstractList's subList(...).clear(), and drops the whole range with a single
   * native call.
   */
  @Override protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
  }

  @Override public int size() {
    return doSize();
  }
  public cpVector() {
    this(JPycatshooJNI.new_cpVector__SWIG_0(), true);
  }

  public cpVector(cpVector other) {
    // Makes a separate native copy of other's contents; the new wrapper owns that copy.
    this(JPycatshooJNI.new_cpVector__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.cpVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.cpVector_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JPycatshooJNI.cpVector_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JPycatshooJNI.cpVector_clear(swigCPtr, this);
  }

  public cpVector(int count, CComponent value) {
    this(JPycatshooJNI.new_cpVector__SWIG_2(count, CComponent.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.cpVector_doSize(swigCPtr, this);
  }

  private void doAdd(CComponent x) {
    JPycatshooJNI.cpVector_doAdd__SWIG_0(swigCPtr, this, CComponent.getCPtr(x), x);
  }

  private void doAdd(int index, CComponent x) {
    JPycatshooJNI.cpVector_doAdd__SWIG_1(swigCPtr, this, index, CComponent.getCPtr(x), x);
  }

  private CComponent doRemove(int index) {
    long cPtr = JPycatshooJNI.cpVector_doRemove(swigCPtr, this, index);
    // Non-owning wrapper: releasing the component is never this object's job.
    return (cPtr == 0) ? null : new CComponent(cPtr, false);
  }

  private CComponent doGet(int index) {
    long cPtr = JPycatshooJNI.cpVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CComponent(cPtr, false);
  }

  private CComponent doSet(int index, CComponent val) {
    long cPtr = JPycatshooJNI.cpVector_doSet(swigCPtr, this, index, CComponent.getCPtr(val), val);
    return (cPtr == 0) ? null : new CComponent(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.cpVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
