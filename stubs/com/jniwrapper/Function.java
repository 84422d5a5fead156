// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Native;
import com.sun.jna.Platform;

/**
 * A native function. invoke() passes each Parameter by value (integers, pointers, floats,
 * structures and unions as C does; strings, arrays and, on Windows, composites over 8 bytes as a
 * pointer to a copy in native memory), reads back what pointers, strings and arrays refer to, and
 * stores the result in the return parameter.
 */
public class Function
{
    private com.sun.jna.Function function;

    Function(com.sun.jna.Function function) { this.function = function; }

    /** The C function at the given address. */
    public static Function forAddress(long address)
    {
        return new Function(com.sun.jna.Function.getFunction(new com.sun.jna.Pointer(address)));
    }

    /** Calls with the given calling convention from now on (1 = cdecl, else the platform default). */
    public void setCallingConvention(byte callingConvention)
    {
        function = com.sun.jna.Function.getFunction(function, Library.callFlags(callingConvention));
    }

    /**
     * Calls the function; ret may be null for void. Returns the OS error (GetLastError / errno)
     * that this call set, or 0.
     */
    public long invoke(Parameter ret, Parameter... args) { return call(function, ret, args); }

    static long call(com.sun.jna.Function function, Parameter ret, Parameter[] args)
    {
        if (args == null)
        {
            args = new Parameter[0];
        }
        Object[] values = new Object[args.length];
        DataBuffer[] buffers = new DataBuffer[args.length];
        for (int i = 0; i < args.length; i++)
        {
            values[i] = toNative(args[i], buffers, i);
        }
        Object result;
        try
        {
            Native.setLastError(0);
            result = function.invoke(returnType(ret), values);
        }
        catch (Error e)
        {
            if (String.valueOf(e.getMessage()).contains("Invalid memory access"))
            {
                throw new MemoryAccessViolationException(e.getMessage(), e);
            }
            throw e;
        }
        long lastError = Native.getLastError();
        for (int i = 0; i < args.length; i++)
        {
            Parameter p = args[i];
            if (p instanceof Pointer || p instanceof Str || p instanceof PrimitiveArray)
            {
                p.read(buffers[i], 0, false);
            }
        }
        if (ret != null)
        {
            fromNative(ret, result);
        }
        return lastError;
    }

    private static boolean byAddress(Parameter p)
    {
        return p instanceof Str || p instanceof ArrayParameter || (p instanceof CompositeParameter && p.getLength() > 8);
    }

    /** The Java value JNA passes for p; buffers[i] keeps the memory it was written to. */
    static Object toNative(Parameter p, DataBuffer[] buffers, int i)
    {
        if (p == null)
        {
            return null;
        }
        if (p instanceof Const)
        {
            return toNative(((Const) p).getValue(), buffers, i);
        }
        if (p instanceof AbstractFloat)
        {
            double v = ((AbstractFloat) p).getValue();
            return p.getLength() == 4 ? (Object) (float) v : (Object) v;
        }
        if (p instanceof Callback)
        {
            return new com.sun.jna.Pointer(((Callback) p).toPointer().getValue());
        }
        if (p instanceof CompositeParameter && !Platform.isWindows())
        {
            return ByValueStructure.of(p);
        }
        if (byAddress(p))
        {
            MemoryBuffer memory = DataBufferFactory.getInstance().allocateMemoryBuffer(Math.max(1, p.getLength()));
            p.write(memory, 0, false);
            buffers[i] = memory;
            return new com.sun.jna.Pointer(memory.getHandle());
        }
        DataBuffer buffer = DataBufferFactory.getInstance().createArrayBuffer(new byte[8]);
        p.write(buffer, 0, false);
        buffers[i] = buffer;
        boolean signed = !(p instanceof IntegerParameter) || ((IntegerParameter) p).isSigned();
        long v;
        switch (p.getLength())
        {
            case 1: v = signed ? buffer.readByte(0) : buffer.readByte(0) & 0xFFL; break;
            case 2: v = signed ? buffer.readShort(0) : buffer.readShort(0) & 0xFFFFL; break;
            case 4: v = signed ? buffer.readInt(0) : buffer.readInt(0) & 0xFFFFFFFFL; break;
            case 8: v = buffer.readLong(0); break;
            default: throw new IllegalArgumentException("Cannot pass " + p.getLength() + " bytes by value: " + p);
        }
        // On 64-bit platforms integer arguments take full 8-byte slots: widen so no stack slot
        // keeps undefined upper bytes.
        if (Native.POINTER_SIZE == 8)
        {
            return v;
        }
        switch (p.getLength())
        {
            case 1: return (byte) v;
            case 2: return (short) v;
            case 4: return (int) v;
            default: return v;
        }
    }

    static Class<?> returnType(Parameter ret)
    {
        if (ret == null)
        {
            return void.class;
        }
        if (ret instanceof CompositeParameter && (!Platform.isWindows() || ret.getLength() > 8))
        {
            return ByValueStructure.typeOf(ret);
        }
        if (ret instanceof AbstractFloat)
        {
            return ret.getLength() == 4 ? float.class : double.class;
        }
        switch (ret.getLength())
        {
            case 1: return byte.class;
            case 2: return short.class;
            case 4: return int.class;
            case 8: return long.class;
            default: throw new UnsupportedOperationException("Cannot return " + ret.getLength() + " bytes by value: " + ret);
        }
    }

    /** Stores a value JNA returned (or passed to a callback) into p. */
    static void fromNative(Parameter p, Object value)
    {
        if (value instanceof com.sun.jna.Structure || (value instanceof com.sun.jna.Pointer && p instanceof CompositeParameter))
        {
            ByValueStructure.copyTo(value, p);
            return;
        }
        if (p instanceof AbstractFloat)
        {
            ((AbstractFloat) p).setValue(((Number) value).doubleValue());
            return;
        }
        long v = value instanceof com.sun.jna.Pointer ? com.sun.jna.Pointer.nativeValue((com.sun.jna.Pointer) value)
            : value == null ? 0 : ((Number) value).longValue();
        DataBuffer buffer = DataBufferFactory.getInstance().createArrayBuffer(new byte[8]);
        switch (p.getLength())
        {
            case 1: buffer.writeByte(0, (byte) v); break;
            case 2: buffer.writeShort(0, (short) v); break;
            case 4: buffer.writeInt(0, (int) v); break;
            default: buffer.writeLong(0, v);
        }
        p.read(buffer, 0, false);
    }
}
