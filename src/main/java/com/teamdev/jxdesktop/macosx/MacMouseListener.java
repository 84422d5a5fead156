package com.teamdev.jxdesktop.macosx;

import com.teamdev.jxcapture.CarbonEventApi;
import com.teamdev.jxcapture.EventHandler;
import com.teamdev.jxcapture.EventHandlerRef;
import com.teamdev.jxcapture.EventRef;
import com.teamdev.jxcapture.EventTypeSpec;
import com.teamdev.jxdesktop.MouseDispatcher;
import com.teamdev.jxdesktop.macosx.util.EventConverter;
import com.teamdev.jxdesktop.macosx.util.EventConverterFactory;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the system-wide mouse through a Carbon event handler on the event monitor target,
 * installed when the first motion listener is added.
 */
public final class MacMouseListener implements MouseDispatcher {
    /**
     * Mouse down, up, moved, dragged and wheel moved of the mouse event class.
     */
    private static final EventTypeSpec[] MOUSE_EVENTS = {
            new EventTypeSpec("mous", 1), new EventTypeSpec("mous", 2), new EventTypeSpec("mous", 5),
            new EventTypeSpec("mous", 6), new EventTypeSpec("mous", 10)
    };

    private final List<MouseMotionListener> motionListeners = new CopyOnWriteArrayList<MouseMotionListener>();

    private final EventConverter converter = EventConverterFactory.mouseConverter();

    private final EventHandler handler = new EventHandler() {
        @Override
        protected void handleEvent(EventRef event) {
            InputEvent mouseEvent = converter.convert(event);
            if (mouseEvent instanceof MouseEvent) {
                dispatchEvent((MouseEvent) mouseEvent);
            }
        }
    };

    private boolean installed;

    private EventHandlerRef handlerRef;

    public MacMouseListener() {
    }

    /**
     * Adds a listener for mouse moves and drags, in screen coordinates.
     */
    public void addMotionListener(MouseMotionListener listener) {
        motionListeners.add(listener);
        if (!installed) {
            installed = true;
            try {
                MainMessageLoop.runOnAppKitThread(new Runnable() {
                    public void run() {
                        CarbonEventApi api = CarbonEventApi.getInstance();
                        handlerRef = api.installEventHandler(api.getEventMonitorTarget(), handler,
                                MOUSE_EVENTS.length, MOUSE_EVENTS, null);
                    }
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Removes the listener, and the handler once no listener is left.
     */
    public void removeMotionListener(MouseMotionListener listener) {
        motionListeners.remove(listener);
        if (installed && motionListeners.isEmpty()) {
            installed = false;
            try {
                MainMessageLoop.runOnAppKitThread(new Runnable() {
                    public void run() {
                        CarbonEventApi.getInstance().removeEventHandler(handlerRef);
                    }
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void dispatchEvent(MouseEvent event) {
        for (MouseMotionListener listener : motionListeners) {
            if (event.getID() == MouseEvent.MOUSE_MOVED) {
                listener.mouseMoved(event);
            } else if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
                listener.mouseDragged(event);
            }
        }
    }
}
