package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Wrapper for an NSOpenGLContext object.
 */
public final class GLContext extends ObjcObject {
    /**
     * The class object, the receiver of class messages such as clearCurrentContext.
     */
    static final ObjCClass CLASSID = new ObjCClass("NSOpenGLContext");

    /**
     * Wraps an existing context (or a freshly allocated one) without retaining it.
     */
    public GLContext(Pointer.Void context) {
        super(context);
    }

    /**
     * Sends "initWithFormat:shareContext:".
     *
     * @param format       the pixel format of the context
     * @param shareContext the context to share objects with, or null
     * @return the initialized context, or a zero pointer on failure
     */
    public NativeRef initWithFormat(PixelFormatWrapper format, GLContext shareContext) {
        // A null share context is sent as a zero pointer, so the new context shares objects with
        // none.
        Pointer.Void share = shareContext != null ? shareContext : new Pointer.Void();
        return (NativeRef) ObjCSelector.named("initWithFormat:shareContext:").invoke(this, NativeRef.class,
                new Object[]{format, share});
    }

    /**
     * Sends "autorelease".
     */
    public NativeRef autorelease() {
        // The returned reference is the receiver. It is released when the current autorelease pool
        // drains.
        return (NativeRef) ObjCSelector.named("autorelease").invoke(this, NativeRef.class);
    }

    /**
     * Sends "setFullScreen", attaching the context to the full screen.
     */
    public void setFullScreen() {
        ObjCSelector.named("setFullScreen").invoke(this);
    }

    /**
     * Sends "makeCurrentContext".
     */
    public void makeCurrentContext() {
        ObjCSelector.named("makeCurrentContext").invoke(this);
    }

    /**
     * Sends "update".
     */
    public void update() {
        ObjCSelector.named("update").invoke(this);
    }

    /**
     * Sends "clearCurrentContext" to the NSOpenGLContext class, so no context is current.
     */
    public void clearCurrentContext() {
        // This is sent to the class rather than to this instance, so it clears whatever context is
        // current on the calling thread.
        ObjCSelector.named("clearCurrentContext").invoke(CLASSID, null);
    }
}
