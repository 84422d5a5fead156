// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.Platform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JNA by-value structure that stands for a Structure or Union passed to or returned from a
 * function by value, so that libffi applies the platform's own rules. Its fields are chosen to be
 * classified like the composite: on x86-64 each 8-byte part as integer or floating point (memory
 * above 16 bytes), on arm64 1 to 4 floats or doubles as a floating-point aggregate (else integer
 * registers, a copy above 16 bytes). The composite's bytes are copied in before a call and out of
 * a returned one. Named after their shape: L = long, D = double, F = float, then a count.
 */
abstract class ByValueStructure extends com.sun.jna.Structure implements com.sun.jna.Structure.ByValue
{
    private static final Map<String, Class<?>> SHAPES = new HashMap<>();

    static
    {
        for (Class<?> type : ByValueStructure.class.getDeclaredClasses())
        {
            SHAPES.put(type.getSimpleName(), type);
        }
    }

    protected List<String> getFieldOrder() { return List.of("v"); }

    public static class F1 extends ByValueStructure { public float[] v = new float[1]; }
    public static class F2 extends ByValueStructure { public float[] v = new float[2]; }
    public static class F3 extends ByValueStructure { public float[] v = new float[3]; }
    public static class F4 extends ByValueStructure { public float[] v = new float[4]; }
    public static class D1 extends ByValueStructure { public double[] v = new double[1]; }
    public static class D2 extends ByValueStructure { public double[] v = new double[2]; }
    public static class D3 extends ByValueStructure { public double[] v = new double[3]; }
    public static class D4 extends ByValueStructure { public double[] v = new double[4]; }
    public static class L1 extends ByValueStructure { public long[] v = new long[1]; }
    public static class L2 extends ByValueStructure { public long[] v = new long[2]; }
    public static class L3 extends ByValueStructure { public long[] v = new long[3]; }
    public static class L4 extends ByValueStructure { public long[] v = new long[4]; }
    public static class L5 extends ByValueStructure { public long[] v = new long[5]; }
    public static class L6 extends ByValueStructure { public long[] v = new long[6]; }
    public static class L7 extends ByValueStructure { public long[] v = new long[7]; }
    public static class L8 extends ByValueStructure { public long[] v = new long[8]; }

    public static class LD extends ByValueStructure
    {
        public long a;
        public double b;

        protected List<String> getFieldOrder() { return List.of("a", "b"); }
    }

    public static class DL extends ByValueStructure
    {
        public double a;
        public long b;

        protected List<String> getFieldOrder() { return List.of("a", "b"); }
    }

    /** The JNA type that stands for p. */
    static Class<?> typeOf(Parameter p)
    {
        Class<?> type = SHAPES.get(shape(p));
        if (type == null)
        {
            throw new UnsupportedOperationException("Cannot pass " + p.getLength() + " bytes by value: " + p);
        }
        return type;
    }

    /** A copy of p to pass by value. */
    static com.sun.jna.Structure of(Parameter p)
    {
        com.sun.jna.Structure copy = com.sun.jna.Structure.newInstance(typeOf(p).asSubclass(com.sun.jna.Structure.class));
        byte[] bytes = Parameter.toByteArray(p);
        copy.getPointer().write(0, bytes, 0, Math.min(bytes.length, copy.size()));
        copy.read();
        return copy;
    }

    /** Stores a structure JNA returned, or the one a callback's argument points to, into p. */
    static void copyTo(Object value, Parameter p)
    {
        com.sun.jna.Pointer memory = value instanceof com.sun.jna.Structure
            ? ((com.sun.jna.Structure) value).getPointer() : (com.sun.jna.Pointer) value;
        p.read(memory.getByteArray(0, p.getLength()), 0);
    }

    private static String shape(Parameter p)
    {
        int length = p.getLength();
        char[] kinds = new char[(length + 7) / 8 * 8];
        mark(p, kinds, 0);
        StringBuilder parts = new StringBuilder();
        int floats = 0;
        for (int at = 0; at < kinds.length; at += 8)
        {
            String part = new String(kinds, at, 8).replace("\0", "");
            boolean allFloats = part.matches("F+");
            floats += allFloats ? part.length() / 4 : 0;
            parts.append(part.equals("DDDDDDDD") ? 'D' : allFloats ? 'F' : 'L');
        }
        String s = parts.toString();
        boolean x64 = Platform.isIntel() && Platform.is64Bit();
        if (!x64 && s.matches("F{1,2}"))
        {
            return "F" + floats;
        }
        if (s.matches("D{1,4}"))
        {
            return "D" + s.length();
        }
        if (x64 && length <= 16 && !s.isEmpty())
        {
            s = s.replace('F', 'D');
            return s.equals("LD") || s.equals("DL") ? s : s.charAt(0) + String.valueOf(s.length());
        }
        return "L" + s.length();
    }

    /** Marks the bytes of p: F float, D double, I anything else (a union counts as integers). */
    private static void mark(Parameter p, char[] kinds, int offset)
    {
        if (p instanceof Structure)
        {
            Parameter[] members = ((Structure) p).getMembers();
            for (int i = 0; i < members.length; i++)
            {
                mark(members[i], kinds, offset + ((Structure) p).offsetOf(i));
            }
        }
        else if (p instanceof PrimitiveArray)
        {
            for (Parameter element : ((PrimitiveArray) p).toParameterArray())
            {
                mark(element, kinds, offset);
                offset += element.getLength();
            }
        }
        else
        {
            char kind = !(p instanceof AbstractFloat) ? 'I' : p.getLength() == 4 ? 'F' : 'D';
            for (int i = offset; i < offset + p.getLength(); i++)
            {
                kinds[i] = kinds[i] == 0 || kinds[i] == kind ? kind : 'I';
            }
        }
    }
}
