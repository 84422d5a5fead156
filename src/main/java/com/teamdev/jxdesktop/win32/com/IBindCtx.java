package com.teamdev.jxdesktop.win32.com;

/**
 * The COM IBindCtx interface. Adds no methods beyond those of IUnknown.
 */
public interface IBindCtx extends IUnknown {
}
