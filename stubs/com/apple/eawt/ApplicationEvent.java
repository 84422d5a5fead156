package com.apple.eawt;

/**
 * Stand-in for the Mac OS X application event of old Mac JDKs. A listener marks it handled to
 * let the request go ahead.
 */
public class ApplicationEvent {

    boolean handled;

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
