package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Pointer.Void subtype with no added behaviour.
 */
public final class VoidPointer extends Pointer.Void {

}
