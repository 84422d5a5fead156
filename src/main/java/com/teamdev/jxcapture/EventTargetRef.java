package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a Carbon event target (EventTargetRef).
 */
public final class EventTargetRef extends Pointer.Void {
    /**
     * Empty reference, filled in by the native call that returns the target.
     */
    public EventTargetRef() {
    }
}
