package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;

/**
 * Native structure packed with 8-byte alignment. Field order fixes the offsets.
 */
public final class DataObjectDescriptor
        extends Structure {
    /**
     * Public field, so callers read and write it directly.
     */
    public ComObject header;
    private GUID guid;
    private OleStringValue pad1;
    private OleStringValue pad2;
    private OleStringValue pad3;
    private OleStringValue pad4;
    /**
     * Public field, so callers read and write it directly.
     */
    public OleStringValue trailer;
    private UInt32 sizeA;
    private UInt32 sizeB;
    private UInt32 sizeC;
    private UInt32 sizeD;
    private Pointer.Void data1;
    private Pointer.Void data2;

    public DataObjectDescriptor() {
        header = new ComObject();
        guid = new GUID();
        pad1 = new OleStringValue();
        pad2 = new OleStringValue();
        pad3 = new OleStringValue();
        pad4 = new OleStringValue();
        trailer = new OleStringValue();
        sizeA = new UInt32();
        sizeB = new UInt32();
        sizeC = new UInt32();
        sizeD = new UInt32();
        data1 = new Pointer.Void();
        data2 = new Pointer.Void();
        init(new Parameter[] {
             header, guid, pad1, pad2, pad3, pad4, trailer,
             sizeA, sizeB, sizeC, sizeD, data1, data2
        }, (short) 8);
    }

    /**
     * Builds a fresh layout and then copies this instance's contents into it.
     */
    public final Object clone() {
        DataObjectDescriptor result = new DataObjectDescriptor();
        result.initFrom(this);
        return result;
    }
}
