/*
 * Wraps the COM base filter interface, adding pin enumeration and lookup, filter information,
 * graph joining and vendor information on top of the inherited media filter methods. Its slots run
 * from 10 to 14, continuing after the inherited ones, so the numbering depends on IMediaFilterImpl
 * keeping the earlier slots. Each method maps a null Java argument to PTR_NULL, so native code
 * receives a null pointer.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.FilterInfo;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumPins;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFilterGraph;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IBaseFilterImpl extends IMediaFilterImpl implements IBaseFilter
{
    public static final String INTERFACE_IDENTIFIER = "{56A86895-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IBaseFilterImpl() {
    }

    protected IBaseFilterImpl(IUnknownImpl unknownImpl) throws ComException {
        super(unknownImpl);
    }

    public IBaseFilterImpl(IUnknown pUnk) throws ComException {
        super(pUnk);
    }

    public IBaseFilterImpl(ComObject clsid, ClsCtx flags) throws ComException {
        super(clsid, flags);
    }

    public IBaseFilterImpl(ComObject clsid, IUnknownImpl pUnkOuter, ClsCtx flags) throws ComException {
        super(clsid, pUnkOuter, flags);
    }

    public void enumPins(IEnumPins ppEnum) throws ComException {
        // ppEnum is an out interface wrapper: passing its address lets the native call store the
        // new enumerator's pointer in it.
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{ppEnum == null ? PTR_NULL : new Pointer((Parameter) ppEnum)});
    }

    public void findPin(WideString Id, IPin ppPin) throws ComException {
        // The pin name goes as a constant pointer for the native side to read, while ppPin is
        // filled the same way as ppEnum.
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{Id == null ? PTR_NULL : new Pointer.Const(Id), ppPin == null ? PTR_NULL : new Pointer((Parameter) ppPin)});
    }

    public void queryFilterInfo(FilterInfo pInfo) throws ComException {
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{pInfo == null ? PTR_NULL : new Pointer(pInfo)});
    }

    public void joinFilterGraph(IFilterGraph pGraph, WideString pName) throws ComException {
        // Unlike the out interface arguments, the graph goes as a constant value rather than
        // through a Pointer, since it is an input the filter joins.
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{pGraph == null ? PTR_NULL : new Const((Parameter) pGraph), pName == null ? PTR_NULL : new Pointer.Const(pName)});
    }

    public void queryVendorInfo(Pointer pVendorInfo) throws ComException {
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{pVendorInfo == null ? PTR_NULL : new Pointer(pVendorInfo)});
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IBaseFilterImpl(this);
    }
}
