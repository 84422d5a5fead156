package com.teamdev.jxcapture.video.win.directshow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxcapture.video.win.directshow.wrappers.PinDirection;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The pin filters that FilterWrapper collects input and output pins with.
 */
class PinFilterTest {

    @Test
    void inputAndOutputFiltersAcceptPinsOfTheirOwnDirection() {
        IPin input = pin(PinDirection.PINDIR_INPUT);
        IPin output = pin(PinDirection.PINDIR_OUTPUT);
        assertTrue(PinFilter.INPUT_PINS.accept(input));
        assertFalse(PinFilter.INPUT_PINS.accept(output));
        assertTrue(PinFilter.OUTPUT_PINS.accept(output));
        assertFalse(PinFilter.OUTPUT_PINS.accept(input));
    }

    /** A pin that reports the given direction, as the native IPin does. */
    private static IPin pin(int direction) {
        return (IPin) Proxy.newProxyInstance(IPin.class.getClassLoader(), new Class<?>[] {IPin.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("queryDirection")) {
                        ((PinDirection) args[0]).setValue(direction);
                    }
                    return method.getName().equals("isNull") ? Boolean.FALSE : null;
                });
    }
}
