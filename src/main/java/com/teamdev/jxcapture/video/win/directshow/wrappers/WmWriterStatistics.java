/*
 * Mirrors a native statistics record as a JNIWrapper structure: four 64-bit counters of samples
 * and bytes written and dropped, followed by six 32-bit bitrate and sample-rate readings. The
 * constructor registers the field objects with init. Each getter returns that same registered
 * object, so reading its value after native code fills the structure gives the current figure.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt64;

public class WmWriterStatistics extends Structure {
    private UInt64 qwSampleCount = new UInt64();
    private UInt64 qwByteCount = new UInt64();
    private UInt64 qwDroppedSampleCount = new UInt64();
    private UInt64 qwDroppedByteCount = new UInt64();
    private UInt32 dwCurrentBitrate = new UInt32();
    private UInt32 dwAverageBitrate = new UInt32();
    private UInt32 dwExpectedBitrate = new UInt32();
    private UInt32 dwCurrentSampleRate = new UInt32();
    private UInt32 dwAverageSampleRate = new UInt32();
    private UInt32 dwExpectedSampleRate = new UInt32();

    public WmWriterStatistics() {
        // The array order fixes the native field layout, so the four counters must stay ahead of
        // the six rates; reordering or dropping an entry shifts every later offset.
        init(new Parameter[]{
               qwSampleCount, qwByteCount, qwDroppedSampleCount, qwDroppedByteCount,
               dwCurrentBitrate, dwAverageBitrate, dwExpectedBitrate,
               dwCurrentSampleRate, dwAverageSampleRate, dwExpectedSampleRate
        }, (short) 8);
    }

    public UInt64 getQwSampleCount() {
        return qwSampleCount;
    }

    public UInt64 getQwByteCount() {
        return qwByteCount;
    }

    public UInt64 getQwDroppedSampleCount() {
        return qwDroppedSampleCount;
    }

    public UInt64 getQwDroppedByteCount() {
        return qwDroppedByteCount;
    }

    public UInt32 getDwCurrentBitrate() {
        return dwCurrentBitrate;
    }

    public UInt32 getDwAverageBitrate() {
        return dwAverageBitrate;
    }

    public UInt32 getDwExpectedBitrate() {
        return dwExpectedBitrate;
    }

    public UInt32 getDwCurrentSampleRate() {
        return dwCurrentSampleRate;
    }

    public UInt32 getDwAverageSampleRate() {
        return dwAverageSampleRate;
    }

    public UInt32 getDwExpectedSampleRate() {
        return dwExpectedSampleRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final WmWriterStatistics clone = new WmWriterStatistics();
        // The new instance has its own field objects, and initFrom then brings this structure's
        // values into it.
        clone.initFrom(this);
        return clone;
    }
}
