/*
 * Extends the filter-graph wrapper with graph-building calls. It continues the virtual-table slots
 * from 11 to 17, so the inherited methods keep slots 3 to 10. Each method packs its arguments into
 * a Parameter array for invokeStandardVirtualMethod, and native failures come back as
 * ComException. Its own identifier and getIID override make an instance report the builder
 * interface rather than the parent's.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IGraphBuilder;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IGraphBuilderImpl extends IFilterGraphImpl implements IGraphBuilder {
    public static final String INTERFACE_IDENTIFIER = "{56A868A9-0AD4-11CE-B03A-0020AF0BA770}";
    /**
     * Hides the parent's field of the same name; getIID below returns this one, not
     * IFilterGraphImpl's.
     */
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IGraphBuilderImpl() {
    }

    protected IGraphBuilderImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public IGraphBuilderImpl(IUnknown unknown) throws ComException {
        super(unknown);
    }

    public IGraphBuilderImpl(ComObject comObject, ClsCtx flags) throws ComException {
        super(comObject, flags);
    }

    public IGraphBuilderImpl(ComObject comObject, IUnknownImpl owner, ClsCtx flags) throws ComException {
        super(comObject, owner, flags);
    }

    /**
     * Slot 11 follows the parent's last slot, 10; a slot added to IFilterGraphImpl would shift
     * every number in this class.
     */
    public void connect(final IPin outputPin, final IPin inputPin) throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{
                (outputPin == null) ? PTR_NULL : new Const((Parameter) outputPin),
                (inputPin == null) ? PTR_NULL : new Const((Parameter) inputPin)
        });
    }

    public void render(final IPin pin) throws ComException {
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{
                (pin == null) ? PTR_NULL : new Const((Parameter) pin)
        });
    }

    /**
     * Both strings go by address as read-only inputs; either may be null and is then sent as a
     * null pointer.
     */
    public void renderFile(final WideString fileName, final WideString playlist) throws ComException {
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{
                (fileName == null) ? PTR_NULL : new Pointer.Const(fileName),
                (playlist == null) ? PTR_NULL : new Pointer.Const(playlist)
        });
    }

    /**
     * fileName and filterName are read-only inputs, while filter is wrapped in Pointer so the
     * native call can write the new filter into it.
     */
    public void addSourceFilter(final WideString fileName, final WideString filterName, final IBaseFilter filter) throws ComException {
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{
                (fileName == null) ? PTR_NULL : new Pointer.Const(fileName),
                (filterName == null) ? PTR_NULL : new Pointer.Const(filterName),
                (filter == null) ? PTR_NULL : new Pointer((Parameter) filter)
        });
    }

    /**
     * The handle is placed in the array as it is rather than wrapped, so it reaches the native
     * call by value.
     */
    public void setLogFile(final Handle handle) throws ComException {
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[]{
                handle
        });
    }

    /**
     * Neither abort nor shouldOperationContinue returns a value, so the caller learns of a failure
     * only through ComException.
     */
    public void abort() throws ComException {
        invokeStandardVirtualMethod(16, (byte) 2, new Parameter[]{
        });
    }

    public void shouldOperationContinue() throws ComException {
        invokeStandardVirtualMethod(17, (byte) 2, new Parameter[]{
        });
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        return new IGraphBuilderImpl(this);
    }
}
