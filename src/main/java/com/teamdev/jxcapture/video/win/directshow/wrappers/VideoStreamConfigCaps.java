/*
 * Native structure describing a stream's capabilities: a GUID and video standard, input and
 * cropping sizes with crop steps, output size bounds with steps and tap counts, frame interval
 * bounds and bit rate bounds. The constructor creates every member and registers them in one list
 * that fixes the native layout. Getters return the member objects themselves, so reads and writes
 * through them act on this structure. clone gives a new instance with separate members holding the
 * same values.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int;
import com.jniwrapper.Int64;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.win32.NativeSize;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * Describes the range of video formats supported by a stream.
 */
public class VideoStreamConfigCaps extends Structure {
    /**
     * Only the order of the init list in the constructor sets the native layout; the order of
     * these declarations does not matter.
     */
    private GUID guid;
    private ULongInt videoStandard;
    private NativeSize inputSize;
    /**
     * Cropping size bounds; together with inputSize they are the NativeSize members before the
     * crop step values.
     */
    private NativeSize minCroppingSize;
    private NativeSize maxCroppingSize;
    /**
     * Crop step and alignment values per axis, each a native int.
     */
    private Int cropGranularityX;
    private Int cropGranularityY;
    private Int cropAlignX;
    private Int cropAlignY;

    /**
     * Output size bounds, followed by per-axis step and tap counts stored as native ints.
     */
    private NativeSize minOutputSize;
    private NativeSize maxOutputSize;
    private Int outputGranularityX;
    private Int outputGranularityY;
    private Int stretchTapsX;
    private Int stretchTapsY;
    private Int shrinkTapsX;
    private Int shrinkTapsY;

    /**
     * Frame interval bounds, held as signed 64-bit values.
     */
    private Int64 minFrameInterval;
    private Int64 maxFrameInterval;

    /**
     * Bit rate bounds as native long ints, the last two members of the layout.
     */
    private LongInt minBitsPerSecond;
    private LongInt maxBitsPerSecond;

    /**
     * Every member gets its object before init runs, because init registers the objects that exist
     * at that moment.
     */
    public VideoStreamConfigCaps() {
        this.guid = new GUID();
        this.videoStandard = new ULongInt();
        this.inputSize = new NativeSize();
        this.minCroppingSize = new NativeSize();
        this.maxCroppingSize = new NativeSize();
        this.cropGranularityX = new Int();
        this.cropGranularityY = new Int();
        this.cropAlignX = new Int();
        this.cropAlignY = new Int();
        this.minOutputSize = new NativeSize();
        this.maxOutputSize = new NativeSize();
        this.outputGranularityX = new Int();
        this.outputGranularityY = new Int();
        this.stretchTapsX = new Int();
        this.stretchTapsY = new Int();
        this.shrinkTapsX = new Int();
        this.shrinkTapsY = new Int();
        this.minFrameInterval = new Int64();
        this.maxFrameInterval = new Int64();
        this.minBitsPerSecond = new LongInt();
        this.maxBitsPerSecond = new LongInt();
        // Reordering this list shifts every later member's native offset; the getters return these
        // same registered objects.
        init(new Parameter[]{
                guid,
                videoStandard,
                inputSize,
                minCroppingSize,
                maxCroppingSize,
                cropGranularityX,
                cropGranularityY,
                cropAlignX,
                cropAlignY,
                minOutputSize,
                maxOutputSize,
                outputGranularityX,
                outputGranularityY,
                stretchTapsX,
                stretchTapsY,
                shrinkTapsX,
                shrinkTapsY,
                minFrameInterval,
                maxFrameInterval,
                minBitsPerSecond,
                maxBitsPerSecond
        }, (short) 8);
    }

    public GUID getGuid() {
        return guid;
    }

    public ULongInt getVideoStandard() {
        return videoStandard;
    }

    public NativeSize getInputSize() {
        return inputSize;
    }

    public NativeSize getMinCroppingSize() {
        return minCroppingSize;
    }

    public NativeSize getMaxCroppingSize() {
        return maxCroppingSize;
    }

    public Int getCropGranularityX() {
        return cropGranularityX;
    }

    public Int getCropGranularityY() {
        return cropGranularityY;
    }

    public Int getCropAlignX() {
        return cropAlignX;
    }

    public Int getCropAlignY() {
        return cropAlignY;
    }

    public NativeSize getMinOutputSize() {
        return minOutputSize;
    }

    public NativeSize getMaxOutputSize() {
        return maxOutputSize;
    }

    public Int getOutputGranularityX() {
        return outputGranularityX;
    }

    public Int getOutputGranularityY() {
        return outputGranularityY;
    }

    public Int getStretchTapsX() {
        return stretchTapsX;
    }

    public Int getStretchTapsY() {
        return stretchTapsY;
    }

    public Int getShrinkTapsX() {
        return shrinkTapsX;
    }

    public Int getShrinkTapsY() {
        return shrinkTapsY;
    }

    public Int64 getMinFrameInterval() {
        return minFrameInterval;
    }

    public Int64 getMaxFrameInterval() {
        return maxFrameInterval;
    }

    public LongInt getMinBitsPerSecond() {
        return minBitsPerSecond;
    }

    public LongInt getMaxBitsPerSecond() {
        return maxBitsPerSecond;
    }

    /**
     * Builds a fresh instance with its own members, then copies this one's values in with
     * initFrom, so the two share no member objects.
     */
    public Object clone() {
        VideoStreamConfigCaps caps = new VideoStreamConfigCaps();
        caps.initFrom(this);
        return caps;
    }
}
