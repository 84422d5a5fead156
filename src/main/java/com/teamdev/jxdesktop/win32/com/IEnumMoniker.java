package com.teamdev.jxdesktop.win32.com;

/**
 * The COM IEnumMoniker interface. Adds no methods beyond those of IUnknown.
 */
public interface IEnumMoniker extends IUnknown {
}
