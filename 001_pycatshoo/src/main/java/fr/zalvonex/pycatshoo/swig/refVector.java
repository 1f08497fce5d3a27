/*
 * Adapts a native list of IReference handles to java.util.List. Each List operation calls a
 * private do-method that forwards swigCPtr and this to a JPycatshooJNI function. The list itself,
 * its length and its capacity exist only on the native side. Structural changes increment
 * AbstractList's modCount before calling native code, keeping fail-fast iteration intact. Every
 * element returned is a new IReference wrapper that does not own its target, or null for a 0
 * address.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class refVector extends AbstractList<IReference> implements RandomAccess {
  /**
   * Native list address, passed unchanged to JNI by the instance methods; 0 after delete()
   * detaches it.
   */
  private transient long swigCPtr;
  /**
   * Lists built by the public constructors are owned; delete() will not release an owned list.
   */
  protected transient boolean swigCMemOwn;

  protected refVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(refVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * With ownership, the flag is cleared and the call throws before swigCPtr is touched, so a later
   * call detaches it. Without ownership, the address is reset right away.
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

  public refVector(IReference[] initialElements) {
    this();
    // Sizing storage to the array before adding; two references give reserve(2), then two adds and
    // modCount 2.
    reserve(initialElements.length);

    for (IReference element : initialElements) {
      add(element);
    }
  }

  public refVector(Iterable<IReference> initialElements) {
    this();
    for (IReference element : initialElements) {
      add(element);
    }
  }

  @Override public IReference get(int index) {
    return doGet(index);
  }

  /**
   * set leaves modCount unchanged because it alters no length.
   */
  @Override public IReference set(int index, IReference e) {
    return doSet(index, e);
  }

  @Override public boolean add(IReference e) {
        modCount++;
        doAdd(e);
        return true;
  }

  @Override public void add(int index, IReference e) {
        modCount++;
        doAdd(index, e);
  }

  /**
   * modCount rises before the native removal so that stale iterators fail on their next step.
   */
  @Override public IReference remove(int index) {
       modCount++;
        return doRemove(index);
  }

  @Override protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
  }

  @Override public int size() {
    return doSize();
  }
  public refVector() {
    this(JPycatshooJNI.new_refVector__SWIG_0(), true);
  }

  public refVector(refVector other) {
    // Copies other's native contents into a new list owned by this wrapper.
    this(JPycatshooJNI.new_refVector__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.refVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.refVector_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JPycatshooJNI.refVector_isEmpty(swigCPtr, this);
  }

  /**
   * Goes straight to native code instead of AbstractList's default removeRange(0, size()) path.
   */
  @Override public void clear() {
    JPycatshooJNI.refVector_clear(swigCPtr, this);
  }

  public refVector(int count, IReference value) {
    this(JPycatshooJNI.new_refVector__SWIG_2(count, IReference.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.refVector_doSize(swigCPtr, this);
  }

  private void doAdd(IReference x) {
    JPycatshooJNI.refVector_doAdd__SWIG_0(swigCPtr, this, IReference.getCPtr(x), x);
  }

  private void doAdd(int index, IReference x) {
    JPycatshooJNI.refVector_doAdd__SWIG_1(swigCPtr, this, index, IReference.getCPtr(x), x);
  }

  private IReference doRemove(int index) {
    long cPtr = JPycatshooJNI.refVector_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IReference(cPtr, false);
  }

  private IReference doGet(int index) {
    long cPtr = JPycatshooJNI.refVector_doGet(swigCPtr, this, index);
    // Ownership false: the reference stays under native control even after this wrapper is
    // dropped.
    return (cPtr == 0) ? null : new IReference(cPtr, false);
  }

  private IReference doSet(int index, IReference val) {
    long cPtr = JPycatshooJNI.refVector_doSet(swigCPtr, this, index, IReference.getCPtr(val), val);
    return (cPtr == 0) ? null : new IReference(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.refVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
