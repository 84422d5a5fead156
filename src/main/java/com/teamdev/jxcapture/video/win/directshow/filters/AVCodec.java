/*
 * Represents one DirectShow filter found by enumerating a device category, and keeps the category
 * and the moniker the filter is later created from. getAvailable walks a class enumerator one
 * moniker at a time, reads each moniker's FriendlyName from its property bag, and builds an
 * AVCodec from that name, the moniker and the category. createFilter binds the stored moniker to
 * the base-filter interface only when it is called, so the moniker must still be live at that
 * point.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Int32;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPropertyBag;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBaseFilterImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.ICreateDevEnumImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IPropertyBagImpl;
import com.teamdev.jxdesktop.win32.com.ComFunctions;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IEnumMonikerImpl;
import com.teamdev.jxdesktop.win32.com.impl.IMonikerImpl;
import com.teamdev.jxdesktop.win32.com.impl.IBindCtxImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.Variant;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import java.util.LinkedList;
import java.util.List;

/**
 * This class wraps a DirectShow filter enumerated from a device category.
 */
public class AVCodec extends FilterWrapper {

    private ComObject category;
    private IMonikerImpl moniker;

    /**
     * Constructs wrapper for AV codec filter.
     *
     * @param name name of filter.
     * @param moniker filter moniker pointer.
     * @param category filter category.
     */
    public AVCodec(String name, IMonikerImpl moniker, ComObject category) {
        // Every instance passes the same fixed CLSID to the superclass; the actual filter comes
        // from the moniker in createFilter.
        super("{D76E2820-1563-11CF-AC98-00AA004C0FA9}", name);

        // The name is checked only after super has received it. A null category is rejected too,
        // but a null moniker is accepted here and only fails later, in createFilter.
        if (name == null) {
            throw new NullPointerException("Filter name cannot be null");
        }

        if (category == null) {
            throw new NullPointerException("Filter category cannot be null");
        }

        this.category = category;
        this.moniker = moniker;
    }

    public ComObject getCategory() {
        return category;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IBaseFilter createFilter() {
        // A null or released moniker means the filter can no longer be created, so this fails at
        // once instead of trying to bind.
        if (moniker == null || moniker.isNull()) {
            throw new IllegalStateException("Filter moniker is already disposed");
        }

        IBindCtxImpl bindContext = new IBindCtxImpl();
        IMonikerImpl leftMoniker = new IMonikerImpl();
        IUnknown pUnknown = moniker.bindToObject(bindContext, leftMoniker, new IID(IBaseFilter.INTERFACE_IDENTIFIER));

        IBaseFilterImpl result = new IBaseFilterImpl(pUnknown);

        // Auto-delete is turned off and the temporary pUnknown is released explicitly at this
        // point, leaving result as the only wrapper handed back.
        pUnknown.setAutoDelete(false);
        pUnknown.release();

        return result;
    }

    /**
     * Obtains list of available AV codec filters.
     *
     * @param category category of filters.
     * @return list of available AV codecs.
     */
    public static List<AVCodec> getAvailable(ComObject category) {
        // COM is initialized on the calling thread before any COM object is created here.
        ComFunctions.coInitialize();

        List<AVCodec> result = new LinkedList<AVCodec>();
        ICreateDevEnumImpl devEnum = new ICreateDevEnumImpl();
        try {
            // 0 is passed as the flags argument. When the enumerator comes back null, the loop is
            // skipped and an empty list is returned.
            IEnumMonikerImpl monikers = devEnum.createClassEnumerator(category, 0);
            if (!monikers.isNull()) {
                try {
                    while (true) {
                        ComplexArray buf = new ComplexArray(new Pointer.Void(), 1);
                        Int32 fetched = new Int32();
                        Int32 res = monikers.next(new Int32(1), buf, fetched);
                        // The loop stops on any non-zero result or on any fetch that did not
                        // return exactly one moniker, for example res 1 with fetched 0 once the
                        // list runs out.
                        if (res.getValue() != 0 || fetched.getValue() != 1) {
                            break;
                        }

                        Pointer.Void moniker = (Pointer.Void) buf.getElement(0);
                        if (!moniker.isNull()) {
                            IMonikerImpl activator = new IMonikerImpl();
                            activator.fromVoidPointer(moniker);

                            IBindCtxImpl bindContext = new IBindCtxImpl();
                            IMonikerImpl leftMoniker = new IMonikerImpl();
                            // Binding to storage reads the property bag without creating the
                            // filter itself.
                            IUnknown pUnknown = activator.bindToStorage(bindContext, leftMoniker, new IID(IPropertyBag.INTERFACE_IDENTIFIER));

                            IPropertyBag propBag = new IPropertyBagImpl(pUnknown);
                            Variant name = new Variant();
                            propBag.read("FriendlyName", name);
                            // The bag and pUnknown are released right away; only the activator
                            // moniker is kept, inside the new AVCodec.
                            propBag.setAutoDelete(false);
                            propBag.release();
                            pUnknown.setAutoDelete(false);
                            pUnknown.release();

                            result.add(new AVCodec(name.getBstrVal().getValue(), activator, category));
                        }
                    }
                } finally {
                    // Releasing in finally frees the enumerator, and the device enumerator below,
                    // even when reading a name throws.
                    monikers.setAutoDelete(false);
                    monikers.release();
                }
            }
        } finally {
            devEnum.setAutoDelete(false);
            devEnum.release();
        }

        return result;
    }
}
