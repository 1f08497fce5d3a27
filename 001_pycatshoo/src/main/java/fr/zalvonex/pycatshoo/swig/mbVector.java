/*
 * Lets Java code treat a native list of IMessageBox handles as an ordinary java.util.List. The
 * public overrides hand the work to private do-methods, each of which calls JPycatshooJNI with
 * swigCPtr and this. The contents, length and capacity are therefore always read from native
 * memory. Insertions and removals raise modCount first, so iterators created earlier fail fast.
 * Message boxes are returned as new non-owning wrappers, and a 0 address yields null.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class mbVector extends AbstractList<IMessageBox> implements RandomAccess {
  /**
   * Native list address used by every instance method; delete() may set it to 0.
   */
  private transient long swigCPtr;
  /**
   * True when the public constructors allocated the list, which makes delete() throw instead of
   * releasing it.
   */
  protected transient boolean swigCMemOwn;

  protected mbVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so null arguments reach native code as a zero address.
   */
  protected static long getCPtr(mbVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * If this object owns the list, the flag is cleared and an exception thrown with swigCPtr
   * intact. Calling again, or calling on a non-owned list, just zeroes the address.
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

  public mbVector(IMessageBox[] initialElements) {
    this();
    // Reserving the array length means the following adds, for example 4 elements after
    // reserve(4), need no further growth.
    reserve(initialElements.length);

    for (IMessageBox element : initialElements) {
      add(element);
    }
  }

  public mbVector(Iterable<IMessageBox> initialElements) {
    this();
    for (IMessageBox element : initialElements) {
      add(element);
    }
  }

  @Override public IMessageBox get(int index) {
    return doGet(index);
  }

  @Override public IMessageBox set(int index, IMessageBox e) {
    return doSet(index, e);
  }

  @Override public boolean add(IMessageBox e) {
        // modCount changes before the native append so any live iterator reports
        // ConcurrentModificationException.
        modCount++;
        doAdd(e);
        return true;
  }

  @Override public void add(int index, IMessageBox e) {
        modCount++;
        doAdd(index, e);
  }

  @Override public IMessageBox remove(int index) {
       modCount++;
        return doRemove(index);
  }

  /**
   * Called by AbstractList for subList(...).clear(); one native call removes fromIndex up to, not
   * including, toIndex.
   */
  @Override protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
  }

  @Override public int size() {
    return doSize();
  }
  public mbVector() {
    this(JPycatshooJNI.new_mbVector__SWIG_0(), true);
  }

  public mbVector(mbVector other) {
    this(JPycatshooJNI.new_mbVector__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.mbVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.mbVector_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JPycatshooJNI.mbVector_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JPycatshooJNI.mbVector_clear(swigCPtr, this);
  }

  public mbVector(int count, IMessageBox value) {
    // Creates count native entries, each set from value's address, in a list this wrapper owns.
    this(JPycatshooJNI.new_mbVector__SWIG_2(count, IMessageBox.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.mbVector_doSize(swigCPtr, this);
  }

  private void doAdd(IMessageBox x) {
    JPycatshooJNI.mbVector_doAdd__SWIG_0(swigCPtr, this, IMessageBox.getCPtr(x), x);
  }

  private void doAdd(int index, IMessageBox x) {
    JPycatshooJNI.mbVector_doAdd__SWIG_1(swigCPtr, this, index, IMessageBox.getCPtr(x), x);
  }

  private IMessageBox doRemove(int index) {
    long cPtr = JPycatshooJNI.mbVector_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IMessageBox(cPtr, false);
  }

  private IMessageBox doGet(int index) {
    long cPtr = JPycatshooJNI.mbVector_doGet(swigCPtr, this, index);
    // Wrapper created with ownership false, so the message box is never released through it.
    return (cPtr == 0) ? null : new IMessageBox(cPtr, false);
  }

  private IMessageBox doSet(int index, IMessageBox val) {
    long cPtr = JPycatshooJNI.mbVector_doSet(swigCPtr, this, index, IMessageBox.getCPtr(val), val);
    return (cPtr == 0) ? null : new IMessageBox(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.mbVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
