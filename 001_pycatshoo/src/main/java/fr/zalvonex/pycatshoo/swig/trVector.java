/*
 * Presents a native vector of ITransition handles as a java.util.List. Each read or write passes
 * the stored native pointer, along with this wrapper, to a JPycatshooJNI call. AbstractList builds
 * iteration, indexOf and equality on top of get and size. Structural changes bump modCount so that
 * AbstractList iterators fail fast when the vector changes under them.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class trVector extends AbstractList<ITransition> implements RandomAccess {
  /**
   * Address of the native vector; 0 means no vector is attached.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected trVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, so a missing vector reaches native code as a zero pointer.
   */
  protected static long getCPtr(trVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owned vector clears its ownership flag and throws instead of freeing; a non-owning one just
   * resets its pointer to 0.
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

  public trVector(ITransition[] initialElements) {
    this();
    // Capacity for the whole array is reserved before the adds. The Iterable constructor cannot
    // know the count, so it adds without reserving.
    reserve(initialElements.length);

    for (ITransition element : initialElements) {
      add(element);
    }
  }

  public trVector(Iterable<ITransition> initialElements) {
    this();
    for (ITransition element : initialElements) {
      add(element);
    }
  }

  @Override
  public ITransition get(int index) {
    return doGet(index);
  }

  @Override
  public ITransition set(int index, ITransition e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(ITransition e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, ITransition e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public ITransition remove(int index) {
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

  public trVector() {
    this(JPycatshooJNI.new_trVector__SWIG_0(), true);
  }

  public trVector(trVector other) {
    // Builds a new native vector from the other vector's pointer; true marks the result as owned
    // by this wrapper.
    this(JPycatshooJNI.new_trVector__SWIG_1(trVector.getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.trVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.trVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JPycatshooJNI.trVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JPycatshooJNI.trVector_clear(swigCPtr, this);
  }

  public trVector(int count, ITransition value) {
    this(JPycatshooJNI.new_trVector__SWIG_2(count, ITransition.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.trVector_doSize(swigCPtr, this);
  }

  private void doAdd(ITransition x) {
    JPycatshooJNI.trVector_doAdd__SWIG_0(swigCPtr, this, ITransition.getCPtr(x), x);
  }

  private void doAdd(int index, ITransition x) {
    JPycatshooJNI.trVector_doAdd__SWIG_1(swigCPtr, this, index, ITransition.getCPtr(x), x);
  }

  private ITransition doRemove(int index) {
    long cPtr = JPycatshooJNI.trVector_doRemove(swigCPtr, this, index);
    // A zero pointer from native code becomes null. Otherwise the wrapper is created with
    // ownership false, so discarding it leaves the element in the vector.
    return (cPtr == 0) ? null : new ITransition(cPtr, false);
  }

  private ITransition doGet(int index) {
    long cPtr = JPycatshooJNI.trVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new ITransition(cPtr, false);
  }

  private ITransition doSet(int index, ITransition val) {
    long cPtr = JPycatshooJNI.trVector_doSet(swigCPtr, this, index, ITransition.getCPtr(val), val);
    return (cPtr == 0) ? null : new ITransition(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.trVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
