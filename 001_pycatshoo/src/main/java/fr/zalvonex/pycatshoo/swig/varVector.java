/*
 * Wraps a native vector of IVariable handles in the java.util.List interface. Size, indexing,
 * insertion and removal all delegate through JPycatshooJNI using the native pointer held here.
 * AbstractList derives iterators and the other list operations from these calls. Each add, remove
 * and range removal increments modCount so open iterators detect the change.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class varVector extends AbstractList<IVariable> implements RandomAccess {
  /**
   * Native address of the wrapped vector; 0 once detached.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected varVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so native calls receive a zero pointer rather than failing in Java.
   */
  protected static long getCPtr(varVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Only non-owning instances actually detach here; an owned one drops its flag and throws.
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

  public varVector(IVariable[] initialElements) {
    this();
    // Reserves room for every array element up front before appending them one at a time.
    reserve(initialElements.length);

    for (IVariable element : initialElements) {
      add(element);
    }
  }

  public varVector(Iterable<IVariable> initialElements) {
    this();
    for (IVariable element : initialElements) {
      add(element);
    }
  }

  @Override
  public IVariable get(int index) {
    return doGet(index);
  }

  @Override
  public IVariable set(int index, IVariable e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(IVariable e) {
    // Always reports true, because the native append returns nothing to check.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, IVariable e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public IVariable remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    return doSize();
  }

  public varVector() {
    this(JPycatshooJNI.new_varVector__SWIG_0(), true);
  }

  public varVector(varVector other) {
    // The new native vector is built from the other vector's pointer and is owned by this wrapper.
    this(JPycatshooJNI.new_varVector__SWIG_1(varVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.varVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.varVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JPycatshooJNI.varVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JPycatshooJNI.varVector_clear(swigCPtr, this);
  }

  public varVector(int count, IVariable value) {
    this(JPycatshooJNI.new_varVector__SWIG_2(count, IVariable.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.varVector_doSize(swigCPtr, this);
  }

  private void doAdd(IVariable x) {
    JPycatshooJNI.varVector_doAdd__SWIG_0(swigCPtr, this, IVariable.getCPtr(x), x);
  }

  private void doAdd(int index, IVariable x) {
    JPycatshooJNI.varVector_doAdd__SWIG_1(swigCPtr, this, index, IVariable.getCPtr(x), x);
  }

  private IVariable doRemove(int index) {
    long cPtr = JPycatshooJNI.varVector_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IVariable(cPtr, false);
  }

  private IVariable doGet(int index) {
    long cPtr = JPycatshooJNI.varVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IVariable(cPtr, false);
  }

  private IVariable doSet(int index, IVariable val) {
    long cPtr = JPycatshooJNI.varVector_doSet(swigCPtr, this, index, IVariable.getCPtr(val), val);
    // The returned element is the one previously stored at index, wrapped without ownership; a
    // zero result becomes null.
    return (cPtr == 0) ? null : new IVariable(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.varVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
