package com.teamdev.jxcapture.video.win.directshow;

import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxcapture.video.win.directshow.wrappers.PinDirection;

/**
 * This filter is used to filter filter pins by its predefined direction or
 * by user defined criteria
 *
 */
interface PinFilter {
    PinFilter ACCEPT_ALL = new PinFilter() {
        public final boolean accept(IPin pin) {
            return true;
        }
    };

    PinFilter INPUT_PINS = new PinFilter() {
        public final boolean accept(IPin pin) {
            if(pin.isNull())
                return false;

            PinDirection pDirection = new PinDirection();
            pin.queryDirection(pDirection);
            return pDirection.getValue() == PinDirection.PINDIR_INPUT;
        }
    };

    PinFilter OUTPUT_PINS = new PinFilter() {
        public final boolean accept(IPin pin) {
            if(pin.isNull())
                return false;

            PinDirection pDirection = new PinDirection();
            pin.queryDirection(pDirection);
            return pDirection.getValue() == PinDirection.PINDIR_OUTPUT;
        }
    };

    /**
     * Returns whether to accept the pin or not
     * @return true in case accept
     */
    boolean accept(IPin pin);
}
