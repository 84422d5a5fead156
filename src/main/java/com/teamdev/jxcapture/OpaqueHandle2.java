package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * An untyped pointer used as an opaque handle.
 */
public final class OpaqueHandle2 extends Pointer.Void
{
}
