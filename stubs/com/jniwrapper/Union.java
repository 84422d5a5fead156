// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** A C union: all members at offset 0; the active member is the one written. */
public class Union extends Parameter implements CompositeParameter
{
    private Parameter[] members = new Parameter[0];
    private int activeMember;

    public Union() {}

    public Union(Parameter[] members) { init(members); }

    protected void init(Parameter[] members) { this.members = members.clone(); }

    public void setActiveMember(int index) { activeMember = index; }

    int getAlignment()
    {
        int a = 1;
        for (Parameter m : members)
        {
            a = Math.max(a, Structure.alignmentOf(m));
        }
        return a;
    }

    public int getLength()
    {
        int length = 0;
        for (Parameter m : members)
        {
            length = Math.max(length, m.getLength());
        }
        int a = getAlignment();
        return (length + a - 1) / a * a;
    }

    public void write(DataBuffer buffer, int offset, boolean skipTracking)
    {
        buffer.writeByteArray(offset, new byte[getLength()]);
        if (members.length > 0)
        {
            members[activeMember].write(buffer, offset, skipTracking);
        }
    }

    public void read(DataBuffer buffer, int offset, boolean skipTracking)
    {
        for (Parameter m : members)
        {
            m.read(buffer, offset, skipTracking);
        }
    }

    public Object clone()
    {
        Union copy = (Union) super.clone();
        copy.members = new Parameter[members.length];
        for (int i = 0; i < members.length; i++)
        {
            copy.members[i] = (Parameter) members[i].clone();
        }
        return copy;
    }
}
