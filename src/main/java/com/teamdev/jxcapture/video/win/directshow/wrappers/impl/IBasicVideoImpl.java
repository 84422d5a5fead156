package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBasicVideo;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Methods and properties to get information about, and adjust the video image.
 */
public class IBasicVideoImpl extends DispatchImpl implements IBasicVideo {
    /**
     * Interface ID string of the native interface; it is parsed once into interfaceIID and
     * returned by getIID.
     */
    public static final String INTERFACE_IDENTIFIER = "{56A868B5-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceIID = IID.create(INTERFACE_IDENTIFIER);

    /**
     * Creates an unbound wrapper with no native object attached.
     */
    public IBasicVideoImpl() {
    }

    protected IBasicVideoImpl(IUnknownImpl unknownImpl) throws ComException {
        super(unknownImpl);
    }

    /**
     * Wraps an existing native object.
     */
    public IBasicVideoImpl(IUnknown iUnknown) throws ComException {
        super(iUnknown);
    }

    /**
     * Creates a new native object of the given class in the given context and binds it to this
     * interface.
     */
    public IBasicVideoImpl(ComObject classId, ClsCtx classContext) throws ComException {
        super(classId, classContext);
    }

    public IBasicVideoImpl(ComObject classId, IUnknownImpl unknownImpl, ClsCtx classContext) throws ComException {
        super(classId, unknownImpl, classContext);
    }

    /**
     * The average time for each frame.
     */
    public DoubleFloat getAvgTimePerFrame() throws ComException {
        // Output holder: the native call writes the value through the pointer below, so the
        // returned object only holds a value after a successful call.
        DoubleFloat avgTimePerFrame = new DoubleFloat();
        // Slot 7 is the first method after the three IUnknown and four IDispatch slots (0-6).
        // Every index in this class depends on that vtable layout, so reordering these calls
        // breaks them.
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{new Pointer(avgTimePerFrame)});
        return avgTimePerFrame;
    }

    /**
     * The average number of bits per second.
     */
    public Int32 getBitRate() throws ComException {
        Int32 bitRate = new Int32();
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{new Pointer(bitRate)});
        return bitRate;
    }

    /**
     * The average number of errors per second.
     */
    public Int32 getBitErrorRate() throws ComException {
        Int32 bitErrorRate = new Int32();
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{new Pointer(bitErrorRate)});
        return bitErrorRate;
    }

    /**
     * The width of the video in pixels.
     */
    public Int32 getVideoWidth() throws ComException {
        Int32 videoWidth = new Int32();
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{new Pointer(videoWidth)});
        return videoWidth;
    }

    /**
     * The height of the video in pixels.
     */
    public Int32 getVideoHeight() throws ComException {
        Int32 videoHeight = new Int32();
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{new Pointer(videoHeight)});
        return videoHeight;
    }

    /**
     * The left of the source rectangle where the picture will be clipped from. You set this value to crop off pixels to
     * the left of the picture.
     */
    public void setSourceLeft(Int32 left) throws ComException {
        // Setters pass the Int32 by value, while the matching getters at the next slot pass a
        // pointer for the native side to fill.
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{left});
    }

    /**
     * The left of the source rectangle where the picture will be clipped from. You set this value to crop off pixels to
     * the left of the picture.
     */
    public Int32 getSourceLeft() throws ComException {
        Int32 left = new Int32();
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{new Pointer(left)});
        return left;
    }

    /**
     * The width of the source rectangle where the picture will be clipped from.
     */
    public void setSourceWidth(Int32 width) throws ComException {
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{width});
    }

    /**
     * The width of the source rectangle where the picture will be clipped from.
     */
    public Int32 getSourceWidth() throws ComException {
        Int32 width = new Int32();
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[]{new Pointer(width)});
        return width;
    }

    /**
     * The top of the source rectangle where the picture will be clipped from. You set this value to crop off pixels
     * above the picture.
     */
    public void setSourceTop(Int32 top) throws ComException {
        invokeStandardVirtualMethod(16, (byte) 2, new Parameter[]{top});
    }

    /**
     * The top of the source rectangle where the picture will be clipped from. You set this value to crop off pixels
     * above the picture.
     */
    public Int32 getSourceTop() throws ComException {
        Int32 top = new Int32();
        invokeStandardVirtualMethod(17, (byte) 2, new Parameter[]{new Pointer(top)});
        return top;
    }

    /**
     * The height of the source rectangle where the picture will be clipped from.
     */
    public void setSourceHeight(Int32 height) throws ComException {
        invokeStandardVirtualMethod(18, (byte) 2, new Parameter[]{height});
    }

    /**
     * The height of the source rectangle where the picture will be clipped from.
     */
    public Int32 getSourceHeight() throws ComException {
        Int32 height = new Int32();
        invokeStandardVirtualMethod(19, (byte) 2, new Parameter[]{new Pointer(height)});
        return height;
    }

    /**
     * The left of the destination rectangle into which the picture will be stretched or shrunk. You set this value to
     * insert a black space on the left of the picture.
     */
    public void setDestinationLeft(Int32 left) throws ComException {
        invokeStandardVirtualMethod(20, (byte) 2, new Parameter[]{left});
    }

    /**
     * The left of the destination rectangle into which the picture will be stretched or shrunk. You set this value to
     * insert a black space on the left of the picture.
     */
    public Int32 getDestinationLeft() throws ComException {
        Int32 left = new Int32();
        invokeStandardVirtualMethod(21, (byte) 2, new Parameter[]{new Pointer(left)});
        return left;
    }

    /**
     * The width of the destination rectangle into which the picture will be stretched or shrunk. You use this to adjust
     * the scaling of the video.
     */
    public void setDestinationWidth(Int32 width) throws ComException {
        invokeStandardVirtualMethod(22, (byte) 2, new Parameter[]{width});
    }

    /**
     * The width of the destination rectangle into which the picture will be stretched or shrunk. You use this to adjust
     * the scaling of the video.
     */
    public Int32 getDestinationWidth() throws ComException {
        Int32 width = new Int32();
        invokeStandardVirtualMethod(23, (byte) 2, new Parameter[]{new Pointer(width)});
        return width;
    }

    /**
     * The top of the destination rectangle into which the picture will be stretched or shrunk. You set this value to
     * insert a black space above the picture.
     */
    public void setDestinationTop(Int32 top) throws ComException {
        invokeStandardVirtualMethod(24, (byte) 2, new Parameter[]{top});
    }

    /**
     * The top of the destination rectangle into which the picture will be stretched or shrunk. You set this value to
     * insert a black space above the picture.
     */
    public Int32 getDestinationTop() throws ComException {
        Int32 top = new Int32();
        invokeStandardVirtualMethod(25, (byte) 2, new Parameter[]{new Pointer(top)});
        return top;
    }

    /**
     * The height of the destination rectangle into which the picture will be stretched or shrunk. You use this to adjust
     * the scaling of the video.
     */
    public void setDestinationHeight(Int32 height) throws ComException {
        invokeStandardVirtualMethod(26, (byte) 2, new Parameter[]{height});
    }

    /**
     * The height of the destination rectangle into which the picture will be stretched or shrunk. You use this to adjust
     * the scaling of the video.
     */
    public Int32 getDestinationHeight() throws ComException {
        Int32 height = new Int32();
        invokeStandardVirtualMethod(27, (byte) 2, new Parameter[]{new Pointer(height)});
        return height;
    }

    /**
     * Sets the source rectangle by specifying the left, top, width, and height.
     */
    public void setSourcePosition(Int32 left, Int32 top, Int32 width, Int32 height) throws ComException {
        // The four values are passed by value in left, top, width, height order. This order must
        // match the native signature.
        invokeStandardVirtualMethod(28, (byte) 2, new Parameter[]{left, top, width, height});
    }

    /**
     * Gets the source rectangle.
     */
    public void getSourcePosition(Int32 left, Int32 top, Int32 width, Int32 height) throws ComException {
        // A null argument becomes a null pointer, so callers can skip any edge they do not need.
        // The Int32 objects that are passed in are filled in place.
        invokeStandardVirtualMethod(29, (byte) 2, new Parameter[]{left == null ? PTR_NULL : new Pointer(left),
                top == null ? PTR_NULL : new Pointer(top), width == null ? PTR_NULL : new Pointer(width),
                height == null ? PTR_NULL : new Pointer(height)});
    }

    /**
     * Sets the source rectangle to its default value, which is the entire picture.
     */
    public void setDefaultSourcePosition() throws ComException {
        // Takes no arguments, so an empty parameter array is passed.
        invokeStandardVirtualMethod(30, (byte) 2, new Parameter[]{});
    }

    /**
     * Sets the destination rectangle by specifying the left, top, width, and height.
     */
    public void setDestinationPosition(Int32 left, Int32 top, Int32 width, Int32 height) throws ComException {
        invokeStandardVirtualMethod(31, (byte) 2, new Parameter[]{left, top, width, height});
    }

    /**
     * Gets the destination rectangle.
     */
    public void getDestinationPosition(Int32 iLeft, Int32 iTop, Int32 iWidth, Int32 iHeight) throws ComException {
        invokeStandardVirtualMethod(32, (byte) 2, new Parameter[]{iLeft == null ? PTR_NULL : new Pointer(iLeft),
                iTop == null ? PTR_NULL : new Pointer(iTop), iWidth == null ? PTR_NULL : new Pointer(iWidth),
                iHeight == null ? PTR_NULL : new Pointer(iHeight)});
    }

    /**
     * Sets the destination rectangle to its default value, which is the entire window.
     */
    public void setDefaultDestinationPosition() throws ComException {
        invokeStandardVirtualMethod(33, (byte) 2, new Parameter[]{});
    }

    /**
     * Gets the size of the native image (before source clipping and destination stretching).
     */
    public void getVideoSize(Int32 width, Int32 height) throws ComException {
        // Either holder may be null to skip that dimension. Non-null holders receive the native
        // size in place.
        invokeStandardVirtualMethod(34, (byte) 2, new Parameter[]{width == null ? PTR_NULL : new Pointer(width),
                height == null ? PTR_NULL : new Pointer(height)});
    }

    /**
     * Gets a subset of the colors from the image's logical palette.
     */
    public void getVideoPaletteEntries(Int32 startIndex, Int32 entries, Int32 retrieved, Int32 paletteEntries)
            throws ComException {
        // startIndex and entries go by value, while retrieved and paletteEntries go by pointer so
        // the native side can write into them.
        invokeStandardVirtualMethod(35, (byte) 2, new Parameter[]{startIndex, entries, retrieved == null ? PTR_NULL :
                new Pointer(retrieved), paletteEntries == null ? PTR_NULL : new Pointer(paletteEntries)});
    }

    /**
     * Copies the current image to a buffer.
     */
    public void getCurrentImage(Int32 bufferSize, Pointer.Void buffer) throws ComException {
        // bufferSize goes by pointer so the native side can both read and update it. buffer is
        // passed as-is, or as a null pointer when it is null.
        invokeStandardVirtualMethod(36, (byte) 2, new Parameter[]{bufferSize == null ? PTR_NULL : new Pointer(bufferSize),
                buffer == null ? PTR_NULL : buffer});
    }

    /**
     * Tests if the source rectangle is set to be the size of the entire picture.
     */
    public void isUsingDefaultSource() throws ComException {
        // The native result is not returned; only a failure surfaces, as ComException.
        invokeStandardVirtualMethod(37, (byte) 2, new Parameter[]{});
    }

    /**
     * Tests if the destination rectangle is set to be the size of the video window.
     */
    public void isUsingDefaultDestination() throws ComException {
        invokeStandardVirtualMethod(38, (byte) 2, new Parameter[]{});
    }

    public IID getIID() {
        return interfaceIID;
    }

    public Object clone() {
        // The copy wraps the same native object as this instance through the IUnknownImpl
        // constructor.
        return new IBasicVideoImpl(this);
    }
}
