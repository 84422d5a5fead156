package com.teamdev.jxcapture.video.win.directshow;

import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxcapture.video.win.directshow.wrappers.PinDirection;
import com.teamdev.jxcapture.video.win.directshow.wrappers.PinInfo;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IPinImpl;

public class PinWrapper {

    private IPin pin;

    /**
     * Maps the native pin direction: 0 is input and 1 is output.
     */
    enum Direction {
        INPUT, OUTPUT
    }

    public PinWrapper(IPin pin) {
        if(pin == null || pin.isNull()) {
            throw new IllegalArgumentException();
        }

        this.pin = pin;
    }

    /**
     *
     * Retrieves a pin identifier.
     *
     * @return Pin identifier
     */

    public String getId() {
        WideString id = new WideString();
        pin.queryId(new Pointer(id));
        return id.getValue();
    }


    protected PinInfo getPinInfo() {
        PinInfo pinInfo = new PinInfo();

        pin.queryPinInfo(pinInfo);


        // queryPinInfo returns a filter reference that holds a count; it is dropped here so the
        // caller does not need to release it.
        IBaseFilter pFilter = pinInfo.getPFilter();
        if (!pFilter.isNull()) {
            pFilter.setAutoDelete(false);
            pFilter.release();
        }

        return pinInfo;
    }

    /**
     * Determines the direction of the flow of data or event notifications through the pin.
     * @return the direction of the flow of data or event notifications through the pin.
     */

    public Direction getDirection(){
        PinDirection dir = getPinInfo().getDir();

        switch ((int) dir.getValue()){
            case PinDirection.PINDIR_INPUT:
                return Direction.INPUT;
            case PinDirection.PINDIR_OUTPUT:
                return Direction.OUTPUT;
            default:
                // Any value other than 0 or 1 is treated as a corrupt result.
                throw new IllegalStateException();
        }
    }

    /**
     * Retrieves the name of the pin.
     * @return the name of the pin
     */

    public String getAchName(){
        return getPinInfo().getAchName().getValue();
    }


    protected IBaseFilter getFilterPeer(){
        // This filter reference was already released in getPinInfo, so the caller gets a pointer
        // it does not own.
        return getPinInfo().getPFilter();
    }

    /**
     * Returns the filter that owns this pin
     * @return filter
     */

    public FilterWrapper getFilter() {
        return new FilterWrapper(getFilterPeer());
    }


    public IPin getPin() {
        return pin;
    }


    /**
     * Returns the pin that this pin is connected to.
     * @return an instance of PinWrapper representing the connected pin
     *         or null if the pin is not connected
     */

    public PinWrapper getConnectedPin() {
        // A null pointer back from connectedTo means the pin is not connected.
        IPinImpl connectedTo = new IPinImpl();
        pin.connectedTo(connectedTo);

        return connectedTo.isNull()
                ? null
                // If there is no connected pin,
                // the method returns a NULL pointer. 
                : new PinWrapper(connectedTo);
    }

    public void release() {
        if(pin != null && !pin.isNull()) {
            // Turning off auto delete stops a second release when the wrapper is collected.
            pin.setAutoDelete(false);
            pin.release();
            // Clearing the field makes a repeated release() do nothing.
            pin = null;
        }
    }

    public String toString() {
        // The "Direction" label shows the pin identifier, not its direction.
        return "Pin[AchName: " + getAchName()+"; Direction: "+getId()+"]";
    }
}
