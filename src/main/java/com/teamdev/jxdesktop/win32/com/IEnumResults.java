package com.teamdev.jxdesktop.win32.com;

/**
 * Adds no methods beyond those of IUnknown.
 */
public interface IEnumResults extends IUnknown {
}
