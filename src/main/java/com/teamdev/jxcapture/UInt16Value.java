/*
 * UInt16 subclass that adds no members.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.UInt16;

public final class UInt16Value extends UInt16 {

}
