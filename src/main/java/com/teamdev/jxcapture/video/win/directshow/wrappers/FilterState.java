/*
 * Holds a filter's state as a COM integer whose values are the State_ constants, 0 stopped, 1
 * paused and 2 running.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.IntegerParameter;
import com.teamdev.jxdesktop.win32.com.types.AbstractComInt;

/**
 * Filter states.
 */
public class FilterState extends AbstractComInt {

    /**
     * Stopped state.
     */
    public static final int State_Stopped = 0;

    /**
     * Paused state.
     */
    public static final int State_Paused = 1;

    /**
     * Running state.
     */
    public static final int State_Running = 2;

    public FilterState() {
        super();
    }

    public FilterState(long value) {
        super(value);
    }

    public FilterState(IntegerParameter integer) {
        super(integer);
    }

    /**
     * Cloning goes through the IntegerParameter constructor, so the copy carries the same value in
     * a new object.
     */
    public Object clone() {
        return new FilterState(this);
    }
}
