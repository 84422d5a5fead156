/*
 * Acts as a Java-side COM server that native code calls with each captured sample; it copies the
 * raw buffer into a byte array and delivers it to the registered listeners. create() builds
 * instances through a single static class factory registered with the ISampleGrabberCBVTBL table,
 * and links each server object to the ISampleGrabberCBImpl wrapper that getCallback returns.
 * bufferCB may run on a thread other than the one calling grab(), so listeners are kept in a
 * CopyOnWriteArrayList, and grab() hands the sample across threads through a monitor with a
 * five-second limit.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.server;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.LongInt;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISampleGrabberCB;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.ISampleGrabberCBImpl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;
import com.teamdev.jxdesktop.win32.com.server.IClassFactoryServer;
import com.teamdev.jxdesktop.win32.com.server.IUnknownServer;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

public class SampleGrabberCallback extends IUnknownServer implements ISampleGrabberCB {
    /**
     * Created on the first create() call and reused afterwards, so the interface table is
     * registered only once per class load.
     */
    private static IClassFactoryServer classFactory = null;
    private List<SampleGrabberListener> listeners = new CopyOnWriteArrayList<SampleGrabberListener>();
    /**
     * Callback server instance.
     */
    private ISampleGrabberCB callback;

    public SampleGrabberCallback(final ComServerRegistry _factory) {
        super(_factory);
    }

    public void sampleCB(final DoubleFloat _sampleTime, final IUnknown _sample) throws ComException {
        // Samples are delivered through bufferCB only.
    }

    public void bufferCB(final DoubleFloat _sampleTime, final Pointer.Void _buffer, final LongInt _bufferLen) throws ComException {
        // With no listeners the native buffer is not read at all, so idle callbacks cost no copy.
        if (listeners.isEmpty()) {
            return;
        }
        // The native length is narrowed to int. For a 640x480 frame at 3 bytes per pixel it is
        // 921600, and exactly that many bytes are copied from offset 0 of the native buffer into a
        // new Java array.
        int len = (int) _bufferLen.getValue();
        MemoryBuffer externMemoryBuffer = DataBufferFactory.getInstance().createExternMemoryBuffer(_buffer.getValue(), len);
        byte[] values = externMemoryBuffer.readByteArray(0, len);
        SampleGrabberEvent event = new SampleGrabberEvent(this, values, _sampleTime.getValue());
        // Listeners are called over a snapshot. A listener removed during delivery, such as
        // grab()'s temporary one, still sees this event, and a listener added during delivery
        // waits for the next sample. Every listener receives the same event and the same array.
        List<SampleGrabberListener> list = new LinkedList<SampleGrabberListener>(listeners);
        for (SampleGrabberListener sampleGrabberListener : list) {
            sampleGrabberListener.sampleReceived(event);
        }
    }

    public void addSampleGrabberListener(final SampleGrabberListener _listener) {
        listeners.add(_listener);
    }

    public void removeSampleGrabberListener(final SampleGrabberListener _listener) {
        listeners.remove(_listener);
    }

    /**
     * Waits for a single sample and returns its data.
     *
     * @return a byte array containing the recorded data.
     * @throws java.util.concurrent.TimeoutException
     *          thrown if no sample arrives within 5 seconds or the wait is interrupted.
     * @throws InterruptedException declared for callers.
     */
    public byte[] grab() throws TimeoutException, InterruptedException {
        // The one-element array is both the slot the callback thread writes and the monitor that
        // both threads lock on.
        final SampleGrabberEvent[] holder = {null};
        SampleGrabberListener grabberListener = new SampleGrabberListener() {
            public final void sampleReceived(final SampleGrabberEvent _event) {
                synchronized (holder) {
                    holder[0] = _event;
                    holder.notify();
                }
            }
        };
        // The listener is registered before the monitor is entered. A sample arriving before
        // wait() starts is still stored in holder[0], and although its notify is missed, the null
        // check after the full 5000 ms wait then finds it and returns it.
        addSampleGrabberListener(grabberListener);
        try {
            synchronized (holder) {
                try {
                    holder.wait(5000);
                } catch (InterruptedException e) {
                    // Interruption is reported as a timeout rather than rethrown, so callers see
                    // TimeoutException in both cases.
                    throw new TimeoutException("Sample grabber did not receive any data during the specified timeout.");
                }
                if (holder[0] == null) {
                    throw new TimeoutException("Sample grabber did not receive any data during the specified timeout.");
                }
            }
        } finally {
            // Runs on every exit, including both timeout paths, so no temporary listener stays
            // registered.
            removeSampleGrabberListener(grabberListener);
        }
        return holder[0].getData();
    }

    /**
     * Returns the callback object.
     *
     * @return the callback object.
     */
    public ISampleGrabberCB getCallback() {
        return callback;
    }

    public static SampleGrabberCallback create() {
        if (classFactory == null) {
            classFactory = new IClassFactoryServer(SampleGrabberCallback.class);
            classFactory.registerInterface(ISampleGrabberCB.class, new ISampleGrabberCBVTBL(classFactory));
        }
        // Each call creates a new server instance through the shared factory, takes it from the
        // factory's instance collection with pop, and stores the filled wrapper in its callback
        // field.
        ISampleGrabberCBImpl sampleGrabberCallback = new ISampleGrabberCBImpl();
        classFactory.createInstance(null, sampleGrabberCallback.getIID(), sampleGrabberCallback);
        SampleGrabberCallback callback = (SampleGrabberCallback) classFactory.getInstances().pop();
        callback.callback = sampleGrabberCallback;
        return callback;
    }
}
