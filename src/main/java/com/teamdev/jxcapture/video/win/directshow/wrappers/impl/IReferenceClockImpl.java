package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IReferenceClock;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.Handle;

/**
 * Clock methods occupy slots 3 to 6, which follow the three IUnknown slots.
 */
public class IReferenceClockImpl extends IUnknownImpl implements IReferenceClock {
    // Interface id
    public static final String INTERFACE_IDENTIFIER = "{56A86897-0AD4-11CE-B03A-0020AF0BA770}";
    private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

    /**
     * Creates an <code>IUnknown</code> wrapper with no pointer inside
     */
    public IReferenceClockImpl() {
    }

    /**
     * Creates an <code>IUnknown</code> wrapper for <code>unknownPointer</code> COM interface
     * which pointer will be passed into pointer type parameter of <code>invokeStandardVirtualMethod</code>
     * method
     *
     * @param unknownPointer a COM interface
     * @throws com.teamdev.jxdesktop.win32.com.ComException if native problems were occured
     */
    public IReferenceClockImpl(IUnknown unknownPointer) throws ComException {
        super(unknownPointer);
    }

    /**
     * Returns an interface identifier
     *
     * @return a iid structure
     */
    @Override
    public IID getIID() {
        return iid;
    }

    public void getTime(Int64 outTime) throws ComException {
        // The time is written into outTime, so outTime must not be null.
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{
                new Pointer(outTime)
        });
    }

    public void adviseTime(Int64 inBaseTime, Int64 inStreamTime, Handle inEvent, Handle outAdviseCookiePointer)
            throws ComException {
        // The times and the event handle are passed by value, and the cookie is written through a
        // pointer. That cookie is what unadvise later takes.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{
                inBaseTime, inStreamTime, inEvent,
                new Pointer(outAdviseCookiePointer)
        });
    }

    public void advisePeriodic(Int64 inStartTime, Int64 inPeriodTime, Handle inSemaphore, Handle outAdviseCookiePointer)
            throws ComException {
        // This works like adviseTime but signals the semaphore once every inPeriodTime, starting
        // at inStartTime.
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{
                inStartTime, inPeriodTime, inSemaphore,
                new Pointer(outAdviseCookiePointer)
        });
    }

    public void unadvise(Handle inAdviseCookie) throws ComException {
        // The cookie is passed by value, the same value that the advise methods wrote.
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{
                inAdviseCookie
        });
    }

    @Override
    public Object clone() {
        return new IReferenceClockImpl(this);
    }
}
