/*
 * Exposes a natively held list of IAutomaton handles as a java.util.List, so standard collection
 * code can read and edit it. Each List method forwards to a private do-method, which passes the
 * native address in swigCPtr, along with this, to a JPycatshooJNI call. Size, contents and
 * capacity live only on the native side. Adding or removing first bumps AbstractList's modCount so
 * that open iterators notice. Elements come back as new non-owning IAutomaton wrappers, and a zero
 * address maps to null.
 */
package fr.zalvonex.pycatshoo.swig;

import java.util.AbstractList;
import java.util.RandomAccess;

public class autVector extends AbstractList<IAutomaton> implements RandomAccess {
  /**
   * Native address of the wrapped list; every instance method hands it to JNI unchanged, and
   * delete() can reset it to 0.
   */
  private transient long swigCPtr;
  /**
   * True for lists built by the public constructors, which all pass true; delete() refuses to
   * release an owned list.
   */
  protected transient boolean swigCMemOwn;

  protected autVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so callers can pass null straight through to native code.
   */
  protected static long getCPtr(autVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * For an owned list this clears the flag and throws, leaving swigCPtr set. A second call then
   * sees no ownership and only zeroes the address, as a non-owned wrapper does on its first call.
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

  public autVector(IAutomaton[] initialElements) {
    this();
    // Reserving up front lets the adds fill existing storage. For example, a 3-element array gives
    // reserve(3), then three adds, leaving size 3 and modCount 3.
    reserve(initialElements.length);

    for (IAutomaton element : initialElements) {
      add(element);
    }
  }

  public autVector(Iterable<IAutomaton> initialElements) {
    this();
    for (IAutomaton element : initialElements) {
      add(element);
    }
  }

  @Override public IAutomaton get(int index) {
    return doGet(index);
  }

  /**
   * Replacing a slot is not a structural change, so modCount is left alone here.
   */
  @Override public IAutomaton set(int index, IAutomaton e) {
    return doSet(index, e);
  }

  @Override public boolean add(IAutomaton e) {
        // Bumping modCount before the native insert makes an open iterator throw
        // ConcurrentModificationException on its next step.
        modCount++;
        doAdd(e);
        return true;
  }

  @Override public void add(int index, IAutomaton e) {
        modCount++;
        doAdd(index, e);
  }

  @Override public IAutomaton remove(int index) {
       modCount++;
        return doRemove(index);
  }

  /**
   * AbstractList sends subList(...).clear() here, so the range goes in one native call.
   */
  @Override protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
  }

  @Override public int size() {
    return doSize();
  }
  public autVector() {
    this(JPycatshooJNI.new_autVector__SWIG_0(), true);
  }

  public autVector(autVector other) {
    this(JPycatshooJNI.new_autVector__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return JPycatshooJNI.autVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JPycatshooJNI.autVector_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JPycatshooJNI.autVector_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JPycatshooJNI.autVector_clear(swigCPtr, this);
  }

  public autVector(int count, IAutomaton value) {
    this(JPycatshooJNI.new_autVector__SWIG_2(count, IAutomaton.getCPtr(value), value), true);
  }

  private int doSize() {
    return JPycatshooJNI.autVector_doSize(swigCPtr, this);
  }

  private void doAdd(IAutomaton x) {
    JPycatshooJNI.autVector_doAdd__SWIG_0(swigCPtr, this, IAutomaton.getCPtr(x), x);
  }

  private void doAdd(int index, IAutomaton x) {
    JPycatshooJNI.autVector_doAdd__SWIG_1(swigCPtr, this, index, IAutomaton.getCPtr(x), x);
  }

  private IAutomaton doRemove(int index) {
    long cPtr = JPycatshooJNI.autVector_doRemove(swigCPtr, this, index);
    // Built with ownership false, so this wrapper never releases the element it points at.
    return (cPtr == 0) ? null : new IAutomaton(cPtr, false);
  }

  private IAutomaton doGet(int index) {
    long cPtr = JPycatshooJNI.autVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IAutomaton(cPtr, false);
  }

  private IAutomaton doSet(int index, IAutomaton val) {
    long cPtr = JPycatshooJNI.autVector_doSet(swigCPtr, this, index, IAutomaton.getCPtr(val), val);
    return (cPtr == 0) ? null : new IAutomaton(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JPycatshooJNI.autVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
