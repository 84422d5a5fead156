/*
 * Native pin-information structure that holds the owning filter's interface, the pin direction and
 * a 128-wide-character name buffer, registered in that order as its layout.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBaseFilterImpl;

/**
 * Holds information about a pin.
 */
public class PinInfo extends Structure {
    private IBaseFilter pFilter;

    private PinDirection dir;
    private WideString achName;

    public PinInfo() {
        pFilter = new IBaseFilterImpl();
        dir = new PinDirection();
        achName = new WideString(128);
        initParameters();
    }

    public PinInfo(IBaseFilter pFilter, PinDirection dir, String name) {
        this.pFilter = pFilter;
        this.dir = dir;
        // The name goes into a 128-character buffer, the same capacity the default constructor
        // allocates.
        this.achName = new WideString(name, 128);
        initParameters();
    }

    public PinInfo(PinInfo pinInfo) {
        // The copy clones the filter wrapper and carries over its auto-delete setting, while the
        // direction and name are cloned. initParameters then registers these new objects.
        this.pFilter = (IBaseFilter) ((Parameter) pinInfo.pFilter).clone();
        this.pFilter.setAutoDelete(pinInfo.pFilter.isAutoDelete());
        this.dir = (PinDirection) pinInfo.dir.clone();
        this.achName = (WideString) pinInfo.achName.clone();
        initParameters();
    }

    private void initParameters() {
        init(new Parameter[]{
                (Parameter) pFilter,
                dir,
                achName
        }, (short) 4);
    }

    public IBaseFilter getPFilter() {
        return pFilter;
    }

    public PinDirection getDir() {
        return dir;
    }

    public WideString getAchName() {
        return achName;
    }

    public Object clone() {
        return new PinInfo(this);
    }
}
