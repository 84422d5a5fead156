/*
 * Windows handle to memory from LocalAlloc. The sizing constructor passes the flags value and the
 * byte count and stores the returned handle in this object. The no-arg constructor makes no native
 * call.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Parameter;
import com.jniwrapper.UInt;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.win32.Handle;

public final class LocalMemory
        extends Handle {
    public LocalMemory() {
    }

    public LocalMemory(int size, MemoryFlags memFlags) {
        Function localAlloc = Kernel32Library.getInstance().getFunction("LocalAlloc");
        localAlloc.invoke(this, new Parameter[] {
                          new UInt(memFlags.getValue()), new ULongInt(size)});
    }
}
