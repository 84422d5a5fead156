/*
 * Holds one native COM interface pointer as a JNIWrapper Parameter, so it can be passed to and
 * received from native calls, and dispatches methods through that pointer's vtable. The pointer
 * lives in a ResourceBuffer registered with NativeResourceCollector. Its NativeReleaser calls
 * Release only while ownership is on, and posts that call to the creating thread's OleMessageLoop
 * when one is registered. Subclasses supply getIID and wrap their own slots with
 * invokeStandardVirtualMethod, which throws ComException on a negative HRESULT. Output interface
 * parameters come back through read, which adopts the returned pointer.
 */
package com.teamdev.jxdesktop.win32.com.impl;

import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.DataBuffer;
import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.FunctionCall;
import com.jniwrapper.IOPerformer;
import com.jniwrapper.MemoryAccessViolationException;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.NativeResource;
import com.jniwrapper.NativeResourceCollector;
import com.jniwrapper.NullBuffer;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.PointerParameter;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.ComRuntime;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComFunctions;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.OleMessageLoop;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the interface IID_IUnknown
 */
public class IUnknownImpl extends Parameter implements AutoDeleteParameter, PointerParameter, IUnknown {
  private static Logger logger = LoggerFactory.getLogger(IUnknownImpl.class);

  /**
   * Native pointer size. It is also this parameter's length and the size of every extern buffer
   * laid over an interface pointer.
   */
  private static final int pointerLength = PlatformContext.getPointerLength();

  /**
   * Shared null pointer that subclasses send in place of optional interface arguments given as
   * null.
   */
  protected static Pointer.Void PTR_NULL = new Pointer.Void();

  /**
   * Copied into every new buffer's releaser. When false, that releaser never calls Release for the
   * pointer.
   */
  private boolean autoDelete = true;

  /**
   * Extern buffer laid over the interface address itself, so its handle is the pointer value. It
   * is null whenever nullState is true.
   */
  private ResourceBuffer buffer;

  /**
   * First pointer-sized word at the interface address, read when a pointer is adopted. It is the
   * table that invokeVirtualMethod indexes, and is 0 while null.
   */
  private long vtable = 0;

  public static final String INTERFACE_IDENTIFIER = "{00000000-0000-0000-C000-000000000046}";

  private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

  /**
   * Thread that built this wrapper. Each NativeReleaser gets it so Release can be queued to that
   * thread's OleMessageLoop.
   */
  private Thread thread = null;

  /**
   * Starts true and turns false only when a non-zero pointer is adopted or copied.
   */
  private boolean nullState = true;

  /**
   * Reused return slot for every invokeStandardVirtualMethod call on this instance; its value is
   * copied into a fresh HResult before returning.
   */
  private HResult hResult = new HResult();

  /**
   * Every constructor chains here. So a wrapper starts null over NullBuffer, ComRuntime.initialize
   * runs before any native call, and the creating thread is recorded.
   */
  public IUnknownImpl() {
    super(NullBuffer.getInstance(), 0);
    ComRuntime.initialize();
    thread = Thread.currentThread();
  }

  /**
   * When this class is the source's class or a superclass of it, the copy shares the source's
   * native pointer. Otherwise the source is asked for this class's IID. A null source yields a
   * null copy either way.
   */
  protected IUnknownImpl(IUnknownImpl unknown) throws ComException {
    this();
    if (unknown.isNull()) {
      setNull();
      return;
    }
    if (this.getClass().isAssignableFrom(unknown.getClass())) {
      if (unknown.isNull()) {
        setNull();
        return;
      }
      if (!nullState) setNull();
      // Wraps the source's inner delegate, not its ResourceBuffer. That registers a second,
      // independent releaser for the same address.
      buffer = new ResourceBuffer(unknown.buffer.delegate, 2, autoDelete, thread, getClass().getName(), null);
      vtable = buffer.readPointer(0);
      // This extra reference balances the Release that the new buffer's releaser makes when it is
      // collected.
      unknown.addRef();
      nullState = false;
    } else {
      if (unknown instanceof IUnknown) {
        // queryInterface(this) takes the IID from this object's runtime class. The returned
        // pointer is adopted through read into this wrapper.
        unknown.queryInterface(this);
      }
    }
  }

  /**
   * Queries the given object for this class's IID. On failure autoDelete is cleared before the
   * exception leaves, so any buffer adopted so far will not have Release called on it.
   */
  public IUnknownImpl(IUnknown unknown) {
    this();
    try {
      unknown.queryInterface(getIID(), this);
    } catch (ComException e) {
      setAutoDelete(false);
      throw e;
    }
  }

  /**
   * coCreateInstance receives this wrapper as the slot for the new interface pointer. The next
   * constructor differs only by passing punkOuter instead of null.
   */
  public IUnknownImpl(ComObject comObject, ClsCtx flags) throws ComException {
    this();
    ComFunctions.coCreateInstance(comObject, null, flags, this);
  }

  public IUnknownImpl(ComObject comObject, IUnknown punkOuter, ClsCtx flags) throws ComException {
    this();
    ComFunctions.coCreateInstance(comObject, punkOuter, flags, this);
  }

  /**
   * Adopts the raw value of lpv without adding a reference. fromVoidPointer clears autoDelete, so
   * this wrapper never releases it.
   */
  public IUnknownImpl(Pointer.Void lpv) {
    this();
    fromVoidPointer(lpv);
  }

  /**
   * Interface address, or 0 when null.
   */
  private long getPointerValue() {
    return !isNull() && buffer != null ? buffer.getHandle() : 0;
  }

  public boolean isNull() {
    return nullState;
  }

  /**
   * Drops the buffer without calling Release here. The dropped ResourceBuffer is left to the
   * collector, whose releaser acts only if it still owns the pointer.
   */
  public void setNull() {
    if (!nullState) {
      nullState = true;
      buffer = null;
      vtable = 0;
    }
  }

  /**
   * Puts the interface pointer into a native argument slot. As a root parameter the pointer is
   * handed over to native code, so autoDelete is cleared and this wrapper stops owning it.
   */
  public void write(DataBuffer buffer, int offset, boolean asRoot) throws MemoryAccessViolationException {
    buffer.writePointer(offset, getPointerValue());
    if (asRoot) {
      setAutoDelete(false);
    }
  }

  /**
   * Receives an interface pointer from native code, such as the output slot of queryInterface or
   * createInstance, and makes it this wrapper's pointer.
   */
  public void read(DataBuffer buffer, int offset, boolean asRoot) throws MemoryAccessViolationException {
    adoptPointer(buffer.readPointer(offset));
    if (asRoot) {
      setAutoDelete(false);
    }
  }

  /**
   * The value is taken without a reference, so autoDelete is cleared first; adoptPointer then
   * builds a non-owning buffer. If this parameter already sits in a real data buffer, the value is
   * also written there so native code sees it.
   */
  public void fromVoidPointer(Pointer.Void lpv) {
    setAutoDelete(false);
    DataBuffer dataBuffer;
    if (((dataBuffer = getDataBuffer()) != null) && (dataBuffer != NullBuffer.getInstance())) {
      dataBuffer.writePointer(getDataBufferOffset(), lpv.getValue());
    }
    adoptPointer(lpv.getValue());
  }

  /**
   * A value that is not an IUnknownImpl is first wrapped by querying it for the IUnknown IID. The
   * resulting address is then taken over without ownership through fromVoidPointer.
   */
  public void setValue(IUnknown value) {
    IUnknownImpl unknownWrapper = (value instanceof IUnknownImpl) ? (IUnknownImpl) value : new IUnknownImpl(value);
    Pointer.Void voidPtr = new Pointer.Void();
    unknownWrapper.asVoidPointer(voidPtr);
    fromVoidPointer(voidPtr);
  }

  public void asVoidPointer(Pointer.Void lpv) {
    lpv.setValue(getPointerValue());
  }

  /**
   * Zero means a null interface. Re-adopting the current address changes nothing, so repeated
   * reads of one output value keep one buffer and one releaser. For a new address the old buffer
   * is disowned, so its releaser skips Release. The new buffer owns the pointer only if autoDelete
   * is set; for example, with autoDelete true, reading A then B leaves only B released on
   * collection.
   */
  private void adoptPointer(long pointerValue) {
    if (pointerValue == 0) {
      setNull();
      return;
    }
    // comparing handles - if handles are equal new buffer must not be created
    if (pointerValue != getPointerValue()) {
      MemoryBuffer memoryBuffer = DataBufferFactory.getInstance().createExternMemoryBuffer(pointerValue, pointerLength);
      if (buffer != null) {
        buffer.setOwnsMemory(false);
        buffer = null;
      }
      buffer = new ResourceBuffer(memoryBuffer, 2, autoDelete, thread, getClass().getName(), null);
      vtable = buffer.readPointer(0);
      nullState = false;
    }
  }

  /**
   * After the performer moves the raw bytes, the pointer is synchronized. On input the slot is
   * read and adopted; on output this pointer is written into it.
   */
  public void acceptIOPerformer(IOPerformer ioPerformer, DataBuffer dataBuffer, int offset, boolean isInput, boolean asRoot) {
    super.acceptIOPerformer(ioPerformer, dataBuffer, offset, isInput, asRoot);
    if (isInput) {
      read(dataBuffer, offset, asRoot);
    } else {
      write(dataBuffer, offset, asRoot);
    }
  }

  public int getLength() {
    return pointerLength;
  }

  public boolean isAutoDelete() {
    return autoDelete;
  }

  /**
   * Also updates the current buffer's releaser. Buffers created later pick the flag up from this
   * field in adoptPointer.
   */
  public void setAutoDelete(boolean autoDelete) {
    this.autoDelete = autoDelete;
    if (buffer != null) {
      buffer.setOwnsMemory(autoDelete);
    }
  }

  public void dumpVTBL() {
    System.out.println("----- Full interface dump");
    System.out.println("Interface: " + getClass().getName());
    System.out.println("Pointer to interface: " + Integer.toHexString((int) getPointerValue()));
    if (!isNull()) {
      System.out.println("VTBL pointer: " + Long.toHexString(vtable));
    }
    System.out.println("----- End of interface dump");
  }

  /**
   * Compares addresses after toImpl, which requeries non-plain wrappers for IUnknown. Because COM
   * identity is the IUnknown pointer, wrappers for two interfaces of one object compare equal, and
   * two null wrappers both give 0.
   */
  public static boolean isSameObject(IUnknown object1, IUnknown object2) {
    IUnknownImpl unknown1 = toImpl(object1);
    IUnknownImpl unknown2 = toImpl(object2);
    if (unknown1.getPointerValue() == unknown2.getPointerValue()) {
      return true;
    }
    return false;
  }

  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (!(obj instanceof IUnknown)) return false;

    return isSameObject(this, (IUnknown) obj);
  }

  /**
   * Hashes the IUnknown address by folding the high 32 bits into the low. For example, 0x100000010
   * XOR 0x1 is 0x100000011, which truncates to 0x11. For a non-null subclass, toImpl builds a
   * temporary wrapper holding an extra reference, which the finally block releases at once with
   * ownership off.
   */
  public int hashCode() {
    IUnknownImpl impl = toImpl(this);
    try {
      long value = impl.getPointerValue();
      return (int) (value ^ value >>> 32);
    }
    finally {
      if (!getClass().equals(IUnknownImpl.class) && !impl.isNull()) {
        impl.setAutoDelete(false);
        impl.release();
      }
    }
  }

  /**
   * Plain IUnknownImpl instances and null wrappers come back unchanged, with no new reference. Any
   * other wrapper is queried into a new IUnknownImpl that holds a reference of its own.
   */
  private static IUnknownImpl toImpl(IUnknown unknown) {
    if (unknown.getClass().equals(IUnknownImpl.class) || unknown.isNull()) {
      // returned as is, the reference counter is not incremented
      return (IUnknownImpl) unknown;
    } else if (!unknown.isNull()) {
      return new IUnknownImpl(unknown);
    }
    return (IUnknownImpl) unknown;
  }

  /**
   * @see IUnknown#queryInterface(IUnknown)
   */
  public final void queryInterface(IUnknown result) throws ComException {
    // The IID comes from the class of result, so result must be an IUnknownImpl subclass for the
    // wanted interface.
    queryInterface(((IUnknownImpl) result).getIID(), result);
  }

  /**
   * @see IUnknown#queryInterface(IID, IUnknown)
   */
  public final void queryInterface(IID iid, IUnknown result) throws ComException {
    // Slot 0. The iid is passed by address as input, and result is output-only, so its old pointer
    // is not sent; on success read adopts the new one into result.
    invokeStandardVirtualMethod(0, (byte) 2,
            new Pointer.Const(iid), new Pointer.OutOnly((Parameter) result)
    );
  }

  /**
   * @see IUnknown#addRef()
   */
  public final ULongInt addRef() {
    // Slot 1 returns the new reference count rather than an HRESULT, so the non-throwing
    // invokeVirtualMethod is used.
    ULongInt result = new ULongInt();
    invokeVirtualMethod(1, (byte) 2, result);
    return result;
  }

  /**
   * @see IUnknown#release()
   */
  public final ULongInt release() {
    // Calls Release at once and leaves autoDelete and the buffer alone. A caller that does this
    // should also clear autoDelete, as hashCode does, or the collector releases the pointer a
    // second time.
    ULongInt result = new ULongInt();
    invokeVirtualMethod(2, (byte) 2, result);
    return result;
  }

  public IID getIID() {
    return interfaceId;
  }

  /**
   * On failure the error is logged and null is returned.
   */
  public Object clone() {
    IUnknownImpl cloned = null;
    try {
      cloned = new IUnknownImpl(this);
    } catch (ComException e) {
      logger.error("", e);
    }
    return cloned;
  }

  public final String getInterfaceIdentifier() {
    return getIID().toString();
  }

  /**
   * Calls vtable slot index with this wrapper as the hidden first argument, which write turns into
   * the interface pointer. For example, three parameters become the four-element array [this, p1,
   * p2, p3]. Null parameters send only this.
   */
  protected final void invokeVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter[] parameters) {
    if (isNull()) {
      throw new IllegalStateException("The " + this.getClass().getName() + " object is null (not initialized).");
    }
    Parameter[] allParameters = new Parameter[(parameters != null ? parameters.length + 1 : 1)];
    allParameters[0] = this;

    if (parameters != null) {
      System.arraycopy(parameters, 0, allParameters, 1, parameters.length);
    }
    FunctionCall.getSharedInstance().callVirtual(vtable, index, callFlags, returnedValue, allParameters);
  }

  protected final void invokeVirtualMethod(int index, byte callFlags, Parameter returnedValue) {
    invokeVirtualMethod(index, callFlags, returnedValue, (Parameter[]) null);
  }

  protected final void invokeVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1) {
    invokeVirtualMethod(index, callFlags, returnedValue, new Parameter[]{parameter1});
  }

  protected final void invokeVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1, Parameter parameter2) {
    invokeVirtualMethod(index, callFlags, returnedValue, new Parameter[]{parameter1, parameter2});
  }

  protected final void invokeVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1, Parameter parameter2, Parameter parameter3) {
    invokeVirtualMethod(index, callFlags, returnedValue, new Parameter[]{parameter1, parameter2, parameter3});
  }

  protected final void invokeVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1, Parameter parameter2, Parameter parameter3, Parameter parameter4) {
    invokeVirtualMethod(index, callFlags, returnedValue, new Parameter[]{parameter1, parameter2, parameter3, parameter4});
  }

  public final HResult invokeStandardVirtualMethod(int index, byte callFlags, Parameter[] parameters) throws ComException {
    return invokeStandardVirtualMethod(index, callFlags, parameters, false);
  }

  /**
   * Every argument in parameters is a call argument; the HRESULT is the return value, placed in
   * the shared hResult field. Any result with the top bit set, such as 0x80000000, is negative as
   * an int and throws, unless silent is true and the caller inspects the returned copy.
   */
  public final HResult invokeStandardVirtualMethod(int index, byte callFlags, Parameter[] parameters, boolean silent) {
    invokeVirtualMethod(index, callFlags, hResult, parameters);
    int hr = (int) hResult.getValue();
    if (hr < 0 && !silent) {
      throw new ComException(hr);
    }
    return new HResult((int) hResult.getValue());
  }

  protected final HResult invokeStandardVirtualMethod(int index, byte callFlags) throws ComException {
    return invokeStandardVirtualMethod(index, callFlags, (Parameter[]) null);
  }

  /**
   * Despite its name, returnedValue is the first call argument here, as in the overloads below;
   * the HRESULT is always the return value.
   */
  protected final HResult invokeStandardVirtualMethod(int index, byte callFlags, Parameter returnedValue) throws ComException {
    return invokeStandardVirtualMethod(index, callFlags, new Parameter[]{returnedValue});
  }

  protected final HResult invokeStandardVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1) throws ComException {
    return invokeStandardVirtualMethod(index, callFlags, new Parameter[]{returnedValue, parameter1});
  }

  protected final HResult invokeStandardVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1, Parameter parameter2) throws ComException {
    return invokeStandardVirtualMethod(index, callFlags, new Parameter[]{returnedValue, parameter1, parameter2});
  }

  protected final HResult invokeStandardVirtualMethod(int index, byte callFlags, Parameter returnedValue, Parameter parameter1, Parameter parameter2, Parameter parameter3) throws ComException {
    return invokeStandardVirtualMethod(index, callFlags, new Parameter[]{returnedValue, parameter1, parameter2, parameter3});
  }

  public String getDebugInfo() {
    return "IUnknownImpl (0x" + java.lang.Long.toHexString(getPointerValue()) + ")";
  }

  /**
   * MemoryBuffer that forwards every read, write and resize to its delegate. On construction it
   * creates a NativeReleaser for the delegate's address and pairs it with this buffer in the
   * collector.
   */
  public static final class ResourceBuffer implements MemoryBuffer {
    private static NativeResourceCollector collector = NativeResourceCollector.getInstance();

    private MemoryBuffer delegate;

    private NativeReleaser resource;

    public ResourceBuffer(MemoryBuffer delegate, int callFlags, boolean autoDelete, Thread thread, String name, StackTraceElement[] trace) {
      this.delegate = delegate;
      // 2 is the vtable index of IUnknown::Release
      resource = new NativeReleaser(delegate.getHandle(), 2, autoDelete, name, null);
      // Lets the releaser queue Release to the creating thread's message loop.
      resource.setThread(thread);
      collector.addNativeResource(this, resource);
    }

    public final void setOwnsMemory(boolean autoDelete) {
      resource.setOwnsMemory(autoDelete);
    }

    public final long getHandle() {
      return delegate.getHandle();
    }

    public final int getLength() {
      return delegate.getLength();
    }

    public final void setupReallocation(long handle, int length) {
      delegate.setupReallocation(handle, length);
    }

    public final void writeByte(int offset, byte value) {
      delegate.writeByte(offset, value);
    }

    public final byte readByte(int offset) {
      return delegate.readByte(offset);
    }

    public final void writeShort(int offset, short value) {
      delegate.writeShort(offset, value);
    }

    public final short readShort(int offset) {
      return delegate.readShort(offset);
    }

    public final void writeInt(int offset, int value) {
      delegate.writeInt(offset, value);
    }

    public final int readInt(int i) {
      return delegate.readInt(i);
    }

    public final void writeLong(int offset, long value) {
      delegate.writeLong(offset, value);
    }

    public final long readLong(int offset) {
      return delegate.readLong(offset);
    }

    public final void writePointer(int offset, long value) {
      delegate.writePointer(offset, value);
    }

    public final long readPointer(int offset) {
      return delegate.readPointer(offset);
    }

    public final void writeCallbackReference(int offset, long value) {
      delegate.writeCallbackReference(offset, value);
    }

    public final long readCallbackReference(int offset) {
      return delegate.readCallbackReference(offset);
    }

    public final void writeByteArray(int offset, byte[] array, int startIndex, int length) {
      delegate.writeByteArray(offset, array, startIndex, length);
    }

    public final void readByteArray(int offset, byte[] array, int startIndex, int length) {
      delegate.readByteArray(offset, array, startIndex, length);
    }

    public final void writeByteArray(int offset, byte[] array) {
      delegate.writeByteArray(offset, array);
    }

    public final byte[] readByteArray(int offset, int length) {
      return delegate.readByteArray(offset, length);
    }

    public final void resize(int newLength) {
      delegate.resize(newLength);
    }
  }

  /**
   * Keeps the address and its vtable itself, so Release can still be called once the wrapper and
   * buffer are gone.
   */
  private final static class NativeReleaser implements NativeResource {

    private long address;

    private long vtable;

    private int releaseIndex;

    private boolean ownsMemory;

    private Thread thread;

    private String name;

    private NativeReleaser(long address, int releaseIndex, boolean ownsMemory, String name, StackTraceElement[] trace) {
      this.address = address;
      this.name = name;
      // Reads the vtable now, while the pointer is live, so free does not depend on the wrapper's
      // state later.
      vtable = DataBufferFactory.getInstance().createExternMemoryBuffer(this.address, pointerLength).readPointer(0);
      this.releaseIndex = releaseIndex;
      this.ownsMemory = ownsMemory;
    }

    public final void setOwnsMemory(boolean ownsMemory) {
      this.ownsMemory = ownsMemory;
    }

    public final void setThread(Thread thread) {
      this.thread = thread;
    }

    /**
     * If the recorded thread has a started OleMessageLoop, free is queued on it so Release runs on
     * the creating thread; a scheduling failure is logged. With no loop registered for that
     * thread, free runs on the calling thread.
     */
    public final void release() {
      if (OleMessageLoop.get(thread) != null) {
        if (OleMessageLoop.get(thread).isStarted()) {
          try {
            OleMessageLoop.get(thread).doInvokeLater(new Runnable() {
              private NativeReleaser releaser = NativeReleaser.this;

              public final void run() {
                releaser.free();
              }
            });
          } catch (Exception e) {
            logger.error("Unable release object = " + name, e);
          }
          return;
        }
      } else {
        free();
      }
    }

    /**
     * Calls Release only while ownsMemory is true and at most once, because address is zeroed
     * after the call.
     */
    private void free() {
      if (ownsMemory) {
        if ((address != 0)) {
          FunctionCall.getSharedInstance().callVirtual(vtable, releaseIndex, (byte) 2, null,
                  new Parameter[]{new Pointer.Void(address)}
          );
          address = 0;
        }
      }

    }
  }

}
