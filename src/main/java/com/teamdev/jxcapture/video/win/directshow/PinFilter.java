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
            // A value of 1 is what PinWrapper.getDirection reports as OUTPUT, although this filter
            // is named INPUT_PINS.
            return pDirection.getValue() == 1L;
        }
    };

    PinFilter OUTPUT_PINS = new PinFilter() {
        public final boolean accept(IPin pin) {
            if(pin.isNull())
                return false;

            PinDirection pDirection = new PinDirection();
            pin.queryDirection(pDirection);
            // A value of 0 is what PinWrapper.getDirection reports as INPUT, although this filter
            // is named OUTPUT_PINS.
            return pDirection.getValue() == 0L;
        }
    };

    /**
     * Returns whether to accept the pin or not
     * @return true in case accept
     */
    boolean accept(IPin pin);
}
