package com.teamdev.jxcapture;

import com.jniwrapper.Callback;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

/**
 * Carbon event handler (EventHandlerUPP):
 * OSStatus handler(EventHandlerCallRef inHandlerCallRef, EventRef inEvent, void *inUserData).
 * Subclasses get each event in handleEvent; the event is then reported as not handled
 * (eventNotHandledErr), so it still reaches its other handlers.
 */
public abstract class EventHandler extends Callback {
    /**
     * eventNotHandledErr.
     */
    private static final int EVENT_NOT_HANDLED = -9874;

    private final Pointer.Void handlerCallRef = new Pointer.Void();
    private final EventRef event = new EventRef();
    private final Pointer.Void userData = new Pointer.Void();
    private final Int32 result = new Int32(EVENT_NOT_HANDLED);

    protected EventHandler() {
        // The parameter order must match the native handler: call ref, event, user data.
        init(new Parameter[]{handlerCallRef, event, userData}, result);
    }

    @Override
    public final void callback() {
        handleEvent(event);
        // The result is reset after every event, so the status returned is always
        // eventNotHandledErr and the event goes on to the next handler.
        result.setValue(EVENT_NOT_HANDLED);
    }

    /**
     * Called on the thread that runs the Carbon event loop (the main thread).
     *
     * @param event the event; valid only during this call
     */
    protected abstract void handleEvent(EventRef event);
}
