/*
 * Models one DirectShow pin, the point where a filter connects. An output pin starts a connection
 * and the peer input pin accepts it through receiveConnection; after that, either side can report
 * its peer and the agreed media type. During streaming, end-of-stream, flush and new-segment
 * notices pass downstream through it.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int64;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

public interface IPin extends IUnknown {

    String INTERFACE_IDENTIFIER = "{56A86891-0AD4-11CE-B03A-0020AF0BA770}";

    public void connect(IPin pPin, MediaType mediaType) throws ComException;

    public void receiveConnection(IPin pPin, MediaType mediaType) throws ComException;

    public void disconnect() throws ComException;

    public void connectedTo(IPin pPin) throws ComException;

    public void connectionMediaType(MediaType mediaType) throws ComException;

    void queryPinInfo(PinInfo pInfo) throws ComException;

    void queryDirection(PinDirection pPinDir) throws ComException;

    void queryId(Pointer Id) throws ComException;

    /**
     * Returns the HRESULT itself, because a "not accepted" result is a normal answer and not a
     * failure.
     */
    HResult queryAccept(MediaType mediaType) throws ComException;

    void enumMediaTypes(IEnumMediaTypes enumerator) throws ComException;

    void queryInternalConnections(IPin pPin, UInt32 pNumPin) throws ComException;

    void endOfStream() throws ComException;

    /**
     * Pairs with endFlush; samples that arrive between the two calls are discarded.
     */
    void beginFlush() throws ComException;

    void endFlush() throws ComException;

    void newSegment(Int64 start, Int64 stop, DoubleFloat rate) throws ComException;
}
