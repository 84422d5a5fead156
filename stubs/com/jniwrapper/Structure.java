// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import java.util.Arrays;

/**
 * A C struct: members at C natural alignment (each aligned to min(its alignment, pack)), the size
 * rounded up to the largest alignment. Consecutive BitFields share 32-bit units.
 */
public class Structure extends Parameter implements CompositeParameter
{
    private Parameter[] members = new Parameter[0];
    private short pack = 8;
    private int[] offsets;
    private int[] bitShifts;
    private int length;
    private int alignment = 1;

    public Structure() {}

    protected void init(Parameter[] members) { init(members, (short) 8); }

    protected void init(Parameter[] members, short pack)
    {
        this.members = members.clone();
        this.pack = pack;
        layout();
    }

    public void addMembers(Parameter[] added)
    {
        Parameter[] all = Arrays.copyOf(members, members.length + added.length);
        System.arraycopy(added, 0, all, members.length, added.length);
        members = all;
        layout();
    }

    public Parameter[] getMembers() { return members.clone(); }

    /** Copies the values of another structure of the same layout into this one's members. */
    public void initFrom(Structure source)
    {
        read(DataBufferFactory.getInstance().createArrayBuffer(toByteArray(source)), 0, false);
    }

    static int alignmentOf(Parameter p)
    {
        if (p instanceof AlignmentAwareParameter) return ((AlignmentAwareParameter) p).getAlignmentRequirement();
        if (p instanceof Structure) return ((Structure) p).alignment;
        if (p instanceof Union) return ((Union) p).getAlignment();
        if (p instanceof Str) return ((Str) p).getEncoding().getCharLength();
        if (p instanceof PrimitiveArray)
        {
            PrimitiveArray a = (PrimitiveArray) p;
            return a.getElementCount() == 0 ? 1 : alignmentOf(a.getElement(0));
        }
        int len = p.getLength();
        return len >= 8 ? 8 : len >= 4 ? 4 : len >= 2 ? 2 : 1;
    }

    private void layout()
    {
        offsets = new int[members.length];
        bitShifts = new int[members.length];
        int offset = 0;
        int bitsUsed = 32;
        alignment = 1;
        for (int i = 0; i < members.length; i++)
        {
            Parameter m = members[i];
            if (m instanceof BitField)
            {
                int bits = ((BitField) m).getBits();
                if (bitsUsed + bits > 32)
                {
                    offset = align(offset, Math.min(4, pack));
                    alignment = Math.max(alignment, Math.min(4, pack));
                    offsets[i] = offset;
                    offset += 4;
                    bitsUsed = 0;
                }
                else
                {
                    offsets[i] = offset - 4;
                }
                bitShifts[i] = bitsUsed;
                bitsUsed += bits;
                continue;
            }
            bitsUsed = 32;
            int a = Math.max(1, Math.min(alignmentOf(m), pack));
            alignment = Math.max(alignment, a);
            offset = align(offset, a);
            offsets[i] = offset;
            offset += m.getLength();
        }
        length = align(offset, alignment);
    }

    private static int align(int offset, int a) { return (offset + a - 1) / a * a; }

    public int getLength()
    {
        layout();
        return length;
    }

    /** The offset of member i. */
    int offsetOf(int i)
    {
        layout();
        return offsets[i];
    }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        layout();
        for (int i = 0; i < members.length; i++)
        {
            if (members[i] instanceof BitField)
            {
                BitField f = (BitField) members[i];
                int at = offset + offsets[i];
                long mask = ((1L << f.getBits()) - 1) << bitShifts[i];
                int unit = bitShifts[i] == 0 ? 0 : buffer.readInt(at);
                buffer.writeInt(at, (int) ((unit & ~mask) | ((f.getValue() << bitShifts[i]) & mask)));
            }
            else
            {
                members[i].write(buffer, offset + offsets[i], skipTracking);
            }
        }
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        layout();
        for (int i = 0; i < members.length; i++)
        {
            if (members[i] instanceof BitField)
            {
                BitField f = (BitField) members[i];
                f.setValue((buffer.readInt(offset + offsets[i]) & 0xFFFFFFFFL) >>> bitShifts[i]);
            }
            else
            {
                members[i].read(buffer, offset + offsets[i], skipTracking);
            }
        }
    }

    /** Member-wise equality. */
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && Arrays.equals(members, ((Structure) o).members);
    }

    public int hashCode() { return Arrays.hashCode(members); }

    public Object clone()
    {
        Structure copy = (Structure) super.clone();
        copy.members = new Parameter[members.length];
        for (int i = 0; i < members.length; i++)
        {
            copy.members[i] = (Parameter) members[i].clone();
        }
        return copy;
    }

    public String toString() { return getClass().getSimpleName() + Arrays.toString(members); }
}
