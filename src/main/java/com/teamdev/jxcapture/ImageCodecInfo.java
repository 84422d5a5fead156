package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;

/**
 * The GDI+ ImageCodecInfo structure, filled by GdipGetImageEncoders. Packed with 8-byte alignment;
 * field order fixes the offsets.
 */
public final class ImageCodecInfo
        extends Structure {
    /**
     * Public field, so callers read and write it directly.
     */
    public ComObject clsid;
    private GUID formatId;
    private OleStringValue codecName;
    private OleStringValue dllName;
    private OleStringValue formatDescription;
    private OleStringValue filenameExtension;
    /**
     * Public field, so callers read and write it directly.
     */
    public OleStringValue mimeType;
    private UInt32 flags;
    private UInt32 version;
    private UInt32 sigCount;
    private UInt32 sigSize;
    private Pointer.Void sigPattern;
    private Pointer.Void sigMask;

    public ImageCodecInfo() {
        clsid = new ComObject();
        formatId = new GUID();
        codecName = new OleStringValue();
        dllName = new OleStringValue();
        formatDescription = new OleStringValue();
        filenameExtension = new OleStringValue();
        mimeType = new OleStringValue();
        flags = new UInt32();
        version = new UInt32();
        sigCount = new UInt32();
        sigSize = new UInt32();
        sigPattern = new Pointer.Void();
        sigMask = new Pointer.Void();
        // This order sets each field's native offset and must not change: clsid comes first and
        // mimeType seventh. sigCount and sigSize describe the patterns at sigPattern and sigMask.
        init(new Parameter[] {
             clsid, formatId, codecName, dllName, formatDescription, filenameExtension, mimeType,
             flags, version, sigCount, sigSize, sigPattern, sigMask
        }, (short) 8);
    }

    /**
     * Builds a fresh layout and then copies this instance's contents into it.
     */
    public final Object clone() {
        // The copy needs its own layout before initFrom can take this instance's contents.
        ImageCodecInfo result = new ImageCodecInfo();
        result.initFrom(this);
        return result;
    }
}
