/*
 * Creates a filter from a COM class factory loaded from a named library file, keyed by the CLSID
 * passed to FilterWrapper. The factory is built lazily on the first createFilter call and then
 * cached. release frees the filter through super, then releases the cached factory, then drops the
 * library factory and asks COM to unload libraries that are no longer used.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.LibraryClassFactory;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBaseFilterImpl;
import com.teamdev.jxdesktop.win32.com.ComFunctions;
import com.teamdev.jxdesktop.win32.com.IClassFactory;
import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * This filter wrapper loads filter from the specified library using filter's CLSID.
 */
public class FileFilterWrapper extends FilterWrapper {

    private String library;
    private LibraryClassFactory libraryFactory;
    private IClassFactory classFactory;

    /**
     * Creates wrapper for a filter located in the specified library.
     *
     * @param library filter library image path. Cannot be <code>null</code>.
     * @param clsid filter class identifier.
     * @param name filter name.
     */
    public FileFilterWrapper(String library, String clsid, String name) {
        super(clsid, name);

        // Only null is rejected; the path is not checked until the factory is created.
        if (library == null) {
            throw new IllegalArgumentException("Invalid library: " + library);
        }

        this.library = library;
    }

    /**
     * Returns filter library image path.
     *
     * @return filter library image path.
     */
    public String getLibrary() {
        return library;
    }

    protected IClassFactory getClassFactory() {
        // The cache lets repeated createFilter calls reuse one library load. release sets the
        // field back to null, so the next call loads the library again.
        if (classFactory == null) {
            classFactory = createClassFactory();
        }

        return classFactory;
    }

    protected IClassFactory createClassFactory() {
        try {
            libraryFactory = new LibraryClassFactory(getLibrary());
            return libraryFactory.getClassFactory(new ComObject(getClsid()));
        } catch (Exception e) {
            // Any exception from loading the factory is rethrown unchecked, so it surfaces from
            // createFilter.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected IBaseFilter createFilter() {
        IBaseFilterImpl filter = new IBaseFilterImpl();
        // A null outer object means no aggregation, and createInstance fills the empty filter
        // wrapper with the new instance.
        getClassFactory().createInstance(null, filter.getIID(), filter);
        return filter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        super.release();

        if (classFactory != null && !classFactory.isNull()) {
            classFactory.setAutoDelete(false);
            classFactory.release();
            classFactory = null;
        }

        // Only the reference is dropped here; coFreeUnusedLibraries then lets COM unload library
        // DLLs that are no longer in use.
        if (libraryFactory != null) {
            libraryFactory = null;
            ComFunctions.coFreeUnusedLibraries();
        }
    }

    @Override
    public String toString() {
        return "FileFilterWrapper[Name: " + getName() + ", CLSID: " + getClsid() + ", Library: " + getLibrary() + "]";
    }

    @Override
    public FilterWrapper clone() {
        // The clone shares no factory with this wrapper and loads its own on first use.
        return new FileFilterWrapper(getLibrary(), getClsid(), getName());
    }
}
