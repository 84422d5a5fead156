/*
 * Carries one grabbed sample, as built in SampleGrabberCallback.bufferCB: the copied frame bytes
 * and the sample time passed in by the native caller.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.server;

import java.util.EventObject;

public class SampleGrabberEvent extends EventObject {
    private byte[] data;
    private double sampleTime;

    public SampleGrabberEvent(Object source, byte[] data, double sampleTime) {
        super(source);
        // The array is stored without copying, so getData returns that same array to every
        // listener given this event.
        this.data = data;
        this.sampleTime = sampleTime;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns the time stamp of the sample.
     *
     * @return the time stamp of the sample.
     */
    public double getSampleTime() {
        return sampleTime;
    }

    @Override
    public String toString() {
        return "SampleGrabberEvent[" +
                "data.lengh=" + data.length +
                "; sampleTime=" + sampleTime +
                ']';
    }
}
