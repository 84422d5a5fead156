package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.DMOMediaType;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFileSinkFilter;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * IFileSinkFilter sets and obtains the file name of the object.
 */
public class IFileSinkFilterImpl extends IUnknownImpl implements IFileSinkFilter {
    public static final String INTERFACE_IDENTIFIER = "{A2104830-7C70-11CF-8BCE-00AA00A3F1A6}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    public IFileSinkFilterImpl() {
    }

    protected IFileSinkFilterImpl(IUnknownImpl unknownImpl) throws ComException {
        super(unknownImpl);
    }

    public IFileSinkFilterImpl(IUnknown iUnknown) throws ComException {
        super(iUnknown);
    }

    /**
     * Sets the output file name.
     *
     * @param fileName   the path of the output file, or null
     * @param mediaType  the media type, or null
     */
    public void setFileName(WideString fileName, DMOMediaType mediaType) throws ComException {
        // Either argument may be null and is then sent as a null pointer. The file name goes
        // through a const pointer, so the native side only reads it.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{fileName == null ? PTR_NULL
                : new Pointer.Const(fileName), mediaType == null ? PTR_NULL : new Pointer(mediaType)});
    }

    /**
     * Gets the file name being used.
     *
     * @param fileName  receives a pointer to the file name, or null
     * @param mediaType receives the media type, or null
     */
    public void getCurFile(Pointer fileName, DMOMediaType mediaType) throws ComException {
        // Both are out-parameters filled in place; pass null for any one that is not wanted.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{fileName == null ? PTR_NULL : new Pointer(fileName),
                mediaType == null ? PTR_NULL : new Pointer(mediaType)});
    }

    public IID getIID() {
        return interfaceIID;
    }

    public Object clone() {
        return new IFileSinkFilterImpl(this);
    }
}
