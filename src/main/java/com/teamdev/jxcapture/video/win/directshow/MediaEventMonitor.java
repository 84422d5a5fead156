package com.teamdev.jxcapture.video.win.directshow;

import com.jniwrapper.Int32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaEvent;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.types.VoidPointer;

import java.util.LinkedList;
import java.util.List;

/**
 * Ensures event listeners get notified when the IMediaEvent Direct Show object has an event available.
 *
 */

public class MediaEventMonitor {
    private IMediaEvent event;
    private MonitorThread monitorThread;
    /**
     * Cleared by stop() or by an interrupt of the monitor thread; once false, the thread ends and
     * cannot be started again.
     */
    private boolean running = true;
    /**
     * Listeners are added through mediaEventListeners(); the list is not synchronized, so change
     * it only while the monitor is stopped.
     */
    private final List<MediaEventListener> listeners = new LinkedList<MediaEventListener>();

    /**
     * Constructor
     *
     * @param event the IMediaEvent object used for event notification
     */
    public MediaEventMonitor(IMediaEvent event) {
        // The thread is created here but runs only after start().
        monitorThread = new MonitorThread();
        init(event);
    }

    /**
     * Initialize the monitor with event
     *
     * @param event MediaEvent used for event notification
     */
    public void init(IMediaEvent event) {
        // A wrapper whose native pointer is null is rejected like a Java null.
        if (event == null || event.isNull()) {
            throw new NullPointerException("MediaEvent is null");
        }
        this.event = event;
    }

    /**
     * Start event monitor
     */
    public void start() {
        // Calling this again while the thread runs does nothing; after stop() the finished thread
        // cannot be restarted.
        if (!monitorThread.isAlive()) {
            monitorThread.start();
        }
    }

    /**
     * Stop event monitor
     */
    public void stop() {
        running = false;
        // Clearing the event makes the poll loop skip getEvent before it sees running is false.
        event = null;

        if (monitorThread != null) {
            try {
                // Waits up to one 250 ms sleep plus any listener call still in progress.
                monitorThread.join();
            } catch (InterruptedException e) {
                //ok
            }
        }
    }

    /**
     * Blocks current thread until the media event reports completion.
     */
    public void waitForCompletion() {
        if (null != event) {
            try {
                Int32 res = new Int32();
                // A timeout of -1 waits without limit; a COM failure is treated as end of stream
                // and returns quietly.
                event.waitForCompletion(new Int32(-1), res);
            } catch (ComException exc) {
                //end of stream
            }
        }
    }

    /**
     * Returns list of media listeners
     *
     * @return list of listeners
     */
    public List<MediaEventListener> mediaEventListeners() {
        return listeners;
    }

    /**
     * Polls the media event and notifies the listeners of each event.
     *
     */
    private final class MonitorThread extends Thread {
        private MediaEventMonitor monitor;

        public MonitorThread() {
            monitor = MediaEventMonitor.this;
            setName("MonitorThread@" + MediaEventMonitor.this.toString());
            setDaemon(false);
        }

        public final void run() {
            while (monitor.running) {
                // With no listeners nothing is polled, so events queue in the graph until someone
                // listens.
                if (!monitor.listeners.isEmpty() && monitor.event != null && !monitor.event.isNull()) {
                    try {
                        Int32 evCode = new Int32();
                        VoidPointer p1 = new VoidPointer();
                        VoidPointer p2 = new VoidPointer();
                        // A zero timeout makes getEvent fail at once when the queue is empty,
                        // which lands in the catch below.
                        Int32 timeOut = new Int32(0);

                        monitor.event.getEvent(evCode, p1, p2, timeOut);

                        MediaEvent mediaEvent = new MediaEvent(monitor, (int) evCode.getValue(), p1, p2);
                        
                        for (MediaEventListener listener : monitor.listeners) {
                            listener.onEvent(mediaEvent);
                        }

                        // Runs only after every listener has returned; if a listener throws, the
                        // params are not freed.
                        monitor.event.freeEventParams(evCode, p1, p2);
                    } catch (ComException exc) {
                        //end of stream
                    }
                }
                try {
                    if (monitor.running) {
                        // Polls about four times per second, so an event can wait up to 250 ms
                        // before delivery.
                        Thread.sleep(250);
                    }
                } catch (InterruptedException e) {
                    monitor.running = false;
                }
            }
        }
    }
}
