package com.teamdev.jxdesktop.macosx;

import com.jniwrapper.Callback;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.teamdev.jxcapture.CFAllocator;
import com.teamdev.jxcapture.CFStringRef;
import com.teamdev.jxcapture.CoreFoundationLibrary;

import java.util.concurrent.CountDownLatch;

/**
 * Runs code on the AppKit (main) thread through the main run loop of CoreFoundation: the code is
 * wrapped in a run loop source that is added to the main run loop in the common modes, signalled,
 * and waited for.
 */
public final class MainMessageLoop {
    private MainMessageLoop() {
    }

    /**
     * Runs the given code on the AppKit thread and waits until it is done. Called on the AppKit
     * thread itself, it runs the code at once.
     *
     * @param runnable the code to run
     * @throws InterruptedException if the calling thread is interrupted while waiting
     * @throws RuntimeException     or Error thrown by the code, passed on to the caller
     */
    public static void runOnAppKitThread(Runnable runnable) throws InterruptedException {
        CoreFoundationLibrary library = CoreFoundationLibrary.getInstance();

        Pointer.Void mainLoop = new Pointer.Void();
        library.getFunction("CFRunLoopGetMain").invoke(mainLoop);
        Pointer.Void currentLoop = new Pointer.Void();
        library.getFunction("CFRunLoopGetCurrent").invoke(currentLoop);
        if (mainLoop.getValue() == currentLoop.getValue()) {
            runnable.run();
            return;
        }

        PerformCallback perform = new PerformCallback(runnable);
        SourceContext context = new SourceContext(perform.toPointer());
        Pointer.Void source = new Pointer.Void();
        library.getFunction("CFRunLoopSourceCreate").invoke(source, new CFAllocator(), new LongInt(0),
                new Pointer(context));

        CFStringRef commonModes = new CFStringRef();
        library.getVariable("kCFRunLoopCommonModes", commonModes);
        try {
            library.getFunction("CFRunLoopAddSource").invoke(null, mainLoop, source, commonModes);
            library.getFunction("CFRunLoopSourceSignal").invoke(null, source);
            library.getFunction("CFRunLoopWakeUp").invoke(null, mainLoop);
            perform.await();
        } finally {
            library.getFunction("CFRunLoopSourceInvalidate").invoke(null, source);
            library.getFunction("CFRelease").invoke(null, source);
        }
        perform.rethrow();
    }

    /**
     * The perform function of the run loop source, void (*)(void *info): runs the code once and
     * keeps what it threw.
     */
    private static final class PerformCallback extends Callback {
        private final Pointer.Void info = new Pointer.Void();
        private final Runnable runnable;
        private final CountDownLatch done = new CountDownLatch(1);
        private Throwable failure;

        PerformCallback(Runnable runnable) {
            this.runnable = runnable;
            init(new Parameter[]{info}, null);
        }

        @Override
        public void callback() {
            try {
                runnable.run();
            } catch (Throwable e) {
                failure = e;
            } finally {
                done.countDown();
            }
        }

        void await() throws InterruptedException {
            done.await();
        }

        void rethrow() {
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            if (failure != null) {
                throw new RuntimeException(failure);
            }
        }
    }

    /**
     * CFRunLoopSourceContext of version 0 with only the perform function set.
     */
    private static final class SourceContext extends Structure {
        SourceContext(Pointer.Void perform) {
            init(new Parameter[]{
                    new LongInt(0),                        // version
                    new Pointer.Void(),                    // info
                    new Pointer.Void(), new Pointer.Void(), // retain, release
                    new Pointer.Void(), new Pointer.Void(), // copyDescription, equal
                    new Pointer.Void(), new Pointer.Void(), // hash, schedule
                    new Pointer.Void(),                    // cancel
                    new Pointer.Void(perform)              // perform
            });
        }
    }
}
