package com.teamdev.jxcapture;

import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.teamdev.jxdesktop.win32.Handle;

/**
 * Native structure packed with 8-byte alignment. Field order fixes the offsets.
 */
public final class MonitorInfo
        extends Structure {
    private LongInt            left;
    private LongInt            top;
    private LongInt            right;
    private LongInt            bottom;
    private UInt16             widthValue;
    private UInt16             heightValue;
    private Handle             handle;

    public MonitorInfo() {
        left = new LongInt();
        top = new LongInt();
        right = new LongInt();
        bottom = new LongInt();
        widthValue = new UInt16();
        heightValue = new UInt16();
        handle = new Handle();
        init(new Parameter[] {
             left, top, right, bottom, widthValue, heightValue, handle
        },
             (short) 8);
    }

    private MonitorInfo(MonitorInfo r) {
        this();
        initFrom(r);
    }

    public final long getTop() {
        return top.getValue();
    }

    public final long getRight() {
        return right.getValue();
    }

    /**
     * Returns the stored 16-bit height field, not bottom minus top.
     */
    public final long getHeight() {
        return heightValue.getValue();
    }

    public final Handle getHandle() {
        return handle;
    }

    public final Object clone() {
        return new MonitorInfo(this);
    }
}
