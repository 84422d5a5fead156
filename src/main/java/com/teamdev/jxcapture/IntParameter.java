/*
 * Subclass of the JNIWrapper Int type that adds no members.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Int;

public class IntParameter extends Int {
	
}
