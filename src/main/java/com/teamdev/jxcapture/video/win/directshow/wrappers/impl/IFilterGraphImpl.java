/*
 * Wraps a native COM filter-graph interface so Java code can call its methods through the
 * interface's virtual table. Each public method packs its arguments, in native order, into a
 * Parameter array and passes it to invokeStandardVirtualMethod with a fixed slot number. Slots 0
 * to 2 belong to IUnknown, so this interface's own methods run from 3 to 10 in the order they
 * appear here. Native failures surface as ComException. IGraphBuilderImpl extends this class and
 * continues the numbering at 11, so inserting or reordering a method here shifts its slots too.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumFilters;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFilterGraph;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IFilterGraphImpl extends IUnknownImpl implements IFilterGraph {
    public static final String INTERFACE_IDENTIFIER = "{56A8689F-0AD4-11CE-B03A-0020AF0BA770}";
    /**
     * Parsed once when the class loads and handed out by getIID; the subclass keeps its own field
     * rather than reusing this one.
     */
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IFilterGraphImpl() {
    }

    /**
     * Builds a second wrapper from an existing one; clone depends on this constructor.
     */
    protected IFilterGraphImpl(IUnknownImpl impl) throws ComException {
        super(impl);
    }

    public IFilterGraphImpl(IUnknown unknown) throws ComException {
        super(unknown);
    }

    public IFilterGraphImpl(ComObject comObject, ClsCtx flags) throws ComException {
        super(comObject, flags);
    }

    public IFilterGraphImpl(ComObject comObject, IUnknownImpl owner, ClsCtx flags) throws ComException {
        super(comObject, owner, flags);
    }

    /**
     * The filter is passed read-only and the name as a read-only pointer to a wide string; a null
     * for either becomes PTR_NULL, so the native side decides what a missing argument means.
     */
    public void addFilter(final IBaseFilter filter, final WideString name) throws ComException {
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                (filter == null) ? PTR_NULL : new Const((Parameter) filter),
                (name == null) ? PTR_NULL : new Pointer.Const(name)
        });
    }

    public void removeFilter(final IBaseFilter filter) throws ComException {
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                (filter == null) ? PTR_NULL : new Const((Parameter) filter)
        });
    }

    /**
     * Unlike addFilter, the argument is wrapped in Pointer, so the native call gets its address
     * and can write the enumerator into it; the caller supplies an empty IEnumFilters to receive
     * it.
     */
    public void enumFilters(final IEnumFilters filters) throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{
                (filters == null) ? PTR_NULL : new Pointer((Parameter) filters)
        });
    }

    /**
     * The name is read-only input, while filter is an output written through its address.
     */
    public void findFilterByName(final WideString name, final IBaseFilter filter) throws ComException {
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{
                (name == null) ? PTR_NULL : new Pointer.Const(name),
                (filter == null) ? PTR_NULL : new Pointer((Parameter) filter)
        });
    }

    /**
     * The native signature is positional, so the output pin must stay before the input pin; the
     * media type goes by address and may be null.
     */
    public void connectDirect(final IPin outputPin, final IPin inputPin, final MediaType mediaType) throws ComException {
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{
                (outputPin == null) ? PTR_NULL : new Const((Parameter) outputPin),
                (inputPin == null) ? PTR_NULL : new Const((Parameter) inputPin),
                (mediaType == null) ? PTR_NULL : new Pointer.Const(mediaType)
        });
    }

    public void reconnect(final IPin pin) throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{
                (pin == null) ? PTR_NULL : new Const((Parameter) pin)
        });
    }

    public void disconnect(final IPin pin) throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{
                (pin == null) ? PTR_NULL : new Const((Parameter) pin)
        });
    }

    /**
     * Takes no arguments but still passes an empty array, so it goes through the same call path as
     * the other methods.
     */
    public void setDefaultSyncSource() throws ComException {
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{
        });
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    /**
     * Returns a new wrapper built by the protected constructor from this one, rather than a
     * field-by-field copy.
     */
    @Override
    public Object clone() {
        return new IFilterGraphImpl(this);
    }
}
