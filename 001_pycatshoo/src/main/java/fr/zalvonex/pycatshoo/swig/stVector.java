/*
 * Wraps a native list of IState handles in the java.util.List interface. Public overrides call
 * private do-methods, which pass swigCPtr and this to JPycatshooJNI. Length, capacity and elements
 * therefore come from native memory on each call. Adds and removes bump modCount before acting, so
 * iterators see concurrent structural edits. States are returned as new wrappers built without
 * ownership, and a 0 address comes back as null.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class stVector extends AbstractList<IState> implements RandomAccess {
  /**
   * Native list address given to each JNI call by the instance methods; delete() can clear it to
   * 0.
   */
  private transient long swigCPtr;
  /**
   * True for lists made by the public constructors; delete() throws rather than release such a
   * list.
   */
  protected transient boolean swigCMemOwn;

  protected stVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(stVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Owned: the flag is reset and an exception raised with swigCPtr still set, so the next call
   * zeroes it. Not owned: the address is zeroed at once.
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

  public stVector(IState[] initialElements) {
    this();
    // Reserving for the array length first lets the adds fill the list without growth, e.g.
    // reserve(6) before six appends.
    reserve(initialElements.length);

    for (IState element : initialElements) {
      add(element);
    }
  }

  /**
   * The Iterable's length is unknown, so no reserve happens before appending.
   */
  public stVector(Iterable<IState> initialElements) {
    this();
    for (IState element : initialElements) {
      add(element);
    }
  }

  @Override public IState get(int index) {
    return doGet(index);
  }

  /**
   * Overwriting a slot is not structural, so modCount stays put.
   */
  @Override public IState set(int index, IState e) {
    return doSet(index, e);
  }

  @Override public boolean add(IState e) {
        modCount++;
        doAdd(e);
        return true;
  }

  @Override public void add(int index, IState e) {
        modCount++;
        doAdd(index, e);
  }

  @Override public IState remove(int index) {
       modCount++;
        return doRemove(index);
  }

  /**
   * Used by AbstractList when a subList is cleared; the native side drops the range in one call.
   */
  @Override protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
  }

  @Override public int size() {
    return doSize();
  }
  public stVector() {
    this(JPycatshooJNI.new_stVector__SWIG_0(), true);
  }

  public stVector(stVector other) {
    this(JPycatshooJNI.new_stVector__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.stVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.stVector_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JPycatshooJNI.stVector_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JPycatshooJNI.stVector_clear(swigCPtr, this);
  }

  public stVector(int count, IState value) {
    // count copies of value's address fill a new list that this wrapper owns.
    this(JPycatshooJNI.new_stVector__SWIG_2(count, IState.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.stVector_doSize(swigCPtr, this);
  }

  private void doAdd(IState x) {
    JPycatshooJNI.stVector_doAdd__SWIG_0(swigCPtr, this, IState.getCPtr(x), x);
  }

  private void doAdd(int index, IState x) {
    JPycatshooJNI.stVector_doAdd__SWIG_1(swigCPtr, this, index, IState.getCPtr(x), x);
  }

  private IState doRemove(int index) {
    long cPtr = JPycatshooJNI.stVector_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IState(cPtr, false);
  }

  private IState doGet(int index) {
    long cPtr = JPycatshooJNI.stVector_doGet(swigCPtr, this, index);
    // Non-owning wrapper, so dropping it never frees the native state.
    return (cPtr == 0) ? null : new IState(cPtr, false);
  }

  private IState doSet(int index, IState val) {
    long cPtr = JPycatshooJNI.stVector_doSet(swigCPtr, this, index, IState.getCPtr(val), val);
    return (cPtr == 0) ? null : new IState(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.stVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
