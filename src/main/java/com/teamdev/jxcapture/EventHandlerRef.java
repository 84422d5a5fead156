package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to an installed Carbon event handler (EventHandlerRef).
 */
public final class EventHandlerRef extends Pointer.Void
{
}
