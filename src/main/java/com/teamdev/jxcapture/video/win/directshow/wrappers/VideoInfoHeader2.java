package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt64;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxdesktop.win32.NativeRect;

/**
 * The VIDEOINFOHEADER2 structure describes the bitmap and color information
 * for a video image. The members of this structure replace
 * the contents of the VIDEOINFOHEADER structure to specify the source
 * and destination rectangles, bit rate, approximate time per frame, and bitmap
 * information. These members also include information about the interlacing
 * and the aspect ratio of the video.
 */
public class VideoInfoHeader2 extends Structure {
    private NativeRect rcSource;                  // The bit we really want to use
    private NativeRect rcTarget;                  // Where the video should go
    private UInt32 dwBitRate;                     // Approximate bit data rate
    private UInt32 dwBitErrorRate;                // Bit error rate for this stream
    private UInt64 avgTimePerFrame;               // Average time per frame (100ns units)
    /**
     * Interlace and copy-protect values are bit flags; the reserved members keep their slots so
     * the bitmap header lands at the right offset.
     */
    private UInt32 dwInterlaceFlags;              // Use AMINTERLACE_*
    private UInt32 dwCopyProtectFlags;            // Use AMCOPYPROTECT_*
    /**
     * The aspect ratio is a pair of integers, for example 16 and 9, not pixel dimensions.
     */
    private UInt32 dwPictAspectRatioX;            // X dimension of picture aspect ratio
    private UInt32 dwPictAspectRatioY;            // Y dimension of picture aspect ratio
    private UInt32 dwReserved1;
    private UInt32 dwReserved2;
    private BitmapInfoHeader bmiHeader;


    public VideoInfoHeader2() {
        rcSource = new NativeRect();
        rcTarget = new NativeRect();
        dwBitRate = new UInt32();
        dwBitErrorRate = new UInt32();
        avgTimePerFrame = new UInt64();
        dwInterlaceFlags = new UInt32();
        dwCopyProtectFlags = new UInt32();
        dwPictAspectRatioX = new UInt32();
        dwPictAspectRatioY = new UInt32();
        dwReserved1 = new UInt32();
        dwReserved2 = new UInt32();
        bmiHeader = new BitmapInfoHeader();
        // Unlike the other structures here, no alignment is passed, so the library default
        // applies; field order still defines the native layout, with the bitmap header last.
        init(new Parameter[]{
                rcSource,
                rcTarget,
                dwBitRate,
                dwBitErrorRate,
                avgTimePerFrame,
                dwInterlaceFlags,
                dwCopyProtectFlags,
                dwPictAspectRatioX,
                dwPictAspectRatioY,
                dwReserved1,
                dwReserved2,
                bmiHeader
        });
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

    public UInt64 getAvgTimePerFrame() {
        return avgTimePerFrame;
    }

    public UInt32 getDwInterlaceFlags() {
        return dwInterlaceFlags;
    }

    public UInt32 getDwCopyProtectFlags() {
        return dwCopyProtectFlags;
    }

    public UInt32 getDwPictAspectRatioX() {
        return dwPictAspectRatioX;
    }

    public UInt32 getDwPictAspectRatioY() {
        return dwPictAspectRatioY;
    }

    public UInt32 getDwReserved1() {
        return dwReserved1;
    }

    public UInt32 getDwReserved2() {
        return dwReserved2;
    }

    public BitmapInfoHeader getBmiHeader() {
        return bmiHeader;
    }

    public Object clone() {
        VideoInfoHeader2 header = new VideoInfoHeader2();
        header.initFrom(this);
        return header;
    }
}
