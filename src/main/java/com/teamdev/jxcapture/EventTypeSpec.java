package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * Native structure of two fields in this order: a packed four-character code, then a 32-bit
 * unsigned value.
 */
public final class EventTypeSpec extends Structure {
	/**
	 * Field order is the native order: class code first, then kind.
	 */
	private OSType eventClass = new OSType();
	private UInt32 eventKind = new UInt32();
	
	public EventTypeSpec() {
		// Both arguments are ignored, so this makes a zeroed structure.
		this(0, 0);
	}
	
	private EventTypeSpec(Structure value) {
		this();
		// initFrom copies the source structure's contents into the zeroed layout.
		initFrom(value);
	}
	
	/**
	 * Fills both fields with zero; the arguments are not used.
	 */
	private EventTypeSpec(int eventClass, int eventKind) {
		this.eventClass.setValue(0L);
		this.eventKind.setValue(0L);
		
		Parameter[] par = {this.eventClass, this.eventKind};
		init(par);
	}
	
	/**
	 * Packs the four characters of the code into one value,
	 * the first character in the high byte, the last in the low byte.
	 * @param eventClass
	 * @param eventKind
	 */
	public EventTypeSpec(String eventClass, int eventKind) {
		this.eventClass = new OSType();
		this.eventKind = new UInt32();
		
		// A null code throws NullPointerException here, before this check is reached.
		if (eventClass.length() != 4) {
			throw new IllegalArgumentException();
		}
		
		char[] chars = eventClass.toCharArray();
		int res = 0;
		// Example: "ABCD" packs to 0x41424344. Each character is masked to its byte, so characters
		// above 0xFF lose their high bits; a code whose length is not four throws
		// IllegalArgumentException.
		res |= 0x000000FF & (int)(chars[3]);
		res |= 0x0000FF00 & ((int)chars[2] << 8);
		res |= 0x00FF0000 & ((int)chars[1] << 16);
		res |= 0xFF000000 & ((int)chars[0] << 24);
		
		this.eventClass.setValue(res);
		this.eventKind.setValue(eventKind);
		
		Parameter[] par = {this.eventClass, this.eventKind};
		init(par);
	}
	
	@Override
	public final Object clone() {
        // The copy starts zeroed through the private int constructor, then takes this structure's
        // contents through initFrom.
        return new EventTypeSpec(this);
    }
}
