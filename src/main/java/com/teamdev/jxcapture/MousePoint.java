package com.teamdev.jxcapture;

import com.jniwrapper.AbstractFloat;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

/**
 * CoreGraphics point (CGPoint). The coordinates are single floats on x86-32 and PowerPC and
 * doubles elsewhere, as CGFloat is.
 */
public final class MousePoint extends Structure {
    public final AbstractFloat x;
    public final AbstractFloat y;

    public MousePoint() {
        // The width must match CGFloat: single floats give an 8-byte point, doubles a 16-byte one.
        if (PlatformContext.isX32() || PlatformContext.isPPC()) {
            x = new SingleFloat();
            y = new SingleFloat();
        } else {
            x = new DoubleFloat();
            y = new DoubleFloat();
        }
        // The order is the native one: x, then y.
        init(new Parameter[]{x, y});
    }
}
