package com.teamdev.jxcapture;

import com.jniwrapper.ShortInt;

/**
 * QuickDraw point: the vertical coordinate comes first, then the horizontal one.
 */
public final class MouseLocation extends ShortPair {
    public MouseLocation() {
    }

    /**
     * @return the horizontal coordinate
     */
    public ShortInt getX() {
        // The second field is used because the vertical coordinate is stored first.
        return getSecond();
    }

    /**
     * @return the vertical coordinate
     */
    public ShortInt getY() {
        return getFirst();
    }
}
