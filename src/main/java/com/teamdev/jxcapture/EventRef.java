package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a Carbon event (EventRef).
 */
public final class EventRef extends Pointer.Void {
    /**
     * Empty reference, filled in when the event handler is called.
     */
    public EventRef() {
    }
}
