/*
 * Represents a COM SAFEARRAY as a pointer-sized parameter whose address lives in a Java-side
 * buffer rather than native memory. When the array is read from native memory, initFromAddress
 * stores the new address, asks the COM runtime for the element VARTYPE and dimension count,
 * rebuilds a SafeArrayDescriptor to match, and loads the descriptor from that address. Writing
 * passes only the address back out. The element class, element VARTYPE and descriptor are shared
 * state that each read can replace, and clone asks the runtime for a native copy.
 */
package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.AbstractBuffer;
import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.ComplexArray;
import com.jniwrapper.DataBuffer;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Function;
import com.jniwrapper.IOPerformer;
import com.jniwrapper.MemoryAccessViolationException;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PointerParameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComFunctions;

public class SafeArray extends Parameter implements AutoDeleteParameter, PointerParameter {
    private static final Logger logger = Logger.getInstance(SafeArray.class);

    /**
     * Replaced by initDescriptor in the class constructor and on every read of a positive address,
     * so a reference held to an earlier descriptor no longer matches the array.
     */
    private SafeArrayDescriptor descriptor = new SafeArrayDescriptor();
    /**
     * Starts as VT_EMPTY and is updated from the runtime on read, or from the element class in
     * initDescriptor.
     */
    private VarType elementVarType = new VarType(VarType.VT_EMPTY);
    private Class elementType;
    /**
     * Only stored and reported by this class; it starts as true.
     */
    private boolean autoDelete = true;

    /**
     * The fresh buffer holds address 0, so isNull is true until an address is read in.
     */
    public SafeArray() {
        super(new SafeArrayPointerBuffer(), 0);
    }

    /**
     * Builds a zero-dimension descriptor for clazz while the address stays 0.
     */
    public SafeArray(Class clazz) {
        this();
        elementType = clazz;
        initDescriptor(clazz, 0);
    }

    /**
     * After the base class has read the pointer into the buffer, the isReaded flag triggers a
     * refresh of the element type and descriptor from that address.
     */
    public void acceptIOPerformer(IOPerformer ioPerformer, DataBuffer dataBuffer, int offset, boolean delay, boolean isReaded) {
        super.acceptIOPerformer(ioPerformer, dataBuffer, offset, delay, isReaded);
        if (isReaded) {
            initFromAddress(getAddress());
        }
    }

    /**
     * Addresses of zero or below are ignored, so the stored address and descriptor stay as they
     * were; reading a null pointer into an array that already held an address leaves that address
     * in place.
     */
    private void initFromAddress(long ptr) {
        if (ptr > 0) {
            this.getDataBuffer().writePointer(this.getDataBufferOffset(), ptr);

            if (descriptor == null || isNull()) {
                return;
            }
            Pointer.Void arrayPointer = new Pointer.Void(getAddress());
            Function function = ComFunctions.getInstance().getFunction("SafeArrayGetVartype");
            HResult hr = new HResult();
            VarType varType = new VarType();
            // SafeArrayGetVartype writes the element type through the pointer into varType.
            function.invoke(hr, arrayPointer, new Pointer(varType));
            // A VT_EMPTY answer is treated as an array of single bytes.
            if (varType.getValue() == VarType.VT_EMPTY) {
                varType.setValue(VarType.VT_UI1);
            }
            long varTypeNew = varType.getValue();
            long varTypeOld = elementVarType.getValue();
            elementVarType.setValue(varTypeNew);
            // The element class is recomputed only when none is known or the VARTYPE changed, so a
            // class given to the constructor survives reads of the same type; for VT_RECORD the
            // generic Structure class is dropped so the descriptor is built from the VARTYPE
            // instead.
            if (elementType == null || varTypeOld != varTypeNew) {
                elementType = Variant.getElementType(elementVarType);
                if (varTypeNew == VarType.VT_RECORD && Structure.class.equals(elementType)) {
                    elementType = null;
                }
            }
            function = ComFunctions.getInstance().getFunction("SafeArrayGetDim");
            UInt dimensions = new UInt();
            // The SafeArray itself is passed, and its write method supplies the address as the
            // argument.
            function.invoke(dimensions, this);
            initDescriptor(elementType, (int) dimensions.getValue());
            // The current address is written into a scratch buffer and read back through a Pointer
            // to the new descriptor, which loads the native SAFEARRAY header into the descriptor's
            // fields.
            Pointer ptrNew = new Pointer(descriptor);
            SafeArrayPointerBuffer buff = new SafeArrayPointerBuffer();
            write(buff, 0, false);
            ptrNew.read(buff, 0, false);
            ptrNew.setReferencedObject(null, true);
        }
    }

    /**
     * Returns the address of SafeArray structure in memory.
     *
     * @return Address of SafeArray structure in memory.
     */
    public final long getAddress() {
        return this.getDataBuffer().readPointer(this.getDataBufferOffset());
    }

    public boolean isNull() {
        return getAddress() == 0L;
    }

    public final int getVarType() {
        return (int) elementVarType.getValue();
    }

    /**
     * A known clazz fixes both the VARTYPE and the layout; with null, the layout comes from the
     * VARTYPE already stored, such as the one just read from the runtime.
     */
    private void initDescriptor(Class clazz, int dimensions) {
        descriptor = new SafeArrayDescriptor();
        elementType = clazz;
        if (elementType != null) {
            elementVarType.setValue(Variant.getVariantType(clazz));
        }
        if (elementType != null) {
            descriptor.initArray(elementType, dimensions);
        } else {
            descriptor.initFromVarType((int) elementVarType.getValue(), dimensions);
        }
    }

    /**
     * Only the address is written; the descriptor's contents are never sent to native memory from
     * here.
     */
    public void write(DataBuffer buffer, int offset, boolean ignored) throws MemoryAccessViolationException {
        buffer.writePointer(offset, this.getAddress());
    }

    public void read(DataBuffer buffer, int offset, boolean ignored) throws MemoryAccessViolationException {
        this.initFromAddress(buffer.readPointer(offset));
    }

    /**
     * The parameter occupies one pointer, since it stands for a pointer to the SAFEARRAY rather
     * than the structure itself.
     */
    public int getLength() {
        return Pointer.POINTER_LENGTH;
    }

    public String getDebugInfo() {
        return "SafeArray, address = 0x" + Long.toHexString(getAddress()).toUpperCase();
    }

    /**
     * SafeArrayCopy writes the new array's address through a pointer to sa, whose read then
     * refreshes sa from that address; ComException.checkResult receives the HRESULT before sa is
     * returned.
     */
    public Object clone() {
        Function function = ComFunctions.getInstance().getFunction("SafeArrayCopy");
        HResult hr = new HResult();
        SafeArray sa = new SafeArray();
        function.invoke(hr, this, new Pointer(sa));
        ComException.checkResult(hr);
        return sa;
    }

    public void setAutoDelete(boolean autoDeletable) {
        this.autoDelete = autoDeletable;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    /**
     * Keeps the single address in a Java long instead of native memory; index 0 is the only
     * position used, and assertZero is called on every index.
     */
    private static final class SafeArrayPointerBuffer extends AbstractBuffer {
        private long ptr;

        public SafeArrayPointerBuffer() {
        }

        public final long readPointer(int index) {
            this.assertZero(index);
            return ptr;
        }

        public final void writePointer(int index, long value) {
            this.assertZero(index);
            ptr = value;
        }
    }

    /**
     * Mirrors the SAFEARRAY header in its native field order: dimension count, feature flags,
     * element size, lock count, data pointer, then one bound per dimension.
     */
    public static final class SafeArrayDescriptor extends Structure {
        private UInt16 dimensionCount = new UInt16();  /* Count of dimensions */
        private UInt16 features = new UInt16();  /* Flags used by the array */
        private UInt32 elementSize = new UInt32();  /* Size of an element of the array */
        private UInt32 lockCount = new UInt32();  /* Number of times the array has been locked without corresponding unlock */
        private ExternalArrayPointer dataPointer = null;  /* Pointer to the data */
        private ComplexArray bounds = null; /* One bound for each dimension */

        public SafeArrayDescriptor() {
            this.initFromVarType(VarType.VT_EMPTY, 0);
        }

        private SafeArrayDescriptor(SafeArrayDescriptor this_) {
            this();
            this.initFrom(this_);
        }

        /**
         * Rejects negative dimension counts and a VARTYPE equal to Variant.UNSUPPORTED_TYPE, then
         * builds the layout from the element class that Variant maps the VARTYPE to.
         */
        final void initFromVarType(int varType, int dimensions) {
            if (dimensions < 0) {
                throw new IllegalArgumentException("Invalid dimensions of array");
            }
            Class clazz = Variant.getElementType(new VarType(varType));
            if (varType == Variant.UNSUPPORTED_TYPE) {
                throw new IllegalArgumentException("Class " + clazz + " is not supported in SafeArray.");
            }

            this.initArray(clazz, dimensions);
        }

        /**
         * A null class falls back to UInt8 elements. The data pointer refers to a zero-length
         * array and the bounds array is rebuilt with one SafeArrayBound per dimension, so the
         * field list is registered again on each call; the final 8 is passed as the structure
         * alignment.
         */
        final void initArray(Class clazz, int dimensions) {
            PrimitiveArray array = new PrimitiveArray(clazz == null ? UInt8.class : clazz, 0);
            dataPointer = new ExternalArrayPointer(array);
            bounds = new ComplexArray(new SafeArrayBound(), dimensions);
            init(new Parameter[]{
                     dimensionCount,
                     features,
                     elementSize,
                     lockCount,
                     dataPointer,
                     bounds
                    }, (short) 8);
        }

        public final Object clone() {
            return new SafeArrayDescriptor(this);
        }
    }
}
