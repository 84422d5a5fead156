/*
 * Provides automation-style seeking over a graph: duration, current and stop positions, preroll,
 * playback rate, and whether seeking forward or backward is possible.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;

public interface IMediaPosition extends IDispatch {

    public static final String INTERFACE_IDENTIFIER = "{56A868B2-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Times in this interface are seconds held as double values.
     */
    DoubleFloat getDuration() throws ComException;

    void setCurrentPosition(DoubleFloat position) throws ComException;

    DoubleFloat getCurrentPosition() throws ComException;

    DoubleFloat getStopTime() throws ComException;

    void setStopTime(DoubleFloat stopTime) throws ComException;

    DoubleFloat getPrerollTime() throws ComException;

    void setPrerollTime(DoubleFloat prerollTime) throws ComException;

    void setRate(DoubleFloat rate) throws ComException;

    DoubleFloat getRate() throws ComException;

    /**
     * Returns an automation boolean as an Int32, not a Java boolean, so the caller must test the
     * numeric value.
     */
    Int32 canSeekForward() throws ComException;

    Int32 canSeekBackward() throws ComException;
}
