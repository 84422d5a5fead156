/*
 * Java view of the Objective-C NSApplication object. sharedApplication sends its selector to the
 * class object and wraps the instance pointer it gets back. The instance methods send selectors to
 * that object through ObjCSelector. initParameters puts a fixed run of fields, standing for the
 * object's instance variables in order, ahead of whatever parameters it receives, so later fields
 * line up with the native object.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.ShortInt;
import com.jniwrapper.Structure;

/**
 * Wraps an NSApplication instance and invokes its selectors through ObjCSelector.
 */
public final class NSApplicationWrapper
        extends ObjcObject {

    public static final ObjCClass CLASSID = new ObjCClass("NSApplication");

    public NSApplicationWrapper() {
    }

    private NSApplicationWrapper(Pointer.Void instance) {
        super(instance);
    }

    @Override
    protected final void initParameters(Parameter[] parameters) {
        // Each entry stands for one native field, so adding, removing or resizing an entry shifts
        // every field after it. The last entry points to an AppReservedData block.
        Parameter[] classParameters = {
                    new Pointer.Void(), new Pointer.Void(),
                    new NativeRef(), new NativeRef(), new NativeRef(),
                    new Pointer(new NativeRef()), new Int(), new Pointer.Void(),
                    new NativeRef(), new NativeRef(), new ShortInt(),
                    new ShortInt(), new BitfieldFlags32(),
                    new NativeRef(), new NativeRef(), new NativeRef(),
                    new NativeRef(), new Pointer(new AppReservedData())
        };
        // Class fields come first and the passed parameters after them. For example, the 18 class
        // fields plus 2 passed parameters give 20 entries, with the passed ones at indices 18 and
        // 19.
        Parameter[] all = new Parameter[classParameters.length
                + parameters.length];
        System.arraycopy(classParameters, 0, all, 0, classParameters.length);
        System.arraycopy(parameters, 0, all, classParameters.length,
                parameters.length);
        super.initParameters(all);
    }

    /**
     * Sends hide: with sender as its only argument; hideOtherApplications: below does the same.
     */
    public final void hide(NativeRef sender) {
        ObjCSelector.named("hide:").invoke(this,
                new Object[] {
                sender
        });
    }

    public final void hideOtherApplications(NativeRef sender) {
        ObjCSelector.named("hideOtherApplications:").invoke(
                this, new Object[] {sender
        });
    }

    /**
     * Class method: the selector goes to the NSApplication class object, and every call wraps the
     * returned pointer in a new wrapper.
     */
    public final static NSApplicationWrapper sharedApplication() {
        Pointer.Void shared = (Pointer.Void) ObjCSelector.named(
                "sharedApplication").invoke(CLASSID, Pointer.Void.class);
        return new NSApplicationWrapper(shared);
    }

    public final Int getContextID() {
        return (Int) ObjCSelector.named("contextID").invoke(this, Int.class);
    }

    /**
     * Placeholder for the private data block the last instance variable points to.
     */
    private static final class AppReservedData extends Structure {
        AppReservedData() {
            init(new Parameter[] {new Pointer.Void()});
        }
    }
}
