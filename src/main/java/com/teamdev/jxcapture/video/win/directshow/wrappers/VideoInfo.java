/*
 * Native video format structure, registered in this order: source and target rectangles, bit rate,
 * bit error rate, average time per frame, a BitmapInfoHeader, and the TrueColorInfo masks and
 * color table. MediaType casts a format block to it in getVideoInfo and
 * allocFormatBufferAsVideoInfo. Each getter returns the member object itself, so changes made
 * through it change the structure.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxdesktop.win32.NativeRect;

/**
 * Stores data type descriptor.
 */
public class VideoInfo extends Structure {
    private NativeRect rcSource = new NativeRect();
    private NativeRect rcTarget = new NativeRect();
    private UInt32 dwBitRate = new UInt32();
    private UInt32 dwBitErrorRate = new UInt32();
    private Int64 avgTimePerFrame = new Int64();
    private BitmapInfoHeader bmiHeader = new BitmapInfoHeader();
    private TrueColorInfo trueColorInfo = new TrueColorInfo();

    public VideoInfo() {
        init(new Parameter[]{
                rcSource,
                rcTarget,
                dwBitRate,
                dwBitErrorRate,
                avgTimePerFrame,
                bmiHeader,
                trueColorInfo
        }, (short) 8);
    }

    public NativeRect getRcSource() {
        return rcSource;
    }

    public NativeRect getRcTarget() {
        return rcTarget;
    }

    public UInt32 getDwBitRate() {
        return dwBitRate;
    }

    public UInt32 getDwBitErrorRate() {
        return dwBitErrorRate;
    }

    public Int64 getAvgTimePerFrame() {
        return avgTimePerFrame;
    }

    public BitmapInfoHeader getBmiHeader() {
        return bmiHeader;
    }

    public TrueColorInfo getTrueColorInfo() {
        return trueColorInfo;
    }

    /**
     * The clone gets its own member objects and takes this structure's values through initFrom.
     */
    public Object clone() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.initFrom(this);
        return videoInfo;
    }
}
