package com.teamdev.jxdesktop.macosx.util;

import com.jniwrapper.Int32;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.CarbonEventApi;
import com.teamdev.jxcapture.EventRef;
import com.teamdev.jxcapture.HexCodec;
import com.teamdev.jxcapture.MouseLocation;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts the native Mac OS X event to the corresponding Java event.
 */
class MouseEventConverter extends EventConverter {
    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(MouseEventConverter.class);
    /** Source of Mac OS X Carbon Events */
    private CarbonEventApi source;

    /**
     * Parameter names and types are four-character codes turned into numbers by HexCodec.
     */
    private long locationAttr;
    private long buttonAttr;
    private long mouseButtonType;
    private long clickCountAttr;
    private long uint32Type;
    private long wheelDeltaAttr;
    private long sint32Type;

    /** Construct a new instance */
    MouseEventConverter() {
        source = CarbonEventApi.getInstance();
        locationAttr = HexCodec.fourCharCodeToLong("mloc");
        buttonAttr = HexCodec.fourCharCodeToLong("mbtn");
        mouseButtonType = HexCodec.fourCharCodeToLong("mbtn");
        clickCountAttr = HexCodec.fourCharCodeToLong("ccnt");
        uint32Type = HexCodec.fourCharCodeToLong("magn");
        wheelDeltaAttr = HexCodec.fourCharCodeToLong("mwdv");
        sint32Type = HexCodec.fourCharCodeToLong("long");
    }

    /**
     * Returns the Java AWT event that is equivalent to the native event
     * passed in.
     *
     * @param nativeEvent the native event to convert
     * @return the Java AWT event if conversion is possible, or null otherwise
     */
    @Override
    public final InputEvent convert(Pointer.Void nativeEvent) {
        if (nativeEvent == null || !(nativeEvent instanceof EventRef)) {
            return null;
        }

        EventRef event = (EventRef)nativeEvent;
        long when = System.currentTimeMillis();
        int id = -1;
        int clickCount = 0;
        int button = 0;
        int type = source.getEventKind(event);
        // Other native event types, such as entered or exited, fall through and are logged and
        // dropped.
        switch (type) {
            case 1 : // mouse down
                id = MouseEvent.MOUSE_PRESSED;
                break;
            case 2 : // mouse up
                id = MouseEvent.MOUSE_RELEASED;
                break;
            case 5 : // mouse moved
                id = MouseEvent.MOUSE_MOVED;
                break;
            case 6 : // mouse dragged
                id = MouseEvent.MOUSE_DRAGGED;
                break;
            case 10 : // mouse wheel moved
                id = MouseEvent.MOUSE_WHEEL;
                break;
        }

        if (id == -1) {
            logger.info("Cannot process native mouse event type: " + type);
            return null;
        }

        // 1363439732L is the 'QDpt' point type
        MouseLocation mouseLocation = new MouseLocation();
        // The location is read as a point with x and y, truncated to ints.
        source.getEventParameter(event, locationAttr, 1363439732L,
                            new UInt32(), mouseLocation.getLength(), new UInt32(), new Pointer(mouseLocation));


        int x = (int) mouseLocation.getX().getValue();
        int y = (int) mouseLocation.getY().getValue();

        // Moved and wheel events carry no button or click count, so those stay 0.
        if (id != MouseEvent.MOUSE_MOVED && id != MouseEvent.MOUSE_WHEEL) {
            UInt16 buttonValue = new UInt16();
            source.getEventParameter(event, buttonAttr, mouseButtonType, new UInt32(),
                                buttonValue.getLength(), new UInt32(), new Pointer(buttonValue));
            button =  (int)buttonValue.getValue();
            // Native secondary is 2 and tertiary is 3; Java uses BUTTON3 for right and BUTTON2 for middle.
            if (button == 2) {
                button = MouseEvent.BUTTON3;
            } else if (button == 3) {
                button = MouseEvent.BUTTON2;
            }

            UInt32 clickCountValue = new UInt32();
            source.getEventParameter(event, clickCountAttr, uint32Type, new UInt32(),
                                clickCountValue.getLength(), new UInt32(), new Pointer(clickCountValue));
            clickCount = (int) clickCountValue.getValue();
        }

        // Modifiers are always 0 and popup trigger false; native modifier flags are not read.
        MouseEvent eventToReturn = new MouseEvent(getComponent(), id, when, 0, x, y,
                                                  clickCount, false, button);

        if (id == MouseEvent.MOUSE_WHEEL) {
            // The native wheel delta is positive when the wheel turns away from the user, where a
            // Java rotation is negative; each notch scrolls one unit.
            Int32 wheelDelta = new Int32();
            source.getEventParameter(event, wheelDeltaAttr, sint32Type, new UInt32(),
                                wheelDelta.getLength(), new UInt32(), new Pointer(wheelDelta));
            eventToReturn = new MouseWheelEvent(eventToReturn.getComponent(), eventToReturn.getID(),
                                                eventToReturn.getWhen(), 0, eventToReturn.getX(), eventToReturn.getY(),
                                                eventToReturn.getClickCount(), false,
                                                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -(int) wheelDelta.getValue());
        }
        return eventToReturn;
    }
}
