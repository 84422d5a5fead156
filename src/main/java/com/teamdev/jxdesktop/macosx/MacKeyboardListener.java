package com.teamdev.jxdesktop.macosx;

import com.teamdev.jxcapture.CarbonEventApi;
import com.teamdev.jxcapture.EventHandler;
import com.teamdev.jxcapture.EventRef;
import com.teamdev.jxcapture.EventTypeSpec;
import com.teamdev.jxcapture.EventHandlerRef;
import com.teamdev.jxdesktop.Keyboard;
import com.teamdev.jxdesktop.macosx.util.EventConverter;
import com.teamdev.jxdesktop.macosx.util.EventConverterFactory;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Listens to the system-wide keyboard through a Carbon event handler on the event monitor
 * target. The handler is installed while at least one key listener is registered.
 */
public final class MacKeyboardListener extends Keyboard {
    /**
     * Raw key down, repeat, up and modifiers changed of the keyboard event class.
     */
    private static final EventTypeSpec[] KEY_EVENTS = {
            new EventTypeSpec("keyb", 1), new EventTypeSpec("keyb", 2),
            new EventTypeSpec("keyb", 3), new EventTypeSpec("keyb", 4)
    };

    private final EventConverter converter = EventConverterFactory.keyboardConverter();

    private final EventHandler handler = new EventHandler() {
        @Override
        protected void handleEvent(EventRef event) {
            InputEvent keyEvent = converter.convert(event);
            if (keyEvent instanceof KeyEvent) {
                dispatchEvent((KeyEvent) keyEvent);
            }
        }
    };

    private EventHandlerRef handlerRef;

    public MacKeyboardListener() {
    }

    /**
     * Installs or removes the handler on the AppKit thread, which runs the Carbon event loop.
     */
    @Override
    protected void onListenersChanged(final boolean enabled) {
        try {
            MainMessageLoop.runOnAppKitThread(new Runnable() {
                public void run() {
                    CarbonEventApi api = CarbonEventApi.getInstance();
                    if (enabled && handlerRef == null) {
                        handlerRef = api.installEventHandler(api.getEventMonitorTarget(), handler,
                                KEY_EVENTS.length, KEY_EVENTS, null);
                    } else if (!enabled && handlerRef != null) {
                        api.removeEventHandler(handlerRef);
                        handlerRef = null;
                    }
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
