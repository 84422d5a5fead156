package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int32;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;

/**
 * The IBasicVideo interface controls the appearance and positioning of a media stream.
 */
public interface IBasicVideo extends IDispatch {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{56A868B5-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Gets the average time to render each frame in the stream. The value is reported in seconds.
     *
     * @return average time per frame.
     * @throws ComException A COM exception occurred.
     */
    DoubleFloat getAvgTimePerFrame()
            throws ComException;

    /**
     * Gets the video bit rate.
     *
     * @return bit rate.
     * @throws ComException A COM exception occurred.
     */
    Int32 getBitRate()
            throws ComException;

    /**
     * Gets the video bit error rate.
     *
     * @return bit error rate.
     * @throws ComException A COM exception occurred.
     */
    Int32 getBitErrorRate()
            throws ComException;

    /**
     * Gets the width of the video data.
     *
     * @return video width.
     * @throws ComException A COM exception occurred.
     */
    Int32 getVideoWidth()
            throws ComException;

    /**
     * Gets the height of the video data.
     *
     * @return video height.
     * @throws ComException A COM exception occurred.
     */
    Int32 getVideoHeight()
            throws ComException;

    /**
     * Sets an x-coordinate in pixels for the top-left corner of the source rectangle.
     *
     * @param SourceLeft Source left.
     * @throws ComException A COM exception occurred.
     */
    void setSourceLeft(Int32 SourceLeft)
            throws ComException;

    /**
     * Gets the current x-coordinate in pixels for the top-left corner of the source rectangle.
     *
     * @return source left.
     * @throws ComException A COM exception occurred.
     */
    Int32 getSourceLeft()
            throws ComException;

    /**
     * Sets the width of the source rectangle.
     *
     * @param SourceWidth Source Width.
     * @throws ComException A COM exception occurred.
     */
    void setSourceWidth(Int32 SourceWidth)
            throws ComException;

    /**
     * Gets the current width of the source rectangle.
     *
     * @return source width.
     * @throws ComException A COM exception occurred.
     */
    Int32 getSourceWidth()
            throws ComException;

    /**
     * Sets the y-coordinate of the top-left corner of the source rectangle in pixels.
     *
     * @param SourceTop Source top.
     * @throws ComException A COM exception occurred.
     */
    void setSourceTop(Int32 SourceTop)
            throws ComException;

    /**
     * Gets the current y-coordinate of the top-left corner of the source rectangle in pixels.
     *
     * @return source top.
     * @throws ComException A COM exception occurred.
     */
    Int32 getSourceTop() throws ComException;

    /**
     * Sets the height of the source rectangle.
     *
     * @param SourceHeight Source height.
     * @throws ComException A COM exception occurred.
     */
    void setSourceHeight(Int32 SourceHeight)
            throws ComException;

    /**
     * Gets the current height of the source rectangle.
     *
     * @return source height.
     * @throws ComException A COM exception occurred.
     */
    Int32 getSourceHeight()
            throws ComException;

    /**
     * Sets the x-coordinate in pixels of the top-left corner of the destination rectangle.
     *
     * @param DestinationLeft Destination left.
     * @throws ComException A COM exception occurred.
     */
    void setDestinationLeft(Int32 DestinationLeft)
            throws ComException;

    /**
     * Gets the current x-coordinate in pixels of the top-left corner of the destination rectangle.
     *
     * @return destination left.
     * @throws ComException A COM exception occurred.
     */
    Int32 getDestinationLeft()
            throws ComException;

    /**
     * Sets the width of the destination rectangle.
     *
     * @param DestinationWidth Destination width.
     * @throws ComException A COM exception occurred.
     */
    void setDestinationWidth(Int32 DestinationWidth)
            throws ComException;

    /**
     * Gets the current width of the destination rectangle.
     *
     * @return destination width.
     * @throws ComException A COM exception occurred.
     */
    Int32 getDestinationWidth()
            throws ComException;

    /**
     * Sets the y-coordinate of the top-left corner of the destination rectangle.
     *
     * @param DestinationTop Destination top.
     * @throws ComException A COM exception occurred.
     */
    void setDestinationTop(Int32 DestinationTop)
            throws ComException;

    /**
     * Gets the current y-coordinate of the top-left corner of the destination rectangle.
     *
     * @return destination top.
     * @throws ComException A COM exception occurred.
     */
    Int32 getDestinationTop()
            throws ComException;

    /**
     * Sets the height of the destination rectangle.
     *
     * @param DestinationHeight Destination height.
     * @throws ComException A COM exception occurred.
     */
    void setDestinationHeight(Int32 DestinationHeight)
            throws ComException;

    /**
     * Gets the current height of the destination rectangle.
     *
     * @return destination height.
     * @throws ComException A COM exception occurred.
     */
    Int32 getDestinationHeight()
            throws ComException;

    /**
     * Sets the source-rectangle offsets.
     *
     * @param Left   Offset in pixels of the left edge of the source rectangle relative to the left edge of the video.
     * @param Top    Offset in pixels of the top edge of the source rectangle relative to the top edge of the video.
     * @param Width  Width in pixels of the source rectangle.
     * @param Height Height in pixels of the source rectangle.
     * @throws ComException A COM exception occurred.
     */
    void setSourcePosition(Int32 Left, Int32 Top, Int32 Width, Int32 Height)
            throws ComException;

    /**
     * Retrieves the source rectangle offsets.
     *
     * @param pLeft   Offset in pixels from the left edge of the video frame to the left edge of the source rectangle.
     * @param pTop    Offset in pixels from the top edge of the video frame to the top edge of the source rectangle.
     * @param pWidth  Width in pixels of the source rectangle.
     * @param pHeight Height in pixels of the source rectangle.
     * @throws ComException A COM exception occurred.
     */
    void getSourcePosition(Int32 pLeft, Int32 pTop, Int32 pWidth, Int32 pHeight)
            throws ComException;

    /**
     * Sets the source rectangle to its default size and position.
     *
     * @throws ComException A COM exception occurred.
     */
    void setDefaultSourcePosition()
            throws ComException;

    /**
     * Sets the destination rectangle.
     *
     * @param Left   Offset in pixels of the left edge of the destination rectangle relative to the left edge of the video source.
     * @param Top    Offset in pixels of the top edge of the destination rectangle relative to the top edge of the video source.
     * @param Width  Width in pixels of the destination rectangle.
     * @param Height Height in pixels of the destination rectangle.
     * @throws ComException A COM exception occurred.
     */
    void setDestinationPosition(Int32 Left, Int32 Top, Int32 Width, Int32 Height)
            throws ComException;

    /**
     * Retrieves the destination-rectangle offsets.
     *
     * @param pLeft   Offset in pixels of the left edge of the destination rectangle relative to the left edge of the video source.
     * @param pTop    Offset in pixels of the top edge of the destination rectangle relative to the top edge of the video source.
     * @param pWidth  Width in pixels of the destination rectangle.
     * @param pHeight Height in pixels of the destination rectangle.
     * @throws ComException A COM exception occurred.
     */
    void getDestinationPosition(Int32 pLeft, Int32 pTop, Int32 pWidth, Int32 pHeight)
            throws ComException;

    /**
     * Sets the destination rectangle to its default size and position.
     *
     * @throws ComException A COM exception occurred.
     */
    void setDefaultDestinationPosition()
            throws ComException;

    /**
     * Retrieves the dimensions of the video data.
     *
     * @param pWidth  Width in pixels of the video data.
     * @param pHeight Height in pixels of the video data.
     * @throws ComException A COM exception occurred.
     */
    void getVideoSize(Int32 pWidth, Int32 pHeight)
            throws ComException;

    /**
     * Retrieves palette entries from the video renderer.
     *
     * @param StartIndex       Zero-based index of the first palette entry to retrieve.
     * @param Entries          Number of palette entries to retrieve.
     * @param pRetrieved       Number of palette entries retrieved.
     * @param pPaletteEntries  Receives the palette entries.
     * @throws ComException A COM exception occurred.
     */
    void getVideoPaletteEntries(Int32 StartIndex, Int32 Entries, Int32 pRetrieved, Int32 pPaletteEntries)
            throws ComException;

    /**
     * Retrieves a copy of the current video image.
     *
     * @param BufferSize Size of the buffer pointed to by the pDIBImage parameter.
     * @param pDIBImage  Pointer to a buffer to hold a Windows device-independent bitmap (DIB).
     *                   This parameter can be NULL. To obtain the size in bytes to allocate,
     *                   call the method with the pBufferSize parameter set to NULL and pDIBImage set to zero.
     *                   The size of the DIB equals the size of a BITMAPINFOHEADER data structure plus the size of
     *                   the color table plus the size of the image in pixels, rounded up to the nearest 32-bit boundary.
     *                   [out] If a buffer is supplied, the buffer contains a packed extended BITMAPINFOHEADER structure followed by a packed color table and then the image pixels. Any GUID values are in native endian format.
     * @throws ComException A COM exception occurred.
     */
    void getCurrentImage(Int32 BufferSize, Pointer.Void pDIBImage)
            throws ComException;

    /**
     * Determines if the method called setDefaultSourcePosition or setSourcePosition been called.
     *
     * @throws ComException A COM exception occurred.
     */
    void isUsingDefaultSource()
            throws ComException;

    /**
     * Determines if the method called setDefaultDestinationPosition or setDestinationPosition been called.
     *
     * @throws ComException A COM exception occurred.
     */
    void isUsingDefaultDestination()
            throws ComException;
}
