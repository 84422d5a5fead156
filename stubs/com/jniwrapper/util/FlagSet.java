// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper.util;

/** A set of bit flags held in a long. */
public class FlagSet
{
    private long flags;

    public FlagSet(long flags) { this.flags = flags; }

    public long getFlags() { return flags; }

    /** True when every bit of flag is set. */
    public boolean contains(long flag) { return (flags & flag) == flag; }

    public void remove(long flag) { flags &= ~flag; }
}
