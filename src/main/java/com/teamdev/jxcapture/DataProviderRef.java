package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Reference to a Core Graphics data provider (CGDataProviderRef).
 */
public final class DataProviderRef extends Pointer.Void {

}
