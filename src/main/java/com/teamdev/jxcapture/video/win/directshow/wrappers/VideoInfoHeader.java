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
public class VideoInfoHeader extends Structure {
    private NativeRect rcSource;             // The video source rectangle
    private NativeRect rcTarget;             // The video target rectangle
    private UInt32 dwBitRate;                // Approximate bit data rate
    private UInt32 dwBitErrorRate;           // Bit error rate for this stream
    /**
     * Stored in 100-nanosecond units: 333333 units is one frame at about 30 frames per second.
     */
    private Int64 avgTimePerFrame;           // Average time per frame (100ns units)
    private BitmapInfoHeader bmiHeader;

    /**
     * Constructs a default object VIDEOINFOHEADER structure.
     */
    public VideoInfoHeader() {
        rcSource = new NativeRect();
        rcTarget = new NativeRect();
        dwBitRate = new UInt32();
        dwBitErrorRate = new UInt32();
        avgTimePerFrame = new Int64();
        bmiHeader = new BitmapInfoHeader();
        initParameters();
    }

    /**
     * Constructs a VideoInfoHeader structure from another object.
     *
     * @param vih - another VIDEOINFOHEADER structure.
     */
    public VideoInfoHeader(VideoInfoHeader vih) {
        // Parameters are registered before initFrom so the copy has a layout to fill; the field
        // objects are created by the default constructor.
        this();
        initFrom(vih);
    }

    /**
     * Initialize all internal parameters in the correct order.
     */
    private void initParameters() {
        // This order and 8-byte alignment must match the native header, since the frame time is a
        // 64-bit member.
        init(new Parameter[]{
                rcSource,
                rcTarget,
                dwBitRate,
                dwBitErrorRate,
                avgTimePerFrame,
                bmiHeader
        }, (short) 8);
    }

    public NativeRect getRcSource() {
        return rcSource;
    }

    public NativeRect getRcTarget() {
        return rcTarget;
    }

    public long getDwBitRate() {
        return dwBitRate.getValue();
    }

    public void setDwBitRate(long dwBitRate) {
        this.dwBitRate.setValue(dwBitRate);
    }

    public long getDwBitErrorRate() {
        return dwBitErrorRate.getValue();
    }

    public void setDwBitErrorRate(long dwBitErrorRate) {
        this.dwBitErrorRate.setValue(dwBitErrorRate);
    }

    public long getAvgTimePerFrame() {
        return avgTimePerFrame.getValue();
    }

    public void setAvgTimePerFrame(long avgTimePerFrame) {
        this.avgTimePerFrame.setValue(avgTimePerFrame);
    }

    public BitmapInfoHeader getBmiHeader() {
        return bmiHeader;
    }

    public Object clone() {
        return new VideoInfoHeader(this);
    }
}
