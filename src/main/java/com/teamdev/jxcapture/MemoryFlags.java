package com.teamdev.jxcapture;

import com.jniwrapper.UInt32;

/**
 * Allocation flags of LocalAlloc, e.g. 0x0 fixed memory, 0x2 movable memory, 0x40 zero-filled.
 */
public final class MemoryFlags extends UInt32
{
}
