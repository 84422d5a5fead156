/*
 * Represents a camera known to the native library as a VideoSource identified by a device id, and
 * lists the cameras present. getAvailableSources asks the library for a count, then fetches each
 * device's name, id and size through output pointers. activate and deactivate switch the device
 * with a flag of 1 or 0.
 */
package com.teamdev.jxcapture.video.mac;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Function;
import com.jniwrapper.Int32;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.VideoSource;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class LionVideoDevice extends VideoSource {
	
	private String deviceId;
	
	/**
	 * One Library object is shared by all instances and by the static listing method.
	 */
	private static Library library = new Library("jxcapture.dylib");

	public LionVideoDevice(String name, String deviceId, Dimension size) {
		super(name);
		this.deviceId = deviceId;
		setSize(size);
	}

	public void activate() {
		try {
			library.getFunction("avActivateDevice").invoke(null, new AnsiString(deviceId), new Int32(1));
		}
		catch (Exception e) {
			// Native failures are logged, not thrown, so a caller of activate sees no error.
			LoggerFactory.getLogger(LionVideoDevice.class).error("Cannot activate device", e);
		}
	}

	public void deactivate() {
		// The superclass deactivation runs before the native call.
		super.deactivate();
		
		try {
			library.getFunction("avActivateDevice").invoke(null, new AnsiString(deviceId), new Int32(0));
		}
		catch (Exception e) {
			LoggerFactory.getLogger(LionVideoDevice.class).error("Cannot deactivate device", e);
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public static List<VideoSource> getAvailableSources() {
		List<VideoSource> sources = new LinkedList<VideoSource>();

		Function getVideoDeviceFunc, getDevicesCountFunction;

		try {
			getVideoDeviceFunc = library.getFunction("avGetVideoDevice");
			getDevicesCountFunction = library.getFunction("avGetVideoDevicesCount");

			UInt32 count = new UInt32();
			getDevicesCountFunction.invoke(count);

			for (int iDevice = 0; iDevice < count.getValue(); iDevice++) {
				AnsiString name = new AnsiString();
				AnsiString deviceNameId = new AnsiString();
				Int32 w = new Int32();
				Int32 h = new Int32();

				// Each out-parameter is wrapped in a Pointer so the native function fills in the
				// name, id, width and height in place.
				getVideoDeviceFunc.invoke(null, new UInt32(iDevice), new Pointer(name), new Pointer(deviceNameId), new Pointer(w), new Pointer(h));

				LionVideoDevice videoSource = new LionVideoDevice(name.getValue(), deviceNameId.getValue(), new Dimension((int) w.getValue(), (int) h.getValue()));
				sources.add(videoSource);
			}
		}
		catch (Exception e) {
			// On failure, the devices added so far are still returned, so the list may be partial
			// or empty.
			LoggerFactory.getLogger(LionVideoDevice.class).error("Cannot get image list", e);
		}

		return sources;
	}
}
