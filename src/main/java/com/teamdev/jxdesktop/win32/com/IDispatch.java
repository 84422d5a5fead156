package com.teamdev.jxdesktop.win32.com;

/**
 * The COM IDispatch interface. Adds no methods beyond those of IUnknown.
 */
public interface IDispatch extends IUnknown {
}
