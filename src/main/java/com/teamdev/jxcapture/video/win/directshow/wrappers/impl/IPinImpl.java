/*
 * Wraps a native DirectShow pin interface so Java code can call its methods through the inherited
 * invokeStandardVirtualMethod helper. Each public method builds a Parameter array from its
 * arguments and invokes one slot of the native table. The slot numbers start at 3, after the three
 * IUnknown slots, and follow the pin's method order up to 17. Most reference arguments are
 * null-checked and passed as PTR_NULL when null. Output arguments go in as Pointer wrappers, so
 * native code writes into objects the caller supplies. Only queryAccept returns the call's
 * HResult; the other methods discard it.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumMediaTypes;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxcapture.video.win.directshow.wrappers.PinDirection;
import com.teamdev.jxcapture.video.win.directshow.wrappers.PinInfo;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IPinImpl extends IUnknownImpl implements IPin {
    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{56A86891-0AD4-11CE-B03A-0020AF0BA770}";
    /**
     * Parsed once when the class loads and shared by every instance; getIID returns it.
     */
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    public IPinImpl() {
    }

    protected IPinImpl(IUnknownImpl inUnknownPointer) throws ComException {
        super(inUnknownPointer);
    }

    public IPinImpl(IUnknown inUnknownPointer) throws ComException {
        super(inUnknownPointer);
    }

    public IPinImpl(ComObject inComObject, ClsCtx inFlags) throws ComException {
        super(inComObject, inFlags);
    }

    public IPinImpl(ComObject inComObject, IUnknownImpl inContext, ClsCtx inFlags) throws ComException {
        super(inComObject, inContext, inFlags);
    }

    public void connect(IPin inPinReceive, MediaType inType) throws ComException {
        // The receiving pin goes in as a constant interface argument and the media type as a
        // pointer to constant data, so native code reads them without writing back; either may be
        // null.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                inPinReceive == null ? PTR_NULL : new Const((Parameter) inPinReceive), inType == null ? PTR_NULL : new Pointer.Const(inType)
        });
    }

    public void receiveConnection(IPin inPinConnector, MediaType inType) throws ComException {
        // Same argument shape as connect, but it carries the connecting pin instead of the
        // receiving one.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                inPinConnector == null ? PTR_NULL : new Const((Parameter) inPinConnector), inType == null ? PTR_NULL : new Pointer.Const(inType)
        });
    }

    public void disconnect() throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[0]);
    }

    public void connectedTo(IPin inPin) throws ComException {
        // The pin is wrapped in a Pointer, so native code writes the connected pin's interface
        // into inPin instead of reading from it.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{inPin == null ? PTR_NULL : new Pointer((Parameter) inPin)});
    }

    public void connectionMediaType(MediaType outType) throws ComException {
        // outType is filled in place with the media type of the current connection.
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                (outType == null) ? PTR_NULL : new Pointer(outType)
        });
    }

    public void queryPinInfo(PinInfo outInfo) throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
                (outInfo == null) ? PTR_NULL : new Pointer(outInfo)
        });
    }

    public void queryDirection(PinDirection outDirection) throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                (outDirection == null) ? PTR_NULL : new Pointer(outDirection)
        });
    }

    public void queryId(Pointer outIdPinPointer) throws ComException {
        // A pointer to outIdPinPointer is passed, so native code stores the address of the id
        // there.
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{
                (outIdPinPointer == null) ? PTR_NULL : new Pointer(outIdPinPointer)
        });
    }

    public HResult queryAccept(MediaType inType) throws ComException {
        // The only method here that returns the call's HResult, so the caller can inspect the
        // result code itself.
        return invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{
                (inType == null) ? PTR_NULL : new Pointer.Const(inType)
        });
    }

    public void enumMediaTypes(IEnumMediaTypes outType) throws ComException {
        // On return, outType wraps the enumerator produced by the native pin.
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{
                (outType == null) ? PTR_NULL : new Pointer((Parameter) outType)
        });
    }

    public void queryInternalConnections(IPin inPin, UInt32 inSize) throws ComException {
        // Both arguments go by pointer, so native code can write through each of them.
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{
                (inPin == null) ? PTR_NULL : new Pointer((Parameter) inPin),
                (inSize == null) ? PTR_NULL : new Pointer(inSize)
        });
    }

    public void endOfStream() throws ComException {
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[0]);
    }

    public void beginFlush() throws ComException {
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[0]);
    }

    public void endFlush() throws ComException {
        invokeStandardVirtualMethod(16, (byte) 2, new Parameter[0]);
    }

    public void newSegment(Int64 inStart, Int64 inStop, DoubleFloat inRate) throws ComException {
        // These values are passed directly with no null check, unlike the reference arguments of
        // the other methods.
        invokeStandardVirtualMethod(17, (byte) 2, new Parameter[]{
                inStart, inStop, inRate
        });
    }

    @Override
    public IID getIID() {
        return iid;
    }

    @Override
    public Object clone() {
        // ComException must be unchecked, since the constructors declare it yet clone neither
        // catches nor declares it.
        return new IPinImpl(this);
    }
}
