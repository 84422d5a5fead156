package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.AbstractBuffer;
import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.DataBuffer;
import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.IOPerformer;
import com.jniwrapper.Int;
import com.jniwrapper.MemoryAccessViolationException;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.NativeResource;
import com.jniwrapper.NativeResourceCollector;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.PointerParameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.StringParameter;
import com.jniwrapper.UInt;
import com.jniwrapper.WideString;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComFunctions;

import java.io.UnsupportedEncodingException;

/**
 * Represents a BSTR string parameter.
 */
public class BStr extends Parameter
        implements
        AutoDeleteParameter,
        PointerParameter,
        StringParameter {

    private static final Logger logger = Logger.getInstance(BStr.class);

    /**
     * True when the property is unset or set to "true". Only an explicit other value turns off the
     * shutdown-thread skip in freeHandle.
     */
    private static final boolean disableShutdownNpe = System.getProperty(
            "teamdev.comfyj.bstr.disable_shutdown_npe") == null || Boolean.getBoolean(
            "teamdev.comfyj.bstr.disable_shutdown_npe");

    /**
     * getLength reports the pointer size, because this parameter carries only the BSTR handle.
     */
    private static final int pointerLength = PlatformContext.getPointerLength();

    static {
        // The function fields are declared below without initializers, so the values assigned here
        // are not reset when their declarations are reached.
        ComFunctions functions = ComFunctions.getInstance();
        sysAllocString = functions.getFunction("SysAllocString");
        sysAllocStringLen = functions.getFunction("SysAllocStringLen");
        sysFreeString = functions.getFunction("SysFreeString");
        sysStringLen = functions.getFunction("SysStringLen");
        sysStringByteLen = functions.getFunction("SysStringByteLen");
    }

    /**
     * SysAllocString
     */
    private static Function sysAllocString;
    /**
     * SysAllocStringLen
     */
    private static Function sysAllocStringLen;
    /**
     * SysStringLen
     */
    private static Function sysStringLen;
    /**
     * SysStringByteLen
     */
    private static Function sysStringByteLen;
    /**
     * SysFreeString
     */
    private static Function sysFreeString;

    /**
     * Determines whether the native string is released automatically.
     */
    private boolean autoDelete = true;

    /**
     * Manages the allocated native string memory.
     */
    private BStrHandle nativeHandle = null;

    private String cachedValue = null;

    /**
     * Creates the null reference.
     */
    public BStr() {
        // The handle lives in a one-pointer PointerBuffer at offset 0 and starts as 0, the null
        // BSTR.
        super(new PointerBuffer(), 0);
    }

    /**
     * Creates the reference initialized with the value passed.
     *
     * @param value value
     */
    public BStr(String value) {
        this();
        setValue(value);
    }

    /**
     * Creates the reference initialized with the string value passed and
     * having a specified maximum length.
     *
     * @param value value
     * @param maxLength maximum length
     */
    private BStr(String value, int maxLength) {
        // Pads the value with NUL characters up to maxLength and allocates exactly maxLength
        // characters. For example, "ab" with maxLength 4 gives "ab\0\0". A null value counts as
        // "", and a value longer than maxLength is not padded.
        this();

        int length = maxLength;
        String strValue = value == null ? "" : value;

        int diff = 0;
        if (length > strValue.length()) {
            diff = length - strValue.length();
        }

        if (diff > 0) {
            StringBuffer sb = new StringBuffer(strValue);
            for (int i = 0; i < diff; i++) {
                sb.append('\0');
            }
            strValue = sb.toString();
        }

        cachedValue = strValue;

        if (nativeHandle != null) {
            nativeHandle.freeHandle();
            if (strValue != null) {
                nativeHandle.allocStringLen(strValue, length);
                writeHandle(nativeHandle.getHandle());
            } else {
                writeHandle(0);
            }
        } else {
            if (strValue != null) {
                nativeHandle = new BStrHandle(strValue, length, isAutoDelete());
                writeHandle(nativeHandle.getHandle());
                registerNativeResource();
            } else {
                writeHandle(0);
            }
        }
    }

    /**
     * Registers new native resource in the collector.
     */
    private void registerNativeResource() {
        // Only auto-deleted strings are tied to this object in the collector.
        if (isAutoDelete() && nativeHandle != null) {
            NativeResourceCollector.getInstance().addNativeResource(this, nativeHandle);
        }
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    /**
     * Also applied to an existing handle, so it decides whether the collector's release frees the
     * current string.
     */
    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
        if (nativeHandle != null) {
            nativeHandle.autoDelete = autoDelete;
        }
    }

    /**
     * @return the length of the pointer.
     */
    @Override
    public int getLength() {
        return pointerLength;
    }

    /**
     * Only a zero handle counts as null; an empty string still has a non-zero handle.
     */
    public boolean isNull() {
        long handle = readHandle();
        if (handle == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the internal string value.
     *
     * @param value independent string value
     */
    public void setValue(String value) {
        // The cache is set first, so getValue returns the value without reading native memory. Any
        // string already held is freed before the copy is allocated, even when autoDelete is off.
        // A null value leaves a zero handle.
        cachedValue = value;
        if (nativeHandle != null) {
            nativeHandle.freeHandle();
            if (value != null) {
                nativeHandle.allocString(value);
                writeHandle(nativeHandle.getHandle());
            } else {
                writeHandle(0);
            }
        } else {
            if (value != null) {
                nativeHandle = new BStrHandle(value, isAutoDelete());
                writeHandle(nativeHandle.getHandle());
                registerNativeResource();
            } else {
                writeHandle(0);
            }
        }
    }

    /**
     * Decodes the native string at most once per handle and caches it; a zero handle yields null.
     */
    public String getValue() {
        if (cachedValue != null) {
            return cachedValue;
        }
        long handle = readHandle();
        if (handle == 0L) {
            return null;
        }
        cachedValue = BStr.readString(handle);
        return cachedValue;
    }

    /**
     * Frees the internal memory buffer used to store the string.
     */
    private void freeHandle() {
        // autoDelete is cleared before freeing, so a later release by the collector cannot free
        // the same handle a second time.
        if (!isNull()) {
            if (nativeHandle != null) {
                nativeHandle.autoDelete = false;
                nativeHandle.freeHandle();
                nativeHandle = null;
                cachedValue = null;
            }
            writeHandle(0);
        }
    }

    /**
     * Frees the native string.
     */
    public final void freeBStr() {
        freeHandle();
    }

    private long readHandle() {
        return getDataBuffer().readPointer(getDataBufferOffset());
    }

    private void writeHandle(long value) {
        getDataBuffer().writePointer(getDataBufferOffset(), value);
    }

    /**
     * Writes the native BSTR handle to the specified memory buffer.
     *
     * @param dataBuffer    target buffer
     * @param offset        offset in buffer
     * @param skipTracking  skip tracking during IO operation
     */
    @Override
    public void write(DataBuffer dataBuffer, int offset, boolean skipTracking)
            throws MemoryAccessViolationException {
        // Writes only the handle, so the target refers to the same native string rather than a
        // copy.
        dataBuffer.writePointer(offset, readHandle());
    }

    /**
     * This method restores native BSTR handle from specified memory buffer.
     *
     * @param dataBuffer   data buffer to read native pointer.
     * @param offset       offset in buffer.
     * @param skipTracking skip tracking during IO operation
     */
    @Override
    public void read(DataBuffer dataBuffer, int offset, boolean skipTracking)
            throws MemoryAccessViolationException {
        // A handle read from native memory is adopted under the ownership rules of setHandle.
        setHandle(dataBuffer.readPointer(offset), skipTracking);
    }

    @Override
    public Object clone() {
        // The copy is a new native string of the same character length, so embedded NUL characters
        // survive.
        if (isNull()) {
            return new BStr();
        }
        return new BStr(getValue(), isNull() ? 0 : BStr.getPredefinedLength(readHandle()));
    }

    @Override
    public void acceptIOPerformer(IOPerformer ioPerformer,
                                  DataBuffer dataBuffer,
                                  int offset,
                                  boolean isInput,
                                  boolean skipTracking) {
        super.acceptIOPerformer(ioPerformer, dataBuffer, offset, isInput, skipTracking);
        // After input the buffer may hold a handle written by the callee, so it is adopted here.
        if (isInput) {
            // store the handle in this instance
            setHandle(readHandle(), skipTracking);
        }
    }

    /**
     * A positive handle drops the cache. When tracking, an auto-deleted BStr without a handle
     * takes ownership of the new one. If it already owns a different handle, that one is freed
     * first when autoDelete is on. A zero handle frees the owned string, and a negative value
     * changes nothing.
     */
    private void setHandle(long bstrHandle, boolean skipTracking) {
        if (bstrHandle > 0L) {
            cachedValue = null;
            if (!skipTracking) {
                if (nativeHandle == null) {
                    if (isAutoDelete()) {
                        nativeHandle = new BStrHandle(bstrHandle, isAutoDelete());
                        NativeResourceCollector.getInstance().addNativeResource(this, nativeHandle);
                    }
                } else {
                    if (bstrHandle != nativeHandle.handle) {
                        if (isAutoDelete()) {
                            nativeHandle.freeHandle();
                        }
                        nativeHandle.handle = bstrHandle;
                    }
                }
            }
            writeHandle(bstrHandle);
        } else {
            if (bstrHandle == 0L) {
                freeHandle();
            }
        }
    }

    /**
     * BSTR text is 16-bit little-endian units on Windows, which UTF-16LE matches without a
     * byte-order mark.
     */
    private static byte[] toUtf16Bytes(String value) {
        try {
            return value.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String fromUtf16Bytes(byte[] value) {
        try {
            return new String(value, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getDebugInfo() {
        return "BStr: address=0x" + Long.toHexString(readHandle()) + "; value=" + getValue();
    }

    @Override
    public String toString() {
        return getValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BStr)) {
            return false;
        }
        BStr bStrParam = (BStr)obj;
        long thisHandle = readHandle();
        long otherHandle = bStrParam.readHandle();

        // Identical handles, including two null ones, are equal without reading either string.
        // Otherwise the decoded values are compared, and two null values are equal.
        if (thisHandle == otherHandle) {
            return true;
        }
        String thisValue = getValue();
        String otherValue = bStrParam.getValue();

        if (thisValue != null) {
            return thisValue.equals(otherValue);
        }
        if (otherValue == null) {
            return true;
        }
        return false;
    };

    /**
     * Provides the length of BSTR in characters without terminating character at end of string.
     *
     * @param address address of the BSTR
     * @return length of BSTR
     */
    private static int getPredefinedLength(long address) {
        // When SysStringLen reports 0, the length is measured up to the terminator with wcslen
        // instead.
        if (address == 0) {
            throw new IllegalArgumentException("Specified handle is null");
        }
        Int lengthOut = new Int();
        sysStringLen.invoke(lengthOut, new Pointer.Void(address));
        int result = (int)(lengthOut.getValue());
        if (result == 0) {
            result = PlatformContext.wcslen(address);
        }
        return result;
    }

    /**
     * Byte length from the prefix; for example, "abc" gives 6.
     */
    static int getByteLength(long handle) {
        if (handle == 0L) {
            throw new IllegalArgumentException("Specified handle is null");
        }
        Int lengthOut = new Int();
        sysStringByteLen.invoke(lengthOut, new Pointer.Void(handle));
        return (int)lengthOut.getValue();
    }

    /**
     * Reads Java String from underlying BSTR variable.
     *
     * @param handle handle to the string which is called BSTR
     * @return read Java String
     */
    static String readString(long handle) {
        if (handle == 0L) {
            throw new IllegalArgumentException("Specified handle is null");
        }
        // Reading exactly the prefixed byte count keeps embedded NUL characters. Read failures are
        // logged and return null instead of throwing.
        final int lengthInBytes = getByteLength(handle);
        try {
            final MemoryBuffer buffer = DataBufferFactory.getInstance().createExternMemoryBuffer(handle, lengthInBytes);
            final byte[] bufferValue = buffer.readByteArray(0, lengthInBytes);
            return fromUtf16Bytes(bufferValue);
        } catch (Exception e) {
            logger.error("BStr.readString: Failed to read BSTR from handle: " + handle + "; lengthInBytes = " + lengthInBytes, e);
            return null;
        }
    }

    /**
     * Serves to manage native resourses.
     */
    private static final class BStrHandle implements NativeResource {

        /**
         * Zero means no native string is held.
         */
        private long handle;
        private boolean autoDelete = true;

        public BStrHandle(String value, boolean autoDelete) {
            allocString(value);
            this.autoDelete = autoDelete;
        }

        public BStrHandle(long handle, boolean autoDelete) {
            this.handle = handle;
            this.autoDelete = autoDelete;
        }

        public BStrHandle(String value, int maxLength, boolean autoDelete) {
            allocStringLen(value, maxLength);
            this.autoDelete = autoDelete;
        }

        /**
         * Frees BStr memory.
         *
         * @throws Throwable on error
         */
        public final void release() throws Throwable {
            // Called by the collector, and acts at most once because autoDelete is cleared
            // afterwards, even if the free was skipped.
            if (autoDelete) {
                freeHandle();
                autoDelete = false;
            }
        }

        public final long getHandle() {
            return handle;
        }

        /**
         * Creates new BStr handle and initializes it with the string value
         * passed. New memory block for the string will be allocated.
         *
         * @param value string value
         */
        public final void allocString(String value) {
            if (value == null) {
                throw new NullPointerException("Specified is null");
            }
            Pointer.Void pointer = new Pointer.Void();
            sysAllocString.invoke(pointer, new Pointer.Const(new WideString(value)));
            if (pointer.isNull()) {
                // A zero result from the allocator is reported as a ComException with a fixed
                // HRESULT.
                throw new ComException(-2147024882);
            }
            handle = pointer.getValue();
        }

        /**
         * Creates new BStr handle and initializes it with the string value
         * passed. A certain length of the new string has to be specified.
         *
         * @param value string value
         * @param maxLength string maximum length
         */
        public final void allocStringLen(String value, int maxLength) {
            if (value == null) {
                throw new NullPointerException("Specified value is null");
            }
            Pointer.Void pointer = new Pointer.Void();
            // SysAllocStringLen takes maxLength characters from these UTF-16LE bytes and adds its
            // own terminator.
            byte[] byteRepresentation = BStr.toUtf16Bytes(value);
            PrimitiveArray bytes = new PrimitiveArray(byteRepresentation);
            sysAllocStringLen.invoke(pointer, new Pointer.Const(bytes), new UInt(maxLength));

            if (pointer.isNull()) {
                throw new ComException(-2147024882);
            }
            handle = pointer.getValue();
        }

        /**
         * Frees native bstr resource.
         */
        final void freeHandle() {
            // Releasing is skipped in the JNIWrapper shutdown hook thread.
            if (disableShutdownNpe && Thread.currentThread().getName().equals("JNIWrapper.ShutdownHook")) {
                logger.debug("Skip releasing of BSTR: " + handle + " in JNIWrapper.ShutdownHook thread.");
                return;
            }
            // The handle is zeroed only after a successful free. A skipped or failing free leaves
            // it set.
            if (handle != 0L) {
                try {
                    sysFreeString.invoke(null, new Pointer.Void(handle));
                    handle = 0L;
                } catch (Throwable e) {
                    logger.error("BStr.removeInstance: Failed to release BSTR " +
                            "by handle: '" + handle + "' in Thread: " + Thread.currentThread().getName(), e);
                }
            }
        }
    }

    /**
     * This class represents pointer itself in the memory buffer.
     */
    private static final class PointerBuffer extends AbstractBuffer {
        /**
         * Stores pointer to bstr handle
         */
        private long pointerValue;

        @Override
        public final long readPointer(int offset) {
            // The buffer holds a single pointer, read and written only at offset 0.
            assertZero(offset);
            return pointerValue;
        }

        @Override
        public final void writePointer(int offset, long value) {
            assertZero(offset);
            pointerValue = value;
        }
    }
}
